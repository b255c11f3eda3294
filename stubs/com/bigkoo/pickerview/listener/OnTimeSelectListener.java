package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for the Android-PickerView library: only the members this app calls.
 * Gets the picked date when the time picker is confirmed (v: the confirm button).
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
