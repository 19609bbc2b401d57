// Stand-in for a class of Android 16 that SDK 35's android-all lacks: Robolectric's
// ShadowWallpaperManager names it, and without it setWallpaper never loads that shadow.
package android.app.wallpaper;

/**
 * Has no members, unlike Android's class.
 */
public class WallpaperDescription {}
