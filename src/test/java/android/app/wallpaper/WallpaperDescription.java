// Stands for the host SDK's class that Robolectric's WallpaperManager names, so it loads at sdk 35.
package android.app.wallpaper;

/**
 * No members: only the type name has to resolve.
 */
public final class WallpaperDescription {
}
