/*
 * Holds process-wide network settings in static fields and rewrites request URLs. init stores the
 * context, initializes NetFrameworkManager, registers a connectivity receiver and, only when debug
 * is already on, creates the DebugReqManager, so setDebug must come before init. getHttpsUrl
 * switches listed hosts to https, checkIpv6Url swaps one host for ipv6Domain when the remote AB
 * result is "A", and isLowLevelReq classifies requests by URL or queue level. The remaining
 * setters forward values into ProcessConfig, TimeoutConfig and BaseProcess.
 */
package com.velralio.framework.netmid;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.velralio.base.utils.LogUtil;
import com.velralio.framework.net.TimeoutConfig;
import com.velralio.framework.net.debug.DebugReqManager;
import com.velralio.framework.net.dns.DNSInterface;
import com.velralio.framework.net.dns.Tools;
import com.velralio.framework.net.driver.NetFrameworkManager;
import com.velralio.framework.net.okhttp.request.OkRequest;
import com.velralio.framework.net.request.BaseRequestOption;
import com.velralio.framework.net.util.ConnectivityReceiver;
import com.velralio.framework.netmid.process.BaseProcess;
import com.velralio.framework.netmid.process.ISessionClient;
import com.velralio.framework.netmid.process.ProcessConfig;
import com.velralio.lib.net.RemoteService;

import java.util.ArrayList;
import java.util.List;

public class NetConfig
{

    /**
     * Substrings matched against URLs in getHttpsUrl.
     */
    private static List<String> httpsList = new ArrayList<String>();
    /**
     * Host and path substrings that mark a request as low priority regardless of its queue level.
     */
    private static List<String> lowLevelUrls = new ArrayList<String>();
    private static Context applicationContext;

    private static boolean debug;
    private static boolean https;
    private static boolean newGzip = true;

    /**
     * Cached AB result; it is fetched again on each call while it is still empty.
     */
    private static String ipv6AB = "";
    public static String ipv6Domain = "service-two.example";

    static
    {
        // The scheme is stripped, so the stored entry is "service-one.example/" and matches URLs
        // with either scheme.
        httpsList.add("http://service-one.example/".replace("http://", ""));
        httpsList.add(ipv6Domain);
        httpsList.add("service-three.example");
        lowLevelUrls.add("service-three.example");
        lowLevelUrls.add("service-four.example");
        lowLevelUrls.add("service-five.example");
        lowLevelUrls.add("/mtools/uploadMvtLog");
        lowLevelUrls.add("/mtools/abtesting/elong/shunt/result");

    }

    public static Context getContext()
    {
        return applicationContext;
    }

    public static void setContext(Context context)
    {
        applicationContext = context;
    }

    public static void init(Context context)
    {
        setContext(context);
        NetFrameworkManager.getInstance().init(context);
        registerNetStatusChangedReceiver(context);
        if (debug)
        {
            DebugReqManager.getInstance(context);
        }
    }

    /**
     * Each call registers a new receiver, so calling init twice leaves two receivers registered.
     */
    public static void registerNetStatusChangedReceiver(Context context) {
        ConnectivityReceiver receiver = new ConnectivityReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, mFilter);
    }

    public static String slowNetOptimizeABkey;

    public static void initWeakABKey()
    {
        slowNetOptimizeABkey = RemoteService.getABResultName("20200827_anzhuoruowang");
    }


    /**
     * 是不是低优先级请求
     */
    public static boolean isLowLevelReq(OkRequest request)
    {
        if (request != null)
        {
            String url = request.getReqOption().getUrl();
            if (!TextUtils.isEmpty(url))
            {
                for (String str : lowLevelUrls)
                {
                    if (url.contains(str))
                    {
                        return true;
                    }
                }
            }
            int level = request.getReqOption().getQueneLev();
            if (level == BaseRequestOption.QUEUE_LEVEL_BACKGROUND || level == BaseRequestOption.QUEUE_LEVEL_WATCH || level == BaseRequestOption.QUEUE_LEVEL_FORGROUND_LOW)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isNewGzip()
    {
        return newGzip;
    }

    public static void setNewGzip(boolean newGzip)
    {
        NetConfig.newGzip = newGzip;
    }

    public static boolean isHttps()
    {
        LogUtil.i("");
        return true;
    }

    /**
     * The AB result is fetched on first use, and only the exact value "A" enables the switch.
     */
    public static boolean ipv6Enable()
    {
        if (TextUtils.isEmpty(ipv6AB))
        {
            ipv6AB = RemoteService.getABResultName("20200709_androiddomainswitch");
        }

        if ("A".equals(ipv6AB))
        {
            return true;
        } else return false;
    }

    /**
     * 替换接口访问域名为ipv6格式
     */
    public static String checkIpv6Url(String url)
    {
        if (ipv6Enable() && !TextUtils.isEmpty(url))
        {
            String hostname = Tools.getHostName(url);
            if ("http://service-one.example/".contains(hostname))
                url = url.replace(hostname, ipv6Domain);
        }
        return url;
    }

    public static String getHttpsUrl(String url)
    {
        if (isHttps() && !TextUtils.isEmpty(url))
        {
            for (String string : httpsList)
            {
                if (url.contains(string))
                {
                    return url.replace("http://", "https://");
                }
            }
        }
        return url;
    }

    public static void setHttps(boolean https)
    {
        NetConfig.https = https;
    }

    public static void setDebug(boolean debug)
    {
        NetConfig.debug = debug;
    }

    public static boolean isDebugOn()
    {
        return debug;
    }

    public static void setSessionClient(ISessionClient sessionClient)
    {
        BaseProcess.SetSessionClient(sessionClient);
    }

    public static void setApiKey(String apiKey)
    {
        // Null or empty keys are logged and ignored, leaving the previous ProcessConfig value in
        // place.
        if (apiKey == null || apiKey.length() == 0)
        {
            Log.e("HttpConfig", "Illigal Api Key!");
            return;
        }
        ProcessConfig.apiKey = apiKey;
    }

    public static void setCompressType(String compressType)
    {
        if (compressType == null || compressType.length() == 0)
        {
            Log.e("HttpConfig", "Illigal Compress Type!");
            return;
        }
        ProcessConfig.compressType = compressType;
    }

    public static void setIsCompressForDotNetResponse(
            boolean isCompressForDotNetResponse)
    {
        ProcessConfig.isCompressForDotNetResponse = isCompressForDotNetResponse;
    }

    public static void setHttpConnectTimeout(int httpConnectTimeout)
    {
        // Writes a global field, so the timeout applies to every request created afterwards.
        TimeoutConfig.TIME_OUT = httpConnectTimeout;
    }

    public static void setTraceId(String traceId)
    {
        ProcessConfig.traceId = traceId;
    }

    private static DNSInterface mDnsInterface;

    public static void setDnsInterface(DNSInterface mDnsInterface) {
        NetConfig.mDnsInterface = mDnsInterface;
    }

    public static DNSInterface getDnsInterface() {
        return mDnsInterface;
    }
}
