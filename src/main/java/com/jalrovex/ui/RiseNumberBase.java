/*
 * Fluent setup for an animated number view: set number, duration, end callback, then start.
 */
package com.jalrovex.ui;

public interface RiseNumberBase {

    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();

}
