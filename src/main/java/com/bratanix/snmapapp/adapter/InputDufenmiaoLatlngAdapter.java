/*
 * Binds rows of coordinate input for InputDufenmiaoLatlngBean items through BaseQuickAdapter, each
 * row holding six EditText fields, three for latitude and three for longitude, plus a remove icon
 * hidden on the first row. On each bind one new TextWatcher writes typed text back into that row's
 * bean. A shared focus listener keeps it attached only to the focused field, and it is stored as a
 * tag on the row view so the next bind of the recycled row can detach it. The old watcher is
 * removed before setText refills the fields, so refilling can't write the new item's values into
 * the previous bean.
 */
package com.bratanix.snmapapp.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.normalbean.InputDufenmiaoLatlngBean;

public class InputDufenmiaoLatlngAdapter extends BaseQuickAdapter<InputDufenmiaoLatlngBean, BaseViewHolder> {

    public InputDufenmiaoLatlngAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InputDufenmiaoLatlngBean inputNormalLatlngBean) {
        // getItemPosition finds the bean's index in the data list; only index 0 hides the remove
        // icon.
        helper.setVisible(R.id.iv_remove_dufenmiao_latlng_item, getItemPosition(inputNormalLatlngBean) != 0);
        //经纬度输入框绑定
        EditText etInputDufenmiaoLatDu = helper.getView(R.id.et_input_dufenmiao_latlng_lat_du);
        EditText etInputDufenmiaoLatFen = helper.getView(R.id.et_input_dufenmiao_latlng_lat_fen);
        EditText etInputDufenmiaoLatMiao = helper.getView(R.id.et_input_dufenmiao_latlng_lat_miao);
        EditText etInputDufenmiaoLngDu = helper.getView(R.id.et_input_dufenmiao_latlng_lng_du);
        EditText etInputDufenmiaoLngFen = helper.getView(R.id.et_input_dufenmiao_latlng_lng_fen);
        EditText etInputDufenmiaoLngMiao = helper.getView(R.id.et_input_dufenmiao_latlng_lng_miao);
        // The view id is used only as a tag key; the value is the watcher left by this row's
        // previous bind, or null on a first bind.
        Object oldWatcher = helper.itemView.getTag(R.id.et_input_dufenmiao_latlng_lat_du);
        // Removed from all six fields because the previous focus could have been on any of them;
        // removing a watcher a field doesn't hold has no effect.
        if (oldWatcher instanceof TextWatcher) {
            etInputDufenmiaoLatDu.removeTextChangedListener((TextWatcher) oldWatcher);
            etInputDufenmiaoLatFen.removeTextChangedListener((TextWatcher) oldWatcher);
            etInputDufenmiaoLatMiao.removeTextChangedListener((TextWatcher) oldWatcher);
            etInputDufenmiaoLngDu.removeTextChangedListener((TextWatcher) oldWatcher);
            etInputDufenmiaoLngFen.removeTextChangedListener((TextWatcher) oldWatcher);
            etInputDufenmiaoLngMiao.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // Filled while no watcher from this bind is attached, so these setText calls write nothing
        // back.
        etInputDufenmiaoLatDu.setText(inputNormalLatlngBean.getInputLatDu());
        etInputDufenmiaoLatFen.setText(inputNormalLatlngBean.getInputLatFen());
        etInputDufenmiaoLatMiao.setText(inputNormalLatlngBean.getInputLatMiao());
        etInputDufenmiaoLngDu.setText(inputNormalLatlngBean.getInputLngDu());
        etInputDufenmiaoLngFen.setText(inputNormalLatlngBean.getInputLngFen());
        etInputDufenmiaoLngMiao.setText(inputNormalLatlngBean.getInputLngMiao());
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
                // The target bean field is chosen by which EditText has focus, not by the editable
                // passed in; e.g. typing "30 " into the focused LngMiao field stores "30" through
                // setInputLngMiao. If none of the six has focus, nothing is stored.
                String input = "";
                if (etInputDufenmiaoLatDu.hasFocus()) {
                    input = etInputDufenmiaoLatDu.getText().toString().trim();
                    inputNormalLatlngBean.setInputLatDu(input);
                } else if (etInputDufenmiaoLatFen.hasFocus()) {
                    input = etInputDufenmiaoLatFen.getText().toString().trim();
                    inputNormalLatlngBean.setInputLatFen(input);
                } else if (etInputDufenmiaoLatMiao.hasFocus()) {
                    input = etInputDufenmiaoLatMiao.getText().toString().trim();
                    inputNormalLatlngBean.setInputLatMiao(input);
                } else if (etInputDufenmiaoLngDu.hasFocus()) {
                    input = etInputDufenmiaoLngDu.getText().toString().trim();
                    inputNormalLatlngBean.setInputLngDu(input);
                } else if (etInputDufenmiaoLngFen.hasFocus()) {
                    input = etInputDufenmiaoLngFen.getText().toString().trim();
                    inputNormalLatlngBean.setInputLngFen(input);
                } else if (etInputDufenmiaoLngMiao.hasFocus()) {
                    input = etInputDufenmiaoLngMiao.getText().toString().trim();
                    inputNormalLatlngBean.setInputLngMiao(input);
                }
            }
        };
        // Saved on the row so the next convert for this holder can detach it before refilling.
        helper.itemView.setTag(R.id.et_input_dufenmiao_latlng_lat_du, textWatcher);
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
        // Each call replaces the focus listener from the previous bind, which would otherwise
        // attach the old watcher.
        etInputDufenmiaoLatDu.setOnFocusChangeListener(onFocusChangeListener);
        etInputDufenmiaoLatFen.setOnFocusChangeListener(onFocusChangeListener);
        etInputDufenmiaoLatMiao.setOnFocusChangeListener(onFocusChangeListener);
        etInputDufenmiaoLngDu.setOnFocusChangeListener(onFocusChangeListener);
        etInputDufenmiaoLngFen.setOnFocusChangeListener(onFocusChangeListener);
        etInputDufenmiaoLngMiao.setOnFocusChangeListener(onFocusChangeListener);
        // A field that stayed focused through the rebind gets no focus event, so the watcher is
        // attached here. The identity check confirms the focused view is one of the six fields
        // just given this listener, which also makes the EditText cast hold.
        View focused = helper.itemView.findFocus();
        if (focused != null && focused.getOnFocusChangeListener() == onFocusChangeListener) {
            ((EditText) focused).addTextChangedListener(textWatcher);
        }

    }
}
