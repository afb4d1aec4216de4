/*
 * Drives the face flow end to end under Robolectric: the home Photo item and its dialog, a camera
 * result written as a generated PNG, the crop screen, then the two erase editors and the Done that
 * hands the face back to the home screen. Each test builds its own chain through crop() and
 * editIntent(), which start MainActivity, feed it a camera result and follow the started intents,
 * so tests share no activity. Positions are given in a 240-unit grid: at() centres it in a view
 * and px() scales it onto a bitmap, so the same numbers address the screen and the edited picture.
 * reset() clears static flags first because they outlive activities.
 */
package com.velratra.newcbeditor;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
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
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velratra.newcbeditor.activities.AlbumsActivity;
import com.velratra.newcbeditor.activities.CropImageActivity;
import com.velratra.newcbeditor.activities.ImageEditorActivity;
import com.velratra.newcbeditor.activities.ImageEditorActivity1;
import com.velratra.newcbeditor.activities.MainActivity;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.utils.ImageViewUtil;
import com.velratra.newcbeditor.widget.HoverView;
import com.velratra.newcbeditor.widget.PaintView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FaceEditorTest {

    /**
     * Four-colour palette for the generated photo; NEAR differs from RED only by 15 in the red
     * channel, so it survives a magic erase of RED at the default threshold and falls at threshold
     * 20, as erasesOnHoverView checks.
     */
    private static final int RED = Color.rgb(200, 0, 0), NEAR = Color.rgb(215, 0, 0), GREEN = Color.rgb(0, 200, 0),
            BLUE = Color.rgb(0, 0, 200), YELLOW = Color.rgb(200, 200, 0);
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 40 dp in pixels; drags are shifted down by it to match the 40 set on sb_offset, so the
     * eraser, which works that far above the finger, hits the grid row the test names.
     */
    private final float lift = 40 * app.getResources().getDisplayMetrics().density;
    /**
     * Path the camera intent asked the picture to be written to; set by camera() and compared in
     * picksPhoto.
     */
    private File shot;

    /**
     * Static GlobalData and MainActivity fields survive between tests in one process, so each flag
     * the flow sets is cleared before every test.
     */
    @Before
    public void reset() {
        GlobalData.finalBitmap = null;
        GlobalData.isFromHomeAgain = false;
        GlobalData.isFromHomeForChange = false;
        GlobalData.is_camera_backgroud = false;
        MainActivity.modeSelection = MainActivity.MODE_SELECTION.NONE;
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, then the main looper
     * is drained so posted runnables have run before the test reads views.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void photoItem(MainActivity m) {
        ((ViewGroup) m.findViewById(R.id.ll_bottom_menu)).getChildAt(0).performClick();
    }

    private static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Clicks Photo, then the dialog's camera entry, checks the capture intent and plays the camera
     * app: writes a 400×300 PNG to the EXTRA_OUTPUT path and delivers the given result code.
     * Returns whatever the activity started in response, which is null for RESULT_CANCELED in
     * picksPhoto.
     */
    private Intent camera(MainActivity m, int result) throws Exception {
        photoItem(m);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent r = shadowOf(m).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.getAction());
        shot = new File(((Uri) r.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Top half is RED for x below 150, NEAR for 150 to 199, GREEN from 200; bottom half is
        // BLUE for x below 200 and YELLOW from 200. For example index 60400 gives x 0, y 151, so
        // BLUE.
        int[] px = new int[400 * 300];
        for (int i = 0; i < px.length; i++) {
            int x = i % 400, y = i / 400;
            px[i] = y < 150 ? (x < 150 ? RED : x < 200 ? NEAR : GREEN) : x < 200 ? BLUE : YELLOW;
        }
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(px, 400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(m).receiveResult(r, result, null);
        return shadowOf(m).getNextStartedActivity();
    }

    /**
     * Grants permissions first; without them the Photo item only requests permission, as
     * picksPhoto shows.
     */
    private CropImageActivity crop() throws Exception {
        grant();
        return start(CropImageActivity.class, camera(start(MainActivity.class, null), Activity.RESULT_OK));
    }

    /**
     * Done on the crop frame as it opens; the started intent carries the cropfile extra both
     * editors read.
     */
    private Intent editIntent() throws Exception {
        CropImageActivity c = crop();
        c.findViewById(R.id.tv_done).performClick();
        return shadowOf(c).getNextStartedActivity();
    }

    /**
     * Finds Done by content description instead of an id and clicks the first match; no match
     * throws.
     */
    private static Intent done(Activity a) {
        ArrayList<View> v = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(v, "Done", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        v.get(0).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void tab(Activity a, int n) {
        ((ViewGroup) a.findViewById(R.id.simpleTabLayout)).getChildAt(n).performClick();
    }

    private static void bar(Activity a, int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
    }

    /**
     * Maps a point of the 240-unit grid onto view pixels, scaled by the shorter side and centred.
     * In a 480×800 view s is 2, so (35, 60) lands at (70, 280).
     */
    private static float[] at(View v, float x, float y) {
        float s = Math.min(v.getWidth(), v.getHeight()) / 240f;
        return new float[]{v.getWidth() / 2f + (x - 120) * s, v.getHeight() / 2f + (y - 120) * s};
    }

    private static void ev(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * lift is added after mapping, so it is in pixels, not grid units.
     */
    private static void touch(View v, int action, float x, float y, float lift) {
        float[] p = at(v, x, y);
        ev(v, action, p[0], p[1] + lift);
    }

    private static void tap(View v, float x, float y) {
        touch(v, ACTION_DOWN, x, y, 0);
        touch(v, ACTION_UP, x, y, 0);
    }

    /**
     * A stroke along row y from grid x 150 to 210; one MOVE carries the finger the whole way, with
     * no points in between.
     */
    private static void drag(View v, float y, float lift) {
        touch(v, ACTION_DOWN, 150, y, lift);
        touch(v, ACTION_MOVE, 210, y, lift);
        touch(v, ACTION_UP, 210, y, lift);
    }

    /**
     * Scales the grid point to the bitmap's own size; in a 120×120 bitmap (35, 60) reads pixel
     * (17, 30).
     */
    private static int px(Bitmap b, float x, float y) {
        return b.getPixel((int) (x * b.getWidth() / 240), (int) (y * b.getHeight() / 240));
    }

    private static int alpha(Bitmap b, float x, float y) {
        return Color.alpha(px(b, x, y));
    }

    /**
     * Renders mainLayout as drawn and samples it, so it checks what reaches the screen rather than
     * the edit bitmap.
     */
    private static int screen(Activity a, float x, float y) {
        View g = a.findViewById(R.id.mainLayout);
        Bitmap b = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
        g.draw(new Canvas(b));
        float[] p = at(g, x, y);
        return b.getPixel((int) p[0], (int) p[1]);
    }

    /**
     * Takes the last child of mainLayout as the erase view, so this depends on that view being
     * added after the others.
     */
    private static HoverView hover(Activity a) {
        ViewGroup g = a.findViewById(R.id.mainLayout);
        return (HoverView) g.getChildAt(g.getChildCount() - 1);
    }

    /**
     * Undo and redo show availability by alpha: 1 when available, 0.3 in ImageEditorActivity1 and
     * 0.4 in ImageEditorActivity when not.
     */
    private static void dim(View undo, float u, View redo, float r) {
        assertEquals(u, undo.getAlpha(), 0.01);
        assertEquals(r, redo.getAlpha(), 0.01);
    }

    @Test // Job 1: Photo needs storage; the dialog's camera result opens the crop screen on the photo, a cancelled one nothing; gallery opens the albums.
    public void picksPhoto() throws Exception {
        MainActivity m = start(MainActivity.class, null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Without storage permission the Photo item opens no new dialog and only requests a
        // permission.
        photoItem(m);
        assertSame(d, ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(m).getLastRequestedPermission());
        // Drops everything started so far so camera() reads only what its own result starts.
        shadowOf(m).clearNextStartedActivities();
        grant();
        assertNull(camera(m, Activity.RESULT_CANCELED));
        assertFalse(GlobalData.isFromHomeAgain);
        Intent i = camera(m, Activity.RESULT_OK);
        assertEquals(CropImageActivity.class.getName(), name(i));
        assertEquals(shot.getAbsolutePath(), i.getStringExtra("selected_phone_image"));
        assertTrue(GlobalData.isFromHomeAgain);
        photoItem(m);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AlbumsActivity.class.getName(), name(shadowOf(m).getNextStartedActivity()));
    }

    @Test // Job 2: the frame's corner dragged to the photo's centre cuts exactly the yellow quadrant into profile.png; Done opens the eraser.
    public void cropsFramedPart() throws Exception {
        CropImageActivity c = crop();
        View v = c.findViewById(R.id.cropView);
        // The DOWN lands 0.4 of the shorter displayed side up and left of the photo's centre,
        // where the test expects the frame's corner, and the drag takes it to the centre; the cut
        // must then be 120×120 and all YELLOW.
        Rect r = ImageViewUtil.getBitmapRectCenterInside(400, 300, v.getWidth(), v.getHeight());
        float s = Math.min(r.width(), r.height()) * 0.4f, x = r.exactCenterX(), y = r.exactCenterY();
        ev(v, ACTION_DOWN, x - s, y - s);
        ev(v, ACTION_MOVE, x, y);
        ev(v, ACTION_UP, x, y);
        c.findViewById(R.id.tv_done).performClick();
        assertTrue(c.isFinishing());
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(ImageEditorActivity1.class.getName(), name(i));
        // cropfile names a directory; the cut is stored in it as profile.png.
        Bitmap b = BitmapFactory.decodeStream(new FileInputStream(new File(i.getStringExtra("cropfile"), "profile.png")));
        assertEquals(120, b.getWidth());
        assertEquals(120, b.getHeight());
        int[] px = new int[120 * 120];
        b.getPixels(px, 0, 120, 0, 0, 120, 120);
        for (int p : px) {
            assertEquals(YELLOW, p);
        }
    }

    @Test // Job 3: the picture's last row lies in the erase view; magic tap clears the red on screen, magic_seekbar re-runs at 20 and 0 without compounding; eraser sb_offset above the finger, repair restores, undo/redo dim.
    public void erasesOnHoverView() throws Exception {
        ImageEditorActivity1 e = start(ImageEditorActivity1.class, editIntent());
        HoverView v = hover(e);
        View undo = e.findViewById(R.id.tv_undo1), redo = e.findViewById(R.id.tv_redo1);
        dim(undo, 0.3f, redo, 0.3f);
        // Reads HoverView's private matrix by reflection to map the picture's bottom-left corner
        // into view space; it must not fall below the view.
        Field matrix = HoverView.class.getDeclaredField("matrix");
        matrix.setAccessible(true);
        float[] bottom = {0, v.save().getHeight()};
        ((Matrix) matrix.get(v)).mapPoints(bottom);
        assertTrue(bottom[1] <= v.getHeight());
        // Magic tap on RED at the default threshold; NEAR and GREEN must survive, and the screen
        // sample shows the change reached the display.
        tap(v, 35, 60);
        Bitmap b = v.save();
        assertEquals(0, alpha(b, 35, 60));
        assertEquals(NEAR, px(b, 95, 60));
        assertEquals(GREEN, px(b, 180, 60));
        assertNotEquals(RED, screen(e, 35, 60));
        dim(undo, 1f, redo, 0.3f);
        // Threshold 20 re-runs the last tap and now takes NEAR but not GREEN; going back to 0
        // restores NEAR, so each re-run starts from the picture before the tap, not from the
        // previous result.
        bar(e, R.id.magic_seekbar, 20);
        assertEquals(0, alpha(v.save(), 95, 60));
        assertEquals(GREEN, px(v.save(), 180, 60));
        bar(e, R.id.magic_seekbar, 0);
        assertEquals(NEAR, px(v.save(), 95, 60));
        // Tab 1 is the eraser: size 20, offset 40, and a lifted drag on row 40 must clear (180,
        // 40) but leave row 75 GREEN.
        tab(e, 1);
        bar(e, R.id.sb_eraser_size, 20);
        bar(e, R.id.sb_offset, 40);
        Bitmap before = v.save();
        drag(v, 40, lift);
        b = v.save();
        assertEquals(0, alpha(b, 180, 40));
        assertEquals(GREEN, px(b, 180, 75));
        // Tab 2 is repair: the same stroke must bring back exactly the picture saved in before.
        tab(e, 2);
        drag(v, 40, lift);
        assertTrue(before.sameAs(v.save()));
        // Undo reverts the repair and lights redo; redo reapplies it and dims redo again.
        undo.performClick();
        assertEquals(0, alpha(v.save(), 180, 40));
        dim(undo, 1f, redo, 1f);
        redo.performClick();
        assertTrue(before.sameAs(v.save()));
        dim(undo, 1f, redo, 0.3f);
        // A drag on tab 3 must leave the picture unchanged.
        tab(e, 3);
        drag(v, 40, 0);
        assertTrue(before.sameAs(v.save()));
        // Three undos revert repair, erase and the magic tap, so the seekbar re-runs added no undo
        // steps; RED is back and undo is disabled.
        for (int k = 0; k < 3; k++) {
            undo.performClick();
        }
        assertEquals(RED, px(v.save(), 35, 60));
        assertFalse(undo.isEnabled());
        dim(undo, 0.3f, redo, 1f);
    }

    @Test // Job 4: Done puts the erased face in GlobalData.finalBitmap and the home screen started from it shows it in iv_view_face.
    public void placesFace() throws Exception {
        ImageEditorActivity1 e = start(ImageEditorActivity1.class, editIntent());
        tap(hover(e), 35, 60);
        Intent i = done(e);
        assertEquals(MainActivity.class.getName(), name(i));
        MainActivity m = start(MainActivity.class, i);
        Bitmap f = ((BitmapDrawable) ((ImageView) m.findViewById(R.id.iv_view_face)).getDrawable()).getBitmap();
        // The home screen shows the very bitmap Done stored in finalBitmap.
        assertSame(GlobalData.finalBitmap, f);
        assertEquals(0, alpha(f, 35, 60));
        assertEquals(GREEN, px(f, 180, 60));
        assertEquals(MainActivity.MODE_SELECTION.FACE, MainActivity.modeSelection);
    }

    @Test // Job 5: ImageEditorActivity with cropfile: magic, eraser, repair on the PaintView, undo/redo counts dim the buttons, Done places the face.
    public void erasesOnPaintView() throws Exception {
        // The same crop intent redirected to ImageEditorActivity, whose erase view is the
        // PaintView.
        ImageEditorActivity e = start(ImageEditorActivity.class, editIntent().setClass(app, ImageEditorActivity.class));
        PaintView v = e.findViewById(R.id.paintView);
        View undo = e.findViewById(R.id.tv_undo1), redo = e.findViewById(R.id.tv_redo1);
        dim(undo, 0.4f, redo, 0.4f);
        tab(e, 0);
        tap(v, 35, 60);
        assertEquals(0, alpha(v.getBitmapTransparent(), 35, 60));
        assertEquals(NEAR, px(v.getBitmapTransparent(), 95, 60));
        // One magic tap is one undo step.
        assertEquals(1, v.getUndoCount());
        dim(undo, 1f, redo, 0.4f);
        bar(e, R.id.magic_seekbar, 20);
        assertEquals(0, alpha(v.getBitmapTransparent(), 95, 60));
        tab(e, 1);
        bar(e, R.id.sb_eraser_size, 20);
        bar(e, R.id.sb_offset, 40);
        Bitmap before = v.getBitmapTransparent();
        drag(v, 40, lift);
        assertEquals(0, alpha(v.getBitmapTransparent(), 180, 40));
        assertEquals(GREEN, px(v.getBitmapTransparent(), 180, 75));
        tab(e, 2);
        drag(v, 40, lift);
        assertTrue(before.sameAs(v.getBitmapTransparent()));
        // Magic with its re-run, erase and repair make three steps; one undo leaves 2 undo and 1
        // redo, confirming the re-run added none.
        undo.performClick();
        assertEquals(2, v.getUndoCount());
        assertEquals(1, v.getRedoCount());
        dim(undo, 1f, redo, 1f);
        // The undo only reverted the repair, so finalBitmap still carries both the magic and the
        // eraser results.
        assertEquals(MainActivity.class.getName(), name(done(e)));
        assertEquals(0, alpha(GlobalData.finalBitmap, 95, 60));
        assertEquals(0, alpha(GlobalData.finalBitmap, 180, 40));
        assertEquals(MainActivity.MODE_SELECTION.FACE, MainActivity.modeSelection);
    }
}
