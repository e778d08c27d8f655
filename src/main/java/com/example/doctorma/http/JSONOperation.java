package com.example.doctorma.http;

import com.example.doctorma.bean.OperationBean;

import java.util.ArrayList;

/**
 * Answer of the operation booking calls; only operationBespeakRecord fills table.
 */
public class JSONOperation {

    private String code;
    private String msgBox;
    private ArrayList<OperationBean> table;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public ArrayList<OperationBean> getTable() {
        return table;
    }
}
