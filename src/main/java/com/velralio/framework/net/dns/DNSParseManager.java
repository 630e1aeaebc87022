/*
 * Keeps a process-wide domain-to-IP table and decides which address a host name should be sent to.
 * getInstance builds the single instance once and loads the table from NetConfig's DNS interface
 * or from the built-in default. startDNSResorve then starts a ping pass on a new thread and a
 * daemon timer that HTTP-probes every configured domain. parseHost2IP returns the best result of a
 * matching entry, and otherwise returns the name itself. Static flags control the policy: two
 * reported network failures switch it off, and a network change switches it back on.
 */
package com.velralio.framework.net.dns;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.velralio.framework.net.dns.entity.DomainIPs;
import com.velralio.framework.net.dns.entity.DomainRoot;
import com.velralio.framework.netmid.NetConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 *         主要负责DNS解析
 */
public class DNSParseManager {

    private static final String TAG = "DNSParseManager";

    /**
     * Both flags must be true, and a list must be loaded, for isDomainPolicyOpen to return true.
     */
    private static boolean mDnsMvtSwitcherOpen = true; // mvt开关是否开启
    private static boolean mDNSPolicyOpen = true;    // DNS解析策略是否开启

    /**
     * Counts the failures reported through degradeDomainPolicy since the last network change.
     */
    private static int mNetworkExceptionCount = 0; // 网络异常次数

    /**
     * 探测请求的延时
     */
    private static final long httpTestDely = 5 * 1000L;
    /**
     * http探测的间隔周期,30秒一次
     */
    private static final long httpTestPeriod = 30 * 1000L;

    private static TimerTask httpTestTimerTask;
    private static volatile Timer httpTestTimer;

    private static final String ELONGIPLIST = "ElongIPList";

    private static volatile DNSParseManager dnsParseManager;

    /**
     * Replaced as a whole by setDomainList. Readers take one snapshot and iterate it, so a refresh
     * swaps the reference and never edits a list that a loop is walking.
     */
    private static volatile DomainRoot domains;

    private static Context mContext;

    /**
     * Loads the table first. It then sets the property that lets restricted headers such as Host
     * be set by hand, because HttpTest.Http adds a Host header when it probes an IP.
     */
    private DNSParseManager() {
        loadDomainList();
        // 允许手动设置Host等受限请求头
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public static void updateDNS(String ip, String domain) {
    }

    /**
     * 获取DNS解析管理器
     *
     * @param context
     * @return
     */
    public static DNSParseManager getInstance(Context context) {
        // Double-checked locking on the volatile field means only one instance is built. The
        // context is checked only on that first call, and later calls ignore it.
        if (dnsParseManager == null) {
            synchronized (DNSParseManager.class) {
                if (dnsParseManager == null) {
                    if (context == null) {
                        throw new RuntimeException("DNSParseManager 初始化异常 context is null !");
                    }

                    // The application context is kept so that the static field does not hold on to
                    // a shorter-lived context.
                    mContext = context.getApplicationContext();

                    dnsParseManager = new DNSParseManager();
                }
            }
        }
        return dnsParseManager;
    }

    /**
     * 开启dns解析器
     */
    public void startDNSResorve() {

        // 开始ping检测
        startDNSParse();
        // 开始http探测
        startHttpTestTimerTask();
    }

    /**
     * 根据网络返回结果刷新domains
     */
    public void refreshDomainList(String dnsconfig) {

        // A null or empty config falls back to the default table. Text that fails to parse yields
        // null, which makes isDomainPolicyOpen false and makes parseHost2IP return hosts
        // unchanged.
        DomainRoot domainRoot = getDNSConfig(dnsconfig);

        setDomainList(domainRoot);
        //重新刷新domain的话，立即需要ping一下
        startDNSParse();
    }

    public static void refreshMVTSwitcher(boolean mvtSwitcherOpen) {

        mDnsMvtSwitcherOpen = mvtSwitcherOpen;
    }

    private void loadDomainList() {

        if (NetConfig.getDnsInterface() != null) {
            domains = getDNSConfig(NetConfig.getDnsInterface().getDNSConfig());
        }

    }

    public static void setDomainList(DomainRoot domainRoot) {

        domains = domainRoot;
    }

    public static DomainRoot getDomainRoot() {

        return domains;
    }

    /**
     * 网络切换监听start
     **/
    //网络切换重置
    public static void onNetworkChangedListener() {

        // A network change re-enables the policy even after degradeDomainPolicy has turned it off,
        // and it re-pings using the current list.
        mDNSPolicyOpen = true;
        mNetworkExceptionCount = 0;
        refreshDNSPingTest();
    }

    public static void refreshDomainRoot() {

        // Does nothing before getInstance has run, because there is no instance to refresh.
        if (dnsParseManager != null && NetConfig.getDnsInterface() != null) {
            dnsParseManager.refreshDomainList(NetConfig.getDnsInterface().getDNSConfig());
        }
    }

    /**
     * 网络切换监听end
     **/

    /**
     * 网络异常监听start
     **/
    // 降级处理，当连接失败次数达到2次时，关闭策略
    public static void degradeDomainPolicy() {

        //未开启直接返回
        if (!mDNSPolicyOpen) {
            return;
        }

        // Example: failures 1 and 2 raise the count to 2 and close the policy. Later failures
        // return early, so the count stays at 2 until a network change.
        mNetworkExceptionCount++;

        if (mNetworkExceptionCount >= 2) {

            //关闭开关
            mDNSPolicyOpen = false;
        }
    }

    /**
     * 网络异常监听end
     **/

    /**
     * 主动开始ping检测
     */
    public static void refreshDNSPingTest() {

        startDNSParse();
    }

    /**
     * 检测开关是否打开
     *
     * @return
     */
    public static boolean isDomainPolicyOpen() {

        // 如果mvt开关关了或者接口关了、返回false
        if (!mDnsMvtSwitcherOpen || !mDNSPolicyOpen || getDomainRoot() == null
                || getDomainRoot().getIPLists() == null) {
            return false;
        }

        return true;
    }

    /**
     * ping检测
     */
    private static void startDNSParse() {

        final DomainRoot ipList = getDomainRoot();
        // An empty or missing list starts no thread. Each call creates its own thread that runs
        // every entry's pingTest in turn, so repeated refreshes can run passes at the same time.
        if (ipList != null && ipList.getIPLists() != null && !ipList.getIPLists().isEmpty()) {

            new Thread() {

                public void run() {

                    for (DomainIPs domainIps : ipList.getIPLists()) {
                        domainIps.pingTest();
                    }

                }

            }.start();

        }

    }

    /**
     * http探测
     */
    private static synchronized void startHttpTestTimerTask() {

        // 判断探测定时器是否已开启
        if (httpTestTimer == null) {

            // A daemon timer does not keep the process alive. The field is never reset, so later
            // calls to startDNSResorve add no second timer.
            httpTestTimer = new Timer(true);
            if (httpTestTimerTask != null) {
                httpTestTimerTask.cancel();
                httpTestTimerTask = null;
            }

            // 创建探测定时器触发的任务
            httpTestTimerTask = new TimerTask() {

                // The first run comes 5 seconds after scheduling, and later runs follow every 30
                // seconds.
                @Override
                public void run() {

                    // Re-read on each run, so refreshed domain lists are probed; a null root or
                    // list skips that round.
                    DomainRoot ipList = getDomainRoot();
                    if (ipList == null || ipList.getIPLists() == null) {
                        return;
                    }

                    for (DomainIPs domainIps : ipList.getIPLists()) {

                        domainIps.httpTest();
                    }

                }
            };

            // 开启探测定时器
            httpTestTimer.schedule(httpTestTimerTask, httpTestDely, httpTestPeriod);
        }

    }

    /**
     * 通过域名获取靠谱IP
     *
     * @param host
     * @return
     */
    public static String parseHost2IP(String host) {

        // A null or empty host gives null, whereas parseHost returns such input unchanged.
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        DomainRoot domainRoot = getDomainRoot();

        // 没有域名配置时直接返回原地址
        if (domainRoot == null || domainRoot.getIPLists() == null || domainRoot.getIPLists().isEmpty()) {
            return host;
        }

        return parseHost(host);
    }

    /**
     * 通过域名获取IP
     *
     * @param hostName
     * @return
     */
    private static String parseHost(String hostName) {

        // 传入参数为空或为IP时直接返回
        if (TextUtils.isEmpty(hostName) || Tools.isIPV4(hostName)) {
            // An input that Tools.isIPV4 accepts as an address is returned without a table lookup.
            return hostName;
        }

        DomainRoot domainRoot = getDomainRoot();

        // 没有域名配置时直接返回
        if (domainRoot == null || domainRoot.getIPLists() == null || domainRoot.getIPLists().isEmpty()) {
            return hostName;
        }

        // Linear scan by exact, case-sensitive domain match, where the first match wins. A
        // matching entry with an empty best result yields the host name.
        for (DomainIPs domainIps : domainRoot.getIPLists()) {

            if (hostName.equals(domainIps.getDomain())) {

                if (TextUtils.isEmpty(domainIps.getBestResult())) {

                    return hostName;
                } else {

                    return domainIps.getBestResult();
                }
            }

        }
        // 未配置的域名返回当前传入的域名
        return hostName;
    }

    private static DomainRoot getDNSConfig(String dnsconfig) {

        if (TextUtils.isEmpty(dnsconfig)) {
            return getDefaultDNSConfig();
        }
        try {

            // Parse errors are logged and give null, not the default table.
            return JSON.parseObject(dnsconfig, DomainRoot.class);
        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 获取默认的DNS配置表
     */
    private static DomainRoot getDefaultDNSConfig() {

        try {

            return JSON.parseObject(DNSConfig.defaultDNSConfig, DomainRoot.class);
        } catch (Exception e) {

            Log.e(TAG, e.getMessage());
            return null;
        }
    }
}
