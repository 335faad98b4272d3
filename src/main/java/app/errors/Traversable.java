/*
 * Abstract base whose subclasses must supply both a forward and a reverse NodeIterator.
 */
package app.errors;

public abstract class Traversable {
    public abstract NodeIterator iterator();

    public abstract NodeIterator reverseIterator();
}
