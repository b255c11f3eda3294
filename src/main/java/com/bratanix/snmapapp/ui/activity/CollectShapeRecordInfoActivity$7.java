/*
 * Answers an OK/cancel dialog for CollectShapeRecordInfoActivity. Cancel does nothing, while OK
 * passes the file list captured at construction to saveCurrentInputInfoToLocalAndFinishActivity.
 * That list instance is held as passed.
 */
package com.bratanix.snmapapp.ui.activity;

import com.bratanix.snmapapp.utils.DialogUtils;

import java.util.List;

class CollectShapeRecordInfoActivity$7 implements DialogUtils.OnOkOrCancelClickListener {
    final CollectShapeRecordInfoActivity mActivity;
    final List mCurrentAllShowFileBeanList;

    CollectShapeRecordInfoActivity$7(CollectShapeRecordInfoActivity activity, List list) {
        this.mActivity = activity;
        this.mCurrentAllShowFileBeanList = list;
    }

    @Override
    public void clickLeftCancelButton() {
    }

    @Override
    public void clickRightOKButton() {
        this.mActivity.saveCurrentInputInfoToLocalAndFinishActivity(this.mCurrentAllShowFileBeanList);
    }
}
