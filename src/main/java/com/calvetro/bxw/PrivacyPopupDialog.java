/*
 * Builds a modal privacy-consent dialog from a custom layout. Its text shows two red, underlined
 * phrases that open the privacy policy and the user agreement. The constructor does all the setup,
 * so show and dismiss only forward to the built dialog. Tapping either phrase starts WebActivity with a
 * URL and a title passed as extras.
 */
package com.calvetro.bxw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendetra.autoclick.activities.WebActivity;

public class PrivacyPopupDialog {
    private Context context;
    private MaterialDialog dialog;

    public PrivacyPopupDialog(Context context, View.OnClickListener onClickListener, Activity activity) {
        this.context = context;
        // Passing true wraps the custom view in a scroll view, so the long policy text can scroll.
        dialog = new MaterialDialog.Builder(context).customView(R.layout.layout_main_pop, true).build();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        TextView disagree = (TextView) dialog.findViewById(R.id.privacy_popup_dialog_disagree);
        // Agree and disagree share one listener, so the caller tells them apart by the clicked
        // view's id.
        disagree.setOnClickListener(onClickListener);
        TextView agree = (TextView) dialog.findViewById(R.id.privacy_popup_dialog_agree);
        agree.setOnClickListener(onClickListener);
        TextView content = (TextView) dialog.findViewById(R.id.privacy_popup_dialog_content);
        // The spans below use fixed character offsets into this text, so any edit before the
        // second link shifts what they cover.
        SpannableString string = new SpannableString("我们依据最新的法律，为了更好的为您提供服务，请仔细阅读我们的《隐私政策》和《用户协议》，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。\n\n1、为了向你提供更好的服务，我们可能会申请系统设备权限收集国际移动设备识别码，用于友盟识别设备。\n\n2、我们可能会申请位置权限，通过位置来选址，从而修改您的GPS，达到保护您的地理位置信息。\n\n3、以上权限均不会默认或者强制开启，你有权拒绝开启，拒绝不会影响APP的基本功能。\n\n---\n\n点击同意即表示您已阅读完毕并接受我们的服务。");
        // Offsets 31 to 35 cover the four characters 隐私政策: the opening 《 is at index 30 and the
        // end is exclusive, so both brackets stay unstyled.
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View v) {
                // The query carries the app's display name from resources and a fixed company
                // value.
                String url = "http://docs.example/game/ysxy/yszc.html?appname=" + context.getString(R.string.app_name) + "&company=示例企业";
                Bundle b = new Bundle();
                b.putString("EXTRA_URL", url);
                b.putString("EXTRA_TITLE", "隐私政策");
                Intent intent = new Intent();
                intent.putExtras(b);
                intent.setClass(context, WebActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link style first, then the color is overridden to red
                // while the underline stays.
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        }, 31, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets 38 to 42 cover 用户协议, just after the 《 at index 37.
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "http://docs.example/game/ysxy/yhxy.html?appname=" + context.getString(R.string.app_name) + "&company=示例企业";
                Bundle b = new Bundle();
                b.putString("EXTRA_URL", url);
                b.putString("EXTRA_TITLE", "用户协议");
                Intent intent = new Intent();
                intent.putExtras(b);
                intent.setClass(context, WebActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }
        }, 38, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(string);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // neither link would respond.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
