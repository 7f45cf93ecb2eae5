/*
 * Process-wide static boolean, read by getRunning and written by setRunning.
 */
package com.melrino.tools.autoclickerfree;

public final class RunState {

   
    private static boolean running = false;
    public static final boolean getRunning() {
        return running;
    }

    public static final void setRunning(boolean x) {
        running = x;
    }

}
