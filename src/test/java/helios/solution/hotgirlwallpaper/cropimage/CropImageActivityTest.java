/*
 * Checks CropImageActivity end to end: a two-colour source image goes in, Save is clicked, and the
 * returned file's size and pixel colours show the cut is the largest centred one.
 */
package helios.solution.hotgirlwallpaper.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import helios.solution.hotgirlwallpaper.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void saveReturnsTheLargestCentredCutOfTheRatio() throws IOException {
        // Row-major pixels of a 200x400 image: the first 200*200 entries are rows 0-199, red; the
        // rest are green.
        int[] colors = new int[200 * 400];
        Arrays.fill(colors, 0, 200 * 200, Color.RED);
        Arrays.fill(colors, 200 * 200, colors.length, Color.GREEN);
        Bitmap bitmap = Bitmap.createBitmap(colors, 200, 400, Bitmap.Config.ARGB_8888);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the colours exact on the way into the activity.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("image-path", file.getPath())
                .putExtra("aspectX", 320)
                .putExtra("aspectY", 470);
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_crop_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap cut = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("image-path"));
        // 200x400 at 320:470: 200*470 = 94000 < 400*320 = 128000, so the width stays 200 and the
        // height becomes 94000/320 = 293.
        assertEquals(200, cut.getWidth());
        assertEquals(293, cut.getHeight());
        // The cut starts 53 px down: its row 120 is red and its row 180 already green.
        int red = cut.getPixel(100, 120);
        // Row 180 lies on source row 233, past the colour boundary at 200; row 120 lies on source
        // row 173.
        int green = cut.getPixel(100, 180);
        // Loose bounds, because the activity saves its cut as JPEG and the colours shift slightly.
        assertTrue(Color.red(red) > 200 && Color.green(red) < 50);
        assertTrue(Color.green(green) > 200 && Color.red(green) < 50);
    }
}
