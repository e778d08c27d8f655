/*
 * Holds the full details of one booking as the server sends it. Nineteen fields, all Strings
 * except picList, each readable through a getter only; the class has no setters or constructor, so
 * any field that is not filled in stays null.
 */
package com.example.doctorma.bean;

import java.util.ArrayList;

/**
 * Details of one operation booking; picList holds picture URLs.
 */
public class OperationDescBean {

    private String visitName;
    /**
     * Raw value only, with no text form beside it, unlike bespeakState, which has bespeakStateStr.
     */
    private String visitSex;
    private String visitAge;
    private String whenSick;
    private String illnessDescr;
    private String operationTime;
    private String doctorName;
    private String doctorMobile;
    private String cityName;
    private String address;
    private String operationMode;
    /**
     * Kept as a String, so it reads back exactly as sent.
     */
    private String amount;
    private String linkMan;
    private String linkPhone;
    private String bespeakStateStr;
    /**
     * icdName, otherRemark and checkRemark are three separate fields; nothing here merges them.
     */
    private String icdName;
    private String otherRemark;
    private String checkRemark;
    /**
     * Each entry is one picture URL; the list stays null when it was never filled in, so check it
     * before iterating.
     */
    private ArrayList<String> picList;

    public String getVisitName() {
        return visitName;
    }

    public String getVisitSex() {
        return visitSex;
    }

    public String getVisitAge() {
        return visitAge;
    }

    public String getWhenSick() {
        return whenSick;
    }

    public String getIllnessDescr() {
        return illnessDescr;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorMobile() {
        return doctorMobile;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAddress() {
        return address;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public String getAmount() {
        return amount;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getBespeakStateStr() {
        return bespeakStateStr;
    }

    public String getIcdName() {
        return icdName;
    }

    public String getOtherRemark() {
        return otherRemark;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }
}
