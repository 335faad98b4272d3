/*
 * Contract for anything that reports its size as an int.
 */
package json;

public interface Sized {
    int size();
}
