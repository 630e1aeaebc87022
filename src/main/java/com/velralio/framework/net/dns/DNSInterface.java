package com.velralio.framework.net.dns;

/**
 * Supplies the DNS config (the JSON of DNSConfig.defaultDNSConfig's shape) the app received.
 */
public interface DNSInterface {

    String getDNSConfig();
}
