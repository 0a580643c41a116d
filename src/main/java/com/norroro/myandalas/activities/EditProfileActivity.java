/*
 * Shows the stored name, phone, email and address in four fields, and on save posts them as a JSON
 * body to the profile address with the token in the query string. The answer's member is written
 * back into the same preferences through LoginActivity.saveUser and committed, then the screen
 * closes. onCreate sets both prefs and the four fields, and save reads them later, so onCreate
 * must have run before any save. A malformed answer or a failed request leaves the stored values
 * as they were and keeps the screen open.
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
 * Edits the member's name, phone, email and address. "Simpan" sends them with the stored token,
 * stores the member the server returns and goes back to ProfileActivity.
 */
public class EditProfileActivity extends AppCompatActivity {
    /**
     * Created in onCreate and stopped in onDestroy; each tap on save adds one request to it.
     */
    RequestQueue requestQueue;
    SharedPreferences prefs;
    EditText etName, etPhone, etEmail, etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This is the same preferences file LoginActivity writes. A key that was never stored
        // shows as an empty field.
        prefs = getApplicationContext().getSharedPreferences("com.norroro.andalas", Context.MODE_PRIVATE);
        etName = (EditText) findViewById(R.id.etName);
        etName.setText(prefs.getString("name", ""));
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPhone.setText(prefs.getString("phone", ""));
        etEmail = (EditText) findViewById(R.id.etEmail);
        etEmail.setText(prefs.getString("email", ""));
        etAddress = (EditText) findViewById(R.id.etAddress);
        etAddress.setText(prefs.getString("address", ""));

        Button button = (Button) findViewById(R.id.btnSimpan);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", etName.getText().toString());
        params.put("phone", etPhone.getText().toString());
        params.put("email", etEmail.getText().toString());
        params.put("address", etAddress.getText().toString());

        // Only the token travels in the query string, and the four fields travel in the body. The
        // token is the one LoginActivity stored at login.
        String url = Config.PROFILE_URL + "?token=" + prefs.getString("token", "...");
        // The map becomes a JSON object with four string members, one per field, exactly as typed.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            SharedPreferences.Editor editor = prefs.edit();
                            // The answer must have the shape {"result":{"user":{...}}} with every
                            // field saveUser reads. A missing member throws before commit, so
                            // nothing already put into the editor is written.
                            LoginActivity.saveUser(editor, response.getJSONObject("result").getJSONObject("user"));
                            // commit writes to storage before finish runs, so the screen shown
                            // next reads the new values.
                            editor.commit();
                            Toast.makeText(getApplicationContext(), "Profil berhasil disimpan", Toast.LENGTH_SHORT).show();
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
                        // Volley calls this for any failed request, such as no connection or an
                        // answer whose status is outside 200 to 299. The fields keep what was
                        // typed, so the user can save again.
                        Toast.makeText(getApplicationContext(), "Profil gagal disimpan", Toast.LENGTH_LONG).show();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
