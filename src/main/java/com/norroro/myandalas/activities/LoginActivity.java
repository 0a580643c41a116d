/*
 * Posts the typed email and password to the login address and, on a well-formed answer, puts the
 * login flag, the token and the member's fields into one preferences editor, commits them together
 * and closes. If a member is missing from the answer, or the request fails, nothing is committed
 * and the screen stays open. saveUser is also used by EditProfileActivity, so both screens store
 * the member under the same keys.
 */
package com.norroro.myandalas.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norroro.myandalas.R;
import com.norroro.myandalas.helper.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the member in. On success it stores the login flag, the token and the member's fields in
 * the "com.norroro.andalas" preferences that the other screens read.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        Button button = (Button) findViewById(R.id.btnLogin);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", etEmail.getText().toString());
        params.put("password", etPassword.getText().toString());

        // The body is {"email":..., "password":...}, and the login address takes no token.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Config.LOGIN_URL, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The answer must have the shape {"result":{"token":...,
                            // "user":{...}}}.
                            JSONObject result = response.getJSONObject("result");
                            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(
                                    "com.norroro.andalas", Context.MODE_PRIVATE).edit();
                            // Every put goes through this one editor and is written only by the
                            // commit below. A missing token or user field throws first, so the
                            // login flag is never stored without a token.
                            editor.putBoolean("login", true);
                            editor.putString("token", result.getString("token"));
                            saveUser(editor, result.getJSONObject("user"));
                            editor.commit();
                            Toast.makeText(getApplicationContext(), "Login berhasil", Toast.LENGTH_SHORT).show();
                            finish();
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "Gagal mengambil data, server atau koneksi internet sedang bermasalah", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for any failed request, so a wrong password and a lost
                        // connection show the same message.
                        Toast.makeText(getApplicationContext(), "Login gagal, periksa email dan password", Toast.LENGTH_LONG).show();
                    }
                }
        );
        requestQueue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request on its way is not cancelled, so its answer is still stored.
        requestQueue.stop();
    }

    /**
     * Puts the member's fields, all as strings, under the keys that ProfileActivity,
     * PointListFragment and MemberPromoActivity read. Nothing is written until the caller commits.
     */
    static void saveUser(SharedPreferences.Editor editor, JSONObject user) throws JSONException {
        // Each key must be present in user, because getString throws JSONException at the first
        // missing one. getString also turns numbers into strings, so a point value of 120 is
        // stored as "120".
        String[] keys = {"name", "phone", "email", "address", "point", "level", "picture", "cardnumber"};
        for (String key : keys) {
            editor.putString(key, user.getString(key));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without logging in.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
