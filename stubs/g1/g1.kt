// Stand-in for Room's generated parts: an open helper of a database (b_2) and a flow of rows (e_2).
package g1

import android.util.Log
import androidx.work.impl.WorkDatabase_Impl

class b_2(val database: WorkDatabase_Impl, val version: Int) {
    init {
        Log.d("Room", "open helper for version $version")
    }
}

class e_2(private vararg val rows: Any?) : f6.d_2 {
    override suspend fun i(collector: f6.e_2) {
        for (row in rows) collector.emit(row)
    }
}
