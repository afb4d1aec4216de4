/*
 * Drives MainActivity, the home editing screen, under Robolectric: the face shown and moved on the
 * suit, the suit picker, background sources and how they come back on resume, the exit dialog,
 * suit asset order and the three multitouch gesture detectors. reset() clears static GlobalData
 * fields, the interstitial and the new_cb_editor preferences before every test, since they persist
 * across activities. start() keeps the activity's controller in home so resumeAndWait() can later
 * pause and resume the same instance. Colours are compared through px(), which reduces any
 * background or drawable to a single pixel value.
 */
package com.velratra.newcbeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velratra.newcbeditor.activities.AlbumsActivity;
import com.velratra.newcbeditor.activities.BGImagesActivity;
import com.velratra.newcbeditor.activities.MainActivity;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.common.SharedPrefs;
import com.velratra.newcbeditor.multitouch.MoveGestureDetector;
import com.velratra.newcbeditor.multitouch.RotateGestureDetector;
import com.velratra.newcbeditor.multitouch.ShoveGestureDetector;
import com.velratra.newcbeditor.utils.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeEditorTest {

    /**
     * Controller of the current activity; pause and resume go through it.
     */
    private ActivityController<MainActivity> home;
    private MainActivity a;

    @Before
    public void reset() {
        GlobalData.finalBitmap = null;
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
        GlobalData.is_bg_selected = false;
        GlobalData.suitListAsset.clear();
        GlobalData.matrix = null;
        GlobalData.isFrom = 0;
        GlobalData.is_social = false;
        AdsManager.mInterstitial = null;
        app().getSharedPreferences("new_cb_editor", 0).edit().clear().commit();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls while the latest dialog is showing, at most 500 rounds that each sleep 10 ms and idle
     * the main looper; if no dialog was ever shown, getLatestDialog() returns null and this
     * throws.
     */
    private MainActivity start() throws InterruptedException {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        return a = home.get();
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private View child(int parent, int i) {
        return ((ViewGroup) v(parent)).getChildAt(i);
    }

    /**
     * A ColorDrawable gives its colour, none gives 0, anything else is cast to BitmapDrawable and
     * gives its centre pixel; other drawable types fail the cast.
     */
    private static int px(Drawable d) {
        if (d instanceof ColorDrawable) return ((ColorDrawable) d).getColor();
        if (d == null) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static int res(int id) {
        return px(new BitmapDrawable(null, BitmapFactory.decodeResource(app().getResources(), id)));
    }

    /**
     * Looks resources up by name so loops can address suit_1 to suit_15 and iv_suit1 to iv_suit15.
     */
    private static int id(String name, String type) {
        return app().getResources().getIdentifier(name, type, app().getPackageName());
    }

    private Drawable bg() {
        return v(R.id.rl_main_background).getBackground();
    }

    /**
     * Pausing and resuming makes MainActivity restore its background; the wait ends when the
     * background is a different drawable object.
     */
    private void resumeAndWait() throws InterruptedException {
        Drawable old = bg();
        home.pause().resume();
        waitForNew(old);
    }

    /**
     * At most 50 rounds, each advancing the looper clock 250 ms and sleeping 20 ms; if the
     * background never changes the loop simply runs out, which is the expected path for BGIMAGE in
     * resumeRestoresBackground.
     */
    private void waitForNew(Drawable old) throws InterruptedException {
        for (int i = 0; i < 50 && bg() == old; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    /**
     * One finger per x,y pair with ids 0, 1 and so on; two values make one finger, four make two.
     */
    private static MotionEvent ev(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Translation part of the image matrix, compared before and after the drag.
     */
    private static float[] translation(ImageView view) {
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        return new float[]{m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]};
    }

    /** Job 1: the face shows on the suit, a drag moves it, flip mirrors it alone, also in the capture; no face still opens. */
    @Test
    public void faceOnSuit() throws Exception {
        start();
        assertFalse(a.isFinishing());
        // With no finalBitmap the face view has no drawable or an empty one, and the screen still
        // opens.
        Drawable none = ((ImageView) v(R.id.iv_view_face)).getDrawable();
        assertTrue(none == null || ((BitmapDrawable) none).getBitmap() == null);

        // 100×80 face, left half red and right half blue, so a mirror shows as the colours
        // swapping sides.
        GlobalData.finalBitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        GlobalData.finalBitmap.eraseColor(Color.RED);
        Canvas right = new Canvas(GlobalData.finalBitmap);
        right.clipRect(50, 0, 100, 80);
        right.drawColor(Color.BLUE);
        start();
        ImageView face = v(R.id.iv_view_face);
        assertSame(GlobalData.finalBitmap, ((BitmapDrawable) face.getDrawable()).getBitmap());
        float[] before = translation(face);
        // A drag of (30, 40) must move the image matrix translation by exactly that.
        face.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 50));
        face.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 80, 90));
        float[] after = translation(face);
        assertEquals(30, after[0] - before[0], 0.01);
        assertEquals(40, after[1] - before[1], 0.01);

        View parent = (View) face.getParent(), area = v(R.id.rl_main_background);
        // Flip turns the face's parent to -180 degrees about Y while the background area stays at
        // 0.
        v(R.id.iv_flip_face).performClick();
        assertEquals(-180, parent.getRotationY(), 0);
        assertEquals(0, area.getRotationY(), 0);
        Bitmap shot = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(shot));
        // Face points (25, 40) and (75, 40) are mapped to view space and read mirrored across the
        // area's width: in a 480-wide area a mapped red x of 100 is read at 380 and must still be
        // red.
        float[] red = {25, 40}, blue = {75, 40};
        face.getImageMatrix().mapPoints(red);
        face.getImageMatrix().mapPoints(blue);
        assertEquals(Color.RED, shot.getPixel((int) (area.getWidth() - red[0]), (int) red[1]));
        assertEquals(Color.BLUE, shot.getPixel((int) (area.getWidth() - blue[0]), (int) blue[1]));
        v(R.id.iv_flip_face).performClick();
        assertEquals(0, parent.getRotationY(), 0);
    }

    /** Job 2: Suits opens the row; each tile shows its suit and is the only one lit; close returns. */
    @Test
    public void suits() throws Exception {
        start();
        // Bottom menu child 1 swaps the bottom menu for the suit row.
        child(R.id.ll_bottom_menu, 1).performClick();
        idle();
        assertEquals(View.VISIBLE, v(R.id.ll_suit_items).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_bottom_menu).getVisibility());

        // Background of a highlighted tile, reduced to its centre pixel.
        int lit = res(R.drawable.bg_select_face);
        // Each of the 15 tiles must set the viewpager background to its suit and be the only tile
        // highlighted; the others must read 0, an empty background.
        for (int i = 1; i <= 15; i++) {
            v(id("iv_suit" + i, "id")).performClick();
            assertEquals("suit " + i, res(id("suit_" + i, "drawable")), px(v(R.id.viewpager).getBackground()));
            for (int j = 1; j <= 15; j++) {
                assertEquals("tile " + j + " after " + i, j == i ? lit : 0, px(v(id("iv_suit" + j, "id")).getBackground()));
            }
        }

        v(R.id.iv_close_menu).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_bottom_menu).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_suit_items).getVisibility());
    }

    /** Job 3: colour popup paints the touched colour; a grid image comes back on resume; gallery opens albums. */
    @Test
    public void background() throws Exception {
        start();
        // Child 2 of the bottom menu opens the background row.
        child(R.id.ll_bottom_menu, 2).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_background).getVisibility());

        v(R.id.iv_color_picker).performClick();
        idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View top = popup.getContentView().findViewById(R.id.top);
        // The popup's colour area is drawn first so the expected colour is what shows at the
        // touched point, a quarter across and a third down; each channel may differ by 3.
        Bitmap shown = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(shown));
        int x = top.getWidth() / 4, y = top.getHeight() / 3;
        top.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, y));
        int want = shown.getPixel(x, y), got = px(bg());
        assertEquals(Color.red(want), Color.red(got), 3);
        assertEquals(Color.green(want), Color.green(got), 3);
        assertEquals(Color.blue(want), Color.blue(got), 3);

        // Child 2 of the background row opens BGImagesActivity; picking grid item 4 finishes it,
        // and the image appears only after MainActivity resumes.
        child(R.id.ll_background, 2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BGImagesActivity.class.getName(), next.getComponent().getClassName());
        BGImagesActivity grid = Robolectric.buildActivity(BGImagesActivity.class, next).setup().get();
        idle();
        ((ViewGroup) grid.findViewById(R.id.rv_bg_view)).getChildAt(4).performClick();
        assertTrue(grid.isFinishing());
        resumeAndWait();
        assertEquals(res(R.drawable.e278), px(bg()));

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Child 3 offers camera or gallery; gallery starts AlbumsActivity with activities set to
        // MainActivity.
        child(R.id.ll_background, 3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(AlbumsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MainActivity", next.getStringExtra("activities"));
    }

    /** Rule: a camera background that can't be decoded keeps the background; a photo then becomes it. */
    @Test
    public void cameraBackground() throws Exception {
        start();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Drawable old = bg();
        Bitmap green = Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF00FF00);
        // First pass writes bytes that are not an image to the capture path and the mode must stay
        // NONE; second pass writes a 900×900 green PNG and the mode must become CAMETA.
        for (boolean photo : new boolean[]{false, true}) {
            child(R.id.ll_bottom_menu, 2).performClick();
            child(R.id.ll_background, 3).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
            Intent shot = shadowOf(a).getNextStartedActivity();
            try (FileOutputStream out = new FileOutputStream(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
                if (photo) {
                    green.compress(Bitmap.CompressFormat.PNG, 100, out);
                } else {
                    out.write("not a picture".getBytes());
                }
            }
            shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
            assertEquals(photo ? GlobalData.MODE_BACKGROUND.CAMETA : GlobalData.MODE_BACKGROUND.NONE, GlobalData.modeBackground);
        }
        // The new background may be set later than the result, so the test waits for the drawable
        // to change before reading green.
        waitForNew(old);
        assertEquals(0xFF00FF00, px(bg()));
    }

    /** Job 4: back asks; no closes the dialog, rate us opens the store, yes finishes. */
    @Test
    public void exit() throws Exception {
        start();
        // Back shows a confirm dialog; nobtn only dismisses it and the activity keeps running.
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.nobtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateus).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());

        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesbtn).performClick();
        assertTrue(a.isFinishing());
    }

    /** Rule: suits load in the files' numeric order (suit_2 before suit_10). */
    @Test
    public void suitsLoadInNumericOrder() throws Exception {
        start();
        // Fifteen suits are loaded at start; item i must match suits/suit_(i+1).png by centre
        // pixel, so suit_10 comes after suit_9, not after suit_1 as a plain string sort would put
        // it.
        assertEquals(15, GlobalData.suitListAsset.size());
        for (int i = 0; i < 15; i++) {
            Bitmap file = BitmapFactory.decodeStream(app().getAssets().open("suits/suit_" + (i + 1) + ".png"));
            assertEquals("suit_" + (i + 1), px(new BitmapDrawable(null, file)), px(GlobalData.suitListAsset.get(i)));
        }
    }

    /** Rule: the detectors' move, rotate and shove deltas from two-finger events. */
    @Test
    public void detectorDeltas() {
        final List<PointF> moves = new ArrayList<>();
        MoveGestureDetector move = new MoveGestureDetector(app(), new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector d) {
                moves.add(new PointF(d.getFocusDelta().x, d.getFocusDelta().y));
                return true;
            }
        });
        final List<Float> turns = new ArrayList<>();
        RotateGestureDetector rotate = new RotateGestureDetector(app(), new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector d) {
                turns.add(d.getRotationDegreesDelta());
                return true;
            }
        });
        final List<Float> shoves = new ArrayList<>();
        ShoveGestureDetector shove = new ShoveGestureDetector(app(), new ShoveGestureDetector.SimpleOnShoveGestureListener() {
            @Override
            public boolean onShove(ShoveGestureDetector d) {
                shoves.add(d.getShovePixelsDelta());
                return true;
            }
        });
        // Second finger down, its pointer index 1 encoded in the action's index bits.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Fingers start at (100,100) and (200,100). move1 shifts both by (10,20), taking the focus
        // from (150,100) to (160,120). move2 turns the line between them from (100,0) to
        // (86.6,-50), 30 degrees. move3 to move6 put the second finger left of the first, where
        // the line points near 180 degrees; move4 and move5 each swing 20 degrees across that
        // direction, opposite ways. After a finger lifts, the last move shifts the remaining one
        // from (11.52,157.36) by (5,10).
        MotionEvent[] events = {
                ev(MotionEvent.ACTION_DOWN, 100, 100),
                ev(secondDown, 100, 100, 200, 100),
                ev(MotionEvent.ACTION_MOVE, 110, 120, 210, 120),
                ev(MotionEvent.ACTION_MOVE, 110, 120, 196.6f, 70),
                ev(MotionEvent.ACTION_MOVE, 110, 120, 11.52f, 102.64f),
                ev(MotionEvent.ACTION_MOVE, 110, 120, 11.52f, 137.36f),
                ev(MotionEvent.ACTION_MOVE, 110, 120, 11.52f, 102.64f),
                ev(MotionEvent.ACTION_MOVE, 110, 100, 11.52f, 157.36f),
                ev(MotionEvent.ACTION_POINTER_UP, 110, 100, 11.52f, 157.36f),
                ev(MotionEvent.ACTION_MOVE, 16.52f, 167.36f)};
        // Every event goes to all three detectors, each keeping its own previous-event state.
        for (MotionEvent e : events) {
            move.onTouchEvent(e);
            rotate.onTouchEvent(e);
            shove.onTouchEvent(e);
        }
        // Move deltas are focus changes between consecutive events: (10,20) for move1, (5,10) for
        // the last.
        assertEquals(10, moves.get(0).x, 0.01);
        assertEquals(20, moves.get(0).y, 0.01);
        assertEquals(5, moves.get(moves.size() - 1).x, 0.01);
        assertEquals(10, moves.get(moves.size() - 1).y, 0.01);
        // The values match one rotate call per two-finger move from move1 on: index 1 is move2,
        // indexes 3 and 4 are move4 and move5.
        assertEquals(30, turns.get(1), 0.1);
        assertEquals(20, turns.get(3), 0.1);
        assertEquals(-20, turns.get(4), 0.1);
        // Only one shove is reported, of 20 pixels with a negative sign; move1 is the only event
        // in which both fingers step the same 20 pixels vertically.
        assertEquals(1, shoves.size());
        assertEquals(-20, shoves.get(0), 0.01);
    }

    /** Rule: on resume the COLOR, CAMETA and NONE backgrounds come back; BGIMAGE without a saved image keeps the last. */
    @Test
    public void resumeRestoresBackground() throws Exception {
        start();
        // COLOR restores selectedColor on resume and clears is_bg_selected.
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.COLOR;
        GlobalData.selectedColor = 0xFF123456;
        GlobalData.is_bg_selected = true;
        resumeAndWait();
        assertEquals(0xFF123456, px(bg()));
        assertFalse(GlobalData.is_bg_selected);

        // BGIMAGE with no saved image: nothing replaces the background, so resumeAndWait runs out
        // its polls and the colour stays.
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.BGIMAGE;
        resumeAndWait();
        assertEquals(0xFF123456, px(bg()));

        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF00FF00);
        File file = new File(app().getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // CAMETA reads the picture path from the camera_file preference.
        SharedPrefs.save(a, "camera_file", file.getAbsolutePath());
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.CAMETA;
        resumeAndWait();
        assertEquals(0xFF00FF00, px(bg()));

        // NONE falls back to the bg_light_photo drawable.
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
        resumeAndWait();
        assertEquals(res(R.drawable.bg_light_photo), px(bg()));
    }
}
