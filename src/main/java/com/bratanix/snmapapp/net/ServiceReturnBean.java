/*
 * Unpacks the four standard fields of a service response JSON object into public fields, using
 * JsonUtil to convert the two flags and the description. Gson's get returns null for a missing
 * key.
 */
package com.bratanix.snmapapp.net;

import com.bratanix.snmapapp.common.SnMapConstant;
import com.bratanix.snmapapp.utils.JsonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 服务返回值的统一外层：ISSUCCESS / RESULTSTATE / RESULTDESCRIPTION / RESULTVALUE
 */
public class ServiceReturnBean {

    public boolean isSuccess;           //服务是否执行成功
    public boolean resultState;         //业务结果
    public String resultDescription;    //结果描述（缺失时为""）
    public JsonElement resultValue;     //结果数据（缺失或为null时为null）

    public ServiceReturnBean(JsonObject root) {
        isSuccess = JsonUtil.jsonElementToBoolean(root.get(SnMapConstant.SERVICE_RETURN_OF_IS_SUCCESS));
        resultState = JsonUtil.jsonElementToBoolean(root.get(SnMapConstant.SERVICE_RETURN_OF_RESULT_STATE));
        resultDescription = JsonUtil.jsonElementToString(root.get(SnMapConstant.SERVICE_RETURN_OF_RESULT_DESCRIPTION));
        JsonElement value = root.get(SnMapConstant.SERVICE_RETURN_OF_RESULT_VALUE);
        // A JSON null is folded into Java null, so callers need to check resultValue only against
        // null.
        resultValue = value == null || value.isJsonNull() ? null : value;
    }
}
