/*
 * Supplies the string in SslSocketCreator.caCertificatePem as an in-memory stream, encoded with
 * the default charset; any exception, including a null field, is logged and printed and null
 * returned.
 */
package com.melmerio.misposbasic;

import com.melmerio.mispos.comm.CertSource;
import com.melmerio.mispos.comm.SslSocketCreator;
import com.melmerio.mispos.tools.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class EmbeddedStreamProvider extends CertSource {
    @Override public InputStream openCertificate() {
        try {
            return new ByteArrayInputStream(SslSocketCreator.caCertificatePem.getBytes());
        } catch (Exception e) {
            Log.writeLog(e);
            e.printStackTrace();
            return null;
        }
    }
}
