/*
 * Source of a string token that can be read directly or as a task, and reset.
 */
package tokens;

import asynctasks.Task;

public interface TokenSource {
    String getToken();

    Task<String> getTokenFlow();

    void reset();
}
