/*
 * Shows one wallpaper image full screen and offers actions on it: save or delete, set as wallpaper
 * through a crop screen, share to Facebook or Twitter, and a sliding action panel. onCreateView
 * reads the image path and offline flag from MainActivity, loads the bitmap asynchronously behind
 * a blocking progress dialog, and keeps it in mBitmap. mFilePath is the shared state that links
 * the actions: it comes from the path for collection images or from a background save, and setting
 * the wallpaper saves first while it is still null. The crop activity returns through
 * onActivityResult, which applies the cropped bitmap as wallpaper, deletes the cropped file and
 * requests an interstitial ad.
 */
package helios.solution.hotgirlwallpaper.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.parse.ParseAnalytics;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import helios.solution.hotgirlwallpaper.R;
import helios.solution.hotgirlwallpaper.cropimage.CropImageActivity;
import helios.solution.hotgirlwallpaper.ui.MainActivity;
import helios.solution.hotgirlwallpaper.util.FileUtil;
import helios.solution.hotgirlwallpaper.util.HNGXLog;
import helios.solution.hotgirlwallpaper.util.ZoomableImageView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class ViewFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ViewFragment";
    public String mImageURL;
    /**
     * Set only when the image loader finishes; stays null if loading fails, and saveImage then
     * writes nothing.
     */
    private Bitmap mBitmap;
    private ZoomableImageView imgImage;
    /**
     * Ties startCropImage to the matching branch in onActivityResult.
     */
    final int CROP_PIC_REQUEST_CODE = 100;

    /**
     * Screen size in pixels, captured once in onCreateView; used as the crop aspect values and the
     * suggested wallpaper size.
     */
    private int mScreenHeight;
    private int mScreenWidth;
    private boolean mIsFromCollection;

    /**
     * Local copy of the image. Non-null means a file exists to scan, crop or attach to a tweet;
     * set from the path for collection images or by saveImage.
     */
    private File mFilePath;
    private ImageView mImgMoreSetting;
    private LinearLayout mLnSettings;
    /**
     * True while the action panel is slid into view; starts false to match the initial off-screen
     * translation.
     */
    private boolean mIsShowing;
    /**
     * Panel size in pixels, used as the translation that pushes the panel and its toggle off
     * screen.
     */
    private float mDistance;
    private InterstitialAd mInterstitialAd;
    /**
     * mLoadingDialog blocks while the image loads; mProgressDialog blocks during saves.
     */
    private ProgressDialog mLoadingDialog;
    ProgressDialog mProgressDialog;

    public ViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read from the hosting MainActivity, so this fragment must be attached to that activity
        // type before its view is created.
        mImageURL = ((MainActivity)getActivity()).mImagePath;
        HNGXLog.e(TAG, "ImageURL: " + mImageURL);
        mIsFromCollection = ((MainActivity)getActivity()).mViewInOfflineMode;

        View rootView = inflater.inflate(R.layout.fragment_view, container, false);
        rootView.findViewById(R.id.img_show_more_setting).setOnClickListener(this);

        ImageView img = rootView.findViewById(R.id.img_save_image);
        if (mIsFromCollection) {
            img.setBackgroundResource(R.drawable.remove_selector);
            mFilePath = new File(mImageURL);
            mImageURL = "file://" + mImageURL;
        } else {
            img.setBackgroundResource(R.drawable.save_selector);
        }
        img.setOnClickListener(this);

        rootView.findViewById(R.id.img_set_wallpaper).setOnClickListener(this);
        rootView.findViewById(R.id.img_share_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.img_share_twitter).setOnClickListener(this);
        imgImage = rootView.findViewById(R.id.img_main_image);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        mScreenHeight = displaymetrics.heightPixels;
        mScreenWidth = displaymetrics.widthPixels;

        // Not cancelable, so the user waits until the loader either delivers the bitmap or fails;
        // both of those callbacks dismiss it.
        mLoadingDialog = new ProgressDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setMessage(getString(R.string.loading_image_view));
        mLoadingDialog.show();

        ImageLoader.getInstance().loadImage(mImageURL, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                mLoadingDialog.dismiss();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Kept so saveImage can write the same bitmap to disk later.
                mBitmap = bitmap;
                imgImage.setImageBitmap(bitmap);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        mDistance = getResources().getDimensionPixelSize(R.dimen.setting_layout_size);
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mImgMoreSetting = rootView.findViewById(R.id.img_show_more_setting);
        mLnSettings = rootView.findViewById(R.id.ln_more_setting);

        // Both views start shifted by the panel size, hidden; the toggle later slides them back to
        // 0 to reveal them.
        mImgMoreSetting.animate().translationX(mDistance).setDuration(100).start();
        mLnSettings.animate().translationX(mDistance).setDuration(100).start();

        // The guide keeps appearing on every view until its OK button stores ViewLearned8.
        SharedPreferences settings = getActivity().getSharedPreferences("HinhNenGaiXinh", Context.MODE_PRIVATE);
        boolean isLearned8 = settings.getBoolean("ViewLearned8", false);
        if (!isLearned8) {
            createGuideDialog();
        }

        ParseAnalytics.trackEventInBackground(getClass().getSimpleName());
        // Created here but shown only around background saves started from onClick.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.saving_image));
        mProgressDialog.setCancelable(false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_save_image:
                // Deleting clears the path held by MainActivity, removes the file and leaves the
                // view.
                if (mIsFromCollection) {
                    ((MainActivity)getActivity()).mImagePath = null;
                    removeImage(mImageURL);
                    getActivity().onBackPressed();
                    ParseAnalytics.trackEventInBackground("DeleteImage");
                } else {
                    // Saving runs off the UI thread; the dialog stays up until onDone, which
                    // registers the new file with the media scanner and then requests an ad.
                    mProgressDialog.show();
                    saveImageInBackground(new SaveCallBack() {
                        @Override
                        public void onDone() {
                            // Still null when the bitmap never loaded, because saveImage then
                            // writes nothing.
                            if (mFilePath != null)
                                mediaScan(mFilePath);
                            mProgressDialog.dismiss();
                            onCreateAds();
                        }
                    });
                    ParseAnalytics.trackEventInBackground("DownloadImage");
                }
                break;
            case R.id.img_set_wallpaper:
                // Without a local copy the image is saved first, and cropping starts only if that
                // save produced a file; collection images or an earlier save go straight to
                // cropping.
                if (mFilePath == null) {
                    HNGXLog.e(TAG, "1");
                    mProgressDialog.show();
                    saveImageInBackground(new SaveCallBack() {
                        @Override
                        public void onDone() {
                            // Nothing was saved if the image has not been loaded
                            if (mFilePath != null)
                                mediaScan(mFilePath);
                            mProgressDialog.dismiss();
                            if (mFilePath != null)
                                startCropImage();
                        }
                    });
                } else {
                    HNGXLog.e(TAG, "2");
                    startCropImage();
                }
                ParseAnalytics.trackEventInBackground("SetBackGround");
                break;
            case R.id.img_share_facebook:
                // With a null URL the link-only branch is taken, so the post carries the store
                // link, title and description but no image.
                shareImageToFacebook(null);
                break;
            case R.id.img_share_twitter:
                // A null or missing file sends the tweet without an image.
                shareImageToTwitter(mFilePath);
                break;
            case R.id.img_show_more_setting:
                // Switches between hidden (translated by mDistance) and shown (translation 0),
                // each over 100 ms.
                if (mIsShowing) {
                    mImgMoreSetting.animate().translationX(mDistance).setDuration(100).start();
                    mLnSettings.animate().translationX(mDistance).setDuration(100).start();
                } else {
                    mImgMoreSetting.animate().translationX(0).setDuration(100).start();
                    mLnSettings.animate().translationX(0).setDuration(100).start();
                }

                mIsShowing = !mIsShowing;
                break;

        }
    }

    private void removeImage(String imgPath) {
        try {
            File fdelete = new File(new URI(imgPath).getPath());
            fdelete.delete();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires mFilePath to be non-null; both callers check it. Screen width and height go as
     * aspectX and aspectY, e.g. 1080 and 1920 on a 9:16 screen.
     */
    private void startCropImage() {
        Intent cropIntent = new Intent(getActivity(), CropImageActivity.class);
        cropIntent.putExtra("image-path", mFilePath.getPath());
        cropIntent.putExtra("scale", false);
        cropIntent.putExtra("aspectX", mScreenWidth);
        cropIntent.putExtra("aspectY", mScreenHeight);

        startActivityForResult(cropIntent, CROP_PIC_REQUEST_CODE);
    }

    /**
     * doInBackground writes the file off the UI thread; onPostExecute runs on the UI thread, so
     * the callback may update dialogs and views.
     */
    private void saveImageInBackground(final SaveCallBack callBack) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                saveImage();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                callBack.onDone();
            }
        }.execute();
    }

    /**
     * Continuation run on the UI thread once a background save finishes, whether or not a file was
     * written.
     */
    interface SaveCallBack {
        void onDone();
    }

    /**
     * Blocks on disk I/O in the caller's thread. Does nothing until the loader has supplied
     * mBitmap; otherwise mFilePath takes the file returned by FileUtil.
     */
    public void saveImage() {
        if (mBitmap != null) {
            HNGXLog.e(TAG, "Origin Heigth: " + mBitmap.getHeight());
            HNGXLog.e(TAG, "Origin Width: " + mBitmap.getWidth());
            mFilePath = FileUtil.saveImageToLocal(mBitmap);
        }
    }

    /**
     * A non-empty imageURL adds a preview image to the link; otherwise only the store link, app
     * name and description are shared, with this fragment hosting the dialog.
     */
    private void shareImageToFacebook(String imageURL) {
        ShareContent shareContent;
        if (!TextUtils.isEmpty(imageURL)) {
            shareContent = new ShareLinkContent.Builder()
                    .setImageUrl(Uri.parse(imageURL))
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=helios.solution.hotgirlwallpaper"))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentDescription(getString(R.string.app_detail))
                    .build();
        } else {
            shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=helios.solution.hotgirlwallpaper"))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentDescription(getString(R.string.app_detail))
                    .build();
        }

        ShareDialog.show(this, shareContent);
    }

    /**
     * The image is attached only when the file exists on disk. If the store URL were malformed,
     * the composer would not be shown and the error only logged.
     */
    private void shareImageToTwitter(File file) {
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                    .text(getString(R.string.app_name))
                    .url(new URL("https://play.google.com/store/apps/details?id=helios.solution.hotgirlwallpaper"));
            if (file != null && file.exists()) {
                builder.image(Uri.fromFile(file));
            }
            builder.show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a successful crop is handled; a cancelled crop leaves the wallpaper unchanged. The
     * cropped file is decoded, applied, then deleted, and an ad is requested last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CROP_PIC_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String imagePath = data.getStringExtra("image-path");
                HNGXLog.e(TAG, "Path: " + imagePath);
                File imgFile = new File(imagePath);

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                HNGXLog.e(TAG, "Heigth: " + myBitmap.getHeight());
                HNGXLog.e(TAG, "Width: " + myBitmap.getWidth());
                setBitmapAsWallpaper(myBitmap);
                removeImage(imagePath);
                onCreateAds();
            }
        }
    }

    /**
     * After the bitmap is set, the manager is given the screen size as its desired dimensions. On
     * IOException the toast is skipped and the error is only logged.
     */
    public void setBitmapAsWallpaper(Bitmap bitmap) {

        try {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getActivity());
            myWallpaperManager.setBitmap(bitmap);
            myWallpaperManager.suggestDesiredDimensions(mScreenWidth, mScreenHeight);
            Toast.makeText(getActivity(), "Wallpaper has been set",
                    Toast.LENGTH_SHORT).show();
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Registers the file with the media scanner so gallery apps can list it; the completion
     * callback only logs. Files that do not exist are ignored.
     */
    public void mediaScan(File file) {
        if (file.exists()) {
            //                    Create file scan
            try {
                MediaScannerConnection.scanFile(getActivity(),
                        new String[]{file.getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                HNGXLog.e("MediaScanWork", "file " + path
                                        + " was scanned seccessfully: " + uri);
                            }
                        });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a fresh interstitial on each call, replacing the field, and shows it as soon as it
     * loads; load failures are ignored. Called after a save and after a wallpaper is applied.
     */
    public void onCreateAds() {
        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        mInterstitialAd.setAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Dialog width is four fifths of the screen width, e.g. 1080 px gives 864 px, with height
     * wrapping the content. It cannot be cancelled, so only the OK button closes it.
     */
    private void createGuideDialog() {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        final int screenWidth = metrics.widthPixels;

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.guide_view);
        dialog.getWindow().setLayout(screenWidth * 4 / 5,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        dialog.findViewById(R.id.tv_view_guid_ok).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Uses the same preferences file and key that onCreateView checks; apply writes
                // asynchronously.
                SharedPreferences settings = getActivity().getSharedPreferences("HinhNenGaiXinh", Context.MODE_PRIVATE);
                settings.edit().putBoolean("ViewLearned8", true).apply();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
