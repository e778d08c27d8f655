package com.example.doctorma.config;

/**
 * Server addresses and the SharedPreferences file name and keys used across the app.
 */
public class C {

    // Overridable with -Ddoctorma.server=... (e.g. to point tests at a local server).
    public static final String Url_IP = System.getProperty("doctorma.server", "http://127.0.0.1:8089/");
    public static final String Url_IP_TEST = Url_IP + "web/";

    public static final String fileconfig = "doctorma_config";

    public static final String UserID = "UserID";
    public static final String HospitalID = "HospitalID";
    public static final String HospitalName = "HospitalName";
    public static final String IDTYPE = "IDTYPE";
    public static final String AUTH = "AUTH";
    public static final String UniqueID = "UniqueID";
    public static final String UserName = "UserName";
    public static final String MOBILE = "MOBILE";
    public static final String Photo = "Photo";
    public static final String ISAGREE = "ISAGREE";
}
