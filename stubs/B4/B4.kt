// Stand-in for Flutter's input target: a its kind, c the client id, b the target type (1 none,
// 2 framework client, 3 virtual display platform view, 4 physical display platform view).
package B4

class i_2(@JvmField val a: Int, @JvmField val c: Int, @JvmField val b: Int)
