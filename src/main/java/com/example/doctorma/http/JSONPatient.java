/*
 * Read-only view of a reply holding a status code, a message and a table of patient rows; no
 * setters exist, only getters.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.PatientBean;

import java.util.ArrayList;

/**
 * Answer of getPatientList.
 */
public class JSONPatient {

    private String code;
    private String msgBox;
    private ArrayList<PatientBean> table;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public ArrayList<PatientBean> getTable() {
        return table;
    }
}
