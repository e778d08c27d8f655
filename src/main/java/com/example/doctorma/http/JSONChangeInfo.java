/*
 * Read-only view of one reply: a status code, a message and two payload objects, infoJson and
 * data; with no setters, each field stays null unless filled from outside the class.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.ChangeAcceptImgUpBean;
import com.example.doctorma.bean.ChangeBean;

/**
 * Answer of getChangeInfo and getDownUpChangeInfo.
 */
public class JSONChangeInfo {

    private String code;
    private String msgBox;
    private ChangeBean infoJson;
    private ChangeAcceptImgUpBean data;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public ChangeBean getInfoJson() {
        return infoJson;
    }

    public ChangeAcceptImgUpBean getData() {
        return data;
    }
}
