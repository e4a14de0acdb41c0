// Plain stand-in for the plug-in engine's messenger and executor, and its reply.
package c1

import java.nio.ByteBuffer

class g_2 // a reply

class j_2 {
    private val handlers = HashMap<String, k1.d_2>()

    fun f(s: String, buffer: ByteBuffer?, callback: k1.e_2?) {
        // A channel with no handler drops the message.
        if (buffer != null) handlers[s]?.c(buffer, null)
    }

    fun k(s: String, listener: k1.d_2?, queue: l0.f_2?) {
        if (listener == null) handlers.remove(s) else handlers[s] = listener
    }

    fun j(options: k1.m_2): l0.f_2? = l0.f_2()
}

// The executor keeps the message it is handed.
class b_2 {
    var a: String? = null
}
