/*
 * Runs the real editor and follows its Done intent into FinalActivity, which is built from that
 * same intent, so the hand-off through CommanUtil.final_bitmap is exercised end to end. The tests
 * check the composed picture's size and sample pixels, check that each save adds one decodable
 * file, and check that PermissionCheck's grid picks up a save when it resumes.
 */
package com.dradaza.ipljerseyphotosuit2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dradaza.ipljerseyphotosuit2018.utils.CommanUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The app's own path: the editor's Done, the final screen, and back to PermissionCheck.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalActivityTest {

    @Test
    public void doneComposesBackgroundPhotoAndSuitThatTheFinalScreenShows() {
        First_Activity editor = First_ActivityTest.openEditor();
        // Preset 3 is chosen first, so that the corner sample below can be compared with
        // poliback3.
        editor.findViewById(R.id.btnBack3).performClick();
        FinalActivity screen = done(editor);

        Bitmap picture = CommanUtil.final_bitmap;
        View relAllDraw = editor.findViewById(R.id.relAllDraw);
        int width = relAllDraw.getWidth(), height = relAllDraw.getHeight();
        // The composition takes the size of the drawing area relAllDraw.
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        // The photo, each channel raised by the editor's brightness offset of 1.
        assertEquals(Color.rgb(101, 121, 141), picture.getPixel(20, 20));
        // The 200x400 photo at 0.8 covers only 160x320 from the top left, so the background shows
        // near the bottom right corner.
        assertEquals(pixel(R.drawable.poliback3, 0, 0), picture.getPixel(width - 2, height - 2));
        // No suit was picked, and near the bottom centre the overlay poliuni1 lies on top.
        assertEquals(pixel(R.drawable.poliuni1, 50, 150), picture.getPixel(width / 2, height - 5));
        // This is the same object, not a copy, because the screen shows the static field's bitmap
        // itself.
        assertSame(picture, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_final)).getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesThePictureAsAFileEachTime() {
        FinalActivity screen = done(First_ActivityTest.openEditor());
        screen.findViewById(R.id.btn_save).performClick();
        File[] files = FinalActivity.getCreationsFolder(screen).listFiles();
        // After the first save the folder holds one file, and the toast reports its name.
        assertEquals(screen.getString(R.string.saved, files[0].getName()), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btn_save).performClick();
        files = FinalActivity.getCreationsFolder(screen).listFiles();
        // Two saves in quick succession give two files; the second does not overwrite the first.
        assertEquals(2, files.length);
        for (File file : files) {
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            assertEquals(CommanUtil.final_bitmap.getWidth(), saved.getWidth());
            assertEquals(CommanUtil.final_bitmap.getHeight(), saved.getHeight());
        }
    }

    @Test
    public void myCreationsListsTheSavedPicturesOnComingBack() {
        ActivityController<PermissionCheck> home = Robolectric.buildActivity(PermissionCheck.class).setup();
        RecyclerView creations = (RecyclerView) home.get().findViewById(R.id.rv_creations);
        // Nothing has been saved yet, so the grid is empty.
        assertEquals(0, creations.getAdapter().getItemCount());
        home.pause().stop();

        done(First_ActivityTest.openEditor()).findViewById(R.id.btn_save).performClick();
        // Restarting runs onResume again, which builds a new adapter from the folder's current
        // contents.
        home.restart().start().resume();
        assertEquals(1, creations.getAdapter().getItemCount());
    }

    /**
     * Taps Done, asserts that the next started activity is FinalActivity, and builds that screen
     * from the very same intent through create, start and resume.
     */
    private static FinalActivity done(First_Activity editor) {
        editor.findViewById(R.id.iv_done).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FinalActivity.class, next).setup().get();
    }

    private static int pixel(int drawable, int x, int y) {
        // Finds the drawable's pixel at the given point, for comparison with the composed picture.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(x, y);
    }
}
