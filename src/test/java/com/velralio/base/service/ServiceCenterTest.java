/*
 * Exercises ServiceCenter's name-keyed services and class-name-keyed IApplicationLike components
 * under Robolectric, where the app's start has already run. Start-up modules must be registered
 * only when their classes load, and a failed one is logged. A service registered again under the
 * same name replaces the first. A component registered twice is created once, and unregistering
 * calls its onStop. LocationService falls back to a default until a location service is
 * registered, and the tests remove the entries they add.
 */
package com.velralio.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velralio.base.BaseApplication;
import com.velralio.base.exceptions.RouteDuplicateException;
import com.velralio.base.interfaces.IApplicationLike;
import com.velralio.base.interfaces.ILibService;
import com.velralio.base.interfaces.ILocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class ServiceCenterTest {

    public static class Component implements IApplicationLike {
        /**
         * Static counters let the test see how many instances ServiceCenter created and stopped;
         * the test zeroes them before use.
         */
        static int created, stopped;

        public void onCreate() { created++; }

        public void onStop() { stopped++; }
    }

    public static class DuplicateRoute implements IApplicationLike {
        /**
         * The exception thrown here must leave registerComponent and leave no entry behind.
         */
        public void onCreate() { throw new RouteDuplicateException("registered twice"); }

        public void onStop() { }
    }

    /**
     * Returns true when the class loads, so the start test expects exactly the modules on the
     * classpath.
     */
    private static boolean present(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Test
    public void startRegistersTheModulesPresentAndSkipsMissingOnes() {
        // Robolectric created BaseApplication, whose onCreate ran ServiceCenter.init().
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // contains must be true when the module's LibAppLike class loads, and false when it does
        // not.
        assertEquals(present("com.velralio.lib.net.applike.LibAppLike"), ServiceCenter.contains("ELong_SDK_Net"));
        assertEquals(present("com.qualerel.track.lib.applike.LibAppLike"), ServiceCenter.contains("TE_SDK_Track"));
        // A module that is not in the app fails to load and is logged; the start goes on.
        assertFalse(ServiceCenter.contains("ELong_SDK_Crash"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogUtil")) {
            // The OR keeps logged true once any entry has the expected message.
            logged |= item.msg.equals("com.velralio.lib.crash.applike.LibAppLike init failure");
        }
        assertTrue(logged);
    }

    @Test
    public void registersServicesAndComponentsByName() {
        ILibService first = new ILibService() { };
        ILibService second = new ILibService() { };
        ServiceCenter.registerService("test_service", first);
        ServiceCenter.registerService("test_service", second);
        // The second registration under the same name replaced the first.
        assertSame(second, ServiceCenter.getService("test_service"));
        // An unknown name yields null rather than an exception.
        assertNull(ServiceCenter.getService("no_such_service"));
        // services is reached directly from the same package; removing the entry keeps it out of
        // later checks.
        ServiceCenter.services.remove("test_service");

        String name = Component.class.getName();
        Component.created = Component.stopped = 0;
        ServiceCenter.registerComponent(name);
        ServiceCenter.registerComponent(name);
        // Registering the same class name twice still created just one instance.
        assertEquals(1, Component.created);
        assertTrue(ServiceCenter.contains(name));
        ServiceCenter.unregisterComponent(name);
        // Unregistering called onStop once and dropped the entry.
        assertEquals(1, Component.stopped);
        assertFalse(ServiceCenter.contains(name));

        ServiceCenter.registerComponent("com.velralio.lib.none.NoSuchComponent");
        // A class name that cannot be loaded is ignored without throwing and leaves no entry.
        assertFalse(ServiceCenter.contains("com.velralio.lib.none.NoSuchComponent"));
        try {
            ServiceCenter.registerComponent(DuplicateRoute.class.getName());
            // Reached only if the exception did not propagate out of registerComponent.
            fail();
        } catch (RouteDuplicateException expected) {
            assertFalse(ServiceCenter.contains(DuplicateRoute.class.getName()));
        }
    }

    @Test
    public void facadeFallsBackUntilAServiceIsRegistered() {
        // With no "ELong_SDK_Location" service registered, getInstance returns a fallback that
        // reports no fix and a fixed city name.
        ILocationService fallback = LocationService.getInstance();
        assertFalse(fallback.isLocateSuccess());
        assertEquals("\u5317\u4eac", fallback.getCityName());

        ILocationService located = (ILocationService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ILocationService.class}, (proxy, method, args) -> "Shanghai");
        ServiceCenter.registerService("ELong_SDK_Location", located);
        // Once a service is registered under that name, getInstance returns that object itself.
        assertSame(located, LocationService.getInstance());
        assertEquals("Shanghai", LocationService.getInstance().getCityName());
        // Removing it restores the fallback for later code.
        ServiceCenter.services.remove("ELong_SDK_Location");
    }
}
