/*
 * Checks TLS server certificate chains for the client through a single TrustManager array created
 * on first use. A static block loads a root certificate, either from the configured CA file when
 * the CA switch is positive and a path is set, or from the first embedded PEM string. When the CA
 * switch is zero or below, checkServerTrusted hands the chain to the platform's default trust
 * manager. Otherwise it finds the chain certificate linked to a root, verifies its signature, and
 * walks down to the leaf with findLoweastCert. It then matches the leaf's first subject name part
 * against the host given earlier to setHost.
 */
package com.telberen.utils.ssl;

import com.telberen.client.BaseLogger;
import com.telberen.client.TelberenClientEnvironment;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllX509TrustManager implements X509TrustManager {

    /**
     * Host string read during the host-name step of checkServerTrusted, so setHost must run before
     * a chain that needs that step arrives; being static, it is shared by every instance.
     */
    private static String m_strHost;

    /**
     * Root that the current check compares against; checkServerTrusted sets it at the start of
     * each call, and setCertificate replaces it once per candidate.
     */
    private X509Certificate rootNow;
    /**
     * Candidate root PEM strings; entry 0 feeds the static block, and checkServerTrusted tries the
     * entries by index when no CA file is in use.
     */
    private static ArrayList<String> CertArray = new ArrayList<String>();
    static {
        CertArray
                .add("-----BEGIN CERTIFICATE-----\n"
                        +
                        "MIIDdTCCAl2gAwIBAgILBAAAAAABFUtaw5QwDQYJKoZIhvcNAQEFBQAwVzELMAkGA1UEBhMCQkUx\n"
                        +
                        "GTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jvb3QgQ0ExGzAZBgNVBAMTEkds\n"
                        +
                        "b2JhbFNpZ24gUm9vdCBDQTAeFw05ODA5MDExMjAwMDBaFw0yODAxMjgxMjAwMDBaMFcxCzAJBgNV\n"
                        +
                        "BAYTAkJFMRkwFwYDVQQKExBHbG9iYWxTaWduIG52LXNhMRAwDgYDVQQLEwdSb290IENBMRswGQYD\n"
                        +
                        "VQQDExJHbG9iYWxTaWduIFJvb3QgQ0EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDa\n"
                        +
                        "DuaZjc6j40+Kfvvxi4Mla+pIH/EqsLmVEQS98GPR4mdmzxzdzxtIK+6NiY6arymAZavpxy0Sy6sc\n"
                        +
                        "THAHoT0KMM0VjU/43dSMUBUc71DuxC73/OlS8pF94G3VNTCOXkNz8kHp1Wrjsok6Vjk4bwY8iGlb\n"
                        +
                        "Kk3Fp1S4bInMm/k8yuX9ifUSPJJ4ltbcdG6TRGHRjcdGsnUOhugZitVtbNV4FpWi6cgKOOvyJBNP\n"
                        +
                        "c1STE4U6G7weNLWLBYy5d4ux2x8gkasJU26Qzns3dLlwR5EiUWMWea6xrkEmCMgZK9FGqkjWZCrX\n"
                        +
                        "gzT/LCrBbBlDSgeF59N89iFo7+ryUp9/k5DPAgMBAAGjQjBAMA4GA1UdDwEB/wQEAwIBBjAPBgNV\n"
                        +
                        "HRMBAf8EBTADAQH/MB0GA1UdDgQWBBRge2YaRQ2XyolQL30EzTSo//z9SzANBgkqhkiG9w0BAQUF\n" +
                        "AAOCAQEA1nPnfE920I2/7LqivjTFKDK1fPxsnCwrvQmeU79rXqoRSLblCKOzyj1hTdNGCbM+w6Dj\n"
                        +
                        "Y1Ub8rrvrTnhQ7k4o+YviiY776BQVvnGCv04zcQLcFGUl5gE38NflNUVyRRBnMRddWQVDf9VMOyG\n"
                        +
                        "j/8N7yy5Y0b2qvzfvGn9LhJIZJrglfCm7ymPAbEVtQwdpf5pLGkkeB6zpxxxYu7KyJesF12KwvhH\n"
                        +
                        "hm4qxFYxldBniYUr+WymXUadDKqC5JlR3XC321Y9YeRq4VzW9v493kHMB65jUr9TU/Qr6cf9tveC\n" +
                        "X4XSQRjbgbMEHMUfpIBvFSDJ3gyICh3WZlXi/EjJKSZp4A==\n" +
                        "-----END CERTIFICATE-----\n" + "\n");

        CertArray.add(""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + "" + "");
        CertArray.add(""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + "" + "");
        CertArray.add(""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + ""
                + "" + "");

        // Uses the CA file only when the switch is positive and the path is non-empty, and
        // embedded entry 0 otherwise; any failure is printed and leaves rootCert null.
        InputStream certificate = null;
        try {
            certificate = TelberenClientEnvironment.getCaSwitch() > 0
                    && TelberenClientEnvironment.getCaPath().length() > 0
                    ? new FileInputStream(
                    TelberenClientEnvironment.getCaPath())
                    : new ByteArrayInputStream(
                    CertArray.get(0).getBytes()); //获取证书
            rootCert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(certificate);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != certificate) {
                try {
                    certificate.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Declared after the static block but without an initializer, so the value that block assigned
     * is kept.
     */
    private static X509Certificate rootCert;

    private BaseLogger logger = TelberenClientEnvironment.getLogger();

    /**
     * Holder idiom: the array and its one instance are built when getInstance first touches this
     * class, and JVM class initialization runs that once.
     */
    private static class SingletonHolder {
        private static TrustManager[] trustManager = new TrustManager[]{new TrustAllX509TrustManager()};
    }

    public static TrustManager[] getInstance() {
        return SingletonHolder.trustManager;
    }

    /**
     * @param host ssl验证，域名后缀验证
     */
    public static void setHost(String host) {
        TrustAllX509TrustManager.m_strHost = host;
    }

    /**
     * Parses entry index into rootNow; an out-of-range index or a parse error leaves rootNow as it
     * was, with the error only printed.
     */
    private void setCertificate(int index) {
        if (CertArray != null && CertArray.size() > 0 && index < CertArray.size()) {
            try {
                InputStream certificate = new ByteArrayInputStream(CertArray.get(index).getBytes());
                rootNow = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(certificate);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty body, so this returns normally for any chain and authType.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    /**
     * From position i, searches from the chain's end for another certificate whose issuer DN hash
     * equals i's subject DN hash, verifies it with i's key and recurses on it. Example: chain
     * [leaf, intermediate] with i=1 finds j=0, verifies, recurses with i=0, finds nothing and
     * returns 0. Returns -1 for an out-of-range i and throws if a signature check fails.
     */
    public int findLoweastCert(X509Certificate[] chain, int i)
            throws CertificateException {
        if (i < 0 || i >= chain.length) {
            return -1;
        }
        int j = 0;
        for (j = chain.length - 1; j >= 0; j--) {
            if (j != i) {
                if (chain[j].getIssuerDN().hashCode() == (chain[i].getSubjectDN().hashCode())) {
                    try {
                        chain[j].verify(chain[i].getPublicKey());
                    } catch (Exception e) {
                        throw new CertificateException();
                    }
                    return findLoweastCert(chain, j);
                }
            }
        }
        if (j < 0) {
            return i;
        } else {
            return -1;
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (TelberenClientEnvironment.getCaSwitch() <= 0) {
            // no CA of the client's own: the platform's trusted CAs check the chain
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted CAs;
                // algorithm and keystore errors are rethrown as CertificateException.
                factory.init((KeyStore) null);
                ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
            return;
        }
        // True means no CA file is used, so the loop tries embedded roots one by one; false means
        // the file's certificate is the only candidate and any failure throws at once.
        boolean isNone = true;
        if (TelberenClientEnvironment.getCaSwitch() > 0
                && TelberenClientEnvironment.getCaPath().length() > 0) {
            InputStream certificate = null;
            try {
                // The CA file is read again on every call; a missing file becomes a
                // CertificateException.
                certificate = new FileInputStream(
                        TelberenClientEnvironment.getCaPath());
            } catch (FileNotFoundException e) {
                throw new CertificateException(e);
            }
            try {
                rootNow = (X509Certificate) CertificateFactory
                        .getInstance("X.509").generateCertificate(certificate);
            } finally {
                try {
                    certificate.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isNone = false;

        } else {
            // Starting root for the embedded case; setCertificate replaces it inside the loop when
            // isNone is true.
            rootNow = rootCert;
        }

        if (chain == null || chain.length == 0) {
            throw new CertificateException("Certificate chain is invalid");
        }

        if (authType == null || authType.length() == 0) {
            throw new CertificateException(
                    "Authentication type is invalid");
        }

        int index;
        // One pass per candidate root: a pass that gets through all checks returns, and a failing
        // pass is handled by the catch below.
        for (index = 0; index < CertArray.size(); index++) {
            try {
                if (isNone) {
                    setCertificate(index);
                }

                // true when the chain contains the root certificate itself
                boolean flag = false;
                int i;
                // Scans from the chain's end, checking each certificate's validity dates on the
                // way, and stops at the first one issued by the root or equal to the root by
                // issuer and subject, after verifying it with the root's public key. Names are
                // compared by the DN objects' hashCode.
                for (i = chain.length - 1; i >= 0; i--) {
                    chain[i].checkValidity();

                    if (chain[i].getIssuerDN().hashCode() == (rootNow
                            .getSubjectDN().hashCode())) {
                        chain[i].verify(rootNow.getPublicKey());
                        break;
                    }
                    if (chain[i].getIssuerDN().hashCode() == (rootNow
                            .getIssuerDN().hashCode())
                            && chain[i].getSubjectDN().hashCode() == (rootNow
                            .getSubjectDN().hashCode())) {
                        chain[i].verify(rootNow.getPublicKey());
                        flag = true;
                        break;
                    }
                }

                // Reaching -1 means no certificate in the chain linked to this root.
                if (i < 0) {
                    throw new CertificateException();
                }

                // When the chain contains the root itself, the descent to the leaf and the host
                // match are skipped.
                if (!flag) {
                    int j;

                    // j is the leaf index reached by following issuers down from position i.
                    j = findLoweastCert(chain, i);
                    if (j < 0) {

                        throw new CertificateException();
                    }

                    String strTmpHost = "";

                    // 线上服务器地址转换
                    int m_SourceHost_IndexOf = m_strHost.indexOf("https://");
                    if (m_SourceHost_IndexOf >= 0) {
                        int m_SourceHostStart_IndexOf = m_strHost.indexOf(":",
                                "https://".length());
                        if (m_SourceHostStart_IndexOf < 0) {
                            m_SourceHostStart_IndexOf = m_strHost.length();
                        }
                        strTmpHost = m_strHost.substring(m_SourceHost_IndexOf
                                + "https://".length(), m_SourceHostStart_IndexOf);
                    } else {
                        int pointPort = m_strHost.indexOf(":");
                        if (pointPort < 0) {
                            pointPort = m_strHost.length();
                        }
                        strTmpHost = m_strHost.substring(0, pointPort);
                    }

                    // Drops the first three characters of the subject DN and keeps text up to the
                    // first comma, so "CN=*.example.com, O=X" gives "*.example.com".
                    String strSubjectDN = chain[j].getSubjectDN().toString()
                            .substring(3);
                    if (strSubjectDN.indexOf(",") >= 0) {
                        int nSubjectDN = strSubjectDN.indexOf(",");
                        strSubjectDN = strSubjectDN.substring(0, nSubjectDN);
                    }

                    // A wildcard name matches a host ending in its suffix, so "*.example.com"
                    // accepts "api.example.com" but not "example.com". A plain name must equal the
                    // host, ignoring case, or be a dot-preceded suffix of it, so "example.com"
                    // accepts "api.example.com".
                    if (strSubjectDN.startsWith("*.")
                            ? !strTmpHost.endsWith(strSubjectDN.substring(1))
                            : !(strTmpHost.equalsIgnoreCase(strSubjectDN)
                                    || strTmpHost.endsWith("." + strSubjectDN))) {
                        throw new CertificateException();
                    }
                }

                return;
            } catch (Exception e) {
                // With embedded roots, errors are dropped until the last index, here the fourth
                // entry, and then that last error is rethrown; with a CA file the error is
                // rethrown at once.
                if (isNone) {

                    if (index >= (CertArray.size() - 1)) // 轮询证书数组，证书都不匹配，抛出异常
                    {
                        throw new CertificateException(e);
                    }
                } else {
                    throw new CertificateException(e);
                }

            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array, so no issuer names are offered as accepted CAs.
        return new X509Certificate[0];
    }
}
