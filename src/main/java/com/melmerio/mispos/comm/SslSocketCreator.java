/*
 * Builds TLS client sockets from a CertSource. createSslContext loads an optional client key store
 * into a key manager. It trusts the store from TrustStoreManager when the source gives a
 * certificate stream, and the platform defaults otherwise. connect creates an unconnected socket
 * from that context, connects with a 30-second limit, runs the handshake and then checks the host
 * name against the session with the default HTTPS verifier. Any failure closes the socket and
 * reaches the caller as an IOException.
 */
package com.melmerio.mispos.comm;

import android.content.Context;

import com.melmerio.mispos.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class SslSocketCreator {

    public static String caCertificatePem = "-----BEGIN CERTIFICATE-----\nMIICZDCCAc2gAwIBAgIMZjwnZGuemU7sx+hnMA0GCSqGSIb3DQEBBQUAME8xDTAL\nBgNVBAYeBABDAE4xETAPBgNVBAseCABJAEMAQgBDMSswKQYDVQQDHiIASQBDAEIA\nQwBfAEkAVQBDAEEAXwBSAE8ATwBUAF8AQwBBMB4XDTA3MDUyNjIwMTQxOFoXDTQ3\nMDUxNjIwMTQxOFowTzENMAsGA1UEBh4EAEMATjERMA8GA1UECx4IAEkAQwBCAEMx\nKzApBgNVBAMeIgBJAEMAQgBDAF8ASQBVAEMAQQBfAFIATwBPAFQAXwBDAEEwgZ8w\nDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAPuy3lt9v53met5DgQf+6znqhL6luoI9\nR0E1HmlkJ/nCL9g1yxLP2uvKllN7GDq5FqIUv30zwMRra6wM8jlaAezX06QuUfF/\nTpxCxUOMNFOoGHvu7ycGOP5gBGqMnPMLlquFF1u/wNS8KwaxFhj9uXalm8Cwipkc\nuu8k7YkOcOLJAgMBAAGjRTBDMA4GA1UdDwEBAAQEAwIAhjAPBgNVHRMBAQAEBTAD\nAQH/MCAGA1UdDgEBAAQWBBTxP9pJIDPZofIq8eyrGr5d2xtUAzANBgkqhkiG9w0B\nAQUFAAOBgQDdu2Vh7TTz5xyO0OImHt2vnoDMVXKizHrq//yT7nyBzDFE+/2eCTVL\n1tU17kkZdcij0mrp5hlnUTYMPIbtT6YdLmc1SN6Pp8D+m6nxuizTy5PAFSbSCfZ/\nlO6pyjUAqw57rSKp2Ip4UXdynluOG3nPbJjcQJCGAZNNcdGYhUwVUw==\n-----END CERTIFICATE-----";

    private static final String keyAlgorithm = "X509";
    private static final String trustAlgorithm = "X509";

    private static final String sslProtocol = "SSL";

    private Context context;
    private CertSource config;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    /**
     * Static, so it holds the socket from the latest connect across all instances.
     */
    public static Socket sslSocket;

    public int retryCount = 0;
    public String remoteHost = "";
    /**
     * Used both to open the key store and to unlock its keys; null passes null to both.
     */
    public String keyPassword = "";

    public SslSocketCreator(CertSource config) {
        this.config = config;
    }

    private SSLContext createSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance(sslProtocol);
            TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(trustAlgorithm);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            KeyStore trustkeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Client keys are optional: with no key stream, keyManagerFactory stays null and
            // sslContext.init gets null key managers.
            InputStream keyStream = config.getKeyStream();
            KeyManagerFactory keyManagerFactory = null;
            if (keyStream != null) {
                // The finally block closes the key stream even when loading throws.
                try {
                    keyManagerFactory = KeyManagerFactory.getInstance(keyAlgorithm);
                    keyStore.load(keyStream, keyPassword == null ? null : keyPassword.toCharArray());
                } finally {
                    keyStream.close();
                }
                keyManagerFactory.init(keyStore,
                    keyPassword == null ? null : keyPassword.toCharArray());
            }
            // The certificate stream is only checked for presence and then closed;
            // TrustStoreManager builds the actual trust store from config.
            InputStream certStream = config.openCertificate();
            if (certStream != null) {
                certStream.close();
                trustManagerFactory
                    .init(new TrustStoreManager(context, config).getKeyStore());
            } else {
                // A null key store makes the factory use the platform's default trust anchors.
                trustManagerFactory.init((KeyStore) null);
            }

            sslContext.init(
                keyManagerFactory == null ? null : keyManagerFactory.getKeyManagers(),
                trustManagerFactory.getTrustManagers(), null);

            return sslContext;
        } catch (Exception e) {
            Log.writeLog(e);
            e.printStackTrace();
            return null;
        }

    }

    public  Socket connect(String sIP, int iPort) throws IOException {
        Socket socket = null;
        try {
            socket = this.createSocket2();
            sslSocket = socket;
            InetSocketAddress address = new InetSocketAddress(sIP, iPort);
            // The connect gives up after 30000 ms. The handshake is started explicitly so
            // certificate errors show up here rather than on the first read.
            sslSocket.connect(address, 30000);
            SSLSocket secured = (SSLSocket) sslSocket;
            secured.startHandshake();
            // The caller's sIP is checked against the certificate; a mismatch throws and falls
            // into the cleanup below.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(sIP, secured.getSession())) {
                throw new SSLPeerUnverifiedException("Host name does not match certificate");
            }
        } catch (Exception e) {
            Log.writeLog(e);
            e.printStackTrace();
            if (socket != null) {
                socket.close();
            }
            // IOExceptions are rethrown as they are, and others are wrapped, so callers only see
            // IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return sslSocket;
    }

    protected Socket createSocket2() throws IOException {
        SSLContext sslContext = createSslContext();
        if (sslContext == null) {
            throw new IOException("导入证书失败");
        }

        // The socket is created unconnected; connect supplies the address and timeout.
        return sslContext.getSocketFactory().createSocket();
    }
}
