/*
 * Launch screen that starts a background fetch of the ad flag, waits one second, then opens either
 * the ad splash screen or MainActivity according to the stored flag and finishes itself.
 */
package com.fendetra.autoclick;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.melrino.tools.autoclickerfree.gdtad.SplashActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class StActivity  extends AppCompatActivity {

    private int delay = 1000;

    private boolean isRunning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the portrait request fails, the error is ignored so the screen still loads.
        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (Exception e)
        {

        }

        //透明状态栏和导航栏
        QMUIStatusBarHelper.translucent(this);

        setContentView(R.layout.activity_st);

        // Runs on its own thread because getAdFlag blocks until the network reply arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpUtil.getAdFlag(StActivity.this);
            }
        }).start();

        Handler handler = new Handler();
        // The flag is read when the delay ends, so if the fetch is still running, the value saved
        // on an earlier launch decides the screen, or false on the first run.
        handler.postDelayed(
                () -> {
                    // Left with back before the delay ran out: no next screen.
                    if (!isFinishing()) goToNextScreen();
                }
                , delay
        );

    }

    /**
     * 跳转到下一界面
     **/
    public void goToNextScreen() {
        openNextScreen();
    }

    /**
     * Ignores both arguments and does the same as goToNextScreen().
     */
    public void goToNextScreen(Object o, int i) {
        openNextScreen();
    }

    private void openNextScreen(){
        boolean showAd = SpUtil.getAd(this);
        if(showAd) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);//在此定义 intent 的标志
            startActivity(intent);
            // finish() takes this launch screen off the back stack, so back from the next screen
            // doesn't return here.
            finish();
        }else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);//在此定义 intent 的标志
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }
    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
    }
}
