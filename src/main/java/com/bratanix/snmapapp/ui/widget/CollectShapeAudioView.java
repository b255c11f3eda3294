/*
 * A compound view with no logic of its own: the constructor inflates collert_shape_audio_imag and
 * attaches its children directly to this RelativeLayout.
 */
package com.bratanix.snmapapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratanix.snmapapp.R;

/**
 * @Description: 收藏-形象(添加声音）
 */
public class CollectShapeAudioView extends RelativeLayout {
    public CollectShapeAudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.collert_shape_audio_imag, this, true);
    }
}
