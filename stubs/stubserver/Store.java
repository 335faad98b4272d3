/*
 * Part of the server stand-in (see StubServer): the state that the routes keep (accounts, files, shares).
 */
package stubserver;

public final class Store {
}
