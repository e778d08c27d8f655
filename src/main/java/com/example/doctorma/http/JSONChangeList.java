/*
 * Read-only view of a paged reply: the status code and message sit at top level, while the rows
 * are nested one level down in Data.table rather than on the reply itself.
 */
package com.example.doctorma.http;

import com.example.doctorma.bean.ChangeBean;

import java.util.ArrayList;

/**
 * Answer of findReferralList and findReceptionRecord.
 */
public class JSONChangeList {

    private String code;
    private String msgBox;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsgBox() {
        return msgBox;
    }

    public Data getData() {
        return data;
    }

    /**
     * One page of referrals.
     */
    public static class Data {

        private ArrayList<ChangeBean> table;

        public ArrayList<ChangeBean> getTable() {
            return table;
        }
    }
}
