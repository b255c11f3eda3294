/*
 * Groups one DATASPACEBean and one DATAPROPERTYLISTBean, both taken from GetShapeInfoJsonBean,
 * with a list of FileUploadJsonBean entries. All three are supplied through the constructor and
 * stored by reference.
 */
package com.bratanix.snmapapp.bean.jsonbean.upload;

import com.bratanix.snmapapp.bean.jsonbean.get.GetShapeInfoJsonBean;

import java.util.List;

public class UploadShapeInfoJsonBean {

    public UploadShapeInfoJsonBean(GetShapeInfoJsonBean.DATASPACEDTOBean.DATASPACEBean projectsDataspace, GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean projectsDataproperty, List<FileUploadJsonBean> propertyFileList) {
        this.ProjectsDataspace = projectsDataspace;
        this.ProjectsDataproperty = projectsDataproperty;
        this.PropertyFileList = propertyFileList;
    }

    private GetShapeInfoJsonBean.DATASPACEDTOBean.DATASPACEBean ProjectsDataspace;
    private GetShapeInfoJsonBean.DATASPACEDTOBean.DATAPROPERTYLISTBean ProjectsDataproperty;
    private List<FileUploadJsonBean> PropertyFileList;

    /**
     * Pairs a Type string with a FileIds string. Unlike the outer class, it has getters and
     * setters, so both values can be changed after construction.
     */
    public static class FileUploadJsonBean{
        private String Type;

        public FileUploadJsonBean(String Type, String FileIds) {
            this.Type = Type;
            this.FileIds = FileIds;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }

        public String getFileIds() {
            return FileIds;
        }

        public void setFileIds(String FileIds) {
            this.FileIds = FileIds;
        }

        /**
         * Declared after the accessors, but set by the same constructor as Type.
         */
        private String FileIds;

    }
}
