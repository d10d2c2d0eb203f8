// Stand-in for the object a Play services provider builds from the app's context.
package E1

import android.content.Context

class d_2(@JvmField val a: Context, @JvmField val b: E2.z_2, @JvmField val c: E2.D_2)
