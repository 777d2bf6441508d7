/*
 * Plain static fields with no locking: each assignment replaces the picture for every screen at
 * once.
 */
package com.dradaza.ipljerseyphotosuit2018.utils;

import android.graphics.Bitmap;

/**
 * Hands pictures between screens: img_cut is the picked photo that First_Activity edits, and
 * final_bitmap the composed picture that FinalActivity shows and saves.
 */
public class CommanUtil {
    public static Bitmap img_cut;
    public static Bitmap final_bitmap;
}
