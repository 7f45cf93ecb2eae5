/*
 * Callback with one no-argument method, onRecordClick, for implementers to supply.
 */
package com.melrino.tools.autoclickerfree;

public interface OnRecordClickCallback {
    void onRecordClick();
}
