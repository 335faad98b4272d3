/*
 * Counts the ThreadContextElement entries of a context and applies each to the current thread,
 * returning a token for restoreThreadContext. The token is a sentinel for none, a lone element's
 * old value, or a ThreadState filled by updateState, and restoreThreadContext branches on that
 * shape, so both calls need the same context.
 */
package app.coroutine.context

import em.ThreadContextElement
import fd.Symbol
import ll.CoroutineContext

private val noThreadElements = Symbol("NO_THREAD_ELEMENTS", 1)

/**
 * Folding from 0 gives 0 for no elements, the element itself for exactly one, and an Int count
 * from two on: a second element maps the stored element to 1, then 2, and a third gives 3.
 */
private val countElements: (Any?, CoroutineContext.Element) -> Any? =
    { count: Any?, element: CoroutineContext.Element ->

        if (element is ThreadContextElement<*>) {
            (count as? Int ?: 1).let {
                if(it == 0)
                    element
                else  it + 1
            }
        } else {
            count
        }
    }

/**
 * Keeps the first ThreadContextElement met, which in the lone-element case is the only one.
 */
private val findElement: (ThreadContextElement<Any?>?, CoroutineContext.Element) -> ThreadContextElement<Any?>? =
        { found: ThreadContextElement<Any?>?, element: CoroutineContext.Element ->
            found ?: element as? ThreadContextElement<Any?>
        }

@Suppress("UNCHECKED_CAST")
private val updateState: (ThreadState, CoroutineContext.Element) -> ThreadState = { state,
                                                                                   element: CoroutineContext.Element ->
    if (element is ThreadContextElement<*>) {
        // NOTE: Will be a ThreadContextElement<S> for some elided type parameter S
        val ts: ThreadContextElement<Any?> = element as ThreadContextElement<Any?>
        val old: Any? = ts.updateThreadContext(state.context)
        // The old value goes in at the current index before it advances, so values and elements
        // stay aligned by position.
        state.values[state.index] = old
        state.index++

        state.elements[state.index - 1] = ts

    }
    state
}


internal fun threadContextElements(context: CoroutineContext): Any =
        context.fold(0, countElements)!!

@Suppress("UNCHECKED_CAST")
internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is taken as the precomputed count, skipping the fold.
    val state = oldState ?: threadContextElements(context)

    return when {
        state == 0 -> noThreadElements

        state is Int -> context.fold(ThreadState(context, state), updateState)

        else -> { // a single ThreadContextElement
            val ts = state as ThreadContextElement<Any?>
            ts.updateThreadContext(context)
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements) return
    if (oldState is ThreadState) {


        // Walks the elements in reverse of the order they were updated.
        for (i in oldState.elements.indices.reversed()) {
            oldState.elements[i]!!.f0(oldState.values[i])
        }
        return
    }

    val element = context.fold(null, findElement) as ThreadContextElement<Any?>

    // NOTE: Type of 'element' is ThreadContextElement<Any?>, and type of
    // 'oldState' is Any?
    element.f0(oldState)
}
