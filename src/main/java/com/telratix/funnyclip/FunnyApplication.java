/*
 * Application subclass that, when the process starts, publishes itself as a static singleton,
 * keeps the application context, creates the one Volley request queue and a MyStore, and adds one
 * to the persisted start count that the pager's ad thresholds compare against. It also carries the
 * mSuperWiki map, which stays null until setSuperWiki is called, and a static AsyncHttpClient made
 * when the class loads. The lifecycle hooks of the base class are left empty.
 */
package com.telratix.funnyclip;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telratix.funnyclip.Helper.PrefsHelper;
import com.telratix.funnyclip.Utils.MyStore;
import com.soldarix.lib.kbase.app.KApplication;

import java.util.HashMap;

import jp.co.cytenex.library.asynchttp.AsyncHttpClient;

public class FunnyApplication extends KApplication {

    /**
     * Null until onCreate runs, so getInstance must not be used earlier.
     */
    private static FunnyApplication mInstance;
    private static Context context;
    private RequestQueue mRequestQueue;
    private HashMap<String, Object> mSuperWiki;

    public MyStore getMyStore() {
        return myStore;
    }

    MyStore myStore;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        context = getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(this);
        myStore = new MyStore();

        // onCreate runs once per process, so this counts process starts rather than activity
        // launches.
        PrefsHelper.setStartAppCount(getApplicationContext(), PrefsHelper.getStartAppCount(getApplicationContext()) + 1);
    }

    public static synchronized FunnyApplication getInstance() {
        return mInstance;
    }

    public static AsyncHttpClient getSingleHttpClient() {
        return mSingleHttpClient;
    }

    private static AsyncHttpClient mSingleHttpClient = new AsyncHttpClient();

    @Override
    protected void onExitApp(Activity topActivity) {

    }

    @Override
    protected void onStartUpApp(Activity startupTopActivity) {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onUpgradeAppVersion(int oldVersionCode, String oldVersionName,
                                       int newVersionCode, String newVersionName) {

    }

    @Override
    protected void onAppGotoBackground() {

    }

    @Override
    protected void onAppGotoForeground() {

    }

    public static Context getAppContext() {
        return context;
    }


    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public HashMap<String, Object> getSuperWiki() {
        return mSuperWiki;
    }

    /**
     * Replaces the reference only; objects that already read the old map keep using it.
     */
    public void setSuperWiki(HashMap<String, Object> superWiki) {
        mSuperWiki = superWiki;
    }

}
