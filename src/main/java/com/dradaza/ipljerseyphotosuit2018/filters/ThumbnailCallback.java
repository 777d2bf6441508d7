/*
 * Single callback handing an implementer the Filter of a chosen thumbnail.
 */
package com.dradaza.ipljerseyphotosuit2018.filters;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
