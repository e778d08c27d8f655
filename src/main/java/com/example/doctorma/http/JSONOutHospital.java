/*
 * Read-only view of a reply holding a status code, a message and a table of discharge rows; every
 * field stays null until filled from outside.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.OutHospitalBean;

import java.util.ArrayList;

/**
 * Answer of getHisLeaveHospital.
 */
public class JSONOutHospital {

    private String code;
    private String msgBox;
    private ArrayList<OutHospitalBean> table;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public ArrayList<OutHospitalBean> getTable() {
        return table;
    }
}
