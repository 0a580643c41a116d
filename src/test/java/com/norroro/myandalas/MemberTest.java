/*
 * Covers login, the profile and its edit screen, and the paged coupon list against the Node
 * backend. prefs opens the same preferences file the app writes, so tests read the stored login
 * straight from it. The last test swaps in a Fake to count coupon page requests and to fail one
 * page on purpose.
 */
package com.norroro.myandalas;

import static com.norroro.myandalas.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.norroro.myandalas.activities.EditProfileActivity;
import com.norroro.myandalas.activities.MainActivity;
import com.norroro.myandalas.activities.ProfileActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    @ClassRule
    public static Backend backend = new Backend();

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.norroro.andalas", Context.MODE_PRIVATE);
    }

    @Test
    public void loginStoresMemberAndWrongPasswordStoresNothing() throws Exception {
        // A refused login leaves LoginActivity open with a toast and writes no login key.
        Activity refused = login("budi@example.com", "salah");
        assertEquals("Login gagal, periksa email dan password", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertFalse(prefs().contains("login"));

        assertTrue(login("budi@example.com", "rahasia").isFinishing());
        assertTrue(prefs().getBoolean("login", false));
        // The stored token is 32 characters long, and the balance is stored as the text 2000.
        assertEquals(32, prefs().getString("token", "").length());
        assertEquals("Budi Santoso", prefs().getString("name", null));
        assertEquals("2000", prefs().getString("point", null));
    }

    @Test
    public void profileShowsMemberAndEditRefusesEmptyNameThenSaves() throws Exception {
        login("sari@example.com", "rahasia");
        MainActivity main = main();
        menu(main, R.id.nav_profile);
        // A controller, rather than next, keeps the profile's lifecycle in the test's hands for
        // the pause and resume below.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ProfileActivity profile = controller.get();
        // The member's name, level, member number, 50 points and email must all appear.
        assertTrue(texts(profile).containsAll(java.util.Arrays.asList("Sari Dewi", "Regular", "AND-0002", "50", "sari@example.com")));

        profile.findViewById(R.id.fab).performClick();
        EditProfileActivity edit = next(profile, EditProfileActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.etName);
        assertEquals("Sari Dewi", name.getText().toString());
        name.setText("");
        // Toasts are cleared first so the wait below sees only the refusal.
        ShadowToast.reset();
        edit.findViewById(R.id.btnSimpan).performClick();
        waitFor("refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Profil gagal disimpan", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        name.setText("Sari Lestari");
        ((EditText) edit.findViewById(R.id.etPhone)).setText("0812000111");
        edit.findViewById(R.id.btnSimpan).performClick();
        waitFor("saved", edit::isFinishing);
        // Only a pause and resume follows the save, so the profile must reload on resume to show
        // the new name and phone.
        controller.pause().resume();
        assertTrue(texts(profile).contains("Sari Lestari"));
        assertTrue(texts(profile).contains("0812000111"));
    }

    @Test
    public void couponsLoadNextPageWhenScrolledToTheEnd() throws Exception {
        login("budi@example.com", "rahasia");
        MainActivity main = main();
        menu(main, R.id.nav_coupon);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewList);
        waitFor("first page", () -> texts(list).contains("Code Kupon : M6Y2P9"));
        // The first page holds 10 coupons; scrolling to its last row loads a second page of 2, for
        // 12 in all.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        waitFor("last coupon", () -> texts(list).contains("Code Kupon : K7Q2M9"));
        assertTrue(texts(list).contains("Status Kupon : terpakai"));
    }

    @Test
    public void couponsAskEachPageOnceAndAFailedPageAgain() throws Exception {
        MainActivity main = main();
        // Ten coupons per answer, as many as a full first page, so the list keeps asking for more.
        StringBuilder page = new StringBuilder("{\"event\":{\"data\":[");
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"code\":\"C").append(i)
                    .append("\",\"status\":\"aktif\",\"event\":{\"title\":\"Kupon\",\"image\":\"a.png\"}}");
        }
        String tenCoupons = page.append("]}}").toString();
        backend.stop();
        Backend.Fake fake = new Backend.Fake(tenCoupons);
        try {
            menu(main, R.id.nav_coupon);
            RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerViewList);
            waitFor("first page", () -> list.getChildCount() > 0);
            // Flinging to the end loads page 2; the small back-and-forth scroll repeats the
            // end-of-list callbacks, which must not ask for page 2 again.
            list.scrollBy(0, 100000);
            list.scrollBy(0, -5);
            list.scrollBy(0, 5);
            waitFor("second page", () -> list.getAdapter().getItemCount() == 20);

            // A null body makes the Fake answer with status 500, so page 3 fails and the error bar
            // appears.
            fake.body = null;
            list.scrollBy(0, 100000);
            waitFor("error bar", () -> main.findViewById(R.id.snackbar_action) != null);
            // The body is restored before Refresh so the retried page 3 succeeds, bringing the
            // count to 30.
            fake.body = tenCoupons;
            main.findViewById(R.id.snackbar_action).performClick();
            waitFor("third page", () -> list.getAdapter().getItemCount() == 30);
            settle();
            // The greedy pattern drops everything up to the last ampersand, so a path ending in
            // &page=2 becomes page=2; page 3 appears twice, once failed and once retried.
            assertEquals(java.util.Arrays.asList("page=1", "page=2", "page=3", "page=3"), fake.asked.stream()
                    .filter(u -> u.startsWith("/api/coupon")).map(u -> u.replaceAll(".*&", "")).collect(java.util.stream.Collectors.toList()));
        } finally {
            fake.stop();
            backend.start();
        }
    }
}
