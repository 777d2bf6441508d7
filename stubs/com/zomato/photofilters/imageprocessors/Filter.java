/*
 * Stand-in for the photo filters library's Filter, which no registry here serves: the app only
 * creates one (ThumbnailItem), with no filtering done.
 */
package com.zomato.photofilters.imageprocessors;

public class Filter {
}
