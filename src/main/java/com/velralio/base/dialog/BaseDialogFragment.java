package com.velralio.base.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment that shows the layout getLayoutResId names, hands its view to initDataAndView and
 * takes the clicks of the views it sets itself as listener on.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final long LOCK_MILLIS = 500;
    private long lastClickTime;

    protected abstract int getLayoutResId();

    protected abstract void initDataAndView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initDataAndView(view);
        return view;
    }

    /**
     * True for a click that follows the last one within LOCK_MILLIS, so a double tap acts once.
     */
    protected boolean isWindowLocked() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < LOCK_MILLIS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
