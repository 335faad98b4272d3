/*
 * Strategy for reading one Number from a JsonReader.
 */
package json;

import stream.JsonReader;

public interface NumberReader {
    Number readNumber(JsonReader reader);
}
