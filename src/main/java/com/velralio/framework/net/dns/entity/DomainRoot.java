/*
 * Top-level holder fastjson fills from the DNS config; the list stays null when the JSON lacks
 * that key.
 */
package com.velralio.framework.net.dns.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The DNS config: {"IPLists":[DomainIPs, ...]}.
 */
public class DomainRoot {

    /**
     * Maps the capitalised JSON key onto the lowercase field.
     */
    @JSONField(name = "IPLists")
    private List<DomainIPs> ipLists;

    public List<DomainIPs> getIPLists() {
        return ipLists;
    }

    public void setIPLists(List<DomainIPs> ipLists) {
        this.ipLists = ipLists;
    }
}
