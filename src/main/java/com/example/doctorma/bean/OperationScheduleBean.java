/*
 * Holds one released slot and the bookings made for it. MainActivity reads it twice: as a schedule
 * header with its bookings, and as an editable slot row whose id, serviceTime, dateType and amount
 * go to CreateOperationActivity.
 */
package com.example.doctorma.bean;

import java.util.ArrayList;

/**
 * One released operation slot (dateType "1" morning / "2" afternoon) with its bookings.
 */
public class OperationScheduleBean {

    private String id;
    private String serviceTime;
    /**
     * dateType is the code from the class comment and is what the edit screen receives;
     * dateTypeStr is the text that MainActivity prints.
     */
    private String dateType;
    private String dateTypeStr;
    private String amount;
    /**
     * Both counts are Strings; MainActivity joins bespeakNum and totalNum as "2/6" without
     * parsing, so a non-numeric value shows as it came.
     */
    private String totalNum;
    private String bespeakNum;
    /**
     * Each entry becomes one indented line under the slot header in MainActivity.
     */
    private ArrayList<OperationBean> bespeakList;

    public String getId() {
        return id;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getDateType() {
        return dateType;
    }

    public String getDateTypeStr() {
        return dateTypeStr;
    }

    public String getAmount() {
        return amount;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getBespeakNum() {
        return bespeakNum;
    }

    public ArrayList<OperationBean> getBespeakList() {
        return bespeakList;
    }
}
