/*
 * Collects dialog settings through chained setters, then build inflates the view_dialog_privacy
 * layout and applies the title, background, content and divider settings to it. A title or
 * background value counts as set only when positive or non-empty, so defaults (0, null, false)
 * leave the layout as it is. The button settings are never applied here; they are stored and
 * exposed through getters. build passes the builder itself and the new dialog to ButtonView.init.
 * Each call to build creates a new dialog from the builder's current values.
 */
package com.fenvadex.tct.hegui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvadex.tct.hegui.R;

import java.lang.reflect.Constructor;

/**
 * PrivacyDialog构造类
 * 封装了构造{@code PrivacyDialog}所需要的各项属性
 *
 */
public class PrivacyDialogBuilder {
    /**
     * 底部按钮约束类型
     */
    private PrivacyDialog.ButtonType buttonType;
    /**
     * 底部按钮风格约束
     */
    private PrivacyDialog.ButtonStyle buttonStyle;

    /**
     * 标题文字
     */
    private String title;
    /**
     * 背景资源
     */
    private int bgResId;
    /**
     * 标题文字色值
     */
    private int titleTextColor;
    /**
     * 标题文字大小
     */
    private int titleTextSize;
    /**
     * 标题文字排列方式
     */
    private int titleGravity;

    /**
     * 容器内建View
     */
    private Class contentViewClass;


    /**
     * 按钮系列属性
     */
    /**
     * 关闭按钮文字
     */
    private String closeBtnText;
    /**
     * 拒绝按钮文字
     */
    private String disAgreeBtnText;
    /**
     * 同意按钮文字
     */
    private String agreeBtnText;
    /**
     * 关闭按钮文字颜色
     */
    private int closeBtnTextColor;
    /**
     * 拒绝按钮文字颜色
     */
    private int disAgreeBtnTextColor;
    /**
     * 同意按钮文字颜色
     */
    private int agreeBtnTextColor;

    /**
     * 关闭按钮文字大小
     */
    private int closeBtnTextSize;
    /**
     * 拒绝按钮文字大小
     */
    private int disAgreeBtnTextSize;
    /**
     * 同意按钮文字大小
     */
    private int agreeBtnTextSize;
    /**
     * 关闭按钮背景图
     */
    private int closeBtnBackgroudResource;
    /**
     * 拒绝按钮背景图
     */
    private int disAgreeBtnBackgroudResource;
    /**
     * 同意按钮背景图
     */
    private int agreeBtnBackgroudResource;
    /**
     * 是否显示关闭按钮与下边的Container之间的分隔线
     */
    private boolean divider;

    /**
     * 关闭按钮点击事件
     */
    private View.OnClickListener closeBtnListener;
    /**
     * 拒绝按钮点击事件
     */
    private View.OnClickListener disAgreeBtnListener;
    /**
     * 同意按钮点击事件
     */
    private View.OnClickListener agreeBtnListener;

    /**
     * Every setter stores its argument unchanged and returns this, so calls chain; calling one
     * again overwrites the earlier value.
     */
    public PrivacyDialogBuilder buttonType(PrivacyDialog.ButtonType buttonType) {
        this.buttonType = buttonType;
        return this;
    }

    public PrivacyDialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The class must be a View with a constructor taking only a Context, because build creates it
     * by reflection. When set, it is used instead of any contentView passed to build.
     */
    public PrivacyDialogBuilder contentViewClass(Class contentViewClass) {
        this.contentViewClass = contentViewClass;
        return this;
    }

    public PrivacyDialogBuilder buttonStyle(PrivacyDialog.ButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
        return this;
    }

    /**
     * Only ids above 0 are applied; the default 0 leaves the background image as the layout
     * declares it.
     */
    public PrivacyDialogBuilder bgResId(int bgResId) {
        this.bgResId = bgResId;
        return this;
    }

    /**
     * Passed to TextView.setTextSize, which reads it as scaled pixels (sp). For example, 16 gives
     * 16sp, and 0 keeps the layout size.
     */
    public PrivacyDialogBuilder titleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    /**
     * Expects Gravity flags such as Gravity.CENTER; only values above 0 reach setGravity.
     */
    public PrivacyDialogBuilder titleGravity(int titleGravity) {
        this.titleGravity = titleGravity;
        return this;
    }

    /**
     * Takes a color resource id, not an ARGB value: build resolves it with
     * getResources().getColor, and only ids above 0 are used.
     */
    public PrivacyDialogBuilder titleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    /**
     * The button text sizes, colors, texts, backgrounds and listeners below are only stored; build
     * passes them along by handing this builder to ButtonView.init.
     */
    public PrivacyDialogBuilder disAgreeBtnTextSize(int disAgreeBtnTextSize) {
        this.disAgreeBtnTextSize = disAgreeBtnTextSize;
        return this;
    }

    public PrivacyDialogBuilder closeBtnTextSize(int closeBtnTextSize) {
        this.closeBtnTextSize = closeBtnTextSize;
        return this;
    }

    public PrivacyDialogBuilder agreeBtnTextSize(int agreeBtnTextSize) {
        this.agreeBtnTextSize = agreeBtnTextSize;
        return this;
    }


    public PrivacyDialogBuilder closeBtnTextColor(int closeBtnTextColor) {
        this.closeBtnTextColor = closeBtnTextColor;
        return this;
    }

    public PrivacyDialogBuilder disAgreeBtnTextColor(int disAgreeBtnTextColor) {
        this.disAgreeBtnTextColor = disAgreeBtnTextColor;
        return this;
    }

    public PrivacyDialogBuilder agreeBtnTextColor(int agreeBtnTextColor) {
        this.agreeBtnTextColor = agreeBtnTextColor;
        return this;
    }

    public PrivacyDialogBuilder closeBtnText(String closeBtnText) {
        this.closeBtnText = closeBtnText;
        return this;
    }

    public PrivacyDialogBuilder disAgreeBtnText(String disAgreeBtnText) {
        this.disAgreeBtnText = disAgreeBtnText;
        return this;
    }

    public PrivacyDialogBuilder agreeBtnText(String agreeBtnText) {
        this.agreeBtnText = agreeBtnText;
        return this;
    }

    public PrivacyDialogBuilder closeBtnBackgroudDrawable(int closeBtnBackgroudResource) {
        this.closeBtnBackgroudResource = closeBtnBackgroudResource;
        return this;
    }

    public PrivacyDialogBuilder disAgreeBtnBackgroudDrawable(int disAgreeBtnBackgroudResource) {
        this.disAgreeBtnBackgroudResource = disAgreeBtnBackgroudResource;
        return this;
    }

    public PrivacyDialogBuilder agreeBtnBackgroudDrawable(int agreeBtnBackgroudResource) {
        this.agreeBtnBackgroudResource = agreeBtnBackgroudResource;
        return this;
    }

    public PrivacyDialogBuilder closeBtnListener(View.OnClickListener closeBtnListener) {
        this.closeBtnListener = closeBtnListener;
        return this;
    }

    public PrivacyDialogBuilder disAgreeBtnListener(View.OnClickListener disAgreeBtnListener) {
        this.disAgreeBtnListener = disAgreeBtnListener;
        return this;
    }

    public PrivacyDialogBuilder agreeBtnListener(View.OnClickListener agreeBtnListener) {
        this.agreeBtnListener = agreeBtnListener;
        return this;
    }

    /**
     * When true, build makes the view_dialog_privacy_div separator visible; false leaves its
     * layout visibility.
     */
    public PrivacyDialogBuilder divider(boolean divider) {
        this.divider = divider;
        return this;
    }


    /**
     * The getters return the stored values as they are, including null or 0 when the matching
     * setter was never called.
     */
    public PrivacyDialog.ButtonType getButtonType() {
        return buttonType;
    }

    public PrivacyDialog.ButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public String getCloseBtnText(){
        return closeBtnText;
    }
    public String getDisAgreeBtnText(){
        return disAgreeBtnText;
    }

    public int getCloseBtnTextColor() {
        return closeBtnTextColor;
    }
    public int getDisAgreeBtnTextColor() {
        return disAgreeBtnTextColor;
    }

    public int getCloseBtnTextSize() {
        return closeBtnTextSize;
    }

    public int getdisAgreeBtnTextSize() {
        return disAgreeBtnTextSize;
    }

    public int getagreeBtnTextSize() {
        return agreeBtnTextSize;
    }

    public int getagreeBtnTextColor() {
        return agreeBtnTextColor;
    }


    public String getagreeBtnText(){
        return agreeBtnText;
    }

    public int getCloseBtnBackgroudResource(){
        return closeBtnBackgroudResource;
    }

    public int getdisAgreeBtnBackgroudResource(){
        return disAgreeBtnBackgroudResource;
    }
    public int getagreeBtnBackgroudResource(){
        return agreeBtnBackgroudResource;
    }


    public View.OnClickListener getCloseBtnListener(){
        return closeBtnListener;
    }

    public View.OnClickListener getdisAgreeBtnListener(){
        return disAgreeBtnListener;
    }
    public View.OnClickListener getagreeBtnListener(){
        return agreeBtnListener;
    }

    public boolean isDivider() {
        return divider;
    }

    /**
     * Same as build(context, null): only a view made from contentViewClass, if set, fills the
     * content area.
     */
    public PrivacyDialog build(Context context){
        return build(context,null);
    }

    public PrivacyDialog build(Context context, View contentView){
        // With a null context no dialog is made and null comes back, so callers must check the
        // result.
        if(context == null){
            return null;
        }
        PrivacyDialog dialog = new PrivacyDialog(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setContentView attaches it to the dialog later.
        @SuppressLint("InflateParams") View contentRoot = inflater.inflate(R.layout.view_dialog_privacy,null);
        TextView titleTv = contentRoot.findViewById(R.id.view_dialog_privacy_title);
        ImageView bgImage = contentRoot.findViewById(R.id.view_dialog_privacy_bg);
        if(bgResId > 0){
           bgImage.setImageResource(bgResId);
           bgImage.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        // A color given as an ARGB int with full alpha is negative and fails this check, so only
        // resource ids take effect.
        if (titleTextColor > 0) {
            titleTv.setTextColor(context.getResources().getColor(titleTextColor));
        }
        if (titleTextSize > 0) {
            titleTv.setTextSize(titleTextSize);
        }
        if(titleGravity > 0){
            titleTv.setGravity(titleGravity);
        }
        LinearLayout contentContainer = contentRoot.findViewById(R.id.view_dialog_privacy_content);
        // Checked first, so a configured class wins and the contentView argument is added only
        // when contentViewClass is null.
        if(contentViewClass != null){
            try {
                // getDeclaredConstructor plus setAccessible allows a non-public (Context)
                // constructor. A missing constructor, a constructor that throws or a class that
                // isn't a View all land in the catch.
                Constructor constructor = contentViewClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                View v = (View) constructor.newInstance(context);
                contentContainer.addView(v);
            } catch (Exception e) {
                // The failure is only printed: build goes on and returns a dialog with an empty
                // content area.
                e.printStackTrace();
            }
        }else if(contentView != null){
            contentContainer.addView(contentView);
        }
        if(divider){
            contentRoot.findViewById(R.id.view_dialog_privacy_div).setVisibility(View.VISIBLE);
        }

        // ButtonView gets this builder and the dialog, giving it the button settings and the
        // dialog they act on.
        ButtonView buttonView = contentRoot.findViewById(R.id.view_dialog_privacy_button_view);
        buttonView.init(this,dialog);
        dialog.setContentView(contentRoot);
        // Touches outside the dialog won't dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
