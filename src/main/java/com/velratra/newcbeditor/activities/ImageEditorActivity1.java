/*
 * Loads a saved PNG, scales it to fit the measured main layout and hands it to a HoverView for
 * magic erase, manual erase, repair and zoom editing. In onCreate, initView finds the views and
 * registers a one-shot layout listener. Once mainLayout has a height, the image is decoded, and
 * setBitmapHeightAndWidth posts a runnable that scales it, swaps in a new HoverView and, on the
 * first load only, calls initViewAction to build the tabs and seekbar listeners. The isFromPause
 * field and the GlobalData flags decide whether the tabs are built again or only reselected. Brush
 * size and offset are saved to SharedPrefs in onStop and read back when the tabs are built or
 * switched.
 */
package com.velratra.newcbeditor.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velratra.newcbeditor.Listeners.OnDrawChangedListener;
import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.common.SharedPrefs;
import com.velratra.newcbeditor.util.DisplayMetricsHandler;
import com.velratra.newcbeditor.utils.AdsManager;
import com.velratra.newcbeditor.widget.HoverView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Undo and redo buttons are refreshed through onDrawChanged, which setBitmapHeightAndWidth also
 * calls directly after adding a new HoverView.
 */
public class ImageEditorActivity1 extends AppCompatActivity implements OnDrawChangedListener{

    /**
     * Stays null until initViewAction runs, so setBitmapHeightAndWidth checks it before
     * reselecting the magic tab.
     */
    TabLayout.Tab magicTab;
    private TextView mtxtBgimg, mtxtSeekbar, mtxtOffset, tv_bg_img1, mtxtErasersize, mtxtRedo, mtxtUndo, mtxtMagicSize,mtxtTitle;
    private SeekBar msbOffset, msbEraserSize, msbMagicseekbar;
    ProgressDialog progressDialog;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private LinearLayout lnBottombar, lnOffset;
    private RelativeLayout mainLayout, mrlMagicSeekbar;
    HoverView mHoverView;
    int viewHeight, viewWidth;
    private static final String TAG = "ImageEditorActivity1";
    /**
     * Both static references point to the most recently created instance; they are set in onCreate
     * before initView, which needs activity for the progress dialog.
     */
    public static ImageEditorActivity1 instance;
    public static Activity activity;
    boolean is_light_bg = true, is_light_bg1 = true;
    /**
     * final_width holds the scaled bitmap width; tlHeight is the measured height of mainLayout and
     * becomes the HoverView height.
     */
    int final_width = 0, tlHeight = 0, actionBarHeight, bottombarHeight;
    double mDensity;
    /**
     * Static, so it keeps the last decoded or scaled image across loads; each load first replaces
     * it with the decoded file and then with the scaled copy.
     */
    public static Bitmap bitmap;
    /**
     * Set in onPause so that the next run of setBitmapHeightAndWidth skips initViewAction once and
     * clears the flag, which stops the four tabs from being added a second time.
     */
    private boolean isFromPause = false;
    boolean isInForeGround;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor1);
        instance = this;
        activity = this;

        //get view id & init
        initView();
        loadIntersitalAds();
        AdsManager.showBanner(this);
    }

    private void loadIntersitalAds() {
        AdsManager.load(this);
    }

    private void initView() {
        mtxtBgimg = (TextView) findViewById(R.id.tv_bg_img);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mtxtSeekbar = (TextView) findViewById(R.id.tv_btm_Seekbar);
        lnBottombar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        msbOffset = (SeekBar) findViewById(R.id.sb_offset);
        mrlMagicSeekbar = (RelativeLayout) findViewById(R.id.rl_magic_seekbar);
        msbMagicseekbar = (SeekBar) findViewById(R.id.magic_seekbar);
        mtxtOffset = (TextView) findViewById(R.id.tv_offset);
        tv_bg_img1 = (TextView) findViewById(R.id.tv_bg_img1);
        msbEraserSize = (SeekBar) findViewById(R.id.sb_eraser_size);
        mtxtErasersize = (TextView) findViewById(R.id.tv_eraser_size);
        mtxtRedo = (TextView) findViewById(R.id.tv_redo1);
        mtxtUndo = (TextView) findViewById(R.id.tv_undo1);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mtxtMagicSize = (TextView) findViewById(R.id.tv_magic_size);
        lnOffset = (LinearLayout) findViewById(R.id.ll_offset);
        mtxtTitle = (TextView) findViewById(R.id.tv_title);
        // The listener removes itself on its first call, so the image is loaded once per initView
        // and not on every later layout pass.
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            progressDialog = GlobalData.createProgressDialog(activity);
            progressDialog.setCancelable(false);
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener needs API 16, so the whole load sits inside
                    // this check; below that level the callback does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Read here because the measured height is only valid after layout has
                        // run.
                        tlHeight = mainLayout.getMeasuredHeight();
                        // With the "cropfile" extra, the extra names a directory holding
                        // profile.png; without it, the file comes from the app-private "imageDir"
                        // directory.
                        if (getIntent().hasExtra("cropfile")) {
                            File file = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                            try (FileInputStream in = new FileInputStream(file)) {
                                // On an IOException the error is only logged, and the static
                                // bitmap keeps whatever value it had before.
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            setBitmapHeightAndWidth();
                        }else {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                            File file = new File(directory, "profile.png");
                            try (FileInputStream in = new FileInputStream(file)) {
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            setBitmapHeightAndWidth();
                        }
                    }
                }
            });
        }
    }

    private void setBitmapHeightAndWidth() {
        mDensity = getResources().getDisplayMetrics().density;
        actionBarHeight = (int) (110 * mDensity);
        bottombarHeight = (int) (60 * mDensity);
        // Posted so the scaling runs on the UI thread after any pending layout of mainLayout.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                viewWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = tlHeight;
                // iHeight is the bitmap height when scaled to the screen width. For example,
                // screen width 1080 and a 2000x3000 bitmap give iHeight = 1080*3000/2000 = 1620.
                int iMinHeight = viewHeight, iHeight = (DisplayMetricsHandler.getScreenWidth() * bitmap.getHeight()) / bitmap.getWidth(),iWidth;
                // Clamps the height to the view height. With a view height of 1500, the 1620 above
                // becomes GlobalData.h = 1500.
                if (iHeight <= iMinHeight) {
                    GlobalData.h = iHeight;
                } else {
                    GlobalData.h = iMinHeight;
                }
                // Derives the width from the clamped height so the aspect ratio is kept and rounds
                // up. With the numbers above, ceil(1500*2000/3000) = 1000.
                iWidth = (int) Math.ceil(((float) GlobalData.h * bitmap.getWidth()) / bitmap.getHeight());
                final_width = iWidth;
                bitmap = Bitmap.createScaledBitmap(bitmap, iWidth, GlobalData.h, true);
                // Drops the previous HoverView so a reload leaves only one on the layout.
                mainLayout.removeView(mHoverView);
                // The HoverView is given both the scaled bitmap size and the full view size; its
                // layout params fill screen width by tlHeight, centered.
                mHoverView = new HoverView(ImageEditorActivity1.this, bitmap, final_width, GlobalData.h, viewWidth, viewHeight);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mHoverView.setLayoutParams(params);
                mainLayout.addView(mHoverView);
                // Syncs the undo and redo buttons with the new, fresh HoverView.
                onDrawChanged();
                // Starts in magic mode, matching tab position 0, with the magic seekbar shown and
                // the bottom bar hidden.
                mHoverView.switchMode(HoverView.MAGIC_MODE);
                mtxtSeekbar.setText(getResources().getString(R.string.Magic_Size));
                lnBottombar.setVisibility(View.GONE);
                mrlMagicSeekbar.setVisibility(View.VISIBLE);
                // Starting offset; initViewAction later replaces it with the saved or default
                // seekbar value.
                mHoverView.setCircleSpace(20);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On a first load the tabs and listeners are built. After a pause they already
                // exist, so the flag is only cleared. When coming back from home the existing
                // magic tab is reselected.
                if (!GlobalData.isFromHomeAgain){
                    if (!isFromPause) {
                        initViewAction();
                    } else {
                        isFromPause = false;
                    }
                }else {
                    if (tabLayout!=null && magicTab!=null){
                        magicTab.select();
                    }
                }
                // Cleared so the next reload does not take the return-from-home branch again.
                GlobalData.isFromHomeAgain = false;
                GlobalData.isFromHomeForChange = false;
            }
        });
    }

    /**
     * The order in which tabs are added fixes their positions 0 to 3, which the switch below
     * relies on. Any exception is only logged and leaves the rest of the setup undone.
     */
    private void initViewAction() {
        try {
            //Tabs
            //First Tab

            magicTab = tabLayout.newTab();
            magicTab.setText(getResources().getString(R.string.magic));
            magicTab.setIcon(R.mipmap.ic_magic);
            tabLayout.addTab(magicTab);

            // Selected before the listener is registered, so no callback fires;
            // setBitmapHeightAndWidth has already put the view in magic mode.
            magicTab.select();

            TabLayout.Tab eraserTab = tabLayout.newTab();
            eraserTab.setText(getResources().getString(R.string.Eraser));
            eraserTab.setIcon(R.mipmap.ic_tab_eraser);
            tabLayout.addTab(eraserTab);

            TabLayout.Tab repairTab = tabLayout.newTab();
            repairTab.setText(getResources().getString(R.string.Repair));
            repairTab.setIcon(R.mipmap.ic_tab_manual);
            tabLayout.addTab(repairTab);

            TabLayout.Tab zoomTab = tabLayout.newTab();
            zoomTab.setText(getResources().getString(R.string.Zoom));
            zoomTab.setIcon(R.mipmap.ic_tab_zoom);
            tabLayout.addTab(zoomTab);

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int tabItem = tab.getPosition();
                    switch (tabItem) {
                        case 0:
                            mHoverView.switchMode(HoverView.MAGIC_MODE);
                            // Returning to magic resets the threshold to 0, so earlier magic
                            // erasing is not reapplied at the old strength.
                            resetSeekBar();
                            mtxtSeekbar.setText(getResources().getString(R.string.Magic_Size));
                            lnBottombar.setVisibility(View.GONE);
                            mrlMagicSeekbar.setVisibility(View.VISIBLE);
                            lnOffset.setVisibility(View.INVISIBLE);
                            mtxtTitle.setVisibility(View.VISIBLE);
                            mtxtTitle.setText("Auto Erase");
                            break;
                        case 1:
                            mtxtSeekbar.setText(getResources().getString(R.string.Eraser_Size));
                            lnBottombar.setVisibility(View.VISIBLE);
                            mrlMagicSeekbar.setVisibility(View.GONE);
                            mHoverView.switchMode(HoverView.ERASE_MODE);
                            // Called after switchMode because resetCircleSize chooses the saved
                            // key from the current mode.
                            resetCircleSize();
                            lnOffset.setVisibility(View.VISIBLE);
                            mtxtTitle.setVisibility(View.GONE);
                            break;
                        case 2:
                            mtxtSeekbar.setText(getResources().getString(R.string.Eraser_Size));
                            lnBottombar.setVisibility(View.VISIBLE);
                            mrlMagicSeekbar.setVisibility(View.GONE);
                            mHoverView.switchMode(HoverView.UNERASE_MODE);
                            resetCircleSize();
                            lnOffset.setVisibility(View.VISIBLE);
                            mtxtTitle.setVisibility(View.GONE);
                            break;
                        case 3:
                            mtxtSeekbar.setText(getResources().getString(R.string.Eraser_Size));
                            lnBottombar.setVisibility(View.VISIBLE);
                            mrlMagicSeekbar.setVisibility(View.GONE);
                            // Zoom keeps the current brush size and hides the offset controls.
                            mHoverView.switchMode(HoverView.MOVING_MODE);
                            lnOffset.setVisibility(View.INVISIBLE);
                            mtxtTitle.setVisibility(View.VISIBLE);
                            mtxtTitle.setText("Zoom");
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            msbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Only the label is halved, padded to two digits: progress 50 shows "25" and
                    // progress 14 shows "07".
                    mtxtOffset.setText(String.format("%02d", progress / 2));
                    // The offset only applies while erasing or repairing.
                    if (mHoverView.getMode() == HoverView.ERASE_MODE || HoverView.UNERASE_MODE == mHoverView.getMode()) {
                        mHoverView.setCircleSpace(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            msbEraserSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // The raw progress goes to the HoverView; only the label is halved.
                    mtxtErasersize.setText(String.format("%02d", progress / 2));
                    mHoverView.setEraseOffset(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            msbMagicseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // This label shows the progress unhalved. Each step re-runs magicEraseBitmap
                    // and redraws, so dragging recomputes the erase for every value passed.
                    mtxtMagicSize.setText(String.format("%02d", seekBar.getProgress()));
                    mHoverView.setMagicThreshold(seekBar.getProgress());
                    mHoverView.magicEraseBitmap();
                    mHoverView.invalidateView();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The mode is still magic here, so resetCircleSize changes nothing. The size bar
            // starts at 50 (label 25), and saved sizes are applied only when switching to the
            // erase or repair tab.
            resetCircleSize();
            msbEraserSize.setProgress(50);
            mHoverView.setEraseOffset(msbEraserSize.getProgress());
            mtxtErasersize.setText("" + (msbEraserSize.getProgress() / 2));
            // Restores the offset stored by onStop; without a saved value the bar keeps its layout
            // default.
            if (SharedPrefs.contain(this, "eraser_offset")) {
                msbOffset.setProgress(SharedPrefs.getInt(this, "eraser_offset"));
            }
            // Applied directly because the offset listener ignores changes outside erase and
            // repair modes, and the view is in magic mode.
            mHoverView.setCircleSpace(msbOffset.getProgress());
            mtxtOffset.setText("" + (msbOffset.getProgress() / 2));

            // Both bars get a seekColor progress layer with white thumb, secondary and background
            // layers.
            changeSeekbarColor(msbOffset, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            changeSeekbarColor(msbEraserSize, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the seekbar's progress drawable to be a LayerDrawable with background,
     * secondaryProgress and progress layers. A missing layer or another drawable type throws here;
     * from initViewAction that is caught by its catch block. SRC_ATOP tints only the
     * non-transparent pixels.
     */
    public void changeSeekbarColor(SeekBar seekBar, int progressColor, int thumbColor, int bgColor) {
        LayerDrawable ld = (LayerDrawable) seekBar.getProgressDrawable();
        Drawable progressDrawable = ld.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryDrawable = ld.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable backgroundDrawable = ld.findDrawableByLayerId(android.R.id.background);
        Drawable thumbDrawable = seekBar.getThumb();
        progressDrawable.setColorFilter(progressColor, PorterDuff.Mode.SRC_ATOP);
        secondaryDrawable.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        backgroundDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
        thumbDrawable.setColorFilter(thumbColor, PorterDuff.Mode.SRC_ATOP);
        ld.setDrawableByLayerId(android.R.id.progress, progressDrawable);
        ld.setDrawableByLayerId(android.R.id.secondaryProgress, secondaryDrawable);
        ld.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
    }

    /**
     * Only erase and repair modes keep a saved size. In any other mode, or with no saved
     * value, the seekbar is left as it is.
     */
    public void resetCircleSize() {
        // The values come from onStop, which stores the bar under the key of whichever of these
        // two modes was active at that time.
        if (SharedPrefs.contain(this, "eraser_size") && mHoverView.getMode() == HoverView.ERASE_MODE) {
            msbEraserSize.setProgress(SharedPrefs.getInt(this, "eraser_size"));
        } else if (SharedPrefs.contain(this, "repair_size") && mHoverView.getMode() == HoverView.UNERASE_MODE) {
            msbEraserSize.setProgress(SharedPrefs.getInt(this, "repair_size"));
        }
    }

    /**
     * Redo can re-enable undo as well as disable redo, so both buttons are refreshed.
     */
    public void onClickRedo(View view) {
        mHoverView.redo();
        updateUndoButton();
        updateRedoButton();
    }

    public void onClickUndo(View view) {
        mHoverView.undo();
        if (mHoverView.checkUndoEnable()) {
            mtxtUndo.setEnabled(true);
            mtxtUndo.setAlpha(1f);
        } else {
            mtxtUndo.setEnabled(false);
            mtxtUndo.setAlpha(0.3f);
        }
        // Refreshes both buttons, since an undo also makes redo available.
        updateUndoButton();
        updateRedoButton();
    }

    @Override
    protected void onPause() {
        // Set before super so that a reload triggered by onResume finds it and does not rebuild
        // the tabs.
        isFromPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only reloads when returning from home; the pre-draw listener removes itself first, so it
        // runs once per resume.
        if (GlobalData.isFromHomeAgain){
            mainLayout.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override public boolean onPreDraw() {
                            mainLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            // The height is measured again before the views are cleared, so the
                            // new HoverView matches the current layout.
                            tlHeight = mainLayout.getMeasuredHeight();
                            mainLayout.removeAllViews();
                            // This path reads only from the "cropfile" directory, with no fallback
                            // to "imageDir".
                            File file = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                            try (FileInputStream in = new FileInputStream(file)) {
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            setBitmapHeightAndWidth();
                            // Returning true lets the current frame draw.
                            return true;
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The size is saved under the key of the active mode, while magic and zoom save no size.
        // The null checks cover a stop that comes before the layout callback has created the
        // HoverView.
        if (msbEraserSize != null && mHoverView != null && mHoverView.getMode() == HoverView.ERASE_MODE) {
            SharedPrefs.save(this, "eraser_size", msbEraserSize.getProgress());
        } else if (msbEraserSize != null && mHoverView != null && mHoverView.getMode() == HoverView.UNERASE_MODE) {
            SharedPrefs.save(this, "repair_size", msbEraserSize.getProgress());
        }
        // The offset is saved in every mode whenever the bar exists.
        if (msbOffset != null) {
            SharedPrefs.save(this, "eraser_offset", msbOffset.getProgress());
        }
        isInForeGround = false;
    }

    @Override
    public void onDestroy() {
        isInForeGround = false;
        super.onDestroy();
    }

    public void closeActivity(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, with no confirmation and no save.
        finish();
    }

    public void completeEdit(View view) {
        // Stored as the string "true" under "showface".
        SharedPrefs.save(this, "showface", "true");
        // save() is called twice: one result goes to internal storage and the other is kept in
        // GlobalData.finalBitmap.
        GlobalData.saveToInternalStorage(mHoverView.save());
        GlobalData.finalBitmap = mHoverView.save();
        // MainActivity is put in FACE mode before navigation.
        MainActivity.modeSelection = MainActivity.MODE_SELECTION.FACE;
        GlobalData.ChangeAppID = false;
        // No startActivity call appears here; the MainActivity Intent is handed to
        // AdsManager.showInterstitial.
        AdsManager.showInterstitial(this, new Intent(this, MainActivity.class));
    }


    @Override
    public void onDrawChanged() {
        updateUndoButton();
        updateRedoButton();
    }

    /**
     * is_light_bg starts true, so the first press switches to the light photo background and icon,
     * and each later press alternates between light and dark.
     */
    public void changeBackground(View view) {
        try {
            if (is_light_bg) {
                is_light_bg = false;
                mainLayout.setBackgroundResource(R.drawable.bg_light_photo);
                mtxtBgimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
                tv_bg_img1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
            } else {
                is_light_bg = true;
                mainLayout.setBackgroundResource(R.drawable.bg_dark_photo);
                mtxtBgimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
                tv_bg_img1.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A disabled button is dimmed to 30% alpha; an enabled one is fully opaque.
     */
    public void updateUndoButton() {
        if (mHoverView.checkUndoEnable()) {
            mtxtUndo.setEnabled(true);
            mtxtUndo.setAlpha(1f);
        } else {
            mtxtUndo.setEnabled(false);
            mtxtUndo.setAlpha(0.3f);
        }
    }

    /**
     * Same enable and dim rule as the undo button, driven by checkRedoEnable.
     */
    public void updateRedoButton() {
        if (mHoverView.checkRedoEnable()) {
            mtxtRedo.setEnabled(true);
            mtxtRedo.setAlpha(1f);
        } else {
            mtxtRedo.setEnabled(false);
            mtxtRedo.setAlpha(0.3f);
        }
    }

    /**
     * If the bar was not already 0, setProgress fires the magic listener, which also re-runs the
     * erase; the explicit threshold call covers the case where the bar was already at 0.
     */
    public void resetSeekBar() {
        msbMagicseekbar.setProgress(0);
        mHoverView.setMagicThreshold(0);
    }
}
