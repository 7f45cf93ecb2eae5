/*
 * A View click listener built around a MainActivity, holding a nullable TTAdNative and a vertical
 * code id string.
 */
package com.fendetra.autoclick

import android.view.View

import com.bytedance.sdk.openadsdk.TTAdNative

class VerticalCodeClickListener(private val activity: MainActivity) : View.OnClickListener {
    private var mTTAdNative: TTAdNative? = null
    private var mVerticalCodeId = "YOUR_VERTICAL_CODE_ID"
    override fun onClick(view: View) {
    }
}
