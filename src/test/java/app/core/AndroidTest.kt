/*
 * Robolectric tests drive ObjectAdapter built with kind 0 around several objects: a stub
 * messenger, a ConnectivityManager, a binder client and a ProfileInstallReceiver. The network
 * helper sets up the shadow ConnectivityManager's active network so each test can pick the
 * transports and legacy type seen by networkType. Service records what a proxied call writes into
 * its Parcel. The receiver tests check result codes and ProfileInstaller entries through
 * ShadowLog.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.*
import android.net.NetworkInfo.DetailedState.CONNECTED
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import android.util.Log
import androidx.profileinstaller.ProfileInstallReceiver
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.test.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class AndroidTest {
    /** The active network with these transports (no capabilities for null) and legacy type. */
    private fun network(transports: IntArray?, legacyType: Int = 0): ConnectivityManager {
        // The legacy type goes into the shadow NetworkInfo, and the capabilities are replaced on
        // the same active network, so each call overrides the previous test's setup.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, legacyType, 0, true, true))
        // Capabilities are created only for non-null transports, so network(null) makes the active
        // network report none.
        val cap = transports?.let { ShadowNetworkCapabilities.newInstance() }
        transports?.forEach { shadowOf(cap).addTransportType(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, cap)
        return cm
    }

    /**
     * toByteArray encodes as UTF-8, so "héllo" becomes 6 bytes and the handler must decode é from
     * two bytes.
     */
    private fun utf8(s: String) = ByteBuffer.wrap(s.toByteArray())

    @Test fun messengerDeliversDecodedTextToTheChannelsHandlerUntilCleared() {
        val messenger = ObjectAdapter(0, c1.j_2())
        val executor = c1.b_2()
        // The handler is registered on "ch" and hands the decoded text to the executor stub, which
        // keeps it in a.
        messenger.h("ch", ObjectAdapter(0, executor))
        messenger.b("ch", utf8("héllo"))
        // "other" has no handler, and the stub messenger drops such messages, so executor.a stays
        // unchanged.
        messenger.f("other", utf8("lost"), null)
        assertEquals("héllo", executor.a)
        // A null listener makes the stub messenger remove the "ch" handler, so the later "late"
        // message is lost.
        messenger.k("ch", null, messenger.j(k1.m_2()))
        messenger.f("ch", utf8("late"), null)
        assertEquals("héllo", executor.a)
    }

    @Test fun checkAnswersTheNetworkTypeAndOtherMethodsNotImplemented() {
        val answers = ArrayList<Any?>()
        // The test records b values as answers and records each c call as "not implemented".
        val result = object : j1.h_2 {
            override fun b(value: Any?) { answers.add(value) }
            override fun c() { answers.add("not implemented") }
        }
        // The outer kind-0 adapter answers method calls and reads the network type from the inner
        // adapter, which wraps a Wi-Fi network.
        val handler = ObjectAdapter(0, ObjectAdapter(0, network(intArrayOf(TRANSPORT_WIFI))))
        handler.onMethodCall(k1.o_2("check"), result)
        handler.onMethodCall(k1.o_2("other"), result)
        assertEquals<List<Any?>>(listOf("wifi", "not implemented"), answers)
    }

    @Test fun networkTypeBranches() {
        fun type(transports: IntArray?, legacy: Int = 0) = ObjectAdapter(0, network(transports, legacy)).networkType
        // When both cellular and ethernet transports are present, the test expects "ethernet" to
        // win.
        assertEquals("ethernet", type(intArrayOf(TRANSPORT_CELLULAR, TRANSPORT_ETHERNET)))
        // USB matches none of the named transports, so the answer is expected to come from the
        // legacy TYPE_BLUETOOTH.
        assertEquals("bluetooth", type(intArrayOf(TRANSPORT_USB), ConnectivityManager.TYPE_BLUETOOTH))
        assertEquals("none", type(null))
    }

    /** The service side: reads the call back in the order written. */
    private class Service : Binder() {
        val received = ArrayList<Any?>()

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // The interface token written by F0.a_2 is z_2's class name, so this check passes only
            // for calls made through that proxy.
            data.enforceInterface(H0.z_2::class.java.name)
            // The reads must follow the order of the writes; reading them in any other order would
            // misparse the Parcel.
            received.addAll(listOf(code, data.readInt(), data.readStrongBinder() != null, data.readString()))
            // Without writeNoException, reply.readException in F0.a_2.c would fail on the empty
            // reply.
            reply!!.writeNoException()
            return true
        }
    }

    @Test fun callSendsRequestCallbackAndNullString() {
        val service = Service()
        ObjectAdapter(0, J0.c_2()).l(H0.k_2(service), M0.e_2())
        // The expected transaction code is 63. The 1 is H0.e_2's marker for a non-null parcelable,
        // and J0.c_2 writes nothing after it. A callback binder follows, then a null string.
        assertEquals<List<Any?>>(listOf(63, 1, true, null), service.received)
    }

    @Test fun receiverReportsMissingBaselineProfile() {
        val app = RuntimeEnvironment.getApplication()
        // The stub receiver opens dexopt/baseline.prof, and on an IOException it reports code 6.
        app.registerReceiver(ProfileInstallReceiver(), IntentFilter("install"), Context.RECEIVER_EXPORTED)
        var code: Int? = null
        val sender = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { code = resultCode }
        }
        // The sender is the ordered broadcast's final receiver, so it reads the result code the
        // stub receiver set.
        app.sendOrderedBroadcast(Intent("install"), null, sender, null, 0, null, null)
        // Delivery stays queued on the main looper until idle() runs it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(6, code)
        val log = ShadowLog.getLogsForTag("ProfileInstaller").single()
        assertEquals(Log.ERROR to "RESULT_BASELINE_PROFILE_NOT_FOUND", log.type to log.msg)
        assertIs<IOException>(log.throwable)
    }

    @Test fun otherCodesLogAtDebugAndSetTheResult() {
        val receiver = ProfileInstallReceiver()
        // Without a pending result, a BroadcastReceiver cannot set its result code outside a
        // broadcast.
        receiver.setPendingResult(BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0))
        val diagnostics = ObjectAdapter(0, receiver)
        diagnostics.d(1, null)
        diagnostics.d(9, null)
        // The last call wins, so code 9 overwrites code 1.
        assertEquals(9, receiver.resultCode)
        diagnostics.e()
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals(setOf(Log.DEBUG), logs.map { it.type }.toSet())
        // Three calls give three DEBUG entries in this order; the second message is empty.
        assertEquals(listOf("RESULT_INSTALL_SUCCESS", "", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"), logs.map { it.msg })
    }
}
