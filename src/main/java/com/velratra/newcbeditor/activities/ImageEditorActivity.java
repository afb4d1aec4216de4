/*
 * Loads a saved PNG into a PaintView and lets the user erase or restore parts of it through four
 * tabs (auto erase, eraser, repair, zoom), with seek bars for brush size, brush offset and magic
 * threshold. onCreate inflates the layout, caches the views, wires the tabs and seek bars, loads
 * the bitmap, then calls onDrawChanged so the undo and redo labels match paintView's history.
 * Brush size and offset go to SharedPrefs under "eraser_size", "repair_size" and "eraser_offset"
 * while the user drags and in onStop; tab switches read them back. completeEdit hands the
 * transparent result to GlobalData and opens MainActivity.
 */
package com.velratra.newcbeditor.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velratra.newcbeditor.Listeners.OnDrawChangedListener;
import com.velratra.newcbeditor.R;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.common.SharedPrefs;
import com.velratra.newcbeditor.widget.PaintView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;

public class ImageEditorActivity extends AppCompatActivity implements OnDrawChangedListener {

    /**
     * Toggled by changeBackground; in this class it only decides which icon txtBgimg shows.
     */
    boolean is_light_bg = true;
    private TextView txtBgimg;
    private TabLayout tabLayout;
    private SeekBar sbOffset, sbErasersize, sbMagicseekbar;
    private PaintView paintView;
    private TextView tv_title, txtRedo, txtUndo, txtOffset, txtErasersize, txtMagicsize, txtBtmSeekbar;
    private RelativeLayout rlMagicseekbar;
    private LinearLayout lnOffset, lnBottombar;
    /**
     * Static, so the decoded image is shared by every instance of this activity; initViewAction
     * sets it from profile.png.
     */
    public static Bitmap bitmap;
    boolean isInForeGround;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editor1);
        findViews();
        initViewAction();
        // Runs once after setup so the undo and redo labels start bright or dimmed according to
        // paintView's current counts.
        onDrawChanged();
    }

    private void findViews() {
        txtBgimg = (TextView) findViewById(R.id.tv_bg_img);
        tabLayout = (TabLayout) findViewById(R.id.simpleTabLayout);
        sbOffset = (SeekBar) findViewById(R.id.sb_offset);
        txtOffset = (TextView) findViewById(R.id.tv_offset);
        sbErasersize = (SeekBar) findViewById(R.id.sb_eraser_size);
        txtErasersize = (TextView) findViewById(R.id.tv_eraser_size);
        txtRedo = (TextView) findViewById(R.id.tv_redo1);
        txtUndo = (TextView) findViewById(R.id.tv_undo1);
        sbMagicseekbar = (SeekBar) findViewById(R.id.magic_seekbar);
        txtMagicsize = (TextView) findViewById(R.id.tv_magic_size);
        lnOffset = (LinearLayout) findViewById(R.id.ll_offset);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rlMagicseekbar = (RelativeLayout) findViewById(R.id.rl_magic_seekbar);
        txtBtmSeekbar = (TextView) findViewById(R.id.tv_btm_Seekbar);
        lnBottombar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        paintView = (PaintView) findViewById(R.id.paintView);
    }

    /**
     * All setup sits in one try block, so an exception (for example a missing profile.png) skips
     * every later step, including the initial seek bar values and colours.
     */
    private void initViewAction() {
        try {
            final TabLayout.Tab tab1 = tabLayout.newTab();
            tab1.setText(getResources().getString(R.string.magic));
            tab1.setIcon(R.mipmap.ic_magic);
            tabLayout.addTab(tab1);
            // The tab listener is attached further down, so this select and the next one do not
            // run onTabSelected; the Eraser tab is left highlighted at start.
            tab1.select();

            final TabLayout.Tab tab2 = tabLayout.newTab();
            tab2.setText(getResources().getString(R.string.Eraser));
            tab2.setIcon(R.mipmap.ic_tab_eraser);
            tabLayout.addTab(tab2);
            tab2.select();

            final TabLayout.Tab tab3 = tabLayout.newTab();
            tab3.setText(getResources().getString(R.string.Repair));
            tab3.setIcon(R.mipmap.ic_tab_manual);
            tabLayout.addTab(tab3);

            final TabLayout.Tab tab4 = tabLayout.newTab();
            tab4.setText(getResources().getString(R.string.Zoom));
            tab4.setIcon(R.mipmap.ic_tab_zoom);
            tabLayout.addTab(tab4);

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Positions follow the addTab order: 0 magic (mode 2), 1 eraser (mode 1), 2
                    // repair (mode 0), 3 zoom. Each case sets paintView's mode or zoom flag and
                    // then shows only the controls for that tool.
                    switch (tab.getPosition()) {
                        case 0:
                            paintView.setEnabled(true);
                            paintView.setIs_zoom(false);
                            paintView.setMode(2);
                            txtBtmSeekbar.setText(getResources().getString(R.string.Magic_Size));
                            lnBottombar.setVisibility(View.GONE);
                            rlMagicseekbar.setVisibility(View.VISIBLE);
                            lnOffset.setVisibility(View.INVISIBLE);
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText("Auto Erase");
                            break;
                        case 1:
                            paintView.setEnabled(true);
                            paintView.setIs_zoom(false);
                            paintView.setMode(1);
                            // Called after setMode(1) because resetCircleSize branches on
                            // paintView's mode, so it loads "eraser_size" here and "repair_size"
                            // in the repair case.
                            resetCircleSize();
                            txtBtmSeekbar.setText(getResources().getString(R.string.Eraser_Size));
                            lnBottombar.setVisibility(View.VISIBLE);
                            rlMagicseekbar.setVisibility(View.GONE);
                            lnOffset.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.GONE);
                            break;
                        case 2:
                            paintView.setEnabled(true);
                            paintView.setIs_zoom(false);
                            paintView.setMode(0);
                            resetCircleSize();
                            txtBtmSeekbar.setText(getResources().getString(R.string.Eraser_Size));
                            lnBottombar.setVisibility(View.VISIBLE);
                            rlMagicseekbar.setVisibility(View.GONE);
                            lnOffset.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.GONE);
                            break;
                        case 3:
                            // Zoom leaves the mode unchanged but disables paintView and sets its
                            // zoom flag, then redraws.
                            paintView.setEnabled(false);
                            paintView.setIs_zoom(true);
                            paintView.invalidate();
                            txtBtmSeekbar.setText(getResources().getString(R.string.Eraser_Size));
                            lnBottombar.setVisibility(View.VISIBLE);
                            rlMagicseekbar.setVisibility(View.GONE);
                            lnOffset.setVisibility(View.INVISIBLE);
                            tv_title.setVisibility(View.VISIBLE);
                            tv_title.setText("Zoom");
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

            sbOffset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // The label shows half of the progress while paintView gets the full value;
                    // progress 40 displays "20" and calls setCircleSpace(40).
                    txtOffset.setText("" + progress / 2);
                    paintView.setCircleSpace(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            sbMagicseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Pads to two digits, so progress 5 displays "05".
                    txtMagicsize.setText(String.format("%02d", seekBar.getProgress()));
                    paintView.setMagicThreshold(seekBar.getProgress());
                    // Each threshold change reruns the magic operation for the current mode and
                    // redraws; in any other mode only the threshold is stored.
                    if (paintView.getMode() == 2) {
                        paintView.magicEraseBitmap();
                    } else if (paintView.getMode() == PaintView.MAGIC_MODE_RESTORE) {
                        paintView.magicRestoreBitmap();
                    }
                    paintView.invalidate();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            sbErasersize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Also fires on programmatic setProgress calls, such as those in
                    // resetCircleSize. Mode 1 saves under "eraser_size" and calls setSize with 1;
                    // every other mode saves under "repair_size" and calls setSize with 0.
                    txtErasersize.setText("" + progress / 2);
                    if (1 == paintView.getMode()) {
                        paintView.setSize(progress, 1);
                        SharedPrefs.save(ImageEditorActivity.this, "eraser_size", progress);
                    } else {
                        paintView.setSize(progress, 0);
                        SharedPrefs.save(ImageEditorActivity.this, "repair_size", progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // The "cropfile" extra names a directory holding profile.png; without it the file is
            // read from the app's private "imageDir" directory. A missing file throws and is
            // caught at the end of this method. The bitmap is passed on even if decodeStream
            // returns null.
            if (getIntent().hasExtra("cropfile")) {
                File file = new File(getIntent().getStringExtra("cropfile"), "profile.png");
                try (FileInputStream in = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                paintView.setBackgroundBitmap(bitmap);
            }else {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                File file = new File(directory, "profile.png");
                try (FileInputStream in = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                paintView.setBackgroundBitmap(bitmap);
            }


            // If this changes the progress, the size listener also runs and stores 50 under the
            // key for paintView's current mode; setSize(…, 1) is then applied explicitly.
            sbErasersize.setProgress(50);
            paintView.setSize(sbErasersize.getProgress(), 1);
            paintView.setCircleSpace(sbOffset.getProgress());
            // May replace the 50 with the saved size, but only when the current mode is 0 or 1 and
            // a value for that mode exists.
            resetCircleSize();

            txtErasersize.setText("" + sbErasersize.getProgress() / 2);

            // setCircleSpace above used the bar's earlier progress; restoring the saved offset
            // here reaches paintView through the offset listener only when the value actually
            // changes.
            if (SharedPrefs.contain(ImageEditorActivity.this, "eraser_offset")) {
                sbOffset.setProgress(SharedPrefs.getInt(ImageEditorActivity.this, "eraser_offset"));
            }
            txtOffset.setText("" + sbOffset.getProgress() / 2);
            // The offset and eraser size bars get the seekColor progress tint with a white thumb
            // and white track.
            changeSeekbarColor(sbOffset, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);
            changeSeekbarColor(sbErasersize, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting progress 0 runs the magic listener if the value changes, which reruns erase or
     * restore at threshold 0.
     */
    public void resetSeekBar() {
        sbMagicseekbar.setProgress(0);
        paintView.setMagicThreshold(0);
    }

    /**
     * Requires the bar's progress drawable to be a LayerDrawable that has progress,
     * secondaryProgress and background layers. Each of those layers and the thumb is tinted with
     * SRC_ATOP; the secondary layer uses the thumb colour.
     */
    public void changeSeekbarColor(SeekBar seekbar, int progressColor, int thumbsColor, int progressBg) {
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable progressDrawable = (LayerDrawable) seekbar.getProgressDrawable();
        Drawable progress = progressDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondary = progressDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable background = progressDrawable.findDrawableByLayerId(android.R.id.background);
        Drawable thumb = seekbar.getThumb();
        progress.setColorFilter(progressColor, mMode);
        secondary.setColorFilter(thumbsColor, mMode);
        background.setColorFilter(progressBg, mMode);
        thumb.setColorFilter(thumbsColor, mMode);
        progressDrawable.setDrawableByLayerId(android.R.id.progress, progress);
        progressDrawable.setDrawableByLayerId(android.R.id.secondaryProgress, secondary);
        progressDrawable.setDrawableByLayerId(android.R.id.background, background);
    }

    /**
     * In any mode other than 0 or 1, or with no saved value, the bar keeps its current progress.
     */
    public void resetCircleSize() {
        if (SharedPrefs.contain(ImageEditorActivity.this, "eraser_size") && paintView.getMode() == 1) {
            sbErasersize.setProgress(SharedPrefs.getInt(ImageEditorActivity.this, "eraser_size"));
        } else if (SharedPrefs.contain(ImageEditorActivity.this, "repair_size") && paintView.getMode() == 0) {
            sbErasersize.setProgress(SharedPrefs.getInt(ImageEditorActivity.this, "repair_size"));
        }
    }

    @Override
    public void onDrawChanged() {
        if (paintView != null) {
            if (paintView.getRedoCount() > 0) {
                txtRedo.setAlpha(1.0f);
            } else {
                txtRedo.setAlpha(0.4f);
            }
            if (paintView.getUndoCount() > 0) {
                txtUndo.setAlpha(1.0f);
            } else {
                txtUndo.setAlpha(0.4f);
            }

        }
    }

    public void onClickRedo(View view) {
        paintView.redo();
    }

    public void onClickUndo(View view) {
        paintView.undo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeGround = true;
        Log.e("Start onResume", "Called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Size is saved only in modes 1 and 0, so leaving from the magic tab stores no size; the
        // offset is saved whenever its bar exists.
        if (sbErasersize != null && paintView.getMode() == 1) {
            SharedPrefs.save(ImageEditorActivity.this, "eraser_size", sbErasersize.getProgress());
        } else if (sbErasersize != null && paintView.getMode() == 0) {
            SharedPrefs.save(ImageEditorActivity.this, "repair_size", sbErasersize.getProgress());
        }

        if (sbOffset != null) {
            SharedPrefs.save(ImageEditorActivity.this, "eraser_offset", sbOffset.getProgress());
        }
        isInForeGround = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInForeGround = false;
    }

    public void closeActivity(View view) {
        onBackPressed();
    }

    /**
     * Starts MainActivity without calling super or finish, so this activity stays in the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ImageEditorActivity.this, MainActivity.class));

    }

    /**
     * getBitmapTransparent is called once for the file written to internal storage and again for
     * GlobalData.finalBitmap. The mode and flag fields are set before MainActivity starts.
     */
    public void completeEdit(View view) {
        if (paintView != null) {
            SharedPrefs.save(this, "showface", "true");
            GlobalData.saveToInternalStorage(this.paintView.getBitmapTransparent());
            GlobalData.finalBitmap = this.paintView.getBitmapTransparent();
            MainActivity.modeSelection = MainActivity.MODE_SELECTION.FACE;
            GlobalData.ChangeAppID = false;
            Log.e("TAG", "if save");
            startActivity(new Intent(ImageEditorActivity.this, MainActivity.class));
        }
    }

    /**
     * Switching to dark (is_light_bg false) shows the light icon, and switching back shows the
     * dark icon.
     */
    public void changeBackground(View view) {
        try {
            if (is_light_bg) {
                is_light_bg = false;
                txtBgimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_light, 0, 0);
            } else {
                is_light_bg = true;
                txtBgimg.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_bg_dark, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
