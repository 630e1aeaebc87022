/*
 * Reads the device's OAID through the miitmdid SDK (MdidSdkHelper) and hands it to a
 * caller-supplied callback. The constructor stores the callback and loads the native library, so
 * it must run before init(). init() chooses one of three embedded PEM certificates by the running
 * app's package name and registers it with InitCert until that succeeds. It then sets a global
 * timeout and starts InitSdk with this object as the listener. The SDK reports back through
 * onSupport, which forwards the OAID to AppIdsUpdater only when a supplier arrives and says it is
 * supported.
 */
package com.qualerel.track;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qualerel.utils.AppUtils;

/**
 * Implements IIdentifierListener so that InitSdk can report back to this same instance. One
 * instance holds one callback and one certificate flag across repeated init() calls.
 */
public class MiitHelper implements IIdentifierListener {
    public static final String ASSET_FILE_NAME_CERT = "com.qualerel.android.cert.pem";
    /**
     * Set only by the constructor and may be null, in which case onSupport still reads and logs
     * the OAID but delivers it nowhere.
     */
    private AppIdsUpdater _listener;

    /**
     * Becomes true only when InitCert returns true, and a false result leaves it false so the next
     * init() call tries the certificate again. The flag is per instance, so a new MiitHelper
     * registers the certificate again.
     */
    private boolean isCertInit = false;

    /**
     * 证书文件中的内容，格式为：
     * -----BEGIN CERTIFICATE-----
     * XXX
     * -----END CERTIFICATE-----
     */
    private static final String certStr_TC = "-----BEGIN CERTIFICATE-----\n" +
            "MIIFlTCCA32gAwIBAgICDcIwDQYJKoZIhvcNAQELBQAwgYAxCzAJBgNVBAYTAkNO\n" +
            "MRAwDgYDVQQIDAdCZWlqaW5nMQwwCgYDVQQKDANNU0ExETAPBgNVBAsMCE9BSURf\n" +
            "U0RLMR4wHAYDVQQDDBVjb20uYnVuLm1paXRtZGlkLnNpZ24xHjAcBgkqhkiG9w0B\n" +
            "CQEWD21zYUBjYWljdC5hYy5jbjAeFw0yMTEyMDcxNjE0MDFaFw0yMjEyMDgxNjE0\n" +
            "MDFaMIGHMQswCQYDVQQGEwJDTjEQMA4GA1UECAwHQmVpamluZzEQMA4GA1UEBwwH\n" +
            "QmVpamluZzEQMA4GA1UECgwHeGlhbmd5dTEeMBwGA1UEAwwVY29tLnRvbmdjaGVu\n" +
            "Zy5hbmRyb2lkMSIwIAYJKoZIhvcNAQkBFhN4aWFuZ3l1LnpoYW9AbHkuY29tMIIC\n" +
            "IjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAshgvU9xluAUrL51Tam/Ph5Z4\n" +
            "yQEL0z3ex9d5tX/eOblLFGGDGmmbiAmI2+Knn2VMkIMsQVE2HwTk6RO3HHXDaGYA\n" +
            "qdOUU54N9M75HOKY2sCSJDXiAtjRpTe0arjuCmv9Oi0rquTfm3y+/BNDMGQIp6MU\n" +
            "rMH/8jWOUdSydm9yOwZ1u61Um+ymwdEOM+SpridOIT1ZewbUnX1Z750VUwQ0Zv3D\n" +
            "IMrqRJfgghlvB1Ho8zx3R3h0Sta8e37sECPuY4DJg2ETV2Q+AJidLwpbq0EeWrzd\n" +
            "sTrsQfB27QfpUIrbDZ0Ar2GNV6eLOxbX5k+icwzUP/70YF8WKzmlRX6GP7oKzvkn\n" +
            "2bano/pnSkdyoDmgAO+bfM3CXzOlhq2zyZd8R3Nm4Q+JBsEZEwHBye1kDiK1s/OQ\n" +
            "jwnyKGIfJ2ZQZbAjWpiSYej5dpwLZp3zLQ7mGSaP9kCuifyhbcsLGCHpFOn4kbCW\n" +
            "mrpwX+bA/SMW7yXEUQfh0QrMkimBIPM+15YfdHx4pn1IE9BreOP6Pp8z4ewqvQMu\n" +
            "nVrTMWBce/GdXqWqTiXVDaWViBE/MEB64iZmydfE5YnRkQFvOZFtpGtnK+LuhHev\n" +
            "CUGvpzfpG0tHQ3rrzgRjrIqqgsuWngNKM/PB0VliIGtNjy02WxLOD3WKzcx1giEo\n" +
            "55N+CqcMMWCVJ+mactcCAwEAAaMQMA4wDAYDVR0TAQH/BAIwADANBgkqhkiG9w0B\n" +
            "AQsFAAOCAgEAKK/uV30/z+QT/11HkZqTxLWaVGkYu+RkBK6IaJa2ThqzmHUdJKHk\n" +
            "mFREdz34B3hmXIZ3d1vLZalvjWBfFjRrILAFYedUgKtS7TvzMPYsW80pGqeFK+Ii\n" +
            "lhxx7rX3l+3LURteYyxnc69TBecQw95kNrqBMJV7KpXHyf9TFcxaggwHY0p0IgzK\n" +
            "W7hFETdQh0uFY5F7f91s0rbZSa8H7OXHxq5OnVhkchjlKsKVYDa66QVlBXROO9BC\n" +
            "pJGkMb3CHrud31z83RceTLmhFJadm6BWb6EUsib1vwSRCvfAC62hL706S8CmtuKC\n" +
            "nce69OSObI2D3NZgcylkYiYg208o5CekTTtdxSZ90+ejpG04nRHqYjlgzROgSAYY\n" +
            "Z7OVCa5QVoiVVku39MukRjJEFY8HUk4/INp/4226N3oysp4tOgN7ul2uA7mX0Z4P\n" +
            "Wox2HJDUxyK0bzFnCgXVpxXBqRrObxQyTGB8O7QldXZ0HIHSgWY8SVGNC+3Vpldd\n" +
            "hLsi8Y7rPnQzyg8qh820cXbANKrrsWnjUnjH0BMtUUTjFFlYpRtXXpwX5bsCx7Po\n" +
            "FN0F8o9QftnE/PIjPfZ9J1l3fxRdaaQjiHhmxVouYm84jbopWLr3JSOsXZ4/n6ag\n" +
            "yaF/o0dkH4BP0XUYMB1JTEHNbhuSXbvuEBxp7jYxfs1+dds5+Db5Nfo=\n" +
            "-----END CERTIFICATE-----\n";
    /**
     * Used only when the package name is "com.velralio.hotel.ui".
     */
    private static final String certStr_E_Hotel = "-----BEGIN CERTIFICATE-----\n" +
            "MIIFkjCCA3qgAwIBAgICDcQwDQYJKoZIhvcNAQELBQAwgYAxCzAJBgNVBAYTAkNO\n" +
            "MRAwDgYDVQQIDAdCZWlqaW5nMQwwCgYDVQQKDANNU0ExETAPBgNVBAsMCE9BSURf\n" +
            "U0RLMR4wHAYDVQQDDBVjb20uYnVuLm1paXRtZGlkLnNpZ24xHjAcBgkqhkiG9w0B\n" +
            "CQEWD21zYUBjYWljdC5hYy5jbjAeFw0yMTEyMDcxNjE0MDFaFw0yMjEyMDgxNjE0\n" +
            "MDFaMIGEMQswCQYDVQQGEwJDTjEQMA4GA1UECAwHQmVpamluZzEQMA4GA1UEBwwH\n" +
            "QmVpamluZzEQMA4GA1UECgwHeGlhbmd5dTEbMBkGA1UEAwwSY29tLmVsb25nLmhv\n" +
            "dGVsLnVpMSIwIAYJKoZIhvcNAQkBFhN4aWFuZ3l1LnpoYW9AbHkuY29tMIICIjAN\n" +
            "BgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAshgvU9xluAUrL51Tam/Ph5Z4yQEL\n" +
            "0z3ex9d5tX/eOblLFGGDGmmbiAmI2+Knn2VMkIMsQVE2HwTk6RO3HHXDaGYAqdOU\n" +
            "U54N9M75HOKY2sCSJDXiAtjRpTe0arjuCmv9Oi0rquTfm3y+/BNDMGQIp6MUrMH/\n" +
            "8jWOUdSydm9yOwZ1u61Um+ymwdEOM+SpridOIT1ZewbUnX1Z750VUwQ0Zv3DIMrq\n" +
            "RJfgghlvB1Ho8zx3R3h0Sta8e37sECPuY4DJg2ETV2Q+AJidLwpbq0EeWrzdsTrs\n" +
            "QfB27QfpUIrbDZ0Ar2GNV6eLOxbX5k+icwzUP/70YF8WKzmlRX6GP7oKzvkn2ban\n" +
            "o/pnSkdyoDmgAO+bfM3CXzOlhq2zyZd8R3Nm4Q+JBsEZEwHBye1kDiK1s/OQjwny\n" +
            "KGIfJ2ZQZbAjWpiSYej5dpwLZp3zLQ7mGSaP9kCuifyhbcsLGCHpFOn4kbCWmrpw\n" +
            "X+bA/SMW7yXEUQfh0QrMkimBIPM+15YfdHx4pn1IE9BreOP6Pp8z4ewqvQMunVrT\n" +
            "MWBce/GdXqWqTiXVDaWViBE/MEB64iZmydfE5YnRkQFvOZFtpGtnK+LuhHevCUGv\n" +
            "pzfpG0tHQ3rrzgRjrIqqgsuWngNKM/PB0VliIGtNjy02WxLOD3WKzcx1giEo55N+\n" +
            "CqcMMWCVJ+mactcCAwEAAaMQMA4wDAYDVR0TAQH/BAIwADANBgkqhkiG9w0BAQsF\n" +
            "AAOCAgEAUr5pfCeIcVBP+YjIqY0clz173zr+oy9QPI/i/HV+0M2cRJxA87wdDD18\n" +
            "U9WE8J5Y8pGlHKcpdAMvrJWJcNOZOF0gHJ2d2UpgD00ezWJ1r+VohBtzhLZUB1yi\n" +
            "RCaDBhW6vULRNJEWt2+erp/gCa/OuzNEpoGCZ3JvB5U/3fG3DdlGm+BhSc5xeJaS\n" +
            "b5f2DtfH5NGbEo4Z2eOqI80cY/m3AtS7UJnU5Kv/Ifm28KEIvpZ1LbAz6go6Q2eH\n" +
            "y98da54YSbdboh4QRtMegtPQ4w2QXEYp4YjKvEmUOigZ49IOzKcEhTbtxcpQ+Cef\n" +
            "Hk9onoYL5tZ7qmk1LPh5HxT8wuMdvTSkQWlwgePojUEhPjU7l34mQh6w+n/3qgq4\n" +
            "esjJRSPw0Al6pmXgkH2NdAA00XyZkdu5FjTbPA0R3zbIxnwUWAMIVPznHMIclTP4\n" +
            "f+D3WKj4SLmXGVCWiKlFIe6i8nrNBntVrjRVjwvOzaPiPrD9WIRFvUpMfMj3BgCc\n" +
            "Tjh4HrZpavqQ50pviWqypr4EWRBjOt6iHIgtM5VL48U0S1HhrBVL8v087bTCRJZC\n" +
            "5X6aGDnQLFUG7AjWRqLLvnwYbqIzAWv1Y+wvUgxDtKysQ0yaWYRX+Fx7uAUizztS\n" +
            "Ce/ndoFZSt9y6gC8bO0HiXtgfdrBuc4SQZdg/4DzswUCSOqd+24=\n" +
            "-----END CERTIFICATE-----\n";
    /**
     * Selected in init() when the package name equals the first of the two names checked there.
     * certStr_TC serves every other package.
     */
    private static final String certStr_E_Travel = "-----BEGIN CERTIFICATE-----\n" +
            "MIIFlDCCA3ygAwIBAgICDcMwDQYJKoZIhvcNAQELBQAwgYAxCzAJBgNVBAYTAkNO\n" +
            "MRAwDgYDVQQIDAdCZWlqaW5nMQwwCgYDVQQKDANNU0ExETAPBgNVBAsMCE9BSURf\n" +
            "U0RLMR4wHAYDVQQDDBVjb20uYnVuLm1paXRtZGlkLnNpZ24xHjAcBgkqhkiG9w0B\n" +
            "CQEWD21zYUBjYWljdC5hYy5jbjAeFw0yMTEyMDcxNjE0MDFaFw0yMjEyMDgxNjE0\n" +
            "MDFaMIGGMQswCQYDVQQGEwJDTjEQMA4GA1UECAwHQmVpamluZzEQMA4GA1UEBwwH\n" +
            "QmVpamluZzEQMA4GA1UECgwHeGlhbmd5dTEdMBsGA1UEAwwUY29tLmRwLmFuZHJv\n" +
            "aWQuZWxvbmcxIjAgBgkqhkiG9w0BCQEWE3hpYW5neXUuemhhb0BseS5jb20wggIi\n" +
            "MA0GCSqGSIb3DQEBAQUAA4ICDwAwggIKAoICAQCyGC9T3GW4BSsvnVNqb8+HlnjJ\n" +
            "AQvTPd7H13m1f945uUsUYYMaaZuICYjb4qefZUyQgyxBUTYfBOTpE7ccdcNoZgCp\n" +
            "05RTng30zvkc4pjawJIkNeIC2NGlN7RquO4Ka/06LSuq5N+bfL78E0MwZAinoxSs\n" +
            "wf/yNY5R1LJ2b3I7BnW7rVSb7KbB0Q4z5KmuJ04hPVl7BtSdfVnvnRVTBDRm/cMg\n" +
            "yupEl+CCGW8HUejzPHdHeHRK1rx7fuwQI+5jgMmDYRNXZD4AmJ0vClurQR5avN2x\n" +
            "OuxB8HbtB+lQitsNnQCvYY1Xp4s7FtfmT6JzDNQ//vRgXxYrOaVFfoY/ugrO+SfZ\n" +
            "tqej+mdKR3KgOaAA75t8zcJfM6WGrbPJl3xHc2bhD4kGwRkTAcHJ7WQOIrWz85CP\n" +
            "CfIoYh8nZlBlsCNamJJh6Pl2nAtmnfMtDuYZJo/2QK6J/KFtywsYIekU6fiRsJaa\n" +
            "unBf5sD9IxbvJcRRB+HRCsySKYEg8z7Xlh90fHimfUgT0Gt44/o+nzPh7Cq9Ay6d\n" +
            "WtMxYFx78Z1epapOJdUNpZWIET8wQHriJmbJ18TlidGRAW85kW2ka2cr4u6Ed68J\n" +
            "Qa+nN+kbS0dDeuvOBGOsiqqCy5aeA0oz88HRWWIga02PLTZbEs4PdYrNzHWCISjn\n" +
            "k34KpwwxYJUn6Zpy1wIDAQABoxAwDjAMBgNVHRMBAf8EAjAAMA0GCSqGSIb3DQEB\n" +
            "CwUAA4ICAQCP7+Q+9SUzu02DefN3QRUFNQmcpGgoYB9QZzEOHAZd9ihduhEgKtWt\n" +
            "ij7YjeY7mnSDfI0JyVtCXHZr8K7jYCAqGqVOUYDRTMTjmoW6c7Gg1gNS3MI3S4Z9\n" +
            "jDQYTgo2+hcokhqqvTheQPScylQscDhXGvzbdF5aaMY0eaXnOrpNEMi4NopeG3+x\n" +
            "hDGF4zhZVNK98Q/SAVqQGVdjhIvokjVDAax4avnWYsOc0IYy3yXWsNtZnRuAYHRr\n" +
            "DNE50wbsvZW1qTX+s9W91NgS7sjYnar3KQ+O7fTaUkA2+HfDwACDJETtzh6+7eJY\n" +
            "cIaFs1tyDcuHPrrAemXcPJa3d0QbE4ERC7W45f2iQ58zlljrhU7CCL/0V7oylEXH\n" +
            "d1uB9JphOjIyYjFxvTyw6JaZHUifM4/QGsLbfjDGS0CMQidP12urDoFpVADPFxL8\n" +
            "nHZDBNapTNfRklH7m3SeHi51veMutoS0QJRXTmdEeyORJfG+hRfIOg7rvbvAXcV+\n" +
            "NCQk2Nc/FLPUfmYDSg4/p7FhSRGcAyyg+3oSJpPGGoVXhkwXrNVdRR3C91RdnyOX\n" +
            "Oy5OChJhDre8Cs2gMgm38SD83zW46GtHraCwO24GqZjwHicbgWyyS3ja6NDfoCfV\n" +
            "VpnzvTBZ0UXIJJxXMrXaksnTj365jMLOXn6+uGJqm89DayivUsgjcw==\n" +
            "-----END CERTIFICATE-----\n";

    /**
     * Keeps the callback even if the library load below fails, because the failure is only printed
     * and construction still completes.
     */
    public MiitHelper(AppIdsUpdater callback) {
        this._listener = callback;

        try {
            // The native library is loaded here, before init() can call InitCert or InitSdk. A
            // library missing or not built for the device fails with an Error, caught here too.
            System.loadLibrary("msaoaidsec");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            // Only RuntimeException and UnsatisfiedLinkError are caught here, so any other Error
            // from the load still leaves the constructor.
            e.printStackTrace();
        }
    }

    /**
     * Runs three steps in order: certificate, timeout, SDK start. Each call starts InitSdk again,
     * but the certificate step repeats only until it has succeeded once.
     */
    public void init(Context cxt) {

        if (!isCertInit) {
            String pkgName = AppUtils.getPackageName(cxt);
            // Default choice. A package name that matches neither string keeps certStr_TC. A null
            // name does too, since equals on a string literal returns false for null.
            String certStr = certStr_TC;
            // pick the certificate matching the running app's package
            if ("com.dp.android.elong".equals(pkgName)) {
                certStr = certStr_E_Travel;
            } else if ("com.velralio.hotel.ui".equals(pkgName)) {
                certStr = certStr_E_Hotel;
            }
            // The boolean result is stored directly as the flag, so success here is what skips
            // this whole block on later calls.
            isCertInit = MdidSdkHelper.InitCert(cxt, certStr);
            // A failed certificate is only logged, and init goes on to InitSdk regardless.
            if (!isCertInit) {
                Log.w("MiitHelper", "getDeviceIds: cert init failed");
            }
        }
        // Set before InitSdk is called, so 5000 is already in place when the identifier request
        // starts.
        MdidSdkHelper.setGlobalTimeout(5000);
        // Passes this as the listener, so the OAID comes back through onSupport rather than as a
        // return value. The returned code is only logged and never checked, so a failure code
        // stops nothing, and onSupport may then never be called.
        int errCode = MdidSdkHelper.InitSdk(cxt, Track.log, this);
        if (Track.log) {
            Log.v("MiitHelper", "init result code: " + errCode);
        }
    }

    /**
     * The SDK's callback. The two early returns below mean the listener is reached only when the
     * supplier is non-null and isSupported() is true.
     */
    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier ends the call before anything is logged or delivered.
        if (supplier == null) {
            return;
        }

        String oaId = null;
        if (Track.log) {
            // Logged before the support check, so unsupported devices still show up in the log
            // when Track.log is on.
            Log.v("MiitHelper", "OnSupport: " + supplier.isSupported());
        }
        // On an unsupported device the listener is never called, so callers get no signal at all
        // in that case.
        if (!supplier.isSupported()) {
            return;
        }
        // Forwarded without any null or empty check, so the listener may receive null or an empty
        // string.
        oaId = supplier.getOAID();
        if (Track.log) {
            Log.v("MiitHelper", "oaid: " + oaId);
        }

        // Without a listener, the OAID only reaches the log and is then dropped.
        if (_listener != null) {
            _listener.onOAIdAvalid(oaId);
        }
    }

    /**
     * Callback contract for callers. onSupport calls it at most once per invocation and not at all
     * when the supplier is null or unsupported.
     */
    public interface AppIdsUpdater {
        /**
         * Receives the raw value from getOAID(), which may be null or empty.
         */
        void onOAIdAvalid(String oaId);
    }
}
