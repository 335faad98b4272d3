/*
 * Part of the server stand-in (see StubServer): the routes of the app's remote calls, each answering from Store
 * in the format that the app's parser reads.
 */
package stubserver;

final class Routes {
  private Routes() {
  }

  static void register(StubServer server) {
  }
}
