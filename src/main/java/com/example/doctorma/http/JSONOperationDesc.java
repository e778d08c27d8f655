/*
 * Read-only view of a reply whose payload is one detail object in infoJson, beside the status code
 * and message; no setters exist.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.OperationDescBean;

/**
 * Answer of operationBespeakInfo.
 */
public class JSONOperationDesc {

    private String code;
    private String msgBox;
    private OperationDescBean infoJson;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public OperationDescBean getInfoJson() {
        return infoJson;
    }
}
