/*
 * Negotiates an AES session with a server in two HTTP steps and keeps a server-supplied URL
 * whitelist and blacklist that decide which URLs need that session. A negotiation starts from
 * waitForAesSesion or updateAesSessionKey, and mSessionInProcess lets only one run at a time.
 * Request A returns a signed negoKey; after its signature is checked, the decrypted negoKey
 * encrypts a fresh random 16-character AES key, which request B sends. Request B's signed session
 * key and expiry become an AesSession for every waiting listener. Success and every failure path
 * clear the in-progress flag, cancel pending timeouts and empty the listener list, while the lists
 * persist in the "nego_config" SharedPreferences.
 */
package com.velralio.framework.rsasupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velralio.base.utils.encrypt.Base64;
import com.velralio.framework.bean.AesSession;
import com.velralio.framework.net.driver.IRequestDriver;
import com.velralio.framework.net.driver.NetFrameworkManager;
import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.net.request.IRequest;
import com.velralio.framework.net.request.callback.INetworkCallback;
import com.velralio.framework.net.util.NetUtils;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.api.ReqType;
import com.velralio.framework.netmid.process.BaseProcess;
import com.velralio.framework.netmid.process.HttpHeader;
import com.velralio.lib.net.RemoteService;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RsaSupportService {

    private static final String TAG = "AesSupportService";
    /**
     * Base64 RSA public key used to verify the signatures on both responses and to decrypt the
     * negoKey from request A.
     */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD140madu68vjvedGNvo+xrEzk1\n" +
            "gYlRzfdLtQOljCsXs/8cJ986h0+UdybhZIsVrstzdkYrLwd2IAiMZjaYcbn/Eir+\n" +
            "3T22lJ+ncfWOBFIi2B9A2EziCQlMhgGiasPMmxpNXrlASXRW8gQUgwKiX20i8s0Q\n" +
            "Wb5lNVF/FVLYB/IBuQIDAQAB";
    private static final String STATUS_OK = "OK";
    /**
     * Session lifetime in milliseconds used when request B's expiredTime is missing or not a
     * number.
     */
    private static final long SESSIONKEY_EXPIRED_DEFAULT_TIME = 1800000L; //30min
    private static final int AESKEY_LENGTH = 16;
    /**
     * 62 ASCII characters, so each generated key character encodes as one byte.
     */
    private static final String AESKEY_RANDOMCHARSET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String ERRORCODE_SESSIONKEY_EXPIRED = "799";
    private static final String NEGOCONFIG_SPNAME = "nego_config";
    private static final String NEGOCONFIG_KEY_NEGOVERSION = "nego_version";
    private static final String NEGOCONFIG_KEY_WHITELIST = "whitelist";
    private static final String NEGOCONFIG_KEY_BLACKLIST = "blacklist";

    /**
     * Base64 of the encrypted AES key; written in handleRequestAResponse and read by getRequestB,
     * so it only holds a value from the current negotiation after request A succeeded.
     */
    private String aesString;
    /**
     * Plain AES key kept between request A and request B so it can be packed into the AesSession.
     */
    private String aesKey;
    private AesSession mAesSession;
    /**
     * Set when a negotiation starts and cleared only in onSessionAvailable or onSessionFailed;
     * while it is set, further update calls are ignored.
     */
    private boolean mSessionInProcess = false;

    /**
     * Copy-on-write so the timeout handler can remove a listener while the success or failure
     * loops iterate without a ConcurrentModificationException.
     */
    private List<AesSessionListener> mSessionListeners = new CopyOnWriteArrayList<AesSessionListener>();
    /**
     * Parsed from preferences by initNegoConfig; null when nothing is stored.
     */
    private String[] whitelist;
    private String[] blacklist;

    /**
     * Loads the stored lists immediately, so NetConfig.getContext() must already be set when this
     * is constructed.
     */
    public RsaSupportService() {
        initNegoConfig();
    }

    /**
     * The listener joins any negotiation already running, because updateAesSessionKey returns
     * early in that case. A positive timeout posts a message carrying the listener, which mHandler
     * turns into onSessionTimeout; zero or negative means no timeout. onSessionInprogress is
     * called before the request is started.
     */
    public void waitForAesSesion(AesSessionListener listener, long timeout) {
        mSessionListeners.add(listener);
        if (timeout > 0) {
            Message msg = mHandler.obtainMessage(0,
                    listener);
            mHandler.sendMessageDelayed(msg, timeout);
        }
        listener.onSessionInprogress();
        updateAesSessionKey();
    }

    public void updateAesSessionKey() {
        if (mSessionInProcess) {
            return;
        }
        mSessionInProcess = true;
        getRequestA();
    }


    /**
     * Mutable through setBASE_URL; getURL_A and getURL_B concatenate without a separator, so the
     * base must end with a slash.
     */
    private String BASE_URL = "http://api.example/";
    private String URL_A = "commu/a?protocolName=ETLSv1.0";
    private String URL_B = "commu/b";

    private BaseRequestOption getRequestAOption() {
        BaseRequestOption requestOption = new BaseRequestOption();
        requestOption.setCompress("lzss");
        requestOption.setUrl(getURL_A());
        requestOption.setMethod(ReqType.JAVA_GET.getMethod());
        Map<String, String> httpHeader = getHttpHeader();
        // Sends the stored config version, or -1 when none is stored, so the server can tell which
        // whitelist and blacklist the client holds.
        httpHeader.put("negoversion", String.valueOf(getNegoVersion()));
        requestOption.setHttpHeader(httpHeader);
        requestOption.setQueneLev(BaseRequestOption.QUEUE_LEVEL_FORGROUND);
        // These requests build the session themselves, so they are flagged as not needing it.
        requestOption.setAesNecessary(false);
        return requestOption;
    }

    private BaseRequestOption getRequestBOption(String aesString) {
        BaseRequestOption requestOption = new BaseRequestOption();
        requestOption.setCompress("lzss");
        requestOption.setUrl(getURL_B());
        requestOption.setMethod(ReqType.JAVA_POST_BODY.getMethod());
        requestOption.setHttpHeader(getHttpHeader());
        requestOption.setQueneLev(BaseRequestOption.QUEUE_LEVEL_FORGROUND);
        // The Base64 text can contain '+', '/' and '=', so it is URL-encoded to survive form-style
        // post data unchanged.
        StringBuilder sb = new StringBuilder();
        sb.append("commuKey=")
                .append(URLEncoder.encode(aesString));
        requestOption.setPostData(sb.toString().getBytes());
        requestOption.setAesNecessary(false);
        return requestOption;
    }

    /**
     * Network errors and cancels fail the session without a remote error report; an exception
     * while building or starting the request is logged through logRequestTypeException instead.
     */
    private void getRequestA() {
        try {
            IRequestDriver requestDriver = NetFrameworkManager.getInstance().getRequestDriver();
            requestDriver.getRequest(getRequestAOption(), new INetworkCallback() {

                @Override
                public void onPost(IRequest request, byte[] responseBytes) {
                    handleRequestAResponse(responseBytes);
                }

                @Override
                public void onError(IRequest request, NetFrameworkError error) {
                    onSessionFailed("RequestA onError. eCode="
                            + error.getErrorCode()
                            + " eMsg:" + error.getMessage(), false);
                }

                @Override
                public void onCancel(IRequest request) {
                    onSessionFailed("RequestB canceled.", false);
                }

                @Override
                public void onDoing(IRequest request) {
                }

                @Override
                public void onReady(IRequest request) {
                }
            }, false).execute();
        } catch (Exception e) {
            RemoteService.logRequestTypeException("RsaSupportService", e);
            onSessionFailed("RequestA exception.", false);
        }
    }

    /**
     * The inner catch covers parsing and crypto failures and returns before request B; the outer
     * catch covers exceptions thrown while starting request B that getRequestB does not catch
     * itself.
     */
    private void handleRequestAResponse(byte[] bytes) {
        // get negoKey
        String response = null;
        try {
            try {
                //Response{fastjson={"negoKey":"...","sign":"..."}
                response = new String(bytes);
                JSONObject jsonA = JSON.parseObject(response);
                String negoKeyEncoded = jsonA.getString("negoKey"); // already encode by base64
                String negoKeySign = jsonA.getString("sign");

                // decode, check sign
                byte[] negoKeyBytes = Base64.decode(negoKeyEncoded);
                // The signature is checked over the decoded negoKey bytes, not over the Base64
                // text.
                boolean checkflag = RSACoder.verify(negoKeyBytes, RSA_PUBLIC_KEY, negoKeySign);
                if (!checkflag) {
                    String errorMsg = "negoKey verify false. RespA=" + response;
                    onSessionFailed(errorMsg);
                    return;
                }

                // check update nego config, only from a signed answer.
                saveNegoConfig(jsonA);
                // decrypt negoKey with the public key
                byte[] aesPriPBytes = RSACoder.decryptByPublicKey(negoKeyBytes, RSA_PUBLIC_KEY);
                // get random key
                this.aesKey = getRandomAesKey(AESKEY_LENGTH);
                // encrypt the aes key with the decrypted negoKey
                byte[] aesBytes = aesKey.getBytes();
                // The decrypted negoKey is re-encoded to Base64 because encryptByPublicKey takes
                // its key as a Base64 string.
                byte[] aesEncryBytes = RSACoder.encryptByPublicKey(aesBytes, RSACoder.encryptBASE64(aesPriPBytes));
                // base64
                this.aesString = Base64.encode(aesEncryBytes);
            } catch (Exception e) {
                // response is still null if the exception came before the bytes were turned into a
                // String.
                String errorMsg = "handle respA error. RespA=" + response;
                onSessionFailed(errorMsg, e);
                return;
            }

            // b
            getRequestB();
        } catch (Exception e) {
            onSessionFailed("Session Failed.", e);
        }
    }

    private void getRequestB() {
        IRequestDriver requestDriver = NetFrameworkManager.getInstance().getRequestDriver();

        try {
            requestDriver.getRequest(getRequestBOption(aesString), new INetworkCallback() {
                @Override
                public void onPost(IRequest request, byte[] buffer) {
                    handleReuqestBResponse(buffer);
                }

                @Override
                public void onCancel(IRequest request) {
                    onSessionFailed("RequestB canceled.", false);
                }

                @Override
                public void onError(IRequest request, NetFrameworkError error) {
                    onSessionFailed("RequestB onError. eCode="
                            + error.getErrorCode()
                            + " eMsg:" + error.getMessage(), false);
                }

                @Override
                public void onDoing(IRequest request) {
                }

                @Override
                public void onReady(IRequest request) {
                }
            }, false).execute();
        } catch (Exception e) {
            RemoteService.logRequestTypeException("RsaSupportService", e);
            onSessionFailed("RequestB exception.", false);
        }
    }

    /**
     * Only a status exactly equal to "OK" is accepted; a missing status goes to the error branch.
     */
    private void handleReuqestBResponse(byte[] buffer) {
        String response = null;
        try {
            //Response{fastjson={"status":"...","sessionkey":"...","sign":"...","expiredTime":"..."}
            response = new String(buffer);
            JSONObject jsonB = JSON.parseObject(response);
            String status = jsonB.getString("status");
            String sessionKey = jsonB.getString("sessionkey"); // already encode by base64
            String sign = jsonB.getString("sign");
            String expiredTimeStr = jsonB.getString("expiredTime");
            if (STATUS_OK.equals(status)) {
                byte[] keyBytes = Base64.decode(sessionKey);
                // The signature is checked on the decoded bytes, but the original Base64 string is
                // what goes into the session.
                boolean checkflag = RSACoder.verify(keyBytes, RSA_PUBLIC_KEY, sign);
                if (!checkflag) {
                    String errorMsg = "sessionkey verify failed. RespB=" + response;
                    onSessionFailed(errorMsg);
                    return;
                }
                // expiredTime arrives in seconds: "3600" becomes 3600000 ms, while a missing value
                // makes parseLong throw and leaves the 30-minute default.
                long expiredTime = SESSIONKEY_EXPIRED_DEFAULT_TIME;
                try {
                    expiredTime = Long.parseLong(expiredTimeStr) * 1000;
                } catch (Exception e) {
                    // nothing to do.
                }
                // A server value of 0 or below passes here but is rejected by onSessionAvailable.
                onSessionAvailable(aesKey, sessionKey, expiredTime);
            } else {
                onSessionFailed("Status Error. STATUS=" + status);
            }
        } catch (Exception e) {
            String errorMsg = "handle respB error. RespB=" + response;
            onSessionFailed(errorMsg, e);
        }
    }

    /**
     * The flag is cleared before listeners run, so a listener can start a new negotiation.
     * Afterwards every pending timeout message is removed and the list is emptied, so each
     * listener hears about at most one result.
     */
    private void onSessionAvailable(String aesKey, String sessionKey, long expiredTime) {
        if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(sessionKey) || expiredTime <= 0) {
            // key values are masked so they never reach the error report
            String errorMsg = "create session error:{"
                    + "aesKey=" + (TextUtils.isEmpty(aesKey) ? aesKey : "***")
                    + ",sessionKey=" + (TextUtils.isEmpty(sessionKey) ? sessionKey : "***")
                    + ",expiredTime=" + expiredTime + "}";
            onSessionFailed(errorMsg);
            return;
        }

        mAesSession = new AesSession(aesKey, sessionKey, expiredTime);
        mSessionInProcess = false;
        for (AesSessionListener sessionListener : mSessionListeners) {
            sessionListener.onSessionSuccess(mAesSession);
        }
        mHandler.removeCallbacksAndMessages(null);
        mSessionListeners.clear();
    }

    /**
     * SecureRandom chooses each character uniformly from the 62-character set; with length 16 this
     * yields 16 ASCII characters, which encode to 16 bytes.
     */
    private String getRandomAesKey(int length) {
        StringBuilder sb = new StringBuilder(length);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(AESKEY_RANDOMCHARSET.length());
            char charAt = AESKEY_RANDOMCHARSET.charAt(number);
            sb.append(charAt);
        }
        return sb.toString();
    }

    /**
     * The short overloads report remotely by default; the network callbacks use the boolean
     * overload with false.
     */
    private void onSessionFailed(String msg) {
        onSessionFailed(msg, null, true);
    }

    private void onSessionFailed(String msg, Exception e) {
        onSessionFailed(msg, e, true);
    }

    private void onSessionFailed(String msg, boolean shouldReport) {
        onSessionFailed(msg, null, shouldReport);
    }

    /**
     * The flag is cleared first so a later update can retry. A report is sent only while the
     * network is ready, so offline failures are not logged, but listeners are notified either way.
     */
    private void onSessionFailed(String msg, Exception e, boolean shouldReport) {
        mSessionInProcess = false;
        if (shouldReport) {
            if (NetUtils.isNetworkReady(NetConfig.getContext())) {
                RsaSupportException exception = null;
                if (e == null) {
                    exception = new RsaSupportException(msg);
                } else {
                    exception = new RsaSupportException(msg, e);
                }
                RemoteService.logErrorException(TAG, exception);
            }
        }
        for (AesSessionListener sessionListener : mSessionListeners) {
            sessionListener.onSessionFail();
        }
        mHandler.removeCallbacksAndMessages(null);
        mSessionListeners.clear();
    }

    /**
     * Runs on the main looper and handles only the timeout messages from waitForAesSesion. A
     * timeout affects just that listener, which is removed while the negotiation continues for the
     * others.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof AesSessionListener) {
                ((AesSessionListener) msg.obj).onSessionTimeout();
                RsaSupportService.this.mSessionListeners.remove(msg.obj);
            }
        }
    };

    /**
     * onSessionInprogress comes on registration; onSessionSuccess and onSessionFail go to every
     * listener still registered, and onSessionTimeout to one listener, which is then dropped.
     */
    public interface AesSessionListener {

        void onSessionInprogress();

        void onSessionSuccess(AesSession session);

        void onSessionTimeout();

        void onSessionFail();
    }

    /**
     * Returns the last successful session, or null before any; a later failure does not clear it.
     */
    public AesSession getAesSession() {
        return mAesSession;
    }

    /**
     * Copies the common headers into a new map so the per-request additions such as DeviceId and
     * negoversion do not land in the map HttpHeader returns.
     */
    private Map<String, String> getHttpHeader() {
        Map<String, String> headerMap = new LinkedHashMap<String, String>();

        headerMap.putAll(HttpHeader.getHttpHeader());
        headerMap.put("DeviceId", BaseProcess.getDeviceId());
        return headerMap;
    }

    private int getNegoVersion() {
        return NetConfig.getContext().getSharedPreferences(NEGOCONFIG_SPNAME, Context.MODE_PRIVATE).getInt(NEGOCONFIG_KEY_NEGOVERSION, -1);
    }

    /**
     * A missing or non-numeric negoversion throws and is only logged, leaving the stored lists as
     * they were. Only a strictly higher version rewrites them; a list absent from that newer
     * answer is deleted. commit writes synchronously before initNegoConfig reloads the arrays.
     */
    private void saveNegoConfig(JSONObject bigObject) {
        try {
            String version = bigObject.getString("negoversion");
            int newVersion = Integer.valueOf(version).intValue();
            if (newVersion > getNegoVersion()) {

                Editor editor =  NetConfig.getContext().getSharedPreferences(NEGOCONFIG_SPNAME, Context.MODE_PRIVATE).edit();
                editor.putInt(NEGOCONFIG_KEY_NEGOVERSION, newVersion);
                if (bigObject.containsKey("whitelist")) {
                    editor.putString(NEGOCONFIG_KEY_WHITELIST, bigObject.getString("whitelist"));
                } else {
                    editor.remove(NEGOCONFIG_KEY_WHITELIST);
                }
                if (bigObject.containsKey("blacklist")) {
                    editor.putString(NEGOCONFIG_KEY_BLACKLIST, bigObject.getString("blacklist"));
                } else {
                    editor.remove(NEGOCONFIG_KEY_BLACKLIST);
                }
                editor.commit();
            }
            initNegoConfig();
        }catch (Exception e){
            RsaSupportException exception = new RsaSupportException("saveNegoConfig error", e);
            RemoteService.logErrorException(TAG, exception);
        }
    }

    private void initNegoConfig(){
        SharedPreferences sharedPreferences = NetConfig.getContext().getSharedPreferences(NEGOCONFIG_SPNAME, Context.MODE_PRIVATE);
        String list = sharedPreferences.getString(NEGOCONFIG_KEY_WHITELIST, null);
        if (!TextUtils.isEmpty(list)) {
            list = list.replace("[", "").replace("]", "").replace("\"", "");
            whitelist = list.split(",");
        } else {
            whitelist = null;
        }
        list = sharedPreferences.getString(NEGOCONFIG_KEY_BLACKLIST, null);
        if (!TextUtils.isEmpty(list)) {
            list = list.replace("[", "").replace("]", "").replace("\"", "");
            blacklist = list.split(",");
        } else {
            blacklist = null;
        }
    }

    /**
     * nego_version is kept, so a later answer with the same version does not restore the lists;
     * only a higher version does.
     */
    public void clearNegoConfig(){
        whitelist = null;
        blacklist = null;
        Editor editor = NetConfig.getContext().getSharedPreferences(NEGOCONFIG_SPNAME, Context.MODE_PRIVATE).edit();
        editor.remove(NEGOCONFIG_KEY_WHITELIST);
        editor.remove(NEGOCONFIG_KEY_BLACKLIST);
        editor.commit();
    }

    public boolean isNeedAesSession(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (null != blacklist && blacklist.length > 0) {
            for (String item : blacklist) {
                if(item!=null && item.length() > 0 && item.charAt(0)!='/'){
                    item = "/" + item;
                }
                if (item != null && url.contains(item.replace("*", ""))) {
                    return false;
                }
            }
        }
        if (null != whitelist && whitelist.length > 0) {
            for (String item : whitelist) {
                if(item!=null && item.length() > 0 && item.charAt(0)!='/'){
                    item = "/" + item;
                }
                if (item != null && url.contains(item.replace("*", ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getURL_A() {
        return BASE_URL + URL_A;
    }

    public String getURL_B() {
        return BASE_URL + URL_B;
    }

    /**
     * Changes both negotiation URLs for every later request, including a negotiation started
     * afterwards.
     */
    public void setBASE_URL(String url) {
        BASE_URL = url;
    }
}
