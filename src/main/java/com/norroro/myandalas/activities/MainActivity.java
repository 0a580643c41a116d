/*
 * Hosts the app's navigation: a drawer tied to the toolbar by a toggle, and the content area
 * flContent, which holds one fragment at a time. On a fresh start it places the point-promotion
 * list there. After re-creation, the fragment manager restores whatever was shown before.
 * selectDrawerItem maps each menu id either to a new fragment, which replaces the content and sets
 * the title, or to an activity start, which leaves the content alone. Every choice closes the
 * drawer.
 */
package com.norroro.myandalas.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norroro.myandalas.R;
import com.norroro.myandalas.fragments.AboutFragment;
import com.norroro.myandalas.fragments.CouponFragment;
import com.norroro.myandalas.fragments.EventFragment;
import com.norroro.myandalas.fragments.PoinFragment;
import com.norroro.myandalas.fragments.PointListFragment;
import com.norroro.myandalas.fragments.ProductFragment;
import com.norroro.myandalas.fragments.ShopListFragment;
import com.norroro.myandalas.fragments.StoryListFragment;

/**
 * The app's start: a toolbar, a drawer menu and the content area flContent, which shows the point
 * promotions first. Each menu entry swaps the content for its fragment or opens its screen.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Kept as a field so that selectDrawerItem can close the drawer after each choice.
     */
    DrawerLayout mDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer when it is
        // tapped. The two strings describe the open and close actions for accessibility.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawer.addDrawerListener(drawerToggle);
        // Makes the icon match whether the drawer is open right now.
        drawerToggle.syncState();

        NavigationView nvDrawer = (NavigationView) findViewById(R.id.nvView);
        nvDrawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                selectDrawerItem(menuItem);
                // Returning true tells NavigationView to show the tapped entry as selected.
                return true;
            }
        });

        // Runs only on a fresh start. On re-creation the fragment manager has already restored the
        // shown fragment, and replacing it here would reset the user's choice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, PointListFragment.newInstance()).commit();
        }
    }

    public void selectDrawerItem(MenuItem menuItem) {
        // Stays null for the profile and login entries, which start activities instead, and for
        // any id not listed.
        Fragment fragment = null;
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                fragment = PointListFragment.newInstance();
                break;
            case R.id.nav_event:
                fragment = EventFragment.newInstance();
                break;
            case R.id.nav_product:
                fragment = ProductFragment.newInstance();
                break;
            case R.id.nav_shop:
                fragment = ShopListFragment.newInstance();
                break;
            case R.id.nav_story:
                fragment = StoryListFragment.newInstance();
                break;
            case R.id.nav_coupon:
                fragment = CouponFragment.newInstance();
                break;
            case R.id.nav_point:
                fragment = PoinFragment.newInstance();
                break;
            case R.id.nav_about:
                fragment = AboutFragment.newInstance();
                break;
            case R.id.nav_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case R.id.nav_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
        // Only a fragment choice swaps the content, checks the entry and sets the title. The title
        // becomes the entry's label, so tapping nav_event shows the event entry's title.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
            menuItem.setChecked(true);
            setTitle(menuItem.getTitle());
        }
        // Runs for every choice, including activity starts and ids that matched no case.
        mDrawer.closeDrawers();
    }
}
