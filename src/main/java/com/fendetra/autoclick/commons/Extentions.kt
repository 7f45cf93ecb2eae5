/*
 * Converts dp to pixels by screen density, rounding half up: 10dp at density 1.5 gives 15.
 */
package com.fendetra.autoclick.commons

import android.content.Context

private const val TAG = "AutoClickService"
fun Any.logd(tag: String = TAG) {
}

fun Context.dp2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}
