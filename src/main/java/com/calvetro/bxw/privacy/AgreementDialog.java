/*
 * Shows a consent dialog whose message links to the user agreement and privacy policy pages, and
 * reports the user's choice to one OnBtnClickListener. init builds the view and click handlers in
 * the constructor, and show creates and displays the AlertDialog. Accepting dismisses it and calls
 * onOkClick. Declining dismisses it and opens an UnJoinDialog with this object as that dialog's
 * listener, so its answers are passed on through onOkClick and onUnOKClick.
 */
package com.calvetro.bxw.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvetro.bxw.R;

public class AgreementDialog implements UnJoinDialog.UnJoin {
    public interface OnBtnClickListener {
        void onOkClick();
        void onUnOKClick();
    }

    /**
     * Null until show runs and again after dialogDismiss, so a repeated dismiss does nothing.
     */
    private AlertDialog mDialog = null;
    private View view;
    private AgreementDialog.OnBtnClickListener mClickListener = null;
    private AlertDialog.Builder builder;

    public AgreementDialog(Context context) {
        init(context, null);
    }

    public AgreementDialog(Context context, String content) {
        init(context, content);
    }

    /**
     * Called by UnJoinDialog when the user reconsiders and accepts; it is forwarded unchanged and
     * dropped if no listener is set.
     */
    @Override
    public void onOkClick() {
        if (mClickListener != null) {
            mClickListener.onOkClick();
        }
    }

    /**
     * Called by UnJoinDialog on the final decline, just before that dialog ends the process.
     */
    @Override
    public void onUnOKClick() {
        if (mClickListener != null) {
            mClickListener.onUnOKClick();
        }
    }

    private void init(Context context, String content) {
        builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        view = LayoutInflater.from(context).inflate(R.layout.privacy_dialog, null, false);


        LinearLayout body = view.findViewById(R.id.privacy_body);

        TextView ok = view.findViewById(R.id.user_privacy_ok);
        TextView none = view.findViewById(R.id.user_privacy_none);
        TextView msg = view.findViewById(R.id.msg);
        TextView tip = view.findViewById(R.id.content);

        SpannableString msg_0 = new SpannableString("欢迎使用本产品，本产品非常重视您的隐私和个人信息。在您使用本产品前，请认真阅读");
        SpannableString msg_1 = new SpannableString("《用户协议》");
        SpannableString msg_2 = new SpannableString("及");
        SpannableString msg_3 = new SpannableString("《隐私政策》");
        // Indices 1 to 5 (end exclusive) cover the four characters between the title brackets, so
        // in the six-character title the brackets at index 0 and index 5 stay plain text.
        msg_1.setSpan(new ClickText(context,true),1,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        msg_3.setSpan(new ClickText(context,false),1,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        SpannableStringBuilder textSpan = new SpannableStringBuilder(msg_0);
        textSpan.append(msg_1);
        textSpan.append(msg_2);
        textSpan.append(msg_3);


        // With extra content, the body gets a fixed 400dp height and 20dp margins, the content is
        // shown, and the message ends with a lead-in to the permission list; without it, the
        // content view is hidden.
        if(content != null){
            RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dip2px(context,400F));
            int marginDp = dip2px(context, 20f);
            bodyLayoutParams.setMargins(marginDp, marginDp, marginDp, marginDp);
            body.setLayoutParams(bodyLayoutParams);

            tip.setText(content);

            SpannableString msg_6_2 = new SpannableString("您接受并同意条款后即可开始使用本产品。另外为了更好地使用产品功能，需征求您的允许，获得以下权限:");
            textSpan.append(msg_6_2);
        }else{
            tip.setVisibility(View.GONE);
            SpannableString msg_5 = new SpannableString("您接受并同意条款后即可开始使用本产品。");
            textSpan.append(msg_5);
        }

        msg.setText(textSpan);
        // Without LinkMovementMethod the ClickText spans are drawn but never receive taps; the
        // white highlight sets the background of a tapped link.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        msg.setHighlightColor(Color.WHITE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
                if (mClickListener != null) {
                    mClickListener.onOkClick();
                }
            }
        });

        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss( );
                // UnJoinDialog shows itself from its constructor; attaching the listener
                // afterwards still works because the listener is read only when a button is
                // pressed.
                UnJoinDialog unJoinDialog = new UnJoinDialog(context);
                unJoinDialog.setOkClick(AgreementDialog.this);
            }
        });
    }

    public void show( ){
        mDialog = builder.setView(view).create();
        // Both flags block closing by outside touch and by the back key, so only the two buttons
        // end the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.CENTER;

        window.setAttributes(params);

        mDialog.show();
    }

    /**
     * Returns this so it can be chained, e.g. new AgreementDialog(ctx).setOkClick(l).show(); it
     * should be set before the user presses a button.
     */
    public AgreementDialog setOkClick(AgreementDialog.OnBtnClickListener mClickListener) {
        this.mClickListener = mClickListener;
        return this;
    }

    public void dialogDismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, Float dpValue) {
        final Float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 20dp gives 20 × 2.75 + 0.5 = 55.5, which
        // the cast turns into 55.
        return (int) (dpValue * scale + 0.5f);
    }
}
