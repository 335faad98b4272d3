/*
 * Base for continuations whose context is always ll.h_2.C. Construction rejects a completion that
 * runs in any other context.
 */
package app.coroutines.internal;

/**
 * Continuation base for coroutines restricted to the empty coroutine context.
 */
public abstract class EmptyContextContinuation extends ContinuationBase {

    @Override
    public final ll.f_2 e() {
        return ll.h_2.C;
    }


    public EmptyContextContinuation(ll.d_2<Object> completion) {
        super(completion);

        // A null completion skips the check. Otherwise the completion's e() must be the same
        // ll.h_2.C instance by identity, or IllegalArgumentException is thrown.
        if (completion != null) {
            boolean hasEmptyContext = completion.e() == ll.h_2.C;
            if (!hasEmptyContext) {
                throw new IllegalArgumentException(("Coroutines with " + "restricted suspension must have EmptyCoroutineContext").toString());
            }
        }

    }
}
