package app.paging

import kotlinx.coroutines.sync.withLock

// Builds the prepend hint flow from the state while holding its lock, then collects it.
private suspend fun s0_2<Any, Any>.startConsumingHints() {
    val holder = k
    val consumeHintFlow = holder.a.withLock {
        val state = holder.b
        hm.o_2(d1_2(state, null), fb.o0_2.i(state.i))
    }
    s0_2.a(this, consumeHintFlow, c0_2.PREPEND)
}
