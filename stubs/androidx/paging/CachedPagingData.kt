// Stands in for androidx.paging's cachedIn (paging-common, not served): shares the latest
// PagingData with every collector while the scope lives; its loaded items are kept in it.
@file:JvmName("CachedPagingDataKt")
package androidx.paging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn

fun <T : Any> Flow<PagingData<T>>.cachedIn(scope: CoroutineScope): Flow<PagingData<T>> =
    shareIn(scope, SharingStarted.Lazily, 1)
