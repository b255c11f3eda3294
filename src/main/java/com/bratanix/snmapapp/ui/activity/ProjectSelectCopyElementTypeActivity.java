/*
 * Displays the copy-element-type selection layout under a gray toolbar whose title comes from a
 * string resource. It has no view binding or click handling of its own.
 */
package com.bratanix.snmapapp.ui.activity;

import android.os.Bundle;

import com.bratanix.snmapapp.R;
import com.bratanix.snmapapp.utils.ToolbarUtil;

public class ProjectSelectCopyElementTypeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_select_copy_element_type);
        initTitle();
    }

    private void initTitle() {
        ToolbarUtil.setToolbar(this, getString(R.string.select_copy_element_type), ToolbarUtil.TOOLBAR_TYPE_OF_GRAY);
    }
}
