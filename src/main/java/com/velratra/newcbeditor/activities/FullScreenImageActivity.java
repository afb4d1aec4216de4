package com.velratra.newcbeditor.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.common.GlobalData;
import com.squareup.picasso.Picasso;

/**
 * Shows one saved picture across the screen: the one at GlobalData.my_photos_position, or, when
 * started right after a save (extra "avairy"), the newest one.
 */
public class FullScreenImageActivity extends AppCompatActivity {
    private ImageView iv_full_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        iv_full_image = findViewById(R.id.iv_full_image);

        // After a save the list is read again, so the new picture is first in it.
        if (getIntent().hasExtra("avairy")) {
            MyPhotosActivity.loadMyPhotos(this);
            GlobalData.my_photos_position = 0;
        }
        // A save that failed leaves nothing to show.
        if (GlobalData.my_photos_position < GlobalData.al_my_photos_photo.size()) {
            Picasso.with(this).load(GlobalData.al_my_photos_photo.get(GlobalData.my_photos_position)).into(iv_full_image);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
