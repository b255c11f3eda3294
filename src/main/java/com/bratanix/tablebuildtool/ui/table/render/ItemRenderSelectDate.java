/*
 * Renders a date or date-time field as a tappable TextView. The field type picks a
 * SimpleDateFormat pattern and six flags, which a tap passes to the render callback together with
 * the config; the chosen text comes back through setValue. The class extends ItemRenderTextShow
 * but overrides building, setting and reading, so the parent's own view is never created or used.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ItemRenderSelectDate extends ItemRenderTextShow {

    private TextView mTvRenderValueClickToSelectDate;

    public ItemRenderSelectDate(Context context, TableItemConfigBean tableItemConfigBean) {
        super(context, tableItemConfigBean);
    }

    @Override
    protected View initRenderViewAndData() {
        View view = View.inflate(mContext, R.layout.layout_item_render_select_date, null);

        mTvRenderValueClickToSelectDate = view.findViewById(R.id.tv_render_value_click_to_select_date);

        SimpleDateFormat dateFormat;
        boolean[] timeType;

        String fieldType = mTableItemConfigBean.fieldType;
        // The count of leading true flags follows the pattern: one for yyyy, two for yyyy-MM,
        // three for yyyy-MM-dd and all six with the time; unknown types get the yyyy setup.
        switch (fieldType) {
            case "ITEM_TYPE_SELECT_DATE_YYYY":
                dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                timeType = new boolean[]{true, false, false, false, false, false};
                break;
            case "SELECT_DATE_YYYY_MM":
                dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                timeType = new boolean[]{true, true, false, false, false, false};
                break;
            case "SELECT_DATE_YYYY_MM_DD":
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                timeType = new boolean[]{true, true, true, false, false, false};
                break;
            case "SELECT_TIME_YYYY_MM_DD_HH_MM_SS":
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                timeType = new boolean[]{true, true, true, true, true, true};
                break;
            default:
                dateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                timeType = new boolean[]{true, false, false, false, false, false};
                break;
        }

        String defaultValue = mTableItemConfigBean.defaultValue;
        // Applied before the listener is set; the default text is shown as given and not checked
        // against the pattern.
        if (!TextUtils.isEmpty(defaultValue)) {
            setValue(defaultValue);
        }

        // The format and flags are fixed per renderer here, so every tap reuses the same objects.
        final SimpleDateFormat finalDateFormat = dateFormat;
        final boolean[] finalTimeType = timeType;
        mTvRenderValueClickToSelectDate.setOnClickListener(v -> {
            if (mOnItemRenderDataCallback != null) {
                mOnItemRenderDataCallback.onClickToSelectDate(mTableItemConfigBean, finalDateFormat, finalTimeType);
            }
        });

        return view;
    }

    @Override
    public void setValue(String value) {
        mTvRenderValueClickToSelectDate.setText(value);
    }

    @Override
    public String getValue() {
        String value = mTvRenderValueClickToSelectDate.getText().toString().trim();
        // Blank or whitespace-only text reads as null, unlike the parent, which returns the empty
        // string.
        return TextUtils.isEmpty(value) ? null : value;
    }

    @Override
    public void setItemRenderCanEdit(boolean isCanEdit) {
        // ItemRenderTextShow does not override this, so the call reaches BaseItemRender before the
        // view is enabled or disabled.
        super.setItemRenderCanEdit(isCanEdit);
        mTvRenderValueClickToSelectDate.setEnabled(isCanEdit);
    }

}
