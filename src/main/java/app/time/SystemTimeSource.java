/*
 * Supplies the current wall-clock time as milliseconds since the Unix epoch.
 */
package app.time;

public final class SystemTimeSource implements TimeSource {
    @Override
    public long now() {
        return System.currentTimeMillis();
    }
}
