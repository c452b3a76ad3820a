package com.telberen.utils.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts a host when it ends with the common name of one of the peer's certificates.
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
            for (java.security.cert.X509Certificate x509 : peerCertificates) {
                String subDN = x509.getSubjectDN().getName().split(",")[0].substring(4);
                if (remoteHost.endsWith(subDN)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
