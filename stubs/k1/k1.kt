// Stand-in for the plug-in engine's messaging and method-call types.
package k1

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

/** The engine's binary messenger. */
interface f_2 {
    fun b(s: String, buffer: ByteBuffer?)
    fun f(s: String, buffer: ByteBuffer?, callback: e_2?)
    fun h(s: String, listener: d_2?)
    fun j(request: m_2): l0.f_2?
    fun k(s: String, listener: d_2?, response: l0.f_2?)
}

/** A channel's message handler. */
interface d_2 {
    fun c(buffer: ByteBuffer, reply: c1.g_2?)
}

interface e_2 // a reply callback

class m_2 // task queue options

class o_2(val a: String) // a method call, by its name

interface p_2 {
    fun onMethodCall(call: o_2, result: q_2)
}

interface q_2 // the result handed in with a method call

/** The string codec. */
object y_2 {
    fun c(buffer: ByteBuffer): String = StandardCharsets.UTF_8.decode(buffer).toString()
}
