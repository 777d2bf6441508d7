/*
 * Each screen is built by hand from the Intent the previous one recorded, because Robolectric
 * records started activities but never launches them. Before each picture the main looper is
 * pumped repeatedly, and the picture is rendered through First_ActivityTest.render. The photo step
 * fakes the picker by feeding a file URI back as the activity result.
 */
package com.dradaza.ipljerseyphotosuit2018;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part under Robolectric, as a phone would. It launches SplashActivity,
 * lets the splash's time pass, answers the permission request as granted, and prints each screen
 * it reaches, writing a picture of it to target/screens. Given -Dphoto=FILE it taps Start and
 * hands that photo to the picker, so that the editor shows too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // The splash started its next activity into the shadow's queue rather than launching it,
        // so that intent is read back here.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The grant comes before PermissionCheck is created, so any permission check it makes
        // during setup already sees both permissions as granted.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Building from the captured intent carries over whatever extras the splash attached.
        Activity permissionCheck = Robolectric.buildActivity(PermissionCheck.class, next).setup().get();
        show(permissionCheck);

        String photo = System.getProperty("photo");
        if (photo == null)
            return;
        permissionCheck.findViewById(R.id.btn_start).performClick();
        // The result below is delivered to onActivityResult with the request code that this
        // started-for-result record holds.
        Intent picker = shadowOf(permissionCheck).getNextStartedActivityForResult().intent;
        shadowOf(permissionCheck).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())));
        next = shadowOf(permissionCheck).getNextStartedActivity();
        show(Robolectric.buildActivity(First_Activity.class, next).setup().get());
    }

    private static void show(Activity activity) throws Exception {
        // Glide loads on its own threads and hands its pictures to the main looper.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of idling and 50 ms sleeps give background loads about a second to
            // post their results before the picture is taken.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String name = activity.getClass().getSimpleName();
        Bitmap bitmap = First_ActivityTest.render(activity.getWindow().getDecorView());
        // The path is relative to the working directory, normally the project root when run from
        // the build.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        System.out.println("Screen: " + name + " (" + file + ")");
    }
}
