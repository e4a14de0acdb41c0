// Stand-in for the preferences store library: the store, its states and its collector, and an in-memory store.
package J

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

interface i_2 {
    fun n(): Flow<Any?>
    suspend fun a(transform: suspend (Any?) -> Any?): Any?
}

class MemoryStore(private var value: Any?) : i_2 {
    override fun n(): Flow<Any?> = flow { emit(value) }

    override suspend fun a(transform: suspend (Any?) -> Any?): Any? {
        value = transform(value)
        return value
    }
}

// The store's states, each at a version; m0_2.b is the one not-yet-read state.
sealed class l0_2(val a: Int)

class m0_2 private constructor() : l0_2(-1) {
    companion object {
        val b = m0_2()
    }
}

class d_2(a: Int) : l0_2(a)

class e0_2(a: Int) : l0_2(a)

class c0(a: Int) : l0_2(a)

class u_2(private val collector: FlowCollector<Any?>, kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = collector.emit(value)
}
