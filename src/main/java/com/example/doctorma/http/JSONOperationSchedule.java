/*
 * Read-only view of a reply holding a status code, a message and a table of schedule rows; the
 * table stays null until filled from outside the class.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.OperationScheduleBean;

import java.util.ArrayList;

/**
 * Answer of operationScheduling.
 */
public class JSONOperationSchedule {

    private String code;
    private String msgBox;
    private ArrayList<OperationScheduleBean> table;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public ArrayList<OperationScheduleBean> getTable() {
        return table;
    }
}
