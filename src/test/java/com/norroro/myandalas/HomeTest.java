/*
 * Checks the home screen against the Node backend, both as a visitor and as a member: the
 * promotion list and featured image, which detail activity a row opens, and the member card.
 * Robolectric resets stored preferences between tests, so only a test that logs in sees a member.
 */
package com.norroro.myandalas;

import static com.norroro.myandalas.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norroro.myandalas.activities.MainActivity;
import com.norroro.myandalas.activities.MemberPromoActivity;
import com.norroro.myandalas.activities.PromoActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @ClassRule
    public static Backend backend = new Backend();

    @Test
    public void homeShowsPointPromotionsAndFeaturedImage() throws Exception {
        MainActivity main = main();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rvPoint);
        waitFor("promotions", () -> list.getAdapter().getItemCount() == 10);
        waitFor("rows", () -> texts(list).contains("Voucher Belanja 50 Ribu"));
        assertTrue(texts(list).contains("150"));
        ImageView featured = (ImageView) main.findViewById(R.id.iVUnggulan);
        // Waiting for a click listener on the featured image makes sure the click below has
        // something to open.
        waitFor("featured promotion", featured::hasOnClickListeners);
        // A visitor has no member card.
        assertEquals(View.GONE, main.findViewById(R.id.cardimage).getVisibility());

        featured.performClick();
        PromoActivity promo = next(main, PromoActivity.class);
        waitFor("detail", () -> texts(promo).contains("Diskon 20% Sembako"));
    }

    @Test
    public void visitorTapOpensPromoDetail() throws Exception {
        MainActivity main = main();
        tapRow((RecyclerView) main.findViewById(R.id.rvPoint), 0);
        // Without login a row opens PromoActivity; the member test below gets MemberPromoActivity
        // from the same list.
        PromoActivity promo = next(main, PromoActivity.class);
        waitFor("detail", () -> texts(promo).contains("Voucher Belanja 50 Ribu"));
        assertTrue(texts(promo).contains("Dibutuhkan 150 poin untuk melakukan penukaran"));
    }

    @Test
    public void memberSeesCardAndTapOpensMemberDetail() throws Exception {
        login("budi@example.com", "rahasia");
        MainActivity main = main();
        assertTrue(texts(main.findViewById(R.id.cardimage)).contains("Budi Santoso"));
        // The member's balance of 2000 shows both on the card and as Poin Anda on the detail.
        assertTrue(texts(main.findViewById(R.id.cardimage)).contains("2000"));
        tapRow((RecyclerView) main.findViewById(R.id.rvPoint), 1);
        MemberPromoActivity promo = next(main, MemberPromoActivity.class);
        waitFor("detail", () -> texts(promo).contains("Diskon 20% Sembako"));
        assertTrue(texts(promo).contains("Poin Anda : 2000 Poin"));
    }
}
