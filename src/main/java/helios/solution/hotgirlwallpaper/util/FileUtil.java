/*
 * Writes bitmaps as full-quality JPEG files with unique names; saveImageToLocal only picks and
 * creates the public Pictures/Wallpapers folder, then hands off to saveImage.
 */
package helios.solution.hotgirlwallpaper.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /** Saves the bitmap as a new file in the app's folder under the public Pictures directory. */
    public static File saveImageToLocal(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Wallpapers");
        // The result is not checked: if the folder can't be made, createTempFile throws and
        // saveImage returns null.
        folder.mkdirs();
        return saveImage(bitmap, folder);
    }

    /** Writes the bitmap as a new JPEG file in the folder; returns it, or null when that fails. */
    public static File saveImage(Bitmap bitmap, File folder) {
        try {
            // createTempFile picks a fresh random name between the prefix and ".jpg", so a save
            // never overwrites an earlier one.
            File file = File.createTempFile("wallpaper_", ".jpg", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return file;
        } catch (IOException e) {
            HNGXLog.e(TAG, "Saving failed: " + e);
            return null;
        }
    }
}
