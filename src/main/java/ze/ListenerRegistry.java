package ze;

import ye.TypeHandler;

/**
 * The type refers to itself so that register returns the concrete registry and calls can chain. A
 * handler for any supertype of U is accepted.
 */
public interface ListenerRegistry<T extends ListenerRegistry<T>> {
    <U> T register(Class<U> type, TypeHandler<? super U> handler);
}
