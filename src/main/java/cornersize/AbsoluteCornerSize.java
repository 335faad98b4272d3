/*
 * Corner size held as a fixed value that toString labels in dp. toPx ignores the packed size and
 * hands the value to the density's u0, so the result does not depend on the packed size.
 */
package cornersize;

import n2.c_2;
import n2.f_2;

public final class AbsoluteCornerSize implements CornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    @Override // cornersize.CornerSize
    public float toPx(long packedSize, c_2 density) {
        return density.u0(this.size);
    }

    public String toString() {
        return "CornerSize(size = " + this.size + ".dp)";
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbsoluteCornerSize)) {
            return false;
        }
        return f_2.e(this.size, ((AbsoluteCornerSize) obj).size);
    }

    public int hashCode() {
        return Float.hashCode(this.size);
    }
}
