// Stand-in for Room's generated parts: an open helper of a database (b_2) and a flow of rows (e_2).
package g1

import android.util.Log
import androidx.work.impl.WorkDatabase_Impl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class b_2(val database: WorkDatabase_Impl, val version: Int) {
    init {
        Log.d("Room", "open helper for version $version")
    }
}

class e_2(private vararg val rows: Any?) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        for (row in rows) collector.emit(row)
    }
}
