/*
 * Copies the image path and offline flag from its Intent into public fields on every create,
 * initialises the shared ImageLoader, and puts ViewFragment in the whole content view.
 */
package helios.solution.hotgirlwallpaper.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import helios.solution.hotgirlwallpaper.ui.fragments.ViewFragment;

/** Launcher activity: shows ViewFragment full screen for the image path of its Intent. */
public class MainActivity extends FragmentActivity {

    public String mImagePath;
    public boolean mViewInOfflineMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        mImagePath = getIntent().getStringExtra("image-path");
        mViewInOfflineMode = getIntent().getBooleanExtra("offline-mode", false);

        // Only on a fresh start: after recreation the fragment manager restores ViewFragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ViewFragment())
                    .commit();
        }
    }
}
