/*
 * Eleven navigation constants, each with a shared, reassignable title and subtitle that start
 * empty.
 */
package app.media;

public enum NavItem {
  Gallery(),
  Photos(),
  Videos(),
  Cities(),
  Favorites(),
  Shared(),
  BackedUp(),
  NotBackedUp(),
  Folder(),
  File(),
  SearchHistory;

  public String title;
  public String subtitle;

  NavItem() {
    title = "";
    subtitle = "";
  }

}
