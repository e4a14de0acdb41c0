/*
 * Robolectric tests cover ObjectAdapter's other kinds, picked by the first constructor argument or
 * by the overload used. They cover a wrapped store, flows made from a block or from another flow,
 * state updates, building objects from a constructor or a type, toString, default delegates per
 * kind, and countBatches. Throwing and Abstract supply constructors that fail in two different
 * ways.
 */
package app.core

import android.util.SparseIntArray
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import java.util.Collections
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.test.*
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class Throwing {
    /**
     * Every construction throws, so the test expects construct to wrap this IllegalStateException
     * as the cause of a RuntimeException.
     */
    init { throw IllegalStateException() }
}

/**
 * The public constructor exists, but instantiating an abstract class yields
 * InstantiationException.
 */
abstract class Abstract

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    @Test fun wrappedStoreUpdatesAndEmitsCurrentValue() = runBlocking<Unit> {
        val store = ObjectAdapter(0, J.MemoryStore(1))
        // MemoryStore starts at 1 and the transform adds 2, so both the returned value and the
        // stored value are 3.
        assertEquals(3, store.a { (it as Int) + 2 })
        assertEquals(listOf<Any?>(3), store.n().toList())
    }

    @Test fun blockFlowEmitsInOrderAndRefusesEmitsOnceEnded() = runBlocking<Unit> {
        var escaped: FlowCollector<Any?>? = null
        // The block leaks its collector so the test can try emitting through it after the flow has
        // ended.
        assertEquals(listOf<Any?>(1, 2), ObjectAdapter { escaped = this; emit(1); emit(2) }.toList())
        // The expected IllegalStateException matches O1.n_2, whose emit fails once released.
        assertFailsWith<IllegalStateException> { escaped!!.emit(3) }
        // Released even when the block throws.
        assertFailsWith<ArithmeticException> { ObjectAdapter { escaped = this; throw ArithmeticException() }.toList() }
        assertFailsWith<IllegalStateException> { escaped!!.emit(3) }
    }

    @Test fun flowOverFlowHandsOnUpstreamValues() = runBlocking<Unit> {
        assertEquals(listOf<Any?>("x", "y"), ObjectAdapter(7, ObjectAdapter { emit("x"); emit("y") }).toList())
    }

    @Test fun updateStateRules() {
        // N1.q_2 stores a null as O1.l_2.a, which is not a J.l0_2, so after(null, ...) reaches no
        // when branch.
        fun after(old: J.l0_2?, new: J.l0_2) = ObjectAdapter(8, N1.q_2(old)).apply { updateState(new) }.currentState
        val newer = J.d_2(2)
        val final = J.c0(0)
        // The unread state and e0_2 states are replaced. A d_2 is replaced only by a higher
        // version: 1 gives way to 2, but an equal 2 keeps the old object. A c0 state is never
        // replaced.
        assertSame(newer, after(J.m0_2.b, newer))
        assertSame(newer, after(J.e0_2(5), newer))
        assertSame(newer, after(J.d_2(1), newer))
        assertSame(newer, after(newer, J.d_2(2)))
        assertSame(final, after(final, newer))
        assertFailsWith<NoWhenBranchMatchedException> { after(null, newer) }
    }

    @Test fun constructsFromConstructorAndEnumSetType() {
        assertIs<StringBuilder>(ObjectAdapter(13, StringBuilder::class.java.getConstructor()).construct())
        val type = object : TypeToken<EnumSet<Thread.State>>() {}.type
        // The type names Thread.State as the element type, so the result is an empty EnumSet of
        // it.
        assertEquals(EnumSet.noneOf(Thread.State::class.java), ObjectAdapter(0, type).construct())
    }

    @Test fun constructionErrors() {
        fun fails(kind: Int, delegate: Any) = assertFails { ObjectAdapter(kind, delegate).construct() }
        val thrown = assertIs<RuntimeException>(fails(13, Throwing::class.java.getConstructor()))
        assertIs<IllegalStateException>(thrown.cause)
        assertIs<InstantiationException>(fails(13, Abstract::class.java.getConstructor()).cause)
        // Here the AssertionError is thrown itself, not wrapped as a cause.
        assertIs<AssertionError>(fails(13, Collections::class.java.getDeclaredConstructor()))
        // Neither the raw EnumSet class nor EnumSet<*> names an element type, so both fail with
        // JsonIOException.
        assertIs<JsonIOException>(fails(0, EnumSet::class.java))
        assertIs<JsonIOException>(fails(0, object : TypeToken<EnumSet<*>>() {}.type))
    }

    @Test fun toStringShowsKind15sString() {
        // Kind 15 wraps the string in angle brackets. Kind 16 falls back to Object's default
        // class@hash form.
        assertEquals("<x>", ObjectAdapter(15, "x").toString())
        assertTrue(ObjectAdapter(16, "x").toString().startsWith("app.core.ObjectAdapter@"))
    }

    @Test fun kindsStartWithTheirDelegates() {
        assertSame(J.m0_2.b, ObjectAdapter(8).currentState)
        assertIs<SparseIntArray>(ObjectAdapter(17).delegate)
        assertIs<HashSet<*>>(ObjectAdapter(25).delegate)
        assertNull(ObjectAdapter(28).delegate)
        assertEquals(0, (ObjectAdapter(3).delegate as AtomicInteger).get())
        // The Boolean overload stores its value in an AtomicBoolean, and the block overload is
        // kind 12.
        assertTrue((ObjectAdapter(true).delegate as AtomicBoolean).get())
        assertEquals(12, ObjectAdapter { }.kind)
    }

    @Test fun countBatchesCountsTheLastPartialBatch() {
        // countBatches rounds up: 5 items in batches of 2 need 3 (2+2+1), 4 items need 2, and 0
        // items need 0.
        assertEquals(3, ObjectAdapter.countBatches(5, 2))
        assertEquals(2, ObjectAdapter.countBatches(4, 2))
        assertEquals(0, ObjectAdapter.countBatches(0, 2))
    }
}
