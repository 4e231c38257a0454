package jp.co.evrinia.libtlcore.image.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import jp.co.evrinia.nativeside.GameTest;
import jp.co.evrinia.nativeside.NativeCalls;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

public class ImagePickerManagerTest extends GameTest {

    private File file(String name) {
        return new File(activity.getCacheDir(), name);
    }

    /** A w x h PNG in three bands (red, green, blue) along its long side. */
    private static void png(File f, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] c = {Color.RED, Color.GREEN, Color.BLUE};
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, c[3 * (w > h ? x : y) / Math.max(w, h)]);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Picks (OK with data, else cancelled); returns what starts a second later. */
    private Intent pick(Intent data, boolean cropApp) {
        ShadowApplication app = shadowOf(activity.getApplication());
        app.checkActivities(false);
        ImagePickerManager.pickAndSaveImage(file("out.png").getPath(), 4);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        app.checkActivities(!cropApp);
        shadowOf(activity).receiveResult(chooser, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent pickToCropApp() throws Exception {
        png(file("in.png"), 6, 2);
        Intent crop = pick(new Intent().setData(Uri.fromFile(file("in.png"))), true);
        png(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 4, 4);
        return crop;
    }

    private static void assertCallback(int result) {
        assertEquals(List.of("ImagePickerManager.executePickCallback(" + result + ")"), NativeCalls.take());
    }

    @Test
    public void pickCropsInCropAppAndSaves() throws Exception {
        shadowOf(activity).receiveResult(pickToCropApp(), Activity.RESULT_OK, null);
        idle();
        assertCallback(0);
        assertEquals(4, BitmapFactory.decodeFile(file("out.png").getPath()).getHeight());
    }

    @Test
    public void cropNotOkIsError() throws Exception {
        shadowOf(activity).receiveResult(pickToCropApp(), Activity.RESULT_CANCELED, null);
        idle();
        assertCallback(2);
    }

    @Test
    public void cancelledPickIsCancel() {
        pick(null, true);
        assertCallback(1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownCropTakesCentredSquare() throws Exception {
        for (int[] wh : new int[][] {{6, 2}, {2, 6}}) {
            png(file("in.png"), wh[0], wh[1]);
            file("out.png").delete();
            assertNull(pick(new Intent().setData(Uri.fromFile(file("in.png"))), false));
            assertCallback(0);
            byte[] b = Files.readAllBytes(file("out.png").toPath());
            Bitmap out = BitmapFactory.decodeByteArray(b, 0, b.length);
            assertEquals(4, out.getWidth());
            assertEquals(4, out.getHeight());
            assertEquals(Color.GREEN, out.getPixel(0, 0));
            assertEquals(Color.GREEN, out.getPixel(3, 3));
        }
    }
}
