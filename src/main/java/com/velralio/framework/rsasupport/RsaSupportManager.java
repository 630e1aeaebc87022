package com.velralio.framework.rsasupport;

import com.velralio.base.config.BaseConstants;
import com.velralio.framework.bean.AesSession;
import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.netmid.request.RequestOption;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Gives requests their AES key. A request whose URL the nego config names (RsaSupportService's
 * white and black lists) uses the negotiated AES session and names it in the "sessionkey" header;
 * every other request, and one whose negotiation failed or timed out, uses the app's own key
 * (BaseConstants.ANDROID_KEY).
 */
public class RsaSupportManager {

    /**
     * How long a request waits for the negotiation of a session, in ms.
     */
    private static final long SESSION_WAIT = 10 * 1000L;
    private static final String SESSION_HEADER = "sessionkey";

    private static volatile RsaSupportManager instance;

    private final RsaSupportService service;

    /**
     * The first negotiation starts here; its answer also brings the nego config.
     */
    private RsaSupportManager() {
        service = new RsaSupportService();
        service.updateAesSessionKey();
    }

    public static RsaSupportManager getInstance() {
        if (instance == null) {
            synchronized (RsaSupportManager.class) {
                if (instance == null) {
                    instance = new RsaSupportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the session a request needs, negotiating one (and waiting for it) when there is no valid
     * one; runs on the request's worker thread.
     */
    public void setRsaSupportOption(RequestOption requestOption) {
        if (!requestOption.isAesNecessary()
                || !service.isNeedAesSession(requestOption.getHusky().getUrl() + requestOption.getHusky().getName())) {
            return;
        }
        if (!isValid(service.getAesSession())) {
            final CountDownLatch ended = new CountDownLatch(1);
            service.waitForAesSesion(new RsaSupportService.AesSessionListener() {
                @Override
                public void onSessionInprogress() {
                }

                @Override
                public void onSessionSuccess(AesSession session) {
                    ended.countDown();
                }

                @Override
                public void onSessionTimeout() {
                    ended.countDown();
                }

                @Override
                public void onSessionFail() {
                    ended.countDown();
                }
            }, SESSION_WAIT);
            try {
                ended.await(SESSION_WAIT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        AesSession session = service.getAesSession();
        requestOption.setAesSession(isValid(session) ? session : null);
    }

    public static String getAesKey(BaseRequestOption requestOption) {
        AesSession session = requestOption.getAesSession();
        return isValid(session) ? session.getAesKey() : BaseConstants.ANDROID_KEY;
    }

    public static void setRsaSupportHeader(BaseRequestOption requestOption, Map<String, String> headers) {
        AesSession session = requestOption.getAesSession();
        if (session != null && headers != null) {
            headers.put(SESSION_HEADER, session.getSessionKey());
        }
    }

    private static boolean isValid(AesSession session) {
        return session != null && AesSession.isAesSessionAvailable(session);
    }
}
