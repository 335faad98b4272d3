/*
 * Single-method contract turning a packed size and a density into a float corner size.
 */
package cornersize;

import n2.c_2;

public interface CornerSize {
    float toPx(long packedSize, c_2 density);
}
