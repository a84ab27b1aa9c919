package com.sysanex.xiaoshijie.http.bean;

import com.alibaba.fastjson.JSON;

/**
 * 返回数据的外层：code 与 body，body 保留为 json 文本
 */
public class ResponseOverview {
    private Integer code;
    private String body;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    //body 可为对象、数组或基本值，统一存为 json 文本
    public void setBody(Object body) {
        this.body = body == null ? null : (body instanceof String ? (String) body : JSON.toJSONString(body));
    }
}
