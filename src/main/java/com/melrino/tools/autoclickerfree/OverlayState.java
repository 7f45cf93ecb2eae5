/*
 * Holds one static boolean, shared across the process, behind a getter and setter.
 */
package com.melrino.tools.autoclickerfree;

public final class OverlayState {

  
    private static boolean shown = false;
    public static final boolean isShown() {
        return shown;
    }

    public static final void setShown(boolean x) {
        shown = x;
    }

}
