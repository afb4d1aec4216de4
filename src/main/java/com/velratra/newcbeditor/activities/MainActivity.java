/*
 * Runs the main editor screen, which places the user's face bitmap from GlobalData.finalBitmap
 * over a chosen suit picture, lets the user move, zoom and rotate the face with multi-touch
 * gestures, add stickers and pick a background (a colour, a bundled image, or a camera or gallery
 * photo), then saves the composed layout as a JPEG. Gesture detectors only update scale, rotation
 * and focus fields through their listeners, and onTouch rebuilds one shared Matrix from them on
 * each event. Choices outlive the activity through static GlobalData fields and SharedPrefs, so
 * onResume reapplies the selection mode and then the background each time the screen returns. Suit
 * drawables are decoded from assets in a background task, while saving snapshots the layout on the
 * main thread and writes files in another task; leaving mid-save cancels the task and the next
 * onResume sends the user to the viewer. Permission requests record a pendingAction string, so the
 * tapped action can resume once the result arrives.
 */
package com.velratra.newcbeditor.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.StickerView.DrawableSticker;
import com.velratra.newcbeditor.StickerView.StickerView;
import com.velratra.newcbeditor.adapter.MyPagerAdapter;
import com.velratra.newcbeditor.adapter.SuitListAdapter;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.common.NetworkManager;
import com.velratra.newcbeditor.common.SharedPrefs;
import com.velratra.newcbeditor.multitouch.MoveGestureDetector;
import com.velratra.newcbeditor.multitouch.RotateGestureDetector;
import com.velratra.newcbeditor.multitouch.ShoveGestureDetector;
import com.velratra.newcbeditor.util.AnimUtil;
import com.velratra.newcbeditor.util.DisplayMetricsHandler;
import com.velratra.newcbeditor.utils.AdsManager;
import com.velratra.newcbeditor.widget.GradientView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mvc.imagepicker.ImagePicker;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Face gestures arrive through onTouch, which is attached only to the face view; the fifteen suit
 * thumbnails, the done button and the colour controls all share onClick, which tells them apart by
 * view identity.
 */
public class MainActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

    LinearLayout mllSticker;
    StickerView mStickerView;
    private LinearLayout mllSelectSuit;
    private AssetManager assetManager;
    private LinearLayout mllBottommenu;
    HorizontalScrollView mllSuitItem;
    private RelativeLayout mrlMainBackground;
    /**
     * Set to the instance in onCreate; a second MainActivity started by onFaceEdit replaces it, so
     * it names the most recently created editor, which dialogs, intents and finish calls use.
     */
    public static Activity activity;
    private LinearLayoutManager mLinearLayoutManager;
    private ShoveGestureDetector mShoveDetector;
    /**
     * Rebuilt on every touch event from scale, rotation and focus; the same object is handed to
     * GlobalData.matrix, so the stored reference follows every later reset.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Face zoom factor, kept between 0.1 and 10 by ScaleListener.
     */
    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    /**
     * Accumulated face rotation in degrees, lowered by each rotate delta and applied about the
     * face centre.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Screen point where the centre of the scaled face is placed; initViewAction starts it at half
     * the display width and a fifth of its height, and MoveListener shifts it.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Changed by shove gestures and clamped to the range 0 to 255.
     */
    private int mAlpha = 255;
    /**
     * Intrinsic size of the face drawable, read in setFaceVIew; onTouch halves the scaled size to
     * find the face centre.
     */
    private int mImageWidth;
    private int mImageHeight;
    private MoveGestureDetector mMoveDetector;
    /**
     * True until the first setFaceVIew, which centres the face once; later calls keep the user's
     * placement.
     */
    private boolean isInitFace = true;
    /**
     * Which action onRequestPermissionsResult resumes: "save", "camera", "gallery", "camera_bg" or
     * "gallery_bg".
     */
    private String pendingAction = "";
    /**
     * Request code for the three-permission requests; only results with this code resume
     * pendingAction, while checkPermission requests with code 0.
     */
    private int STORAGE_PERMISSION_CODE = 23;
    /**
     * Refilled by every checkAndRequestPermissions call with the permissions still missing, then
     * passed as an array to requestPermissions.
     */
    private List<String> listPermissionsNeeded = new ArrayList<>();
    /**
     * Static so it can be reached without an instance; it points at the sticker mode button of the
     * latest onCreate.
     */
    public static ImageView mimgSrickerselect;
    private String TAG = "MainActivity";
    String savedfilepath;

    public enum MODE_SELECTION {
        FACE, SUIT, STICKER, NONE
    }

    /**
     * Last mode passed to setModeSelection; static, so it is shared by every MainActivity
     * instance.
     */
    public static MODE_SELECTION modeSelection = MODE_SELECTION.NONE;
    private ImageView mimgViewFace;
    private ImageView mimgDone;
    private ImageView suitView;
    private GradientView mTop, mBottom;
    /**
     * An image decoded in getImageResized is accepted once both its width and height reach these
     * minimums in pixels.
     */
    private static final int DEFAULT_MIN_WIDTH_QUALITY = 400;
    private static final int DEFAULT_MIN_HEIGHT_QUALITY = 400;
    private static int minWidthQuality = DEFAULT_MIN_WIDTH_QUALITY;
    private static int minHeightQuality = DEFAULT_MIN_HEIGHT_QUALITY;
    private ImageView mimgClosemenu;
    ImageView iv_suit5, iv_suit6, iv_suit7, iv_suit8, iv_suit9;
    ImageView iv_suit10, iv_suit11, iv_suit12, iv_suit13, iv_suit14, iv_suit15;
    ImageView imageViewCurrent;
    /**
     * True from the end of a successful onResume until onStop or onDestroy.
     */
    boolean isInForeGround;
    private SuitListAdapter suitAdapter;
    private MyPagerAdapter myPagerAdapter;
    private ImageView mimEditFace;
    private ImageView mimgFace;
    private ImageView mimgSuit;
    private Dialog mdlgBackground;
    private LinearLayout mllBackground;
    private TextView mtxtAppTitle;
    private ImageView mimgFlipFace;
    /**
     * Size of the last bitmap decodeBitmap produced; stays 0 until a decode succeeds.
     */
    public static int bitmap_width = 0;
    public static int bitmap_height = 0;
    private Dialog mdlgFace;
    private ImageView mimgColorPicker;
    private View mvPopupColorpicker;
    private PopupWindow popupColor;
    private LinearLayout mllColor;
    ImageView iv_suit1, iv_suit2, iv_suit3, iv_suit4;
    private ImageView iv_ads;
    private AnimUtil animUtil;
    /**
     * Filled in initViewAction from getActionBarHeight and kept static for other code to read.
     */
    public static int actionBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are found in initView before initViewAction attaches listeners and
        // sets the focus point, and that focus point must exist before setFaceVIew centres the
        // face on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = this;
        loadInterstitalAds();
        AdsManager.initAd(this);

        // Emptying the shared cache makes the loadSuit(null) below always start LoadSuitAsync;
        // with a null mode the suit row is not opened when loading ends.
        GlobalData.suitListAsset.clear();
        setToolbar();
        initView();
        initViewAction();
        setFaceVIew();
        loadSuit(null);
    }

    /**
     * Starts an interstitial load through AdsManager; onRestart repeats the load each time the
     * screen comes back.
     */
    private void loadInterstitalAds() {
        AdsManager.load(this);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
    }

    //**********************Init view**************************//
    public void initView() {
        iv_suit1 = (ImageView) findViewById(R.id.iv_suit1);
        iv_suit2 = (ImageView) findViewById(R.id.iv_suit2);
        iv_suit3 = (ImageView) findViewById(R.id.iv_suit3);
        iv_suit4 = (ImageView) findViewById(R.id.iv_suit4);
        iv_suit5 = (ImageView) findViewById(R.id.iv_suit5);
        iv_suit6 = (ImageView) findViewById(R.id.iv_suit6);
        iv_suit7 = (ImageView) findViewById(R.id.iv_suit7);
        iv_suit8 = (ImageView) findViewById(R.id.iv_suit8);
        iv_suit9 = (ImageView) findViewById(R.id.iv_suit9);
        iv_suit10 = (ImageView) findViewById(R.id.iv_suit10);
        iv_suit11 = (ImageView) findViewById(R.id.iv_suit11);
        iv_suit12 = (ImageView) findViewById(R.id.iv_suit12);
        iv_suit13 = (ImageView) findViewById(R.id.iv_suit13);
        iv_suit14 = (ImageView) findViewById(R.id.iv_suit14);
        iv_suit15 = (ImageView) findViewById(R.id.iv_suit15);
        mStickerView = (StickerView) findViewById(R.id.sticker_view);
        mllSticker = (LinearLayout) findViewById(R.id.iv_sticker);
        mllBackground = (LinearLayout) findViewById(R.id.ll_background);
        mllBottommenu = (LinearLayout) findViewById(R.id.ll_bottom_menu);
        mllSuitItem = (HorizontalScrollView) findViewById(R.id.ll_suit_items);
        mllColor = (LinearLayout) findViewById(R.id.ll_color);
        mllSelectSuit = (LinearLayout) findViewById(R.id.ll_select_suit);
        mrlMainBackground = (RelativeLayout) findViewById(R.id.rl_main_background);
        mimgClosemenu = (ImageView) findViewById(R.id.iv_close_menu);
        suitView = (ImageView) findViewById(R.id.viewpager);
        mimEditFace = (ImageView) findViewById(R.id.iv_edit_face);
        mimgFace = (ImageView) findViewById(R.id.iv_face);
        mimgSuit = (ImageView) findViewById(R.id.iv_suit);
        mimgViewFace = (ImageView) findViewById(R.id.iv_view_face);
        mimgDone = (ImageView) findViewById(R.id.iv_done);
        mimgColorPicker = (ImageView) findViewById(R.id.iv_color_picker);
        iv_ads = (ImageView) findViewById(R.id.iv_ads);
        mtxtAppTitle = (TextView) findViewById(R.id.tv_app_title);
        mimgFlipFace = (ImageView) findViewById(R.id.iv_flip_face);
        mimgSrickerselect = (ImageView) findViewById(R.id.iv_stickerselect);

        assetManager = getAssets();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Stored once here in GlobalData for other screens; Display.getHeight and getWidth give
        // the display size in pixels.
        GlobalData.screenHeight = display.getHeight();
        GlobalData.screenWidth = display.getWidth();

        // Cleared on every creation; a finished save clears it again, and onResume reads it when a
        // background has just been selected.
        GlobalData.is_home_back = false;
        // The sticker button opens FontActivity; onResume adds a sticker from
        // GlobalData.FONT_TEXT_DRAWABLE when GlobalData.isFrom is 1 on return.
        mllSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FontActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        // All fifteen thumbnails route to onClick, which matches the clicked view by reference.
        iv_suit1.setOnClickListener(this);
        iv_suit2.setOnClickListener(this);
        iv_suit3.setOnClickListener(this);
        iv_suit4.setOnClickListener(this);
        iv_suit5.setOnClickListener(this);
        iv_suit6.setOnClickListener(this);
        iv_suit7.setOnClickListener(this);
        iv_suit8.setOnClickListener(this);
        iv_suit9.setOnClickListener(this);
        iv_suit10.setOnClickListener(this);
        iv_suit11.setOnClickListener(this);
        iv_suit12.setOnClickListener(this);
        iv_suit13.setOnClickListener(this);
        iv_suit14.setOnClickListener(this);
        iv_suit15.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every thumbnail branch keeps one rule: the tapped thumbnail gets bg_select_face, the
        // other fourteen turn transparent, and suitView's background becomes the matching suit
        // drawable. A new thumbnail therefore has to be cleared in every other branch too.
        if (v == iv_suit1) {
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit1.setBackgroundResource(R.drawable.bg_select_face);
            // suit_1 is set by resource id while the other branches fetch the drawable first; the
            // visible result is the same.
            suitView.setBackgroundResource(R.drawable.suit_1);
        } else if (v == iv_suit2) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_2));
        } else if (v == iv_suit3) {

            // Suits 3, 7, 11 and 14 are gated on an interstitial: when one is ready it is shown
            // and the selection waits until the ad is dismissed; otherwise the selection applies
            // at once.
            if (AdsManager.mInterstitial.isReady()) {
                AdsManager.mInterstitial.show();
                // The listener is installed on the shared interstitial right after show, replacing
                // any earlier one, so its callbacks act for this tap.
                AdsManager.mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        // A reload makes the delivered interstitial the shared one.
                        AdsManager.mInterstitial = interstitial;
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        // A failed load drops the shared interstitial.
                        AdsManager.mInterstitial = null;
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // Dismissal both drops the shared interstitial and applies the suit 3
                        // selection, so the suit changes only after the ad closes.
                        AdsManager.mInterstitial = null;
                        iv_suit1.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit2.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit4.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit5.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit6.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit7.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit8.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit9.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit10.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit11.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit12.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit13.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit14.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit15.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit3.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_3));
                    }
                });
            } else {
                // No ad ready: the same suit 3 selection is applied immediately.
                iv_suit1.setBackgroundColor(Color.TRANSPARENT);
                iv_suit2.setBackgroundColor(Color.TRANSPARENT);
                iv_suit4.setBackgroundColor(Color.TRANSPARENT);
                iv_suit5.setBackgroundColor(Color.TRANSPARENT);
                iv_suit6.setBackgroundColor(Color.TRANSPARENT);
                iv_suit7.setBackgroundColor(Color.TRANSPARENT);
                iv_suit8.setBackgroundColor(Color.TRANSPARENT);
                iv_suit9.setBackgroundColor(Color.TRANSPARENT);
                iv_suit10.setBackgroundColor(Color.TRANSPARENT);
                iv_suit11.setBackgroundColor(Color.TRANSPARENT);
                iv_suit12.setBackgroundColor(Color.TRANSPARENT);
                iv_suit13.setBackgroundColor(Color.TRANSPARENT);
                iv_suit14.setBackgroundColor(Color.TRANSPARENT);
                iv_suit15.setBackgroundColor(Color.TRANSPARENT);
                iv_suit3.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_3));
            }

        } else if (v == iv_suit4) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_4));
        } else if (v == iv_suit5) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_5));
        } else if (v == iv_suit6) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_6));
        } else if (v == iv_suit7) {

            // Same ad gate as suit 3, applied to suit 7.
            if (AdsManager.mInterstitial.isReady()) {
                AdsManager.mInterstitial.show();
                AdsManager.mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        AdsManager.mInterstitial = interstitial;
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        AdsManager.mInterstitial = null;
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // Suit 7 is selected only once the ad has been dismissed.
                        AdsManager.mInterstitial = null;
                        iv_suit1.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit3.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit2.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit4.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit6.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit5.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit8.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit9.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit10.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit11.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit12.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit13.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit14.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit15.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit7.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_7));
                    }
                });
            } else {
                // No ad ready: suit 7 is selected at once.
                iv_suit1.setBackgroundColor(Color.TRANSPARENT);
                iv_suit3.setBackgroundColor(Color.TRANSPARENT);
                iv_suit2.setBackgroundColor(Color.TRANSPARENT);
                iv_suit4.setBackgroundColor(Color.TRANSPARENT);
                iv_suit6.setBackgroundColor(Color.TRANSPARENT);
                iv_suit5.setBackgroundColor(Color.TRANSPARENT);
                iv_suit8.setBackgroundColor(Color.TRANSPARENT);
                iv_suit9.setBackgroundColor(Color.TRANSPARENT);
                iv_suit10.setBackgroundColor(Color.TRANSPARENT);
                iv_suit11.setBackgroundColor(Color.TRANSPARENT);
                iv_suit12.setBackgroundColor(Color.TRANSPARENT);
                iv_suit13.setBackgroundColor(Color.TRANSPARENT);
                iv_suit14.setBackgroundColor(Color.TRANSPARENT);
                iv_suit15.setBackgroundColor(Color.TRANSPARENT);
                iv_suit7.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_7));
            }
        } else if (v == iv_suit8) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_8));
        } else if (v == iv_suit9) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_9));
        } else if (v == iv_suit10) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_10));
        } else if (v == iv_suit11) {

            // Same ad gate as suit 3, applied to suit 11.
            if (AdsManager.mInterstitial.isReady()) {
                AdsManager.mInterstitial.show();
                AdsManager.mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        AdsManager.mInterstitial = interstitial;
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        AdsManager.mInterstitial = null;
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // Suit 11 is selected only once the ad has been dismissed.
                        AdsManager.mInterstitial = null;
                        iv_suit1.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit3.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit2.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit4.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit6.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit7.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit8.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit9.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit10.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit5.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit12.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit13.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit14.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit15.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit11.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_11));
                    }
                });
            } else {
                // No ad ready: suit 11 is selected at once.
                iv_suit1.setBackgroundColor(Color.TRANSPARENT);
                iv_suit3.setBackgroundColor(Color.TRANSPARENT);
                iv_suit2.setBackgroundColor(Color.TRANSPARENT);
                iv_suit4.setBackgroundColor(Color.TRANSPARENT);
                iv_suit6.setBackgroundColor(Color.TRANSPARENT);
                iv_suit7.setBackgroundColor(Color.TRANSPARENT);
                iv_suit8.setBackgroundColor(Color.TRANSPARENT);
                iv_suit9.setBackgroundColor(Color.TRANSPARENT);
                iv_suit10.setBackgroundColor(Color.TRANSPARENT);
                iv_suit5.setBackgroundColor(Color.TRANSPARENT);
                iv_suit12.setBackgroundColor(Color.TRANSPARENT);
                iv_suit13.setBackgroundColor(Color.TRANSPARENT);
                iv_suit14.setBackgroundColor(Color.TRANSPARENT);
                iv_suit15.setBackgroundColor(Color.TRANSPARENT);
                iv_suit11.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_11));
            }

        } else if (v == iv_suit12) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_12));
        } else if (v == iv_suit13) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_13));
        } else if (v == iv_suit14) {

            // Same ad gate as suit 3, applied to suit 14.
            if (AdsManager.mInterstitial.isReady()){
                AdsManager.mInterstitial.show();
                AdsManager.mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        AdsManager.mInterstitial = interstitial;
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        AdsManager.mInterstitial = null;
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // Suit 14 is selected only once the ad has been dismissed.
                        AdsManager.mInterstitial = null;
                        iv_suit1.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit3.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit2.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit4.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit6.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit7.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit8.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit9.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit10.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit11.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit12.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit13.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit5.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit15.setBackgroundColor(Color.TRANSPARENT);
                        iv_suit14.setBackgroundResource(R.drawable.bg_select_face);
                        suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_14));
                    }
                });
            } else {
                // No ad ready: suit 14 is selected at once.
                iv_suit1.setBackgroundColor(Color.TRANSPARENT);
                iv_suit3.setBackgroundColor(Color.TRANSPARENT);
                iv_suit2.setBackgroundColor(Color.TRANSPARENT);
                iv_suit4.setBackgroundColor(Color.TRANSPARENT);
                iv_suit6.setBackgroundColor(Color.TRANSPARENT);
                iv_suit7.setBackgroundColor(Color.TRANSPARENT);
                iv_suit8.setBackgroundColor(Color.TRANSPARENT);
                iv_suit9.setBackgroundColor(Color.TRANSPARENT);
                iv_suit10.setBackgroundColor(Color.TRANSPARENT);
                iv_suit11.setBackgroundColor(Color.TRANSPARENT);
                iv_suit12.setBackgroundColor(Color.TRANSPARENT);
                iv_suit13.setBackgroundColor(Color.TRANSPARENT);
                iv_suit5.setBackgroundColor(Color.TRANSPARENT);
                iv_suit15.setBackgroundColor(Color.TRANSPARENT);
                iv_suit14.setBackgroundResource(R.drawable.bg_select_face);
                suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_14));
            }


        } else if (v == iv_suit15) {
            iv_suit1.setBackgroundColor(Color.TRANSPARENT);
            iv_suit3.setBackgroundColor(Color.TRANSPARENT);
            iv_suit2.setBackgroundColor(Color.TRANSPARENT);
            iv_suit4.setBackgroundColor(Color.TRANSPARENT);
            iv_suit6.setBackgroundColor(Color.TRANSPARENT);
            iv_suit7.setBackgroundColor(Color.TRANSPARENT);
            iv_suit8.setBackgroundColor(Color.TRANSPARENT);
            iv_suit9.setBackgroundColor(Color.TRANSPARENT);
            iv_suit10.setBackgroundColor(Color.TRANSPARENT);
            iv_suit11.setBackgroundColor(Color.TRANSPARENT);
            iv_suit12.setBackgroundColor(Color.TRANSPARENT);
            iv_suit13.setBackgroundColor(Color.TRANSPARENT);
            iv_suit14.setBackgroundColor(Color.TRANSPARENT);
            iv_suit5.setBackgroundColor(Color.TRANSPARENT);
            iv_suit15.setBackgroundResource(R.drawable.bg_select_face);
            suitView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.suit_15));
        } else if (mimgDone == v) {

            // Saving needs write storage, read storage and camera together; with all three granted
            // it starts at once.
            if (checkAndRequestPermissions()) {
                pendingAction = "save";
                saveImage();
            } else {
                // Records which action to resume once the permission result arrives.
                pendingAction = "save";
                // The request uses STORAGE_PERMISSION_CODE so that onRequestPermissionsResult
                // resumes the save.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        STORAGE_PERMISSION_CODE);
            }

        } else if (mimgColorPicker == v || mllColor == v) {
            // Both the picker icon and its row open the colour popup.
            setModeAction(MODE_ACTION.COLORS);
        }
    }

    //**********************Init view action**************************//
    private void initViewAction() {
        // Any failure here is printed and the rest of the setup is skipped, leaving the later
        // listeners and detectors unset.
        try {
            animUtil = new AnimUtil(this);
            mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            // If the bar has no height yet, getActionBarHeight falls back to the theme's
            // actionBarSize.
            actionBarHeight = getActionBarHeight();

            mimgDone.setOnClickListener(this);
            mllColor.setOnClickListener(this);
            mimgColorPicker.setOnClickListener(this);

            GlobalData.ChangeAppID = true;

            // The four detectors only update fields through their listeners; onTouch rebuilds the
            // matrix from those fields afterwards.
            mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
            mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
            mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
            mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());

            // Only the face view receives gestures; onSelectSuit disables it, and a disabled view
            // does not pass events to its touch listener.
            mimgViewFace.setOnTouchListener(this);

            // Set default image matrix
            if (GlobalData.matrix == null) {
                // A matrix stored in GlobalData.matrix by an earlier touch takes priority, so the
                // face reappears where the user left it.
                mimgViewFace.setImageMatrix(mMatrix);
            } else {
                mimgViewFace.setImageMatrix(GlobalData.matrix);
            }
            Display display = getWindowManager().getDefaultDisplay();
            // Start point for the face centre: half the width and a fifth of the height, e.g. 540
            // and 384 on a 1080 by 1920 display.
            mFocusX = display.getWidth() / 2f;
            mFocusY = display.getHeight() / 5f;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the laid-out bar height when it is non-zero; otherwise resolves the theme's
     * actionBarSize and converts it to pixels, e.g. 56dp at density 3 gives 168. Returns 0 when
     * neither source yields a value.
     */
    private int getActionBarHeight() {
        int actionBarHeight = getSupportActionBar().getHeight();
        if (actionBarHeight != 0)
            return actionBarHeight;
        final TypedValue typedValue = new TypedValue();
        // Theme attribute lookup is limited to HONEYCOMB and later; older versions return 0 here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Every event reaches all four detectors in turn, so one two-finger gesture can scale,
        // rotate and move the face at the same time.
        Log.e("TAG", "onTouch:==>");
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(event);
        // Let the RotateGestureDetector inspect all events.
        mRotateDetector.onTouchEvent(event);
        // Let the MoveGestureDetector inspect all events.
        mMoveDetector.onTouchEvent(event);
        // Let the ShoveGestureDetector inspect all events.
        mShoveDetector.onTouchEvent(event);

        // Half the scaled image size gives the face centre. For a 200 by 300 drawable at scale
        // 1.5, px is 150 and py is 225: the image is scaled, rotated about that centre, then
        // shifted by (mFocusX - 150, mFocusY - 225) so the centre lands on the focus point.
        float px = mImageWidth * mScaleFactor / 2f;
        float py = mImageHeight * mScaleFactor / 2f;
        // Reset all mMatrix values
        mMatrix.reset();
        // Scale matrix
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotate matrix
        mMatrix.postRotate(mRotationDegrees, px, py);
        // Translate matrix
        mMatrix.postTranslate(mFocusX - px, mFocusY - py);

        // Stored so a later initViewAction, here or in another instance, restores the placement.
        GlobalData.matrix = mMatrix;
        mimgViewFace.setImageMatrix(mMatrix);
        // Returning true consumes the event, so the view keeps delivering the rest of the gesture
        // to this listener.
        return true;
    }

    /**
     * Shows the face and mode controls and loads GlobalData.finalBitmap into the face view. On the
     * first call it places the face centre on the focus point and clicks the face button; on later
     * calls it re-enables the face view and shows the edit and flip buttons. Called from onCreate
     * and on every switch to FACE mode.
     */
    private void setFaceVIew() {

        try {

            mimgFace.setVisibility(View.VISIBLE);
            mimgSuit.setVisibility(View.VISIBLE);
            mimgSrickerselect.setVisibility(View.VISIBLE);
            mimgViewFace.setVisibility(View.VISIBLE);
            mimgDone.setAlpha(1f);
            mimgDone.setEnabled(true);

            // The intrinsic size read next drives the centre calculation here and in onTouch.
            mimgViewFace.setImageBitmap(GlobalData.finalBitmap);

            Drawable drawable = mimgViewFace.getDrawable();
            mImageHeight = drawable.getIntrinsicHeight();
            mImageWidth = drawable.getIntrinsicWidth();

            // Only the first call centres the face, so returning to face mode never undoes the
            // user's placement.
            if (isInitFace) {

                isInitFace = false;

                // At this point mMatrix is still the identity, so these two steps apply the scale
                // and centring offset once, without rotation.
                float px = mImageWidth * mScaleFactor / 2f;
                float py = mImageHeight * mScaleFactor / 2f;
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postTranslate(mFocusX - px, mFocusY - py);
                // The view keeps a copy of a matrix: hand it the centred one, unless
                // initViewAction restored a saved one.
                if (GlobalData.matrix == null) {
                    mimgViewFace.setImageMatrix(mMatrix);
                }
                // Acts as a tap on the face button, running whatever click handling that view has.
                mimgFace.performClick();
            } else {

                mimgViewFace.setEnabled(true);
                mimEditFace.setVisibility(View.VISIBLE);
                mimgFlipFace.setVisibility(View.VISIBLE);
            }

            // Face button highlighted, suit and sticker buttons back to the primary colour.
            mimgFace.setBackgroundResource(R.drawable.bg_select_face);
            mimgSuit.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mimgSrickerselect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private enum MODE_ACTION {
        FRAMES, BACKGROUND, MY_PHOTO, MORE_FRAMES, NONE, BGIMAGES, CAMERA, COLORS
    }

    /**
     * Dispatches a menu action; every branch except NONE and MORE_FRAMES clears
     * GlobalData.FONT_TEXT_DRAWABLE. An exception anywhere is printed and the action is abandoned.
     */
    private void setModeAction(MODE_ACTION mode) {
        try {
            if (mode == MODE_ACTION.FRAMES) {

                loadSuit(mode);
                GlobalData.FONT_TEXT_DRAWABLE = null;
            } else if (mode == MODE_ACTION.BACKGROUND) {

                GlobalData.FONT_TEXT_DRAWABLE = null;

                // Panels are animated out only while visible, so repeated taps do not replay the
                // slide.
                if (mllSuitItem.getVisibility() == View.VISIBLE) {
                    mllSuitItem.setVisibility(View.GONE);
                    animUtil.loadSlideDownAnimation(mllSuitItem);
                }

                if (mllBottommenu.getVisibility() == View.VISIBLE) {
                    mllBottommenu.setVisibility(View.GONE);
                    animUtil.loadSlideDownAnimation(mllBottommenu);
                }

                mllBackground.setVisibility(View.VISIBLE);
                mimgClosemenu.setVisibility(View.VISIBLE);
                animUtil.loadSlideUpAnimation(mllBackground);
                animUtil.loadSlideUpAnimation(mimgClosemenu);

            } else if (mode == MODE_ACTION.MY_PHOTO) {

                GlobalData.FONT_TEXT_DRAWABLE = null;

                // When neither storage permission is granted, checkPermission requests both and
                // returns false, so the photo list opens only on a later tap.
                if (checkPermission()) {
                    Intent intent = new Intent(activity, MyPhotosActivity.class);
                    overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                    startActivity(intent);
                }

            } else if (mode == MODE_ACTION.MORE_FRAMES) {

            } else if (mode == MODE_ACTION.NONE) {

                // NONE restores the default drawable and records the mode, so setPhotoBackground
                // reproduces the same state on resume.
                mrlMainBackground.setBackgroundResource(R.drawable.bg_light_photo);
                GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
            } else if (mode == MODE_ACTION.BGIMAGES) {
                GlobalData.FONT_TEXT_DRAWABLE = null;

                Intent i = new Intent(MainActivity.this, BGImagesActivity.class);
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                startActivity(i);

            } else if (mode == MODE_ACTION.CAMERA) {
                GlobalData.FONT_TEXT_DRAWABLE = null;

                // Marks the next picker result as a background photo rather than a face, and as a
                // local file rather than a social one when it is reloaded later.
                GlobalData.is_camera_backgroud = true;
                GlobalData.is_social = false;

                showCameraAndGallaryDialog();
            } else if (mode == MODE_ACTION.COLORS) {

                GlobalData.FONT_TEXT_DRAWABLE = null;

                showColorDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only when checkPermission passes. The camera and gallery choices each recheck all
     * three permissions; when any is missing they record their pendingAction and request, leaving
     * the dialog open for onRequestPermissionsResult to dismiss.
     */
    private void showCameraAndGallaryDialog() {
        if (checkPermission()) {
            mdlgBackground = new Dialog(MainActivity.this);
            mdlgBackground.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgBackground.setContentView(R.layout.dlg_camera_gallery);
            mdlgBackground.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mdlgBackground.setCancelable(true);
            mdlgBackground.setCanceledOnTouchOutside(true);
            mdlgBackground.show();

            TextView txtTitle = mdlgBackground.findViewById(R.id.tv_title);
            txtTitle.setText("Background photo from?");

            mdlgBackground.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkAndRequestPermissions()) {
                        mdlgBackground.cancel();
                        pendingAction = "camera_bg";
                        // Set again right before picking, since onActivityResult uses it to route
                        // the picked image to the background.
                        GlobalData.is_camera_backgroud = true;
                        showCamera();
                    } else {
                        pendingAction = "camera_bg";
                        ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                STORAGE_PERMISSION_CODE);
                    }
                }
            });

            mdlgBackground.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkAndRequestPermissions()) {
                        mdlgBackground.cancel();
                        pendingAction = "gallery_bg";
                        Intent intent = new Intent(activity, AlbumsActivity.class);
                        // Tells AlbumsActivity which screen sent it; the face gallery route sends
                        // no such extra.
                        intent.putExtra("activities", "MainActivity");
                        startActivity(intent);
                    } else {
                        pendingAction = "gallery_bg";
                        ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                STORAGE_PERMISSION_CODE);
                    }
                }
            });

        }
    }

    /**
     * Builds a new popup with two gradient views on each call and shows it above the picker icon;
     * choosing a colour on either gradient paints the main background and records it in
     * GlobalData.
     */
    private void showColorDialog() {
        try {
            popupColor = new PopupWindow(this);
            mvPopupColorpicker = getLayoutInflater().inflate(R.layout.popup_color_picker, null, false);
            popupColor.setContentView(mvPopupColorpicker);
            // Set content width and height
            popupColor.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupColor.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Closes the popup window when touch outside of it - when looses focus
            popupColor.setFocusable(true);

            popupColor.setAnimationStyle(R.style.PopupWindowAnimation);
            // Set the background of popup
            popupColor.setBackgroundDrawable(new BitmapDrawable());


            // A popup built a few lines above has not been shown yet, so the else branch is the
            // one that runs.
            if (popupColor.isShowing()) {
                popupColor.dismiss();
            } else {

                int screenHeight = mrlMainBackground.getMeasuredHeight();
                final float scale = getResources().getDisplayMetrics().density;

                // Centres the popup horizontally over the icon by shifting it half the width
                // difference.
                int offsetX = (mvPopupColorpicker.getWidth() - mimgColorPicker.getWidth()) / 2;//pixel

                // Default vertical offset; the density branches below only change the divisor. For
                // a picker icon 120 px tall on XHDPI, (int)(120 / 1.8) = 66 is added to the popup
                // content height.
                int offsetY = mvPopupColorpicker.getHeight()
                        + ((int) (mimgColorPicker.getHeight() / 1.7));

                try {
                    if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
                        offsetY = mvPopupColorpicker.getHeight()
                                + ((int) (mimgColorPicker.getHeight() / 1.6));
                    } else if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
                        offsetY = mvPopupColorpicker.getHeight()
                                + ((int) (mimgColorPicker.getHeight() / 1.8));
                    } else if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
                        offsetY = mvPopupColorpicker.getHeight()
                                + ((int) (mimgColorPicker.getHeight() / 1.9));
                    } else if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
                        offsetY = mvPopupColorpicker.getHeight()
                                + ((int) (mimgColorPicker.getHeight() / 1.87));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the density lookup throws, the popup is not shown and no colour listeners
                    // are attached.
                    return;
                }

                // The sum is multiplied by ten and passed negated, moving the popup upward from
                // the icon's bottom edge.
                offsetY = offsetY * 10;

                try {
                    popupColor.showAsDropDown(mimgColorPicker, offsetX, -offsetY);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            // Update the background whenever a color is picked on either gradient
            try {
                // The bottom gradient is linked to the top one as its brightness control; both
                // report colours through identical handling.
                mTop = (GradientView) mvPopupColorpicker.findViewById(R.id.top);
                mBottom = (GradientView) mvPopupColorpicker.findViewById(R.id.bottom);
                mTop.setBrightnessGradientView(mBottom);
                mTop.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(GradientView view, int color) {

                        // Recording COLOR in modeBackground lets setPhotoBackground repaint this
                        // colour on the next resume.
                        mrlMainBackground.setBackgroundColor(color);
                        GlobalData.selectedColor = color;
                        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.COLOR;
                    }
                });
                mBottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(GradientView view, int color) {

                        mrlMainBackground.setBackgroundColor(color);
                        GlobalData.selectedColor = color;
                        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.COLOR;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the image picker; the chosen image arrives in onActivityResult, where
     * GlobalData.is_camera_backgroud decides between background and face.
     */
    private void showCamera() {
        try {
            ImagePicker.pickImage(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the stored background on every ordinary resume according to
     * GlobalData.modeBackground. An image or camera background also needs its prefs key, otherwise
     * nothing loads and the current background stays. Ends by clearing GlobalData.is_bg_selected,
     * which onResume has already read.
     */
    private void setPhotoBackground() {
        try {
            if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.BGIMAGE && SharedPrefs.contain(this, "background_image")) {

                // The stored value is a drawable resource id; the OFFLINE policy keeps Picasso off
                // the network.
                Picasso.with(this).load(SharedPrefs.getInt(activity, "background_image")).networkPolicy(NetworkPolicy.OFFLINE).into(target);
            } else if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.CAMETA && SharedPrefs.contain(this, "camera_file")) {
                setBackgroundFromGallery();
            } else if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.COLOR) {
                mrlMainBackground.setBackgroundColor(GlobalData.selectedColor);
            } else if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.NONE) {
                // Simulates a tap on the no-background control and forgets the previous background
                // bitmap.
                findViewById(R.id.iv_nobackground).performClick();
                bgBitmap = null;
            }
            // Cleared even when no branch matched, so a background selection is acted on by only
            // one resume.
            GlobalData.is_bg_selected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the saved camera_file into the background through target: as a URI string when
     * GlobalData.is_social is set, otherwise as a local file path. Without a connection the
     * OFFLINE policy keeps Picasso off the network; NO_CACHE skips the memory cache so a file
     * rewritten at the same path is read again.
     */
    private void setBackgroundFromGallery() {
        if (GlobalData.is_social) {

            if (NetworkManager.hasInternetConnected(this)) {
                Picasso.with(this).load(SharedPrefs.getString(this, "camera_file")).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
            } else {
                Picasso.with(this).load(SharedPrefs.getString(this, "camera_file")).networkPolicy(NetworkPolicy.OFFLINE).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
            }
        } else {
            if (NetworkManager.hasInternetConnected(this)) {
                Picasso.with(this).load(new File(SharedPrefs.getString(this, "camera_file"))).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
            } else {
                Picasso.with(this).load(new File(SharedPrefs.getString(this, "camera_file"))).networkPolicy(NetworkPolicy.OFFLINE).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
            }
        }
    }

    /**
     * Non-null from the moment a save starts until viewSaveImage hands off or its writes fail.
     * onPause, onStop and onResume all test it.
     */
    AsyncTask saveTask;
    /**
     * Bitmap currently shown as the background through target; cleared when the background mode
     * becomes NONE.
     */
    Bitmap bgBitmap;

    /**
     * Kept in a field because Picasso holds only a weak reference to a Target, and a collected
     * target would never receive its bitmap.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            // Wrapping with the activity's resources lets the drawable follow the screen density.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            mrlMainBackground.setBackgroundDrawable(bitmapDrawable);

            bgBitmap = bitmap;
        }

        // A failed load leaves the current background and bgBitmap unchanged.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
    }

    @Override
    protected void onStop() {
        // Leaving the screen mid-save cancels the task with interruption and closes its dialog;
        // saveTask stays set, so onResume later sends the user to the viewer.
        super.onStop();
        isInForeGround = false;
        if (saveTask != null) {
            saveTask.cancel(true);

            // The dialog is dismissed only while the activity is not finishing.
            if (!activity.isFinishing()) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Same cancellation as onStop; pausing alone is enough to cancel a running save.
        if (saveTask != null) {
            saveTask.cancel(true);

            if (!activity.isFinishing()) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        }
    }

    /**
     * Decodes every image under the suits asset folder into GlobalData.suitListAsset off the main
     * thread, in numeric order, with a progress dialog shown meanwhile. The mode passed in decides
     * whether the suit row opens when loading ends.
     */
    private class LoadSuitAsync extends AsyncTask<Void, Void, Void> {

        MODE_ACTION mode;

        public LoadSuitAsync(MODE_ACTION mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgressDialog(activity, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Listing and sorting happen before any decoding; an exception in either is
                // printed and leaves the list unchanged.
                String[] suitsName = assetManager.list("suits");

                sortArray(suitsName, "suit_");

                for (int i = 0; i < suitsName.length; i++) {
                    // try-with-resources closes each asset stream even if decoding throws; a
                    // failure on one asset ends the loop, keeping the suits already added.
                    try (InputStream in = assetManager.open("suits/" + suitsName[i])) {
                        Drawable suit = Drawable.createFromStream(in, null);
                        GlobalData.suitListAsset.add(suit);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Adapters are rebuilt from the filled list on the main thread before the dialog
            // closes.
            setAdapter();

            if (mode == MODE_ACTION.FRAMES) {
                showSuitRow();
            }
            hideProgressDialog();
        }
    }

    /**
     * Sorts asset names in place by the integer between frontStr and the first dot, so suit_2.png
     * comes before suit_10.png, which plain string order would reverse. For suit_12.png, splitting
     * on suit_ gives 12.png and splitting on the dot gives 12. A name without the prefix or a
     * number throws, which LoadSuitAsync catches before any suit is decoded.
     */
    private void sortArray(String[] strings, final String frontStr) {

        Arrays.sort(strings, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                Integer file1 = Integer.parseInt(o1.split(frontStr)[1].split("\\.")[0]);
                Integer file2 = Integer.parseInt(o2.split(frontStr)[1].split("\\.")[0]);
                return file1.compareTo(file2);
            }
        });
    }

    /**
     * Builds the suit list adapter over the shared drawable list and a pager adapter; exceptions
     * are printed and leave the previous adapters in place.
     */
    private void setAdapter() {
        try {
            suitAdapter = new SuitListAdapter(activity, GlobalData.suitListAsset);
            suitAdapter.setOnItemClickListener(new SuitListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Positions 0 through 4 are recorded in GlobalData.pager_position; later items
                    // leave it unchanged.
                    if (position <= 4) {
                        GlobalData.pager_position = position;
                    }
                }
            });

            myPagerAdapter = new MyPagerAdapter(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the zoom by each step's ratio: at 8, a ratio of 1.5 gives 12, which the
            // clamp below brings back to 10.
            mScaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so the stored angle moves opposite to the detector's sign;
            // onTouch applies it about the face centre.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Finger movement shifts the face centre point by the same number of pixels.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            return true;
        }
    }


    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            // Clamped to 0 to 255: 250 plus a 20-pixel shove gives 270, stored as 255.
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255) {
                mAlpha = 255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }
            return true;
        }
    }

    /**
     * Records the mode and reconfigures the controls for it. FACE locks the sticker layer and
     * reruns setFaceVIew; STICKER unlocks and shows the sticker layer and highlights its button;
     * SUIT only records the mode; NONE hides the face controls, dims and disables the done button
     * and returns to the bottom menu.
     */
    private void setModeSelection(MODE_SELECTION mode) {
        try {
            MainActivity.modeSelection = mode;
            if (MODE_SELECTION.FACE == mode) {

                mStickerView.setLocked(true);
                setFaceVIew();
                if (SharedPrefs.contain(this, "show_s3")) {

                }

            } else if (MODE_SELECTION.SUIT == mode) {

            } else if (MODE_SELECTION.STICKER == mode) {

                mStickerView.setLocked(false);
                mStickerView.setVisibility(View.VISIBLE);
                mimgSrickerselect.setBackgroundResource(R.drawable.bg_select_face);
                mimgSuit.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mimgFace.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            } else if (MODE_SELECTION.NONE == mode) {

                mimEditFace.setVisibility(View.GONE);
                mimgFlipFace.setVisibility(View.GONE);
                mimgFace.setVisibility(View.GONE);
                mimgSuit.setVisibility(View.GONE);
                mimgViewFace.setVisibility(View.GONE);

                // With the done button disabled at half alpha, saving cannot start in this mode;
                // setFaceVIew restores both.
                mimgDone.setAlpha(0.5f);
                mimgDone.setEnabled(false);

                mllBottommenu.setVisibility(View.VISIBLE);
                mllSuitItem.setVisibility(View.GONE);
                mllBackground.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //*******************Click****************//

    public void onClickFrames(View v) {
        setModeAction(MODE_ACTION.FRAMES);
    }

    public void onClickMoreFrames(View v) {
        setModeAction(MODE_ACTION.MORE_FRAMES);
    }

    public void onClickMyPhotos(View v) {
        setModeAction(MODE_ACTION.MY_PHOTO);
    }

    public void onChangeBackground(View v) {
        setModeAction(MODE_ACTION.BACKGROUND);
    }

    /**
     * Closes whichever panel is open, the suit row or the background panel, and slides the bottom
     * menu back in.
     */
    public void onCloseMenu(View v) {

        animUtil.loadSlideDownAnimation(mimgClosemenu);
        mimgClosemenu.setVisibility(View.GONE);

        if (mllSuitItem.getVisibility() == View.VISIBLE) {
            mllSuitItem.setVisibility(View.GONE);
            animUtil.loadSlideDownAnimation(mllSuitItem);
        }

        if (mllBackground.getVisibility() == View.VISIBLE) {
            mllBackground.setVisibility(View.GONE);
            animUtil.loadSlideDownAnimation(mllBackground);
        }

        mllBottommenu.setVisibility(View.VISIBLE);
        animUtil.loadSlideUpAnimation(mllBottommenu);
    }

    /**
     * Mirrors the face by turning its parent view about the Y axis: -180 goes back to 0 and any
     * other angle goes to -180. Only the view's rotation changes, not mMatrix, so the flip is not
     * stored in GlobalData.matrix.
     */
    public void onClickFaceFlip(View v) {

        try {
            View pv = ((View) mimgViewFace.getParent());


            float rotation = pv.getRotationY() == -180 ? 0 : -180;
            pv.setRotationY(rotation);
            pv.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onFaceEdit(View v) {
        // Starts another MainActivity on top of this one; its onCreate makes it the static
        // activity.
        startActivity(new Intent(activity, MainActivity.class));
    }

    public void onSelectFace(View v) {
        mStickerView.setLocked(true);
        setModeSelection(MODE_SELECTION.FACE);
    }

    public void onSelectSticker(View v) {
        setModeSelection(MODE_SELECTION.STICKER);
    }

    /**
     * Switches the controls to suit picking: edit and flip hidden, face view disabled so its touch
     * listener stops receiving events, suit button highlighted, then the suit row opened through
     * FRAMES. modeSelection is left unchanged.
     */
    public void onSelectSuit(View v) {

        mimEditFace.setVisibility(View.GONE);
        mimgFlipFace.setVisibility(View.GONE);
        mimgViewFace.setEnabled(false);
        mimgSuit.setBackgroundResource(R.drawable.bg_select_face);
        mimgFace.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mimgSrickerselect.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Acts as a tap on the ll_select_suit row, running whatever click handling that view has.
        mllSelectSuit.performClick();

        mStickerView.setLocked(true);
        setModeAction(MODE_ACTION.FRAMES);
    }

    /**
     * Face counterpart of showCameraAndGallaryDialog, using pendingAction "camera" or "gallery";
     * the camera route clears is_camera_backgroud first, so the picked photo goes to cropping.
     */
    public void onClickSelectFace(View v) {

        if (this.checkPermission()) {
            mdlgFace = new Dialog(MainActivity.this);
            mdlgFace.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgFace.setContentView(R.layout.dlg_camera_gallery);
            mdlgFace.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mdlgFace.setCancelable(true);
            mdlgFace.setCanceledOnTouchOutside(true);
            mdlgFace.show();

            mdlgFace.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkAndRequestPermissions()) {
                        mdlgFace.cancel();
                        pendingAction = "camera";
                        changeFaceCamera();
                    } else {
                        pendingAction = "camera";
                        ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                STORAGE_PERMISSION_CODE);
                    }
                }
            });

            mdlgFace.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkAndRequestPermissions()) {
                        mdlgFace.cancel();
                        pendingAction = "gallery";
                        changeFaceGallery();
                    } else {
                        pendingAction = "gallery";
                        ActivityCompat.requestPermissions(MainActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                STORAGE_PERMISSION_CODE);
                    }
                }
            });
        }
    }


    public void onClickBGImage(View v) {
        setModeAction(MODE_ACTION.BGIMAGES);
    }

    public void onClickNone(View v) {
        setModeAction(MODE_ACTION.NONE);
    }

    public void onClickBGColor() {
        setModeAction(MODE_ACTION.COLORS);
    }

    public void onClickBGCamera(View v) {
        setModeAction(MODE_ACTION.CAMERA);
    }


    /**
     * Progress dialog of the current save; created in the task's onPreExecute and dismissed in
     * onPostExecute, onPause or onStop.
     */
    Dialog saveDialog;

    /**
     * Runs only while the face button is visible, which rules out NONE mode. Hides every control
     * so the snapshot holds just the composition, captures the main layout's drawing cache into
     * GlobalData.bitmapPhoto, then starts the background save.
     */
    private void saveImage() {
        if (mimgFace.getVisibility() == View.VISIBLE) {

            mStickerView.setControlItemsHidden();
            mimgFace.setVisibility(View.GONE);
            mimgSuit.setVisibility(View.GONE);
            mimgSrickerselect.setVisibility(View.GONE);
            mimEditFace.setVisibility(View.GONE);
            mimgFlipFace.setVisibility(View.GONE);
            mimgClosemenu.setVisibility(View.GONE);
            mllSuitItem.setVisibility(View.GONE);
            mllBackground.setVisibility(View.GONE);
            mllBottommenu.setVisibility(View.VISIBLE);

            if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.NONE) {

                // With no background chosen, the snapshot gets white instead of the light
                // placeholder, which is put back right after the capture.
                mrlMainBackground.setBackgroundColor(Color.WHITE);
            }

            // Rendering happens here on the main thread; the background task only encodes the
            // captured bitmap.
            mrlMainBackground.setDrawingCacheEnabled(true);
            mrlMainBackground.buildDrawingCache();
            GlobalData.bitmapPhoto = mrlMainBackground.getDrawingCache();
            mStickerView.setControlItemsHidden();


            if (GlobalData.modeBackground == GlobalData.MODE_BACKGROUND.NONE) {
                mrlMainBackground.setBackgroundResource(R.drawable.bg_light_photo);
            }

            GlobalData.FONT_TEXT_DRAWABLE = null;

            // Keeping the task reference lets onPause, onStop and onResume find and handle it.
            saveTask = new saveImage().execute();

        }
    }

    /**
     * Writes the captured bitmap as a JPEG at quality 100 to two places: the shared gallery
     * (through MediaStore from Android 10, as a scanned external file before that) and a copy
     * under the app data directory. saved becomes true only after both writes succeed.
     */
    public class saveImage extends AsyncTask<Void, Void, Void> {

        Context context;
        Bitmap finalBmp;
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            saveDialog = GlobalData.showProgress(MainActivity.this, "Saving...");
            saveDialog.show();
            // Read on the main thread before the work starts, so later changes to
            // GlobalData.bitmapPhoto do not reach this save.
            finalBmp = GlobalData.bitmapPhoto;
            context = MainActivity.this;

        }

        @Override
        protected Void doInBackground(Void... params) {
            File dir = new File(GlobalData.IMAGE_PATH);
            if (!dir.exists())
                dir.mkdirs();

            File root = Environment.getExternalStorageDirectory();
            // The private copy goes under the app data directory and the public one under the
            // external storage root, both in the GlobalData.IMAGE_PATH subfolder.
            File myDir = new File(ContextCompat.getDataDir(context) + "/" + GlobalData.IMAGE_PATH);
            File extMyDir = new File(root.getAbsolutePath() + "/" + GlobalData.IMAGE_PATH);

            myDir.mkdirs();
            extMyDir.mkdirs();

            // Named to the second as year, month, day, underscore, hour, minute, second, then
            // .jpeg; two saves within one second share a name.
            String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";

            File internalFile = new File(myDir, fileName);
            File externalFile = new File(extMyDir, fileName);

            Log.e("TAG", "saveImage: " + ContextCompat.getDataDir(context));
            Log.d("cache uri=", myDir + "/" + GlobalData.IMAGE_PATH + "/" + fileName);

            try {
                // From Android 10 the picture goes through MediaStore into DCIM and IMAGE_PATH;
                // insert returns the URI the JPEG is written to.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    // The timestamp is formatted again here, so this name can differ from
                    // fileName if the clock passes a second boundary in between.
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + GlobalData.IMAGE_PATH + "/");
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                        finalBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    }
                } else {
                    // Before Android 10 the file is written directly and a media scan broadcast
                    // makes it visible to gallery apps.
                    try (OutputStream fos = new FileOutputStream(externalFile)) {
                        finalBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    }
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(externalFile);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }

                // The internal copy is written in both cases; any exception in this try skips past
                // saved = true.
                try (OutputStream fos = new FileOutputStream(internalFile)) {
                    finalBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
                saved = true;
                // The internal copy is also announced to the media scanner.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(internalFile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is still showing only if onPause and onStop have not dismissed it. Only
            // then does the save count as finished, with the toast, viewer and ad. A save whose
            // writes failed gets none of them, and is dropped so no later resume opens the viewer.
            if (saveDialog.isShowing()) {
                saveDialog.dismiss();

                if (!saved) {
                    saveTask = null;
                } else if (!saveTask.isCancelled()) {
                    GlobalData.is_home_back = false;
                    Toast.makeText(MainActivity.this, getString(R.string.save_image), Toast.LENGTH_LONG).show();
                    viewSaveImage();

                    // The ad shows after the viewer has been started, and only when one is ready.
                    if (AdsManager.mInterstitial.isReady()) {
                        AdsManager.mInterstitial.show();
                    }
                }
            }

        }
    }

    /**
     * Hands a finished save to FullScreenImageActivity. saveTask is cleared first, so no later
     * onResume opens the viewer again; GlobalData.Fragment is set to MyPhotosFragment and the
     * avairy extra is sent empty.
     */
    private void viewSaveImage() {
        saveTask = null;
        GlobalData.Fragment = "MyPhotosFragment";
        Intent i = new Intent(MainActivity.this, FullScreenImageActivity.class);
        i.putExtra("avairy", "");
        startActivity(i);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ImagePicker returns the picked image URI, or null for other requests and cancelled
        // picks; its path is used as a file path, and nothing happens when no such file exists.
        Uri imageUri = ImagePicker.getImageFromResult(activity, requestCode, resultCode, data);
        if (imageUri != null) {
            File selectedFile = new File(imageUri.getPath());
            if (selectedFile.exists()) {

                // The same picker serves two flows: background photos are resized and saved, and
                // face photos go to cropping. A background photo that can't be decoded keeps the
                // current background.
                if (GlobalData.is_camera_backgroud) {
                    // Resizing may return null when the image cannot be decoded, which leaves the
                    // current background in place.
                    Bitmap resized = getImageResized(getApplicationContext(), imageUri);
                    if (resized != null) {
                        setBackgroundFromCamara(new File(GlobalData.saveCameraBGPhoto(getApplicationContext(), resized)));
                    }
                } else {
                    Intent intent = new Intent(activity, CropImageActivity.class);
                    // Cropping receives the absolute path under SELECTED_PHONE_IMAGE.
                    intent.putExtra(GlobalData.KEYNAME.SELECTED_PHONE_IMAGE, selectedFile.getAbsolutePath());
                    startActivity(intent);
                }


            }
        } else
            GlobalData.isFromHomeAgain = false;
    }

    /**
     * Switches the background to a camera photo and persists its path as camera_file, so
     * setPhotoBackground can reload it on each resume; the flag is cleared so the next picker
     * result goes to a face again.
     */
    private void setBackgroundFromCamara(File file) {

        GlobalData.is_camera_backgroud = false;
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.CAMETA;
        SharedPrefs.save(activity, "camera_file", file.getAbsolutePath());

        Picasso.with(this).load(file).memoryPolicy(MemoryPolicy.NO_CACHE).into(target);
    }


    /**
     * Marks a face change started from this screen and clears is_camera_backgroud before opening
     * the picker, so onActivityResult sends the photo to cropping.
     */
    private void changeFaceCamera() {
        GlobalData.isFromHomeForChange = true;
        GlobalData.isFromHomeAgain = true;
        GlobalData.is_camera_backgroud = false;
        showCamera();
    }

    /**
     * Same flags for the album route; AlbumsActivity receives no activities extra here.
     */
    private void changeFaceGallery() {
        GlobalData.isFromHomeForChange = true;
        GlobalData.isFromHomeAgain = true;
        GlobalData.FONT_TEXT_DRAWABLE = null;
        startActivity(new Intent(activity, AlbumsActivity.class));
    }


    /**
     * Decodes with sample sizes 5, 3, 2 and 1 in turn and stops at the first bitmap whose width
     * and height both reach 400; if none does, the sample-size-1 bitmap is returned, and a failed
     * decode returns null at once. E.g. a first decode only 350 pixels tall triggers a retry with
     * 3.
     */
    private static Bitmap getImageResized(Context context, Uri selectedImage) {
        Bitmap bm = null;
        int[] sampleSizes = new int[]{5, 3, 2, 1};
        int i = 0;
        do {
            bm = decodeBitmap(context, selectedImage, sampleSizes[i]);
            i++;
        } while (bm != null && (bm.getWidth() < minWidthQuality || bm.getHeight() < minHeightQuality) && i < sampleSizes.length);
        return bm;
    }

    /**
     * Each attempt that decodes overwrites the static bitmap_width and bitmap_height. After
     * getImageResized returns a bitmap they therefore hold its size.
     */
    private static Bitmap decodeBitmap(Context context, Uri theUri, int sampleSize) {
        Bitmap actuallyUsableBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize divides each side by about the sample size to save memory; the decoder may
        // round it down to a power of two.
        options.inSampleSize = sampleSize;
        // try-with-resources closes the descriptor; a missing file or read error is printed and
        // null is returned.
        try (AssetFileDescriptor fileDescriptor = context.getContentResolver().openAssetFileDescriptor(theUri, "r")) {
            actuallyUsableBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
            if (actuallyUsableBitmap != null) {
                bitmap_height = actuallyUsableBitmap.getHeight();
                bitmap_width = actuallyUsableBitmap.getWidth();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return actuallyUsableBitmap;
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The title comes from GlobalData.App_name on every resume.
            mtxtAppTitle.setText("" + GlobalData.App_name);
            // A save cancelled on the way out is handed to the viewer here, instead of restoring
            // the editing mode. A save still running finishes and opens the viewer itself.
            if (saveTask != null && saveTask.isCancelled()) {
                viewSaveImage();
            } else {
                // isFrom equal to 1 marks a return with a new text sticker: it is reset to 0 first
                // so the sticker is added only once, then the drawable in FONT_TEXT_DRAWABLE
                // becomes a sticker and the screen switches to sticker mode.
                if (GlobalData.isFrom == 1) {
                    GlobalData.isFrom = 0;

                    mStickerView.setLocked(false);
                    mStickerView.setVisibility(View.VISIBLE);
                    mStickerView.addSticker(new DrawableSticker(GlobalData.FONT_TEXT_DRAWABLE));
                    setModeSelection(MODE_SELECTION.STICKER);
                    mimgSrickerselect.setBackgroundResource(R.drawable.bg_select_face);
                    mimgSuit.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    mimgFace.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    mimgSrickerselect.setVisibility(View.VISIBLE);

                } else {
                    // A background just picked leads to suit mode, otherwise face mode; when
                    // is_home_back is also set the suit pager goes back to the first page.
                    if (GlobalData.is_bg_selected) {
                        if (GlobalData.is_home_back) {
                            GlobalData.pager_position = 0;
                        }
                        setModeSelection(MODE_SELECTION.SUIT);
                    } else {
                        setModeSelection(MODE_SELECTION.FACE);
                    }
                }
                // Runs after the mode is set, on every resume that does not hand a save to the viewer.
                setPhotoBackground();
            }
            // Reached only when nothing above threw.
            isInForeGround = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an exit dialog instead of leaving at once. Yes clears the pending text sticker and the
     * static sticker list, then finishes both the static activity and this instance, which differ
     * when onFaceEdit stacked a second editor. Rate us opens the store app page and falls back to
     * the store web page when no app handles the market URI.
     */
    @Override
    public void onBackPressed() {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = DisplayMetricsHandler.getScreenWidth();
            // The dialog is 50 px narrower than the screen.
            dialog.getWindow().setLayout((width - 50), LinearLayout.LayoutParams.WRAP_CONTENT);

            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);

            LinearLayout rateus = dialog.findViewById(R.id.rateus);

            LinearLayout yesbtn = dialog.findViewById(R.id.yesbtn);
            LinearLayout noBtn = dialog.findViewById(R.id.nobtn);

            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    GlobalData.FONT_TEXT_DRAWABLE = null;
                    // The sticker list is static, so clearing it empties stickers for every editor
                    // instance.
                    StickerView.mStickers.clear();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    if (activity != null) {
                        activity.finish();
                    }
                    finish();
                }
            });

            rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // ActivityNotFoundException means no app handles the market scheme, so the
                        // web page is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                }
            });

            // A dialog just built is not showing, so this shows it.
            if (dialog.isShowing()) {
                dialog.cancel();
            } else {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the suit drawables only while the cached list is empty: the first call after onCreate
     * starts LoadSuitAsync, which opens the row itself only for FRAMES; later calls open the row
     * straight away.
     */
    private void loadSuit(MODE_ACTION mode) {
        if (GlobalData.suitListAsset.size() == 0) {
            new LoadSuitAsync(mode).execute();
        } else {
            showSuitRow();
        }
    }

    /**
     * Replaces the bottom menu or background panel with the suit row and makes sure the close
     * button is shown.
     */
    private void showSuitRow() {
        if (mllBottommenu.getVisibility() == View.VISIBLE) {
            mllBottommenu.setVisibility(View.GONE);
            animUtil.loadSlideDownAnimation(mllBottommenu);
        }

        if (mllBackground.getVisibility() == View.VISIBLE) {
            mllBackground.setVisibility(View.GONE);
            animUtil.loadSlideDownAnimation(mllBackground);
        }

        mllSuitItem.setVisibility(View.VISIBLE);

        if (mimgClosemenu.getVisibility() != View.VISIBLE) {
            mimgClosemenu.setVisibility(View.VISIBLE);
            animUtil.loadSlideUpAnimation(mimgClosemenu);
        }

        // Visible either way; the if above only decides whether the close button's slide-in plays.
        mimgClosemenu.setVisibility(View.VISIBLE);
        animUtil.loadSlideUpAnimation(mllSuitItem);
    }

    /**
     * Checks write storage, read storage and camera and rebuilds listPermissionsNeeded with those
     * missing; true only when the list ends empty. It requests nothing itself: callers pass the
     * list to requestPermissions with STORAGE_PERMISSION_CODE.
     */
    private boolean checkAndRequestPermissions() {
        listPermissionsNeeded.clear();
        int writeStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Storage-only check: it returns false and requests both storage permissions with code 0 only
     * when neither is granted; one of the two granted is enough for true. Results for code 0
     * resume no action.
     */
    private boolean checkPermission() {
        int storage1 = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int storage2 = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storage1 != PackageManager.PERMISSION_GRANTED && storage2 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {


        // Only requests with STORAGE_PERMISSION_CODE resume an action. pendingAction picks which
        // action to resume.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only the first entry of grantResults is checked, so the outcome follows the first
            // permission in the requested list.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (pendingAction) {
                    case "camera_bg":
                        // The chooser dialog is closed only while the activity is not finishing,
                        // then the pending action runs as if tapped again.
                        if (!activity.isFinishing()) {
                            if (mdlgBackground != null && mdlgBackground.isShowing()) {
                                mdlgBackground.dismiss();
                            }
                        }
                        GlobalData.is_camera_backgroud = true;
                        showCamera();
                        break;
                    case "gallery_bg":
                        if (!activity.isFinishing()) {
                            if (mdlgBackground != null && mdlgBackground.isShowing()) {
                                mdlgBackground.dismiss();
                            }
                        }
                        Intent intent = new Intent(activity, AlbumsActivity.class);
                        intent.putExtra("activities", "MainActivity");
                        startActivity(intent);
                        break;
                    // saveImage still requires the face button to be visible, so a save resumed in
                    // NONE mode does nothing.
                    case "save":
                        saveImage();
                        break;
                    case "camera":
                        if (!activity.isFinishing()) {
                            if (mdlgFace != null && mdlgFace.isShowing()) {
                                mdlgFace.dismiss();
                            }
                        }
                        changeFaceCamera();
                        break;
                    case "gallery":
                        if (!activity.isFinishing()) {
                            if (mdlgFace != null && mdlgFace.isShowing()) {
                                mdlgFace.dismiss();
                            }
                        }
                        changeFaceGallery();
                        break;
                }
            } else {
                // A denial shows this toast and leaves pendingAction set until the next tap
                // overwrites it.
                Toast.makeText(this, "OOps, you just denied permissions!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int storage2 = grantResults[1];
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts a fresh ad load each time the screen restarts from the stopped state, such as on
        // return from another activity.
        AdsManager.load(this);
    }
}
