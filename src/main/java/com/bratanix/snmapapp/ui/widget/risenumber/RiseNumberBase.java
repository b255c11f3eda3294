/*
 * Declares a chainable contract: the withNumber overloads and setDuration return a
 * RiseNumberTextView, while setOnEnd takes an EndListener and start returns nothing.
 */
package com.bratanix.snmapapp.ui.widget.risenumber;

public interface RiseNumberBase {
    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(float number, boolean flag);

    RiseNumberTextView withNumber(int number);

    RiseNumberTextView withNumber(int duration, int number);

    RiseNumberTextView setDuration(long duration);

    void setOnEnd(RiseNumberTextView.EndListener callback);

    void start();
}
