/*
 * Mutable pair of an object and a hash set, with no behaviour of its own.
 */
package holders;

import java.util.HashSet;

public final class ValueHolder {
    public Object value;
    public HashSet set;
}
