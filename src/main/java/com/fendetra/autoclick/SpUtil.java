/*
 * Fetches a remote ad on/off flag and stores it under "ad" in the "data" preferences, where getAd
 * reads it later. getAdFlag blocks on the network, so it must run off the main thread.
 */
package com.fendetra.autoclick;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SpUtil {
    public static String CHANNEL = "vivo";

    public static void getAdFlag(Context context){
        String url = "http://www.config.example/set?p=com.fendetra.autoclick&c="+CHANNEL+"&v=102";
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            String str = response.body().string();
            int flag = Integer.parseInt(str);
            // Only a body that parses to exactly 1 turns ads on, and any other number stores
            // false.
            if(flag == 1) {
                saveAd(context, true);
            }else{
                saveAd(context, false);
            }
            Log.e("====","flag:"+str);
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, such as no connection or a body that isn't a number, also stores false.
            saveAd(context, false);
        }
    }

    public static void saveAd(Context context, boolean ad){
        SharedPreferences sp = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ad",ad);
        editor.commit();
    }

    public static boolean getAd(Context context){
        SharedPreferences sp = context.getSharedPreferences("data",Context.MODE_PRIVATE);
        // Returns false until a fetch has stored a value.
        return sp.getBoolean("ad",false);
    }
}
