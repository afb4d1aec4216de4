/*
 * Robolectric tests of saving the edited picture and browsing saved ones. Each test first puts
 * back the static state in GlobalData, MainActivity, StickerView and AdsManager. It then drives
 * MainActivity by clicking its views, takes the intent it started, and starts that activity
 * itself, because Robolectric only records the launch. Saved files are looked up in the IMAGE_PATH
 * folder under the app's data directory. The toast, the files and the viewer's drawable may appear
 * some time after the click, so the tests poll for them with timed looper rounds.
 */
package com.velratra.newcbeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.velratra.newcbeditor.StickerView.StickerView;
import com.velratra.newcbeditor.activities.FullScreenImageActivity;
import com.velratra.newcbeditor.activities.MainActivity;
import com.velratra.newcbeditor.activities.MyPhotosActivity;
import com.velratra.newcbeditor.common.GlobalData;
import com.velratra.newcbeditor.utils.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SavePhotosTest {
    /**
     * The order matters: permissionAnswerWhilePaused uses assertArrayEquals to check that
     * MainActivity requests exactly these three, in this order.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * The folder that a save writes to and My Photos reads from. reset only computes the path and
     * does not create it, so it may not exist until a save or an explicit mkdirs.
     */
    private File dir;

    /**
     * These fields are static and outlive a single test, so each one is set back before every
     * test.
     */
    @Before
    public void reset() {
        GlobalData.al_my_photos_photo.clear();
        GlobalData.my_photos_position = 0;
        GlobalData.modeBackground = GlobalData.MODE_BACKGROUND.NONE;
        GlobalData.matrix = null;
        GlobalData.isFrom = 0;
        GlobalData.FONT_TEXT_DRAWABLE = null;
        // A solid red face lets the save test count red pixels in the JPEG. Its 120 x 160 = 19200
        // pixels give the 90% bound of 17280.
        Bitmap face = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        GlobalData.finalBitmap = face;
        MainActivity.modeSelection = MainActivity.MODE_SELECTION.NONE;
        StickerView.mStickers.clear();
        AdsManager.mInterstitial = null;
        // Built from the same data directory and IMAGE_PATH as the save, so listFiles sees exactly
        // what the app wrote.
        dir = new File(ContextCompat.getDataDir(RuntimeEnvironment.getApplication()) + "/" + GlobalData.IMAGE_PATH);
    }

    /**
     * Each call runs five rounds of 250 ms looper time, 1.25 s in all. A 20 ms real sleep after
     * each round lets work on other threads post back to the main looper before the next round.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    /**
     * setup takes the activity through create, start, resume and visible. The idle afterwards runs
     * delayed posts before the caller reads any views.
     */
    private static <T extends Activity> T start(Class<T> c, Intent i) throws InterruptedException {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /**
     * Polls for up to 40 idle rounds for iv_full_image to get a drawable. If none arrives,
     * getBitmap fails with a NullPointerException, and a non-bitmap drawable fails the cast.
     */
    private static Bitmap shown(Activity full) throws InterruptedException {
        ImageView iv = full.findViewById(R.id.iv_full_image);
        for (int i = 0; i < 40 && iv.getDrawable() == null; i++) idle();
        return ((BitmapDrawable) iv.getDrawable()).getBitmap();
    }

    /**
     * Writes a blank JPEG that is w wide and 50 high. The width later shows which file the viewer
     * opened, and setLastModified gives the time that the newest-first expectation rests on.
     */
    private static File jpeg(File dir, String name, int w, long time) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        f.setLastModified(time);
        return f;
    }

    // Save: iv_done writes a JPEG of the capture area into the app folder, toasts and shows it full screen;
    // back home, the text tab shows again.
    @Test
    public void saveWritesCaptureAndOpensFullScreen() throws Exception {
        // With permissions already granted, iv_done saves at once instead of asking; the asking
        // path is tested in permissionAnswerWhilePaused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = home.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_face).getVisibility());
        // The size of the capture area is read before the click, because the saved JPEG must match
        // it exactly.
        View area = main.findViewById(R.id.rl_main_background);
        int w = area.getWidth(), h = area.getHeight();
        main.findViewById(R.id.iv_done).performClick();
        // Polls up to 20 rounds; a null toast text means no toast has been shown yet.
        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        File[] files = dir.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(files[0]));
        assertEquals(w, saved.getWidth());
        assertEquals(h, saved.getHeight());
        int red = 0;
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                if (Color.red(saved.getPixel(x, y)) > 200 && Color.green(saved.getPixel(x, y)) < 60) red++;
        // The bounds of red above 200 and green below 60 allow for JPEG loss while still requiring
        // most of the face to come out red.
        assertTrue(red >= 120 * 160 * 9 / 10);
        assertEquals(main.getString(R.string.save_image), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent from the queue, so the viewer is started here
        // by hand with it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("avairy"));
        Bitmap full = shown(start(FullScreenImageActivity.class, next));
        assertEquals(saved.getWidth(), full.getWidth());
        assertEquals(saved.getHeight(), full.getHeight());
        // Pause and resume stand in for coming back from the viewer; the sticker-select control
        // must then be visible again.
        home.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_stickerselect).getVisibility());
    }

    // My Photos: lists saved pictures newest first; a tap opens that one full screen; back finishes.
    @Test
    public void myPhotosListsNewestFirstAndOpensTapped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        dir.mkdirs();
        // The widths are 40 for the newer file and 70 for the older one, and their times are 2e12
        // ms and 1e12 ms.
        File newer = jpeg(dir, "a.jpeg", 40, 2_000_000_000_000L);
        File older = jpeg(dir, "b.jpeg", 70, 1_000_000_000_000L);
        MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.ll_bottom_menu)).getChildAt(4).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPhotosActivity.class.getName(), next.getComponent().getClassName());
        MyPhotosActivity photos = start(MyPhotosActivity.class, next);
        assertEquals(Arrays.asList(newer, older), GlobalData.al_my_photos_photo);
        ((ViewGroup) photos.findViewById(R.id.rv_my_photos)).getChildAt(1).performClick();
        next = shadowOf(photos).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(70, shown(start(FullScreenImageActivity.class, next)).getWidth());
        photos.onBackPressed();
        assertTrue(photos.isFinishing());
    }

    // Rule: without permissions iv_done asks for them; the answer comes while home is paused. A refusal
    // shows the denied toast; an allowance writes the picture, toasts and opens the viewer on it.
    @Test
    public void permissionAnswerWhilePaused() throws Exception {
        // No permissions are granted here, so the click requests them instead of saving.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = home.get();
        main.findViewById(R.id.iv_done).performClick();
        idle();
        // Drops any intent that the click started, so the later assertNull checks only what the
        // denial does.
        shadowOf(main).getNextStartedActivity();
        assertArrayEquals(PERMS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        // new int[3] is all zeros, and PERMISSION_GRANTED is 0, so granted needs no fill.
        int[] denied = new int[3], granted = new int[3];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The answer is delivered between pause and resume, as when the system permission dialog
        // covers the screen.
        home.pause();
        main.onRequestPermissionsResult(code, PERMS, denied);
        home.resume();
        idle();
        assertEquals("OOps, you just denied permissions!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Passes if the folder is absent or empty, meaning nothing was written.
        assertFalse(dir.exists() && dir.list().length > 0);

        // Granting in the shadow too means any permission check made after the answer also sees
        // them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        home.pause();
        main.onRequestPermissionsResult(code, PERMS, granted);
        home.resume();
        // Polls for the save_image text in particular, because the latest toast is still the
        // denied one.
        for (int i = 0; i < 20 && !main.getString(R.string.save_image).equals(ShadowToast.getTextOfLatestToast()); i++) idle();
        assertEquals(main.getString(R.string.save_image), ShadowToast.getTextOfLatestToast());
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), next.getComponent().getClassName());
        // Only one viewer is launched for the allowed answer.
        assertNull(shadowOf(main).getNextStartedActivity());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(files[0]));
        assertEquals(saved.getWidth(), shown(start(FullScreenImageActivity.class, next)).getWidth());
    }
}
