// Stands in for androidx.paging.PagingDataAdapter (paging-runtime, not served): shows the items of
// the submitted PagingData, loads the next page when a row near the end is read, and reports load
// states; a newer PagingData (after an invalidation) is loaded as far as the old one was shown.
package androidx.paging

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.CopyOnWriteArrayList

abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder> @JvmOverloads constructor(
    private val diffCallback: DiffUtil.ItemCallback<T>,
    @Suppress("UNUSED_PARAMETER") mainDispatcher: kotlin.coroutines.CoroutineContext? = null
) : RecyclerView.Adapter<VH>() {

    private var items: List<T> = emptyList()
    private var loader: PageLoader<T>? = null
    private val hints = Channel<Unit>(Channel.CONFLATED)
    private val listeners = CopyOnWriteArrayList<(CombinedLoadStates) -> Unit>()
    private val states = MutableStateFlow(
        combined(LoadState.NotLoading(false), LoadState.NotLoading(false))
    )
    /**
     * Fixed at 30 in this stub; androidx takes the prefetchDistance of the Pager's PagingConfig.
     */
    private var prefetchDistance = 30

    val loadStateFlow: StateFlow<CombinedLoadStates> get() = states

    suspend fun submitData(pagingData: PagingData<T>) {
        val next = pagingData.loader
        loader = next
        val shown = items.size
        if (next.items.isEmpty() && !next.endReached) {
            setStates(LoadState.Loading, LoadState.NotLoading(false))
        }
        // A newer generation is loaded as far as the old one was shown, so the list keeps its place.
        do {
            val added = next.loadMore()
        } while (added && next.items.size < shown)
        show(next)
        while (true) {
            hints.receive()
            if (loader !== next || next.endReached) continue
            setStates(LoadState.NotLoading(false), LoadState.Loading)
            next.loadMore()
            show(next)
        }
    }

    private fun show(source: PageLoader<T>) {
        val newItems = ArrayList(source.items)
        val oldItems = items
        // The diff is computed on the collecting coroutine's thread here; androidx computes it on
        // a background dispatcher and applies it on the main dispatcher it was given.
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = newItems.size
            override fun areItemsTheSame(o: Int, n: Int) = diffCallback.areItemsTheSame(oldItems[o], newItems[n])
            override fun areContentsTheSame(o: Int, n: Int) = diffCallback.areContentsTheSame(oldItems[o], newItems[n])
            override fun getChangePayload(o: Int, n: Int) = diffCallback.getChangePayload(oldItems[o], newItems[n])
        })
        items = newItems
        diff.dispatchUpdatesTo(this)
        val error = source.error
        if (error != null) {
            setStates(if (newItems.isEmpty()) LoadState.Error(error) else LoadState.NotLoading(false),
                if (newItems.isEmpty()) LoadState.NotLoading(false) else LoadState.Error(error))
        } else {
            setStates(LoadState.NotLoading(false), LoadState.NotLoading(source.endReached))
        }
    }

    private fun combined(refresh: LoadState, append: LoadState): CombinedLoadStates {
        val prepend = LoadState.NotLoading(true)
        return CombinedLoadStates(refresh, prepend, append, LoadStates(refresh, prepend, append))
    }

    private fun setStates(refresh: LoadState, append: LoadState) {
        val value = combined(refresh, append)
        if (states.value == value) return
        states.value = value
        listeners.forEach { it(value) }
    }

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        listeners.add(listener)
        listener(states.value)
    }

    fun removeLoadStateListener(listener: (CombinedLoadStates) -> Unit) {
        listeners.remove(listener)
    }

    /** The item at [position]; reading one near the end asks for the next page. */
    protected fun getItem(position: Int): T? {
        if (position >= items.size - prefetchDistance) hints.trySend(Unit)
        return items.getOrNull(position)
    }

    fun peek(index: Int): T? = items.getOrNull(index)

    /**
     * Placeholders are never counted in this stub; androidx includes them in the snapshot and item
     * count when they are enabled and the source reports them.
     */
    fun snapshot(): ItemSnapshotList<T> = ItemSnapshotList(0, 0, items)

    fun refresh() {
        loader?.invalidate()
    }

    fun retry() {
        hints.trySend(Unit)
    }

    override fun getItemCount(): Int = items.size
}
