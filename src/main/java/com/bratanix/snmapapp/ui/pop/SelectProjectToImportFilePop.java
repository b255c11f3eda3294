/*
 * Lets the user pick one locally stored project in a centered popup and passes that ProjectBean to
 * a callback when the start button is pressed. Tapping the prompt text reloads all ProjectBean
 * rows from the DAO session, newest CREATETIME first, copies their names into a parallel list and
 * opens an OptionsPickerView over them. The picker's confirm callback maps the chosen index back
 * into the bean list and keeps that bean as the current selection. The button refuses to proceed
 * until a selection exists, and the callback is stored only when showPopInViewCenter is called.
 */
package com.bratanix.snmapapp.ui.pop;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.dao.ActDaoManager;
import com.bratanix.snmapapp.dao.ProjectBeanDao;
import com.bratanix.snmapapp.utils.BgUtils;
import com.bratanix.snmapapp.utils.MultiClickUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SelectProjectToImportFilePop {

    private OptionsPickerView<String> mProjectBeanNameOptionsPickerView;

    /**
     * Parallel to mAllProjectBeanNameList: index i in the picker names the bean at index i here.
     */
    private List<ProjectBean> mAllProjectBeanBeanList = new ArrayList<>();
    private List<String> mAllProjectBeanNameList = new ArrayList<>();
    private TextView mTvClickToSelectProjectToImportFile;
    private Activity mActivity;
    /**
     * Null until the picker confirms; it is not cleared on dismiss, so a later showing keeps the
     * previous choice.
     */
    private ProjectBean mCurrentSelectToImportFileProjectBean;
    private Button mBtnStartUploadFileAndImport;
    private OnSelectToImportProjectCallback mOnSelectToImportProjectCallback;
    private BasePopWindow mBasePopWindow;

    public SelectProjectToImportFilePop(Activity activity) {
        mActivity = activity;
        View initPopView = View.inflate(mActivity, R.layout.layout_select_project_to_import_file, null);
        mBasePopWindow = new BasePopWindow.PopupWindowBuilder(mActivity)
                .setView(initPopView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.styles_pop_center_in_center_out)
                .setOnDissmissListener(() -> BgUtils.setBackgroundAlpha(mActivity, 1.0f))
                .setTouchable(true)
                .create();
        // Both must run before the listeners below, which use the views and the picker they
        // create.
        initView(initPopView);
        initPickerView();

        mBtnStartUploadFileAndImport.setOnClickListener(v -> {
            // Drops a tap that MultiClickUtil judges to follow too closely on the previous one.
            if (MultiClickUtil.isFastMultiClick()) {
                return;
            }
            if (null == mCurrentSelectToImportFileProjectBean) {
                ToastUtils.showShort("请先选择要导入的任务");
                return;
            }
            // The callback is null until showPopInViewCenter has been called, and a press before
            // that does nothing beyond the checks.
            if (null != mOnSelectToImportProjectCallback) {
                mOnSelectToImportProjectCallback.onSelectCurrentProjectToImportFile(mCurrentSelectToImportFileProjectBean);
            }
        });

        mTvClickToSelectProjectToImportFile.setOnClickListener(v -> {
            ProjectBeanDao projectBeanDao = ActDaoManager.getInstance(mActivity).getDaoSession().getProjectBeanDao();
            // detachAll empties the DAO's identity scope, so the query below builds entities from
            // the current rows instead of returning cached objects.
            projectBeanDao.detachAll();
            mAllProjectBeanBeanList = projectBeanDao.queryBuilder().orderDesc(ProjectBeanDao.Properties.CREATETIME).list();
            // With no projects the picker is not opened and the earlier selection, if any, stays.
            if (mAllProjectBeanBeanList == null || mAllProjectBeanBeanList.isEmpty()) {
                ToastUtils.showShort("暂无可导入的任务");
                return;
            }
            mAllProjectBeanNameList.clear();
            for (ProjectBean projectBean : mAllProjectBeanBeanList) {
                mAllProjectBeanNameList.add(projectBean.getPROJECTNAME());
            }
            // The names are rebuilt on every tap, so projects added since the last tap appear in
            // the picker.
            mProjectBeanNameOptionsPickerView.setPicker(mAllProjectBeanNameList);
            mProjectBeanNameOptionsPickerView.show();
            // 收起键盘
            KeyboardUtils.hideSoftInput(mActivity);
        });
    }

    private void initPickerView() {
        mProjectBeanNameOptionsPickerView = new OptionsPickerBuilder(mActivity, (options1, option2, options3, v) -> {
            // Guards against indexing an empty or mismatched bean list; for example, 3 beans and 3
            // names with options1 = 2 select the third newest project.
            if (mAllProjectBeanBeanList.isEmpty() || mAllProjectBeanNameList.isEmpty() || mAllProjectBeanBeanList.size() != mAllProjectBeanNameList.size()) {
                return;
            }
            mCurrentSelectToImportFileProjectBean = mAllProjectBeanBeanList.get(options1);
            mTvClickToSelectProjectToImportFile.setText(mCurrentSelectToImportFileProjectBean.getPROJECTNAME());
        }).setContentTextSize(20).setTitleText("选择要要入的任务").setTextColorCenter(mActivity.getResources().getColor(R.color.colorPrimary)).build();
    }

    /**
     * Dims the activity to 0.5 alpha, which the dismiss listener restores to 1.0.
     */
    public void showPopInViewCenter(View view, OnSelectToImportProjectCallback onSelectToImportProjectCallback) {
        mOnSelectToImportProjectCallback = onSelectToImportProjectCallback;
        BgUtils.setBackgroundAlpha(mActivity, 0.5f);
        mBasePopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void dismissPop() {
        mBasePopWindow.dissmiss();
    }

    private void initView(View initPopView) {
        mTvClickToSelectProjectToImportFile = initPopView.findViewById(R.id.tv_click_to_select_project_to_import_file);
        mBtnStartUploadFileAndImport = initPopView.findViewById(R.id.btn_start_upload_file_and_import);
    }

    public interface OnSelectToImportProjectCallback {

        void onSelectCurrentProjectToImportFile(ProjectBean selectProjectToImportFileBean);

    }

}
