// Stands in for androidx.paging.LoadStates (paging-common, not served).
package androidx.paging

data class LoadStates(val refresh: LoadState, val prepend: LoadState, val append: LoadState)
