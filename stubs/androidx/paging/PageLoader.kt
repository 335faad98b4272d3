// Part of the stand-in for androidx.paging (not served): the loaded items behind one PagingData,
// kept so that a second collector (cachedIn) or a new adapter sees what was loaded already.
package androidx.paging

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal abstract class PageLoader<T : Any> {
    val items = ArrayList<T>()
    @Volatile var endReached = false
    @Volatile var error: Throwable? = null
    private val mutex = Mutex()

    /** The next items, or null when nothing follows. */
    protected abstract suspend fun next(): List<T>?

    open fun invalidate() {}

    /** Loads one more chunk; false when nothing was added. */
    suspend fun loadMore(): Boolean = mutex.withLock {
        if (endReached) return false
        val chunk = try {
            next()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            error = e
            return false
        }
        error = null
        if (chunk == null) {
            endReached = true
            return false
        }
        items.addAll(chunk)
        true
    }

    /** Items of an upstream loader that this one has not taken yet, or null at its end. */
    protected suspend fun <U : Any> PageLoader<U>.takeFrom(consumed: Int): List<U>? {
        while (items.size <= consumed) {
            if (endReached) return null
            if (!loadMore()) {
                error?.let { throw it }
                if (endReached) return null
            }
        }
        return ArrayList(items.subList(consumed, items.size))
    }

    class Source<Key : Any, Value : Any>(
        private val source: PagingSource<Key, Value>,
        private val initialKey: Key?,
        private val config: PagingConfig
    ) : PageLoader<Value>() {
        private var started = false
        private var nextKey: Key? = null

        override suspend fun next(): List<Value>? {
            while (true) {
                // Only forward pages are loaded here: a page's prevKey is never used, so nothing
                // before the initial key is shown, where androidx also prepends earlier pages.
                val params: PagingSource.LoadParams<Key> = if (!started) {
                    PagingSource.LoadParams.Refresh(initialKey, config.initialLoadSize, config.enablePlaceholders)
                } else {
                    PagingSource.LoadParams.Append(nextKey ?: return null, config.pageSize, config.enablePlaceholders)
                }
                val result = withContext(Dispatchers.IO) { source.load(params) }
                // A LoadResult.Invalid ends this loader's list without invalidating the source;
                // androidx invalidates the PagingSource on Invalid, so its Pager starts a new
                // generation.
                when (result) {
                    is PagingSource.LoadResult.Page -> {
                        started = true
                        nextKey = result.nextKey
                        if (result.data.isNotEmpty()) return result.data
                        if (nextKey == null) return null
                    }
                    is PagingSource.LoadResult.Error -> throw result.throwable
                    is PagingSource.LoadResult.Invalid -> return null
                }
            }
        }

        override fun invalidate() = source.invalidate()
    }

    class Mapped<T : Any, R : Any>(
        private val upstream: PageLoader<T>,
        private val transform: suspend (T) -> R?
    ) : PageLoader<R>() {
        private var consumed = 0

        override suspend fun next(): List<R>? {
            val chunk = upstream.takeFrom(consumed) ?: return null
            consumed += chunk.size
            return chunk.mapNotNull { transform(it) }
        }

        override fun invalidate() = upstream.invalidate()
    }

    class Separated<T : Any>(
        private val upstream: PageLoader<T>,
        private val generator: suspend (T?, T?) -> T?
    ) : PageLoader<T>() {
        private var consumed = 0
        private var last: T? = null
        private var closed = false

        override suspend fun next(): List<T>? {
            if (closed) return null
            val chunk = upstream.takeFrom(consumed)
            if (chunk == null) {
                closed = true
                if (last == null) return null
                return listOfNotNull(generator(last, null))
            }
            consumed += chunk.size
            val out = ArrayList<T>(chunk.size + 1)
            for (item in chunk) {
                generator(last, item)?.let { out.add(it) }
                out.add(item)
                last = item
            }
            return out
        }

        override fun invalidate() = upstream.invalidate()
    }

    class Static<T : Any>(data: List<T>) : PageLoader<T>() {
        init {
            items.addAll(data)
            endReached = true
        }

        override suspend fun next(): List<T>? = null
    }
}
