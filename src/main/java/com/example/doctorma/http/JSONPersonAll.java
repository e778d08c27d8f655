package com.example.doctorma.http;

/**
 * Person answer; only code and msgBox are carried. code "0" means success; msgBox is the server's message.
 */
public class JSONPersonAll {

    private String code;
    private String msgBox;

    public String getCode() { return code; }
    public String getMsgBox() { return msgBox; }
}
