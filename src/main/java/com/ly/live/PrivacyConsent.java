package com.ly.live;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvadex.tct.hegui.HeGuiService;
import com.fenvadex.tct.hegui.R;
import com.fenvadex.tct.hegui.activity.PrivacyWebviewActivity;
import com.fenvadex.tct.hegui.interfaces.IPrivacyPolicyListener;
import com.fenvadex.tct.hegui.interfaces.PrivacyContentView;
import com.fenvadex.tct.hegui.widget.PrivacyDialog;
import com.fenvadex.tct.hegui.widget.PrivacyDialogBuilder;

/**
 * The app's privacy-consent dialog on launch: shown until the user agrees to the current policy. A
 * refusal shows the reminder, which offers browsing as a guest or leaving the app. Consent given, now
 * or before, lets the activity start what waits for it.
 */
final class PrivacyConsent {

    private PrivacyConsent() {
    }

    static void show(MainActivity activity) {
        PrivacyDialogBuilder main = new PrivacyDialogBuilder()
                .title("个人信息保护指引")
                .contentViewClass(Content.class)
                .disAgreeBtnText("不同意")
                .agreeBtnText("同意并继续")
                .disAgreeBtnTextColor(R.color.hegui_gray)
                .agreeBtnTextColor(R.color.hegui_blue)
                .divider(true);
        PrivacyDialogBuilder reminder = new PrivacyDialogBuilder()
                .title("温馨提示")
                .contentViewClass(Reminder.class)
                .buttonType(PrivacyDialog.ButtonType.YES2NO)
                .buttonStyle(PrivacyDialog.ButtonStyle.Vertical)
                .agreeBtnText("同意并继续")
                .disAgreeBtnText("不同意进入浏览模式")
                .closeBtnText("不同意退出APP")
                .agreeBtnTextColor(R.color.hegui_white)
                .agreeBtnBackgroudDrawable(R.drawable.hegui_shape_privacy_dialog_btn_ok_bg)
                .disAgreeBtnTextColor(R.color.hegui_gray)
                .closeBtnTextColor(R.color.hegui_gray);
        // Agreement is stored by HeGuiService and reaches the base layer through the Application's
        // IAgreePrivacyPolicy; a refusal leaves the app in guest mode.
        HeGuiService.showPrivacyPolicyDialog(activity, main, reminder, new IPrivacyPolicyListener() {
            @Override
            public void agree() {
                activity.onConsentGiven();
            }

            @Override
            public void disAgree() {
            }

            @Override
            public void next() {
                activity.onConsentGiven();
            }
        });
    }

    /** The dialog's text with a link to the policy page. */
    static class Content extends PrivacyContentView {
        Content(Context context) {
            this(context, "感谢您的信任！在使用前，请您仔细阅读并充分理解《隐私政策》，了解我们如何收集、使用和保护您的个人信息。"
                    + "点击“同意并继续”即表示您已阅读并同意。");
        }

        Content(Context context, String text) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(getResources().getColor(R.color.hegui_desc));
            TextView link = new TextView(context);
            link.setText("《隐私政策》");
            link.setTextColor(getResources().getColor(R.color.hegui_blue));
            link.setOnClickListener(v -> {
                onPrivacyPolicyClick(context);
                context.startActivity(new Intent(context, PrivacyWebviewActivity.class)
                        .putExtra("title", "隐私政策条款").putExtra("url", getPrivacyUrl()));
            });
            addView(textView);
            addView(link);
        }
    }

    /** The reminder's text. */
    static class Reminder extends Content {
        Reminder(Context context) {
            super(context, "不同意《隐私政策》，您只能浏览部分内容，无法使用需要个人信息的服务。");
        }
    }
}
