package helios.solution.hotgirlwallpaper.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import helios.solution.hotgirlwallpaper.R;
import helios.solution.hotgirlwallpaper.cropimage.CropImageActivity;
import helios.solution.hotgirlwallpaper.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ViewFragmentTest {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=helios.solution.hotgirlwallpaper";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank PNG of the given size to the same file name each time, so a later call
     * replaces the earlier image.
     */
    private String image(int width, int height) {
        File file = new File(folder.getRoot(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getPath();
    }

    private static MainActivity start(String path, boolean offline) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("image-path", path)
                .putExtra("offline-mode", offline);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Index 0 is the test's first shown dialog, the loading one; a second call in the same test
     * finds it already closed and returns at once.
     */
    private static MainActivity view(String path, boolean offline) {
        MainActivity activity = start(path, offline);
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        waitFor(() -> !loading.isShowing());
        return activity;
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s): each pause lets background threads work, and
     * each idle runs what they posted to the main thread. The last assert fails the test on
     * timeout.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Messages logged under the tag in this test, oldest first.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static ImageView shown(Activity activity) {
        return activity.findViewById(R.id.img_main_image);
    }

    @Test
    public void startShowsTheSavedWallpaperOfTheIntent() {
        String path = image(40, 30);
        MainActivity activity = view(path, true);

        assertEquals(path, activity.mImagePath);
        assertTrue(activity.mViewInOfflineMode);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ViewFragment);
        assertEquals(40, shown(activity).getDrawable().getIntrinsicWidth());
        View button = activity.findViewById(R.id.img_save_image);
        // In offline mode the save button wears the remove selector, matching the delete behaviour
        // tested below.
        assertEquals(R.drawable.remove_selector, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    /** A touch of two fingers, at x 0 and at the given x. */
    private static MotionEvent touch(int action, float x) {
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        second.x = x;
        long now = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1, the first at the origin; with both on y 0 the detector's
        // span equals x. The trailing arguments are meta state, x and y precision, device id, edge
        // flags, source and flags.
        return MotionEvent.obtain(now, now, action, 2, new int[]{0, 1},
                new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords(), second}, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersZoomBetweenOneAndTheMaximum() {
        ImageView image = shown(view(image(40, 30), true));

        // The second finger goes down at index 1, setting the starting span to 200.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        // This first move only starts the gesture, taking 400 as the previous span, so its factor
        // is 1; the move to 800 then doubles it to scale 2.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 800));
        assertEquals(2f, image.getScaleX(), 0.01f);

        // Span 800 to 200 is a factor of 0.25, giving 0.5, which the lower bound lifts to 1.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        assertEquals(1f, image.getScaleY(), 0.01f);
    }

    @Test
    public void toggleSlidesTheSettingsPanel() {
        MainActivity activity = view(image(40, 30), true);
        View toggle = activity.findViewById(R.id.img_show_more_setting);
        View panel = activity.findViewById(R.id.ln_more_setting);
        float distance = activity.getResources().getDimensionPixelSize(R.dimen.setting_layout_size);
        assertEquals(distance, panel.getTranslationX(), 0);

        toggle.performClick();
        // Advances the main looper clock so the slide runs to its end; the asserts need it to
        // finish within 200 ms.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0, toggle.getTranslationX() + panel.getTranslationX(), 0);

        toggle.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(distance, toggle.getTranslationX(), 0);
    }

    @Test
    public void guideShowsUntilItsOkIsTapped() {
        String path = image(40, 30);
        start(path, true);
        Dialog guide = ShadowDialog.getLatestDialog();
        start(path, true);
        // While the guide is unacknowledged each start shows two dialogs, loading and guide, so
        // two starts give 4.
        assertEquals(4, ShadowDialog.getShownDialogs().size());

        guide.findViewById(R.id.tv_view_guid_ok).performClick();
        assertFalse(guide.isShowing());
        start(path, true);
        // After OK a new activity shows only its loading dialog, so the acknowledgement outlives
        // the activity that took it.
        assertEquals(5, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void viewsAndSavesAnOnlineWallpaper() {
        MainActivity activity = view("file://" + image(60, 40), false);
        assertEquals(60, shown(activity).getDrawable().getIntrinsicWidth());

        click(activity, R.id.img_save_image);
        // The ad's show log, from the InterstitialAd stub, is taken as the end of the save.
        waitFor(() -> !logs("InterstitialAd").isEmpty());

        File file = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Wallpapers",
                file.getParent());
        // The width survives the JPEG round trip, so the saved file holds the whole image.
        assertEquals(60, BitmapFactory.decodeFile(file.getPath()).getWidth());
        assertEquals(List.of("ViewFragment", "DownloadImage"), logs("ParseAnalytics"));
    }

    @Test
    public void tapsBeforeTheImageLoadsSaveNothingAndOpenNoCrop() {
        // A missing file leaves the image view empty, the state of a load that never finished.
        MainActivity activity = view("file://" + folder.getRoot() + "/missing.png", false);
        assertNull(shown(activity).getDrawable());

        click(activity, R.id.img_save_image);
        waitFor(() -> !logs("InterstitialAd").isEmpty());
        click(activity, R.id.img_set_wallpaper);
        // Dialog 2 is the one the set-wallpaper tap shows, after loading (0) and guide (1); the
        // test waits for it to close.
        waitFor(() -> !ShadowDialog.getShownDialogs().get(2).isShowing());

        // Neither tap reached the media scanner or started the crop activity.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deleteRemovesTheFileAndClosesTheViewer() {
        String path = image(40, 30);
        MainActivity activity = view(path, true);

        // In offline mode this button deletes instead of saving, with no wait: the checks run
        // right after the click.
        click(activity, R.id.img_save_image);

        assertFalse(new File(path).exists());
        assertNull(activity.mImagePath);
        assertTrue(activity.isFinishing());
        assertEquals(List.of("ViewFragment", "DeleteImage"), logs("ParseAnalytics"));
    }

    @Test
    public void setAsWallpaperSavesCropsAndSetsTheCut() {
        MainActivity activity = view("file://" + image(400, 200), false);
        click(activity, R.id.img_set_wallpaper);
        // Peeks without consuming, so the next line still gets the crop intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent crop = shadowOf(activity).getNextStartedActivity();
        File file = new File(crop.getStringExtra("image-path"));
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertFalse(crop.getBooleanExtra("scale", true));
        assertEquals(320, crop.getIntExtra("aspectX", 0));
        assertEquals(470, crop.getIntExtra("aspectY", 0));

        // A cancelled crop must leave the system wallpaper unset.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Runs the real crop on that same intent and feeds its result back, as the system would.
        CropImageActivity cropped = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        click(cropped, R.id.btn_crop_save);
        Intent result = shadowOf(cropped).getResultIntent();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, result);

        Bitmap wallpaper = shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // 400x200 at 320:470: 400*470 = 188000 > 200*320 = 64000, so the height stays 200 and the
        // width becomes 64000/470 = 136.
        assertEquals(136, wallpaper.getWidth());
        assertEquals(200, wallpaper.getHeight());
        assertEquals("Wallpaper has been set", ShadowToast.getTextOfLatestToast());
        // The cut's cache file is removed once used, while the saved copy stays.
        assertFalse(new File(result.getStringExtra("image-path")).exists());
        assertTrue(file.exists());
        assertEquals(1, logs("InterstitialAd").size());
        assertEquals(List.of("ViewFragment", "SetBackGround"), logs("ParseAnalytics"));

        click(activity, R.id.img_set_wallpaper);
        // A second tap reuses the saved file instead of writing another one.
        assertEquals(file.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("image-path"));
    }

    @Test
    public void facebookSharesTheStoreLink() {
        MainActivity activity = view(image(40, 30), true);

        click(activity, R.id.img_share_facebook);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Three newline-joined lines, the shape the ShareLinkContent stub's build gives from its
        // non-null parts.
        assertEquals(activity.getString(R.string.app_name) + "\n" + activity.getString(R.string.app_detail)
                + "\n" + STORE_URL, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void twitterSharesTheImageOnlyWhenItIsOnDisk() {
        String path = image(40, 30);
        MainActivity offline = view(path, true);
        click(offline, R.id.img_share_twitter);
        Intent tweet = shadowOf(offline).getNextStartedActivity();
        // Text and link joined by one space, as the TweetComposer stub builds EXTRA_TEXT.
        assertEquals(offline.getString(R.string.app_name) + " " + STORE_URL, tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(path)), tweet.getParcelableExtra(Intent.EXTRA_STREAM));

        MainActivity online = view("file://" + path, false);
        click(online, R.id.img_share_twitter);
        // With a URL rather than a plain path, no stream is attached.
        assertNull(shadowOf(online).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
