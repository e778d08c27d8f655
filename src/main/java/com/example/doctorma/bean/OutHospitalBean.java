/*
 * Holds one hospital stay read from the hospital system and reached through
 * ChangeBean.getLeaveJson. It has fifteen String fields with getters only and no setters or
 * constructor; every getter returns its field exactly as stored, with nothing decoded, and any
 * field not filled in stays null.
 */
package com.example.doctorma.bean;

/**
 * One hospital stay from the hospital system; the last six text fields arrive Base64 encoded (UTF-8).
 */
public class OutHospitalBean {

    private String jzlsh;
    private String ksmc;
    private String zyysxm;
    private String zzysxm;
    private String ch;
    private String rysj;
    /**
     * rysj and cysj each come with a separate Str field; nothing here derives one from the other.
     */
    private String cysj;
    private String rysjStr;
    private String cysjStr;
    /**
     * From here to the end are the six encoded fields; their getters hand back the Base64 text,
     * and decoding it to UTF-8 text is the caller's job.
     */
    private String cyzd;
    private String ryzztz;
    private String cyqk;
    private String ryzd;
    private String zlgc;
    private String cyyz;

    public String getJzlsh() {
        return jzlsh;
    }

    public String getKsmc() {
        return ksmc;
    }

    public String getZyysxm() {
        return zyysxm;
    }

    public String getZzysxm() {
        return zzysxm;
    }

    public String getCh() {
        return ch;
    }

    public String getRysj() {
        return rysj;
    }

    public String getCysj() {
        return cysj;
    }

    public String getRysjStr() {
        return rysjStr;
    }

    public String getCysjStr() {
        return cysjStr;
    }

    public String getCyzd() {
        return cyzd;
    }

    public String getRyzztz() {
        return ryzztz;
    }

    public String getCyqk() {
        return cyqk;
    }

    public String getRyzd() {
        return ryzd;
    }

    public String getZlgc() {
        return zlgc;
    }

    public String getCyyz() {
        return cyyz;
    }
}
