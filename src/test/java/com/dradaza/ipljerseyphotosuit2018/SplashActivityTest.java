/*
 * Checks SplashActivity under Robolectric against the InterstitialAd stub, which always answers
 * with no fill. The first test idles the main looper, expects PermissionCheck to have been
 * started, then lets ten seconds pass and requires the splash to finish without opening anything
 * more. It then forces a late no-fill answer and requires that nothing opens again. The second
 * test leaves the splash early and requires the main looper's queue to end up empty.
 */
package com.dradaza.ipljerseyphotosuit2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensPermissionCheckOnceWithNoAdThenFinishes() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs the tasks already queued, such as the stub's posted no-fill callback, but
        // does not move the clock, so no delayed step has run yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PermissionCheck.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Ten seconds of looper time fires any delayed step the splash scheduled, and the splash
        // must not start a second activity from it.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The network answers again only after the timer: nothing opens a second time.
        Field ad = SplashActivity.class.getDeclaredField("mInterstitialAd");
        // The field is private, so reflection is needed; a second loadAd makes the stub post
        // another no-fill callback to whatever listener is still set.
        ad.setAccessible(true);
        ((InterstitialAd) ad.get(splash)).loadAd(new AdRequest.Builder().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheTimeoutLeavesNothingPending() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Robolectric reports Duration.ZERO when nothing is scheduled. A one-second idle could not
        // reach a longer timer, so this shows that back-press and destroy removed it.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
