/*
 * Wraps a context only to ask the system's connectivity service whether the device is online.
 */
package com.dradaza.ipljerseyphotosuit2018.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
    private Context context;

    public Util(Context context) {
        this.context = context;
    }

    /**
     * True when the system reports an active network that is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, so that case answers
        // false instead of failing.
        return networkInfo != null && networkInfo.isConnected();
    }
}
