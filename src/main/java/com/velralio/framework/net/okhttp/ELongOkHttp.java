/*
 * Sends the app's HTTP requests through one shared OkHttpClient, adding a launch gate,
 * weak-network priority throttling and latency-based network-status probing. execute() moves work
 * off the main thread; prepareReq() either parks a request (in lanchWaitList until setLanchEnd, or
 * in waitList while high-level requests are in flight in weak-net mode) or lets it run.
 * callRunning() then makes the blocking call, and doCallBack() delivers the result and releases
 * parked low-level requests. Timings of finished high-level requests feed a sliding average that
 * sets highSpeed and can trigger reConfirmNetState(), which probes a domain by DNS and ping and
 * notifies listeners. Per-IPv4 failure counts evict an IP from the DNS memory cache from the third
 * failure on. executeOriginGet and executeOrigin skip the queueing and counting entirely.
 */
package com.velralio.framework.net.okhttp;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velralio.base.config.BaseConstants;
import com.velralio.base.http.BaseRequest;
import com.velralio.base.http.OriginResponseCallBack;
import com.velralio.base.http.ResponseCallBack;
import com.velralio.base.listener.NetStatusChangeListener;
import com.velralio.base.listener.NetStatusInterface;
import com.velralio.base.service.DnsService;
import com.velralio.base.service.JsonService;
import com.velralio.base.utils.DeviceInfoUtil;
import com.velralio.base.utils.LogUtil;
import com.velralio.base.utils.async.Action;
import com.velralio.base.utils.async.Consumer;
import com.velralio.base.utils.async.Producer;
import com.velralio.base.utils.async.ThreadUtil;
import com.velralio.framework.net.dns.Tools;
import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.net.okhttp.request.OkRequest;
import com.velralio.framework.net.okhttp.support.ELSSLSocketFactory;
import com.velralio.framework.net.okhttp.support.ELX509TrustManager;
import com.velralio.framework.net.okhttp.utils.OkHttpErrorConverter;
import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.net.util.NetUtils;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.api.ReqType;
import com.velralio.framework.netmid.response.BaseResponse;
import com.velralio.lib.net.RemoteService;

import java.net.InetAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import okio.Okio;

public class ELongOkHttp {
    /**
     * Created lazily by getTimer and shared by every request that sets a custom timeout.
     */
    private static Timer timer;
    /**
     * Guarded by reportLock; the constructor is private and getInstance hands out one instance, so
     * there is one such lock in practice.
     */
    private static List<Object> reportDataList = new ArrayList<Object>();
    /**
     * Volatile copy of the list size, so getReqReportData can skip taking the lock while the list
     * is still small.
     */
    private static volatile int reportDataListSize = 0;
    private static volatile ELongOkHttp httpProxy;
    /**
     * Until setLanchEnd flips this, prepareReq parks every request whose queue level is not
     * immediate.
     */
    private static volatile boolean lanchEnd = false;// 启动阶段没有结束，不启动其它任务
    private static final String TAG = "ELongOkHttp";
    /**
     * An entry is created (set to 0) only when a request to that IPv4 succeeds;
     * degradeDomainPolicyFromIPV4 counts only IPs that already have an entry. All access here
     * synchronizes on the map itself.
     */
    public static HashMap<String, Integer> ipv4ErrTimes = new HashMap<String, Integer>(); // 记录 特定dns策略下，ipv4连接的错误的次数，3次以上，从dns缓存中移除该ip;

    private final Object reportLock = new Object();

    private OkHttpClient client;
    private long lastNotiTime;
    /**
     * Sliding window of high-level request durations in ms, created on first use in addReqTime and
     * kept at recentReqCount entries.
     */
    private List<Long> recentRequestTimes;
    /**
     * Mean of the window in ms; a lower value means a faster network, and it is compared against
     * hightSpeedLimit.
     */
    private volatile long averSpeed;

    /**
     * In-flight high-level requests, counted only while weak-net mode is on; read and written
     * under lock.
     */
    private volatile int highLevelCount = 0;
    private final Object lock = new Object();

    private final Object waitListLock = new Object();
    private final Object lanchWaitListLock = new Object();

    /**
     * Low-level requests held back while high-level ones run; executeOneSlow drains it from the
     * head, in FIFO order.
     */
    private List<OkRequest> waitList = new ArrayList<OkRequest>();
    private List<OkRequest> lanchWaitList = new ArrayList<OkRequest>(); // 在启动过程中，低优先级需要在启动过程后才能执行

    /**
     * Size of the latency window; no average is taken until more than this many high-level
     * requests have finished.
     */
    private int recentReqCount = 5;
    /**
     * Threshold in ms used for the latency average, for DNS timing in parseDns, and as the pause
     * between low-level batches.
     */
    private long hightSpeedLimit = 2000L;
    private volatile boolean highSpeed = true;

    /**
     * Upper limit on ThreadUtil's running-thread count, above which startLowLevelReq releases
     * nothing.
     */
    private final int maxLowUpThreads = 100;
    /**
     * Most low-level requests released in one batch while the network is fast.
     */
    private final int lowLevelMax = 5;

    /**
     * Written only by reConfirmNetState.
     */
    private volatile NetStatusInterface.NetStatus netStatus = NetStatusInterface.NetStatus.GOOD;

    /**
     * Speed value recorded at the last probe; speedChanged compares the new speed against this,
     * not against the previous highSpeed.
     */
    private boolean lastHighSpeed = true;
    /**
     * Minimum gap between probes, in seconds.
     */
    private int netNotiInervals = 10;

    // 超时
    private final int TIMEOUT = 30;

    /**
     * Created on the first registration.
     */
    private List<NetStatusChangeListener> netStatusChangeListeners;  // 网络变化监听

    /**
     * In debug mode a null proxy lets OkHttp use the system ProxySelector; otherwise NO_PROXY
     * makes it connect directly.
     */
    private ELongOkHttp() {
        Proxy proxy = Proxy.NO_PROXY;
        if (BaseConstants.appDebugMode) {
            proxy = null;
        }
        // With connection retry off, a failed connection reaches callRunning once, so dnsDegrade
        // counts each failure.
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .sslSocketFactory(ELSSLSocketFactory.getSSLSocketFactory(), new ELX509TrustManager())
                .proxy(proxy)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Delegates to OkHttp's own hostname check.
                        return OkHostnameVerifier.INSTANCE.verify(s, sslSession);
                    }
                })
                .build();
    }

    /**
     * Double-checked locking; httpProxy is volatile so other threads see a fully built instance.
     */
    public static ELongOkHttp getInstance() {
        if (httpProxy == null) {
            synchronized (OkHttpClient.class) {
                if (httpProxy == null) {
                    httpProxy = new ELongOkHttp();
                }
            }
        }
        return httpProxy;
    }


    public void addReqReportData(Object obj) {
        synchronized (reportLock) {
            reportDataList.add(obj);
            reportDataListSize = reportDataList.size();
        }
    }

    /**
     * Returns null until more than 30 items are stored, e.g. with 31 it returns a 31-element array
     * and empties the list. The size is checked again under the lock because another thread may
     * have drained the list in between. If conversion throws, the list is kept and null is
     * returned.
     */
    public JSONArray getReqReportData() {
        try {
            if (reportDataListSize > 30)    // 如果数据太少,先不上报
                synchronized (reportLock) {
                    if (reportDataListSize > 30) {
                        JSONArray reportArry = (JSONArray) JSON.toJSON(reportDataList);
                        reportDataList.clear();
                        reportDataListSize = 0;
                        return reportArry;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The flag is set before the drain starts, so requests arriving from now on go straight
     * through instead of joining the list being drained.
     */
    public void setLanchEnd() {
        lanchEnd = true;
        ThreadUtil.execute(new Action() {
            @Override
            public void runs() {
                runLanchWaitList();
            }
        });
    }

    /**
     * 把缓存的任务运行
     */
    private void runLanchWaitList() {
        // When this runs off the main thread, execute performs each call inline, so the parked
        // requests run one after another while the lock is held.
        synchronized (lanchWaitListLock) {
            for (OkRequest okRequest : lanchWaitList) {
                if (okRequest != null) {
                    execute(okRequest);
                }
            }
            // Cleared after the loop rather than while iterating, so the for-each loop does not
            // throw ConcurrentModificationException.
            lanchWaitList.clear();
        }
    }

    private void addLanchWaitList(OkRequest okRequest) {
        synchronized (lanchWaitListLock) {
            lanchWaitList.add(okRequest);
        }
    }

    /**
     * A main-thread call is handed to a worker because callRunning blocks on the network; any
     * other thread runs the whole request inline and blocks until its callback has been
     * dispatched.
     */
    public void execute(final OkRequest iRequest) {
        if (ThreadUtil.isMainThread()) {   // 在主线程中
            ThreadUtil.execute(new Action() {
                @Override
                public void runs() {
                    if (prepareReq(iRequest)) {
                        dispathCall(iRequest);
                    }
                }
            });
        } else {
            if (prepareReq(iRequest)) {
                dispathCall(iRequest);
            }
        }
    }

    /**
     * Returns true only if the request should run now; it returns false for a null request or
     * option, and for a request it has parked. Example: in weak-net mode with one high-level
     * request in flight, a low-level request goes to waitList.
     */
    private boolean prepareReq(final OkRequest iRequest) {
        if (iRequest == null || iRequest.getReqOption() == null)
            return false;
        // Immediate-level requests skip the launch gate.
        if (!lanchEnd && iRequest.getReqOption().getQueneLev() != BaseRequestOption.QUEUE_LEVEL_IMMEDIATE) {
            addLanchWaitList(iRequest);
            return false;
        }

        if (NetUtils.weakNetMode()) {
            if (!NetConfig.isLowLevelReq(iRequest)) {
                // Matched by lessHighLevel in doCallBack for the same request; both change the
                // count only while weak-net mode is on.
                addHighLevel();
            } else {
                if (getHighLevelCount() > 0) {
                    addWaitList(iRequest);
                    return false;
                }
            }
        }
        // Must come before dispathCall, because callRunning and dnsDegrade read getCall().
        iRequest.initCall();
        // Posted without waiting, so onReady and onDoing may run after the network call has
        // already started.
        ThreadUtil.runOnUiThread(new Consumer() {
            public void onNext(Object obj) {
                iRequest.getIResponseCallback().onReady(iRequest);
                iRequest.getIResponseCallback().onDoing(iRequest);
            }
        });
        return true;
    }

    private void dispathCall(OkRequest iRequest) {
        dispathCallBack(iRequest, callRunning(iRequest));
    }

    private void dispathCallBack(OkRequest iRequest, final Object obj) {
        doCallBack(iRequest, obj); // 回调到图层
    }


    /**
     * A canceled request gets no result callback, but it still releases its high-level slot and
     * wakes waiting low-level work. Any result other than an error or a byte array is reported as
     * error -1.
     */
    private void doCallBack(OkRequest iRequest, Object obj) {
        if (!iRequest.isCanceled()) {
            if (obj instanceof NetFrameworkError) {
                iRequest.onError((NetFrameworkError) obj);
            } else if (obj instanceof byte[]) {
                iRequest.onSuccess((byte[]) obj);
            } else {
                iRequest.onError(OkHttpErrorConverter.convert(-1, "未知错误"));
            }
        }
        if (!NetConfig.isLowLevelReq(iRequest))
            lessHighLevel();
        startLowLevelReq();
    }

    /**
     * Lazy creation under the class lock, checked twice so later calls skip the lock.
     */
    private Timer getTimer() {
        if (timer == null) {
            synchronized (ELongOkHttp.class) {
                if (timer == null) {
                    timer = new Timer();
                }
            }
        }
        return timer;
    }

    /**
     * Returns a byte[] body on success, a NetFrameworkError on failure, or the string "back" if
     * the request was canceled after the call returned. Each exception is turned into a result
     * here, not thrown.
     */
    private Object callRunning(final OkRequest iRequest) {
        Response response = null;
        Object obj = null;
        try {
            iRequest.setStartReqTime(System.currentTimeMillis());
            // The task calls callCustomTimeOut after the configured number of ms; nothing here
            // cancels it when the call ends first.
            if (iRequest.getReqOption().getCustomTimeOut() > 0l) {
                timer = getTimer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        iRequest.callCustomTimeOut();
                    }
                }, iRequest.getReqOption().getCustomTimeOut());
            }
            // Copies the current speed-monitor settings onto the request before it runs.
            iRequest.setSlowNetThreshold(hightSpeedLimit);
            iRequest.setSlowNetwork(!highSpeed);
            iRequest.setSlowNetworkMonitorCount(recentReqCount);
            iRequest.setSlowNetworkUpdateTime(netNotiInervals);
            iRequest.setRequestAverageDelayTime(averSpeed);

            // Synchronous call on the current thread.
            response = iRequest.getCall().execute();
            // Runs right after headers arrive, before the body is read, and even if the request
            // was canceled meanwhile.
            addReqTime(iRequest);
            if (!iRequest.isCanceled()) {
                byte[] resp = null;

                if (response != null) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // With gzip requested, the body is decompressed here through
                            // GzipSource.
                            if ("gzip".equals(iRequest.getReqOption().getCompress())) {
                                resp = Okio.buffer(new okio.GzipSource(response.body().source())).readByteArray();
                            } else
                                resp = response.body().bytes();
                            obj = resp;
                            // When a DNS policy has put an IP into the URL, the host taken from it
                            // is that IP and the Host header carries the domain.
                            String url = iRequest.getCall().request().url().toString();
                            String ip = Tools.getHostName(url);
                            String domain = iRequest.getCall().request().header("Host");

                            // Success resets the count to 0, which also creates the entry that
                            // failure counting needs.
                            if (Tools.isIPV4(ip)) {
                                synchronized (ipv4ErrTimes) {
                                    ipv4ErrTimes.put(ip, 0);
                                }
                            }
                            Log.d(TAG, "onSuccess--->url = " + url + "\tdomain = " + domain + "\thostName = " + ip);
                        } else {
                            // A 2xx reply with no body is reported as code 300.
                            obj = OkHttpErrorConverter.convert(300, "server response data is null");
                        }
                    } else {
                        // For a non-2xx reply, the HTTP status code becomes the error code.
                        dnsDegrade(iRequest);
                        obj = OkHttpErrorConverter.convert(response.code(), response.message());
                    }
                } else {
                    dnsDegrade(iRequest);
                    obj = OkHttpErrorConverter.convert(-1, "okhttp response is null");
                }
            } else {
                obj = "back";
            }
        } catch (Exception e) {
            // Timeouts are found by message text and mapped to code 102.
            if (e.getMessage() != null && e.getMessage().toLowerCase().contains("timeout")) {
                obj = new NetFrameworkError(e.getMessage(), 102);
            } else {
                String errMsg = e.getMessage();
                try {
                    // For this message marker, it tries to put the raw body into the error text;
                    // if reading fails, the second exception's message is appended.
                    if (e.getMessage() != null && e.getMessage().toLowerCase().contains("id1id2:actual")
                            && response != null) {
                        errMsg = "gzip 解压失败 " + new String(response.body().bytes());
                    }
                } catch (Exception e1) {
                    e.printStackTrace();
                    errMsg = errMsg + " " + e1.getMessage();
                }
                obj = OkHttpErrorConverter.convert(-1, errMsg);
            }

            e.printStackTrace();
            RemoteService.logErrorException(TAG, e);
            // Every exception path counts against the IP when a DNS policy was used.
            dnsDegrade(iRequest);
            // The finally block still closes the response after this return.
            return obj;
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * 如果本次使用了dns策略，出现了错误 降级连接
     *
     * @param iRequest
     */
    private void dnsDegrade(OkRequest iRequest) {
        // Only requests marked as having used the DNS policy are counted.
        if (iRequest.isDNSPolicyUsed()) {
            String url = iRequest.getCall().request().url().toString();
            String ip = Tools.getHostName(url);
            Log.d(TAG, "dnsDegrade--->url = " + url + " ,ip = " + ip);
            degradeDomainPolicyFromIPV4(ip);
        }
    }

    /**
     * 如果ipv4的ip已在map中 则错误次数加1,如果次数大于等于3 从dns缓存中清掉该ip;
     */
    public static void degradeDomainPolicyFromIPV4(String ipv4) {
        // Example: an entry at 2 becomes 3, the IP is removed from the DNS memory cache and 3 is
        // stored; later failures go to 4, 5 and remove it again. An IP with no entry is ignored.
        synchronized (ipv4ErrTimes) {
            if (Tools.isIPV4(ipv4) && ipv4ErrTimes.get(ipv4) != null) {
                int current_times = ipv4ErrTimes.get(ipv4);
                current_times++;
                if (current_times >= 3)
                    DnsService.getInstance().removeIpFromMemoryCache(ipv4);
                ipv4ErrTimes.put(ipv4, current_times);
            }
        }
    }

    private void addHighLevel() {
        if (NetUtils.weakNetMode()) {
            synchronized (lock) {
                highLevelCount = highLevelCount + 1;
            }
        }
    }

    private void lessHighLevel() {
        if (NetUtils.weakNetMode()) {
            synchronized (lock) {
                highLevelCount = highLevelCount - 1;
            }
        }
    }

    private int getHighLevelCount() {
        synchronized (lock) {
            return highLevelCount;
        }
    }

    /**
     * Returns early unless weak-net mode is on, no high-level request is in flight, requests are
     * waiting and the thread count is within limit. When fast, it releases min(waiting, 5)
     * requests, e.g. 3 waiting gives 3, then sleeps hightSpeedLimit ms under the class lock, which
     * holds back the next batch. When slow, it releases one per call.
     */
    private void startLowLevelReq() {
        if (!NetUtils.weakNetMode() || getHighLevelCount() > 0)
            return;
        if (getWaitListSize() <= 0)
            return;
        if (ThreadUtil.getRunningThreads() > maxLowUpThreads) {
            LogUtil.i("thread 低优先级请求线程达到上限 " + maxLowUpThreads);
            return;
        }
        if (highSpeed) {
            int count = lowLevelMax;
            if (getWaitListSize() < lowLevelMax) {
                count = getWaitListSize();
            }
            synchronized (ELongOkHttp.class) {
                for (int i = 0; i < count; i++) {
                    // Off the main thread, execute runs each released request inline, and that
                    // request's doCallBack enters this method again; the class lock is reentrant,
                    // so this nests instead of deadlocking.
                    executeOneSlow();
                }
                try {
                    Thread.sleep(hightSpeedLimit);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            executeOneSlow();
        }
    }

    /**
     * If the list is empty, null is passed on, and prepareReq rejects it.
     */
    private void executeOneSlow() {
        OkRequest okRequest = null;
        synchronized (waitListLock) {
            if (waitList.size() > 0) {
                okRequest = waitList.get(0);
                waitList.remove(okRequest);
            }
        }
        execute(okRequest);
    }

    private int getWaitListSize() {
        synchronized (waitListLock) {
            return waitList.size();
        }
    }

    private void addWaitList(OkRequest iRequest) {
        synchronized (waitListLock) {
            waitList.add(iRequest);
        }
    }

    /**
     * Only high-level requests are timed. Example with recentReqCount 5: the sixth time makes 6
     * entries, the oldest is dropped and the remaining five (1000, 1500, 2500, 1800, 2200) average
     * 1800, which is within 2000, so speedChanged(true) is called.
     */
    private synchronized void addReqTime(OkRequest iRequest) {
        try {
            if (!NetConfig.isLowLevelReq(iRequest)) {
                long cost_time = System.currentTimeMillis() - iRequest.getStartReqTime();
                iRequest.setFirstPacketTimes(cost_time);
                if (recentRequestTimes == null)
                    recentRequestTimes = new ArrayList<Long>();
                recentRequestTimes.add(cost_time);
                if (recentRequestTimes.size() > recentReqCount) {
                    recentRequestTimes.remove(0);
                    int sum = 0;
                    for (Long l : recentRequestTimes) {
                        sum += l;
                    }
                    averSpeed = sum / recentRequestTimes.size();
                    if (averSpeed <= hightSpeedLimit)
                        speedChanged(true);
                    else
                        speedChanged(false);
                }
            }
        } catch (Exception ex) {
            RemoteService.logErrorException(TAG, ex);
        }
    }

    /**
     * Compared against lastHighSpeed, so while the speed differs from the last probe, each new
     * average schedules a probe, and reConfirmNetState limits how often one actually runs.
     */
    private synchronized void speedChanged(boolean isHighSpeed) {
        highSpeed = isHighSpeed;
        if (lastHighSpeed != highSpeed) {
            // DNS and ping take seconds; they run off this lock so finishing requests don't wait.
            ThreadUtil.execute(new Action() {
                @Override
                public void runs() {
                    reConfirmNetState();
                }
            });
        }
    }

    /**
     * Returns 1 if resolved within hightSpeedLimit ms, 2 if resolved more slowly and 3 if not
     * resolved after two tries. The time includes both tries, e.g. a 2500 ms resolution with a
     * limit of 2000 gives 2.
     */
    public int parseDns(String domain) {
        long start = System.currentTimeMillis();
        String host = "";
        for (int i = 0; i < 2; i++) {
            try {
                InetAddress address = InetAddress.getByName(domain);
                host = address.getHostAddress();
                if (!TextUtils.isEmpty(host))
                    break;
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }
        }
        long end = System.currentTimeMillis();
        if (TextUtils.isEmpty(host)) {
            return 3;
        }
        if ((end - start) <= hightSpeedLimit) {
            return 1;
        } else
            return 2;
    }

    /**
     * Up to two isReachable checks with a 2000 ms timeout each; the first success returns true,
     * and exceptions count as unreachable.
     */
    public static boolean parsePing(String domain) {
        boolean reachable = false;
        for (int i = 0; i < 2; i++) {
            try {
                InetAddress address = InetAddress.getByName(domain);
                reachable = address.isReachable(2000);
                if (reachable)
                    return reachable;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return reachable;
    }

    /**
     * Does nothing if the last probe was within netNotiInervals seconds (10 gives 10000 ms). A
     * failed ping sets BAD; otherwise DNS result 3 sets OFFLINE, 1 sets GOOD, and 2 keeps the
     * previous status.
     */
    public void reConfirmNetState() {
        long current =  System.currentTimeMillis();
        if (current - lastNotiTime > (netNotiInervals * 1000)) {
            // Recorded before probing, so speedChanged has a new baseline even while the probe is
            // still running.
            lastHighSpeed = highSpeed;
            lastNotiTime = current;
            String domain = NetConfig.ipv6Domain;
            int deNetState = parseDns(domain);
            boolean pingNetState = parsePing(domain);
            if (!pingNetState) {
                netStatus = NetStatusInterface.NetStatus.BAD;
            }else {
                if (deNetState == 3) {
                    netStatus = NetStatusInterface.NetStatus.OFFLINE;
                } else if (deNetState == 1) {
                    netStatus = NetStatusInterface.NetStatus.GOOD;
                }
            }
            if (netStatusChangeListeners != null && netStatusChangeListeners.size() > 0) {
                for (NetStatusChangeListener netStatusChangeListener : netStatusChangeListeners) {
                    if (netStatusChangeListener != null) {
                        try {
                            // Each listener gets the speed first, then the status; an exception is
                            // logged and does not stop the other listeners being notified.
                            netStatusChangeListener.onChange(highSpeed);
                            netStatusChangeListener.onStatus(netStatus);
                        } catch (Exception ex) {
                            RemoteService.logErrorException(TAG, ex);
                        }
                    }
                }
            }
        }
    }

    public boolean isHighSpeed() {
        return highSpeed;
    }

    public NetStatusInterface.NetStatus getNetStatus() {
        return netStatus;
    }

    /**
     * Bypasses the launch gate, wait lists and latency tracking but uses the shared client. The
     * callback gets the body bytes on success and the bytes of "error" on any failure, so it
     * cannot tell a failure from a body that is exactly "error".
     */
    public void executeOriginGet(final String url, final Map<String, String> headers,
                                 final OriginResponseCallBack callBack) {
        ThreadUtil.execute(new Producer() {
            @Override
            public Object run() {
                try {
                    Request.Builder requestBuilder = new Request.Builder()
                            .addHeader("User-Agent", DeviceInfoUtil.getUserAgent())
                            .url(url);
                    if (headers != null) {
                        for (Map.Entry<String, String> map : headers.entrySet()) {
                            // Entries with an empty key or value are skipped.
                            if (map == null || TextUtils.isEmpty(map.getKey()) || TextUtils.isEmpty(map.getValue())) {
                                continue;
                            }
                                requestBuilder.addHeader(map.getKey(), map.getValue());
                        }
                    }
                    Request request = requestBuilder.build();
                    Response response = client.newCall(request).execute();
                    if (response != null && response.isSuccessful()) {
                        if (response.body() != null) {
                            return response.body().bytes();
                        }
                    }
                    if (response != null) {
                        response.close();
                    }
                } catch (Exception e) {
                    RemoteService.logErrorException(TAG, e);
                }
                // Result for a non-2xx status, a missing body or an exception.
                return "error".getBytes();
            }
        }, new Consumer() {
            @Override
            public void onNext(Object obj) {
                if (callBack != null)
                    callBack.onFinished((byte[]) obj);
            }
        });
    }


    public void executeOriginGet(final String url, final OriginResponseCallBack callBack) {
        executeOriginGet(url, null, callBack);
    }

    /**
     * Builds a POST body or a GET query string, decodes the reply into the bean class and calls
     * back. A null baseRequest means no request and no callback. BACKGROUND and WATCH queue levels
     * are called back on the worker thread; other levels are posted to the UI thread.
     */
    public <T extends BaseResponse> void executeOrigin(final BaseRequest<?> baseRequest, final ResponseCallBack<T> responseCallBack) {
        if (baseRequest != null) {
            ThreadUtil.execute(new Action() {
                @Override
                public void runs() {
                    try {
                        Request.Builder requestBuilder = new Request.Builder();
                        if (baseRequest.getHeaders() != null) {
                            for (Map.Entry<String, String> map : baseRequest.getHeaders().entrySet()) {
                                if (!TextUtils.isEmpty(map.getKey()) && !TextUtils.isEmpty(map.getValue())) {
                                    requestBuilder.addHeader(map.getKey(), map.getValue());
                                }
                            }
                        }
                        if (ReqType.JAVA_POST_BODY == baseRequest.getHusky().getType()) {
                            String mediaType = "application/json";
                            // A non-empty Content-Type header replaces the application/json
                            // default.
                            if (baseRequest.getHeaders() != null && baseRequest.getHeaders().get("Content-Type") != null
                                    && !TextUtils.isEmpty(baseRequest.getHeaders().get("Content-Type").toString())) {
                                mediaType = baseRequest.getHeaders().get("Content-Type").toString();
                            }
                            byte[] postData = baseRequest.getPostData();
                            RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), postData);
                            // For form-urlencoded, the raw postData body is replaced by a form
                            // built from the pure JSON params, skipping null keys and values.
                            if (mediaType.contains("x-www-form-urlencoded")) {
                                FormBody.Builder fromBodyBuilder = new FormBody.Builder();
                                if (baseRequest.getPureJsonParam() != null && baseRequest.getPureJsonParam().size() > 0) {
                                    for (Map.Entry<String, Object> map : baseRequest.getPureJsonParam().entrySet()) {
                                        if (map.getKey() != null && map.getValue() != null) {
                                            fromBodyBuilder.add(map.getKey().toString(), map.getValue().toString());
                                        }
                                    }
                                }
                                requestBody = fromBodyBuilder.build();
                            }
                            requestBuilder.url(baseRequest.getUrl());
                            requestBuilder.method("POST", requestBody);
                        } else {
                            String url = baseRequest.getUrl() + "?";
                            if (baseRequest.getPureJsonParam() != null && baseRequest.getPureJsonParam().size() > 0) {
                                for (Map.Entry<String, Object> map : baseRequest.getPureJsonParam().entrySet()) {
                                    if (map.getKey() != null && map.getValue() != null) {
                                        url = url + map.getKey().toString() + "=" + map.getValue().toString() + "&";
                                    }
                                }
                            }
                            requestBuilder.url(url.substring(0, url.length() - 1));
                        }
                        Request request = requestBuilder.build();
                        Response response = client.newCall(request).execute();
                        if (response.isSuccessful()) {
                            byte[] respData;
                            if ("gzip".equals(baseRequest.getCompress())) {
                                respData = Okio.buffer(new okio.GzipSource(response.body().source())).readByteArray();
                            } else {
                                respData = response.body().bytes();
                            }
                            Class<?> clazz = baseRequest.getBeanClass();
                            if (clazz == null)
                                clazz = BaseResponse.class;
                            // onSuccessPre lets the callback transform the raw bytes first; new
                            // String uses the platform default charset.
                            String resStr = new String(responseCallBack.onSuccessPre(respData));
                            final T responser = (T) JsonService.parseObject(resStr, clazz);
                            // Stores the raw JSON text on the parsed bean as well.
                            responser.setContent(resStr);
                            if (baseRequest.getHusky().getQueneLev() == BaseRequestOption.QUEUE_LEVEL_BACKGROUND || baseRequest.getHusky().getQueneLev() == BaseRequestOption.QUEUE_LEVEL_WATCH) {
                                responseCallBack.onSuccess(responser);
                            } else {
                                ThreadUtil.runOnUiThread(new Consumer() {
                                    @Override
                                    public void onNext(Object obj) {
                                        responseCallBack.onSuccess(responser);
                                    }
                                });
                            }
                        } else {
                            // Closed before reporting; the status message becomes the error text.
                            response.close();
                            onError(baseRequest, responseCallBack, response.message());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, including JSON parse failures, is reported with its
                        // message, which may be null.
                        onError(baseRequest, responseCallBack, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Picks the callback thread the same way the success path does.
     */
    private void onError(final BaseRequest baseRequest, final ResponseCallBack responseCallBack, final String errorMsg) {
        if (baseRequest.getHusky().getQueneLev() == BaseRequestOption.QUEUE_LEVEL_BACKGROUND || baseRequest.getHusky().getQueneLev() == BaseRequestOption.QUEUE_LEVEL_WATCH) {
            responseCallBack.onError(errorMsg);
        } else {
            ThreadUtil.runOnUiThread(new Consumer() {
                @Override
                public void onNext(Object obj) {
                    responseCallBack.onError(errorMsg);
                }
            });
        }
    }

    /**
     * Values of zero or less are ignored, here and in the two setters below.
     */
    public void setRecentReqCount(int recentReqCount) {
        if (recentReqCount > 0)
            this.recentReqCount = recentReqCount;
    }

    public void setHighSpeedUpdateInervals(int netNotiInervals) {
        if (netNotiInervals > 0)
            this.netNotiInervals = netNotiInervals;
    }

    /**
     * Changes the latency threshold, the DNS timing cutoff, the pause between low-level batches
     * and the value copied onto each request.
     */
    public void setHightSpeedLimit(long hightSpeedLimit) {
        if (hightSpeedLimit > 0)
            this.hightSpeedLimit = hightSpeedLimit;
    }

    /**
     * No duplicate check: registering the same listener twice means it is notified twice.
     */
    public void registerNetStatusChangeListener(NetStatusChangeListener netStatusChangeListener) {
        if (netStatusChangeListeners == null)
            netStatusChangeListeners = new ArrayList<NetStatusChangeListener>();
        netStatusChangeListeners.add(netStatusChangeListener);
    }

    public void unregisterNetStatusChangeListener(NetStatusChangeListener netStatusChangeListener) {
        if (netStatusChangeListeners != null) {
            netStatusChangeListeners.remove(netStatusChangeListener);
        }
    }
}
