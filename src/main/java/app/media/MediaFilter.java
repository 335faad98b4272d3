/*
 * Lists four filter modes; ordinal values follow declaration order.
 */
package app.media;

public enum MediaFilter {
  VIDEOS,
  PHOTOS,
  GROUP_ALL,
  NONE
}
