/*
 * Abstract supplier of a certificate stream, with password, alias and key stream defaulting to
 * null.
 */
package com.melmerio.mispos.comm;

import java.io.InputStream;

public abstract class CertSource {
    public abstract InputStream openCertificate();

    public String getPassword() {
        return null;
    }

    public String getAlias() {
        return null;
    }

    public InputStream getKeyStream() {
        return null;
    }
}
