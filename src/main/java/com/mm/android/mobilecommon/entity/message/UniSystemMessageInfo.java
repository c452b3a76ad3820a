package com.mm.android.mobilecommon.entity.message;

/**
 * System message from the message center. The list gives id, title, URL and time; the detail
 * request adds content and image URL.
 */
public class UniSystemMessageInfo extends UniMessageInfo {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String URL;
    private String imgURL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
