/*
 * A TextView that acts as a drop-down selector: it shows the selected string with an arrow and
 * opens a ListPopupWindow anchored below itself when clicked. attachDataSource sets the list and
 * shows the first item. A tap on a popup row updates the text, closes the popup, and then calls
 * the selection listener. setSelectedIndex only changes the text and calls no listener.
 */
package com.bratanix.snmapapp.ui.widget.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratanix.snmapapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 下拉选择框：显示当前选中项的文字，点击后在下方弹出列表，选中后回调
 */
public class NiceSpinner extends AppCompatTextView {
    private List<String> mDataList = new ArrayList<>();
    /**
     * Created once in the constructor and anchored to this view, so it opens under the spinner.
     */
    private final ListPopupWindow mListPopupWindow;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Puts the arrow drawable at the right end of the text.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0);
        mListPopupWindow = new ListPopupWindow(context);
        mListPopupWindow.setAnchorView(this);
        // A modal popup consumes outside touches while it is open.
        mListPopupWindow.setModal(true);
        mListPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // The text is updated before the listener runs, so the listener sees the new selection
            // on screen.
            setSelectedIndex(position);
            mListPopupWindow.dismiss();
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(parent, view, position, id);
            }
        });
        setOnClickListener(v -> mListPopupWindow.show());
    }

    /**
     * 设置下拉列表数据，默认显示第一项
     */
    public void attachDataSource(List<String> dataList) {
        // The same list object backs both the adapter and setSelectedIndex.
        mDataList = dataList;
        mListPopupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dataList));
        // An empty list leaves the previous text in place.
        if (!dataList.isEmpty()) {
            setSelectedIndex(0);
        }
    }

    /**
     * 显示第 index 项，不回调选中监听
     */
    public void setSelectedIndex(int index) {
        // An index outside the list fails inside List.get.
        setText(mDataList.get(index));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }
}
