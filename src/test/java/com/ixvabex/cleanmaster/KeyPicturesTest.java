/*
 * Drives the lock screen's picture editor from start to finish. Opening the pictures menu and then
 * tapping a passcode key or drawing a pattern cell starts an image chooser. The chosen file goes
 * through a uCrop crop screen, and the cropped square is saved as p plus the slot number plus .jpg
 * in the files directory, then shown on that key. pick must follow a tap that left a chooser
 * pending, because it takes the next started-for-result intent, answers it, runs the crop activity
 * and feeds its result back. Source pictures are real JPEGs split red and blue, so pixel checks
 * can tell their orientation.
 */
package com.ixvabex.cleanmaster;

import static com.ixvabex.cleanmaster.AppLockTest.draw;
import static com.ixvabex.cleanmaster.AppLockTest.idle;
import static com.ixvabex.cleanmaster.AppLockTest.openAppLock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.coolermaster.cpumaster.phonecoolermasterpro.R;
import com.ixvabex.cleanmaster.activity.AppLockActivity;
import com.ixvabex.cleanmaster.base.LockSettings;
import com.ixvabex.cleanmaster.fragment.ScaledBitmapLoader;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Robolectric's native graphics mode gives real bitmap drawing, JPEG encoding and decoding, and
 * pixel reads, which the size and colour assertions depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyPicturesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A JPEG, red on its left half and blue on its right. */
    private File image(String name, int width, int height) throws IOException {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // The rectangle starts at width / 2, so for 600 x 300 columns 300 to 599 turn blue; the
        // split is vertical, which lets a rotation show up as a top and bottom split instead.
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, blue);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, so the colour checks later allow a margin rather than
            // demanding exact red and blue.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private AppLockActivity openPictures() {
        // Every test that uses the editor menus opens the screen with cmd set to true; idle lets
        // the editor shown by the pictures item finish its pending work before any key is tapped.
        AppLockActivity activity = openAppLock(new Intent(app, AppLockActivity.class).putExtra("cmd", true));
        shadowOf(activity).clickMenuItem(R.id.action_pictures);
        idle();
        return activity;
    }

    private void pick(AppLockActivity activity, File file) {
        pick(activity, file, false);
    }

    /**
     * Answers the open chooser with the file, as the user would, and lets the crop run; lost, its
     * output is gone before the screen reads it back.
     */
    private void pick(AppLockActivity activity, File file, boolean lost) {
        ShadowActivity screen = shadowOf(activity);
        // getNextStartedActivityForResult removes the entry it returns, so each pick uses up
        // exactly one pending request.
        Intent chooser = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The reply carries a file URI as the chosen content; the screen answers by starting the
        // crop screen, which the next queued request picks up after idle.
        screen.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // Running AsyncTasks inline lets the crop screen decode the picture during setup instead
        // of on a background executor that the test never drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        idle();
        // The crop screen shows the loaded picture under its 1:1 frame; a file it can't read closes it.
        if (!cropper.isFinishing()) {
            // Pressing the crop menu item makes uCrop write its square output and set its result.
            shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
            idle();
        }
        ShadowActivity cropScreen = shadowOf(cropper);
        // Deleting the output after a successful crop leaves a result intent that points at a file
        // that is gone; assertTrue also proves the crop did write it.
        if (lost) assertTrue(new File(UCrop.getOutput(cropScreen.getResultIntent()).getPath()).delete());
        // The crop's own result code and intent, whether success or error, are handed to the
        // screen the way a finished activity's result would arrive.
        screen.receiveResult(crop, cropScreen.getResultCode(), cropScreen.getResultIntent());
        idle();
    }

    private File picture(int slot) {
        // Slot n is stored as pn.jpg in the files directory, for example slot 3 as p3.jpg; tests
        // read these files to see what was saved.
        return new File(app.getFilesDir(), "p" + slot + ".jpg");
    }

    @Test
    public void passcodeKeyTakesACroppedPicture() throws IOException {
        AppLockActivity activity = openPictures();
        activity.findViewById(R.id.key5).performClick();
        activity.findViewById(R.id.key3).performClick();
        // Key 5 opened a chooser, so the key 3 tap that followed must be ignored while that pick
        // is pending.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull("a pick is pending", shadowOf(activity).getNextStartedActivityForResult());
        // Cancelling key 5's chooser saves nothing for it and lets key 3 start a pick of its own.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.key3).performClick();

        pick(activity, image("wide.jpg", 600, 300));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture(3).getPath(), bounds);
        // A 600 x 300 source comes out of the 1:1 crop as a 200 x 200 file, so the saved size does
        // not follow the source.
        assertEquals(200, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
        // The key now shows the saved picture as a bitmap background in place of its shape
        // drawable.
        assertTrue(activity.findViewById(R.id.key3).getBackground() instanceof BitmapDrawable);
        assertFalse(picture(5).exists());

        // A crop that fails reports it and frees the key for another pick.
        activity.findViewById(R.id.key2).performClick();
        // An empty text file cannot be decoded as an image, so the crop screen finishes with an
        // error at once and pick skips the menu press.
        File text = new File(app.getCacheDir(), "notes.txt");
        new FileOutputStream(text).close();
        pick(activity, text);
        assertEquals(app.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        assertFalse(picture(2).exists());
        // So does a crop whose picture can't be read back.
        activity.findViewById(R.id.key2).performClick();
        // Here the crop succeeds but its output is deleted before the screen reads it, so nothing
        // may be saved for key 2.
        pick(activity, image("lost.jpg", 60, 60), true);
        assertFalse(picture(2).exists());

        // A photo taken turned (EXIF 90: its left half is its top) lands upright on its key.
        File turned = image("turned.jpg", 600, 300);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        activity.findViewById(R.id.key2).performClick();
        pick(activity, turned);
        Bitmap key = BitmapFactory.decodeFile(picture(2).getPath());
        // On the 200 x 200 result, (180, 20) lies near the top right and must be red, and (20,
        // 180) lies near the bottom left and must be blue; if the EXIF tag were ignored, the first
        // point would be blue. The thresholds of 200 and 50 absorb JPEG noise.
        assertTrue(Color.red(key.getPixel(180, 20)) > 200 && Color.blue(key.getPixel(180, 20)) < 50);
        assertTrue(Color.blue(key.getPixel(20, 180)) > 200 && Color.red(key.getPixel(20, 180)) < 50);
    }

    @Test
    public void patternCellTakesACroppedPicture() throws IOException {
        // Lock type 20 is the value LockScreenTest pairs with pattern styles, so the editor shows
        // pattern cells here.
        LockSettings.setLockType(20, app);
        AppLockActivity activity = openPictures();
        draw(activity, "4");
        // A lost crop output on a pattern cell shows the same error toast as a failed crop on a
        // key.
        pick(activity, image("tall.jpg", 300, 500), true);
        assertEquals(app.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        // Drawing cell 4 again starts a fresh chooser, which shows that the failed pick freed the
        // cell.
        draw(activity, "4");
        pick(activity, image("tall.jpg", 300, 500));
        assertTrue(picture(4).exists());
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.slots);
        // This is the second child of the second row of slots, the cell the test takes to be cell
        // 4.
        ImageView cell = (ImageView) ((ViewGroup) rows.getChildAt(1)).getChildAt(1);
        assertTrue(cell.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void resetRemovesEveryPicture() throws IOException {
        // Pictures placed in the files directory before the screen opens are loaded onto their
        // keys at start.
        assertTrue(image("p1.jpg", 50, 50).renameTo(picture(1)));
        assertTrue(image("p7.jpg", 50, 50).renameTo(picture(7)));
        AppLockActivity activity = openPictures();
        assertTrue(activity.findViewById(R.id.key1).getBackground() instanceof BitmapDrawable);
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset asks for confirmation; the positive button deletes, and idle lets the deletion
        // and redraw finish.
        idle();
        assertFalse(picture(1).exists());
        assertFalse(picture(7).exists());
        // With its picture gone, key 1 falls back to its shape drawable, here shape_circle.
        assertEquals(R.drawable.shape_circle, shadowOf(activity.findViewById(R.id.key1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void chosenShapeRedrawsTheKeys() {
        AppLockActivity activity = openPictures();
        shadowOf(activity).clickMenuItem(R.id.action_shape);
        idle();
        RecyclerView shapes = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The third shape in the list is index 2; choosing it stores the index and redraws key 0
        // with shape_diamond at once.
        shapes.getChildAt(2).performClick();
        assertEquals(2, LockSettings.getShapeIndex(app));
        assertEquals(R.drawable.shape_diamond, shadowOf(activity.findViewById(R.id.key0).getBackground()).getCreatedFromResId());
    }

    @Test
    public void scaledBitmapsKeepTheirRatioAndExifRotation() throws IOException {
        ScaledBitmapLoader loader = new ScaledBitmapLoader(app);
        // loadScaled fits the longer side to the given size and keeps the ratio: 400 x 200 at 100
        // gives 100 x 50, and 200 x 400 gives 50 x 100.
        Bitmap wide = loader.loadScaled(image("w.jpg", 400, 200).getPath(), 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = loader.loadScaled(image("t.jpg", 200, 400).getPath(), 100);
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());
        File turned = image("r.jpg", 400, 200);
        ExifInterface exif = new ExifInterface(turned.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // With EXIF rotate 90, the 400 x 200 file comes back as 50 x 100, so the rotation is
        // applied along with the scaling.
        Bitmap rotated = loader.loadScaled(turned.getPath(), 100);
        assertEquals(50, rotated.getWidth());
        assertEquals(100, rotated.getHeight());
        // A path with no file behind it gives null rather than an exception.
        assertNull(loader.loadScaled(new File(app.getCacheDir(), "missing.jpg").getPath(), 100));
    }
}
