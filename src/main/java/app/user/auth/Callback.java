/*
 * Declares a single action that takes no arguments and returns nothing.
 */
package app.user.auth;

public interface Callback {
   void run();
}
