package com.example.doctorma.http;

/**
 * Answer of uploadPicTemp.
 */
public class JSONUploadPic {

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
     * The stored file: its id and the URL it is served from.
     */
    public static class Data {

        private String fileId;
        private String fileUrl;

        public String getFileId() {
            return fileId;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
