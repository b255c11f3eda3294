/*
 * Binds rows of latitude and longitude text input for InputNormalLatlngBean items through
 * BaseQuickAdapter, with a remove icon hidden on the first row. It uses the same per-bind scheme
 * as InputDufenmiaoLatlngAdapter: one new TextWatcher per bind writes typed text into the row's
 * bean, is attached only to the focused field, and is kept as a tag so the next bind can detach it
 * before the fields are refilled. Here the tag is stored on each EditText rather than on the row,
 * and removeBoundWatcher reads it back.
 */
package com.bratanix.snmapapp.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.InputNormalLatlngBean;

public class InputNormalLatlngAdapter extends BaseQuickAdapter<InputNormalLatlngBean, BaseViewHolder> {

    public InputNormalLatlngAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InputNormalLatlngBean inputNormalLatlngBean) {
        helper.setVisible(R.id.iv_remove_normal_latlng_item, getItemPosition(inputNormalLatlngBean) != 0);
        //经纬度输入框绑定
        EditText etInputNormalLatlngLat = helper.getView(R.id.et_input_normal_latlng_lat);
        EditText etInputNormalLatlngLng = helper.getView(R.id.et_input_normal_latlng_lng);
        // Detaching before setText keeps refilling a recycled row from writing the new item's text
        // into the previous bean.
        removeBoundWatcher(etInputNormalLatlngLat);
        removeBoundWatcher(etInputNormalLatlngLng);
        etInputNormalLatlngLat.setText(inputNormalLatlngBean.getInputLat());
        etInputNormalLatlngLng.setText(inputNormalLatlngBean.getInputLng());
        //文本变化监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input;
                // Focus picks the target field; with neither field focused, the edit is not saved.
                if (etInputNormalLatlngLat.hasFocus()) {
                    input = etInputNormalLatlngLat.getText().toString().trim();
                    inputNormalLatlngBean.setInputLat(input);
                } else if (etInputNormalLatlngLng.hasFocus()) {
                    input = etInputNormalLatlngLng.getText().toString().trim();
                    inputNormalLatlngBean.setInputLng(input);
                }
            }
        };
        //焦点变化监听
        View.OnFocusChangeListener onFocusChangeListener = (view, hasFocus) -> {
            if (view instanceof EditText) {
                if (hasFocus) {
                    ((EditText) view).addTextChangedListener(textWatcher);
                } else {
                    ((EditText) view).removeTextChangedListener(textWatcher);
                }
            }
        };
        // Replaces the previous bind's focus listener so focus changes attach only this bind's
        // watcher.
        etInputNormalLatlngLat.setOnFocusChangeListener(onFocusChangeListener);
        etInputNormalLatlngLng.setOnFocusChangeListener(onFocusChangeListener);
        // Both fields store the watcher under the same key, so removeBoundWatcher finds it on
        // whichever field held it.
        etInputNormalLatlngLat.setTag(R.id.et_input_normal_latlng_lat, textWatcher);
        etInputNormalLatlngLng.setTag(R.id.et_input_normal_latlng_lat, textWatcher);
        // Covers a field that stayed focused through the rebind, where the focus listener doesn't
        // fire.
        if (etInputNormalLatlngLat.hasFocus()) {
            etInputNormalLatlngLat.addTextChangedListener(textWatcher);
        } else if (etInputNormalLatlngLng.hasFocus()) {
            etInputNormalLatlngLng.addTextChangedListener(textWatcher);
        }

    }

    /**
     * Detaches the watcher saved on this EditText by the previous bind; a field bound for the
     * first time has no tag and is left unchanged.
     */
    private static void removeBoundWatcher(EditText editText) {
        Object old = editText.getTag(R.id.et_input_normal_latlng_lat);
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
    }
}
