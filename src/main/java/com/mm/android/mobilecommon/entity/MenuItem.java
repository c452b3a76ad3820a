package com.mm.android.mobilecommon.entity;

/**
 * One entry of the main side menu: its id, title and icons (normal and selected). The presenter
 * fills the fields directly; the saved order keeps only the ids.
 */
public class MenuItem {

    public int id;
    public String title;
    public int imageID;
    public int selectedImageId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getImageID() {
        return imageID;
    }

    public int getSelectedImageId() {
        return selectedImageId;
    }
}
