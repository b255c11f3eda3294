package com.bratanix.multilevelselectlinkdialog;

import java.util.List;

/**
 * MultiLevelSelectDialog 的数据提供与选择回调
 */
public interface OnLevelOptionDataSetListener {
    /**
     * 第一级选项数据
     */
    List<LevelOptionBean> getLevel1DataList();

    /**
     * 选中第一级选项，返回第二级选项数据
     */
    List<LevelOptionBean> onLevel1BeanSelectedAndGetLevel2DataList(LevelOptionBean level1Bean);

    /**
     * 选中第二级选项，返回第三级选项数据
     */
    List<LevelOptionBean> onLevel2BeanSelectedAndGetLevel3DataList(LevelOptionBean level2Bean);

    /**
     * 选中第三级选项，返回第四级选项数据
     */
    List<LevelOptionBean> onLevel3BeanSelectedAndGetLevel4DataList(LevelOptionBean level3Bean);

    /**
     * 选中第四级选项，返回第五级选项数据
     */
    List<LevelOptionBean> onLevel4BeanSelectedAndGetLevel5DataList(LevelOptionBean level4Bean);

    /**
     * 选中第五级(最后一级)选项
     */
    void onLevel5BeanSelected(LevelOptionBean level5Bean);

    /**
     * 确定使用该选项
     */
    void onSureToUseThisLevelOptionItem(LevelOptionBean levelOptionBean);
}
