/*
 * Declares one getter, getLineNumber, returning an int for implementing types.
 */
package app.errors;

public interface LineNumbered {

    int getLineNumber();
}
