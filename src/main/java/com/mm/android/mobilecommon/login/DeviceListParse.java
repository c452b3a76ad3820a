/*
 * Parses a server XML reply listing devices into Device objects appended to the caller's list, and
 * returns the reply's errorCode. parseListStr cuts out the return element, wires android.sax
 * listeners for errorCode and each list entry, then runs one SAX pass; child listeners store text
 * in instance fields, and the end of each list entry builds the Device from them, decrypts its
 * credentials and calls clear(). Because this per-entry state lives in fields of the one shared
 * instance, one parse must finish before another starts.
 */
package com.mm.android.mobilecommon.login;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.Aes128ECB;
import com.mm.android.mobilecommon.utils.HexUtil;
import com.mm.android.mobilecommon.utils.MD5Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.xml.sax.Attributes;

public class DeviceListParse {
    public static final String QUICKSTR = ".quickddns.com";
    public static final String DAHUASTR = ".dahuaddns.com";

    private static DeviceListParse mInstance;
    /**
     * Reset to -1 when return starts and replaced by the errorCode text, so -1 also means no
     * errorCode element was found.
     */
    private int mErrorCode = -1;
    private String mDeviceName;
    private String mDomainName;
    private String mStrPort;
    private String mLoginUserName;
    private String mLoginUserPassword;
    private String mDevSequence;
    /**
     * Entry being built: created at each list start and dropped by clear() after it is added.
     */
    private Device mDevice;

    private DeviceListParse() {
    }

    public static DeviceListParse instance() {
        if (mInstance == null) {
            mInstance = new DeviceListParse();
        }
        return mInstance;
    }

    /**
     * Devices are appended even when the reply's errorCode reports failure; the caller decides
     * from the return value. devType selects how address and credentials are taken, as traced in
     * the switch below.
     */
    public int parseListStr(String listStr, final List<Device> deviceList, final int
            devType) {
        if (listStr == null) {
            return -1;
        }
        // Rejects input lacking either tag before any parsing, returning -1 with deviceList
        // untouched.
        if (!listStr.contains("<return>") || !listStr.contains("</return>")) {
            return -1;
        }
        int start = listStr.indexOf("<return>");
        int end = listStr.indexOf("</return>");
        if (start == -1 || end == -1) {
            return -1;
        }

        // Keeps from the first return tag through the end of the first closing tag, dropping any
        // wrapper: "<env><return>..</return></env>" becomes "<return>..</return>".
        listStr = listStr.substring(start, end + "</return>".length());

        RootElement root = new RootElement("return");
        final Element errorCodeElement = root.getChild("errorCode");
        final android.sax.Element deviceListElement = root.getChild("list");
        root.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // Resets the code for each parse so a value from an earlier call cannot leak into
                // this one.
                mErrorCode = -1;

            }
        });

        errorCodeElement.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Integer.valueOf throws on non-numeric text; that exception leaves Xml.parse and
                // is caught below, returning -1.
                mErrorCode = Integer.valueOf(body);
            }
        });

        deviceListElement.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // A fresh Device per entry; the text listeners below fill the fields that this
                // entry's end listener reads.
                mDevice = new Device();
            }
        });

        Element domainNameElement = deviceListElement.getChild("domainName");
        domainNameElement.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mDomainName = body;
            }
        });

        Element devNameElement = deviceListElement.getChild("devname");
        devNameElement.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mDeviceName = body;
            }
        });

        Element strPortElement = deviceListElement.getChild("port");
        strPortElement.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mStrPort = body;
            }
        });

        Element loginUserNameElement = deviceListElement.getChild("loginUserName");
        loginUserNameElement.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mLoginUserName = body;
            }
        });

        Element loginUserPasswordElement = deviceListElement.getChild("loginUserPassword");
        loginUserPasswordElement.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                mLoginUserPassword = body;
            }
        });

        Element devSequenceElement = deviceListElement.getChild("devSequence");
        devSequenceElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String devSequence) {
                mDevSequence = devSequence;
            }
        });


        deviceListElement.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // The domain name is the default address; types 0 and 4 replace it with the
                // sequence and take the raw login name and password, types 1 and 2 add a suffix,
                // and 3 or any other value keep it.
                mDevice.setIp(mDomainName);
                mDevice.setDeviceType(devType);

                switch (devType) {
                    case 0:
                        // Ip
                        mDevice.setIp(mDevSequence);
                        // UserName
                        mDevice.setUserName(mLoginUserName);
                        // Password
                        mDevice.setPassWord(mLoginUserPassword);
                        break;

                    case 1:
                        // The suffix is appended only when missing: "abc" becomes "abc" +
                        // QUICKSTR, while a name already ending in QUICKSTR is kept. A missing
                        // domainName throws here, ending the parse with -1.
                        if (!mDomainName.endsWith(DeviceListParse.QUICKSTR)) {
                            String trueIp = mDevice.getIp() + DeviceListParse.QUICKSTR;
                            mDevice.setIp(trueIp);
                        }

                        break;

                    case 2:
                        // Same rule for type 2, using DAHUASTR as the suffix.
                        if (!mDomainName.endsWith(DeviceListParse.DAHUASTR)) {
                            String trueIp = mDevice.getIp() + DeviceListParse.DAHUASTR;
                            mDevice.setIp(trueIp);
                        }

                        break;

                    case 4:
                        mDevice.setIp(mDevSequence);
                        mDevice.setUserName(mLoginUserName);
                        mDevice.setPassWord(mLoginUserPassword);
                        break;

                    case 3:
                        break;

                    default:
                        break;
                }

                // A placeholder "anyType{}" or a blank name falls back to the address chosen
                // above.
                if (mDeviceName.equals("anyType{}") || mDeviceName.trim().length() == 0) {
                    mDeviceName = mDevice.getIp();
                }
                mDevice.setDeviceName(mDeviceName);
                mDevice.setPort(mStrPort);

                // The key comes from the upper-cased device sequence plus a fixed suffix,
                // MD5-hashed in lower case and passed to Aes128ECB.getFinalKey; the stored name
                // and password are then hex-decoded and decrypted with it.
                try {
                    byte[] finalKey = Aes128ECB.getFinalKey(MD5Utility.getMD5Lower(mDevSequence
                            .toUpperCase() + "DAHUAKEY"));

                    byte[] plainText = Aes128ECB.decrypt(HexUtil.hexStringToBytes(mDevice
                            .getUserName()), new String(finalKey, "UTF-8"));
                    String decoUserName = new String(plainText, "UTF-8");
                    mDevice.setUserName(decoUserName);

                    plainText = Aes128ECB.decrypt(HexUtil.hexStringToBytes(mDevice.getPassWord()),
                            new String(finalKey, "UTF-8"));
                    String decoPwd = new String(plainText, "UTF-8");
                    mDevice.setPassWord(decoPwd);

                } catch (Exception e) {
                    // Any failure, such as a null sequence or non-hex credentials, is only logged;
                    // values already decrypted stay decrypted, and the rest keep what they held
                    // before.
                    e.printStackTrace();
                }

                // With no sequence no key can be derived, so the credentials are blanked instead
                // of being left undecrypted.
                if (mDevSequence == null) {
                    mDevice.setUserName("");
                    mDevice.setPassWord("");
                }
                deviceList.add(mDevice);
                // Clears the per-entry fields so a tag missing from one list entry cannot reuse
                // the previous entry's value.
                clear();
            }
        });

        InputStream is = null;

        try {
            is = new ByteArrayInputStream(listStr.getBytes("utf-8"));
            // Runs synchronously: every listener above fires inside this call before it returns.
            Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            e.printStackTrace();
            // Devices added before the failure stay in deviceList.
            return -1;
        }

        return mErrorCode;
    }

    /**
     * Resets only per-entry fields; mErrorCode is kept so parseListStr can still return it.
     */
    private void clear() {
        mDeviceName = null;
        mDomainName = null;
        mStrPort = null;
        mLoginUserName = null;
        mLoginUserPassword = null;
        mDevSequence = null;
        mDevice = null;
    }

}
