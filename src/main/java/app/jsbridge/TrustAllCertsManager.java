/*
 * X509 trust manager that checks client and server certificate chains by handing them to the
 * platform's default X509 trust manager, which is looked up once per instance. If no default trust
 * manager was found, every check fails with a CertificateException instead of passing.
 */
package app.jsbridge;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllCertsManager implements X509TrustManager {

    // Certificates are validated by the platform's default trust manager
    private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

    /**
     * Initialising the factory with a null KeyStore loads the system's default trusted CA
     * certificates; the first X509TrustManager offered is used, and null is returned on error or
     * when none exists.
     */
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
