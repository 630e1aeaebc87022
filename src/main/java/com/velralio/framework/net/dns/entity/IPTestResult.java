package com.velralio.framework.net.dns.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.velralio.framework.net.dns.PingTest;

/**
 * One candidate address of a domain, {"IP":..., "SwitchStatus":...}, with what the ping and http
 * tests measured for it.
 */
public class IPTestResult {

    @JSONField(name = "IP")
    private String ip;
    @JSONField(name = "SwitchStatus")
    private int switchStatus;
    /**
     * Ping round trip in ms; PingTest.MAX_OVERTIME_RTT until a ping answered.
     */
    private int ttl = PingTest.MAX_OVERTIME_RTT;
    /**
     * HTTP status of the last http test; 0 until one ran, -1 when it failed.
     */
    private int status;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
