/*
 * Gives DNSParseManager a domain address config through NetConfig's DNS interface. It checks the
 * parsing, the ping and HTTP probes that set each address's status, host-to-IP resolution, and the
 * policy closing after two degrades and reopening on a network change. It also checks that a
 * config that cannot be parsed clears the domains. The second test checks that the scheduled probe
 * does not end with an uncaught throwable when the config has no address lists.
 */
package com.velralio.framework.net.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velralio.base.BaseApplication;
import com.velralio.framework.net.dns.entity.DomainIPs;
import com.velralio.framework.netmid.NetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DNSParseManagerTest {

    // Addresses of this machine only: 127.0.0.1 serves the test page, 127.0.0.2 answers nothing, and
    // 127.0.0.3 is switched off.
    private static final String CONFIG = "{\"IPLists\":[{\"Domain\":\"mobile-api.example\",\"IPS\":["
            + "{\"IP\":\"127.0.0.2\",\"SwitchStatus\":601},{\"IP\":\"127.0.0.1\",\"SwitchStatus\":601},"
            + "{\"IP\":\"127.0.0.3\",\"SwitchStatus\":602}]}]}";

    @Test
    public void parsesTheConfigAndChoosesTheAddressThatAnswers() {
        // The HTTP probe needs the server answering on 127.0.0.1.
        StubServer.start();
        NetConfig.setDnsInterface(() -> CONFIG);
        DNSParseManager.getInstance(BaseApplication.getContext());
        // Reads CONFIG from the interface set above.
        DNSParseManager.refreshDomainRoot();
        assertTrue(DNSParseManager.isDomainPolicyOpen());
        DomainIPs domain = DNSParseManager.getDomainRoot().getIPLists().get(0);
        assertEquals(3, domain.getIPS().size());
        // Entries keep their config order; the third keeps SwitchStatus 602.
        assertEquals(602, domain.getIPS().get(2).getSwitchStatus());

        domain.pingTest();
        domain.httpTest();
        assertEquals(200, domain.getIPS().get(1).getStatus());
        assertEquals(HttpTest.STATUS, domain.getIPS().get(0).getStatus());
        assertEquals(0, domain.getIPS().get(2).getStatus());
        // The configured domain resolves to the address that answered, while a host absent from
        // the config and a literal IP come back unchanged.
        assertEquals("127.0.0.1", DNSParseManager.parseHost2IP("mobile-api.example"));
        assertEquals("other.example", DNSParseManager.parseHost2IP("other.example"));
        assertEquals("10.1.2.3", DNSParseManager.parseHost2IP("10.1.2.3"));

        // Two failures close the policy until the network changes; a config that cannot be read
        // leaves no domains.
        DNSParseManager.degradeDomainPolicy();
        assertTrue(DNSParseManager.isDomainPolicyOpen());
        DNSParseManager.degradeDomainPolicy();
        // The second degrade closes the policy.
        assertFalse(DNSParseManager.isDomainPolicyOpen());
        DNSParseManager.onNetworkChangedListener();
        // A network change reopens it.
        assertTrue(DNSParseManager.isDomainPolicyOpen());
        DNSParseManager.getInstance(null).refreshDomainList("{not json");
        // Text that is not JSON leaves the domain root null, after which the configured host
        // resolves to itself.
        assertNull(DNSParseManager.getDomainRoot());
        assertEquals("mobile-api.example", DNSParseManager.parseHost2IP("mobile-api.example"));
    }

    @Test
    public void theHttpProbeTimerOutlivesAConfigWithoutAddresses() throws Exception {
        // An array lets the handler lambda store the throwable.
        Throwable[] died = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A throwable left uncaught on a thread with no handler of its own lands in died[0]; the
        // previous default is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died[0] = e);
        try {
            // "{}" parses but has no IPLists.
            DNSParseManager.getInstance(BaseApplication.getContext()).refreshDomainList("{}");
            DNSParseManager.getInstance(null).startDNSResorve();
            Thread.sleep(6_000); // the first probe runs after 5 s
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Null means the probe ran without ending its thread by a throwable.
        assertNull(died[0]);
    }
}
