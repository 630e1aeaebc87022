/*
 * Lays out the agree, disagree and optional close buttons of a privacy dialog as a LinearLayout
 * configured from a PrivacyDialogBuilder. init creates the views and applies text, colours, sizes
 * and click handlers through the three set*View helpers. It then picks a horizontal or vertical
 * arrangement and adds the children. Each button's click dismisses the passed dialog first and
 * then calls the matching listener from the builder. The constructors add no children, so init has
 * to be called after construction.
 */
package com.fenvadex.tct.hegui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvadex.tct.hegui.R;
import com.fenvadex.tct.hegui.utils.DensityUtil;

public class ButtonView extends LinearLayout {


    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each call builds and adds a fresh set of children, so a second call on the same instance
     * would add a second set of buttons.
     */
    public void init(final PrivacyDialogBuilder builder, final Dialog dialog) {
        TextView agreeBtn = new TextView(getContext());
        agreeBtn.setGravity(Gravity.CENTER);
        View middleView = new View(getContext());
        TextView disagreeBtn = new TextView(getContext());
        disagreeBtn.setGravity(Gravity.CENTER);

        // Spacer placed before the close button; it is added only together with that button.
        View bottomView = new View(getContext());
        TextView closeBtn = new TextView(getContext());
        closeBtn.setGravity(Gravity.CENTER);

        // With NO2YES the first view (agreeBtn) gets the disagree behaviour, which puts disagree
        // first. closeBtn stays last either way.
        if (builder.getButtonType() == PrivacyDialog.ButtonType.NO2YES) {
            setDisAgreeView(agreeBtn, builder, dialog);
            setAgreeView(disagreeBtn, builder, dialog);
            setCloseView(closeBtn, builder, dialog);
        } else {
            setAgreeView(agreeBtn, builder, dialog);
            setDisAgreeView(disagreeBtn, builder, dialog);
            setCloseView(closeBtn, builder, dialog);
        }

        // In horizontal mode this is the spacer width: a 12dp gap, or a 1px line when there is a
        // divider. Its height is spacerHeight, which is 50dp, matching the buttons.
        int spacerWidth;
        //根据弹出框按钮的参数配置视图。
        if (builder.getButtonStyle() == PrivacyDialog.ButtonStyle.Horizontal) {
            //水平排列
            spacerWidth = DensityUtil.dip2px(getContext(), 12);
            setOrientation(HORIZONTAL);
            //是否添加分隔线
            int spacerHeight = DensityUtil.dip2px(getContext(), 50);
            // With a divider only middleView is coloured; bottomView gets no background here.
            // Without one, padding of 20dp on the sides and 16dp at the bottom separates the
            // buttons from the dialog edges instead.
            if (builder.isDivider()) {
                spacerWidth = 1;
                spacerHeight = DensityUtil.dip2px(getContext(), 50);
                middleView.setBackgroundColor(getContext().getResources().getColor(R.color.hegui_divider));
            } else {
                setPadding(DensityUtil.dip2px(getContext(), 20), 0, DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 16));
            }
            // Width 0 with weight 1 makes the two main buttons split the width left after the
            // spacer equally; closeBtn gets no layout params here, so LinearLayout applies its
            // default ones when it is added.
            LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(getContext(), 50));
            btnlp.weight = 1;
            agreeBtn.setLayoutParams(btnlp);
            disagreeBtn.setLayoutParams(btnlp);
            middleView.setLayoutParams(new LinearLayout.LayoutParams(spacerWidth, spacerHeight));
            bottomView.setLayoutParams(new LinearLayout.LayoutParams(spacerWidth, spacerHeight));
        } else {
            //垂直排列
            setOrientation(LinearLayout.VERTICAL);
            spacerWidth = LayoutParams.MATCH_PARENT;
            setPadding(DensityUtil.dip2px(getContext(), 20), 0, DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 16));
            LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 50));
            btnlp.weight = 1;
            agreeBtn.setLayoutParams(btnlp);
            disagreeBtn.setLayoutParams(btnlp);
            // Zero-height spacers let the vertical buttons stack directly, each 50dp tall and as
            // wide as the parent minus padding.
            middleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            bottomView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        //添加视图
        addView(agreeBtn);
        addView(middleView);
        addView(disagreeBtn);
        // Uses the same empty-text check as setCloseView, so an unconfigured close button is not
        // added.
        if (!TextUtils.isEmpty(builder.getCloseBtnText())) {
            addView(bottomView);
            addView(closeBtn);
        }
    }

    private void setCloseView(TextView closeBtn, final PrivacyDialogBuilder builder, final Dialog dialog) {
        if (!TextUtils.isEmpty(builder.getCloseBtnText())) {
            closeBtn.setText(builder.getCloseBtnText());
            // Resource ids and sizes are applied only when greater than 0, so leaving them at 0
            // keeps the TextView defaults; the size goes to setTextSize(float), which reads it as
            // sp.
            if (builder.getCloseBtnBackgroudResource() > 0)
                closeBtn.setBackground(getContext().getResources().getDrawable(builder.getCloseBtnBackgroudResource()));
            if (builder.getCloseBtnTextColor() > 0)
                closeBtn.setTextColor(getContext().getResources().getColor(builder.getCloseBtnTextColor()));
            if (builder.getCloseBtnTextSize() > 0)
                closeBtn.setTextSize(builder.getCloseBtnTextSize());
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the listener runs means the listener sees a closed dialog;
                    // a null dialog skips this step and the listener still runs.
                    if (dialog != null)
                        dialog.dismiss();
                    if (builder.getCloseBtnListener() != null) {
                        builder.getCloseBtnListener().onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Same pattern as setCloseView but with no empty-text check, so the disagree button is always
     * configured and added.
     */
    private void setDisAgreeView(TextView disAgreeBtn, final PrivacyDialogBuilder builder, final Dialog dialog) {
        disAgreeBtn.setText(builder.getDisAgreeBtnText());
        if (builder.getdisAgreeBtnBackgroudResource() > 0)
            disAgreeBtn.setBackground(getContext().getResources().getDrawable(builder.getdisAgreeBtnBackgroudResource()));
        if (builder.getDisAgreeBtnTextColor() > 0)
            disAgreeBtn.setTextColor(getContext().getResources().getColor(builder.getDisAgreeBtnTextColor()));
        if (builder.getdisAgreeBtnTextSize() > 0)
            disAgreeBtn.setTextSize(builder.getdisAgreeBtnTextSize());
        disAgreeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (builder.getdisAgreeBtnListener() != null) {
                    builder.getdisAgreeBtnListener().onClick(v);
                }
            }
        });
    }

    /**
     * Sets the click handler before the styling, unlike the other two helpers; neither step
     * depends on the other, so the order has no effect.
     */
    private void setAgreeView(TextView agreeBtn, final PrivacyDialogBuilder builder, final Dialog dialog) {
        agreeBtn.setText(builder.getagreeBtnText());
        agreeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                if (builder.getagreeBtnListener() != null) {
                    builder.getagreeBtnListener().onClick(v);
                }
            }
        });
        if (builder.getagreeBtnBackgroudResource() > 0)
            agreeBtn.setBackground(getContext().getResources().getDrawable(builder.getagreeBtnBackgroudResource()));
        if (builder.getagreeBtnTextColor() > 0)
            agreeBtn.setTextColor(getContext().getResources().getColor(builder.getagreeBtnTextColor()));
        if (builder.getagreeBtnTextSize() > 0)
            agreeBtn.setTextSize(builder.getagreeBtnTextSize());
    }

}
