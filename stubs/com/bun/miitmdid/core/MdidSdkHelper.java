// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served). The device's OAID is the setting
// -Dstub.oaid; without it the device answers as one without OAID support. InitCert takes the app's
// certificate only when it is a well-formed X.509 PEM certificate. InitSdk answers the listener at once.
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;

public class MdidSdkHelper {
    private static final int INIT_ERROR_CERT_ERROR = 1008616;
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final int INIT_INFO_RESULT_OK = 1008614;

    private static boolean certInstalled;

    public static synchronized boolean InitCert(Context context, String certPem) {
        try {
            CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certPem.getBytes(StandardCharsets.US_ASCII)));
            certInstalled = true;
        } catch (Exception e) {
            certInstalled = false;
        }
        return certInstalled;
    }

    /** The answer comes at once, so no lookup waits long enough for a timeout. */
    public static void setGlobalTimeout(long millis) {
    }

    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        if (!certInstalled) {
            return INIT_ERROR_CERT_ERROR;
        }
        final String oaid = System.getProperty("stub.oaid", "");
        listener.onSupport(new IdSupplier() {
            @Override
            public boolean isSupported() {
                return !TextUtils.isEmpty(oaid);
            }

            @Override
            public String getOAID() {
                return TextUtils.isEmpty(oaid) ? "" : oaid;
            }
        });
        return TextUtils.isEmpty(oaid) ? INIT_ERROR_DEVICE_NOSUPPORT : INIT_INFO_RESULT_OK;
    }
}
