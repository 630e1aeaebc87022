/*
 * Turns one request option into an OkHttp call and carries its outcome to the callback. getRequest
 * rewrites the URL, optionally swapping the host for a resolved IP with the domain kept in a Host
 * header, builds the body (for the new gzip protocol a gzipped, encrypted JSON envelope) and sets
 * headers; initCall wraps the result in a Call on the shared ELongOkHttp client. execute and retry
 * mark the request running and hand it to ELongOkHttp.execute, and results come back through
 * onSuccess and onError. Errors go through checkCustomReTry, which restarts custom timeouts (code
 * 102) within the retry limit, drops errors after a manual cancel, and otherwise calls onError and
 * reports metrics.
 */
package com.velralio.framework.net.okhttp.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velralio.base.BaseApplication;
import com.velralio.base.service.DnsService;
import com.velralio.base.utils.DeviceInfoUtil;
import com.velralio.base.utils.async.Consumer;
import com.velralio.base.utils.async.ThreadUtil;
import com.velralio.framework.net.dns.DNSParseManager;
import com.velralio.framework.net.dns.Tools;
import com.velralio.framework.net.error.NetFrameworkError;
import com.velralio.framework.net.okhttp.ELongOkHttp;
import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.net.request.IRequest;
import com.velralio.framework.net.request.callback.INetworkCallback;
import com.velralio.framework.net.util.NetUtils;
import com.velralio.framework.netmid.NetConfig;
import com.velralio.framework.netmid.api.ReqType;
import com.velralio.framework.netmid.process.BaseProcess;
import com.velralio.framework.netmid.process.ProcessUtils;
import com.velralio.framework.netmid.request.RequestOption;
import com.velralio.framework.rsasupport.RsaSupportManager;
import com.velralio.lib.net.RemoteService;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 1、用来构造请求 2、支持取消操作
 *
 */

public class OkRequest implements IRequest {

    /**
     * Stays null until initCall; while it is null, cancel only clears running and fires no
     * onCancel, and callCustomTimeOut does nothing.
     */
    private Call call;
    private final BaseRequestOption reqOption;
    private final INetworkCallback responseCallback;
    /**
     * Set when initDnsUrl swaps the host for a resolved IP; nothing in this class sets it back to
     * false.
     */
    private boolean isDNSPolicyUsed;
    private final int mId;
    /**
     * Volatile so checks on other threads see the latest value; writes go through synchronized
     * setRunning. The error path delivers only while this is true.
     */
    private volatile boolean running;
    /**
     * Cleared by every setRunning call, so code that marks a cancel must set it after setRunning,
     * as cancel does.
     */
    private boolean canceled;
    /**
     * When true, initDnsUrl keeps the host name even if DnsService returns an IP.
     */
    private boolean isForceDomain;
    /**
     * The metric fields up to requestAverageDelayTime are filled through setters and read only by
     * reportNet.
     */
    private long firstPacketTimes;// 首包耗时
    private long allPacketTimes;// 总耗时
    private long slowNetThreshold; // 慢网阈值
    private int slowNetworkMonitorCount;
    private int slowNetworkUpdateTime;
    private int isSlowNetwork;//0：非弱网，1：弱网，2：无网络
    private long requestAverageDelayTime;// 请求平均延时时间
    /**
     * Total time in onSuccess and the error path is measured from this value, so it has to be set
     * before the outcome arrives.
     */
    private long startReqTime;// 请求发起时间
    private static final String TAG = "OkRequest";

    public boolean isCanceled() {
        return canceled;
    }

    public OkRequest(int id, BaseRequestOption reqOption, INetworkCallback responseCallback, boolean isForceDomain) {
        this.reqOption = reqOption;
        this.responseCallback = responseCallback;
        mId = id;
        this.isForceDomain = isForceDomain;
        // Applied once here, to the option's own header map, before getRequest copies the headers
        // onto the OkHttp request.
        RsaSupportManager.setRsaSupportHeader(reqOption, reqOption.getHttpHeader());
    }

    public void initCall() {
        // getRequest rewrites the option's URL and, on the gzip path, its JSON param and final
        // headers, so each initCall works from the option as the previous one left it.
        call = ELongOkHttp.getInstance().getClient().newCall(getRequest());
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void cancel() {
        // setRunning also clears canceled, so it has to come before canceled is set to true below.
        setRunning(false);
        if (call != null) {
            canceled = true;
            call.cancel();
            // onCancel fires only when a call exists; an error later reported for the cancelled
            // call is dropped by checkCustomReTry unless its code is 102.
            responseCallback.onCancel(this);
        }
    }

    public void callCustomTimeOut() {
        // Acts only on a running request with a call; the timeout is routed through the retry
        // logic with code 102 instead of being reported directly.
        if (running && call != null) {
            canceled = true;
            call.cancel();
            checkCustomReTry(new NetFrameworkError("finished by customTimeOut ", 102));
        }
    }

    private void checkCustomReTry(final NetFrameworkError error) {
        //判断自定义重试
        if (error.getErrorCode() == 102) {
            ELongOkHttp.getInstance().reConfirmNetState();
            if (reqOption.getCurrentCustomRetryTimes() < reqOption.getCustomRetryTimes()) {
                reqOption.setCurrentCustomRetryTimes(reqOption.getCurrentCustomRetryTimes() + 1);
                // startReq sets running again and clears canceled, so the retried attempt can
                // still deliver its result.
                startReq();
                return;
            }
        }
        //统一处理取消: a manual cancel ends here; a timeout (102) cancels its call too but still reaches the caller
        if (canceled && error.getErrorCode() != 102) {
            return;
        }
        // 手动取消进行自定义超时的请求时需要取消,进行自定义超时需要在出现packet close时候不进行自定义异常回调
        if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().toLowerCase().contains("closed") && reqOption.getCustomTimeOut() > 0) {
            return;
        }

        // Running is cleared before the callback, so a later error for this request, or one after
        // onSuccess, finds it false and is ignored.
        if (responseCallback != null && running) {
            setRunning(false);
            setAllPacketTimes(System.currentTimeMillis() - startReqTime);
            // Background and watch queues get the callback on the current thread; every other
            // level is posted to the UI thread.
            if (reqOption.getQueneLev() == BaseRequestOption.QUEUE_LEVEL_BACKGROUND || reqOption.getQueneLev() == BaseRequestOption.QUEUE_LEVEL_WATCH) {
                responseCallback.onError(this, error);
            } else {
                ThreadUtil.runOnUiThread(new Consumer() {
                    @Override
                    public void onNext(Object data) {
                        responseCallback.onError(OkRequest.this, error);
                    }
                });
            }
            // Only delivered errors are reported, and the report may run before a UI-posted
            // callback has executed.
            reportNet(0, error.getErrorCode());
        }
    }

    @Override
    public void cancelNow() {
        cancel();
    }

    @Override
    public void retry() {
        // Does not reset the custom retry counter, so retries used by earlier timeouts stay used.
        startReq();
    }

    @Override
    public void execute() {
        startReq();
    }

    public void onSuccess(final byte[] bytes) {
        // Success checks neither running nor canceled; clearing running here turns any later error
        // for this request into a no-op.
        setRunning(false);
        setAllPacketTimes(System.currentTimeMillis() - startReqTime); // 总耗时
        if (responseCallback != null) {
            if (reqOption.getQueneLev() == BaseRequestOption.QUEUE_LEVEL_BACKGROUND || reqOption.getQueneLev() == BaseRequestOption.QUEUE_LEVEL_WATCH) {
                responseCallback.onPost(this, bytes);
            } else {
                ThreadUtil.runOnUiThread(new Consumer() {
                    @Override
                    public void onNext(Object data) {
                        responseCallback.onPost(OkRequest.this, bytes);
                    }
                });
            }
        }

        // Reported as success with error code 0, which reportNet leaves out of the record.
        reportNet(1, 0);
    }

    public void onError(NetFrameworkError error) {
        checkCustomReTry(error);
    }

    public Call getCall() {
        return call;
    }

    @Override
    public boolean isProcess() {
        return running;
    }

    public synchronized void setRunning(boolean running) {
        // Every change of running resets canceled; synchronized orders these two writes against
        // other callers of this method.
        canceled = false;
        this.running = running;
    }

    @Override
    public INetworkCallback getIResponseCallback() {
        return responseCallback;
    }

    @Override
    public boolean isInNetworkProcess() {
        return isProcess();
    }

    @Override
    public BaseRequestOption getReqOption() {
        return this.reqOption;
    }

    private void startReq() {
        // Running is set before the hand-off so a timeout or error raised during execution finds
        // the request active.
        setRunning(true);
        ELongOkHttp.getInstance().execute(this);
    }

    /**
     * Builds the URL like initDnsUrl, but takes the IP from DNSParseManager only while its domain
     * policy is open, ignores isForceDomain, marks the DNS policy only when the option has
     * headers, and runs checkIpv6Url after the IP swap instead of before.
     */
    private void initUrl(Request.Builder builder) {
        String url = this.reqOption.getUrl();
        if (!TextUtils.isEmpty(url) && (!url.startsWith("http"))) {
            url = "http://" + url;
        }
        url = NetConfig.getHttpsUrl(url);
        if (DNSParseManager.isDomainPolicyOpen()) {
            String hostName = Tools.getHostName(url);
            String ip = DNSParseManager.parseHost2IP(hostName);
            if (!TextUtils.isEmpty(ip) && !ip.equals(hostName)) {
                try {
                    if (this.reqOption.getHttpHeader() != null) {
                        setDNSPolicyUsed(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.addHeader("Host", hostName);
                url = Tools.getIpUrl(url, hostName, ip);
            }
        }
        url = NetConfig.checkIpv6Url(url);
        String[] split = url.split("//");
        if (split.length > 2) {
            url = url.replace("://", "###").replace("//", "/").replace("###", "://");
        }
        this.reqOption.setUrl(url);
        builder.url(url);
    }

    private void initDnsUrl(Request.Builder builder) {
        String url = this.reqOption.getUrl();
        Log.d(TAG, "originUrl = " + url);
        // IPv6 handling runs on the original URL, before the scheme is added and before the host
        // is swapped for an IP.
        url = NetConfig.checkIpv6Url(url);
        if (!TextUtils.isEmpty(url) && (!url.startsWith("http"))) {
            url = "http://" + url;
        }
        url = NetConfig.getHttpsUrl(url);
        String hostName = Tools.getHostName(url);
        String ip = DnsService.getInstance().getIpFromDomain(hostName);
        Log.d(TAG, "httpsV6Url = " + url + ",ip = " + ip);
        // The host is swapped only when DnsService returns a non-empty value that differs from the
        // host and isForceDomain is false; the original host then travels in the Host header.
        if (!TextUtils.isEmpty(ip) && !ip.equals(hostName) && !isForceDomain) {
            setDNSPolicyUsed(true);
            builder.addHeader("Host", hostName);
            url = Tools.getIpUrl(url, hostName, ip);
        }
        String[] split = url.split("//");
        if (split.length > 2) {
            url = url.replace("://", "###").replace("//", "/").replace("###", "://");
        }
        // Stored back into the option, so isNewGzipProtocol, initHeaders, reportNet and any later
        // getRequest see the rewritten, possibly IP-based URL.
        this.reqOption.setUrl(url);
        builder.url(url);
    }

    public void initHeaders(Request.Builder builder, String mediaType) {
        Map<String, String> headers = this.reqOption.getHttpHeader();
        // Only pairs whose key and value are both non-empty are copied, each passed through
        // NetUtils.getEnString first.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    key = NetUtils.getEnString(key);
                    value = NetUtils.getEnString(value);
                    builder.addHeader(key, value);
                }
            }
        }
        // Any Content-Type copied from the option is removed so the type matching the body chosen
        // in getRequest is the only one sent.
        builder.removeHeader("Content-Type");
        builder.addHeader("Content-Type", mediaType);
        String url = reqOption.getUrl();
        // Checked on the rewritten URL; non-https requests ask for the connection to be closed
        // after the response.
        if (!url.startsWith("https")) {
            builder.addHeader("Connection", "close");
        }
    }

    /**
     * initDnsUrl runs first because isNewGzipProtocol and initHeaders read the rewritten URL. Every
     * method but GET gets a body, sent with the verb of getBodyMethod. An exception while building
     * the body is printed and the request goes out without one.
     */
    public Request getRequest() {
        Request.Builder builder = new Request.Builder();
        initDnsUrl(builder);
        String mediaType = "application/x-www-form-urlencoded";
        // Compares the option's int method code with JAVA_GET's; every other value gets a body.
        if (this.reqOption.getMethod() != ReqType.JAVA_GET.getMethod()) {
            try {
                byte[] postDatas = null;
                if (NetUtils.isNewGzipProtocol(this.reqOption.getUrl())) {// 新型gzip协议
                    // Headers are folded into the JSON param before build(), so they travel inside
                    // the encrypted payload.
                    convertHeader2Body();
                    String postParam = ProcessUtils.encryptByKey(((RequestOption) reqOption).build(),
                            RsaSupportManager.getAesKey(reqOption));
                    JSONObject obj = new JSONObject();
                    // Envelope: ct fixed to 3, v the app version, r the payload encrypted with the
                    // option's AES key; it is then UTF-8 encoded and gzipped.
                    obj.put("ct", "3");
                    obj.put("v", BaseProcess.getVersionName());
                    obj.put("r", postParam);
                    byte[] contentBytes = obj.toString().getBytes("utf-8");
                    mediaType = "application/x-gzip";
                    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
                    GZIPOutputStream gout = new GZIPOutputStream(outstr);
                    gout.write(contentBytes);
                    gout.flush();
                    // close writes the gzip trailer, so the bytes may be taken from outstr only
                    // after it.
                    gout.close();
                    postDatas = outstr.toByteArray();
                    String method = getBodyMethod();
                    builder.method(method, RequestBody.create(MediaType.parse(mediaType), postDatas));
                } else {
                    // A null payload becomes an empty array, so the request still carries a body;
                    // isUpdataGzip only changes the declared type, and the bytes are not
                    // compressed here.
                    postDatas = this.reqOption.getPostData();
                    if (this.reqOption.isUpdataGzip()) {
                        mediaType = "application/gzip";
                    }
                    String method = getBodyMethod();
                    builder.method(method, RequestBody.create(MediaType.parse(mediaType), postDatas == null ? new byte[0] : postDatas));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the body so mediaType is the one the body branch chose; GET requests keep the
        // form type in their Content-Type header.
        initHeaders(builder, mediaType);
        builder.addHeader("User-Agent", DeviceInfoUtil.getUserAgent());
        return builder.build();
    }

    /**
     * PUT and DELETE, by the option's method or its husky's type, keep their verb; the rest post.
     */
    private String getBodyMethod() {
        int method = this.reqOption.getMethod();
        // The husky type is read only when the option is a RequestOption with a non-null husky;
        // otherwise only the method code decides.
        ReqType type = this.reqOption instanceof RequestOption && ((RequestOption) this.reqOption).getHusky() != null
                ? ((RequestOption) this.reqOption).getHusky().getType() : null;
        // PUT is tested first, so if either source says PUT the verb is PUT even when the other
        // says DELETE.
        if (type == ReqType.JAVA_PUT || method == ReqType.JAVA_PUT.getMethod()) {
            return "PUT";
        }
        return type == ReqType.JAVA_DELETE || method == ReqType.JAVA_DELETE.getMethod() ? "DELETE" : "POST";
    }

    private void convertHeader2Body() {
        try {
            Map<String, String> headers = this.reqOption.getHttpHeader();
            JSONObject requestJson = new JSONObject();
            JSONObject headerJson = new JSONObject();
            JSONObject bodyJson = new JSONObject();
            // With a null header map nothing changes: neither the JSON param nor the final headers
            // are touched.
            if (headers != null) {
                HashMap<String, String> mHeaders = new HashMap<String, String>();
                // Only these two entries remain as real HTTP headers; keys equal to them are left
                // out of the head object.
                mHeaders.put("Accept-Charset", "utf-8");
                mHeaders.put("compress", this.reqOption.getCompress());
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (!mHeaders.containsKey(key)) {
                            headerJson.put(key, value);
                        }
                    }
                }
                // A non-null JSON param becomes the body object itself; with none, body is an
                // empty object, giving head and body side by side in one wrapper.
                JSONObject jsonParam = ((RequestOption) reqOption).getJsonParam();
                if (jsonParam != null) {
                    bodyJson = jsonParam;
                }
                headerJson.remove("Content-Type");
                requestJson.put("head", headerJson);
                requestJson.put("body", bodyJson);
                ((RequestOption) reqOption).setJsonParam(requestJson);
                // The wrapper has replaced the JSON param, and the final headers shrink to
                // Accept-Charset and compress.
                reqOption.setFinalHeader(mHeaders);
            }
        } catch (Exception e) {
            // Any failure, including the cast when the option is not a RequestOption, is only
            // printed; the cast fails before either setter, leaving the option unchanged.
            e.printStackTrace();
        }
    }

    public long getStartReqTime() {
        return startReqTime;
    }

    public void setStartReqTime(long startReqTime) {
        this.startReqTime = startReqTime;
    }

    public boolean isDNSPolicyUsed() {
        return isDNSPolicyUsed;
    }

    public void setDNSPolicyUsed(boolean DNSPolicyUsed) {
        isDNSPolicyUsed = DNSPolicyUsed;
    }

    public void setFirstPacketTimes(long firstPacketTimes) {
        this.firstPacketTimes = firstPacketTimes;
    }

    public void setAllPacketTimes(long allPacketTimes) {
        this.allPacketTimes = allPacketTimes;
    }

    public void setSlowNetThreshold(long slowNetThreshold) {
        this.slowNetThreshold = slowNetThreshold;
    }

    public void setSlowNetworkMonitorCount(int slowNetworkMonitorCount) {
        this.slowNetworkMonitorCount = slowNetworkMonitorCount;
    }

    public void setSlowNetworkUpdateTime(int slowNetworkUpdateTime) {
        this.slowNetworkUpdateTime = slowNetworkUpdateTime;
    }

    public void setSlowNetwork(boolean slowNetwork) {
        // No network overrides the flag: the state is 2 whatever slowNetwork says, else 1 for slow
        // and 0 for normal.
        if (!DeviceInfoUtil.isNetworkAvailable(BaseApplication.getContext())) {
            this.isSlowNetwork = 2;// 无网络
        } else {
            this.isSlowNetwork = slowNetwork ? 1 : 0;// slowNetwork为true是弱网
        }
    }

    public void setRequestAverageDelayTime(long requestAverageDelayTime) {
        this.requestAverageDelayTime = requestAverageDelayTime;
    }

    /**
     * successFlag is 1 for success and 0 for failure, and errorCode is added only on failure.
     * With a null report array, metrics of non-low-level requests are queued. Otherwise the array
     * is sent and this request's metrics are not added.
     */
    private void reportNet(int successFlag, int errorCode) {
        // The array from getReqReportData picks the branch: null means record this request,
        // non-null means send that array instead.
        JSONArray uploadArray = ELongOkHttp.getInstance().getReqReportData();
        if (uploadArray == null) {
            //低等级请求过滤网络报错上报
            if (NetConfig.isLowLevelReq(this)) {
                return;
            }
            try {
                JSONObject uploadObject = new JSONObject();
                uploadObject.put("retryCount", reqOption.getCustomRetryTimes());
                uploadObject.put("retryTimes", reqOption.getCurrentCustomRetryTimes());
                uploadObject.put("priority", reqOption.getQueneLev());
                uploadObject.put("firstPackageTime", firstPacketTimes);
                uploadObject.put("totalTime", allPacketTimes);
                uploadObject.put("slowNetThreshold", slowNetThreshold);
                uploadObject.put("slowNetworkMonitorCount", slowNetworkMonitorCount);
                uploadObject.put("slowNetworkUpdateTime", slowNetworkUpdateTime);
                uploadObject.put("slowNetworkOptimize", NetUtils.weakNetMode() ? 1 : 0);
                // isSlowNetwork is sent as a string, unlike the numeric fields around it.
                uploadObject.put("isSlowNetwork", isSlowNetwork + "");
                uploadObject.put("requestAverageDelayTime", requestAverageDelayTime);
                // This is the rewritten URL, so it may hold an IP instead of the domain.
                uploadObject.put("url", reqOption.getUrl());
                uploadObject.put("success", successFlag);
                if (successFlag != 1) {
                    uploadObject.put("errorCode", errorCode);
                }
                ELongOkHttp.getInstance().addReqReportData(uploadObject);
            } catch (Exception e) {
                // A failure while building the record is logged remotely and the record is
                // dropped.
                RemoteService.logErrorException(TAG, e);
            }
        } else {
            RemoteService.senLog2Server("110", "weakNetwork", uploadArray, "showNetLog");
        }
    }
}
