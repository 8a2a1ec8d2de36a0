/*
 * On create, fetches the config address from MyStore through the app's Volley queue. A successful
 * answer is saved with PrefsHelper and then parsed, and a failed fetch parses the last saved copy
 * instead. Parsing turns the text into a JSONObject and hands it to ParseWikiSuperCell. The root
 * fragment is the list screen.
 */
package com.telratix.funnyclip.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldarix.lib.kbase.activities.KActivity;
import com.soldarix.lib.kbase.utils.Log;
import com.telratix.funnyclip.FunnyApplication;
import com.telratix.funnyclip.Helper.PrefsHelper;
import com.telratix.funnyclip.Model.ParseWikiSuperCell;
import com.telratix.funnyclip.UI.Fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: fetches the config, then shows the list screen.
 */
public class MainActivity extends KActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
    }

    @Override
    public Fragment onCreateRootFragment() {
        return new BaseFragment();
    }

    /**
     * The fetched config is saved and parsed; when the fetch fails, the saved copy is parsed.
     */
    private void loadConfig() {
        final FunnyApplication app = FunnyApplication.getInstance();
        String url = app.getMyStore().getString("CONFIG");
        app.getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Saved before parsing, so the copy is kept even when this answer then fails to
                // parse.
                PrefsHelper.setWikiSuperCell(app, response);
                parseConfig(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A null from the saved store is ignored by parseConfig.
                parseConfig(PrefsHelper.getWikiSuperCell(app));
            }
        }));
    }

    private void parseConfig(String json) {
        if (json == null) {
            return;
        }
        // Malformed JSON is only logged, and the activity carries on without it.
        try {
            new ParseWikiSuperCell().initFromJson(new JSONObject(json));
        } catch (JSONException e) {
            Log.printStackTrace(e);
        }
    }
}
