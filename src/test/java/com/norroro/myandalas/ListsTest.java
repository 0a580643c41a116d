/*
 * Opens each drawer list against the Node backend and follows a row to its detail screen. It then
 * checks failure handling: an error bar with a working Refresh while the backend is down, empty
 * lists when answers lack data, and no trouble when an answer lands after its screen is gone. The
 * last three tests stop the Node backend and restore it in finally blocks, so later tests still
 * find it.
 */
package com.norroro.myandalas;

import static com.norroro.myandalas.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norroro.myandalas.activities.CsrActivity;
import com.norroro.myandalas.activities.MainActivity;
import com.norroro.myandalas.activities.PromoActivity;
import com.norroro.myandalas.activities.ShopActivity;
import com.norroro.myandalas.activities.StoryActivity;

import java.lang.reflect.Field;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @ClassRule
    public static Backend backend = new Backend();

    @Test
    public void eventsShowDeviceDateStyleRefreshOnceAndOpen() throws Exception {
        MainActivity main = main();
        menu(main, R.id.nav_event);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewPromo);
        waitFor("events", () -> texts(list).contains("Oct 5, 2026"));

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        // mListener is private in SwipeRefreshLayout, so reflection calls the refresh listener as
        // a pull gesture would; setRefreshing(true) first gives the wait below a spinner to see
        // cleared.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor("refresh done", () -> !swipe.isRefreshing());
        // Still three events after refreshing, so the refresh replaces the list rather than
        // appending to it.
        assertEquals(3, list.getAdapter().getItemCount());

        tapRow(list, 0);
        PromoActivity promo = next(main, PromoActivity.class);
        waitFor("event detail", () -> texts(promo).contains("Gratis Minyak Goreng 1 Liter"));
    }

    @Test
    public void productOpensAsAdvert() throws Exception {
        MainActivity main = main();
        menu(main, R.id.nav_product);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewProduct);
        waitFor("products", () -> texts(list).contains("Kopi Bubuk Andalas"));
        tapRow(list, 0);
        // A product row opens CsrActivity, which shows the advert with its description.
        CsrActivity ads = next(main, CsrActivity.class);
        waitFor("advert", () -> texts(ads).contains("Beras Andalas 5 kg"));
        assertTrue(texts(ads).contains("Beras pilihan, pulen dan wangi."));
    }

    @Test
    public void shopOpensWithAddressAndDescription() throws Exception {
        MainActivity main = main();
        menu(main, R.id.nav_shop);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewStore);
        waitFor("shops", () -> texts(list).contains("Jl. Ahmad Yani No. 5, Bukittinggi"));
        tapRow(list, 0);
        ShopActivity shop = next(main, ShopActivity.class);
        waitFor("shop", () -> texts(shop).contains("Andalas Padang"));
        assertTrue(texts(shop).contains("Buka setiap hari pukul 08.00-22.00."));
    }

    @Test
    public void storyOpens() throws Exception {
        MainActivity main = main();
        menu(main, R.id.nav_story);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewStory);
        // tapRow waits for the second row itself, so no separate wait for the list is needed.
        tapRow(list, 1);
        StoryActivity story = next(main, StoryActivity.class);
        waitFor("story", () -> texts(story).contains("Dari Member Menjadi Mitra"));
        assertTrue(texts(story).contains("Pak Anwar kini memasok sayur ke toko Andalas."));
    }

    @Test
    public void aboutShowsErrorBarUntilRefreshFindsTheBackend() throws Exception {
        MainActivity main = main();
        // Waiting for home data first keeps the home requests from failing once the backend stops.
        waitFor("home", () -> texts(main).contains("Mug Andalas") || texts(main).contains("Voucher Belanja 50 Ribu"));
        backend.stop();
        try {
            menu(main, R.id.nav_about);
            waitFor("error bar", () -> main.findViewById(R.id.snackbar_action) != null);
            assertTrue(texts(main).contains("Gagal mengambil data, server atau koneksi internet sedang bermasalah"));
        } finally {
            // The backend restarts before Refresh is tapped, so the retried request gets an
            // answer.
            backend.start();
        }
        View refresh = main.findViewById(R.id.snackbar_action);
        assertEquals("Refresh", texts(refresh).get(0));
        refresh.performClick();
        waitFor("about", () -> texts(main).contains("info@andalas.example"));
        assertTrue(texts(main).contains("0751-123456"));
        assertTrue(texts(main).contains("Andalas adalah jaringan toko yang memberi poin untuk setiap belanja member."));
    }

    @Test
    public void answersWithoutDataLeaveEachListEmpty() throws Exception {
        backend.stop();
        // Every request gets an object with an empty event, so no screen finds its list data.
        Backend.Fake fake = new Backend.Fake("{\"event\":{}}");
        try {
            MainActivity main = main();
            // Each pair is a drawer entry and the RecyclerView it shows; settle lets each screen's
            // answer arrive before its count is checked.
            int[][] screens = {{R.id.nav_home, R.id.rvPoint}, {R.id.nav_event, R.id.recyclerViewPromo},
                    {R.id.nav_product, R.id.recyclerViewProduct}, {R.id.nav_shop, R.id.recyclerViewStore},
                    {R.id.nav_story, R.id.recyclerViewStory}, {R.id.nav_coupon, R.id.recyclerViewList}};
            for (int[] screen : screens) {
                menu(main, screen[0]);
                settle();
                assertEquals(0, ((RecyclerView) main.findViewById(screen[1])).getAdapter().getItemCount());
            }
        } finally {
            fake.stop();
            backend.start();
        }
    }

    @Test
    public void answersComingAfterTheScreenIsLeftAreDropped() throws Exception {
        backend.stop();
        // One body serves both the product list, through data, and the advert detail, through the
        // other fields.
        Backend.Fake fake = new Backend.Fake("{\"id\":\"1\",\"image\":\"a.png\",\"title\":\"Iklan\",\"content\":\"Isi\","
                + "\"view\":1,\"published_at\":{\"date\":\"2026-10-05\"},\"data\":[{\"id\":\"1\",\"title\":\"Iklan\",\"image\":\"a.png\"}]}");
        try {
            // Home requests wait at the gate until the product list is opened, then all pass
            // together.
            fake.hold();
            MainActivity main = main();
            menu(main, R.id.nav_product);
            fake.release();
            tapRow((RecyclerView) main.findViewById(R.id.recyclerViewProduct), 0);
            // Holding again traps the advert request sent by the CsrActivity built below, which is
            // destroyed before that answer is released.
            fake.hold();
            ActivityController<CsrActivity> ads = Robolectric.buildActivity(CsrActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            ads.pause().stop().destroy();
            fake.release();
            settle();
            // Handling the late answer must throw nothing; the assert proves the advert request
            // really went out.
            assertTrue(fake.asked.contains("/api/ads/1"));
        } finally {
            fake.stop();
            backend.start();
        }
    }
}
