package app.jsbridge;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class LenientHostnameVerifier implements HostnameVerifier {

    // Host names are checked by the platform's default hostname verifier
    private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return defaultVerifier.verify(hostname, session);
    }
}
