/*
 * Drives the editor with synthetic touches, clicks and seek bar changes, and reads its drawing
 * view's state directly: drawImg's matrixLocal for placement and its bitmapCreate for erased
 * pixels. Each test starts from a fresh openEditor over a uniform opaque photo, so every sampled
 * pixel begins at alpha 255. Screen points are mapped through the inverted matrix to photo pixels.
 * openEditor and pngFile also serve the other test classes.
 */
package com.dradaza.ipljerseyphotosuit2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dradaza.ipljerseyphotosuit2018.utils.CommanUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor, opened as the program opens it: CommanUtil.img_cut holds the picked photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class First_ActivityTest {

    /**
     * Each channel lies well inside 0 to 255, so the brightness and contrast shifts checked below
     * don't clip.
     */
    static final int PHOTO = Color.rgb(100, 120, 140);
    First_Activity editor;
    First_Activity.EraserView view;

    /**
     * A 200x400 photo of one colour; the editor draws it at 0.8, over the view's top left.
     */
    static First_Activity openEditor() {
        CommanUtil.img_cut = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        CommanUtil.img_cut.eraseColor(PHOTO);
        // setup creates, starts, resumes and shows the editor, so its views have sizes before
        // anything is rendered.
        return Robolectric.buildActivity(First_Activity.class).setup().get();
    }

    @Before
    public void setUp() {
        editor = openEditor();
        view = editor.drawImg;
    }

    @Test
    public void moveModeDragMovesPinchZoomsAndTwistRotates() {
        // A one-finger drag of 30 right and 50 down adds 30 and 50 to the translation.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 150);
        touch(MotionEvent.ACTION_UP, 130, 150);
        assertEquals(30, value(Matrix.MTRANS_X), 0.01);
        assertEquals(50, value(Matrix.MTRANS_Y), 0.01);

        // Fingers 100 apart spread to 200 apart: twice the scale.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down as pointer index 1, which begins the two-finger gesture.
        touch(pointerDown(), 100, 100, 200, 100);
        touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        // Starting from the editor's 0.8: 0.8 x 2 = 1.6.
        assertEquals(1.6, value(Matrix.MSCALE_X), 0.01);
        // Both fingers lift, so the next gesture starts from a clean one-finger down.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100);
        touch(MotionEvent.ACTION_UP, 50, 100);

        // The same span turned a quarter: a quarter turn at the same scale.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(pointerDown(), 100, 100, 200, 100);
        // After the turn, MSCALE_X = 1.6 x cos 90 = 0 and MSKEW_Y = ±1.6 x sin 90; abs() accepts
        // either turning direction.
        touch(MotionEvent.ACTION_MOVE, 150, 50, 150, 150);
        assertEquals(0, value(Matrix.MSCALE_X), 0.01);
        assertEquals(1.6, Math.abs(value(Matrix.MSKEW_Y)), 0.01);
    }

    @Test
    public void strokeErasesAtTheOffsetAboveTheFingerAndTheSlidersSetIt() {
        // The ll_move click opens the erase controls, as the next check shows.
        editor.findViewById(R.id.ll_move).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_erase).getVisibility());
        stroke(250);
        // With the default offset and the finger at 250, row 130 above it is cleared, while the
        // finger's own row and a row further up stay opaque.
        assertEquals(0, alphaAt(70, 130));
        assertEquals(255, alphaAt(70, 250));
        assertEquals(255, alphaAt(70, 60));

        // Offset 2 x 50 = 100; a size of 25 or less is ignored, 30 gives a ring 60 across, and
        // the stroke erases as wide as the ring.
        ((SeekBar) editor.findViewById(R.id.sb_distance)).setProgress(50);
        ((SeekBar) editor.findViewById(R.id.seekBar_cursor)).setProgress(30);
        ((SeekBar) editor.findViewById(R.id.seekBar_cursor)).setProgress(20);
        // With the finger at 300 the centre is 300 - 100 = 200. A radius of 30 puts 225, 25 away,
        // inside and 235, 35 away, outside.
        stroke(300);
        assertEquals(0, alphaAt(70, 200));
        assertEquals(0, alphaAt(70, 225));
        assertEquals(255, alphaAt(70, 235));
        assertEquals(60, view.largeBrush.getStrokeWidth(), 0);
    }

    @Test
    public void undoBringsTheStrokeBackAndRedoErasesItAgain() {
        editor.findViewById(R.id.ll_move).performClick();
        stroke(250);
        editor.findViewById(R.id.iv_undo).performClick();
        // After undo the erased spot is opaque again. Redo clears it anew and, like the stroke,
        // leaves the finger's row alone.
        assertEquals(255, alphaAt(70, 130));
        editor.findViewById(R.id.iv_redo).performClick();
        assertEquals(0, alphaAt(70, 130));
        assertEquals(255, alphaAt(70, 250));
    }

    @Test
    public void resetAsksThenNoKeepsTheStrokesAndYesRestoresThePhoto() {
        editor.findViewById(R.id.ll_move).performClick();
        stroke(250);
        editor.findViewById(R.id.iv_reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is run so that the work queued by the dialog click completes before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alphaAt(70, 130));

        editor.findViewById(R.id.iv_reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes makes the working bitmap match the picked photo pixel for pixel again.
        assertTrue(view.bitmapCreate.sameAs(CommanUtil.img_cut));
    }

    @Test
    public void suitPanelTogglesAndEachSuitBecomesTheOverlay() throws Exception {
        editor.findViewById(R.id.iv_suit).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hsv_pimg).getVisibility());
        // Ids and drawables are found by name through reflection on R, so each number needs both
        // iv_suit<n> and poliuni<n>, or NoSuchFieldException is thrown.
        for (int suit : new int[]{1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19}) {
            editor.findViewById(R.id.class.getField("iv_suit" + suit).getInt(null)).performClick();
            Bitmap overlay = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_overlay)).getDrawable()).getBitmap();
            assertTrue("suit " + suit, overlay.sameAs(resource("poliuni" + suit)));
        }
        editor.findViewById(R.id.iv_suit).performClick();
        // A second tap on the suit button hides the panel.
        assertEquals(View.GONE, editor.findViewById(R.id.hsv_pimg).getVisibility());
    }

    @Test
    public void backgroundsComeFromThePresetsOrTheGallery() throws Exception {
        editor.findViewById(R.id.iv_background).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linBacks).getVisibility());
        for (int back = 0; back <= 10; back++) {
            // Presets 0 to 10 each become relAllDraw's background, looked up by name in the same
            // way as the suits.
            editor.findViewById(R.id.class.getField("btnBack" + back).getInt(null)).performClick();
            assertTrue("background " + back, background().sameAs(resource("poliback" + back)));
        }

        Bitmap picked = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.MAGENTA);
        editor.findViewById(R.id.btnBackGallery).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // An OK result carrying a PNG's uri replaces the background with that picture.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pngFile(picked)));
        assertTrue(background().sameAs(picked));

        editor.findViewById(R.id.btnBackGallery).performClick();
        picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(editor.getString(R.string.image_invalid), ShadowToast.getTextOfLatestToast());
        // A cancelled pick shows the toast and keeps the previous background.
        assertTrue(background().sameAs(picked));
    }

    @Test
    public void opacityAndContrastChangeWhatIsDrawn() {
        editor.findViewById(R.id.iv_opacity).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_opacity_contrast).getVisibility());
        // Contrast 1.5, and the brightness offset of 1: 100 * 1.5 + 1.
        ((SeekBar) editor.findViewById(R.id.sb_contrast)).setProgress(150);
        // The red channel is read from the drawing view alone; the tolerance of 1 absorbs
        // rounding.
        assertEquals(151, Color.red(render(view).getPixel(70, 130)), 1);
        ((SeekBar) editor.findViewById(R.id.sb_opacity)).setProgress(40);
        // Alpha is read from relAllDraw's render: progress 40 gives 255 x 40 / 100 = 102.
        assertEquals(102, Color.alpha(render(editor.findViewById(R.id.relAllDraw)).getPixel(70, 130)), 1);
    }

    @Test
    public void withNoAdEveryTapStillWorks() {
        View opacity = editor.findViewById(R.id.iv_opacity);
        // Odd taps open the panel and even taps close it, for all 21 taps.
        for (int tap = 1; tap <= 21; tap++) {
            opacity.performClick();
            assertEquals("tap " + tap, tap % 2 == 1 ? View.VISIBLE : View.GONE,
                    editor.findViewById(R.id.rl_opacity_contrast).getVisibility());
        }
        // The tenth tap waits for an ad that never loads, so the count stays there.
        assertEquals(10, editor.clickcount);
    }

    /**
     * A picture as the picker hands it on: the uri of a PNG file.
     */
    static Uri pngFile(Bitmap bitmap) throws Exception {
        // The picture is written to a real file so that a content resolver can open the uri as it
        // would a picked image.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        }
        return Uri.fromFile(file);
    }

    private Bitmap resource(String name) throws Exception {
        // A name that doesn't match a drawable field throws.
        return BitmapFactory.decodeResource(editor.getResources(), R.drawable.class.getField(name).getInt(null));
    }

    private Bitmap background() {
        // The cast requires a BitmapDrawable for both the presets and the gallery pick; any other
        // drawable fails here.
        return ((BitmapDrawable) editor.findViewById(R.id.relAllDraw).getBackground()).getBitmap();
    }

    static Bitmap render(View view) {
        // The view must already be laid out, because createBitmap refuses a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A stroke from x 40 to 100 with the finger at y, drawn as the screen draws it while the
     * finger moves.
     */
    private void stroke(float y) {
        touch(MotionEvent.ACTION_DOWN, 40, y);
        for (int x = 50; x <= 100; x += 10) {
            touch(MotionEvent.ACTION_MOVE, x, y);
            render(view);
        }
        touch(MotionEvent.ACTION_UP, 100, y);
    }

    /**
     * The photo's alpha under a point of the screen.
     */
    private int alphaAt(float x, float y) {
        // At the starting 0.8 scale with no shift, screen point (70, 130) maps to photo pixel (87,
        // 162) after truncation.
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        view.matrixLocal.invert(inverse);
        inverse.mapPoints(point);
        return Color.alpha(view.bitmapCreate.getPixel((int) point[0], (int) point[1]));
    }

    private float value(int index) {
        float[] values = new float[9];
        view.matrixLocal.getValues(values);
        return values[index];
    }

    private static int pointerDown() {
        // The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so this action means that
        // pointer 1 went down.
        return MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    private void touch(int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per pointer, and pointer ids count up from 0 in
        // pair order.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event has zero times, no meta or button state and precision 1, and it is dispatched
        // straight to the view as a touch on it would be.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}
