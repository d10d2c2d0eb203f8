/*
 * No assertions are made, so the test fails only when service creation, CoreManager.instance() or
 * a listener throws; the printed registration state is its only output.
 */
package example

import appstate.AppState
import exchange.mizban.superapp_call.service.CallService
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.ProxyConfig
import org.linphone.core.RegistrationState
import org.linphone.core.tools.service.CoreManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start: Android starts CallService, the Linphone core reports one registration state to its
 * listeners, and the state that AppState then holds is printed.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // Must precede CoreManager.instance(), which fails until a core manager exists.
        Robolectric.buildService(CallService::class.java).create()
        val core = CoreManager.instance().core
        core.listeners.forEach { it.onRegistrationStateChanged(core, ProxyConfig(null), RegistrationState.Ok, "Registration successful") }
        println("AppState.registrationState = " + AppState.registrationState)
    }
}
