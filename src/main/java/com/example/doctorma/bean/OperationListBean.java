package com.example.doctorma.bean;

import java.util.ArrayList;

/**
 * The open operation slots of a day.
 */
public class OperationListBean {

    private ArrayList<OperationScheduleBean> table;

    public ArrayList<OperationScheduleBean> getTable() {
        return table;
    }
}
