// Stand-in for the coroutines library's null placeholder and the safe collector a flow block emits through.
package O1

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.FlowCollector

object l_2 {
    val a = Any()
}

class n_2(
    private val collector: FlowCollector<Any?>,
    private val context: CoroutineContext
) : FlowCollector<Any?> {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow block has ended" }
        check(coroutineContext == context) { "Emit from another context" }
        collector.emit(value)
    }

    fun m() {
        released = true
    }
}
