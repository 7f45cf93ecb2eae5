package com.fendetra.autoclick.commons

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.fendetra.autoclick.BuildConfig
import com.fendetra.autoclick.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    /**
     * Today as yyyyMMdd; SharedPreference appends it to the per-day ad counter key.
     */
    @JvmStatic
    val currentDate: String
        get() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    /**
     * How many steps a swipe is cut into; WidgetClickService divides the swipe duration by it.
     */
    @JvmStatic
    fun getDividedSteps(context: Context): Int = 10

    @JvmStatic
    fun isDebugBuild(): Boolean = BuildConfig.DEBUG

    /**
     * No crash reporting service is linked into this build, so the error is only logged.
     */
    @JvmStatic
    fun onSendCrashToFireBase(e: Exception) {
        Log.e("Utils", "crash", e)
    }

    /**
     * Opens the user's mail app with the subject filled in; the user writes the address.
     */
    @JvmStatic
    fun onSendMailToMe(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startOrIgnore(context, Intent.createChooser(intent, context.getString(R.string.menu_feedback)))
    }

    @JvmStatic
    fun onShareThisApp(context: Context) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(Intent.EXTRA_TEXT, storeUrl(context))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startOrIgnore(context, Intent.createChooser(intent, context.getString(R.string.app_name)))
    }

    /**
     * Opens the app's store page, in the store app if there is one, else in the browser.
     */
    @JvmStatic
    fun openAppRating(context: Context) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            startOrIgnore(context, Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl(context))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private fun storeUrl(context: Context) =
        "https://play.google.com/store/apps/details?id=" + context.packageName

    private fun startOrIgnore(context: Context, intent: Intent) {
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
