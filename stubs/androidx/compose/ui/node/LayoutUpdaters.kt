// Stands in for the inlined body of Compose UI's Layout (not served), whose node updates go through the
// runtime's Updater and SkippableUpdater value classes: their members have JVM names that Java cannot
// call (set-impl, box-impl), so these few calls pass through Kotlin.
@file:JvmName("LayoutUpdaters")

package androidx.compose.ui.node

import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater

/** Updater.set: writes value on the node when inserting or when it changed. */
fun <T, V> set(composer: Composer, value: V, block: Function2<T, V, Unit>) {
    Updater<T>(composer).set(value) { block.invoke(this, it) }
}

/** Sets the measure policy and the composition locals, then tells whether the node is being inserted. */
fun <T, A, B> setPolicyAndLocals(composer: Composer, policy: A, setPolicy: Function2<T, A, Unit>,
                                 sameComposer: Composer, locals: B, setLocals: Function2<T, B, Unit>): Boolean {
    set(composer, policy, setPolicy)
    set(sameComposer, locals, setLocals)
    return composer.inserting
}

/** Stores the composite key hash and applies it to the node. */
fun <T> setCompositeKeyHash(hash: Int, composer: Composer, value: Int, block: Function2<T, Int, Unit>) {
    composer.updateRememberedValue(hash)
    composer.apply(value, block)
}

/** The boxed SkippableUpdater that a layout passes to its modifier materializer. */
fun skippableUpdater(composer: Composer): Any = SkippableUpdater<Any>(composer)
