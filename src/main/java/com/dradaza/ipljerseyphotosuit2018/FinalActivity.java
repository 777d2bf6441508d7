/*
 * Displays the bitmap held in CommanUtil.final_bitmap and writes it to a new JPEG in the creations
 * folder each time save is tapped, then toasts the file's name. The picture must be set before
 * this screen is created. onCreate reads it once for the view, and saveImage reads the field again
 * at tap time. PermissionCheck lists the same folder through getCreationsFolder.
 */
package com.dradaza.ipljerseyphotosuit2018;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradaza.ipljerseyphotosuit2018.utils.CommanUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the picture that the editor composed, and saves it as a JPEG into the creations folder.
 */
public class FinalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        ((ImageView) findViewById(R.id.iv_final)).setImageBitmap(CommanUtil.final_bitmap);
        // A failed write is only logged, so no toast appears and the screen stays as it is.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    File image = saveImage();
                    Toast.makeText(getApplicationContext(), getString(R.string.saved, image.getName()), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The app's own folder under the public Pictures folder, which PermissionCheck lists.
     */
    public static File getCreationsFolder(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.creations_folder));
    }

    private File saveImage() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getCreationsFolder(this);
        storageDir.mkdirs();
        // createTempFile puts a generated string between prefix and suffix, so two saves within
        // the same second still make two distinct files.
        File image = File.createTempFile("IMG_" + timeStamp, ".jpg", storageDir);
        FileOutputStream outputStream = new FileOutputStream(image);
        // Quality 100 is the JPEG maximum, and the bitmap's width and height are kept.
        CommanUtil.final_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        outputStream.close();
        return image;
    }
}
