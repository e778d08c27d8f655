/*
 * Read-only view of a reply with a status code, a message and a table; SelectDataActivity iterates
 * the table on code "0", adding each row's name and id as a choice.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.SelectDataBean;

import java.util.ArrayList;

/**
 * Answer of getAcademicTitleList.
 */
public class JSONSelectData {

    private String code;
    private String msgBox;
    private ArrayList<SelectDataBean> table;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public ArrayList<SelectDataBean> getTable() {
        return table;
    }
}
