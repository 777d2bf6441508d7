/*
 * The home screen fills a horizontal row from the front array of a bundled JSON list and keeps the
 * back array for the exit dialog. It asks for both storage permissions when either is missing, and
 * once both are held, Start launches the crop flow. A cropped result is decoded into
 * CommanUtil.img_cut before First_Activity starts, which is where the editor finds its photo. Each
 * resume rebuilds the three-column grid of the files that FinalActivity saves.
 */
package com.dradaza.ipljerseyphotosuit2018;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.dradaza.ipljerseyphotosuit2018.adapters.AppListAdapter;
import com.dradaza.ipljerseyphotosuit2018.adapters.AppListBackAdapter;
import com.dradaza.ipljerseyphotosuit2018.adapters.FolderAdapter;
import com.dradaza.ipljerseyphotosuit2018.pojo.Back_Subclass;
import com.dradaza.ipljerseyphotosuit2018.pojo.Front_Subclass;
import com.dradaza.ipljerseyphotosuit2018.utils.CommanUtil;
import com.theartofdev.edmodo.cropper.CropImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for storage access, shows the app list and the saved pictures, and picks the photo that the
 * editor opens with.
 */
public class PermissionCheck extends AppCompatActivity {

    /**
     * Tags both storage requests; onActivityResult tells the crop result apart by CropImage's own
     * request code instead.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RecyclerView rv_apps, rv_creations;
    /**
     * Filled once in onCreate and read by every back press to build the exit list.
     */
    List<Back_Subclass> backSubclasses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_check);

        rv_apps = (RecyclerView) findViewById(R.id.rv_apps);
        rv_apps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_creations = (RecyclerView) findViewById(R.id.rv_creations);
        rv_creations.setLayoutManager(new GridLayoutManager(this, 3));

        List<Front_Subclass> frontSubclasses = new ArrayList<>();
        // A missing array, or a read or parse failure, stops loading at that point and is only
        // logged. Entries added before it stay, so a failure in the back array still leaves the
        // front row complete.
        try {
            JSONObject appLists = readAppLists();
            JSONArray front = appLists.getJSONArray("front");
            for (int i = 0; i < front.length(); i++)
                frontSubclasses.add(new Front_Subclass(front.getJSONObject(i)));
            JSONArray back = appLists.getJSONArray("back");
            for (int i = 0; i < back.length(); i++)
                backSubclasses.add(new Back_Subclass(back.getJSONObject(i)));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        rv_apps.setAdapter(new AppListAdapter(this, frontSubclasses));

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both permissions are checked again at tap time, since the first request may have
                // been denied; without them the tap only asks again.
                if (hasPermissions())
                    CropImage.activity().start(PermissionCheck.this);
                else
                    ActivityCompat.requestPermissions(PermissionCheck.this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            }
        });

        // Nothing waits for the answer, so the screen stays usable either way until Start is
        // tapped.
        if (!hasPermissions())
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lists the saved pictures again, so one saved on the final screen shows on coming back.
        File[] files = FinalActivity.getCreationsFolder(this).listFiles();
        // listFiles gives null when the folder doesn't exist yet, as before the first save, or
        // can't be read; the empty array then yields an empty grid.
        if (files == null)
            files = new File[0];
        // Files sort by path, and saved names are IMG_ plus a yyyyMMdd_HHmmss stamp, so a picture
        // stamped at 09:00 comes before one stamped at 10:00 the same day.
        Arrays.sort(files);
        String[] filepath = new String[files.length], filename = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            filepath[i] = files[i].getAbsolutePath();
            filename[i] = files[i].getName();
        }
        rv_creations.setAdapter(new FolderAdapter(this, filepath, filename));
    }

    private boolean hasPermissions() {
        // Returns false at the first permission not granted, so true needs both.
        for (String permission : PERMISSIONS)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * The front and back app lists, which ship with the app in res/raw.
     */
    private JSONObject readAppLists() throws IOException, JSONException {
        InputStream inputStream = getResources().openRawResource(R.raw.app_lists);
        byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);
        inputStream.close();
        return new JSONObject(new String(buffer, "UTF-8"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK shows the invalid-image toast, whatever request it answers; an
        // OK result is acted on only for the crop request.
        if (resultCode != RESULT_OK) {
            Toast.makeText(getApplicationContext(), R.string.image_invalid, Toast.LENGTH_LONG).show();
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // The photo must be in img_cut before the editor starts, because the editor reads
                // it from there. A decode failure is logged and the editor is not opened.
                CommanUtil.img_cut = MediaStore.Images.Media.getBitmap(getContentResolver(), CropImage.getActivityResult(data).getUri());
                startActivity(new Intent(this, First_Activity.class));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving, over the exit app list.
        RecyclerView rv_exit_apps = new RecyclerView(this);
        rv_exit_apps.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_exit_apps.setAdapter(new AppListBackAdapter(this, backSubclasses));
        new AlertDialog.Builder(this)
                .setTitle(R.string.exit_title)
                .setView(rv_exit_apps)
                .setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.no_button, null)
                .show();
    }
}
