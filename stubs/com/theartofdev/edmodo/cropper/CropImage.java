/*
 * Stand-in for the image cropper library, which no registry here serves. It has no crop screen:
 * start() opens the system's image picker (ACTION_GET_CONTENT, image/*) for
 * CROP_IMAGE_ACTIVITY_REQUEST_CODE, and the result's uri is the picked image's. The aspect ratio
 * is taken and not applied.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 200;

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    public static ActivityResult getActivityResult(Intent data) {
        // A null intent throws NullPointerException here, while the library returns null for it.
        return new ActivityResult(data.getData());
    }

    public static final class ActivityBuilder {

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
