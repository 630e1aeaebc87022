/*
 * Subclass of Apache HttpClient's SSLSocketFactory that creates its TLS sockets from its own
 * SSLContext rather than from the superclass setup. That context's trust manager rejects an empty
 * server chain and otherwise passes the chain to the platform's default trust manager. Layered
 * sockets are then checked against the host name with the parent's verifier.
 */
package com.velralio.framework.net.util;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https完成httpClient封装，完成https的post请求
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * Field initializers run after super(truststore) returns and before the constructor body, so
     * the context exists for init below. The checked exception from getInstance is why the
     * constructor declares NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // System default trust manager used to validate server chains
        TrustManagerFactory factory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore selects the system's default trust anchors.
        factory.init((KeyStore) null);
        final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];

        TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(
                    X509Certificate[] chain, String authType)
                    throws CertificateException {
            }

            @Override
            public void checkServerTrusted(
                    X509Certificate[] chain, String authType)
                    throws CertificateException {
                // 加入逻辑，检查 证书 是否合法
                if (chain.length == 0) {
                    throw new CertificateException();
                }
                defaultTrustManager.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

        };

        // With null key managers no client certificate is sent, and a null SecureRandom leaves the
        // choice to the provider's default.
        sslContext.init(null, new TrustManager[] { tm }, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an already connected socket; with autoClose, closing the TLS socket also
        // closes the underlying one. The certificate must name host, as the parent checks.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // verify throws on a mismatch, so such a socket is never returned to the caller.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket from the same context; it gets no host check here.
        return sslContext.getSocketFactory().createSocket();
    }

}
