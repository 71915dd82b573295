/*
 * Builds TLS trust and socket factories. getTrustManager loads each given X.509 certificate into a
 * new KeyStore; with none, a TrustManagerFactory initialised with null uses the platform's trusted
 * certificates. getSslSocketFactory adds the client keys of a BKS file when one is given and makes
 * a TLS context from both. Any exception, checked or not, comes out as an IllegalStateException.
 */
package com.calsalio.basic.data.http.ssl;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up: trusts the given certificates (the system's when none is given) and presents the
 * client key of a BKS file when one is given.
 */
public class HttpsUtils {

    /**
     * Chains the two steps, with the same rules for no certificates or no BKS file.
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password) {
        return getSslSocketFactory(getTrustManager(certificates), bksFile, password);
    }

    public static SSLSocketFactory getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, String password) {
        try {
            KeyManager[] keyManagers = null;
            if (bksFile != null) {
                KeyStore clientKeys = KeyStore.getInstance("BKS");
                // A BKS file needs a non-null password; a null one throws here, which the catch
                // turns into IllegalStateException.
                clientKeys.load(bksFile, password.toCharArray());
                KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The same password opens the store and the keys inside it.
                factory.init(clientKeys, password.toCharArray());
                keyManagers = factory.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers present no client certificate; a null SecureRandom takes the
            // platform default.
            context.init(keyManagers, new TrustManager[]{trustManager}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static X509TrustManager getTrustManager(InputStream... certificates) {
        try {
            KeyStore trusted = null;
            if (certificates != null && certificates.length > 0) {
                trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) makes an empty store to hold only the given certificates.
                trusted.load(null);
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certificates.length; i++) {
                    Certificate certificate = factory.generateCertificate(certificates[i]);
                    // Aliases follow the index: three streams give certificate0, certificate1 and
                    // certificate2.
                    trusted.setCertificateEntry("certificate" + i, certificate);
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null store, when no certificates are given, makes the factory use the system's
            // trusted certificates.
            factory.init(trusted);
            // The default factory's first trust manager is the X.509 one used for server checks.
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
