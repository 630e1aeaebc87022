/*
 * Keeps a static name-to-ILibService map that every service wrapper in this package reads through
 * getService. init instantiates each class name from ServiceSource.getServices by reflection and
 * calls its onCreate, logging and skipping any that cannot be loaded, created or cast; these
 * objects are not stored here. This class adds map entries only in registerService and
 * registerComponent, and removes them only in unregisterComponent, which calls onStop first.
 */
package com.velralio.base.service;

import android.text.TextUtils;

import com.velralio.base.config.ServiceSource;
import com.velralio.base.exceptions.RouteDuplicateException;
import com.velralio.base.interfaces.IApplicationLike;
import com.velralio.base.interfaces.ILibAppLike;
import com.velralio.base.interfaces.ILibService;
import com.velralio.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @explain - RouterManage
 */
public class ServiceCenter {

    /**
     * A later put under the same name replaces the earlier service; registerComponent keys its
     * entries by class name.
     */
    public static Map<String, ILibService> services = new HashMap<>();

    public static void init() {
        for (String app : ServiceSource.getServices()) {
            runInit(app);
        }
    }

    public static boolean contains(String containName) {
        return services.containsKey(containName);
    }

    public static void registerService(String serviceName, ILibService service) {
        services.put(serviceName, service);
    }

    public static ILibService getService(String serviceName) {
        return services.get(serviceName);
    }

    public static <T extends ILibService> T getServiceNew(String serviceName) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
        // here; an unknown name returns null.
        return (T) getService(serviceName);
    }

    /**
     * 动态注册组件
     *
     * @param className
     */
    public static void registerComponent(String className) {
        // Null or empty names are ignored, as is a name already in the map.
        if (TextUtils.isEmpty(className)) return;
        // 判断当前组件是否已注册
        if (services.keySet().contains(className)) {
            return;
        }
        // onCreate runs before the put, so an exception from it leaves the component unregistered.
        try {
            // 通过反射创建实例
            IApplicationLike applicationLike = (IApplicationLike) Class.forName(className).newInstance();
            // 调用组件初始化
            applicationLike.onCreate();
            // 保持注册组件信息
            services.put(className, applicationLike);
        } catch (Exception e) {
            // RouteDuplicateException is rethrown to the caller; class loading, instantiation and
            // cast failures are only logged.
            if (e instanceof RouteDuplicateException) {
                throw (RouteDuplicateException) e;
            } else {
                // 通过类名加载类失败说明组件不存在，打印异常
                LogUtil.w(className + " registerComponent failure");
            }
        }
    }

    /**
     * 去注册组件
     *
     * @param className
     */
    public static void unregisterComponent(String className) {
        // 判断组件名是否为空
        if (TextUtils.isEmpty(className)) return;
        // 判断当前组件是否已注册
        if (services.containsKey(className)) {
            // 判断服务实例类型是否实现了接口 无需销毁
            if (services.get(className) instanceof IApplicationLike) {
                ((IApplicationLike) services.get(className)).onStop();
                // Only IApplicationLike entries are stopped and removed; a plain ILibService
                // registered under the same name stays in the map.
                services.remove(className);
            }
        } else {
            // For a name not in the map, a new instance is created just to call onStop; the map
            // has nothing to remove, and failures are printed and swallowed.
            try {
                // 通过反射创建当前组件实例
                IApplicationLike applicationLike = (IApplicationLike) Class.forName(className).newInstance();
                // 调用组件销毁方法
                applicationLike.onStop();
                services.remove(className);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void runInit(String classFullName) {
        Class clazz;
        try {
            // Class.forName plus newInstance needs a public no-argument constructor; a class not
            // implementing ILibAppLike fails the cast and lands in the catch.
            clazz = Class.forName(classFullName);
            ILibAppLike app = (ILibAppLike) clazz.newInstance();
            app.onCreate();
        } catch (Exception e) {
            LogUtil.w(classFullName + " init failure");
        }
    }
}
