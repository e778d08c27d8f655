package com.example.doctorma.http;

/**
 * Answer of addDownReferral; data is the new referral id.
 */
public class JSONCheckStampImg {

    private String code;
    private String msgBox;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public String getData() {
        return data;
    }
}
