/*
 * Shows a dialog that cannot be cancelled, with yes and no buttons that pass the user's choice to
 * an IActions callback and then close it. newInstance builds the fragment, turns off cancelling
 * and stores the callback. getLayoutResId names the layout, and initDataAndView wires the two
 * buttons. onStart sizes the window to 80% of the screen width, centred on a transparent
 * background. A global layout listener caps the content height at 80% of the screen height. Clicks
 * are ignored while isWindowLocked returns true.
 */
package com.velralio.base.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.velralio.base.interfaces.IActions;
import com.qualerel.base.R;

public class FirstPermissionDialogFragment extends BaseDialogFragment {

    private IActions actions;

    public FirstPermissionDialogFragment() {
    }

    public static FirstPermissionDialogFragment newInstance(IActions actions) {
        FirstPermissionDialogFragment fragment = new FirstPermissionDialogFragment();
        // With cancelling off, the back key and outside touches do not close the dialog, so the
        // buttons are the user's way out.
        fragment.setCancelable(false);
        fragment.setActions(actions);
        return fragment;
    }

    public void setActions(IActions actions) {
        this.actions = actions;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_address_permission;
    }

    @Override
    protected void initDataAndView(final View view) {
        initView(view);
        // The view's width and height are only known after layout, so the height check runs in a
        // listener that fires after layout passes rather than straight away.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取View的高度和宽度
                int viewHeight = view.getHeight();
                int viewWidth = view.getWidth();
                // 获取屏幕高度
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;
                // 设置自定义弹窗的最大高度
                int maxHeight = (int) (screenHeight * 0.8f);

                // The listener is removed only in this branch. When the content fits, it stays
                // registered and checks again on every later layout pass.
                if (viewHeight > maxHeight) {
                    // 如果View的高度超过最大高度，则设置自定义弹窗的高度为最大高度
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = viewWidth;
                    layoutParams.height = maxHeight;
                    view.setLayoutParams(layoutParams);
                    // 取消监听器，防止重复调用
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            //此处可以设置dialog显示的位置
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wlp = window.getAttributes();
            //设置dialog宽度为屏幕的80%
            wlp.gravity = Gravity.CENTER;
            // For example, a screen 1080 px wide gives a dialog 864 px wide, while the height
            // follows the content.
            wlp.width = (int) (dm.widthPixels * 0.8f);
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setAttributes(wlp);
                // Replacing the default window background with a transparent one means only the
                // inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.tv_btn_yes).setOnClickListener(this);
        view.findViewById(R.id.tv_btn_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (isWindowLocked()) {
            return;
        }
        int id = view.getId();
        // The yes button calls action2 and the no button calls action1; a null callback still
        // closes the dialog.
        if (id == R.id.tv_btn_yes) {
            if (actions != null) {
                actions.action2();
            }
            // dismissAllowingStateLoss closes the dialog even after the activity's state is saved,
            // where a plain dismiss would throw.
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_btn_no) {
            if (actions != null) {
                actions.action1();
            }
            dismissAllowingStateLoss();
        }
    }
}
