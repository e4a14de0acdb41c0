// Stand-in for the coroutines library's null placeholder and the safe collector a flow block emits through.
package O1

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

object l_2 {
    val a = Any()
}

class n_2(private val collector: N1.e_2, private val context: CoroutineContext) : N1.e_2 {
    private var released = false

    override suspend fun a(value: Any?) {
        check(!released) { "Flow block has ended" }
        check(coroutineContext == context) { "Emit from another context" }
        collector.a(value)
    }

    fun m() {
        released = true
    }
}
