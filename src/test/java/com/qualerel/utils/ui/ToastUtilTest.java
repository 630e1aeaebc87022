/*
 * Shows a message with ToastUtil and checks that ShadowToast's latest toast has the same text once
 * the main looper has run.
 */
package com.qualerel.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void showsTheMessageAsAToast() {
        // Past the 300 ms repeat guard of a toast an earlier test may have shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ToastUtil.show(RuntimeEnvironment.getApplication(), "\u7528\u6237\u53d6\u6d88");
        // Runs any work ToastUtil queued on the main looper before the latest toast's text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is the same escaped string that was shown.
        assertEquals("\u7528\u6237\u53d6\u6d88", ShadowToast.getTextOfLatestToast());
    }
}
