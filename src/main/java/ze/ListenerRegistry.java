/*
 * A self-typed interface whose register method returns the implementing type, so calls can be
 * chained.
 */
package ze;

import com.google.firebase.encoders.ObjectEncoder;

public interface ListenerRegistry<T extends ListenerRegistry<T>> {
    <U> T register(Class<U> type, ObjectEncoder<? super U> handler);
}
