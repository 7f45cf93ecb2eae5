/*
 * Callback with one no-argument method, onWaveButtonClick, for implementers to supply.
 */
package com.melrino.tools.autoclickerfree;

public interface OnWaveButtonCallback {
    void onWaveButtonClick();
}
