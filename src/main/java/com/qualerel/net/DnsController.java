package com.qualerel.net;

import com.velralio.base.service.DnsService;
import com.velralio.framework.net.dns.Tools;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Resolves host names for the gateway's tasks: the address the DNS service holds for the host,
 * else the system's lookup.
 */
public class DnsController {

    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String ip = DnsService.getInstance().getIpFromDomain(hostname);
        if (Tools.isIPV4(ip)) {
            return Collections.singletonList(InetAddress.getByName(ip));
        }
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }
}
