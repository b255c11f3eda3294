/*
 * Shows each attribute field config as a row with its label, its type name and a third column,
 * which holds the unit for number fields, the option list for single- and multiple-choice fields,
 * and nothing for other types. The label is rendered as HTML so that a required field can carry a
 * red asterisk.
 */
package com.bratanix.snmapapp.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.common.AttributeFieldTypes;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

public class ShowTableAttributeItemAdapter extends BaseQuickAdapter<TableItemConfigBean, BaseViewHolder> {


    public ShowTableAttributeItemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TableItemConfigBean item) {

        /*获取属性的名称(label)和是否必填(isRequire)*/
        String labelName = item.label;
        String isRequire = item.isRequire;
        // Only the exact string "1" marks a field as required; null, empty or other values leave
        // the label plain.
        if (!TextUtils.isEmpty(isRequire) && isRequire.equals("1")) {
            labelName = labelName + "<font color=\"#ff0000\">*</font>";
        }
        TextView labelAndRequire = helper.getView(R.id.tv_show_table_item_label_and_is_require);
        labelAndRequire.setText(Html.fromHtml(labelName));
        /*获取属性的类型*/
        String fieldType = item.fieldType;
        /*设置属性类型名称*/
        helper.setText(R.id.tv_show_table_item_type_name, AttributeFieldTypes.getNameByFieldTypeKey(fieldType));

        /*判断单位或者选项*/
        String unitOrOptions = "";
        if (fieldType.equals(AttributeFieldTypes.FIELD_TYPE_数字.getFieldTypeKey())) {
            /*数字类型，获取单位，item.showUnit*/
            unitOrOptions = item.showUnit;
        } else if (fieldType.equals(AttributeFieldTypes.FIELD_TYPE_单选.getFieldTypeKey())
                || fieldType.equals(AttributeFieldTypes.FIELD_TYPE_多选.getFieldTypeKey())) {
            /*单选或者多选类型，获取选项*/
            String optionJsonString = item.optionJsonOrString;
            if (!TextUtils.isEmpty(optionJsonString)) {
                // Options are stored in one string separated by #~# and are shown one per line, so
                // "A#~#B#~#C" becomes A, B and C on three lines.
                String[] options = optionJsonString.split("#~#");
                StringBuilder sb = new StringBuilder();
                for (String option : options) {
                    sb.append(option);
                    sb.append("\n");
                }
                // Each option is followed by a newline, so this removes the one after the last
                // option.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.lastIndexOf("\n"));
                }
                unitOrOptions = sb.toString();
            }
        }
        helper.setText(R.id.tv_show_table_item_unit_or_options, unitOrOptions);
    }
}
