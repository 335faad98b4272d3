/*
 * Extends the raw Iterator with nextNode, which returns the next element typed as Node.
 */
package app.errors;

import java.util.Iterator;

import nodes.Node;

public interface NodeIterator extends Iterator {

    Node nextNode();
}
