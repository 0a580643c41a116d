/*
 * Reuses PromoActivity's fetch by "IdPost", its error toasts and its teardown, and swaps in the
 * shop layout, the shop detail address and a show that reads name, address, description and
 * picture.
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
 * Shows one shop fetched by the "IdPost" id: name, address, picture and the HTML description.
 */
public class ShopActivity extends PromoActivity {

    /**
     * PromoActivity.onCreate calls this before any view lookup. The layout must hold toolbar,
     * tvTitle, tvAddress, tvcontent and image.
     */
    @Override
    int layout() {
        return R.layout.activity_shop;
    }

    @Override
    String url() {
        return Config.SHOP_URL_D;
    }

    @Override
    void show(JSONObject Respon) throws JSONException {
        ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(Respon.getString("name")));
        ((TextView) findViewById(R.id.tvAddress)).setText(Respon.getString("address"));
        ((TextView) findViewById(R.id.tvcontent)).setText(Html.fromHtml(Respon.getString("description")));
        // picture is loaded as a complete address, not joined to a base address as the promo image
        // is. No error drawable is set, so a failed load shows no replacement image.
        Glide.with(this)
                .load(Respon.getString("picture"))
                .placeholder(R.drawable.imageviewplace)
                .into((ImageView) findViewById(R.id.image));
    }
}
