package com.velratra.newcbeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.adapter.MyPhotosAdapter;
import com.velratra.newcbeditor.common.GlobalData;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

/**
 * Grid of the pictures saved by the home screen, newest first. Tapping one opens it full screen.
 */
public class MyPhotosActivity extends AppCompatActivity {
    private RecyclerView rv_my_photos;
    private MyPhotosAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);

        setToolbar();
        rv_my_photos = findViewById(R.id.rv_my_photos);
        rv_my_photos.setLayoutManager(new GridLayoutManager(this, 3));

        loadMyPhotos(this);
        adapter = new MyPhotosAdapter(this, GlobalData.al_my_photos_photo, new MyPhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                GlobalData.my_photos_position = pos;
                startActivity(new Intent(MyPhotosActivity.this, FullScreenImageActivity.class));
            }
        });
        rv_my_photos.setAdapter(adapter);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView iv_back = toolbar.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills GlobalData.al_my_photos_photo with the pictures in the folder the home screen saves
     * into, newest first. The same list object is refilled, so an adapter holding it sees the new
     * content.
     */
    public static void loadMyPhotos(Context context) {
        GlobalData.al_my_photos_photo.clear();
        File[] files = new File(ContextCompat.getDataDir(context) + "/" + GlobalData.IMAGE_PATH).listFiles();
        // A missing folder (nothing saved yet) lists nothing.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    GlobalData.al_my_photos_photo.add(file);
                }
            }
        }
        Collections.sort(GlobalData.al_my_photos_photo, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                int byTime = Long.compare(f2.lastModified(), f1.lastModified());
                // Equal file times fall back to the names, which are save timestamps.
                return byTime != 0 ? byTime : f2.getName().compareTo(f1.getName());
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
