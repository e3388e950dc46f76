/*
 * Builds an SSLSocketFactory that trusts only the single X.509 certificate read from a raw
 * resource. It does this by putting that certificate alone into an empty in-memory KeyStore and
 * initializing a TrustManagerFactory from it. Every exception is printed and turned into a null
 * return, so callers must handle null.
 */
package cn.evmerix.data.http;

import android.content.Context;

import androidx.annotation.RawRes;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

class HttpsFactory {
    static SSLSocketFactory getSSLConfig(Context context, @RawRes int ResId) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate ca = null;
            try {
                // 证书放在了 res/raw 里面。
                ca = certificateFactory.generateCertificate(context.getResources().openRawResource(ResId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) initializes an empty keystore; setCertificateEntry throws a
            // KeyStoreException on a keystore that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("SSL");
            TrustManager[] trustManagers = tmf.getTrustManagers();

            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // selects the default source.
            sslContext.init(null, trustManagers, null);

            return sslContext.getSocketFactory();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
