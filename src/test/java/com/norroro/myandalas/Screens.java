package com.norroro.myandalas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norroro.myandalas.activities.LoginActivity;
import com.norroro.myandalas.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user would: starts MainActivity, picks drawer entries, follows the
 * activities that a tap starts and waits for the backend's answers on the main looper.
 */
public class Screens {

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Idles the main looper for half a second, so answers already on their way are handled. */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void menu(MainActivity main, int itemId) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nvView);
        nav.getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity that the last tap in from started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Texts of the shown TextViews below root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && !(root instanceof EditText)) {
            out.add(((TextView) root).getText().toString().trim());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the list holds rows, then taps row position. */
    public static void tapRow(RecyclerView list, int position) throws Exception {
        waitFor("rows", () -> list.getChildCount() > position);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Logs in through the drawer's Login entry and LoginActivity; returns LoginActivity. */
    public static Activity login(String email, String password) throws Exception {
        MainActivity main = main();
        menu(main, R.id.nav_login);
        Activity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.btnLogin).performClick();
        waitFor("login answer", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login;
    }
}
