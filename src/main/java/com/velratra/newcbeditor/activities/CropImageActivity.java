package com.velratra.newcbeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.widget.CropOverlayView;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows the photo named by the "selected_phone_image" extra with a crop frame. Done saves the
 * framed part as imageDir/profile.png and opens ImageEditorActivity1 on it; back closes.
 */
public class CropImageActivity extends AppCompatActivity {

    /**
     * Photos are decoded at most about this many pixels on their longer side.
     */
    private static final int MAX_SIDE = 2048;

    private CropOverlayView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropView = (CropOverlayView) findViewById(R.id.cropView);
        cropView.setImageBitmap(decodePhoto(getIntent().getStringExtra(GlobalData.KEYNAME.SELECTED_PHONE_IMAGE)));
    }

    /**
     * Decodes the file, halving the size while the longer side is above MAX_SIDE.
     */
    private static Bitmap decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void closeActivity(View view) {
        finish();
    }

    public void cropDone(View view) {
        String folder = GlobalData.saveFaceInternalStorage(this, cropView.getCroppedImage());
        Intent intent = new Intent(this, ImageEditorActivity1.class);
        intent.putExtra("cropfile", folder);
        startActivity(intent);
        finish();
    }
}
