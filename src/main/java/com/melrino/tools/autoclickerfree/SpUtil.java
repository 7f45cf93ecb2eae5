/*
 * Fetches a remote flag over HTTP and stores it as the boolean ad in the private data preferences.
 * getAd reads it back, with false as the default. InsActivity calls getAd to choose its next
 * screen.
 */
package com.melrino.tools.autoclickerfree;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SpUtil {

    // 修改渠道号
    public static String CHANNEL = "huawei";

    public static void getAdFlag(Context context){
        String url = "http://config.example/set?p=com.fendetra.autoclick" + "&c=" + CHANNEL + "&v=" + "230426";
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        String res;
        try {
            // execute() blocks the calling thread until the response arrives, so this method must
            // run off the main thread.
            Response response = okHttpClient.newCall(request).execute();
            res = response.body().string();
            // Only a body that parses to exactly 1 stores true. 0 or 2 store false. A body such as
            // 1 with surrounding spaces throws NumberFormatException and lands in the catch.
            int flag = Integer.parseInt(res);
            if (flag == 1){
                SpUtil.saveAd(context, true);
            } else {
                SpUtil.saveAd(context, false);
            }
            Log.e("====", "flag:" + res);
        } catch (Exception e) {
            e.printStackTrace();
            SpUtil.saveAd(context, false);
        }
    }

    public static void saveAd(Context context, boolean flag){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("ad", flag);
        // commit() writes synchronously, so getAd sees the new value as soon as this returns.
        mEditor.commit();
    }

    public static boolean getAd(Context context){
        SharedPreferences mSharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        boolean flag = mSharedPreferences.getBoolean("ad", false);
        return flag;
    }
}
