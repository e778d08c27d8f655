package com.example.doctorma.bean;

/**
 * One picture attached to a referral.
 */
public class FileCollectInfoBean {

    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
