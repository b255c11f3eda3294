/*
 * Holds an upload result: a GUID, two file path strings and the file name, all read-only through
 * getters.
 */
package com.bratanix.snmapapp.bean.jsonbean.get;

public class GetUploadFileResultBean {
    private String GUID;
    private String FILEPATH;
    private String FILEPATH_EX;
    private String FILENAME;

    public String getGUID() {
        return GUID;
    }

    public String getFILEPATH() {
        return FILEPATH;
    }

    public String getFILEPATH_EX() {
        return FILEPATH_EX;
    }

    public String getFILENAME() {
        return FILENAME;
    }
}
