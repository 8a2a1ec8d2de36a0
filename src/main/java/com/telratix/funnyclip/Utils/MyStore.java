package com.telratix.funnyclip.Utils;

import com.telratix.funnyclip.FunnyApplication;
import com.telratix.funnyclip.R;

import java.util.HashMap;

/**
 * The app's addresses, built from the content server setting (R.string.content_server).
 * Each FUNNY_ base URL ends where "page_N.htm" is appended.
 */
public class MyStore {
    private final HashMap<String, String> mValues = new HashMap<String, String>();

    public MyStore() {
        String server = FunnyApplication.getAppContext().getString(R.string.content_server);
        mValues.put("FUNNY_VIDEO", server + "video/");
        mValues.put("FUNNY_PICTURE", server + "picture/");
        mValues.put("FUNNY_GIF", server + "gif/");
        mValues.put("CONFIG", server + "config.json");
    }

    public String getString(String key) {
        return mValues.get(key);
    }
}
