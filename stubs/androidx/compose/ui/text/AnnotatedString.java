/*
 * Keeps text, span styles and tagged string annotations, found by tag and overlapping range.
 */
package androidx.compose.ui.text;

import java.util.ArrayList;
import java.util.List;

/** Stands in for Compose UI's AnnotatedString (not served): text with styled ranges. */
public final class AnnotatedString {
    private final String text;
    public final List<Range<SpanStyle>> spanStyles;
    private final List<Range<String>> annotations;

    /**
     * Drops paragraphStyles, unlike Compose, which keeps them.
     */
    public AnnotatedString(String text, List<Range<SpanStyle>> spanStyles, List<?> paragraphStyles, List<?> annotations) {
        this.text = text;
        this.spanStyles = spanStyles;
        this.annotations = (List<Range<String>>) annotations;
    }

    /** The string annotations with this tag whose range meets [start, end]. */
    public List<Range<String>> getStringAnnotations(String tag, int start, int end) {
        List<Range<String>> found = new ArrayList<>();
        if (annotations != null) {
            for (Range<String> range : annotations) {
                if (tag.equals(range.tag) && range.start <= end && start <= range.end) {
                    found.add(range);
                }
            }
        }
        return found;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static final class Range<T> {
        public final T item;
        public final int start;
        public final int end;
        public final String tag;

        public Range(T item, int start, int end) {
            this(item, start, end, "");
        }

        public Range(T item, int start, int end, String tag) {
            this.item = item;
            this.start = start;
            this.end = end;
            this.tag = tag;
        }
    }
}
