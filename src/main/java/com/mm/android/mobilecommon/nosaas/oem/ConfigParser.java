/*
 * Loads OEM settings from the app's raw config XML resource into the shared OEMMoudle singleton.
 * parseConfigXml first builds an android.sax element tree rooted at config and attaches an
 * end-text listener to each recognised path. It then runs a single Xml.parse over the resource
 * with the root's content handler. Each listener fires when its element closes and hands the
 * element text to one setter, so values are written in document order while parsing runs.
 * Listeners must be registered before the parse starts, since elements without one are skipped. A
 * local P2PInfo gathers two server entries and is attached to the config as a unit.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import android.content.Context;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import com.mm.android.mobilecommon.R;

public class ConfigParser {
    /**
     * Set to the singleton at the start of each parse; the anonymous listeners read this static
     * field only when they fire, which happens inside Xml.parse below, after it has been assigned.
     */
    private static OEMMoudle oemConfig;
    /**
     * Needs the Context only to reach the app resources. A tag missing from the XML leaves its
     * setter uncalled. A tag that appears twice calls its setter twice, so the later text wins.
     */
    public static void parseConfigXml(Context context) {
        oemConfig = OEMMoudle.instance();

        // Final so the anonymous listeners can capture it; a new instance per call means each
        // parse attaches its own P2PInfo rather than reusing one from an earlier call.
        final P2PInfo p2PInfo = new P2PInfo();

        // android.sax matches by full path: the document root must be named config, and each
        // getChild path only matches direct children. That is why host under report_server and
        // host under trace_report_server get separate listeners below.
        RootElement root = new RootElement("config");
        // Every listener follows this shape: end receives the complete text of the element once
        // its closing tag is read and passes it on untrimmed and unchecked.
        root.getChild("oemString").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {oemConfig.setOemString(body);

            }
        });

        // Passed through as raw text, like most flag-like values here; only enableDoorAlarm is
        // converted to a Boolean by the parser itself.
        root.getChild("isSkipCheckPirate").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIsSkipCheckPirate(body);
            }
        });

        root.getChild("facebookID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setFacebookID(body);
            }
        });

        root.getChild("fakeUsername").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setFakeUsername(body);
            }
        });

        root.getChild("fakePasswd").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setFakePasswd(body);
            }
        });

        root.getChild("clientid").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setClientId(body);
            }
        });

        // Nested group: its children are matched only inside an umengconfig element, not at the
        // top level.
        Element umengconfig = root.getChild("umengconfig");
        umengconfig.getChild("umengEnable").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUmengEnable(body);
            }
        });

        umengconfig.getChild("umengID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUmengID(body);
            }
        });

        umengconfig.getChild("umengChannelID").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUmengChannelID(body);
            }
        });

        Element pushconfig = root.getChild("pushconfig");
        pushconfig.getChild("sender_id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setSenderID(body);
            }
        });

        pushconfig.getChild("apikey").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setApiKey(body);
            }
        });

        pushconfig.getChild("topic").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTopic(body);
            }
        });

        // Tag matching is case-sensitive, so OEMRestrict, FlurryConfig and ServerConfig must keep
        // this exact capitalisation in the XML, while umengconfig and pushconfig are lower case.
        Element oemRestrict = root.getChild("OEMRestrict");
        oemRestrict.getChild("identifier").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIdentifier(body);
            }
        });

        oemRestrict.getChild("isIdentifier").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIsIdentifier(body);
            }
        });

        oemRestrict.getChild("enableDoorAlarm").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Boolean.valueOf yields true only for the text true in any letter case. For
                // example, TRUE gives true, while yes, 1 or text with surrounding whitespace gives
                // false, and no exception is raised.
                oemConfig.setEnableDoorAlarm(Boolean.valueOf(body));
            }
        });

        Element flurryConfig = root.getChild("FlurryConfig");
        flurryConfig.getChild("enableFlurry").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setEnableFlurry(body);
            }
        });
        flurryConfig.getChild("flurryKey").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setFlurryKey(body);
            }
        });

        // Holds most endpoints; addresses and ports arrive as separate tags and, apart from the
        // two report ports, are stored as strings.
        Element serverConfig = root.getChild("ServerConfig");

        serverConfig.getChild("httpsEnable").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                oemConfig.setHttpsEnable(body);
            }
        });
        // The US address and its HTTP and HTTPS ports are three independent tags, so any one can
        // be set without the others.
        serverConfig.getChild("usaddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUsServerAddr(body);
            }
        });

        serverConfig.getChild("usaddrPortHttp").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUsServerAddrPortHttp(body);
            }
        });

        serverConfig.getChild("usaddrPortHttps").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setUsServerAddrPortHttps(body);
            }
        });

        serverConfig.getChild("tokenSvrAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTokenSvrAddr(body);
            }
        });

        // The tag name tokenSvrAddrHttp feeds the HTTP port setter; when editing, the tag string
        // here is what must match the resource, not the setter name.
        serverConfig.getChild("tokenSvrAddrHttp").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTokenSvrAddrPortHttp(body);
            }
        });

        serverConfig.getChild("tokenSvrAddrHttps").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTokenSvrAddrPortHttps(body);
            }
        });

        serverConfig.getChild("thirdAccessSvrAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setThirdAccessSvrAddr(body);
            }
        });

        serverConfig.getChild("thirdAccessSvrAddrHttp").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setThirdAccessSvrAddrPortHttp(body);
            }
        });

        serverConfig.getChild("thirdAccessSvrAddrHttps").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setThirdAccessSvrAddrPortHttps(body);
            }
        });

        serverConfig.getChild("deviceaddr").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                oemConfig.setDeviceServerAddr(body);
            }
        });

        serverConfig.getChild("deviceaddrPort").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                oemConfig.setDeviceServerAddrPort(body);
            }
        });

        serverConfig.getChild("dusaddr").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                oemConfig.setDusServerAddr(body);
            }
        });

        serverConfig.getChild("dusaddrPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setDusServerAddrPort(body);
            }
        });

        serverConfig.getChild("mssDataCenterAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setMSSDataCenterAddr(body);
            }
        });

        serverConfig.getChild("mssDataCenterAddrPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setMSSDataCenterAddrPort(body);
            }
        });

        // The tag mtsLBaddr is stored through setTSLBAddr; the two names differ, so search by tag
        // string when tracing a value from the XML.
        serverConfig.getChild("mtsLBaddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTSLBAddr(body);
            }
        });

        serverConfig.getChild("mtsLBaddrPort").setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String body) {
                oemConfig.setTSLBAddrPort(body);
            }
        });

        serverConfig.getChild("shareWebServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setShareWebServer(body);
            }
        });

        serverConfig.getChild("shareWebPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setShareWebServerPort(body);
            }
        });

        // Only fills the local P2PInfo; the config does not receive this value until
        // p2pWebServices closes and the object is attached.
        serverConfig.getChild("p2pServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                p2PInfo.setP2PServer(body);
            }
        });

        // The P2P info is handed to the config once its web services entry has been read.
        serverConfig.getChild("p2pWebServices").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                p2PInfo.setWebservices(body);
                // If the XML has no p2pWebServices tag this call never runs, so a p2pServer value
                // on its own is never attached to the config.
                oemConfig.setP2pInfo(p2PInfo);
            }
        });

        serverConfig.getChild("privacyPolicy").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPrivacyPolicy(body);
            }
        });

        // The iOS push entries use distinct tags (IOSPushServerAddressMain, IOSPushServerAddr,
        // IOSPushServer and their ports), each routed to its own setter, so the similar names must
        // not be merged.
        serverConfig.getChild("IOSPushRedirectServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushRedirectServer(body);
            }
        });

        serverConfig.getChild("IOSPushRedirectPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushRedirectPort(body);
            }
        });

        serverConfig.getChild("IOSPushServerAddressMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServerAddressMain(body);
            }
        });

        serverConfig.getChild("IOSPushServerPortMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServerPortMain(body);

            }
        });

        serverConfig.getChild("IOSPushServerAddr").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServerAddr(body);
            }
        });

        serverConfig.getChild("IOSPushServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServerPort(body);
            }
        });

        serverConfig.getChild("authServerAddress").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setAuthServerAddress(body);
            }
        });

        serverConfig.getChild("authServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setAuthServerPort(body);
            }
        });

        serverConfig.getChild("pushServerAddress").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPushServerAddress(body);
            }
        });

        serverConfig.getChild("pushServerPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPushServerPort(body);
            }
        });

        // The Main variants of the push address and port are separate tags from pushServerAddress
        // and pushServerPort and set separate values.
        serverConfig.getChild("pushServerAddressMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPushServerAddressMain(body);
            }
        });

        serverConfig.getChild("pushServerPortMain").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setPushServerPortMain(body);
            }
        });

        serverConfig.getChild("AndroidPushServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setAndroidPushServer(body);
            }
        });

        serverConfig.getChild("AndroidPushPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setAndroidPushPort(body);
            }
        });

        serverConfig.getChild("IOSPushServer").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushServer(body);
            }
        });

        serverConfig.getChild("IOSPushPort").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setIOSPushPort(body);
            }
        });

        // Sub-group inside ServerConfig; its host and port are only matched under the
        // ServerConfig/report_server path.
        Element reportServer = serverConfig.getChild("report_server");

        reportServer.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setReportServerAddr(body);
            }
        });

        reportServer.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Integer.valueOf parses the raw text: 8080 gives 8080, but an empty body or one
                // with spaces or letters throws NumberFormatException. That stops the parse and
                // lands in the catch below as a RuntimeException.
                oemConfig.setReportServerPort(Integer.valueOf(body));
            }
        });

        // Uses the same child tag names as report_server, but the different parent path keeps
        // their listeners apart.
        Element traceReportServer = serverConfig.getChild("trace_report_server");

        traceReportServer.getChild("host").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                oemConfig.setTraceReportServerAddr(body);
            }
        });

        traceReportServer.getChild("port").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // Same parsing rule as the report port: non-numeric text aborts the whole parse.
                oemConfig.setTraceReportServerPort(Integer.valueOf(body));
            }
        });

        // Starts as null so the finally block can tell whether the resource was actually opened.
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(R.raw.config);
            // Runs synchronously: every listener above fires inside this call, so when it returns
            // all present tags have been copied into the config. The input is read as UTF-8.
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
        } catch (Exception e) {
            // Any failure, from a missing resource to malformed XML or a bad number, reaches the
            // caller unchecked. Setters that fired before the failure keep their values, so the
            // config can be left partly filled.
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                // A failure while closing is swallowed so it cannot replace the outcome of the
                // parse.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
