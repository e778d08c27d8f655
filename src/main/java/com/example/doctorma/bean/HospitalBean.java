/*
 * Holds one entry of a hospital list for a referral, with the doctor who receives it there. Every
 * field except selected is a String and has a getter only.
 */
package com.example.doctorma.bean;

/**
 * A hospital that accepts referrals, with its receiving doctor; selected is kept on the client only.
 */
public class HospitalBean {

    private String id;
    private String thisName;
    private String address;
    private String doctorId;
    private String doctorName;
    private String doctorMobile;
    /**
     * Starts false in every new instance. setSelected is the only mutator, so a pick list marks
     * its choice by setting this flag, and clearing the previous choice is left to the caller.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getThisName() {
        return thisName;
    }

    public String getAddress() {
        return address;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorMobile() {
        return doctorMobile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
