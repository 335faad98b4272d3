/*
 * Corner size as a percentage from 0 to 100 that ignores density. toPx scales the value h_2.c
 * gives for the packed size, so 25 with a value of 200 gives 50.
 */
package cornersize;

import d1.h_2;
import n2.c_2;

public final class PercentCornerSize implements CornerSize {
    public final float percent;

    public PercentCornerSize(float percent) {
        this.percent = percent;
        // Both 0 and 100 are accepted; anything outside throws IllegalArgumentException.
        if (percent < 0.0f || percent > 100.0f) {
            throw new IllegalArgumentException("The percent should be in the range of [0, 100]".toString());
        }
    }

    @Override // cornersize.CornerSize
    public float toPx(long packedSize, c_2 density) {
        return (this.percent / ((float) 100)) * h_2.c(packedSize);
    }

    public String toString() {
        return "CornerSize(size = " + this.percent + "%)";
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PercentCornerSize)) {
            return false;
        }
        // Float.compare treats 0.0 and -0.0 as different, matching Float.hashCode.
        return Float.compare(this.percent, ((PercentCornerSize) obj).percent) == 0;
    }

    public int hashCode() {
        return Float.hashCode(this.percent);
    }
}
