/*
 * Second-chance dialog shown after the user declines consent; it builds, configures and displays
 * itself in the constructor, then reports the choice to one UnJoin listener. Accepting calls
 * onOkClick, while declining calls onUnOKClick and then ends the whole process.
 */
package com.calvetro.bxw.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvetro.bxw.R;

public class UnJoinDialog {

    private AlertDialog mDialog = null;
    private UnJoinDialog.UnJoin mClickListener = null;

    public interface UnJoin {
        void onOkClick();
        void onUnOKClick();
    }

    public UnJoinDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Privacy_Dialog_Style);
        View view = LayoutInflater.from(context).inflate(R.layout.no_join_dialog, null, false);
        TextView ok = view.findViewById(R.id.user_privacy_ok);
        TextView no = view.findViewById(R.id.user_privacy_none);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
                if (mClickListener != null) {
                    mClickListener.onOkClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
                if (mClickListener != null){
                    mClickListener.onUnOKClick();
                }
                // Runs after the listener returns, so the listener's work on decline is done
                // before the process exits with status 0.
                System.exit(0);
            }
        });
        mDialog = builder.setView(view).create();
        // Outside touches and the back key are both blocked, so only the two buttons close it.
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
     * Set after construction, because the constructor already shows the dialog; a click before
     * this call reaches no listener.
     */
    public void setOkClick(UnJoinDialog.UnJoin mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void dialogDismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Cleared so that later dismiss calls do nothing.
            mDialog = null;
        }
    }
}
