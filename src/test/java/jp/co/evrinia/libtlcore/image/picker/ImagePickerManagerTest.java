/*
 * Tests ImagePickerManager.pickAndSaveImage, which starts a chooser and then hands a picked image
 * either to a crop activity or to its own crop. It saves the result to the given path and reports
 * through executePickCallback: 0 for saved, 1 for a cancelled pick and 2 for a failed crop, as the
 * tests show. pick() selects the path. If no activity resolves the crop intent, starting it fails,
 * and the manager crops the picture itself. The 4 passed as the size is the side of the saved
 * image, 4x4.
 */
package jp.co.evrinia.libtlcore.image.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;

import jp.co.evrinia.nativeside.GameTest;
import jp.co.evrinia.nativeside.NativeCalls;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapRegionDecoder;

public class ImagePickerManagerTest extends GameTest {

    /**
     * All test images live in the activity's cache directory.
     */
    private File file(String name) {
        return new File(activity.getCacheDir(), name);
    }

    /**
     * Only the size matters, so the bitmap is blank.
     */
    private static void png(File f, int w, int h) throws Exception {
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Picks (OK with data, else cancelled); returns what starts a second later. */
    private Intent pick(Intent data, boolean cropApp) {
        ShadowApplication app = shadowOf(activity.getApplication());
        // Turned off so that the chooser starts even though no activity resolves it.
        app.checkActivities(false);
        ImagePickerManager.pickAndSaveImage(file("out.png").getPath(), 4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // With checkActivities(true), the crop intent has no handler and its start fails, which
        // forces the manager's own crop. With false, the crop intent is simply recorded as
        // started.
        app.checkActivities(!cropApp);
        // A null data intent stands for a cancelled pick.
        shadowOf(activity).receiveResult(chooser, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        // Advances the main looper's clock by one second so that delayed posts run, then runs
        // whatever is still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent pickToCropApp() throws Exception {
        png(file("in.png"), 6, 2);
        // A 6x2 picture goes to the crop app.
        Intent crop = pick(new Intent().setData(Uri.fromFile(file("in.png"))), true);
        assertEquals("image/*", crop.getType());
        // Plays the crop app by writing a 4x4 PNG to the output Uri from the crop intent; the
        // manager saves from that file.
        png(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 4, 4);
        return crop;
    }

    private static void assertCallback(int result) {
        assertEquals(List.of("ImagePickerManager.executePickCallback(" + result + ")"), NativeCalls.take());
    }

    @Test
    public void pickCropsInCropAppAndSaves() throws Exception {
        // RESULT_OK with null data still succeeds, because the crop is read from the output file
        // and not from the result.
        shadowOf(activity).receiveResult(pickToCropApp(), Activity.RESULT_OK, null);
        idle();
        assertCallback(0);
        assertEquals(4, BitmapFactory.decodeFile(file("out.png").getPath()).getHeight());
    }

    @Test
    public void cropNotOkIsError() throws Exception {
        // A crop that does not return RESULT_OK reports 2, unlike a cancelled pick, which reports
        // 1.
        shadowOf(activity).receiveResult(pickToCropApp(), Activity.RESULT_CANCELED, null);
        idle();
        assertCallback(2);
    }

    @Test
    public void badInputStartsNothingCancelledPickIsCancel() {
        // An empty path and a size of 0 are both rejected before any activity starts.
        ImagePickerManager.pickAndSaveImage("", 4);
        ImagePickerManager.pickAndSaveImage("x", 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        pick(null, true);
        assertCallback(1);
    }

    /** Keeps the region the library decodes (legacy graphics keep no pixels), null options allowed. */
    @Implements(BitmapRegionDecoder.class)
    public static class RegionShadow extends ShadowBitmapRegionDecoder {
        /**
         * Static, so that the test can read it after the manager decodes; each decode overwrites
         * it.
         */
        static Rect last;

        @Implementation
        protected static BitmapRegionDecoder newInstance(InputStream in, boolean shareable) throws IOException {
            return ShadowBitmapRegionDecoder.newInstance(in, shareable);
        }

        @Implementation
        @Override
        protected Bitmap decodeRegion(Rect rect, BitmapFactory.Options options) {
            last = new Rect(rect);
            // Returns a blank bitmap of the region's size, because the decoder holds no real
            // pixels.
            return Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        }
    }

    @Test
    @Config(shadows = RegionShadow.class)
    public void ownCropTakesCentredSquare() throws Exception {
        // Each row is {width, height, expected left, expected top}. For 6x2 the square side is
        // min(6,2)=2, so left=(6-2)/2=2 and top=0, giving Rect(2,0,4,2). For 2x6 the result is
        // Rect(0,2,2,4).
        for (int[] c : new int[][] {{6, 2, 2, 0}, {2, 6, 0, 2}}) {
            png(file("in.png"), c[0], c[1]);
            // Deletes the old output so that the decode below reads only this pass's file.
            file("out.png").delete();
            // Null means no crop activity started, so the own-crop path ran.
            assertNull(pick(new Intent().setData(Uri.fromFile(file("in.png"))), false));
            assertCallback(0);
            assertEquals(new Rect(c[2], c[3], c[2] + 2, c[3] + 2), RegionShadow.last);
            Bitmap out = BitmapFactory.decodeFile(file("out.png").getPath());
            assertEquals(4, out.getWidth());
            assertEquals(4, out.getHeight());
        }
    }
}
