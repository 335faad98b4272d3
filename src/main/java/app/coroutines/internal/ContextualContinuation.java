/*
 * Base for continuations that keep a context fixed at construction, either passed in or taken from
 * the completion's e(). It also hands any intercepted continuation back to its interceptor when
 * releaseIntercepted() runs.
 */
package app.coroutines.internal;

import tl.l_2;

/**
 * A reusable base for continuations that may have an explicit value for a context.
 */
public abstract class ContextualContinuation extends ContinuationBase {
    public transient ll.d_2<Object> intercepted;
    public final ll.f_2 context;

    public ContextualContinuation(ll.d_2<Object> completion,
                                  ll.f_2 context) {
        super(completion);
        this.context = context;
    }

    /**
     * Takes the context from the completion. A null completion leaves the context null.
     */
    public ContextualContinuation(ll.d_2<Object> completion) {
        this(completion,
                completion != null ? completion.e() : null);
    }

    @Override
    public ll.f_2 e() {
        // Reads the stored context and passes it to l_2.c before returning it.
        ll.f_2 currentContext = this.context;
        l_2.c(currentContext);
        return currentContext;
    }


    @Override
    public void releaseIntercepted() {
        ll.d_2<Object> interceptedContinuation = this.intercepted;
        // Skips the release when nothing was intercepted, or when the stored value is this
        // continuation itself.
        if (interceptedContinuation != null && interceptedContinuation != this) {

            int interceptorFlag = ll.e_2.q;
            // Looks up the element keyed by ll.e_2.a_2.C in this continuation's own context, then
            // passes the intercepted continuation to its T method.
            ll.f_2.a_2 interceptor = this.e().c(ll.e_2.a_2.C);
            l_2.c(interceptor);
            ((ll.e_2) interceptor).T(interceptedContinuation);
        }

        // Runs on every call, including when nothing was released, so the field always ends
        // holding CompletedContinuation.INSTANCE.
        this.intercepted = CompletedContinuation.INSTANCE;
    }


}
