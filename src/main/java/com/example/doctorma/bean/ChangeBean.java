/*
 * Carries one referral record as read from a server answer. It has thirty-one fields, all Strings
 * except leaveJson, each read through a getter only; with no setters or constructor, the values
 * are whatever deserialization filled in, and any field not filled stays null.
 */
package com.example.doctorma.bean;

/**
 * One referral. checkState "0" waiting, "1" accepted, "2" refused; visitSex "1"/"2".
 */
public class ChangeBean {

    private String id;
    private String gotoStatus;
    /**
     * Compare against the codes in the class comment with "0".equals(getCheckState()) and the
     * like, so a missing value, which is null, matches none of them instead of throwing.
     */
    private String checkState;
    private String isaccept;
    private String reportTime;
    private String checkRemark;
    private String hospitalName;
    private String deptName;
    private String doctorName;
    private String doctorAcademicTitleName;
    private String doctorHeadUrl;
    private String visitName;
    /**
     * Holds only the code from the class comment; unlike PatientBean there is no text form here,
     * so a screen must map the code itself.
     */
    private String visitSex;
    private String visitMobile;
    /**
     * Kept as a String like every other number in this class, so any arithmetic or sorting needs
     * parsing first.
     */
    private String visitAge;
    private String visitIdCardNo;
    private String visitFromHospital;
    private String toTime;
    /**
     * toTime and toTimeStr are separate fields; nothing here derives one from the other.
     */
    private String toTimeStr;
    private String toDoctorName;
    private String toDoctorMobile;
    private String toDoctorHeadUrl;
    private String toDoctorAcademicTitleName;
    private String toDeptName;
    private String toHospitalName;
    private String toRemark;
    private String admitaddress;
    private String register;
    private String payType;
    private String payState;
    /**
     * The only nested object. Reading it gives a whole OutHospitalBean, whose encoded fields are
     * returned still encoded by their getters.
     */
    private OutHospitalBean leaveJson;

    public String getId() {
        return id;
    }

    public String getGotoStatus() {
        return gotoStatus;
    }

    public String getCheckState() {
        return checkState;
    }

    public String getIsaccept() {
        return isaccept;
    }

    public String getReportTime() {
        return reportTime;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorAcademicTitleName() {
        return doctorAcademicTitleName;
    }

    public String getDoctorHeadUrl() {
        return doctorHeadUrl;
    }

    public String getVisitName() {
        return visitName;
    }

    public String getVisitSex() {
        return visitSex;
    }

    public String getVisitMobile() {
        return visitMobile;
    }

    public String getVisitAge() {
        return visitAge;
    }

    public String getVisitIdCardNo() {
        return visitIdCardNo;
    }

    public String getVisitFromHospital() {
        return visitFromHospital;
    }

    public String getToTime() {
        return toTime;
    }

    public String getToTimeStr() {
        return toTimeStr;
    }

    public String getToDoctorName() {
        return toDoctorName;
    }

    public String getToDoctorMobile() {
        return toDoctorMobile;
    }

    public String getToDoctorHeadUrl() {
        return toDoctorHeadUrl;
    }

    public String getToDoctorAcademicTitleName() {
        return toDoctorAcademicTitleName;
    }

    public String getToDeptName() {
        return toDeptName;
    }

    public String getToHospitalName() {
        return toHospitalName;
    }

    public String getToRemark() {
        return toRemark;
    }

    public String getAdmitaddress() {
        return admitaddress;
    }

    public String getRegister() {
        return register;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayState() {
        return payState;
    }

    public OutHospitalBean getLeaveJson() {
        return leaveJson;
    }
}
