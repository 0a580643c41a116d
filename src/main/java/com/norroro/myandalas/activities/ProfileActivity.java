/*
 * Shows the signed-in member's profile from the "com.norroro.andalas" preferences, which the
 * promotion exchange also updates. setdata reads name, level, card number, phone, email, address,
 * point balance and picture, then fills the views. It runs in onCreate and again in onResume, so
 * values changed on the edit screen opened by the floating button appear on return. The picture is
 * built from IMG_MEMBER_URL plus the stored file name and loaded with Glide.
 */
package com.norroro.myandalas.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;

import java.util.UUID;

public class ProfileActivity extends AppCompatActivity {

    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        setUpToolbar();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EditProfileActivity is started without finish, so returning from it runs
                // onResume and refreshes the data.
                Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                startActivity(intent);
            }
        });

        //ambil data dari shared preferences
        setdata();
    }

    private void setUpToolbar() {
        // This layout's toolbar id is toolbar2, not toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
    }

    /**
     * A random UUID signature changes Glide's cache key on every call, so the picture is fetched
     * again each time. This lets a picture changed under the same file name show up.
     */
    void glideLoader(ImageView image, String imageUrl){
        Glide.with(this)
                .load(imageUrl)
                .signature(new StringSignature(UUID.randomUUID().toString()))
                .into(image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first

        //ambil data dari shared preferences
        setdata();

    }

    public void setdata(){
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                "com.norroro.andalas", Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // When no picture is stored, "customer.png" is used with the same URL prefix.
        String personPicture = Config.IMG_MEMBER_URL + sharedPref.getString("picture", "customer.png");
        String personName = sharedPref.getString("name", "...");
        String personPhone = sharedPref.getString("phone", "...");
        String personEmail = sharedPref.getString("email", "...");
        String personAddress = sharedPref.getString("address", "...");
        // The point value is shown as the stored string, written there by the exchange in
        // MemberPromoActivity.
        String personPoint = sharedPref.getString("point", "0");
        String personLevel = sharedPref.getString("level", "Regular");
        String personNumber = sharedPref.getString("cardnumber", "0");

        ImageView image = (ImageView) findViewById(R.id.user_profile_photo);
        TextView name = (TextView) findViewById(R.id.user_profile_name);
        name.setText(personName);
        TextView level = (TextView) findViewById(R.id.user_profile_level);
        level.setText(personLevel);
        TextView number = (TextView) findViewById(R.id.user_profile_number);
        number.setText(personNumber);
        TextView phone = (TextView) findViewById(R.id.user_profile_phone);
        phone.setText(personPhone);
        TextView email = (TextView) findViewById(R.id.user_profile_email);
        email.setText(personEmail);
        TextView address = (TextView) findViewById(R.id.user_profile_address);
        address.setText(personAddress);
        TextView point = (TextView) findViewById(R.id.user_profile_point);
        point.setText(personPoint);
        // Called on every refresh, and because of the random signature each call downloads the
        // picture.
        glideLoader(image, personPicture);
    }

}
