/*
 * A Runnable that keeps a reference to the MainActivity passed in.
 */
package com.fendetra.autoclick

internal class PurchasesUpdatedRunnable(private val activity: MainActivity) : Runnable {
    override fun run() {
    }
}
