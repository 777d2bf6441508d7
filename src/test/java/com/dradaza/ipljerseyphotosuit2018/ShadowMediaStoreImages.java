/*
 * Replaces MediaStore.Images.Media.getBitmap in tests so that a picked uri yields its real pixels,
 * which lets the editor checks compare with sameAs.
 */
package com.dradaza.ipljerseyphotosuit2018;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part: Robolectric's own shadow of MediaStore.Images.Media hands back a blank
 * 100x100 bitmap for any uri. This one decodes the picture behind the uri, as a phone does.
 * robolectric.properties names it.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver contentResolver, Uri uri) throws IOException {
        // The stream closes even when decoding fails, and data that can't be decoded gives null
        // rather than an exception.
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }
}
