package rx.subject;

import reactive.SignalObserver;
import reactive.SignalSource;

/**
 * Base class for subjects.
 *
 * Subjects are observers and observable sources at the same time.
 *
 * @param <T> the value type of the observable
 */

public abstract class Subject<T> extends SignalSource<T> implements SignalObserver<T> {
}
