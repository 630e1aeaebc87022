/*
 * Launches MainActivity under Robolectric and checks that the application context is the app's
 * BaseApplication, that the Flutter engine has FlutterTcWxPlugin registered, and that calls sent
 * into the engine's DartExecutor on the "flutter_tc_wx" channel are answered by that plugin: a
 * known method with a Boolean, an unknown one as not implemented.
 */
package com.ly.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.flutter_tc_wx.FlutterTcWxPlugin;
import com.ly.live.start.AppConsole;
import com.velralio.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndAnswersAChannelCallOfARegisteredPlugin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(BaseApplication.getContext() instanceof BaseApplication);
        assertTrue(activity.getFlutterEngine().getPlugins().has(FlutterTcWxPlugin.class));

        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // The reply starts pending; AppConsole.await blocks on it with a bound of 5000 and returns
        // false if no answer came, which fails the test.
        DartExecutor.Reply reply = dart.invokeMethod("flutter_tc_wx", "initWxConfig",
                Collections.singletonMap("appId", "wx0123456789"));
        assertTrue(AppConsole.await(reply, 5000));
        assertTrue(reply.isSuccess());
        assertEquals(Boolean.class, reply.value.getClass());

        DartExecutor.Reply unknown = dart.invokeMethod("flutter_tc_wx", "noSuchMethod", null);
        assertTrue(AppConsole.await(unknown, 5000));
        assertTrue(unknown.notImplemented);
    }
}
