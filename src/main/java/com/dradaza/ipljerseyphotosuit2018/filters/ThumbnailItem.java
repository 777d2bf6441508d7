/*
 * Pairs a Bitmap, null at first, with a Filter created by default.
 */
package com.dradaza.ipljerseyphotosuit2018.filters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image = null;
    public Filter filter = new Filter();

}
