/*
 * Full-screen dialog that shows a tip line and a progress bar from a resource layout. Callers
 * build it, then push the text, the maximum and the current value through the setters as work
 * advances.
 */
package com.ly.updatebooster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.updatebooster.R;

public class ProgressDialog extends Dialog {
    private TextView text_tips;
    private ProgressBar progressBar;

    public ProgressDialog(Context context) {
        super(context);
        initView();
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * Any constructor runs this, so text_tips and progressBar are bound before any setter is
     * called.
     */
    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dailog_progress);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        text_tips = findViewById(R.id.text_tips);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * An empty string keeps the current tip; a null string throws.
     */
    public void setTextContent(String content) {
        if (!content.isEmpty() && text_tips != null) {
            text_tips.setText(content);
        }
    }

    /**
     * ProgressBar clamps the value into its range, and the default maximum is 100. A value of 150
     * sent before setProgressMax(200) therefore shows as 100, so set the maximum first.
     */
    public void setProgress(int progress){
        if(progressBar!=null){
            progressBar.setProgress(progress);
        }
    }

    public void setProgressMax(int progressMax){
        if(progressBar!=null){
            progressBar.setMax(progressMax);
        }
    }
}
