package com.contrarywind.adapter;

/**
 * Stand-in for the Android-PickerView wheel library: only the members this app calls.
 * The items a WheelView shows.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
