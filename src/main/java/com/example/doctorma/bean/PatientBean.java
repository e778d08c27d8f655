/*
 * Holds one patient entry from getPatientList. Every field except selected is a String and has a
 * getter only, and any field that is not filled in stays null.
 */
package com.example.doctorma.bean;

/**
 * A patient of the doctor as listed by getPatientList; selected is kept on the client only.
 */
public class PatientBean {

    /**
     * patientID and visitID are two separate ids; nothing here links one to the other.
     */
    private String patientID;
    private String visitID;
    private String visitName;
    /**
     * Already a text form, unlike ChangeBean's coded visitSex, so it can be shown as it is.
     */
    private String visitSexStr;
    private String visitAge;
    private String visitMobile;
    private String visitIdCardNo;
    /**
     * visitHeadUrl and patientHeadUrl are two separate picture URLs; a screen picks which one it
     * shows.
     */
    private String visitHeadUrl;
    private String patientHeadUrl;
    /**
     * Starts false in every new instance. setSelected is the only mutator, so a pick list marks
     * its choice here, and unmarking the previous choice is left to the caller.
     */
    private boolean selected;

    public String getPatientID() {
        return patientID;
    }

    public String getVisitID() {
        return visitID;
    }

    public String getVisitName() {
        return visitName;
    }

    public String getVisitSexStr() {
        return visitSexStr;
    }

    public String getVisitAge() {
        return visitAge;
    }

    public String getVisitMobile() {
        return visitMobile;
    }

    public String getVisitIdCardNo() {
        return visitIdCardNo;
    }

    public String getVisitHeadUrl() {
        return visitHeadUrl;
    }

    public String getPatientHeadUrl() {
        return patientHeadUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
