/*
 * Read-only view of a reply with a status code, a message and a flat table of hospital rows;
 * SelectDataActivity reads each row's thisName and id.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.HospitalBean;

import java.util.ArrayList;

/**
 * Answer of getReferralHospitalList.
 */
public class JSONHospital {

    private String code;
    private String msgBox;
    private ArrayList<HospitalBean> table;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public ArrayList<HospitalBean> getTable() {
        return table;
    }
}
