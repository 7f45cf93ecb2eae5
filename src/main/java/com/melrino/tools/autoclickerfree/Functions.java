/*
 * Generic callback whose get returns a value of type parameter R.
 */
package com.melrino.tools.autoclickerfree;

public interface Functions<R> {
    R get();
}
