/*
 * Holds the built-in JSON domain list that DNSParseManager parses when it is given no
 * configuration text.
 */
package com.velralio.framework.net.dns;

/**
 *         主要负责DNS配置信息
 */
public class DNSConfig {

    public static final String defaultDNSConfig = "{\"IPLists\":[{\"Domain\":\"mobile-api.example\",\"IPS\":[{\"IP\":\"203.0.113.10\",\"SwitchStatus\":601},{\"IP\":\"203.0.113.11\",\"SwitchStatus\":602}]}]}";
}
