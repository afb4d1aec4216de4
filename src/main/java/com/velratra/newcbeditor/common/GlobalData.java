/*
 * Holds app-wide state as static fields that other classes read and write directly, plus helpers
 * that build progress dialogs and write bitmaps to disk. The two dialog builders return configured
 * dialogs for the caller to manage. Three save methods each write a full-quality PNG under a fixed
 * file name, replacing the previous one: an app-private directory, a hidden folder under
 * IMAGE_PATH on external storage, and the external cache. The two storage methods return the
 * containing directory rather than the file.
 */
package com.velratra.newcbeditor.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velratra.newcbeditor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GlobalData {

    /**
     * String keys grouped under one name; the inner class only serves as a holder for these
     * constants.
     */
    public class KEYNAME {

        public static final String ALBUM_NAME = "album_name";
        public static final String ALBUM_ID = "album_id";
        public static final String SELECTED_IMAGE = "selected_image";
        public static final String SELECTED_PHONE_IMAGE = "selected_phone_image";
    }

    public static String EDIT_TEXT = "";
    public static Bitmap SELECTED_BITMAP;

    public static String FONT_STYLE = "";
    public static int COLOR = Color.parseColor("#000000");
    public static String FONT_EFFECT = "6";
    public static Drawable FONT_TEXT_DRAWABLE = null;
    public static boolean SYMBOL_FLAG = false;
    public static Integer SYMBOL = null;

    public static String is_Used = "";

    /**
     * Evaluated once when the class loads, from the external storage root plus an app folder name;
     * saveToInternalStorage builds its hidden subfolder under it.
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "New CB Editor";

    public static String Package = "com.police.newcbeditor";
    public static String App_name = "New CB Editor";
    public static int APP_ID = 22;

    public static final int APPID = 22;
    public static boolean ChangeAppID = false;

    //MATRIX
    public static Matrix matrix = null;

    //PAGER POSITION
    public static int pager_position = 0;

    //IS HOME BACK BUTTON PRESSED
    public static boolean is_home_back = true;

    //IS BACKGROUND SELECTED
    public static boolean is_bg_selected = false;

    public static Bitmap bitmapPhoto;

    public static String imageUrl;

    public static int position = 0;
    public static float x,y;
    public static int h;
    public static String image_path;
    public static int selectedColor;

    public static Bitmap faceBitmap;
    public static boolean FLAG = false;
    public static boolean EDIT_FLAG = false;
    public static int STICKER_POSITION = 0;
    public static int screenWidth = 0, screenHeight = 0;


    /**
     * Which kind of background is chosen; modeBackground starts at NONE.
     */
    public static enum MODE_BACKGROUND {NONE, COLOR, BGIMAGE, CAMETA}

    public static MODE_BACKGROUND modeBackground = MODE_BACKGROUND.NONE;

    //FINAL BITMAP OF IMAGE
    public static Bitmap finalBitmap;
    public static boolean is_social = false;
    public static int isFrom;
    /**
     * Shared drawable list, created empty; as a static field its contents last as long as the
     * process.
     */
    public static List<Drawable> suitListAsset = new ArrayList<>();
    public static boolean isFromHomeAgain = false;
    public static boolean isFromHomeForChange = false;


    //MY PHOTOS DATA
    public static ArrayList<File> al_my_photos_photo = new ArrayList<>();
    public static int my_photos_position = 0;

    //MY PHOTO FAVOURITE
    public static ArrayList<File> al_my_photos_favourite = new ArrayList<>();
    public static int my_favourite_position = 0;

    public static String Fragment = "MyPhotosFragment";


    public static boolean is_camera_backgroud = false;

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog mProgressDialog = new ProgressDialog(context, R.style.MyTheme);
        try {
            // The dialog was just constructed, so it is not yet showing and the show branch runs;
            // setContentView below is then applied to the already shown dialog.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                createProgressDialog(context);
            } else {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A transparent window background leaves only the custom layout visible.
        mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mProgressDialog.setProgressDrawable(new ColorDrawable(context.getResources().getColor(R.color.colorPrimary)));
        mProgressDialog.setContentView(R.layout.custom_dialog_layout);

        return mProgressDialog;
    }

    /**
     * Builds a titleless, transparent, non-cancelable dialog from dialog_progress and returns it
     * without showing it. message must not be null, since equals is called on it; an empty string
     * hides the text view rather than showing blank text.
     */
    public static Dialog showProgress(Context context, String message) {
        Dialog progress = new Dialog(context, R.style.MyTheme);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        progress.setContentView(view);
        TextView text = view.findViewById(R.id.text);
        if (message.equals(""))
            text.setVisibility(View.GONE);
        else
            text.setText(message);

        progress.setCancelable(false);
        return progress;
    }

    public static String saveFaceInternalStorage(Context context, Bitmap userBitmap) {

        //Path to save Image
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates imageDir in the app's private data if it is absent, and MODE_PRIVATE
        // limits it to this app.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        if (userBitmap != null) {
            // The name is fixed, so each save replaces the previous profile.png.
            File path = new File(directory, "profile.png");
            Log.e("TAG", "" + path);


            FileOutputStream fos = null;
            try {

                fos = new FileOutputStream(path);
                // Use the compress method on the BitMap object to write image to the OutputStream
                userBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);


            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e("TAG", "Not Saved Image------------------------------------------------------->");
        }
        // The directory path is returned whether or not a bitmap was written; a reader has to
        // append profile.png to reach the image.
        return directory.getAbsolutePath();
    }
    public static String saveToInternalStorage(Bitmap userBitmap) {

        //Path to save Image
        File file = new File(IMAGE_PATH);
        //Create App Dir
        try {
            if (!file.exists()) {
                // mkdir creates one level only, so this relies on the external storage root
                // already existing.
                file.mkdir();
            }
            //Add Profile Image file name

            File photoPath = new File(IMAGE_PATH + "/" + ".tempImage");
            // The folder name starts with a dot, which file browsers treat as hidden.
            if (!photoPath.exists()) {
                photoPath.mkdir();
            }
            File path = new File(photoPath, "profile.PNG");
            // createNewFile does nothing when profile.PNG already exists, and the stream below
            // then overwrites its contents.
            path.createNewFile();
            Log.e("TAG", "" + path);
            if (path.exists()) {
                FileOutputStream fos = new FileOutputStream(path);
                // Use the compress method on the BitMap object to write image to the OutputStream
                userBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } else {
                Log.e("TAG", "saveToInternalStorage Not Saved Image------------------------------------------------------->");
            }

            // Returns the .tempImage folder path, not the file; any failure along the way, such as
            // no write access, yields null instead.
            return photoPath.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //Temporal File for Background Image captured by Camera
    private static File getTemporalFile(Context context) {
        // Each call builds a new File for the same name in the external cache, so every call below
        // points at one file.
        return new File(context.getExternalCacheDir(), "tempImageBG");
    }

    public static String saveCameraBGPhoto(Context context, Bitmap bitmap) {
        try {
            File tempImageBG = getTemporalFile(context);
            // Creating the file first lets the exists check pass; if creation throws, the method
            // returns null.
            tempImageBG.createNewFile();
            if (getTemporalFile(context).exists()) {
                FileOutputStream fos = new FileOutputStream(getTemporalFile(context));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }
            // Returns the file's own path, unlike the two storage methods above.
            return getTemporalFile(context).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
