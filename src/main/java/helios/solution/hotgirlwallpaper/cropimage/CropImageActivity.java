/*
 * onCreate decodes the Intent's file, cuts the centred region of the requested ratio into mCropped
 * and previews it; onClick then writes mCropped to the cache directory through FileUtil.saveImage
 * and finishes on either button.
 */
package helios.solution.hotgirlwallpaper.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import helios.solution.hotgirlwallpaper.R;
import helios.solution.hotgirlwallpaper.util.FileUtil;

import java.io.File;

/**
 * Shows the image of "image-path" cut to the aspectX:aspectY ratio, centred. Save returns the cut's
 * new file in "image-path" with RESULT_OK; Cancel or back returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

    private Bitmap mCropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);

        Intent intent = getIntent();
        Bitmap bitmap = BitmapFactory.decodeFile(intent.getStringExtra("image-path"));
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Cross-multiplies to compare the ratios in integers: if the source is wider than
        // aspectX:aspectY, the width shrinks, else the height. E.g. 200x400 at 320:470: 94000 <
        // 128000, so height = 94000/320 = 293.
        if (width * aspectY > height * aspectX) {
            width = height * aspectX / aspectY;
        } else {
            height = width * aspectY / aspectX;
        }
        // Halves the leftover so the cut is centred; an odd leftover leaves the extra pixel at the
        // bottom or right, e.g. (400-293)/2 = 53.
        mCropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);

        ((ImageView) findViewById(R.id.img_crop_preview)).setImageBitmap(mCropped);
        findViewById(R.id.btn_crop_save).setOnClickListener(this);
        findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_crop_save) {
            File file = FileUtil.saveImage(mCropped, getCacheDir());
            // If saving fails no result is set, so the caller gets the default RESULT_CANCELED.
            if (file != null) {
                setResult(RESULT_OK, new Intent().putExtra("image-path", file.getPath()));
            }
        }
        finish();
    }
}
