/*
 * Full-screen confirmation dialog with a title, a body text and two buttons, which reports the
 * chosen button through OnItemClick. Construction always runs initView to bind the views and
 * attach the click listener. Callers then set the texts and the listener and show the dialog, and
 * a tap hands -1 or 1 to the callback before the dialog closes itself.
 */
package com.ly.updatebooster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.updatebooster.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView text_title;
    private TextView text_content;
    private TextView text_cancel;
    private TextView text_sure;
    private OnItemClick onItemClick;

    public UpdateDialog(Context context) {
        super(context);
        initView();
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * The transparent window background lets the layout's own shape show through.
     */
    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dailog_update);
        // The window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        text_title = findViewById(R.id.text_title);
        text_content = findViewById(R.id.text_content);
        text_cancel = findViewById(R.id.text_cancel);
        text_sure = findViewById(R.id.text_sure);
        text_cancel.setOnClickListener(this);
        text_sure.setOnClickListener(this);
    }

    /**
     * Each text is replaced only when its string is non-empty, so "" keeps the layout default;
     * null throws.
     */
    public void setTextContent(String title, String content) {
        if (!title.isEmpty() && text_title != null) {
            text_title.setText(title);
        }
        if (!content.isEmpty() && text_content != null) {
            text_content.setText(content);
        }
    }

    /**
     * The confirm label comes first in the parameter list, even though the cancel button is
     * handled first in onClick.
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
