/*
 * Holds one app entry, set once from a JSON object and exposed only through getters.
 */
package com.dradaza.ipljerseyphotosuit2018.pojo;

import org.json.JSONObject;

/**
 * One app of the front list, read from an object with appname, image and link.
 */
public class Front_Subclass {
    private String appname;
    private String image;
    private String link;

    public Front_Subclass(JSONObject app) {
        // optString returns a default rather than throwing, so a missing key never fails the load.
        appname = app.optString("appname");
        image = app.optString("image");
        link = app.optString("link");
    }

    public String getAppname() {
        return appname;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
