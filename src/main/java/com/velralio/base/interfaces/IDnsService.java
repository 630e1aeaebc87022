/*
 * Maps host names to IPs: initDns takes the hosts, and other calls drop a cached entry or refresh.
 */
package com.velralio.base.interfaces;

import java.util.List;

/**
 * DNS service, registered as "Android_Lib_Dns".
 */
public interface IDnsService extends ILibService {

    void initDns(List<String> hosts);

    void removeIpFromDomain(String host);

    String getIpFromDomain(String host);

    void removeIpFromMemoryCache(String host);

    void refreshDns();
}
