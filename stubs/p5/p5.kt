// Stand-in for Flutter's text input channel types: the editing state (o_2: text a, composing
// region d..e), the configuration (m_2) and its autofill.
package p5

class o_2(@JvmField val a: String, @JvmField val d: Int, @JvmField val e: Int)

class Autofill(@JvmField val s: Any?)

class m_2(@JvmField val j: Autofill?)
