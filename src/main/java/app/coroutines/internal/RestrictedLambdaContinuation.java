/*
 * Has the same arity and toString handling as LambdaContinuation, but is built on
 * EmptyContextContinuation. The parent constructor's empty-context check therefore runs before
 * arity is set.
 */
package app.coroutines.internal;

import tl.c0_2;
import tl.l_2;

/**
 * Lambda continuation with arity 2 restricted to the empty coroutine context.
 */
public abstract class RestrictedLambdaContinuation extends EmptyContextContinuation implements tl.h_2<Object> {

    public final int arity;

    @Override
    public final int g() {
        return this.arity;
    }



    public RestrictedLambdaContinuation(ll.d_2 completion) {
        super(completion);
        // Arity is always 2 here, whatever the subclass.
        this.arity = 2;
    }


    @Override
    public final String toString() {

        String rendered;
        if (completion == null) {
            rendered = c0_2.a.a(this);
            l_2.e(rendered, "renderLambdaToString(this)");
        } else {
            rendered = super.toString();
        }


        return rendered;
    }
}
