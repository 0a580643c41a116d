/*
 * Reuses PromoActivity's fetch by "IdPost", its error toasts and its teardown with the story
 * layout and detail address, and a show that reads only title, content and image.
 */
package com.norroro.myandalas.activities;

import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one success story fetched by the "IdPost" id: title, image and the HTML content.
 */
public class StoryActivity extends PromoActivity {

    @Override
    int layout() {
        return R.layout.activity_story;
    }

    /**
     * The "IdPost" id is appended directly after this address.
     */
    @Override
    String url() {
        return Config.STORY_URL_D;
    }

    @Override
    void show(JSONObject Respon) throws JSONException {
        ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(Respon.getString("title")));
        ((TextView) findViewById(R.id.tvcontent)).setText(Html.fromHtml(Respon.getString("content")));
        // The image value is loaded as a complete address, not joined to a base address as in
        // PromoActivity.
        Glide.with(this)
                .load(Respon.getString("image"))
                .placeholder(R.drawable.imageviewplace)
                .into((ImageView) findViewById(R.id.image));
    }
}
