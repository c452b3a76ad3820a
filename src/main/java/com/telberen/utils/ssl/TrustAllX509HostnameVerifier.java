/*
 * Checks a host name against the common name read from the first peer certificate of a TLS
 * session. A "*." name accepts a host whose part from its first dot on equals the rest of the
 * name, case ignored. A single shared instance comes from getInstance.
 */
package com.telberen.utils.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host when it matches the common name of the peer's own certificate (a "*." name
 * matches one label).
 */
public class TrustAllX509HostnameVerifier implements HostnameVerifier {
    private static class SingletonHolder {
        private static TrustAllX509HostnameVerifier hostnameVerifier = new TrustAllX509HostnameVerifier();
    }

    public static TrustAllX509HostnameVerifier getInstance() {
        return SingletonHolder.hostnameVerifier;
    }

    @Override
    public boolean verify(String remoteHost, SSLSession session) {
        try {
            java.security.cert.X509Certificate[] peerCertificates =
                    (java.security.cert.X509Certificate[]) session.getPeerCertificates();
            java.security.cert.X509Certificate x509 = peerCertificates[0];
            // Takes the subject's first comma-separated part and drops its first three characters,
            // e.g. "CN=cam.example.com, O=Shop" gives "cam.example.com".
            String subDN = x509.getSubjectDN().getName().split(",")[0].substring(3);
            if (matches(remoteHost, subDN)) {
                return true;
            }
        } catch (Exception ex) {
            // Any failure, such as a subject part shorter than three characters, is printed and
            // ends in false.
            ex.printStackTrace();
        }
        return false;
    }

    private static boolean matches(String host, String cn) {
        if (cn.startsWith("*.")) {
            int dot = host.indexOf('.');
            // e.g. host "a.example.com" against "*.example.com" compares ".example.com" with
            // ".example.com"; a host with no dot, or one starting with a dot, fails.
            return dot > 0 && host.substring(dot).equalsIgnoreCase(cn.substring(1));
        }
        return host.equalsIgnoreCase(cn);
    }
}
