package com.velralio.framework.net.dns.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.velralio.framework.net.dns.HttpTest;
import com.velralio.framework.net.dns.PingTest;

import java.util.List;

/**
 * One domain of the DNS config, {"Domain":..., "IPS":[IPTestResult, ...]}, and the address chosen
 * for it from the tests.
 */
public class DomainIPs {

    /**
     * SwitchStatus of an address that may be used; other values (602) keep it out of the choice.
     */
    public static final int SWITCH_ON = 601;

    @JSONField(name = "Domain")
    private String domain;
    @JSONField(name = "IPS")
    private List<IPTestResult> ips;
    private volatile String bestResult;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<IPTestResult> getIPS() {
        return ips;
    }

    public void setIPS(List<IPTestResult> ips) {
        this.ips = ips;
    }

    /**
     * The chosen address, or null while none answered (the domain is then used).
     */
    public String getBestResult() {
        return bestResult;
    }

    /**
     * Pings every usable address and chooses again.
     */
    public void pingTest() {
        if (ips == null) {
            return;
        }
        PingTest pingTest = new PingTest();
        for (IPTestResult ip : ips) {
            if (ip.getSwitchStatus() == SWITCH_ON) {
                ip.setTtl(pingTest.speedTest(ip.getIp(), domain).getTtl());
            }
        }
        chooseBest();
    }

    /**
     * Asks every usable address for the domain's test page and chooses again.
     */
    public void httpTest() {
        if (ips == null) {
            return;
        }
        HttpTest httpTest = new HttpTest();
        for (IPTestResult ip : ips) {
            if (ip.getSwitchStatus() == SWITCH_ON) {
                ip.setStatus(httpTest.speedTest(ip.getIp(), domain));
            }
        }
        chooseBest();
    }

    /**
     * The fastest pinged address among those that answered: an http test answer of 200 counts,
     * a failed one rules the address out until the next http test; with no http test yet a ping
     * answer counts.
     */
    private synchronized void chooseBest() {
        IPTestResult best = null;
        for (IPTestResult ip : ips) {
            boolean answered = ip.getStatus() == 200
                    || (ip.getStatus() == 0 && ip.getTtl() < PingTest.MAX_OVERTIME_RTT);
            if (ip.getSwitchStatus() == SWITCH_ON && answered && (best == null || ip.getTtl() < best.getTtl())) {
                best = ip;
            }
        }
        bestResult = best == null ? null : best.getIp();
    }
}
