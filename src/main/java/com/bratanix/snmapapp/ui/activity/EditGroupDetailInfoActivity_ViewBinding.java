/*
 * Wires the views of EditGroupDetailInfoActivity's layout into the activity's fields, sends taps
 * on five of them to the activity's single onClick method, and undoes all of this in unbind. The
 * constructor looks up each view under the given root, casts it to the declared widget type and
 * assigns it to the target. It also keeps the five clickable views in fields of this class so that
 * unbind can detach their listeners. unbind works once per instance; a second call throws, and
 * after the first the target's view fields are null.
 */
package com.bratanix.snmapapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratanix.snmapapp.R;
import com.kyleduo.switchbutton.SwitchButton;

public class EditGroupDetailInfoActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bindings; the constructor sets it and unbind clears it, and
     * unbind treats null here as a sign it has already run.
     */
    private EditGroupDetailInfoActivity target;

    /**
     * Views that were given click listeners, kept so unbind can remove each listener; the other
     * bound views get no listener and need no such field.
     */
    private View view2131296732;
    private View view2131296740;
    private View view2131296743;
    private View view2131296745;
    private View view2131297585;

    /**
     * Binds against the decor view of the activity's window, so every looked-up view must already
     * be in that window; a missing one makes the lookup throw.
     */
    public EditGroupDetailInfoActivity_ViewBinding(EditGroupDetailInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because each anonymous listener below captures it and calls target.onClick
     * with the tapped view, so the activity tells the five clickable views apart by their id.
     */
    public EditGroupDetailInfoActivity_ViewBinding(final EditGroupDetailInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws IllegalStateException if the id is absent or the view is
        // not of the given class, and the quoted text names the field in that message, so a layout
        // change that drops or retypes any of these views fails here at bind time rather than
        // later as a null field.
        target.mTvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'", TextView.class);
        target.mEtGroupInputName = Utils.findRequiredViewAsType(source, R.id.et_group_input_name, "field 'mEtGroupInputName'", EditText.class);
        target.mSwitchGroupOpenOrCloseShareDataBetweenPartner = Utils.findRequiredViewAsType(source, R.id.switch_group_open_or_close_share_data_between_partner, "field 'mSwitchGroupOpenOrCloseShareDataBetweenPartner'", SwitchButton.class);
        target.mRgGroupSelectTaskMapAreaType = Utils.findRequiredViewAsType(source, R.id.rg_group_select_task_map_area_type, "field 'mRgGroupSelectTaskMapAreaType'", RadioGroup.class);
        target.mRvGroupShowHasSelectTaskAreaView = Utils.findRequiredViewAsType(source, R.id.rv_group_show_has_select_task_area_view, "field 'mRvGroupShowHasSelectTaskAreaView'", RecyclerView.class);
        target.mRvGroupShowHasSelectUserCustomMapLayer = Utils.findRequiredViewAsType(source, R.id.rv_group_show_has_select_user_custom_map_layer, "field 'mRvGroupShowHasSelectUserCustomMapLayer'", RecyclerView.class);
        // A view that has both a field and a click handler is looked up once as a plain View and
        // then cast for the field, so the same instance gets the listener and is saved for unbind.
        view = Utils.findRequiredView(source, R.id.tv_group_save_current_group_detail_info, "field 'mTvGroupSaveCurrentGroupDetailInfo' and method 'onClick'");
        target.mTvGroupSaveCurrentGroupDetailInfo = Utils.castView(view, R.id.tv_group_save_current_group_detail_info, "field 'mTvGroupSaveCurrentGroupDetailInfo'", TextView.class);
        view2131297585 = view;
        // DebouncingOnClickListener collapses rapid repeated taps, so a quick double tap does not
        // call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_group_click_to_edit_select_current_category, "field 'mTvGroupClickToEditSelectCurrentCategory' and method 'onClick'");
        target.mTvGroupClickToEditSelectCurrentCategory = Utils.castView(view, R.id.tv_group_click_to_edit_select_current_category, "field 'mTvGroupClickToEditSelectCurrentCategory'", TextView.class);
        view2131296743 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_group_add_new_task_map_area, "field 'mTvGroupAddNewTaskMapArea' and method 'onClick'");
        target.mTvGroupAddNewTaskMapArea = Utils.castView(view, R.id.tv_group_add_new_task_map_area, "field 'mTvGroupAddNewTaskMapArea'", TextView.class);
        view2131296740 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_group_add_user_custom_map_layer, "field 'mTvGroupAddUserCustomMapLayer' and method 'onClick'");
        target.mTvGroupAddUserCustomMapLayer = Utils.castView(view, R.id.tv_group_add_user_custom_map_layer, "field 'mTvGroupAddUserCustomMapLayer'", TextView.class);
        view2131296745 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These remaining views have no handler, so no reference to them is saved here.
        target.mRbGroupTaskAreaTypeOfficialNationalMap = Utils.findRequiredViewAsType(source, R.id.rb_group_task_area_type_official_national_map, "field 'mRbGroupTaskAreaTypeOfficialNationalMap'", RadioButton.class);
        target.mRbGroupTaskAreaTypeCustomMap = Utils.findRequiredViewAsType(source, R.id.rb_group_task_area_type_custom_map, "field 'mRbGroupTaskAreaTypeCustomMap'", RadioButton.class);
        target.mRlSetShareDataConfigParentLayout = Utils.findRequiredViewAsType(source, R.id.rl_set_share_data_config_parent_layout, "field 'mRlSetShareDataConfigParentLayout'", RelativeLayout.class);
        target.mTvShowIsPartnerSeeOthersDataTip = Utils.findRequiredViewAsType(source, R.id.tv_show_is_partner_see_others_data_tip, "field 'mTvShowIsPartnerSeeOthersDataTip'", TextView.class);
        target.mRvShowTreeCategoryListView = Utils.findRequiredViewAsType(source, R.id.rv_show_tree_category_list_view, "field 'mRvShowTreeCategoryListView'", RecyclerView.class);
        target.mTvDefaultNoTreeCategoryListData = Utils.findRequiredViewAsType(source, R.id.tv_default_no_tree_category_list_data, "field 'mTvDefaultNoTreeCategoryListData'", TextView.class);
        target.mTvDefaultNoSelectTaskAreaListData = Utils.findRequiredViewAsType(source, R.id.tv_default_no_select_task_area_list_data, "field 'mTvDefaultNoSelectTaskAreaListData'", TextView.class);
        target.mTvDefaultNoSelectUserCustomMapListData = Utils.findRequiredViewAsType(source, R.id.tv_default_no_select_user_custom_map_list_data, "field 'mTvDefaultNoSelectUserCustomMapListData'", TextView.class);
        // Last of the five clickable views; it also goes to onClick, which has to handle this id
        // alongside the other four.
        view = Utils.findRequiredView(source, R.id.tv_select_all_or_no_category_list, "field 'mTvSelectAllOrNoCategoryList' and method 'onClick'");
        target.mTvSelectAllOrNoCategoryList = Utils.castView(view, R.id.tv_select_all_or_no_category_list, "field 'mTvSelectAllOrNoCategoryList'", TextView.class);
        view2131296732 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copying to a local before clearing the field lets the rest of the method still reach the
        // activity, while a second call finds null and throws.
        EditGroupDetailInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field assigned in the constructor so the activity stops referencing the view
        // tree; this list must match the constructor's assignments, or a view will stay reachable
        // through a field.
        target.mTvToolbarTitle = null;
        target.mEtGroupInputName = null;
        target.mSwitchGroupOpenOrCloseShareDataBetweenPartner = null;
        target.mRgGroupSelectTaskMapAreaType = null;
        target.mRvGroupShowHasSelectTaskAreaView = null;
        target.mRvGroupShowHasSelectUserCustomMapLayer = null;
        target.mTvGroupSaveCurrentGroupDetailInfo = null;
        target.mTvGroupClickToEditSelectCurrentCategory = null;
        target.mTvGroupAddNewTaskMapArea = null;
        target.mTvGroupAddUserCustomMapLayer = null;
        target.mRbGroupTaskAreaTypeOfficialNationalMap = null;
        target.mRbGroupTaskAreaTypeCustomMap = null;
        target.mRlSetShareDataConfigParentLayout = null;
        target.mTvShowIsPartnerSeeOthersDataTip = null;
        target.mRvShowTreeCategoryListView = null;
        target.mTvDefaultNoTreeCategoryListData = null;
        target.mTvDefaultNoSelectTaskAreaListData = null;
        target.mTvDefaultNoSelectUserCustomMapListData = null;
        target.mTvSelectAllOrNoCategoryList = null;

        // Removing each listener releases the anonymous listener objects, which capture the
        // activity, from the views; each saved field is then cleared as well.
        view2131297585.setOnClickListener(null);
        view2131297585 = null;
        view2131296743.setOnClickListener(null);
        view2131296743 = null;
        view2131296740.setOnClickListener(null);
        view2131296740 = null;
        view2131296745.setOnClickListener(null);
        view2131296745 = null;
        view2131296732.setOnClickListener(null);
        view2131296732 = null;
    }
}
