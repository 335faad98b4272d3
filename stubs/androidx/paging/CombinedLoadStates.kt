// Stands in for androidx.paging.CombinedLoadStates (paging-common, not served).
package androidx.paging

data class CombinedLoadStates @JvmOverloads constructor(
    val refresh: LoadState,
    val prepend: LoadState,
    val append: LoadState,
    val source: LoadStates,
    val mediator: LoadStates? = null
)
