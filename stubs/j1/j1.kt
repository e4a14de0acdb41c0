// Stand-in for the plug-in engine's method call result.
package j1

interface h_2 : k1.q_2 {
    fun b(value: Any?)
    fun c()
}
