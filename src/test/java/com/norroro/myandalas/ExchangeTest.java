/*
 * Exercises the member detail screen reached from the home list in three cases: an exchange that
 * updates the stored balance, history and coupons; a button that refuses when the balance is
 * short; and a detail request that stops after repeated failures. The Node backend runs for the
 * class, and the third test stops and restarts it around the failing calls.
 */
package com.norroro.myandalas;

import static com.norroro.myandalas.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.Button;

import com.norroro.myandalas.activities.MainActivity;
import com.norroro.myandalas.activities.MemberPromoActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    @ClassRule
    public static Backend backend = new Backend();

    /**
     * The detail has loaded once its line about the points needed, which starts with Dibutuhkan,
     * is shown.
     */
    private MemberPromoActivity openPromotion(int position) throws Exception {
        MainActivity main = main();
        tapRow((RecyclerView) main.findViewById(R.id.rvPoint), position);
        MemberPromoActivity promo = next(main, MemberPromoActivity.class);
        waitFor("detail", () -> texts(promo).stream().anyMatch(t -> t.startsWith("Dibutuhkan")));
        return promo;
    }

    @Test
    public void exchangeTakesPointsAndAddsHistoryAndCoupon() throws Exception {
        login("budi@example.com", "rahasia");
        MemberPromoActivity promo = openPromotion(1);
        promo.findViewById(R.id.btntukar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.norroro.andalas", Context.MODE_PRIVATE);
        // This member starts at 2000 points and the promotion costs 300, so the stored balance
        // must become 2000 - 300 = 1700.
        waitFor("new balance", () -> "1700".equals(prefs.getString("point", null)));
        assertTrue(texts(promo).contains("Poin Anda : 1700 Poin"));

        MainActivity main = main();
        // A fresh MainActivity must show 1700 on its member card, so the new balance outlives the
        // detail screen.
        assertTrue(texts(main.findViewById(R.id.cardimage)).contains("1700"));
        menu(main, R.id.nav_point);
        waitFor("history", () -> texts(main).contains("Diskon 20% Sembako"));
        assertTrue(texts(main).contains("300 Poin"));
        menu(main, R.id.nav_coupon);
        RecyclerView coupons = (RecyclerView) main.findViewById(R.id.recyclerViewList);
        waitFor("coupons", () -> coupons.getChildCount() > 0);
        assertEquals("Diskon 20% Sembako", texts(coupons).get(0));
    }

    @Test
    public void shortBalanceDisablesTheExchangeButton() throws Exception {
        login("sari@example.com", "rahasia");
        MemberPromoActivity promo = openPromotion(0);
        Button button = (Button) promo.findViewById(R.id.btntukar);
        assertEquals("point anda tidak cukup", button.getText().toString());
        // The member here has 50 points, short of the 150 this promotion needs. Real touches go
        // through the enabled check that performClick would skip, so the test passes only if the
        // button is truly disabled.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // An always-true condition idles the main looper once, so any click the touches caused has
        // run.
        waitFor("taps handled", () -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailThatFailsIsAskedThreeTimesOnly() throws Exception {
        login("budi@example.com", "rahasia");
        MainActivity main = main();
        tapRow((RecyclerView) main.findViewById(R.id.rvPoint), 0);
        // Stopping the backend after the tap but before the detail activity is built makes every
        // detail request fail.
        backend.stop();
        try {
            ShadowToast.reset();
            next(main, MemberPromoActivity.class);
            settle();
            // Exactly three toasts over the whole settle period show that the attempts stop after
            // the third.
            assertEquals(3, ShadowToast.shownToastCount());
        } finally {
            backend.start();
        }
    }
}
