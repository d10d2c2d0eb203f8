// Stand-in for a dependency provider (b_2) and the context holder it reads (c_2).
package F1

interface b_2 {
    fun get(): Any?
}

class c_2(@JvmField val q: Any?)
