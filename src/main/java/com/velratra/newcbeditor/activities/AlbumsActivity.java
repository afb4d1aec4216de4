/*
 * Two public folders are scanned recursively into one list, which is then sorted by modification
 * time and handed to a three-column grid adapter. A tap's position indexes straight back into that
 * same list, so grid positions follow the sorted order. selectPhoto then either stores the path in
 * preferences and global state, or passes it to cropping as an extra, and closes the screen either
 * way.
 */
package com.velratra.newcbeditor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.adapter.MyPhotosAdapter;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.common.SharedPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Grid of the photos in the device's DCIM and Pictures folders, newest first. Started from home
 * with extra "activities" = "MainActivity", the tapped photo becomes the background; otherwise it
 * becomes the new face and goes to cropping.
 */
public class AlbumsActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list and tap positions index into it, so it has to be fully
     * filled and sorted before the adapter is set.
     */
    private List<File> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_albums);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);

        // Both folders feed the one list, so the sort below mixes their photos into a single
        // timeline.
        addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Comparing f2 against f1 gives descending order: a file modified at 2000 ms sorts before
        // one modified at 1000 ms.
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_albums);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new MyPhotosAdapter(this, photos, new MyPhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                selectPhoto(photos.get(pos));
            }
        }));
    }

    /**
     * Adds the jpg, jpeg and png files of the folder and its subfolders.
     */
    private void addPhotos(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and such a folder
        // adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercasing makes the extension test ignore case, so "IMG_1.JPG" matches ".jpg".
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addPhotos(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(file);
            }
        }
    }

    private void selectPhoto(File photo) {
        // equals is called on the constant, so a missing extra (null) simply takes the crop
        // branch.
        if ("MainActivity".equals(getIntent().getStringExtra("activities"))) {
            // Home's onResume applies the saved photo through setPhotoBackground.
            SharedPrefs.save(this, "camera_file", photo.getAbsolutePath());
            GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.CAMETA;
            GlobalData.is_social = false;
        } else {
            // Only the absolute path travels in the extra; the crop screen decodes the file
            // itself.
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra(GlobalData.KEYNAME.SELECTED_PHONE_IMAGE, photo.getAbsolutePath());
            startActivity(intent);
        }
        // Both branches close the grid, so back from cropping skips it.
        finish();
    }
}
