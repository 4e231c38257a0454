/*
 * Lets the user pick an image, crops it to a centered square of outputSize pixels and saves it as
 * PNG at outputPath, then reports the outcome to native code on the GL thread. pickAndSaveImage
 * stores the target path and size in static fields and opens a picker. The host activity must
 * forward its results to onActivityResultPick and onActivityResultCrop, and each ignores request
 * codes that are not its own. A successful pick starts an external crop activity after a delay. If
 * launching that activity throws, cropAndSave crops the image in-process instead. Each path that
 * gets past the parameter check ends in reportResult, which passes the PickResult ordinal to
 * executePickCallback.
 */
package jp.co.evrinia.libtlcore.image.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ImagePickerManager {
    private static final String TAG = "TLCORE_IMAGE_PICKER";

    /**
     * outputPath and outputSize are read by every later step of a pick. Each pickAndSaveImage call
     * overwrites both, so overlapping picks share one target.
     */
    private static String outputPath;

    private static int outputSize;

    private static final int REQUEST_CODE_PICK = 400001;
    private static final int REQUEST_CODE_CROP = 400002;

    public static void pickAndSaveImage(final String outputPath, final int outputSize) {
        // Invalid input is only logged and reports no callback, so native code gets no result for
        // this call.
        if (outputPath.isEmpty() || 0 >= outputSize) {
            Log.e(TAG, "Invalid parameters");
            return;
        }

        ImagePickerManager.outputPath = outputPath;
        ImagePickerManager.outputSize = outputSize;

        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        final Activity activity = Cocos2dxHelper.getActivity();
        activity.startActivityForResult(
                Intent.createChooser(intent, "Select picture"), REQUEST_CODE_PICK);
    }

    public static void onActivityResultPick(final int requestCode, final int resultCode, final Intent data) {
        if (REQUEST_CODE_PICK != requestCode) {
            return;
        }
        // Backing out of the picker and a result with no content URI both report CANCEL, not
        // ERROR.
        if (Activity.RESULT_OK != resultCode || null == data || null == data.getData()) {
            reportResult(PickResult.CANCEL);
            return;
        }

        startCrop(data.getData());
    }

    private static void startCrop(final Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("setWallpaper", false);
        // The crop activity writes to a fixed file in the external cache. onActivityResultCrop
        // reads that same path back, so the two names must stay in step.
        intent.putExtra("output", Uri.fromFile(new File(Cocos2dxHelper.getActivity().getExternalCacheDir(), "/tmp_cropped.png")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());

        // The Handler binds to the calling thread's looper, so startCrop must run on a thread that
        // has one. The crop is launched one second later.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxHelper.getActivity().startActivityForResult(intent, REQUEST_CODE_CROP);
                } catch (Exception ignored) {
                    //Cropアプリが入っていない場合は自前で画像処理する
                    try {
                        cropAndSave(uri);
                    } catch (Exception e) {
                        // cropAndSave reports its own decode and write errors. This catch only
                        // handles exceptions that escape it, such as a failing close of the input
                        // stream.
                        reportResult(PickResult.ERROR);
                    }
                }
            }
        }, 1000L);
    }

    static void cropAndSave(final Uri uri) throws IOException {
        InputStream input = null;
        try {
            input = Cocos2dxHelper.getActivity().getContentResolver().openInputStream(uri);
            final BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(input, false);
            final Rect rect;
            // Takes the largest centered square. For a 400x300 image the rect is left 200-150=50,
            // top 0, right 350, bottom 300, which gives a 300x300 square. A portrait image is cut
            // the same way along the vertical axis.
            if (decoder.getWidth() > decoder.getHeight()) {
                rect = new Rect(decoder.getWidth() / 2 - decoder.getHeight() / 2, 0, decoder.getWidth() / 2 + decoder.getHeight() / 2, decoder.getHeight());
            } else {
                rect = new Rect(0, decoder.getHeight() / 2 - decoder.getWidth() / 2, decoder.getWidth(), decoder.getHeight() / 2 + decoder.getWidth() / 2);
            }
            final Bitmap croppedBitmap = decoder.decodeRegion(rect, null);
            // Scales to exactly outputSize on both sides, without filtering, whatever the size of
            // the square.
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, outputSize, outputSize, false);
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(new File(outputPath));
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                reportResult(PickResult.SUCCESS);
            } catch (IOException e) {
                reportResult(PickResult.ERROR);
            } finally {
                if (null != output) {
                    output.close();
                }
            }
        } catch (Exception ignored) {
            reportResult(PickResult.ERROR);
        } finally {
            if (null != input) {
                input.close();
            }
        }
    }

    public static void onActivityResultCrop(final int requestCode, final int resultCode, final Intent data) {
        if (REQUEST_CODE_CROP != requestCode) {
            return;
        }

        // A crop that did not end with RESULT_OK reports ERROR and leaves the output file alone.
        if (Activity.RESULT_OK != resultCode) {
            reportResult(PickResult.ERROR);
            return;
        }

        try {
            // Re-encodes the crop activity's output as PNG into outputPath without scaling it
            // again, so the saved size is whatever the crop activity produced.
            final Bitmap croppedBM = BitmapFactory.decodeFile(Cocos2dxHelper.getActivity().getExternalCacheDir().getAbsolutePath() + "/tmp_cropped.png");
            if (null == croppedBM) {
                reportResult(PickResult.ERROR);
                return;
            }
            FileOutputStream os = new FileOutputStream(new File(outputPath));
            try {
                // If compress returns false, ERROR is reported and the finally block still closes
                // the stream before the early return.
                if (!croppedBM.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    reportResult(PickResult.ERROR);
                    return;
                }
            } finally {
                os.close();
            }
        } catch (Exception e) {
            reportResult(PickResult.ERROR);
            return;
        }

        reportResult(PickResult.SUCCESS);
    }

    private static void reportResult(final PickResult pickResult) {
        // The native callback runs on the cocos2d GL thread, not on the UI thread that delivers
        // activity results.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Native code receives the enum ordinal, so reordering the PickResult constants
                // changes the numbers it sees.
                executePickCallback(pickResult.ordinal());
            }
        });
    }

    public static native void executePickCallback(int result);
}
