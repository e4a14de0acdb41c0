/*
 * Wraps one delegate behind many interfaces, with kind choosing what the delegate is and how
 * collect, construct and toString behave. Each interface method casts delegate to the one type it
 * needs and forwards to it, so it works only on an instance whose delegate has that type. The
 * secondary constructors fix the kind: 9 wraps an AtomicBoolean and 12 wraps a suspend block.
 * Apart from delegate, the class keeps no state of its own.
 */
package app.core

import android.net.ConnectivityManager
import android.net.ConnectivityManager.*
import android.net.NetworkCapabilities.*
import android.util.Log
import android.util.SparseIntArray
import androidx.profileinstaller.ProfileInstallReceiver
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import java.io.Serializable
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.util.EnumSet
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ObjectAdapter(
    val kind: Int,
    var delegate: Any?
) : ObjectConstructor<Any?>, Flow<Any?>, J.i_2, P0.n_2, R.e_2, k1.p_2, k1.d_2, k1.f_2 {

    /**
     * The delegate comes from initialDelegate, so the kind picks the starting object, for example
     * a SparseIntArray for 17.
     */
    constructor(kind: Int) : this(kind, initialDelegate(kind))

    constructor(initialValue: Boolean) : this(9, AtomicBoolean(initialValue))

    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(12, block)

    // ── Wrapped store ────────────────────────────────────────────────────────

    override fun n(): Flow<Any?> = (delegate as J.i_2).n()

    override suspend fun a(transform: suspend (Any?) -> Any?): Any? =
        (delegate as J.i_2).a(M.c_2(transform, null))

    // ── Message sending ──────────────────────────────────────────────────────

    override fun b(s: String, buffer: ByteBuffer?) =
        (delegate as c1.j_2).f(s, buffer, null)

    /**
     * Unlike b, which passes a null callback, this forwards the caller's callback to f on the same
     * delegate.
     */
    override fun f(s: String, buffer: ByteBuffer?, callback: k1.e_2?) =
        (delegate as c1.j_2).f(s, buffer, callback)

    // ── Incoming message handler ─────────────────────────────────────────────

    override fun c(buffer: ByteBuffer, reply: c1.g_2?) {
        (delegate as c1.b_2).a = k1.y_2.c(buffer)
    }

    // ── Method calls ─────────────────────────────────────────────────────────

    override fun onMethodCall(call: k1.o_2, result: k1.q_2) {
        // Only "check" gets an answer, and every other method name calls c on the result with no
        // value.
        if ("check" == call.a) {
            // Here the delegate is itself an ObjectAdapter, and its own delegate must be a
            // ConnectivityManager for networkType to work.
            val type = (delegate as ObjectAdapter).networkType
            (result as j1.h_2).b(type)
        } else {
            (result as j1.h_2).c()
        }
    }

    // ── Handler registration ─────────────────────────────────────────────────

    override fun h(s: String, listener: k1.d_2?) =
        (delegate as c1.j_2).k(s, listener, null)

    override fun j(request: k1.m_2): l0.f_2? =
        (delegate as c1.j_2).j(request)

    override fun k(s: String, listener: k1.d_2?, response: l0.f_2?) =
        (delegate as c1.j_2).k(s, listener, response)

    // ── Flow collection ──────────────────────────────────────────────────────

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            // Kind 7 collects an upstream Flow through a J.u_2 wrapper, while every other kind
            // runs the delegate as a suspend block, as the kind-12 constructor stores it.
            7 -> (delegate as Flow<*>).collect(J.u_2(collector, 0))
            else -> {
                val safeCollector = O1.n_2(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    (delegate as suspend FlowCollector<Any?>.() -> Unit).invoke(safeCollector)
                } finally {
                    // Placed in finally, so m runs whether the block completes, throws or is
                    // cancelled.
                    safeCollector.m()
                }
            }
        }
    }

    // ── Profile installer results ────────────────────────────────────────────

    override fun d(code: Int, error: Serializable?) {
        // Codes 9 and any unlisted code map to an empty message.
        val resultCode = when (code) {
            1  -> "RESULT_INSTALL_SUCCESS"
            2  -> "RESULT_ALREADY_INSTALLED"
            3  -> "RESULT_UNSUPPORTED_ART_VERSION"
            4  -> "RESULT_NOT_WRITABLE"
            5  -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6  -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7  -> "RESULT_IO_EXCEPTION"
            8  -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // For these three codes error is cast to Throwable, so it must be a Throwable or null, and
        // all other codes log at debug level.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", resultCode, error as Throwable?)
        } else {
            Log.d("ProfileInstaller", resultCode)
        }
        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    override fun e() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    // ── State reference helpers ──────────────────────────────────────────────

    // The placeholder object stands for a stored null.
    val currentState: J.l0_2? get() {
        val ref = delegate as N1.q_2
        val value = N1.q_2.i.get(ref)
        return (if (value === O1.l_2.a) null else value) as J.l0_2?
    }

    /**
     * When the current state is J.e0_2 or J.m0_2.b, it is replaced. A J.d_2 is replaced only by a
     * strictly larger a: current 3 with new 5 takes the new state, while new 3 keeps current. A
     * J.c0 is never replaced, and any other value throws.
     */
    fun updateState(newState: J.l0_2) {
        // Retry until the compare-and-set on the shared reference succeeds.
        while (true) {
            val ref = delegate as N1.q_2
            val placeholder = O1.l_2.a
            val old = N1.q_2.i.get(ref)
            val current = (if (old === placeholder) null else old) as J.l0_2?
            val next: J.l0_2 = when (current) {
                is J.e0_2 -> newState
                J.m0_2.b  -> newState
                is J.d_2  -> if (newState.a > current.a) newState else current
                is J.c0   -> current
                else      -> throw NoWhenBranchMatchedException()
            }
            // The value read earlier is the expected value, so if another thread changed the
            // reference meanwhile the swap fails and next is recomputed from the fresh value.
            if (ref.c(old ?: placeholder, next)) break
        }
    }

    /**
     * Writes the delegate value, a stub built from the callback and a null string, in that order,
     * then sends the parcel through the client's binder with code 63.
     */
    override fun l(o: Any, o1: Any) {
        val callback = o1 as M0.e_2
        val client: com.google.android.gms.common.internal.a_2 = o as H0.k_2
        val value = delegate as J0.c_2
        val binder: F0.a_2 = client.q() as H0.z_2
        val stub = H0.g_2(0, callback)
        val parcel = binder.a()
        H0.e_2.b(parcel, value)
        parcel.writeStrongBinder(stub)
        parcel.writeString(null)
        binder.c(parcel, 63)
    }

    // ── Object construction ──────────────────────────────────────────────────

    override fun construct(): Any? =
        when (kind) {
            13 -> { // create from a no-arg Constructor
                val c = delegate as Constructor<*>
                try {
                    c.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to invoke $c with no args", e)
                } catch (e: InvocationTargetException) {
                    // The exception thrown inside the constructor is rethrown as the cause, not
                    // the reflective wrapper.
                    throw RuntimeException("Failed to invoke $c with no args", e.targetException)
                } catch (e: IllegalAccessException) {
                    throw AssertionError(e)
                }
            }
            else -> { // create an empty enum set from a parameterized Type
                // The Type must be parameterized with a Class as its first argument:
                // EnumSet<Color> yields an empty set, while a raw EnumSet or a wildcard argument
                // throws JsonIOException.
                val type = delegate as Type
                if (type !is ParameterizedType) throw JsonIOException("Invalid EnumSet type: $type")
                val arg = type.actualTypeArguments[0]
                if (arg !is Class<*>) throw JsonIOException("Invalid EnumSet type: $type")
                // The element type is erased at runtime; the cast only satisfies the enum bound.
                @Suppress("UNCHECKED_CAST")
                EnumSet.noneOf(arg as Class<Thread.State>)
            }
        }

    // ── Misc ─────────────────────────────────────────────────────────────────

    override fun toString(): String {
        // Only kind 15 prints the delegate string in angle brackets, so "abc" becomes <abc>.
        if (kind != 15) return super.toString()
        return "<" + delegate as String + ">"
    }

    /**
     * Transports are tested in the order wifi, ethernet, vpn, cellular, bluetooth, so the first
     * match wins. When the network has no capabilities, the result is "none" at once.
     */
    val networkType: String get() {
        val cm = delegate as ConnectivityManager
        val cap = cm.getNetworkCapabilities(cm.activeNetwork)
            ?: return "none"
        if (cap.hasTransport(TRANSPORT_WIFI)) return "wifi"
        if (cap.hasTransport(TRANSPORT_ETHERNET)) return "ethernet"
        if (cap.hasTransport(TRANSPORT_VPN)) return "vpn"
        if (cap.hasTransport(TRANSPORT_CELLULAR)) return "mobile"
        if (cap.hasTransport(TRANSPORT_BLUETOOTH)) return "bluetooth"
        // This is reached only when none of the five transports match, and a missing or
        // disconnected NetworkInfo gives "none".
        val info = cm.activeNetworkInfo
        return if (info?.isConnected == true) {
            when (info.type) {
                TYPE_MOBILE, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI -> "mobile"
                TYPE_WIFI, TYPE_WIMAX -> "wifi"
                TYPE_BLUETOOTH -> "bluetooth"
                TYPE_ETHERNET -> "ethernet"
                TYPE_VPN -> "vpn"
                else -> "none"
            }
        } else {
            "none"
        }
    }

    companion object {
        @JvmStatic
        fun countBatches(count: Int, sessionSize: Int): Int {
            var batches = 0
            var inSession = 0
            for (i in 0 until count) {
                inSession++
                if (inSession == sessionSize) {
                    batches++
                    inSession = 0
                } else if (inSession > sessionSize) {
                    // This branch runs only when sessionSize is below 1, since inSession otherwise
                    // resets on reaching it. Then every item adds a batch and the leftover adds
                    // one, so count 3 gives 4.
                    batches++
                    inSession = 1
                }
            }
            return if (inSession > 0) batches + 1 else batches
        }
    }
}

/**
 * Kinds not listed here, including 7, 13 and 15, get an AtomicInteger(0), so those kinds need the
 * primary constructor to pass the delegate they cast to.
 */
private fun initialDelegate(kind: Int): Any? = when (kind) {
    8    -> N1.q_2(J.m0_2.b)
    17   -> SparseIntArray()
    25   -> HashSet<Any>()
    28   -> null
    else -> AtomicInteger(0)
}
