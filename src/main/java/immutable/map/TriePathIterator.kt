/*
 * Walks a hash trie depth first with one base iterator per level, and currentIndex marks the level
 * holding the next element. The constructor points level 0 at the root's buffer. advance then
 * searches downward through findNextLeaf and, when a level runs out, climbs back up, resetting
 * each exhausted level to the empty buffer. next returns the current level's element and advances
 * immediately, so hasNext can simply return hasMore.
 */
package immutable.map

internal abstract class TriePathIterator<K, V, T>(
    node: TrieNode<K, V>,
    val iterators: Array<TrieNodeBaseIterator<K, V, T>>
) : Iterator<T> {

    private var hasMore = true
    private var currentIndex: Int = 0

    init {
        iterators[0].reset(node.buffer, node.g() * 2, 0)
        currentIndex = 0
        advance()
    }

    @Suppress("UNCHECKED_CAST")
    fun currentKey(): K {
        if (!hasMore) throw NoSuchElementException()

        return iterators[currentIndex].let { it.buffer[it.index] as K }
    }

    fun advance() {
        // found next key
        if (iterators[currentIndex].b()) return

        for (i in currentIndex.downTo(0)) {
            var nextFound = findNextLeaf(i)

            // If the child node at this index led nowhere, move to the next node and search again
            // before giving up on this level.
            if (nextFound == -1 && iterators[i].hasNextNode()) {
                iterators[i].index += 1

                nextFound = findNextLeaf(i)
            }
            // we found a new one
            if (nextFound != -1) {
                currentIndex = nextFound
                return
            }
            // otherwise, set everything after current iterator to done and go back up
            if (i > 0) iterators[i - 1].index += 1
            iterators[i].reset(TrieNode.EMPTY.buffer, 0, 0)
        }
        hasMore = false
    }

    private fun findNextLeaf(i: Int): Int {
        if (iterators[i].b()) return i

        if (iterators[i].hasNextNode()) {
            val node = iterators[i].buffer[iterators[i].index] as TrieNode<K, V>

            // the deepest level holds collision nodes, whose whole buffer is data
            if (i == 6) {
                iterators[i + 1].reset(node.buffer, node.buffer.size, 0)
            } else {
                iterators[i + 1].reset(node.buffer, node.g() * 2, 0)
            }

            return findNextLeaf(i + 1)
        }

        return -1
    }

    override fun next(): T {
        if (!hasMore) throw NoSuchElementException()

        return iterators[currentIndex].next().also {
            advance()
        }
    }

    override fun hasNext(): Boolean = hasMore
}
