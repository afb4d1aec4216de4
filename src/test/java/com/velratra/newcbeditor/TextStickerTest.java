/*
 * Robolectric tests of the text-sticker flow. MainActivity's iv_sticker opens FontActivity, and
 * FontActivity's Done finishes it and starts MainActivity again, which then shows the text as a
 * sticker in StickerView's static list. The text, font and colour travel through static GlobalData
 * fields, so reset sets them back before each test. The helpers click views, take the next started
 * intent and start it themselves. They pick colours by touching the dialog's picker at a computed
 * x and check results by drawing views into bitmaps.
 */
package com.velratra.newcbeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.velratra.newcbeditor.StickerView.Sticker;
import com.velratra.newcbeditor.StickerView.StickerView;
import com.velratra.newcbeditor.activities.FontActivity;
import com.velratra.newcbeditor.activities.MainActivity;
import com.velratra.newcbeditor.common.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    /**
     * FontActivity and MainActivity read and write these static fields between screens, so a value
     * left over from an earlier test would change what opens.
     */
    @Before
    public void reset() {
        GlobalData.EDIT_FLAG = false;
        GlobalData.EDIT_TEXT = "";
        GlobalData.FONT_EFFECT = "6";
        GlobalData.COLOR = Color.BLACK;
        GlobalData.isFrom = 0;
        GlobalData.FLAG = false;
        GlobalData.FONT_TEXT_DRAWABLE = null;
        StickerView.mStickers.clear();
    }

    /**
     * Runs only the tasks already due on the main looper; unlike the save test's idle, it does not
     * move the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    private static FontActivity openFont(Activity home) {
        home.findViewById(R.id.iv_sticker).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(FontActivity.class.getName(), i.getComponent().getClassName());
        return start(FontActivity.class, i);
    }

    private static EditText text(FontActivity f) {
        return f.findViewById(R.id.et_text);
    }

    /**
     * FontActivity's next started intent is the one that carries the text back, so home is built
     * from it rather than from a fresh intent.
     */
    private static ActivityController<MainActivity> done(FontActivity f, String s) {
        text(f).setText(s);
        f.findViewById(R.id.iv_done).performClick();
        assertTrue(f.isFinishing());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(f).getNextStartedActivity()).setup();
        idle();
        return home;
    }

    /**
     * Treats the picker as 12 equal swatches across its width and touches the centre of one, 2 px
     * from the top. The return value is the expected colour: hue 30 times the swatch at full
     * saturation and value. For example, swatch 3 is touched at 3.5/12 of the width and gives hue
     * 90.
     */
    private static int pickColour(FontActivity f, int swatch, int button) {
        f.findViewById(R.id.iv_color).performClick();
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View picker = shadowOf(d).getView();
        float x = (swatch + 0.5f) * picker.getWidth() / 12;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 2, 0));
        d.getButton(button).performClick();
        idle();
        return Color.HSVToColor(new float[]{30f * swatch, 1f, 1f});
    }

    /**
     * Uses the child index, which relies on the grid's cells already being laid out.
     */
    private static void tapFont(FontActivity f, int position) {
        ((GridView) f.findViewById(R.id.rv_font)).getChildAt(position).performClick();
    }

    /**
     * Sends down at p, then move and up offset by (dx, dy). It returns whether the view took the
     * down event, which moveSticker checks for each mode.
     */
    private static boolean drag(View v, PointF p, float dx, float dy) {
        boolean taken = v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, p.x + dx, p.y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, p.x + dx, p.y + dy, 0));
        return taken;
    }

    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * p[0], p[1] and p[2], p[3] are taken as the first two mapped corners. The pixel sampled is
     * the middle of the top edge, where the frame line lies; alpha 0 means the frame is hidden.
     */
    private static int frameAlpha(StickerView sv) {
        float[] p = StickerView.mStickers.get(0).getMappedCorners();
        return Color.alpha(draw(sv).getPixel(Math.round((p[0] + p[2]) / 2), Math.round(p[1])));
    }

    private static int opaquePixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > 0) n++;
        return n;
    }

    /** Job 1: home's Text opens FontActivity; empty Done toasts and stays; Done with text shows a sticker at home. */
    @Test
    public void writeText() {
        // The empty Done leaves f open, so done can still be used on this same FontActivity.
        FontActivity f = openFont(start(MainActivity.class, null));
        f.findViewById(R.id.iv_done).performClick();
        assertEquals("Add text", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        MainActivity home = done(f, "Hello").get();
        assertEquals(1, StickerView.mStickers.size());
        StickerView sv = home.findViewById(R.id.sticker_view);
        // Hiding the controls means only the text is counted; more than 100 opaque pixels shows it
        // was drawn.
        sv.setControlItemsHidden();
        assertTrue(opaquePixels(draw(sv)) > 100);
    }

    /** Job 2: a tap on a font cell sets the field's typeface and FONT_EFFECT (lowercased). */
    @Test
    public void chooseFont() {
        FontActivity f = openFont(start(MainActivity.class, null));
        // Cell 4 is expected to be the "c" font.
        tapFont(f, 4);
        assertEquals("c", GlobalData.FONT_EFFECT);
        // assertSame relies on createFromAsset returning the cached instance for the same asset.
        assertSame(Typeface.createFromAsset(f.getAssets(), "c.ttf"), text(f).getTypeface());
    }

    /** Job 3: a swatch + ok sets the text colour and COLOR; cancel changes nothing. */
    @Test
    public void chooseColour() {
        FontActivity f = openFont(start(MainActivity.class, null));
        int c = pickColour(f, 3, DialogInterface.BUTTON_POSITIVE);
        assertEquals(c, text(f).getCurrentTextColor());
        assertEquals(c, GlobalData.COLOR);
        // Swatch 7 (hue 210) is cancelled, so the colour from swatch 3 must remain.
        pickColour(f, 7, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(c, text(f).getCurrentTextColor());
        assertEquals(c, GlobalData.COLOR);
    }

    /** Job 4: after a Done, the text screen opens again with the last text, font and colour. */
    @Test
    public void editAgain() {
        FontActivity f = openFont(start(MainActivity.class, null));
        tapFont(f, 4);
        int c = pickColour(f, 5, DialogInterface.BUTTON_POSITIVE);
        FontActivity again = openFont(done(f, "Again").get());
        assertEquals("Again", text(again).getText().toString());
        // Selection start 5 is the length of "Again", so the cursor is expected at the end of the
        // text.
        assertEquals(5, text(again).getSelectionStart());
        assertSame(Typeface.createFromAsset(f.getAssets(), "c.ttf"), text(again).getTypeface());
        assertEquals(c, text(again).getCurrentTextColor());
    }

    /** Job 5: a drag moves the sticker in sticker mode, not in face mode; saving hides its frame. */
    @Test
    public void moveSticker() throws InterruptedException {
        // Granted so that iv_done saves directly instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity home = done(openFont(start(MainActivity.class, null)), "Move me").get();
        StickerView sv = home.findViewById(R.id.sticker_view);
        Sticker s = StickerView.mStickers.get(0);
        PointF c = s.getMappedCenter();
        assertTrue(drag(sv, c, 40, 30));
        // Allows half a pixel of rounding in the mapped centre.
        assertEquals(c.x + 40, s.getMappedCenter().x, 0.5);
        assertEquals(c.y + 30, s.getMappedCenter().y, 0.5);
        // iv_face switches to face mode, where the sticker view must refuse the down event and the
        // sticker must stay in place.
        home.findViewById(R.id.iv_face).performClick();
        c = s.getMappedCenter();
        assertFalse(drag(sv, c, 40, 30));
        assertEquals(c.x, s.getMappedCenter().x, 0.5);
        home.findViewById(R.id.iv_stickerselect).performClick();
        assertTrue(frameAlpha(sv) > 0);
        home.findViewById(R.id.iv_done).performClick();
        assertEquals(0, frameAlpha(sv));
        // Waits up to 200 rounds, about 4 s of real time, for the save to start the viewer, so the
        // save's work ends within this test.
        for (int i = 0; i < 200 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Error path: an empty Done then close must not add the last text again at home. */
    @Test
    public void rejectedDoneAddsNoSticker() {
        ActivityController<MainActivity> home = done(openFont(start(MainActivity.class, null)), "Hi");
        FontActivity f = openFont(home.get());
        text(f).setText("");
        f.findViewById(R.id.iv_done).performClick();
        f.findViewById(R.id.iv_more).performClick();
        assertTrue(f.isFinishing());
        // A full return to home through stop and restart must still show only the one sticker from
        // "Hi".
        home.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, StickerView.mStickers.size());
    }

    /** Rules: 50-character lines of the text bitmap; every grid font loads from its lowercased asset. */
    @Test
    public void rules() {
        String x50 = new String(new char[50]).replace('\0', 'x');
        Bitmap one = FontActivity.createBitmapFromLayoutWithText(RuntimeEnvironment.getApplication(), x50, Color.BLACK, 0, Typeface.DEFAULT);
        Bitmap two = FontActivity.createBitmapFromLayoutWithText(RuntimeEnvironment.getApplication(), x50 + x50, Color.BLACK, 0, Typeface.DEFAULT);
        // 120 characters are expected to wrap at 50 into three lines (50, 50, 20). Each extra line
        // adds the same height, and the width stays that of a full 50-character line.
        Bitmap three = FontActivity.createBitmapFromLayoutWithText(RuntimeEnvironment.getApplication(), x50 + x50 + "yyyyyyyyyyyyyyyyyyyy", Color.BLACK, 0, Typeface.DEFAULT);
        Bitmap shortText = FontActivity.createBitmapFromLayoutWithText(RuntimeEnvironment.getApplication(), "xx", Color.BLACK, 0, Typeface.DEFAULT);
        int line = two.getHeight() - one.getHeight();
        assertTrue(line > 0);
        assertEquals(line, three.getHeight() - two.getHeight());
        assertEquals(one.getWidth(), two.getWidth());
        assertEquals(one.getWidth(), three.getWidth());
        // A short text is still one line tall but narrower than a full line.
        assertEquals(one.getHeight(), shortText.getHeight());
        assertTrue(shortText.getWidth() < one.getWidth());

        FontActivity f = Robolectric.buildActivity(FontActivity.class).setup().get();
        GridView grid = f.findViewById(R.id.rv_font);
        // Every one of the 27 cells must use a typeface other than DEFAULT, which shows its asset
        // loaded.
        assertEquals(27, grid.getAdapter().getCount());
        for (int i = 0; i < 27; i++)
            assertNotEquals(Typeface.DEFAULT, ((android.widget.TextView) grid.getAdapter().getView(i, null, grid)).getTypeface());
    }
}
