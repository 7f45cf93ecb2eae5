/*
 * Shows a QMUI dialog asking the user to accept the privacy policy and user agreement. The
 * constructor builds the dialog at once, wires both buttons to one listener from the caller, and
 * turns two stretches of the message into red underlined links that open WebActivity with a page
 * address and title. show and dismiss act on that single dialog, so the caller decides when it
 * appears and goes away.
 */
package com.fendetra.autoclick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fendetra.autoclick.activities.WebActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class PrivacyPopupDialog
{

    private Context context;
    private QMUIDialog dialog;

    public PrivacyPopupDialog(Context context, View.OnClickListener listener, Activity activity)
    {
        this.context = context;
        dialog = new QMUIDialog.CustomDialogBuilder(context).setLayout(R.layout.layout_main_pop).create();
        // Touches outside the dialog don't close it, so the user is left to answer through the
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Both buttons share one listener, which has to tell agree from disagree by the id of the
        // clicked view.
        dialog.findViewById(R.id.privacy_popup_dialog_disagree).setOnClickListener(listener);
        dialog.findViewById(R.id.privacy_popup_dialog_agree).setOnClickListener(listener);
        TextView tv= (TextView) dialog.findViewById(R.id.privacy_popup_dialog_content);

        SpannableString ss0 = new SpannableString("我们依据最新的法律，为了更好的为您提供服务，请仔细阅读我们的《隐私政策》和《用户协议》，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\n\n点击同意即表示您已阅读完毕并接受我们的服务。");
        // Opens the privacy policy page in WebActivity, with the page address passed as EXTRA_URL
        // and the heading as EXTRA_TITLE.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                bundle.putString(
                        "EXTRA_URL",
                        "http://bt.adinall.com/game/ysxy/yszc.html?appname=快速自动点击器&company=示例企业"
                );
                bundle.putString(
                        "EXTRA_TITLE",
                        "隐私政策"
                );
                Intent wintent = new Intent();
                wintent.putExtras(bundle);
                wintent.setClass(context, WebActivity.class);
                context.startActivity(wintent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        };
        // Characters 31..35 cover the privacy policy title inside the brackets
        ss0.setSpan(clickableSpan,31,35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same as the first span, but for the user agreement page and title.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                bundle.putString(
                        "EXTRA_URL",
                        "http://bt.adinall.com/game/ysxy/yhxy.html?appname=快速自动点击器&company=示例企业"
                );
                bundle.putString(
                        "EXTRA_TITLE",
                        "用户协议"
                );
                Intent wintent = new Intent();
                wintent.putExtras(bundle);
                wintent.setClass(context, WebActivity.class);
                context.startActivity(wintent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        };
        // Characters 38..42 cover the user agreement title inside the brackets
        ss0.setSpan(clickableSpan1,38,42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(ss0);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans, so
        // the links would be styled but do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public void show()
    {
        dialog.show();
    }

    public void dismiss()
    {
        dialog.dismiss();
    }
}
