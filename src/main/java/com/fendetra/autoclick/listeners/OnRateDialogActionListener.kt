/*
 * Declares one callback, onExit, for an implementer to handle an exit action.
 */
package com.fendetra.autoclick.listeners

//弹出dialog，然后用户选择条据，然后点击后有些action
interface OnRateDialogActionListener {
    fun onExit()
}
