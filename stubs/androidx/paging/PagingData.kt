// Stands in for androidx.paging.PagingData (paging-common, not served): one generation of paged
// items, loaded on demand by the adapter it is submitted to; map/filter/insertSeparators transform
// it page by page.
package androidx.paging

class PagingData<T : Any> internal constructor(internal val loader: PageLoader<T>) {

    fun <R : Any> map(transform: suspend (T) -> R): PagingData<R> =
        PagingData(PageLoader.Mapped(loader, transform))

    fun filter(predicate: suspend (T) -> Boolean): PagingData<T> =
        PagingData(PageLoader.Mapped(loader) { if (predicate(it)) it else null })

    /** Puts the generator's item (if any) between each pair of neighbours, and before the first. */
    fun insertSeparators(generator: suspend (T?, T?) -> T?): PagingData<T> =
        PagingData(PageLoader.Separated(loader, generator))

    companion object {
        @JvmStatic
        fun <T : Any> empty(): PagingData<T> = PagingData(PageLoader.Static(emptyList()))

        @JvmStatic
        fun <T : Any> from(data: List<T>): PagingData<T> = PagingData(PageLoader.Static(data))
    }
}
