// Stands in for room-paging's LimitOffsetPagingSource (room-paging is not served): pages a Room query
// with LIMIT/OFFSET and invalidates itself when one of the query's tables changes.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String
) : PagingSource<Int, Value>() {

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }

    private var observing = false

    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        if (!observing) {
            observing = true
            db.invalidationTracker.addWeakObserver(observer)
        }
        val offset = params.key ?: 0
        val query = RoomSQLiteQuery.acquire("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", sourceQuery.argCount + 2)
        query.copyArgumentsFrom(sourceQuery)
        query.bindLong(sourceQuery.argCount + 1, params.loadSize.toLong())
        query.bindLong(sourceQuery.argCount + 2, offset.toLong())
        val rows = db.query(query, null).use { convertRows(it) }
        query.release()
        if (invalid) return LoadResult.Invalid()
        // No row count is taken, so itemsAfter stays unknown here, unlike room-paging.
        return LoadResult.Page(rows, if (offset == 0) null else maxOf(0, offset - params.loadSize),
            if (rows.size < params.loadSize) null else offset + rows.size, offset)
    }

    /**
     * Null here, so every refresh reloads from offset 0; room-paging instead derives the key from
     * the state's anchor position.
     */
    override fun getRefreshKey(state: PagingState<Int, Value>): Int? = null
}
