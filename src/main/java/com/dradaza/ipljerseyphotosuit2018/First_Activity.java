/*
 * Lets the user place a photo over a chosen background and under a chosen overlay image, then move
 * it and erase parts of it. The photo comes from CommanUtil.img_cut and is drawn by the inner
 * EraserView. In move/zoom mode, drag, pinch and rotate edit that view's matrixLocal. In erase
 * mode, touch paths are drawn into a scratch copy of the photo. Each finished stroke is pushed
 * onto al_strok; undo and redo move strokes between al_strok and al_unstrok and rebuild the
 * scratch copy by replaying the list. "Done" renders relAllDraw into CommanUtil.final_bitmap and
 * opens FinalActivity, after an interstitial if one is loaded.
 */
package com.dradaza.ipljerseyphotosuit2018;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dradaza.ipljerseyphotosuit2018.utils.CommanUtil;
import com.dradaza.ipljerseyphotosuit2018.utils.MyBean;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class First_Activity extends AppCompatActivity {

    ViewGroup _root;
    ImageView img_overlay;
    /**
     * Created in onCreate rather than inflated; its scratch bitmap only exists after its first
     * onSizeChanged.
     */
    EraserView drawImg;
    HorizontalScrollView linBacks;
    HorizontalScrollView hsv_pimg ;

    LinearLayout ll_erase,ll_move;
    AppCompatSeekBar seekBar_cursor,sb_distance,sb_opacity,sb_contrast;
    RelativeLayout relAllDraw,rl_opacity_contrast,rl_erase;
    ImageView iv_background, iv_reset, iv_done, iv_opacity, iv_suit, iv_undo, iv_redo, imgChSetBacks;
    /**
     * Stroke history shared with EraserView. al_strok holds applied strokes oldest first and is
     * replayed by reErase. al_unstrok holds undone strokes for redo and is cleared when a new
     * erase stroke starts.
     */
    ArrayList<MyBean> al_strok = new ArrayList<>(), al_unstrok = new ArrayList<>();
    /**
     * mInterstitialAd is the every-tenth-click ad, reloaded by requestNewInterstitial;
     * mInterstitialAdsave is loaded once in onCreate and is only used by the done button.
     */
    private InterstitialAd mInterstitialAd,mInterstitialAdsave;
    public static final int REQUEST_CODE_GALLERY1 = 1;
    private File photoFile;
    /**
     * Counts the clicks that pass checkCountForAd; a multiple of 10 above zero is when the
     * click-count ad is due.
     */
    int clickcount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);


        // Both ads use the same unit id. Only the save ad is loaded here; the click-count ad is
        // first requested when checkCountForAd finds it not loaded.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstital_id));
        mInterstitialAdsave = new InterstitialAd(this);
        mInterstitialAdsave.setAdUnitId(getString(R.string.interstital_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAdsave.loadAd(adRequest1);

        _root = (ViewGroup) findViewById(R.id.rootview);
        img_overlay = (ImageView) findViewById(R.id.img_overlay);
        linBacks = (HorizontalScrollView) findViewById(R.id.linBacks);
        hsv_pimg = (HorizontalScrollView) findViewById(R.id.hsv_pimg);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        iv_reset = (ImageView) findViewById(R.id.iv_reset);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_opacity = (ImageView) findViewById(R.id.iv_opacity);
        iv_suit = (ImageView) findViewById(R.id.iv_suit);
        iv_undo = (ImageView) findViewById(R.id.iv_undo);
        iv_redo = (ImageView) findViewById(R.id.iv_redo);
        imgChSetBacks = (ImageView) findViewById(R.id.imgChSetBacks);

        ll_erase = (LinearLayout) findViewById(R.id.ll_erase);
        ll_move = (LinearLayout) findViewById(R.id.ll_move);
        seekBar_cursor = (AppCompatSeekBar) findViewById(R.id.seekBar_cursor);
        sb_distance = (AppCompatSeekBar) findViewById(R.id.sb_distance);
        sb_opacity = (AppCompatSeekBar) findViewById(R.id.sb_opacity);
        sb_contrast = (AppCompatSeekBar) findViewById(R.id.sb_contrast);
        relAllDraw = (RelativeLayout) findViewById(R.id.relAllDraw);
        rl_opacity_contrast = (RelativeLayout) findViewById(R.id.rl_opacity_contrast);
        rl_erase = (RelativeLayout) findViewById(R.id.rl_erase);

        // The view's size is not known yet, so the bitmap is only stored here and is scaled and
        // copied in onSizeChanged.
        drawImg = new EraserView(this,getApplicationContext(), CommanUtil.img_cut);
        _root.addView(drawImg);
        // The editor starts in move/zoom mode, with the cursor paints hidden.
        drawImg.zoom();
        img_overlay.setImageResource(R.drawable.poliuni1);


        init();
        // Overrides the constructor's 30: the erase circle sits 120 px above the finger until
        // sb_distance changes it.
        drawImg.distance = 120;
        drawImg.invalidate();

        try {
            // On failure the error is only logged and photoFile stays null.
            photoFile = createImageFileWith();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void init() {

            // Enters erase mode and shows the erase tools; this button is hidden while erasing and
            // ll_erase takes its place.
            ll_move.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkCountForAd();
                    drawImg.eraser();
                    // Erase strokes are mapped back into photo coordinates through matrixInvert,
                    // so it is recomputed from the matrix left by any earlier move, pinch or
                    // rotate.
                    if(drawImg.isToggle())
                        if (drawImg.bitmapCreate != null)
                            drawImg.matrixLocal.invert(drawImg.matrixInvert);
                    rl_erase.setVisibility(View.VISIBLE);
                    ll_erase.setVisibility(View.VISIBLE);
                    ll_move.setVisibility(View.GONE);
                    linBacks.setVisibility(View.GONE);
                    rl_opacity_contrast.setVisibility(View.GONE);
                    hsv_pimg.setVisibility(View.GONE);
                }
            });
            // Returns to move/zoom mode and brings back the button for entering erase mode.
            ll_erase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkCountForAd();
                    drawImg.zoom();
                    if(drawImg.isToggle())
                        if (drawImg.bitmapCreate != null)
                            drawImg.matrixLocal.invert(drawImg.matrixInvert);
                    ll_move.setVisibility(View.VISIBLE);
                    ll_erase.setVisibility(View.GONE);
                    linBacks.setVisibility(View.GONE);
                    rl_opacity_contrast.setVisibility(View.GONE);
                    rl_erase.setVisibility(View.GONE);
                    hsv_pimg.setVisibility(View.GONE);
                }
            });


        seekBar_cursor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Values of 25 or less are ignored, and the previous brush size stays. The stroke
                // is the cursor ring's diameter, twice the brush size, as at the start.
                if (i > 25) {
                    drawImg.largeBrush.setStrokeWidth(i * 2);
                    drawImg.brushSize = i;
                }

                drawImg.invalidate();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sb_distance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The offset of the erase circle above the finger is twice the progress, e.g.
                // progress 60 puts the circle 120 px higher.
                drawImg.distance = i * 2;
                drawImg.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Fades the whole root container, e.g. progress 50 gives alpha 0.5.
                _root.setAlpha(i / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sb_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // set_contrast divides by 100, so progress 100 is neutral (1.0) and 200 doubles
                // each colour channel.
                drawImg.set_contrast(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Range 0–200 with 100 as the start value, so the slider begins at neutral contrast and
        // can go below or above it.
        sb_contrast.setMax(200);
        sb_contrast.setProgress(100);


        iv_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCountForAd();
                // Toggles the background strip; the lines after this close the other panels, so
                // only one strip is open at a time.
                if (linBacks.getVisibility() == View.VISIBLE)
                    linBacks.setVisibility(View.GONE);
                else {
                    rl_opacity_contrast.setVisibility(View.GONE);
                    linBacks.setVisibility(View.VISIBLE);
                }
                rl_opacity_contrast.setVisibility(View.GONE);
                rl_erase.setVisibility(View.GONE);
                hsv_pimg.setVisibility(View.GONE);
            }
        });


        iv_opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCountForAd();
                // Opens or closes the opacity/contrast sliders and hides the background and
                // overlay strips.
                if (rl_opacity_contrast.getVisibility() == View.VISIBLE)
                    rl_opacity_contrast.setVisibility(View.GONE);
                else
                    rl_opacity_contrast.setVisibility(View.VISIBLE);
                linBacks.setVisibility(View.GONE);
                hsv_pimg.setVisibility(View.GONE);
            }
        });


        iv_suit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCountForAd();
                // Toggles the overlay picker and closes the other panels.
                if (hsv_pimg.getVisibility() == View.VISIBLE)
                    hsv_pimg.setVisibility(View.GONE);
                else {
                    rl_opacity_contrast.setVisibility(View.GONE);
                    hsv_pimg.setVisibility(View.VISIBLE);
                }
                rl_opacity_contrast.setVisibility(View.GONE);
                linBacks.setVisibility(View.GONE);
                rl_erase.setVisibility(View.GONE);
            }
        });

        // Removes the last stroke from the photo; it can be restored with redo until the next
        // erase stroke starts.
        iv_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCountForAd();
                drawImg.undo();
                if(drawImg.isToggle())
                    if (drawImg.bitmapCreate != null)
                        drawImg.matrixLocal.invert(drawImg.matrixInvert);
                rl_opacity_contrast.setVisibility(View.GONE);
                linBacks.setVisibility(View.GONE);
                rl_erase.setVisibility(View.GONE);
                hsv_pimg.setVisibility(View.GONE);
            }
        });

        iv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkCountForAd();
                drawImg.redo();
                if(drawImg.isToggle())
                    if (drawImg.bitmapCreate != null)
                        drawImg.matrixLocal.invert(drawImg.matrixInvert);
                rl_opacity_contrast.setVisibility(View.GONE);
                linBacks.setVisibility(View.GONE);
                rl_erase.setVisibility(View.GONE);
                hsv_pimg.setVisibility(View.GONE);
            }
        });

        // Only opens a confirmation dialog; the stroke lists are cleared if the user confirms.
        // This click does not count toward the ad.
        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawImg.reset();
                rl_opacity_contrast.setVisibility(View.GONE);
                linBacks.setVisibility(View.GONE);
                rl_erase.setVisibility(View.GONE);
                hsv_pimg.setVisibility(View.GONE);
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture is captured before any ad is shown, so the ad cannot appear in the
                // output.
                CommanUtil.final_bitmap=generateBitmap();
                if (mInterstitialAdsave.isLoaded()) {
                    mInterstitialAdsave.show();
                    // When the user closes the ad, the click-count ad is reloaded and
                    // FinalActivity is opened; the captured bitmap is already in CommanUtil.
                    mInterstitialAdsave.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                            super.onAdLoaded();
                        }

                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            startActivity(new Intent(First_Activity.this, FinalActivity.class));
                        }

                    });

                } else {
                    // With no save ad loaded, FinalActivity opens at once.
                    startActivity(new Intent(First_Activity.this, FinalActivity.class));
                }
            }
        });


        // Reloading after each close keeps an ad ready for the next tenth click.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                super.onAdClosed();
                requestNewInterstitial();
            }
        });

    }

    /**
     * Trace: clicks 1–9 only raise clickcount. When clickcount is 10 and the ad is loaded, it is
     * shown and the count moves to 11. When it is not loaded, a load is started and the count
     * stays at 10, so every later click retries until the ad can be shown.
     */
    private void checkCountForAd() {
        if (clickcount % 10 == 0) {
            if (clickcount > 0) {
                if (!mInterstitialAd.isLoaded()) {
                    // Ad not ready yet: request it and retry on the next click
                    requestNewInterstitial();
                    return;
                } else {
                    mInterstitialAd.show();
                }
            }
        }
        clickcount++;
    }


    /**
     * Renders relAllDraw and its child views, at their current laid-out size, into a new ARGB_8888
     * bitmap.
     */
    private Bitmap generateBitmap() {
        final Bitmap document = Bitmap.createBitmap(relAllDraw.getWidth(), relAllDraw.getHeight(), Bitmap.Config.ARGB_8888);
        // Makes the cursor ring and finger-dot paints transparent before drawing, so they stay out
        // of the capture; onResume sets them back to 255.
        drawImg.smallBrush.setAlpha(0);drawImg.newBrush.setAlpha(0);
        final Canvas canvas = new Canvas(document);
        relAllDraw.draw(canvas);
        return document;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Applies a colour matrix to a copy of bmp: each of R, G and B is multiplied by contrast and
     * then brightness is added (in 0–255 units), while alpha is unchanged. Example: contrast 1.2
     * and brightness 10 turn a red value of 100 into 130. bmp itself is not modified.
     */
    public static Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast,
                                                        float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[] {contrast, 0, 0, 0, brightness, 0, contrast, 0, 0,
                brightness, 0, 0, contrast, 0, brightness, 0, 0, 0, 1, 0});

        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);


        return ret;
    }

    @Override
    protected void onResume() {
        // Restores the ring and dot paints that generateBitmap hid, e.g. when coming back from
        // FinalActivity.
        drawImg.smallBrush.setAlpha(255);drawImg.newBrush.setAlpha(255);
        super.onResume();

    }

    /**
     * Builds a new empty .jpg in a "pics" folder under the public Pictures directory. The name is
     * "JPEG_" plus a timestamp to the second, and createTempFile adds a unique part so two calls
     * in the same second do not collide.
     */
    public File createImageFileWith() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pics");
        // The mkdirs result is not checked; if the folder cannot be made, createTempFile throws
        // IOException to the caller.
        storageDir.mkdirs();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        return image;
    }


    /**
     * Copies in 1024-byte chunks until read returns -1 at end of stream. Neither stream is closed
     * here, so the caller owns both.
     */
    public void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];

        int length = -1;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
    }

    /**
     * Reloads only the click-count ad; the save ad is never reloaded here.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any non-OK result shows the invalid-image toast, whatever the request code.
        if (resultCode != RESULT_OK) {
            Toast.makeText(getApplicationContext(), R.string.image_invalid, Toast.LENGTH_LONG).show();
        } else {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    // Decodes the cropped image from the URI returned by the cropper and uses it
                    // as the background. A decode IOException is only logged and leaves the old
                    // background.
                    Bitmap croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), CropImage.getActivityResult(data).getUri());
                    relAllDraw.setBackgroundDrawable(new BitmapDrawable(croppedBitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Click callback shared by the overlay thumbnails; each id maps to one overlay drawable. An id
     * not listed leaves the overlay unchanged but still counts toward the ad.
     */
    public void suitclick(View view) {
        checkCountForAd();
        switch (view.getId()) {
            case R.id.iv_suit1:
                img_overlay.setImageResource(R.drawable.poliuni1);

                break;
            case R.id.iv_suit2:
                img_overlay.setImageResource(R.drawable.poliuni2);
                break;
            case R.id.iv_suit3:
                img_overlay.setImageResource(R.drawable.poliuni3);

                break;
            case R.id.iv_suit5:
                img_overlay.setImageResource(R.drawable.poliuni5);

                break;

            case R.id.iv_suit6:
                img_overlay.setImageResource(R.drawable.poliuni6);

                break;

            case R.id.iv_suit7:
                img_overlay.setImageResource(R.drawable.poliuni7);

                break;

            case R.id.iv_suit8:
                img_overlay.setImageResource(R.drawable.poliuni8);

                break;


            case R.id.iv_suit9:
                img_overlay.setImageResource(R.drawable.poliuni9);

                break;


            case R.id.iv_suit10:
                img_overlay.setImageResource(R.drawable.poliuni10);

                break;


            case R.id.iv_suit11:
                img_overlay.setImageResource(R.drawable.poliuni11);

                break;


            case R.id.iv_suit12:
                img_overlay.setImageResource(R.drawable.poliuni12);

                break;


            case R.id.iv_suit13:
                img_overlay.setImageResource(R.drawable.poliuni13);

                break;


            case R.id.iv_suit14:
                img_overlay.setImageResource(R.drawable.poliuni14);

                break;


            case R.id.iv_suit15:
                img_overlay.setImageResource(R.drawable.poliuni15);

                break;


            case R.id.iv_suit16:
                img_overlay.setImageResource(R.drawable.poliuni16);

                break;


            case R.id.iv_suit17:
                img_overlay.setImageResource(R.drawable.poliuni17);

                break;


            case R.id.iv_suit18:
                img_overlay.setImageResource(R.drawable.poliuni18);

                break;


            case R.id.iv_suit19:
                img_overlay.setImageResource(R.drawable.poliuni19);

                break;
        }
    }

    /**
     * Click callback shared by the background buttons. The gallery button starts the cropper with
     * a 5:8 aspect ratio, and its result comes back through onActivityResult; the other buttons
     * set a built-in drawable directly.
     */
    public void onBackChange(View view) {
        checkCountForAd();
        switch (view.getId()) {
            case R.id.btnBackGallery:
                CropImage.activity()
                        .setAspectRatio(5, 8)
                        .start(this);
                break;
            case R.id.btnBack0:
                relAllDraw.setBackgroundResource(R.drawable.poliback0);
                break;
            case R.id.btnBack1:
                relAllDraw.setBackgroundResource(R.drawable.poliback1);
                break;
            case R.id.btnBack2:
                relAllDraw.setBackgroundResource(R.drawable.poliback2);
                break;
            case R.id.btnBack3:
                relAllDraw.setBackgroundResource(R.drawable.poliback3);
                break;
            case R.id.btnBack4:
                relAllDraw.setBackgroundResource(R.drawable.poliback4);
                break;
            case R.id.btnBack5:
                relAllDraw.setBackgroundResource(R.drawable.poliback5);
                break;
            case R.id.btnBack6:
                relAllDraw.setBackgroundResource(R.drawable.poliback6);
                break;
            case R.id.btnBack7:
                relAllDraw.setBackgroundResource(R.drawable.poliback7);
                break;
            case R.id.btnBack8:
                relAllDraw.setBackgroundResource(R.drawable.poliback8);
                break;
            case R.id.btnBack9:
                relAllDraw.setBackgroundResource(R.drawable.poliback9);
                break;
            case R.id.btnBack10:
                relAllDraw.setBackgroundResource(R.drawable.poliback10);
                break;

        }
    }


    /**
     * Shows the photo through matrixLocal and handles both gestures. When toggle is false and
     * transformMode is true, touches move, pinch-scale and rotate the photo. When toggle and
     * eraseMode are both true, touches build a path that onDraw draws with largeBrush into
     * bitmapCreate, the scratch copy of the photo. Strokes go into the activity's al_strok list so
     * reErase can rebuild the scratch copy from bitmapDraw.
     */
    public class EraserView extends View {


        public Context context1;
        Path path;
        public boolean transformMode = true;
        public boolean eraseMode = true;


        /**
         * touch2 is the gesture state: 1 for a one-finger drag, 2 for a pinch started with fingers
         * more than 10 px apart, and 0 after a pointer goes up.
         */
        int touch, touch2;
        float lastX, lastY, spare,  fl_distanceSet;
        float lastSpan, startDegree, lastDegree;
        /**
         * matrixLocal maps photo pixels to view pixels, matrixInvert is its inverse for drawing
         * strokes into photo space, and matrixSet is a copy taken when a gesture starts, so each
         * move rebuilds the matrix from that copy instead of adding to it.
         */
        Matrix matrixInvert;
        public Matrix matrixLocal;
        public Matrix matrixSet;
        float[] pinchPoints;
        float startSpan;
        private int width;
        private int height;
        private float strokeX;
        private float strokeY;
        float fl_scale;
        PointF point1, point2;
        /**
         * Vertical offset in view pixels between the finger and the erase circle, so the finger
         * does not cover the spot being erased.
         */
        int distance;
        /**
         * Radius of the erase circle in view pixels; the stroke width is twice this.
         */
        float brushSize;
        float circleX,circleY;

        private Bitmap bitmap;
        private Shader shader;

        private float brightness = 1f;
        private float contrast = 1f;

        Paint largeBrush, newBrush,smallBrush;
        public Bitmap bitmapCreate;
        Canvas scracthCanvas;
        /**
         * bitmapDraw is the unedited photo used to rebuild the scratch copy, and bitmapBlank is
         * the image drawn inside the cursor ring.
         */
        private Bitmap bitmapBlank,bitmapDraw;
        private Matrix matrixBitmap;

        private float rotation = 0.0f;

        final First_Activity eraserActivity;


        /**
         * Sets defaults only: 30 px offset, radius 35 (stroke 70), identity matrices. Nothing is
         * scaled or copied until onSizeChanged calls setBitmap.
         */
        public EraserView(First_Activity eraserActivity, Context context, Bitmap bitmap) {
            super(context);
            Log.v("EraserView", "EraserView");
            this.eraserActivity = eraserActivity;
            toggle = true;
            context1 = context;
            matrixLocal = new Matrix();
            matrixSet = new Matrix();
            touch = 0;
            point1 = new PointF();
            point2 = new PointF();
            fl_distanceSet = 1f;
            pinchPoints = null;
            startDegree = 0;
            spare = 0;
            distance = 30;
            brushSize = 35;

            this.bitmap = bitmap;

            fl_scale = 0;
            lastX = 0;
            lastY = 0;

            this.contrast = 1f;
            this.brightness = 1f;

            largeBrush = new Paint();
            largeBrush.setStyle(Paint.Style.STROKE);
            largeBrush.setStrokeJoin(Paint.Join.ROUND);
            largeBrush.setStrokeCap(Paint.Cap.ROUND);
            largeBrush.setStrokeWidth(brushSize * 2);
            largeBrush.setAntiAlias(true);

            smallBrush = new Paint();
            smallBrush.setStyle(Paint.Style.STROKE);
            smallBrush.setStrokeWidth(3.0f);
            smallBrush.setColor(ContextCompat.getColor(getApplicationContext(), R.color.md_red_700));

            newBrush = new Paint();
            newBrush.setStyle(Paint.Style.FILL);
            newBrush.setStrokeWidth(3.0f);
            newBrush.setColor(ContextCompat.getColor(getApplicationContext(), R.color.green));


            path = new Path();

            bitmapBlank = BitmapFactory.decodeResource(getResources(), R.drawable.img_blank);
            matrixBitmap = new Matrix();

        }


        /**
         * Switches to move/zoom mode: with toggle false, onDraw no longer draws the path into the
         * scratch bitmap. All three paints are made transparent, so the cursor ring and dot are
         * not shown.
         */
        public void zoom() {
            setToggle(false);
            transformMode = true;
            eraseMode = false;
            smallBrush.setAlpha(0);newBrush.setAlpha(0);largeBrush.setAlpha(0);
        }


        boolean toggle;

        public boolean isToggle() {
            return toggle;
        }

        /**
         * Every change redraws, because the cursor and the path writing in onDraw depend on this
         * flag.
         */
        public void setToggle(boolean value) {
            toggle = value;
            invalidate();
        }


        /**
         * Switches to erase mode. The CLEAR transfer mode makes the path clear pixels in the
         * scratch bitmap to transparent. The shader is removed so a shader set earlier by repair
         * is not used.
         */
        public void eraser()
        {
            setToggle(true);
            transformMode = false;
            eraseMode = true;
            smallBrush.setAlpha(255);newBrush.setAlpha(255);
            largeBrush.setColor(Color.TRANSPARENT);
            largeBrush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            largeBrush.setShader(null);
        }


        public void reset() {
            resetbg();

        }

        /**
         * On "yes", both stroke lists are emptied and reErase redraws the unedited photo, undoing
         * every erase. It ends with toggle false, so onDraw stops drawing the current path into
         * the scratch bitmap.
         */
        private void resetbg() {
            AlertDialog.Builder builder = new AlertDialog.Builder(eraserActivity);
            builder.setTitle(R.string.reset);
            builder.setMessage(R.string.alert_dialog_reset);
            builder.setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setToggle(true);

                    transformMode = false;
                    eraseMode = true;

                    eraserActivity.al_unstrok.clear();
                    eraserActivity.al_strok.clear();
                    smallBrush.setAlpha(0);newBrush.setAlpha(0);
                    largeBrush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
                    reErase();
                    invalidate();
                    setToggle(false);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Rebuilds the scratch bitmap from history. An identity matrix is set first so the clear
         * and the base copy cover the whole bitmap in photo pixels. Then each stored stroke is
         * replayed, oldest first, with its own saved matrix and paint. If the scratch canvas has
         * not been built yet, the exception is caught and logged.
         */
        public void reErase() {
            try {
                this.scracthCanvas.setMatrix(new Matrix());

                this.scracthCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                this.scracthCanvas.drawBitmap(bitmapDraw, 0.0f, 0.0f,null);
                for (MyBean localPathBak : eraserActivity.al_strok) {
                    this.scracthCanvas.setMatrix(localPathBak.getMatrix());
                    this.scracthCanvas.drawPath(localPathBak.getPath(), localPathBak.getPaint());
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }





        /**
         * Sets up a painting brush in place of erasing: a shader of the unedited photo, placed
         * with a copy of the current matrixLocal, makes the stroke paint back the original pixels
         * under it. With the transfer mode removed, it draws normally on top.
         */
        public void repair() {
            setToggle(true);
            this.shader = new BitmapShader(bitmapDraw, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.shader.setLocalMatrix(new Matrix(matrixLocal));
            largeBrush.setShader(shader);
            largeBrush.setColor(Color.WHITE);
            largeBrush.setXfermode(null);
        }


        /**
         * Moves the newest stroke onto the redo list and rebuilds the scratch bitmap without it.
         * With an empty history, only the mode flags and paints change.
         */
        public void undo() {
            setToggle(true);
            transformMode = true;
            smallBrush.setAlpha(0);newBrush.setAlpha(0);
            largeBrush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

            if (!eraserActivity.al_strok.isEmpty()) {
                eraserActivity.al_unstrok.add(eraserActivity.al_strok.remove(eraserActivity.al_strok.size() - 1));
                reErase();
                invalidate();
            }
            setToggle(false);
        }

        /**
         * Moves the most recently undone stroke back to the end of the history and replays it.
         * Redo only has entries between an undo and the next erase touch-down, which clears
         * al_unstrok.
         */
        public void redo() {
            if (!eraserActivity.al_unstrok.isEmpty()) {
                eraserActivity.al_strok.add(eraserActivity.al_unstrok.remove(eraserActivity.al_unstrok.size() - 1));
                reErase();
                invalidate();
            }
            setToggle(false);


        }

        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            Log.v("onDraw", "onDraw");
            super.onSizeChanged(w, h, oldw, oldh);


            // width and height hold half the view size. They are used for the initial fit scale,
            // the finger-dot radius and the placement of the "No image" text.
            this.width = (w / 2);

            this.height = (h / 2);

            // Each size change re-runs setBitmap, which rebuilds the scratch copy from the
            // unedited photo and empties both stroke lists.
            setBitmap(bitmap);
        }

        /**
         * Copies the photo into a new mutable scratch bitmap and sets the starting scale. Any
         * exception is swallowed; with a null bitmap, bitmapCreate is never created and onDraw
         * shows "No image".
         */
        private void setBitmap(Bitmap bitmap) {
            try {

                Log.v("Bitmep", "SetBitmap");

                this.bitmapDraw = bitmap;
                this.bitmapCreate = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);


                // Example: a 1080×1920 view gives 540×960. For a 1000×800 photo the ratios are
                // 0.54 and 1.2; the larger, 1.2, is used, so the photo at least fills half the
                // view in both directions.
                float scale = (this.width * 1.0f) / (bitmap.getWidth() * 1.0f);
                float heightScale = (this.height * 1.0f) / (bitmap.getHeight() * 1.0f);
                // Use the larger of the two ratios
                if (scale <= heightScale) {
                    scale = heightScale;
                }

                this.matrixLocal.setScale(scale, scale);
                this.scracthCanvas = new Canvas(bitmapCreate);

                this.matrixInvert = new Matrix();
                // matrixInvert must match matrixLocal before any stroke is recorded; the mode
                // buttons and undo/redo recompute it after moves.
                this.matrixLocal.invert(this.matrixInvert);
                this.scracthCanvas.drawBitmap(bitmap, 0.0f, 0.0f,new Paint());

                this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                this.shader.setLocalMatrix(new Matrix(matrixLocal));

                // A freshly sized photo starts with no history, so old strokes are never replayed
                // onto it.
                eraserActivity.al_strok.clear();
                eraserActivity.al_unstrok.clear();


                invalidate();

            } catch (Exception e) {
            }
        }


        /**
         * Draws the scratch bitmap through matrixLocal and a contrast colour filter. The contrast
         * only affects what is displayed; the scratch pixels are unchanged, but generateBitmap
         * captures the filtered view. In erase mode it also draws the cursor, then writes the
         * current path into the scratch bitmap. The erasing therefore happens during drawing and
         * shows on the next frame. Exceptions are swallowed.
         */
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Log.v("onDraw", "onDraw" + "A\t" + transformMode + "\tB\t" + eraseMode);
            Log.v("onDraw", "Toogle" + isToggle());
            try {

                ColorMatrix cm = new ColorMatrix(new float[] { this.contrast, 0, 0, 0, this.brightness, 0, this.contrast, 0, 0,
                        this.brightness, 0, 0, this.contrast, 0, this.brightness, 0, 0, 0, 1, 0 });

                Paint myPaint = new Paint();
                myPaint.setColorFilter(new ColorMatrixColorFilter(cm));

                if (this.bitmapCreate != null) {
                    canvas.drawBitmap(this.bitmapCreate, this.matrixLocal, myPaint);
                    if (toggle && eraseMode) {
                        // Before the first touch in erase mode, the cursor is placed at a default
                        // spot so it is visible.
                        if( lastX==0 && lastY==0){
                            lastX = 90;
                            lastY = 750;
                        }
                        circleX = lastX;
                        circleY = lastY - distance;
                        // Scales the cursor image to the circle's diameter, e.g. radius 35 and a
                        // 100 px wide image give 0.7, so it is 70 px wide. It is then translated
                        // so its top-left corner sits one radius left of and above the centre.
                        fl_scale = ((2 * brushSize ) / (1.0f * bitmapBlank.getWidth()));
                        matrixBitmap.setScale(fl_scale, fl_scale);
                        matrixBitmap.postTranslate(circleX - brushSize, circleY - brushSize);
                        canvas.drawCircle(circleX, circleY, brushSize, smallBrush);
                        canvas.drawBitmap(bitmapBlank, matrixBitmap, null);
                        // The finger dot's radius is a tenth of the view width, because width is
                        // half the view; e.g. a 1080 px view gives 27 px.
                        canvas.drawCircle(lastX, lastY, width / 20, newBrush);
                        // The path is in view pixels, so drawing it through matrixInvert lands it
                        // on the right photo pixels however the photo was moved, scaled or
                        // rotated.
                        this.scracthCanvas.setMatrix(this.matrixInvert);
                        this.scracthCanvas.drawPath(path, this.largeBrush);
                    }
                } else {
                    largeBrush.setTextSize(50.f);
                    canvas.drawText("No image", width / 4, height / 2, largeBrush);
                }
            } catch (Exception e) {
            }

        }


        public boolean onTouchEvent(MotionEvent event) {
            Log.v("onTouchEvent", "onTouchEvent" + "A\t" + transformMode + "\tB\t" + eraseMode);
            Log.v("onTouchEvent", "Toogle" + isToggle());

            // Only erase mode tracks the finger; the stroke point is that position shifted up by
            // distance, which is where the circle is drawn.
            if (eraseMode) {
                lastX = event.getX();
                lastY = event.getY();

            }


            float x = lastX;
            float y = lastY - distance;


            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // In move mode this saves the matrix and the finger position as the base for
                    // dragging. In erase mode a new stroke begins and any redo entries are
                    // dropped.
                    if (!toggle) {
                        this.matrixSet.set(this.matrixLocal);
                        this.point1.set(event.getX(), event.getY());
                        this.touch = 1;
                        this.touch2 = 1;
                    } else {
                        if (!eraserActivity.al_unstrok.isEmpty()) {
                            eraserActivity.al_unstrok.clear();

                        }
                        touchStart(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // An erase stroke is committed on lift. In move mode, ACTION_UP falls through
                    // to the move handling.
                    if (toggle && eraseMode) {
                        this.touchUp();
                        break;
                    }
                    // otherwise handled like a move
                case MotionEvent.ACTION_MOVE:
                    if (!toggle && transformMode) {

                        // Dragging rebuilds the matrix from the saved copy plus the total finger
                        // movement since touch-down, so small per-event errors do not add up.
                        if (this.touch2 == 1) {
                            matrixLocal.set(matrixSet);
                            matrixLocal.postTranslate(event.getX() - this.point1.x, event.getY() - this.point1.y);
                        } else if (this.touch2 == 2) {
                            float newSpan = calculateSpan(event);
                            if (newSpan > 10f) {
                                matrixLocal.set(matrixSet);

                                // Scale is relative to the starting finger distance, e.g. 200 px
                                // growing to 300 px gives 1.5×, around the midpoint saved at the
                                // second touch.
                                float scale = newSpan / startSpan;
                                this.matrixLocal.postScale(scale, scale, point2.x, point2.y);
                            }
                            // Rotation needs either an active two-finger gesture, marked by
                            // pinchPoints being set, or three pointers. The turn applied is the
                            // change in finger angle since the gesture began.
                            if ((pinchPoints != null && event.getPointerCount() == 2) || (event.getPointerCount() == 3)) {
                                this.rotation = calculateDegree(event);

                                float r = rotation - startDegree;

                                float[] values = new float[9];
                                matrixLocal.getValues(values);

                                float tx = values[2];
                                float ty = values[5];

                                float sx = values[0];

                                // The pivot is an estimate of the view centre after
                                // transformation: half the measured size times the x scale entry,
                                // plus the translation. The same factor is used for both axes.
                                float xc = (getMeasuredWidth()) / 2 * sx + tx;
                                float yc = (getMeasuredHeight())/2* sx + ty;
                                matrixLocal.postRotate(r,xc,yc);

                            }
                        }
                    }
                    // Runs for every move and for a fall-through ACTION_UP, in either mode. The
                    // path only reaches the bitmap when onDraw sees toggle and eraseMode both set.
                    this.touchMove(x, y);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger in move mode starts a pinch only when the fingers are more
                    // than 10 px apart. The rotation base angle is recorded either way.
                    if (!toggle && transformMode) {
                        startSpan = calculateSpan(event);
                        if (startSpan > 10f) {
                            matrixSet.set(matrixLocal);
                            midPoint(point2, event);
                            touch2 = 2;
                            this.touch = 2;
                        }

                        pinchPoints = new float[4];
                        pinchPoints[0] = event.getX(0);
                        pinchPoints[1] = event.getX(1);
                        pinchPoints[2] = event.getY(0);
                        pinchPoints[3] = event.getY(1);
                        startDegree = calculateDegree(event);
                        break;
                    }
                    // otherwise handled like a pointer up
                case MotionEvent.ACTION_POINTER_UP:
                    // Reached on a pointer-up, or on a pointer-down outside move mode. It ends the
                    // pinch, so further moves neither drag nor scale until a new touch-down.
                    this.touch2 = 0;
                    pinchPoints = null;
                    break;
                default:
                    break;
            }
            invalidate();
            // Returning true keeps later events of the same gesture coming to this view.
            return true;
        }

        private void touchStart(float x, float y) {
            Log.v("touchStart", "touchStart");
            // Each stroke starts a fresh path; the previous one was handed to the history in
            // touchUp.
            path.reset();
            path.moveTo(x, y);
            this.strokeX = x;
            this.strokeY = y;

        }

        /**
         * Ignores moves under 4 px on both axes. Otherwise it adds a quadratic curve that ends at
         * the midpoint, which smooths the line; e.g. from (100,100) to (110,102) the control point
         * is (100,100) and the end point is (105,101).
         */
        private void touchMove(float x, float y) {
            Log.v("touchMove", "touchMove");
            float fl_dX = Math.abs(x - this.strokeX);
            float fl_dY = Math.abs(y - this.strokeY);
            if ((fl_dX >= 4f) || (fl_dY >= 4f)) {
                this.path.quadTo(this.strokeX, this.strokeY, (x + this.strokeX) / 2f, (y + this.strokeY) / 2f);
                this.strokeX = x;
                this.strokeY = y;
            }
        }

        /**
         * Maps slider progress to a multiplier: 100 gives 1.0 and 150 gives 1.5, applied to R, G
         * and B in onDraw.
         */
        public void set_contrast(int val) {

            Log.v("set_contrast", "set_contrast");
            this.contrast = (1f * val) / 100f;
            invalidate();
        }


        private void touchUp() {
            // Closes the curve at the last accepted point, since touchMove only ever reaches
            // midpoints.
            this.path.lineTo(this.strokeX, this.strokeY);
            // Each stroke is stored with the inverse matrix and paint active at this time, so
            // reErase can replay it in photo pixels.
            eraserActivity.al_strok.add(new MyBean(path,matrixInvert,largeBrush));
            this.path.reset();
        }


        /**
         * Angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0. With
         * fewer than two pointers or on error, the previous angle is returned, so the rotation
         * does not jump.
         */
        private float calculateDegree(MotionEvent motionEvent) {
            try {
                if (motionEvent != null) {
                    if (motionEvent.getPointerCount() >= 2) {
                        double radians = Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1));
                        lastDegree = (float) Math.toDegrees(radians);
                        Log.d("calculateDegree", "calculateDegree" + lastDegree);
                        return lastDegree;
                    }
                    return lastDegree;
                }
                return lastDegree;
            } catch (Exception e) {
                e.printStackTrace();
                return lastDegree;
            }
        }

        /**
         * Distance between the first two pointers. With fewer than two pointers it returns 0,
         * which keeps the span below the 10 px threshold, so the callers do not start or apply a
         * pinch.
         */
        private float calculateSpan(MotionEvent motionEvent) {
            try {
                float x = 0.0f;
                if (motionEvent != null && motionEvent.getPointerCount() >= 2) {
                    x = motionEvent.getX(0) - motionEvent.getX(1);
                    float y = motionEvent.getY(0) - motionEvent.getY(1);
                    lastSpan = (float) Math.sqrt((x * x) + (y * y));
                    return lastSpan;
                }
                return x;
            } catch (Exception e) {
                return 0.0f;
            }
        }

        /**
         * Sets pointF to the midpoint of the first two pointers, the pivot for pinch scaling; the
         * caller must ensure at least two pointers are down.
         */
        private void midPoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }


    }







}
