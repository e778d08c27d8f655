/*
 * Read-only view of a reply whose payload is a single list object held in infoJson rather than a
 * table array, beside code and message.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.OperationListBean;

/**
 * Answer of operationReleaseRecord.
 */
public class JSONOperationList {

    private String code;
    private String msgBox;
    private OperationListBean infoJson;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public OperationListBean getInfoJson() {
        return infoJson;
    }
}
