/*
 * Clickable span for the consent message that opens one of two web pages in the WebActivity screen,
 * passing the page address and its title as intent extras.
 */
package com.calvetro.bxw.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calvetro.bxw.R;
import com.fendetra.autoclick.activities.WebActivity;

public class ClickText extends ClickableSpan {

    /**
     * True selects the user agreement page and title; false selects the privacy policy.
     */
    boolean isUserAgreement = false;
    private Context context;
    public ClickText(Context context,boolean isUserAgreement) {
        this.context  = context;
        this.isUserAgreement = isUserAgreement;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Opaque blue with an underline, applied over the default link styling set by super.
        ds.setColor(Color.BLUE);
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick(View widget) {
        if (isUserAgreement){
            // The app name from resources is appended as a query parameter, so the page receives
            // this app's name.
            String url = "http://privacy.example/game/ysxy/yhxy.html?appname=" + context.getString(R.string.app_name)
                    +"&company=Example Co.";
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", "用户协议");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, WebActivity.class);
            context.startActivity(intent);
        }else{

            String url = "http://privacy.example/game/ysxy/yszc.html?appname=" + context.getString(R.string.app_name)
                    +"&company=Example Co.";
            Bundle bundle = new Bundle();
            bundle.putString("EXTRA_URL", url);
            bundle.putString("EXTRA_TITLE", "隐私政策");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, WebActivity.class);
            context.startActivity(intent);
        }
    }
}
