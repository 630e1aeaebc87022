/*
 * Shows FirstPermissionDialogFragment twice on a set-up MainActivity, pressing its yes button and
 * then its no button. Each IActions callback appends a digit to one shared StringBuilder. The
 * expected "21" means yes calls action2 and no calls action1. Each press must also remove the
 * fragment.
 */
package com.velralio.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qualerel.base.R;
import com.ly.live.MainActivity;
import com.velralio.base.interfaces.IActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstPermissionDialogFragmentTest {
    /**
     * Gets one digit per callback, in call order, across both dialogs.
     */
    private final StringBuilder actions = new StringBuilder();

    /**
     * Builds a dialog whose callbacks write to actions and shows it on the activity's
     * FragmentManager, so the caller can press its buttons.
     */
    private FirstPermissionDialogFragment show(Activity activity) {
        FirstPermissionDialogFragment dialog = FirstPermissionDialogFragment.newInstance(new IActions() {
            @Override
            public void action1() {
                actions.append("1");
            }

            @Override
            public void action2() {
                actions.append("2");
            }
        });
        dialog.show(activity.getFragmentManager(), "first_permission");
        // show() only commits a transaction; running it now makes getDialog() available and
        // showing.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void eachButtonReachesItsActionAndCloses() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FirstPermissionDialogFragment yes = show(activity);
        yes.getView().findViewById(R.id.tv_btn_yes).performClick();
        // The dismissal is also a transaction, so it is run before isAdded() is checked.
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(yes.isAdded());

        FirstPermissionDialogFragment no = show(activity);
        no.getView().findViewById(R.id.tv_btn_no).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(no.isAdded());
        // Yes reached action2 first, then no reached action1.
        assertEquals("21", actions.toString());
    }
}
