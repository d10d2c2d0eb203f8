/*
 * Drives CallService's SIP handling under Robolectric by calling the Linphone core's listeners by
 * hand with call, registration, call-ended and call-log events. Each test then checks the effects:
 * CallService and AppState fields, keys in the settings preferences, the core's accounts and
 * network flag, log lines, and what a recording SipEventListener received. Setup must create the
 * service before asking CoreManager for the core.
 */
package app.sip.events

import android.content.SharedPreferences
import appstate.AppState
import enums.StateNames
import exchange.mizban.superapp_call.service.CallService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.Account
import org.linphone.core.Address
import org.linphone.core.AuthInfo
import org.linphone.core.Call
import org.linphone.core.CallLog
import org.linphone.core.Core
import org.linphone.core.ProxyConfig
import org.linphone.core.RegistrationState
import org.linphone.core.tools.service.CoreManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import server.ApiServer
import siplisteners.SipEventListener
import sipsession.SipSession

@RunWith(RobolectricTestRunner::class)
class SipCoreListenerTest {
    /**
     * Filled in arrival order by the recording listener and compared whole against an expected
     * list.
     */
    private val events = ArrayList<String>()
    private lateinit var core: Core
    private lateinit var prefs: SharedPreferences

    @Before
    fun startCallService() {
        // Must come before CoreManager.instance(), which fails until a core manager has been
        // built; the service is expected to build one.
        Robolectric.buildService(CallService::class.java).create()
        core = CoreManager.instance().core
        prefs = AppState.preferences.settings
        // Drops listeners an earlier test left in AppState, such as the throwing one added below.
        AppState.listeners.clear()
        AppState.listeners.add(object : SipEventListener {
            override fun callStateChanged(state: StateNames, message: String?, session: SipSession?) {
                events += "call $state $message"
            }

            override fun registrationStateChanged(state: StateNames, message: String?, session: SipSession?) {
                events += "registration $state"
            }
        })
    }

    private fun register(state: RegistrationState, message: String = "") =
        core.listeners.forEach { it.onRegistrationStateChanged(core, ProxyConfig(null), state, message) }

    /**
     * Backdates the last register attempt; tests set it just inside or outside a limit, for
     * example 10 against 11 seconds for IO healing.
     */
    private fun lastTry(secondsAgo: Int) =
        prefs.edit().putLong("LAST_TRY_SIP_REGISTER", System.currentTimeMillis() - secondsAgo * 1000L).commit()

    /**
     * -1 means the counter was never written.
     */
    private fun failures() = prefs.getInt("NUM_OF_SIP_REGISTER_TRY_FAILURE", -1)

    @Test
    fun callStatesReachEveryListenerAndIncomingCallKeepsCaller() {
        // Put first and throwing on every call state; the expected events show that the listeners
        // after it are still reached.
        AppState.listeners.add(0, object : SipEventListener {
            override fun callStateChanged(state: StateNames, message: String?, session: SipSession?) = error("broken")
            override fun registrationStateChanged(state: StateNames, message: String?, session: SipSession?) = Unit
        })
        val call = Call(Address("alice", "sip.test"), CallLog(5))
        core.listeners.forEach { it.onCallStateChanged(core, call, Call.State.IncomingReceived, "ringing") }
        assertEquals(Call.State.IncomingReceived, CallService.callState)
        assertEquals("sip:alice@sip.test", CallService.remoteAddress)
        core.listeners.forEach { it.onCallStateChanged(core, call, Call.State.EarlyUpdating, "late") }
        assertEquals(listOf("call IncomingReceived ringing", "call EarlyUpdating late"), events)
    }

    @Test
    fun registrationFailuresAreCountedResetAndClearAccounts() {
        core.addAccount(Account())
        core.addAuthInfo(AuthInfo())
        AppState.registrationInProgress.set(true)
        lastTry(30)
        prefs.edit().putInt("NUM_OF_SIP_REGISTER_TRY_FAILURE", 9).commit()
        // Count 9, last try 30 seconds ago: a failure gives 10 and the one account is kept.
        register(RegistrationState.Failed)
        assertEquals(10, failures())
        assertEquals(1, core.accountList.size)
        assertFalse(AppState.registrationInProgress.get())
        assertEquals(RegistrationState.Failed, CallService.registrationState)
        // The next failure gives 11 and should remove every account and auth info.
        register(RegistrationState.Failed)
        assertEquals(11, failures())
        assertEquals(0, core.accountList.size + core.authInfoList.size)
        lastTry(60)
        register(RegistrationState.Progress)
        assertEquals(11, failures())
        lastTry(61)
        // With the last try 61 seconds back, the count restarts at 1.
        register(RegistrationState.Failed)
        assertEquals(1, failures())
        register(RegistrationState.Ok)
        assertEquals(0, failures())
        assertTrue(prefs.getLong("LAST_SIP_REGISTER_OK", 0) > 0)
        assertEquals(RegistrationState.Ok, AppState.registrationState)
        assertEquals(listOf("Failed", "Failed", "Progress", "Failed", "Ok").map { "registration $it" }, events)
    }

    @Test
    fun ioErrorHealsNetworkOnlyAfterTenSeconds() {
        core.isNetworkReachable = false
        lastTry(10)
        register(RegistrationState.Failed, "IO Error")
        assertFalse(core.isNetworkReachable)
        lastTry(11)
        // At 11 seconds the network is healed and registers are refreshed once, for zero accounts.
        register(RegistrationState.Failed, "Connection: io error")
        assertTrue(core.isNetworkReachable)
        assertEquals("refreshRegisters for 0 accounts", ShadowLog.getLogsForTag("Core").single().msg)
    }

    @Test
    fun readyNoticeIsSentOnceAndIncomingFlagCleared() {
        // Test server whose url goes into the incoming-call JSON; it records each request.
        val server = ApiServer()
        fun incoming(id: Long) = prefs.edit().putBoolean("FROM_INCOMING", true)
            .putString("INCOMING_CALL", "{\"call_id\": $id, \"client_config\": \"${server.url}\"}").commit()
        incoming(42)
        register(RegistrationState.Ok)
        incoming(42)
        register(RegistrationState.Ok)
        assertEquals(
            listOf("POST /restricted/core/apiv1/incoming_direct_calls/42 {\"call_id\": 42, \"isReady\": true}"),
            server.requests
        )
        assertFalse(prefs.getBoolean("FROM_INCOMING", true))
        server.stop()
        incoming(43)
        // With the server stopped the notice for 43 fails: the flag is still cleared but the
        // stored ready id stays 42.
        register(RegistrationState.Ok)
        assertFalse(prefs.getBoolean("FROM_INCOMING", true))
        assertEquals(42, prefs.getLong("LAST_READY_CALL_ID", 0))
    }

    @Test
    fun lastCallEndedClearsReadyCallAndCallLogIsLogged() {
        AppState.preferences.setLastReadyCallId(42)
        core.listeners.forEach {
            // Ending the last call should reset the ready id to -1; the call log is logged through
            // its toString.
            it.onLastCallEnded(core)
            it.onCallLogUpdated(core, CallLog(5))
        }
        assertEquals(-1, prefs.getLong("LAST_READY_CALL_ID", 0))
        assertEquals("CallLog{startDate=5}", ShadowLog.getLogsForTag("Call Log").single().msg)
    }
}
