/*
 * Two-button confirmation dialog that fills the screen with a layout from resources and reports
 * which button was tapped through OnItemClick. Each constructor ends in initView, so the views are
 * bound and both buttons are wired whichever constructor is used. The setters only change text
 * that the caller supplies, and the listener must be set before a tap for that tap to be reported.
 */
package com.ly.updatebooster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.updatebooster.R;

public class InstallDialog extends Dialog implements View.OnClickListener {
    private TextView text_title;
    private TextView text_cancel;
    private TextView text_sure;
    private OnItemClick onItemClick;

    public InstallDialog(Context context) {
        super(context);
        initView();
    }

    public InstallDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected InstallDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * The window background must be made transparent before the content is set, so that only the
     * layout's own frame shows over the full-screen window.
     */
    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dailog_insstall);
        // The window fills the screen, and the transparent background lets the layout draw its own
        // frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        text_title = findViewById(R.id.text_title);
        text_cancel = findViewById(R.id.text_cancel);
        text_sure = findViewById(R.id.text_sure);
        text_cancel.setOnClickListener(this);
        text_sure.setOnClickListener(this);
    }

    /**
     * A null title throws; an empty title keeps the layout's default text.
     */
    public void setTextContent(String title, String content) {
        if (!title.isEmpty() && text_title != null) {
            text_title.setText(title);
        }

    }

    /**
     * Each label is changed only when its string is non-empty, so passing "" keeps that button's
     * default text; a null string throws.
     */
    public void setButText(String sure, String cancel) {
        if (!sure.isEmpty() && text_sure != null) {
            text_sure.setText(sure);
        }
        if (!cancel.isEmpty() && text_cancel != null) {
            text_cancel.setText(cancel);
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_cancel) {
            if (onItemClick != null) {
                onItemClick.itemClick(-1);
            }
        }
        if (view.getId() == R.id.text_sure) {
            if (onItemClick != null) {
                onItemClick.itemClick(1);
            }
        }
        this.dismiss();
    }


    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }


    public interface OnItemClick {
        void itemClick(int choie);
    }
}
