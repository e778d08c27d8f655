package com.example.doctorma.bean;

import java.util.ArrayList;

/**
 * Remark and pictures attached to an upward referral.
 */
public class ChangeAcceptImgUpBean {

    private String toRemark;
    private ArrayList<FileCollectInfoBean> picTable;

    public String getToRemark() {
        return toRemark;
    }

    public ArrayList<FileCollectInfoBean> getPicTable() {
        return picTable;
    }
}
