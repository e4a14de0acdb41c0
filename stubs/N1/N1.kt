// Stand-in for the coroutines library's atomic state reference.
package N1

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class q_2(initial: Any?) {
    // A null is stored as the placeholder.
    @JvmField @Volatile var v: Any? = initial ?: O1.l_2.a

    fun c(expect: Any, update: Any): Boolean = i.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val i: AtomicReferenceFieldUpdater<q_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(q_2::class.java, Any::class.java, "v")
    }
}
