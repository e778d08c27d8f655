package com.example.doctorma.bean;

/**
 * An id/name pair offered in a pick list.
 */
public class SelectDataBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
