package com.android.dahua.dhplaycomponent;

/**
 * Notes the play manager shows to the user (time, toolbar text).
 */
public abstract class IUserNoteListener {
    public void onUserNote(int winIndex, String note) {
    }
}
