/*
 * Builds one row of a configurable table form from a TableItemConfigBean. Each row has a label, a
 * separator line and a value area whose concrete view each subclass inflates. The constructor asks
 * the subclass for its view, stretches it to full width, finds the shared label, separator and
 * value container by id, styles the label from the config and sets the initial visibility.
 * Subclasses exchange the item value as a String through setValue and getValue, and label taps go
 * out through the registered OnItemRenderDataCallback. Editability and highlighting only restyle
 * the shared views, so subclasses override setItemRenderCanEdit to also enable or disable their
 * own input.
 */
package com.bratanix.tablebuildtool.ui.table.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.bratanix.tablebuildtool.R;
import com.bratanix.tablebuildtool.db.model.TableItemConfigBean;
import com.bratanix.tablebuildtool.ui.table.OnItemRenderDataCallback;
import com.bratanix.tablebuildtool.utils.TbtAppUtils;
import com.bratanix.tablebuildtool.utils.TbtSizeUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表格各个渲染子项Base View
 */
public abstract class BaseItemRender extends LinearLayout {
    /**
     * Separator placed between option values when a set of options is carried in one String.
     */
    public static final String SPLIT_WORD_FOR_STRING_OPTION = "#~#"; // 选项是String时，中间分隔符

    protected Context mContext;
    protected TextView mTvLabel;
    /**
     * These three views are optional: a subclass layout without the matching id leaves them null,
     * and each method here that touches them checks for null first.
     */
    protected View mViewVerticalSeparateLine; // Label后的竖线
    protected ViewGroup mVgValueContainerParentLayout; // 值 所在父布局的父布局
    protected TableItemConfigBean mTableItemConfigBean;
    protected OnItemRenderDataCallback mOnItemRenderDataCallback;

    // 禁用Emoji表情Filter
    protected static final InputFilter INPUT_FILTER_NO_EMOJI = new InputFilter() {
        // Ranges of surrogate pairs and symbol characters treated as emoji. The pattern is
        // compiled once and shared by every render because the filter is static.
        Pattern emoji =
                Pattern.compile(
                        "[\\ud83c\\udc00-\\ud83c\\udfff]|[" + "\\ud83d\\udc00-\\ud83d\\udfff]|[" + "\\u2600-\\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            // The whole inserted chunk is scanned, so a paste with one emoji anywhere in it is
            // rejected as a unit, not just the emoji.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                // Uses the application context because this static filter holds no reference to
                // any particular render or activity.
                Toast.makeText(TbtAppUtils.getApplicationByReflect(), "不支持输入表情", Toast.LENGTH_SHORT).show();
                // Under the InputFilter contract, returning "" replaces the insertion with
                // nothing, while returning null below keeps the input unchanged.
                return "";
            }
            return null;
        }
    };

    protected Gson mGson = new Gson();

    public BaseItemRender(Context context, final TableItemConfigBean bi) {
        super(context);
        mContext = context;
        mTableItemConfigBean = bi;

        // initRenderViewAndData runs while this constructor is still executing, before any
        // subclass field initializers. A subclass field with an initializer is reset after this
        // returns, so the views a subclass finds must be stored in fields without one.
        View view = initRenderViewAndData();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view inflated with a null parent has no layout params, so a fresh LinearLayout set
        // with match-parent width and wrap-content height is created; otherwise only the width is
        // forced.
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(lp);

        // Must follow inflation, because it looks the shared views up inside the returned view.
        initCommonViewAndInitLabel(view);

        setTag(bi.field);

        addView(view);

        //显示/隐藏 当前项
        String isVisible = mTableItemConfigBean.isVisible;
        // Only the exact string "0" hides the row; null, empty or any other value shows it.
        if (TextUtils.isEmpty(isVisible) || !isVisible.equals("0")) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setOnItemRenderDataCallback(OnItemRenderDataCallback onItemRenderDataCallback) {
        mOnItemRenderDataCallback = onItemRenderDataCallback;
    }

    // 获取该渲染子项config
    public TableItemConfigBean getTableItemConfigBean() {
        return mTableItemConfigBean;
    }

    /**
     * Lets the form show or hide the row later, regardless of the isVisible setting applied at
     * construction.
     */
    public void showOrHideCurrentItemRender(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    // 初始化渲染子项必须的通用View控件
    private void initCommonViewAndInitLabel(View view) {
        if (view == null) return;
        mTvLabel = view.findViewById(R.id.tv_render_label);
        mViewVerticalSeparateLine = view.findViewById(R.id.tv_render_vertical_separate_line);
        mVgValueContainerParentLayout = view.findViewById(R.id.vg_value_container_parent_layout);
        // Without a label view the label text and tip listener are skipped, but the separator and
        // container lookups above still take effect.
        if (mTvLabel == null) return;

        String labelShow = mTableItemConfigBean.label;

        SpannableString ss = null;

        // 如果必填 label显示*号+红色
        String isRequire = mTableItemConfigBean.isRequire;
        // Only "1" marks the item as required. Example: the label "Name" becomes "Name*", and the
        // span covers index 4 to 5, so only the asterisk turns red.
        if (!TextUtils.isEmpty(isRequire) && isRequire.equals("1")) {
            labelShow += "*";
            ss = new SpannableString(labelShow);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), ss.length() - 1,
                    ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (ss != null) {
            mTvLabel.setText(ss);
        } else {
            mTvLabel.setText(labelShow);
        }

        // 如果配置 fieldExplanation，则要给Label增加下划线，点击回调显示提示
        String fieldExplanation = mTableItemConfigBean.fieldExplanation;
        if (!TextUtils.isEmpty(fieldExplanation)) {
            // Adds the underline flag while keeping the paint's existing flags.
            mTvLabel.getPaint().setFlags(mTvLabel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The callback field is read at tap time, so a callback registered after construction
            // still receives the tip request together with the label view and explanation text.
            mTvLabel.setOnClickListener(v -> {
                if (mOnItemRenderDataCallback != null) {
                    mOnItemRenderDataCallback.onClickLabelToShowTip(mTableItemConfigBean, mTvLabel,
                            fieldExplanation);
                }
            });
        }
    }

    /**
     * Editable rows get a 0.5dp gray separator and a transparent value area. Read-only rows get a
     * thicker 1dp green separator and a light gray value area.
     */
    public void setItemRenderCanEdit(boolean editable) {
        if (editable) {
            if (mViewVerticalSeparateLine != null) {
                ViewGroup.LayoutParams lp = mViewVerticalSeparateLine.getLayoutParams();
                lp.width = TbtSizeUtils.dp2px(0.5f);
                mViewVerticalSeparateLine.setLayoutParams(lp);
                mViewVerticalSeparateLine.setBackgroundColor(getResources().getColor(R.color.item_render_separate_line_color_gray));
            }
            if (mVgValueContainerParentLayout != null) {
                mVgValueContainerParentLayout.setBackgroundColor(getResources().getColor(R.color.item_render_bg_color_transparent));
            }
        } else {
            if (mViewVerticalSeparateLine != null) {
                ViewGroup.LayoutParams lp = mViewVerticalSeparateLine.getLayoutParams();
                lp.width = TbtSizeUtils.dp2px(1f);
                mViewVerticalSeparateLine.setLayoutParams(lp);
                mViewVerticalSeparateLine.setBackgroundColor(getResources().getColor(R.color.item_render_separate_line_color_green));
            }
            if (mVgValueContainerParentLayout != null) {
                mVgValueContainerParentLayout.setBackgroundColor(getResources().getColor(R.color.item_render_bg_color_shallow_gray));
            }
        }
    }

    /**
     * Paired with resetLabelBg, which restores the normal label background.
     */
    public void highLightLabelBgAndTextColor() {
        if (mTvLabel != null) {
            mTvLabel.setBackgroundColor(getResources().getColor(R.color.item_render_label_bg_highlight));
        }
    }

    public void resetLabelBg() {
        if (mTvLabel != null) {
            mTvLabel.setBackgroundColor(getResources().getColor(R.color.item_render_label_bg_normal));
        }
    }

    // 设置渲染子项内容，构造中会在需要赋值的地方自动调用
    public abstract void setValue(String value);

    // 获取渲染子项内容
    public abstract String getValue();

    // 给渲染子项初始化 UI
    protected abstract View initRenderViewAndData();

    // 设置当前控件右侧Icon
    protected void setRightIcon(TextView textView, int iconResId) {
        // Bounds are set to the drawable's own size. The icon goes on the right, and any left, top
        // or bottom compound drawable on the view is cleared.
        Drawable drawable = ContextCompat.getDrawable(mContext, iconResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * 设置当前控件右侧Icon
     *
     * @param textView EditText
     * @param bitmap   通过Bitmap转换
     */
    protected void setRightIcon(TextView textView, Bitmap bitmap) {
        // Wraps the bitmap with this view's resources so it is sized for the screen density.
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

}
