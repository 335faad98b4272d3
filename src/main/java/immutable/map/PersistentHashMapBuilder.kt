/*
 * Implements the mutable builder for a persistent hash map by keeping a working trie root and size
 * alongside the last built map. Every mutation replaces root with the node returned by a root call
 * that receives this builder, and results come back through replacedValue and size. build wraps
 * the current root in a new map only when it differs from the last built root, and takes a fresh
 * ownership value at that point. Repeated builds with no edits in between therefore return the
 * same instance.
 */
package immutable.map

import immutable.PersistentMap

@Suppress("UNCHECKED_CAST")
class PersistentHashMapBuilder<K, V>(map: PersistentHashMap<K, V>) : AbstractMutableMap<K, V>(), PersistentMap.Builder<K, V> {
    private var persistentMap: PersistentHashMap<K, V> = map
    internal var root: TrieNode<K, V> = map.C
    internal var ownership = t0.b_2()
    override var size: Int = map.size

    // a new map is only created when the root changed since the last build
    override fun build(): PersistentHashMap<K, V> {
        if (root !== persistentMap.C) {
            ownership = t0.b_2()
            persistentMap = PersistentHashMap(root, size)
        }
        return persistentMap
    }

    internal var modificationCount = 0

    override fun clear() {
        root = TrieNode.EMPTY as TrieNode<K, V>
        updateSize(0)
    }

    override fun put(key: K, value: V): V? {
        // Reset first, so a put of a new key returns null instead of a value left over from an
        // earlier call.
        replacedValue = null
        root = root.n(key.hashCode(), key, value, 0, this)
        return replacedValue
    }

    override fun putAll(from: Map<out K, V>) = when (from) {
        is PersistentHashMap<out K, V> -> buildFrom(from as PersistentHashMap<K, V>)
        is PersistentHashMapBuilder<out K, V> -> buildFrom(from.build() as PersistentHashMap<K, V>)
        else ->  super.putAll(from)
    }

    private fun buildFrom(other: PersistentHashMap<K, V>) {
        val counter = t0.a_2()
        val oldSize = size

        root = root.o(other.C, 0, counter, this as PersistentHashMapBuilder<K?, V?>)

        // Example: oldSize 3, other.size 4 and counter.a 2 give newSize 5.
        val newSize = oldSize + other.size - counter.a

        if (oldSize != newSize) {
            updateSize(newSize)
        }
    }

    override fun remove(key: K, value: V): Boolean {
        val oldSize = size
        // A null node result is replaced by the shared empty node, which keeps root non-null.
        root = root.q(key.hashCode(), key, value, 0, this) ?: TrieNode.EMPTY as TrieNode<K, V>

        return oldSize != size
    }

    internal var replacedValue: V? = null
    override fun remove(key: K): V? {
        replacedValue = null
        root = root.p(key.hashCode(), key, 0, this) ?: TrieNode.EMPTY as TrieNode<K, V>

        return replacedValue
    }

    override fun containsKey(key: K): Boolean = root.containsKey(key.hashCode(), key, 0)

    override fun get(key: K): V? = root.get(key.hashCode(), key, 0)

    private fun updateSize(newSize: Int) {
        size = newSize
        modificationCount++
    }
}
