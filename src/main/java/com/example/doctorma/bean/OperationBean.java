/*
 * Holds one booking as the server sends it, with String fields and getters only. MainActivity
 * shows each booking of a slot by its getVisitName and getBespeakStateStr.
 */
package com.example.doctorma.bean;

/**
 * One operation booking. bespeakState "1" awaiting review, "2" booked, "3" cancelled, "4" refused.
 */
public class OperationBean {

    private String bespeakId;
    /**
     * The code from the class comment, meant for comparisons; compare it with "1".equals(...) and
     * the like so a missing value does not throw.
     */
    private String bespeakState;
    /**
     * The text that MainActivity prints next to the visit name in its schedule rows.
     */
    private String bespeakStateStr;
    private String linkPhone;
    private String linkMan;
    private String operationTime;
    private String visitName;
    private String visitSex;
    private String visitAge;
    /**
     * A String, so MainActivity and any other reader print it as received; sums need parsing.
     */
    private String amount;
    private String address;

    public String getBespeakId() {
        return bespeakId;
    }

    public String getBespeakState() {
        return bespeakState;
    }

    public String getBespeakStateStr() {
        return bespeakStateStr;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public String getVisitName() {
        return visitName;
    }

    public String getVisitSex() {
        return visitSex;
    }

    public String getVisitAge() {
        return visitAge;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddress() {
        return address;
    }
}
