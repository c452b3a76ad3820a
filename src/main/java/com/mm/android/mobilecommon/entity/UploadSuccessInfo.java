package com.mm.android.mobilecommon.entity;

/**
 * The upload server's JSON answer to a finished upload: {"data":{"downloadUrl":"..."}}.
 */
public class UploadSuccessInfo {

    /** The part of the answer that says where the file can be fetched. */
    public static class Data {
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }
}
