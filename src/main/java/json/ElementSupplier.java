/*
 * Contract for an object that yields a JsonElement.
 */
package json;

public interface ElementSupplier<T> {
    JsonElement getJsonElement();
}
