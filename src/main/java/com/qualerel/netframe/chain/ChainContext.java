/*
 * Holds process-wide networking state behind static accessors: a lazily created singleton keeps
 * the application context, two task queues, a network checker and engines that build HTTP tasks
 * and NetEngines. init must run first; until then the checker and basic engine accessors return
 * null. bindWrapperConfig then creates the shared WrapperEngine, which adds the DNS, URL, header
 * and flow hooks registered through static setters. Both init and bind act only on their first
 * call.
 */
package com.qualerel.netframe.chain;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualerel.net.DnsController;
import com.qualerel.net.HttpTask;
import com.qualerel.net.RealHeaders;
import com.qualerel.net.impl.okhttp.OKHttpTask;
import com.qualerel.netframe.TaskWrapper;
import com.qualerel.netframe.chain.gateway.HeaderController;
import com.qualerel.netframe.chain.gateway.UrlController;
import com.qualerel.netframe.chain.gateway.WrapperConfig;
import com.qualerel.netframe.engine.NetEngine;
import com.qualerel.netframe.engine.TaskQueue;
import com.qualerel.netframe.track.FlowHandler;
import com.qualerel.netframe.wrapper.gateway.GatewayTaskWrapper;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ChainContext {

    public static void init(Context appContext) {
        Singleton.INSTANCE.initialize(appContext);
    }

    public static NetworkChecker networkChecker() {
        return Singleton.INSTANCE.mNetworkChecker;
    }

    public static BasicEngine basicEngine() {
        return Singleton.INSTANCE.mBasicEngine;
    }

    /**
     * Registrations land in static fields of WrapperEngine, so they reach every WrapperEngine,
     * including those from newWrapperEngine, and may happen before or after init.
     */
    public static void registerDnsController(DnsController controller) {
        WrapperEngine.registerDnsController(controller);
    }

    public static void registerUrlController(UrlController controller) {
        WrapperEngine.registerUrlController(controller);
    }

    public static void registerHeaderController(HeaderController controller) {
        WrapperEngine.registerHeaderController(controller);
    }

    public static void registerFlowHandler(FlowHandler flowHandler) {
        WrapperEngine.registerFlowHandler(flowHandler);
    }

    public static void bindWrapperConfig(WrapperConfig wrapperConfig) {
        Singleton.INSTANCE.setWrapperConfig(wrapperConfig);
    }

    /**
     * Throws until bindWrapperConfig has run once; nothing is created lazily here.
     */
    public static WrapperEngine wrapperEngine() {
        WrapperEngine engine = Singleton.INSTANCE.mWrapperEngine;
        if (null == engine) {
            throw new RuntimeException("Need bind wrapper config first !");
        }
        return engine;
    }

    /**
     * Builds an engine with its own config and task cache that the singleton does not keep; it
     * still shares the static controllers and the singleton's queues.
     */
    public static WrapperEngine newWrapperEngine(WrapperConfig wrapperConfig) {
        return new WrapperEngine(Singleton.INSTANCE, wrapperConfig);
    }

    public static WrapperConfig wrapperConfig() {
        return Singleton.INSTANCE.mWrapperConfig;
    }

    public static Context context() {
        return Singleton.INSTANCE.mAppContext;
    }

    /**
     * Holder class: INSTANCE is created when Singleton is first touched, and class initialization
     * runs that creation once.
     */
    private static class Singleton {
        private static final ChainContext INSTANCE = new ChainContext();
    }

    public enum Type {
        FOREGROUND, BACKGROUND
    }

    private ChainContext() {
        mInitFlag = false;
        mBindFlag = false;
    }

    /**
     * Returns null before initialize has run, since the map is filled only there.
     */
    private TaskQueue obtainTaskQueue(Type type) {
        return mQueueManager.get(type);
    }

    private void initialize(Context appContext) {
        // Locking and testing the flag first lets the body run once even with concurrent callers;
        // a later call with another context changes nothing.
        synchronized (this) {
            if (mInitFlag) return;

            mInitFlag = true;
            mAppContext = appContext;

            // Each Type gets its own TaskQueue named after the constant, created with different
            // arguments for FOREGROUND and BACKGROUND.
            mQueueManager.put(Type.FOREGROUND, new TaskQueue(Type.FOREGROUND.name(), 60, 7));
            mQueueManager.put(Type.BACKGROUND, new TaskQueue(Type.BACKGROUND.name(), 20, 3));

            mNetworkChecker = new NetworkChecker(appContext);
            mBasicEngine = new BasicEngine(this);
        }
    }

    private void setWrapperConfig(WrapperConfig wrapperConfig) {
        synchronized (this) {
            // Only the first config is bound; later calls keep the existing engine and config.
            if (mBindFlag) return;

            mBindFlag = true;
            mWrapperConfig = wrapperConfig;
            mWrapperEngine = new WrapperEngine(this, wrapperConfig);
        }
    }

    public static class NetworkChecker {
        private final Context mAppContext;

        private NetworkChecker(Context appContext) {
            mAppContext = appContext;
        }

        /**
         * False for a null context or a missing permission, so without ACCESS_NETWORK_STATE the
         * network reads as disconnected.
         */
        private boolean checkPermissions(Context context, String permission) {
            if (context == null) return false;
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            return pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
        }

        private ConnectivityManager getConnectivityManager(Context context) {
            return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        private NetworkInfo getNetworkInfo(Context context) {
            if (checkPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return getConnectivityManager(context).getActiveNetworkInfo();
            }
            return null;
        }

        public boolean isConnected() {
            NetworkInfo networkInfo = getNetworkInfo(mAppContext);
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    public static class BasicEngine {
        private final ChainContext mChainContext;

        private BasicEngine(ChainContext chainContext) {
            mChainContext = chainContext;
        }

        /**
         * Returns a fresh builder each call; the methods below call it virtually, so
         * WrapperEngine's override reaches them.
         */
        public OKHttpTask.Builder taskBuilder() {
            return new OKHttpTask.Builder();
        }

        /**
         * Starts from taskBuilder and adds a TLS SSLContext using the trust manager from
         * defaultTrustManager plus the platform default hostname verifier; if any step throws, the
         * exception is dropped and null is returned.
         */
        public OKHttpTask.Builder unsafeTaskBuilder() {
            OKHttpTask.Builder builder = null;
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                TrustManager[] trustManagers = new TrustManager[]{UNSAFE_TRUEST_MGR};
                sslContext.init(null, trustManagers, new SecureRandom());
                builder = taskBuilder()
                        .hostnameVerifier(UNSAFE_HOSTNAME_VERIFIER)
                        .sslSocketFactory(sslContext.getSocketFactory(), UNSAFE_TRUEST_MGR);
            } catch (Exception e) {
            }
            return builder;
        }

        public HttpTask buildDefaultTask() {
            // Built on first call and cached per engine instance; later calls return the same
            // HttpTask.
            if (null == mBasicDefaultHttpTask) {
                mBasicDefaultHttpTask = taskBuilder().build();
            }
            return mBasicDefaultHttpTask;
        }

        public HttpTask buildUnsafeTask() {
            if (null == mBasicUnsafeHttpTask) {
                mBasicUnsafeHttpTask = unsafeTaskBuilder().build();
            }
            return mBasicUnsafeHttpTask;
        }

        public NetEngine buildNetEngine(Type type) {
            return buildNetEngine(type, buildDefaultTask());
        }

        public NetEngine buildNetEngine(Type type, HttpTask httpTask) {
            // The queue comes from the owning ChainContext, so it is null for any Type before
            // init.
            TaskQueue taskQueue = mChainContext.obtainTaskQueue(type);
            return buildNetEngine(taskQueue, httpTask);
        }

        public NetEngine buildNetEngine(TaskQueue taskQueue, HttpTask httpTask) {
            return new NetEngine(taskQueue, httpTask);
        }

        private final HostnameVerifier UNSAFE_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
        private final X509TrustManager UNSAFE_TRUEST_MGR = defaultTrustManager();

        /**
         * A null KeyStore makes the factory load the platform's default trust store; the first
         * X509TrustManager offered is returned, or null if none exists or a security exception
         * occurs.
         */
        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
            }
            return null;
        }

        private HttpTask mBasicDefaultHttpTask;
        private HttpTask mBasicUnsafeHttpTask;
    }


    public static class WrapperEngine extends BasicEngine {
        private WrapperEngine(ChainContext chainContext, WrapperConfig wrapperConfig) {
            super(chainContext);
            mWrapperConfig = wrapperConfig;
        }

        static void registerDnsController(DnsController dnsController) {
            sDnsController = dnsController;
        }

        static void registerUrlController(UrlController urlController) {
            sUrlController = urlController;
        }

        static void registerHeaderController(HeaderController headerController) {
            sHeaderController = headerController;
        }

        static void registerFlowHandler(FlowHandler flowHandler) {
            sFlowHandler = flowHandler;
        }

        @Override
        public OKHttpTask.Builder taskBuilder() {
            // Reads sDnsController at call time; unsafeTaskBuilder calls this too, so both task
            // kinds get the DNS controller set when they are first built.
            return super.taskBuilder().dns(sDnsController);
        }

        @Override
        public HttpTask buildDefaultTask() {
            // Separate cache fields keep wrapper tasks, which carry the DNS hook, apart from
            // BasicEngine's cached tasks. A controller registered after the first call does not
            // reach the cached task.
            if (null == mWrapperDefaultHttpTask) {
                mWrapperDefaultHttpTask = taskBuilder().build();
            }
            return mWrapperDefaultHttpTask;
        }

        @Override
        public HttpTask buildUnsafeTask() {
            if (null == mWrapperUnsafeHttpTask) {
                mWrapperUnsafeHttpTask = unsafeTaskBuilder().build();
            }
            return mWrapperUnsafeHttpTask;
        }

        /**
         * Every overload ends in newTaskWrapper(NetEngine); this form uses the task from
         * buildDefaultTask.
         */
        public TaskWrapper newTaskWrapper(Type type) {
            return newTaskWrapper(buildNetEngine(type));
        }

        public TaskWrapper newTaskWrapper(Type type, HttpTask httpTask) {
            return newTaskWrapper(buildNetEngine(type, httpTask));
        }

        public TaskWrapper newTaskWrapper(TaskQueue taskQueue, HttpTask httpTask) {
            return newTaskWrapper(buildNetEngine(taskQueue, httpTask));
        }

        public TaskWrapper newTaskWrapper(NetEngine netEngine) {
            // Reads sFlowHandler at call time, so each wrapper gets whatever handler is registered
            // then, possibly null.
            return new GatewayTaskWrapper(netEngine, sFlowHandler, mWrapperConfig);
        }

        public WrapperConfig config() {
            return mWrapperConfig;
        }

        /**
         * Null when no UrlController is registered; otherwise the controller decides the result
         * for expUrl.
         */
        public String url(String expUrl) {
            return sUrlController == null ? null : sUrlController.url(expUrl);
        }

        public RealHeaders headers(String expUrl) {
            return sHeaderController == null ? null : sHeaderController.headers(expUrl);
        }

        /**
         * Static, so one registration serves every WrapperEngine; each setter replaces the earlier
         * value.
         */
        private static DnsController sDnsController;
        private static UrlController sUrlController;
        private static HeaderController sHeaderController;
        private static FlowHandler sFlowHandler;

        private final WrapperConfig mWrapperConfig;
        private HttpTask mWrapperDefaultHttpTask;
        private HttpTask mWrapperUnsafeHttpTask;
    }

    /**
     * Set once under the instance lock and never reset.
     */
    private boolean mInitFlag;
    private boolean mBindFlag;

    private Context mAppContext;
    private NetworkChecker mNetworkChecker;
    private BasicEngine mBasicEngine;
    private WrapperEngine mWrapperEngine;
    private WrapperConfig mWrapperConfig;


    private final HashMap<Type, TaskQueue> mQueueManager = new HashMap<Type, TaskQueue>();
}
