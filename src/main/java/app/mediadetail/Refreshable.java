/*
 * Declares a single no-argument refresh method for implementers to run when asked to refresh.
 */
package app.mediadetail;

public interface Refreshable {
    void refresh();
}
