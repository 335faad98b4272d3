/*
 * Adds a fixed arity, reported by g(), to ContextualContinuation. While it has no completion, it
 * renders itself through c0_2.a.a.
 */
package app.coroutines.internal;

import tl.c0_2;
import tl.l_2;

/**
 * Lambda continuation with a fixed arity.
 */
public abstract class LambdaContinuation extends ContextualContinuation implements tl.h_2<Object> {

    public final int arity;

    @Override
    public final int g() {
        return this.arity;
    }



    public LambdaContinuation(int arity, ll.d_2<Object> completion) {
        super(completion);
        this.arity = arity;
    }



    @Override
    public final String toString() {
        String rendered;
        // With no completion, the text comes from c0_2.a.a(this) and is passed to l_2.e. With a
        // completion, the inherited toString is used.
        if ( completion== null) {
            rendered = c0_2.a.a(this);
            l_2.e(rendered, "renderLambdaToString(this)");
        } else {
            rendered = super.toString();
        }

        return rendered;
    }
}
