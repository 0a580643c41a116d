package com.norroro.myandalas.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one shop fetched by the "IdPost" id: name, address, picture and the HTML description.
 */
public class ShopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String idPost = getIntent().getExtras().getString("IdPost");
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, Config.SHOP_URL_D + idPost, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject Respon) {
                        try {
                            ((TextView) findViewById(R.id.tvTitle)).setText(Html.fromHtml(Respon.getString("name")));
                            ((TextView) findViewById(R.id.tvAddress)).setText(Respon.getString("address"));
                            ((TextView) findViewById(R.id.tvcontent)).setText(Html.fromHtml(Respon.getString("description")));
                            Glide.with(ShopActivity.this)
                                    .load(Respon.getString("picture"))
                                    .placeholder(R.drawable.imageviewplace)
                                    .into((ImageView) findViewById(R.id.image));
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        Volley.newRequestQueue(getApplicationContext()).add(getRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
