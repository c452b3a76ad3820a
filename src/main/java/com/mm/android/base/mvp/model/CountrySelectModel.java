/*
 * Reads name/value entries from the XML resource R.menu.main and applies a chosen value as the
 * app's country. getAllEntries and getValue each open a fresh parser and walk every start tag
 * named item, taking its name attribute and its text; getCountryName turns that pair into display
 * text. removeValue saves the chosen key, resets name resolution and relay state, and logs out. It
 * may then start syncGroupsAndDevices on a background thread before notifying the styler and
 * reloading app config. The only state kept is the Context.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.util.LogoutUtil;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.dhproxy.client.R;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class CountrySelectModel implements StringStore {
    private Context context;

    public CountrySelectModel(Context context) {
        this.context = context;
    }

    @Override
    public List<Map<String, String>> getAllEntries() {
        List<Map<String, String>> countryList = new ArrayList<Map<String, String>>();
        // A new parser is opened on every call and closed in the finally block; on a parse or IO
        // error the stack trace is printed and the entries collected so far are returned.
        XmlResourceParser countries = context.getResources().getXml(R.menu.main);
        try {
            if (null != countries) {
                while (countries.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if (countries.getEventType() == XmlResourceParser.START_TAG) {
                        if (countries.getName().equals("item")) {
                            Map<String, String> realCounty = new HashMap<String, String>();
                            String name = countries.getAttributeValue(null, "name");
                            // nextText reads the item's text and leaves the parser on the item's
                            // end tag, so the next() below moves past the element; an item that
                            // contains child tags makes nextText throw XmlPullParserException.
                            String value = countries.nextText();
                            String countryName = getCountryName(name, value);
                            realCounty.put("name", countryName);
                            realCounty.put("value", value);
                            countryList.add(realCounty);
                        }
                    }
                    countries.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (countries != null) {
                countries.close();
            }
        }
        return countryList;
    }

    /**
     * An item whose text is title, in any case, shows its name attribute as is; otherwise the name
     * is looked up as a string resource of this package. If no such resource exists, getIdentifier
     * returns 0 and getString throws Resources.NotFoundException, which getAllEntries does not
     * catch.
     */
    private String getCountryName(String name, String value) {
        String countryName = "";
        if (value.equalsIgnoreCase("title")) {
            countryName = name;
        } else {
            int resID = context.getResources().getIdentifier(name, "string", context.getPackageName());
            countryName = context.getString(resID);
        }
        return countryName;
    }

    /**
     * Returns the display name of the first item whose text equals value exactly (case-sensitive),
     * or an empty string when none matches or any exception occurs; the finally block still closes
     * the parser after the early return.
     */
    @Override
    public String getValue(String value) {
        XmlResourceParser countries = context.getResources().getXml(R.menu.main);

        try {
            if (null != countries) {
                while (countries.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if (countries.getEventType() == XmlResourceParser.START_TAG) {
                        if (countries.getName().equals("item")) {
                            String name = countries.getAttributeValue(null, "name");
                            String tValue = countries.nextText();
                            if (tValue.equals(value)) {
                                return getCountryName(name, tValue);
                            }
                        }
                    }
                    countries.next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != countries) {
                countries.close();
            }
        }
        return "";
    }

    /**
     * The country key is saved and the name-resolution and relay state reset before logOutAll and
     * before the config reload at the end. The background sync starts only when the OEM setup
     * needs no cloud account and an account is stored; saved login info is blanked first, and the
     * styler and config calls below do not wait for that thread.
     */
    @Override
    public void removeValue(String key) {
        ActivityHelper.saveCountry(context, key);
        NameSolution.instance().resetAllPolicy();
        TcpRelayCache.newInstance().clearTcpRelayInfo();
        NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, key);
        LoginModule.instance().logOutAll();
        String cloudAccount = ProviderFactory.getAccountProvider().getAccount();
        if (!OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(cloudAccount)) {
            ProviderFactory.getAccountProvider().saveLoginInfo("", "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogHelper.i("blue", "onHandleLogout delete group", null);
                    syncGroupsAndDevices();
                }
            }).start();
        }
        ActivityStyler.onCountryChanged(context);
        ProviderFactory.getAppProvider().reloadConfig();
    }

    /**
     * Strips every channel key above 1000000 from each group of the username(3) account, then
     * deletes push messages and push records for each stored device, and finally clears login
     * data. Keys are collected into cloudKeys and removed after the scan, since removing while
     * iterating keySet would throw ConcurrentModificationException. Example: keys {3, 1000001}
     * leave {3}; a key of exactly 1000000 stays because the test is strictly greater.
     */
    public void syncGroupsAndDevices() {
        List<Group> groups = GroupManager.instance().getAllGroups(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        for (Group group : groups) {
            Map<Integer, String> channel = group.getChannelMap();
            ArrayList<Integer> cloudKeys = new ArrayList<Integer>();
            Iterator macIter = channel.keySet().iterator();
            while (macIter.hasNext()) {
                int key = (Integer) macIter.next();
                if (key > 1000000) {
                    cloudKeys.add(key);
                }
            }
            for (Integer cloud : cloudKeys) {
                channel.remove(cloud);
            }
            group.setChannelMap(channel);
            GroupManager.instance().updateGroup(group);
        }
        LogHelper.i("blue", "onHandleLogout delete message", null);
        List<DeviceEntity> deviceList = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceList();
        for (DeviceEntity device : deviceList) {
            PushMessageManager.getInstance(context).deleteMessagesByChannel(device.toDevice().getId());
            // Push records use the same 1000000 offset: device id 5 deletes push id 1000005.
            PushManager.instance().delPushByDeviceId(1000000 + device.getId());
        }
        LogHelper.i("blue", "onHandleLogout logout", null);
        LogoutUtil.clearLoginData(context);
    }
}
