package com.fenvadex.tct.hegui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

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

    /** Clicks the button with this text in the latest dialog, which must be showing. */
    public static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || withText(dialog.getWindow().getDecorView(), text) == null) {
            throw new AssertionError("no showing dialog with " + text);
        }
        withText(dialog.getWindow().getDecorView(), text).performClick();
    }
}
