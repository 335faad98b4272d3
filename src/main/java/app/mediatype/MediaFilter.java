/*
 * The three media selections: photos, videos, or all.
 */
package app.mediatype;

public enum MediaFilter {
   PHOTOS,
   VIDEOS,
   ALL;
}
