package androidx.compose.ui.text;

import java.util.List;

/** Stands in for Compose UI's AnnotatedString (not served): text with styled ranges. */
public final class AnnotatedString {
    private final String text;
    public final List<Range<SpanStyle>> spanStyles;

    public AnnotatedString(String text, List<Range<SpanStyle>> spanStyles, List<?> paragraphStyles, List<?> annotations) {
        this.text = text;
        this.spanStyles = spanStyles;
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

        public Range(T item, int start, int end) {
            this.item = item;
            this.start = start;
            this.end = end;
        }
    }
}
