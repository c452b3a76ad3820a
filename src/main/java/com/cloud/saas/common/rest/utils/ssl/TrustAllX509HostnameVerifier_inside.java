/*
 * Matches the requested host name against the common name in the server's first certificate.
 * verify extracts that name, matches compares it and allows one wildcard label, and getInstance
 * hands out one shared, lazily built instance.
 */
package com.cloud.saas.common.rest.utils.ssl;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class TrustAllX509HostnameVerifier_inside implements HostnameVerifier {
    private static class SingletonHolder {
        private static TrustAllX509HostnameVerifier_inside hostnameVerifier = new TrustAllX509HostnameVerifier_inside();
    }

    public static TrustAllX509HostnameVerifier_inside getInstance() {
        return SingletonHolder.hostnameVerifier;
    }

    @Override
    public boolean verify(String remoteHost, SSLSession session) {
        boolean res = false;
        try {
            java.security.cert.X509Certificate[] peerCertificates = (java.security.cert.X509Certificate[]) session
                    .getPeerCertificates();
            java.security.cert.X509Certificate x509 = peerCertificates[0];
            // Keeps the text before the first comma and drops its first three characters, so
            // "CN=a.example.com, O=X" gives "a.example.com"; any error returns false.
            String subDN = x509.getSubjectDN().getName().split(",")[0].substring(3);
            if (matches(remoteHost, subDN)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    private static boolean matches(String host, String cn) {
        if (cn.startsWith("*.")) {
            int dot = host.indexOf('.');
            // Host "a.example.com" yields ".example.com", which matches "*.example.com"; a deeper
            // host such as "a.b.example.com" or the bare domain does not match.
            return dot > 0 && host.substring(dot).equalsIgnoreCase(cn.substring(1));
        }
        return host.equalsIgnoreCase(cn);
    }

}
