/*
 * Reads the same three fields as a front-list entry; only the type differs.
 */
package com.dradaza.ipljerseyphotosuit2018.pojo;

import org.json.JSONObject;

/**
 * One app of the exit list; its fields are those of the front list.
 */
public class Back_Subclass extends Front_Subclass {

    public Back_Subclass(JSONObject app) {
        super(app);
    }
}
