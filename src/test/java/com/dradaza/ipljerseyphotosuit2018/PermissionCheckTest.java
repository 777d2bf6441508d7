/*
 * Runs PermissionCheck with the bundled app lists and without storage permissions at first. The
 * tests cover the request on first show, Start before and after granting, the picker result
 * reaching the editor, the front row and its links, and the exit dialog. Dialog checks run the
 * main looper after each click so that queued handling finishes first.
 */
package com.dradaza.ipljerseyphotosuit2018;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradaza.ipljerseyphotosuit2018.utils.CommanUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionCheckTest {

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    PermissionCheck screen;

    @Before
    public void setUp() {
        // setup runs through create and resume, so onCreate's permission request has already been
        // made.
        screen = Robolectric.buildActivity(PermissionCheck.class).setup().get();
    }

    @Test
    public void asksForStorageThenStartPicksThePhotoThatTheEditorOpensWith() throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        screen.findViewById(R.id.btn_start).performClick();
        // Without the grant, Start asks again, which makes a new request instead of opening
        // anything.
        assertNotSame(request, shadow.getLastRequestedPermission());

        // Granting both makes hasPermissions true, so the next tap opens the picker.
        shadowOf(screen.getApplication()).grantPermissions(STORAGE);
        screen.findViewById(R.id.btn_start).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Bitmap photo = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        // An OK result carrying a PNG's uri makes the screen start the editor. Built from that
        // intent, the editor holds exactly the picked pixels through CommanUtil.img_cut.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(First_ActivityTest.pngFile(photo)));
        Intent next = shadow.getNextStartedActivity();
        First_Activity editor = Robolectric.buildActivity(First_Activity.class, next).setup().get();
        assertTrue(editor.drawImg.bitmapCreate.sameAs(photo));

        screen.findViewById(R.id.btn_start).performClick();
        // A cancelled pick shows the invalid-image toast.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(screen.getString(R.string.image_invalid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void frontListShowsOneRowAnEntryAndARowOpensItsLink() {
        RecyclerView apps = (RecyclerView) screen.findViewById(R.id.rv_apps);
        // The bundled front array is expected to give two rows, both laid out as children.
        assertEquals(2, apps.getChildCount());
        assertEquals("Photo Frames", ((TextView) apps.getChildAt(0).findViewById(R.id.tv_app_name)).getText());
        assertEquals("Face Sticker", ((TextView) apps.getChildAt(1).findViewById(R.id.tv_app_name)).getText());
        // Tapping a row's ll_app opens that entry's link in a view intent.
        apps.getChildAt(1).findViewById(R.id.ll_app).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://example.com/apps/face-sticker"), link.getData());
    }

    @Test
    public void backAsksOverTheExitListThenNoStaysAndYesLeaves() {
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's whole view tree is searched, because the exit names live in the
        // RecyclerView that is set as its view.
        List<String> texts = texts(dialog.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("Collage Maker") && texts.contains("Text On Photo"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No only closes the dialog, and the activity goes on.
        assertFalse(screen.isFinishing());

        screen.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes finishes the activity.
        assertTrue(screen.isFinishing());
    }

    private static List<String> texts(View view, List<String> texts) {
        // Depth-first: a view's text is added before its children's, and the one list passed in is
        // filled and returned.
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), texts);
        return texts;
    }
}
