/*
 * Shows an on or off switch image on a view according to a boolean; views that are not ImageView
 * are left unchanged.
 */
package com.bratanix.gxsntrace.util;

import android.view.View;
import android.widget.ImageView;

import com.bratanix.gxsntrace.R;

public class SwitchUtil {

    public static void setSwitchStatus(View view, boolean status){
        if(view instanceof ImageView){
            ImageView imageView=(ImageView)view;
            if(status){
                imageView.setImageResource(R.drawable.switch_on);
            }else {
                imageView.setImageResource(R.drawable.switch_off);
            }
        }
    }
}
