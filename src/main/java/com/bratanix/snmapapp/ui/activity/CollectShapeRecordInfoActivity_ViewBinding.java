/*
 * Connects the shape-record screen's views to CollectShapeRecordInfoActivity's fields and sends
 * taps on six views to the activity's single onClick, passing the tapped view. The constructor
 * finds each view by id under a source view and casts it where the field needs a specific type.
 * Clickable views are also kept in private fields so unbind can strip their listeners. unbind
 * nulls every bound field, then removes the listeners, and may be called only once per binding.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.ui.widget.CollectShapeAudioView;

public class CollectShapeRecordInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and treats a null as already cleared.
     */
    private CollectShapeRecordInfoActivity target;

    /**
     * Each of these six holds a view whose click listener unbind must remove; they are used
     * nowhere else.
     */
    private View viewTvCurrentSelectShapeCategoryName;
    private View viewTvSureToSaveShapeRecordInfo;
    private View viewTvEditShapeCategoryConfig;
    private View viewTvAddNewShapeCategory;
    private View viewRvAudioButt;
    private View viewIvToolbarRight;

    public CollectShapeRecordInfoActivity_ViewBinding(CollectShapeRecordInfoActivity target) {
        // Uses the activity's decor view as the lookup root, so its content view must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    public CollectShapeRecordInfoActivity_ViewBinding(final CollectShapeRecordInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mLlTableContainerInfo = Utils.findRequiredViewAsType(source, R.id.ll_table_container_info, "field 'mLlTableContainerInfo'", LinearLayout.class);
        target.mRvPhotoList = Utils.findRequiredViewAsType(source, R.id.rv_photo_list, "field 'mRvPhotoList'", RecyclerView.class);
        target.mRvVideoListToShow = Utils.findRequiredViewAsType(source, R.id.rv_video_list_to_show, "field 'mRvVideoListToShow'", RecyclerView.class);
        target.mLlActivityParentLayout = Utils.findRequiredViewAsType(source, R.id.ll_activity_parent_layout, "field 'mLlActivityParentLayout'", LinearLayout.class);
        target.mEtInputShapeRecordName = Utils.findRequiredViewAsType(source, R.id.et_input_shape_record_name, "field 'mEtInputShapeRecordName'", EditText.class);
        // The error text names both the field and the method because this one lookup feeds both.
        view = Utils.findRequiredView(source, R.id.tv_current_select_shape_category_name, "field 'mTvCurrentSelectShapeCategoryName' and method 'onClick'");
        target.mTvCurrentSelectShapeCategoryName = Utils.castView(view, R.id.tv_current_select_shape_category_name, "field 'mTvCurrentSelectShapeCategoryName'", TextView.class);
        viewTvCurrentSelectShapeCategoryName = view;
        // Every listener in this class forwards to the same onClick, so the activity must tell the
        // views apart by their ids.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEtInputShapeRecordRemark = Utils.findRequiredViewAsType(source, R.id.et_input_shape_record_remark, "field 'mEtInputShapeRecordRemark'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sure_to_save_shape_record_info, "field 'mTvSureToSaveShapeRecordInfo' and method 'onClick'");
        target.mTvSureToSaveShapeRecordInfo = Utils.castView(view, R.id.tv_sure_to_save_shape_record_info, "field 'mTvSureToSaveShapeRecordInfo'", TextView.class);
        viewTvSureToSaveShapeRecordInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The id tv_edit_shape_category_config fills the field mTvEditMapElementTypeConfig, whose
        // name does not match the id; trace this view by its id.
        view = Utils.findRequiredView(source, R.id.tv_edit_shape_category_config, "field 'mTvEditMapElementTypeConfig' and method 'onClick'");
        target.mTvEditMapElementTypeConfig = Utils.castView(view, R.id.tv_edit_shape_category_config, "field 'mTvEditMapElementTypeConfig'", TextView.class);
        viewTvEditShapeCategoryConfig = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_new_shape_category, "field 'mTvAddNewShapeCategory' and method 'onClick'");
        target.mTvAddNewShapeCategory = Utils.castView(view, R.id.tv_add_new_shape_category, "field 'mTvAddNewShapeCategory'", TextView.class);
        viewTvAddNewShapeCategory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvCurrentShapeGeometryInfo = Utils.findRequiredViewAsType(source, R.id.tv_current_shape_geometry_info, "field 'mTvCurrentShapeGeometryInfo'", TextView.class);
        // rv_audio_list_to_show fills rvAudioListRecycView, which breaks from the m-prefixed
        // naming of the other fields.
        target.rvAudioListRecycView = Utils.findRequiredViewAsType(source, R.id.rv_audio_list_to_show, "field 'rvAudioListRecycView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rv_audio_butt, "field 'rvAudioButt' and method 'onClick'");
        // The cast requires the layout to declare a CollectShapeAudioView at rv_audio_butt; any
        // other class makes binding fail.
        target.rvAudioButt = Utils.castView(view, R.id.rv_audio_butt, "field 'rvAudioButt'", CollectShapeAudioView.class);
        viewRvAudioButt = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mIvTagExampleForPoint = Utils.findRequiredViewAsType(source, R.id.iv_tag_example_for_point, "field 'mIvTagExampleForPoint'", ImageView.class);
        // No type cast is applied to these two, so any view class in the layout is accepted.
        target.mViewTagExampleForLine = Utils.findRequiredView(source, R.id.view_tag_example_for_line, "field 'mViewTagExampleForLine'");
        target.mViewTagExampleForPolygon = Utils.findRequiredView(source, R.id.view_tag_example_for_polygon, "field 'mViewTagExampleForPolygon'");
        // iv_toolbar_right gets a click listener but no field; viewIvToolbarRight is the only
        // reference kept to it.
        view = Utils.findRequiredView(source, R.id.iv_toolbar_right, "method 'onClick'");
        viewIvToolbarRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CollectShapeRecordInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the rest makes a repeated unbind fail at the check above instead
        // of clearing twice.
        this.target = null;

        // Fields are nulled so the activity no longer holds its views after unbinding.
        target.mLlTableContainerInfo = null;
        target.mRvPhotoList = null;
        target.mRvVideoListToShow = null;
        target.mLlActivityParentLayout = null;
        target.mEtInputShapeRecordName = null;
        target.mTvCurrentSelectShapeCategoryName = null;
        target.mEtInputShapeRecordRemark = null;
        target.mTvSureToSaveShapeRecordInfo = null;
        target.mTvEditMapElementTypeConfig = null;
        target.mTvAddNewShapeCategory = null;
        target.mTvCurrentShapeGeometryInfo = null;
        target.rvAudioListRecycView = null;
        target.rvAudioButt = null;
        target.mIvTagExampleForPoint = null;
        target.mViewTagExampleForLine = null;
        target.mViewTagExampleForPolygon = null;

        // Removing the listeners stops the views from referencing the listener objects, which hold
        // the activity.
        viewTvCurrentSelectShapeCategoryName.setOnClickListener(null);
        viewTvCurrentSelectShapeCategoryName = null;
        viewTvSureToSaveShapeRecordInfo.setOnClickListener(null);
        viewTvSureToSaveShapeRecordInfo = null;
        viewTvEditShapeCategoryConfig.setOnClickListener(null);
        viewTvEditShapeCategoryConfig = null;
        viewTvAddNewShapeCategory.setOnClickListener(null);
        viewTvAddNewShapeCategory = null;
        viewRvAudioButt.setOnClickListener(null);
        viewRvAudioButt = null;
        viewIvToolbarRight.setOnClickListener(null);
        viewIvToolbarRight = null;
    }
}
