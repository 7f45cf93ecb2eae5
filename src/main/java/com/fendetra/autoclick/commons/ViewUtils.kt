/*
 * Temporarily disables a view by dimming it to half opacity and blocking clicks, then restores it
 * after delayTime ms.
 */
package com.fendetra.autoclick.commons

import android.os.Handler
import android.view.View

object ViewUtils {
    fun onDelayClick(v: View, delayTime: Long) {
        v.alpha = 0.5f
        v.isClickable = false
        v.isEnabled = false
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // looper thread such as the main thread.
        val handler = Handler()
        handler.postDelayed( {
            v.alpha = 1.0f
            v.isClickable = true
            v.isEnabled = true
        }, delayTime )
    }
}
