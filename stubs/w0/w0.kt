// Stand-in for the JSON library's object constructor.
package w0

interface k_2 {
    fun r(): Any?
}
