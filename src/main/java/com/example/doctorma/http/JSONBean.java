/*
 * Holds the answer of several endpoints in one class. It has eighteen fields, all Strings, codes
 * included, with getters only and no setters or constructor, so any field an answer does not fill
 * keeps null.
 */
package com.example.doctorma.http;

/**
 * Shared answer of login, getPersonInfo, getCode, authDoctor, updatePerson, checkVersion and
 * checkDownReferral. code "0" means success; msgBox is the server's message. checkState "0" not
 * verified, "1" verified, "2" refused, "3" under review; sex "1"/"2".
 */
public class JSONBean {

    /**
     * Test for success with "0".equals(getCode()) rather than getCode().equals("0"), since the
     * second throws when an answer carries no code.
     */
    private String code;
    private String msgBox;
    /**
     * userId and uniqueId are two separate ids; nothing here derives one from the other.
     */
    private String userId;
    private String uniqueId;
    private String myName;
    private String sex;
    private String sexName;
    private String mobile;
    private String headUrl;
    private String hospitalId;
    private String hospitalName;
    private String idType;
    private String academicTitle;
    private String academicTitleName;
    private String departmentName;
    /**
     * isAuthenticat and checkState are separate fields; nothing here ties one to the other, so a
     * screen has to decide which one it reads.
     */
    private String isAuthenticat;
    private String checkState;
    /**
     * Kept apart from msgBox: msgBox is the message of the whole answer, while this field travels
     * with checkState.
     */
    private String checkRemark;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public String getUserId() {
        return userId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getMyName() {
        return myName;
    }

    public String getSex() {
        return sex;
    }

    public String getSexName() {
        return sexName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getIdType() {
        return idType;
    }

    public String getAcademicTitle() {
        return academicTitle;
    }

    public String getAcademicTitleName() {
        return academicTitleName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getIsAuthenticat() {
        return isAuthenticat;
    }

    public String getCheckState() {
        return checkState;
    }

    public String getCheckRemark() {
        return checkRemark;
    }
}
