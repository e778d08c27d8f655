package com.example.doctorma.http;

import com.example.doctorma.bean.SelectDataBean;

import java.util.ArrayList;

/**
 * Answer of getAcademicTitleList. code "0" means success; msgBox is the server's message.
 */
public class JSONSelectData {

    private String code;
    private String msgBox;
    private ArrayList<SelectDataBean> table;

    public String getCode() { return code; }
    public String getMsgBox() { return msgBox; }
    public ArrayList<SelectDataBean> getTable() { return table; }
}
