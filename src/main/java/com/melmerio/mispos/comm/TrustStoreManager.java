/*
 * Builds an in-memory trust store that holds the CA certificate supplied by a CertSource. The
 * constructor takes the source's password and creates an empty keystore of the platform default
 * type. The first successful getKeyStore call parses one X.509 certificate from the source, adds
 * it as a trusted entry and marks the store loaded. Later calls return that same instance. Reading
 * and writing the store file use the same password, where null means none.
 */
package com.melmerio.mispos.comm;

import android.content.Context;

import com.melmerio.mispos.tools.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 读写truststore，并把CertSource提供的CA证书加入其中
 **/
public class TrustStoreManager {

    private static final String TAG = "TrustCertInstall";
    private String storePath = "/mnt/sdcard/keystore/mytruststore";
    private File storeFile = new File(storePath);
    /**
     * Stays false until getKeyStore succeeds. It chooses between an empty store and the file
     * branch in loadKeyStore, and lets getKeyStore return the cached store.
     */
    private boolean loaded;
    private KeyStore keyStore = null;
    private List<String> aliases = new ArrayList<String>();

    private String password = null;

    private CertSource source = null;

    public TrustStoreManager(Context context, CertSource source) {
        super();
        // A null source fails here with NullPointerException.
        password = source.getPassword();
        this.source = source;
        loadKeyStore();
    }

    /** 保存keyStore到文件 */
    private KeyStore saveKeyStore(String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // A null password stores without one. Any failure returns null instead of the
            // keystore.
            keyStore.store(fos, password == null ? null : password.toCharArray());
            fos.flush();
            fos.close();
            return keyStore;
        } catch (Exception e) {
            Log.writeLog(e);
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    Log.writeLog(e);
                    e.printStackTrace();
                }
            }
        }

    }

    /** 加载keyStore：未加载过时创建空的keyStore，否则从文件读取 */
    private void loadKeyStore() {
        FileInputStream inputStream = null;
        // Inside the constructor loaded is still false, so an empty store is made with load(null,
        // null), which a KeyStore needs before use. If getInstance fails, keyStore stays null.
        if (!loaded) {
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
            } catch (Exception e) {
                Log.writeLog(e);
                e.printStackTrace();
            }
            return;
        }

        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            inputStream = new FileInputStream(storeFile);
            // The password must match the one used when the file was saved. On failure the error
            // is logged and the new, unloaded keystore stays in place.
            keyStore.load(inputStream, password == null ? null : password.toCharArray());
            inputStream.close();
            loaded = true;
            keyStore.size();
            Enumeration<String> aliases = keyStore.aliases();
            if (aliases.hasMoreElements()) {
                KeyStore.ProtectionParameter protParam = new KeyStore.PasswordProtection(password == null ? null : password.toCharArray());
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    this.aliases.add(alias);
                    KeyStore.Entry trustEntry = keyStore.getEntry(alias, protParam);
                    Log.writeLog("TrustCertInstall" + "is trustEntry!");
                    if (trustEntry instanceof KeyStore.TrustedCertificateEntry) {
                        Log.writeLog("TrustCertInstall" + "is trustEntry!");
                    }
                }
            }
        } catch (Exception e) {
            Log.writeLog(e);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public KeyStore getKeyStore() {
        if (loaded) {
            return keyStore;
        }
        // Reached only until a call succeeds. Each attempt reads a fresh stream from the source
        // and closes it in finally.
        InputStream inputStream = source.openCertificate();
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            X509Certificate trustCert = (X509Certificate) cf.generateCertificate(inputStream);
            // The protection parameter is null because a trusted certificate entry has no private
            // key to protect.
            this.keyStore.setEntry("icbcCA",
                    new KeyStore.TrustedCertificateEntry(trustCert), null);
            aliases.add("icbcCA");
        } catch (CertificateException e) {
            Log.writeLog(e);
            e.printStackTrace();
            return null;
        } catch (KeyStoreException e) {
            Log.writeLog(e);
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e){
                Log.writeLog(e);
                e.printStackTrace();
            }
        }
        // Set only after the entry is stored, so later calls skip parsing and return this same
        // keystore.
        loaded = true;
        return keyStore;
    }
}
