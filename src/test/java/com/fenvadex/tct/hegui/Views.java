package com.fenvadex.tct.hegui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.updatebooster.http.HttpUtils;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;

/** Test helper: finds the view showing a text, as a user would by reading the screen. */
public final class Views {

    private Views() {
    }

    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button with this text in the latest dialog, which must be showing, and waits for the update check
     *  that the consent starts. */
    public static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || withText(dialog.getWindow().getDecorView(), text) == null) {
            throw new AssertionError("no showing dialog with " + text);
        }
        withText(dialog.getWindow().getDecorView(), text).performClick();
        awaitUpdateCheck();
    }

    /** Waits until the update check has been answered: an answer that came after the test could show its dialog in
     *  the next one (the app's version is unknown while Robolectric resets between tests). */
    public static void awaitUpdateCheck() {
        try {
            Field client = HttpUtils.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            OkHttpClient http = (OkHttpClient) client.get(null);
            while (http != null && http.dispatcher().runningCallsCount() > 0) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
