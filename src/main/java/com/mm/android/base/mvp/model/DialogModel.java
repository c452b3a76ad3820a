/*
 * Backs dialog actions for naming and grouping: it cleans and validates names, checks whether emap
 * and alarm channel names are already taken, and creates or renames groups. Most methods delegate
 * to GroupManager, AlarmChannelManager or ActivityStyler. The only state held is a database handle
 * that isEmapNameFree opens lazily.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mm.android.base.util.ActivityStyler;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogModel implements DeviceSettingsStore {
    protected Context context;
    private SQLiteDatabase database;

    public DialogModel(Context context) {
        this.context = context;
    }

    /**
     * Deletes each character listed in the class, ASCII and full-width punctuation alike, so
     * "cam#1！" becomes "cam1"; ASCII parentheses, hyphen, period and underscore are not in the
     * class and are kept.
     */
    @Override
    public String stripPunctuation(String name) {
        String regxStr = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regxStr);
        Matcher m = p.matcher(name);
        return m.replaceAll("");
    }

    @Override
    public boolean isValidName(String name) {
        return ActivityStyler.isValidName(name);
    }

    @Override
    public boolean isValidGroupName(String name) {
        return GroupManager.instance().volidateGroupName(name);
    }

    /**
     * Opens devicechannel.db on first use and keeps the handle for later calls; a name is free
     * when the emap table has no row with exactly that name, queried with a bound argument.
     */
    @Override
    public boolean isEmapNameFree(String name) {
        boolean isFree = false;

        if (database == null) {
            database = context.openOrCreateDatabase("devicechannel.db", Context.MODE_PRIVATE,
                    null);
        }

        Cursor cursor = database.rawQuery("SELECT id FROM emap WHERE name = ?", new String[]{name});
        if (cursor.getCount() <= 0) {
            isFree = true;
        }

        cursor.close();
        return isFree;
    }

    /**
     * A channelID of -1 creates an empty group; any other value creates the group with that single
     * channel under the username(3) account.
     */
    @Override
    public void addGroup(String groupName, int channelID, int groupType) {
        Group group = new Group();
        group.setGroupName(groupName);
        group.setDevType(groupType);
        if (channelID == -1) {
            GroupManager.instance().addGroup(group);
        } else {
            ArrayList<Integer> channels = new ArrayList<Integer>();
            channels.add(channelID);
            GroupManager.instance().addGroupWithChannels(group, channels, context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        }
    }

    /**
     * Does nothing when the current account has no group named oldName.
     */
    @Override
    public void renameGroup(String oldName, String newName) {
        Group group = GroupManager.instance().getGroupByName(oldName, context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        if (group == null) {
            return;
        }

        group.setGroupName(newName);
        GroupManager.instance().updateGroup(group);
    }

    @Override
    public boolean isChannelNameFree(int deviceId, String name) {
        return AlarmChannelManager.instance().isChannelNameFree(deviceId, name);
    }

    @Override
    public void updateChannelName(String name, int deviceId, int channelNum) {
        AlarmChannelManager.instance().updateChannelName(name, deviceId, channelNum);
    }
}
