/*
 * Supplies a value, returned as a plain Object through get.
 */
package json;

public interface ValueSupplier<T> {
    Object get();
}
