/*
 * Tests the tracking SDK inside a launched MainActivity against a stub collector that records each
 * upload's path and JSON body. Before each test the Track singleton is reset by reflection, trace
 * tags are cleared and consent is given, then the app starts and the update check is awaited.
 * Tests send page views, common events and order events and poll the collector, check when common
 * events batch or go to the on-disk cache, and check TraceTag's level rules and decoding.
 */
package com.qualerel.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvadex.tct.hegui.HeGuiService;
import com.fenvadex.tct.hegui.Views;
import com.ly.live.MainActivity;
import com.qualerel.cache.Cache;
import com.qualerel.cache.CacheHandler;
import com.qualerel.track.data.PageExtra;
import com.velralio.base.service.TrackService;
import com.velralio.base.utils.DeviceInfoUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import stubserver.TrackCollector;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * Kept as a controller so a test can move the activity through pause, stop, restart and
     * resume.
     */
    private ActivityController<MainActivity> app;

    @Before
    public void startApp() throws Exception {
        StubServer.start();
        // Each test is a new app process: the Track of the test before goes with its process.
        Field track = Track.class.getDeclaredField("sTrack");
        track.setAccessible(true);
        track.set(null, null);
        // Level 0 clears every level and the web tag, as traceTagSetsAndClearsPageTagsByLevel
        // shows.
        TraceTag.clearTag(0);
        // Consent given before: no consent dialog, and so no event of its own, at launch.
        HeGuiService.agreePrivacyPolicy();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        Views.awaitUpdateCheck();
    }

    private Track track() {
        return Track.getInstance(app.get());
    }

    /** The collector's uploads to a path ending in name whose JSON holds marker, once count have come. */
    private static List<JSONArray> uploads(String name, String marker, int count) throws Exception {
        List<JSONArray> found = new ArrayList<>();
        // Rebuilds the match list from all uploads every 20 ms until count match or 10 s pass;
        // more matches than count also end the loop and fail the assertion.
        for (long end = System.currentTimeMillis() + 10_000; found.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            found.clear();
            for (TrackCollector.Upload upload : TrackCollector.uploads()) {
                // The marker picks this test's uploads out of everything sent to the same path.
                if (upload.path.endsWith("/" + name) && upload.json.contains(marker)) {
                    found.add(new JSONArray(upload.json));
                }
            }
        }
        assertEquals(count, found.size());
        return found;
    }

    @Test
    public void aPageViewIsSentAtOnceWithItsFields() throws Exception {
        TraceTag.setTagWithLevel(1, "list");
        PageExtra extra = new PageExtra();
        extra.resourceId = "r42";
        extra.rCity = "Suzhou";
        track().trackPageView("PageViewPage", extra);

        // A page view goes out alone as a one-element array, without waiting for a batch.
        JSONArray sent = uploads("SDKPageViewData", "PageViewPage", 1).get(0);
        assertEquals(1, sent.length());
        JSONObject view = sent.getJSONObject(0);
        assertEquals("PageViewPage", view.getString("pn"));
        // The level-1 tag "list" is sent as "|list|", the same form TraceTag.getTag gives.
        assertEquals("|list|", view.getString("tag"));
        assertEquals("r42", view.getString("rcid"));
        assertEquals("Suzhou", view.getString("rcity"));
        assertEquals(track().getSessionId(), view.getString("sid"));
        assertEquals("1", view.getString("sc"));
    }

    @Test
    public void tenCommonEventsGoAsOneBatch() throws Exception {
        // Ten common events fill one batch: they arrive as one upload of ten, in the order sent.
        for (int i = 0; i < 10; i++) {
            track().sendCommonEvent("BatchPage", "module", "key" + i, "click", "data");
        }
        JSONArray batch = uploads("SDKSaveEventListData", "BatchPage", 1).get(0);
        assertEquals(10, batch.length());
        assertEquals("key0", batch.getJSONObject(0).getString("act"));
        assertEquals("key9", batch.getJSONObject(9).getString("act"));
    }

    @Test
    public void eventsAreCachedWhenTheAppGoesHomeAndSentAfterItComesBack() throws Exception {
        for (int i = 0; i < 3; i++) {
            track().sendCommonEvent("CachePage", "module", "before" + i, "click", "data");
        }
        Object nTrack = field(track(), "mNTrack");
        ((ExecutorService) field(nTrack, "mExecutorEvent")).submit(() -> { }).get(5, TimeUnit.SECONDS);

        // Going to the background writes the unsent events to the track_common cache as a JSON
        // array, polled for up to 5 s.
        app.pause().stop();
        CacheHandler cache = Cache.with(app.get()).load().useInner().forever().dir("track_cache").name("track_common");
        String cached = null;
        for (long end = System.currentTimeMillis() + 5000; cached == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            cached = cache.readString();
        }
        assertEquals(3, new JSONArray(cached).length());

        app.restart().resume();
        // Coming back takes the cached events back and empties the cache, so three old plus seven
        // new events make one batch of ten, old ones first.
        assertNull(cache.readString());
        for (int i = 0; i < 7; i++) {
            track().sendCommonEvent("CachePage", "module", "after" + i, "click", "data");
        }
        JSONArray batch = uploads("SDKSaveEventListData", "CachePage", 1).get(0);
        assertEquals(10, batch.length());
        assertEquals("before0", batch.getJSONObject(0).getString("act"));
        assertEquals("after6", batch.getJSONObject(9).getString("act"));
    }

    @Test
    public void anOrderEventCarriesSerialAndProductInTheirOwnFields() throws Exception {
        track().sendOrderEvent("SER-1001", "PRD-77");
        JSONObject order = uploads("SDKOrderData", "SER-1001", 1).get(0).getJSONObject(0);
        assertEquals("SER-1001", order.getString("srid"));
        assertEquals("PRD-77", order.getString("pid"));
        assertEquals("1", order.getString("src"));
    }

    @Test
    public void traceTagSetsAndClearsPageTagsByLevel() {
        TraceTag.setTagWithLevel(1, "list");
        TraceTag.setTagWithLevel(2, "detail");
        assertEquals("|detail|", TraceTag.getTag());
        // A tag replaces its level and clears the levels above it.
        TraceTag.setTagWithLevel(1, "list2");
        assertEquals("|list2|", TraceTag.getTag());
        // Level 10 with a web tag: the tag sits between bars and the web tag follows, URL-decoded
        // from %20 to a space.
        TraceTag.setTagWithLevelAndWebTag(10, "pin", "web%20tag");
        assertEquals("|pin|web tag", TraceTag.getTag());
        // Only level 0 clears level 10 and the web tag.
        TraceTag.clearTag(1);
        assertEquals("|pin|web tag", TraceTag.getTag());
        TraceTag.clearTag(0);
        assertEquals("", TraceTag.getTag());
    }

    @Test
    public void aTagKeepsItsPlusSignsAndAPercentSignThatStartsNoEscape() {
        TraceTag.setTagWithLevelAndWebTag(1, "a+b", "web%20tag");
        // Decoding leaves + as is rather than turning it into a space, and a % that starts no
        // escape stays literal.
        assertEquals("|a+b|web tag", TraceTag.getTag());
        TraceTag.setTagWithLevelAndWebTag(1, "list", "50%");
        assertEquals("|list|50%", TraceTag.getTag());
    }

    @Test
    public void theOaidReachesTheTrackServiceOnceThePrivacyPolicyIsAgreed() throws Exception {
        // A process in which the user has not agreed: no consent, and the Track made anew.
        DeviceInfoUtil.setAgreePrivacyPolicy(false);
        Field track = Track.class.getDeclaredField("sTrack");
        track.setAccessible(true);
        track.set(null, null);
        assertNull(TrackService.getInstance().getOAID(app.get()));
        DeviceInfoUtil.setAgreePrivacyPolicy(true);
        // Once consent is given, the same call returns the value of the stub.oaid system property.
        assertEquals(System.getProperty("stub.oaid"), TrackService.getInstance().getOAID(app.get()));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
