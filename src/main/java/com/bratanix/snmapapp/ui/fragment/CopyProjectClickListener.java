/*
 * Forwards the OK button of a confirmation dialog to the fragment's server-side copy of the
 * project captured at construction, while cancel does nothing.
 */
package com.bratanix.snmapapp.ui.fragment;

import com.bratanix.snmapapp.bean.dbbean.ProjectBean;
import com.bratanix.snmapapp.utils.DialogUtils;

class CopyProjectClickListener implements DialogUtils.OnOkOrCancelClickListener {
    private final ProjectBean projectBean;
    private final MyCreatePersonalProjectListFragment fragment;

    CopyProjectClickListener(MyCreatePersonalProjectListFragment fragment, ProjectBean projectBean) {
        this.fragment = fragment;
        this.projectBean = projectBean;
    }

    @Override
    public void clickRightOKButton() {
        fragment.copyServerProjectInfo(projectBean);
    }

    /**
     * Cancel sends no request and leaves the list as it is.
     */
    @Override
    public void clickLeftCancelButton() {

    }
}
