// Stand-in for a play services call run on a connected client.
package R

interface e_2 {
    fun l(o: Any, o1: Any)
}
