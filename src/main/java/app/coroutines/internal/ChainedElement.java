/*
 * Models one link in a chain: next() returns the element that follows this one.
 */
package app.coroutines.internal;

public interface ChainedElement {

    public ChainedElement next();
}
