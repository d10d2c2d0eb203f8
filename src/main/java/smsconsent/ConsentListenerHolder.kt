/*
 * Registers a kind-3 MultiplexReceiver for the SMS-retrieved broadcast on behalf of client, whose
 * activity and pending result the consent flow uses.
 */
package smsconsent

import android.content.Context
import android.content.IntentFilter
import app.receiver.MultiplexReceiver
import smsplugin.SmsRetrievalClient

/**
 * Listens for the SMS user consent on behalf of [client].
 */
class ConsentListenerHolder(val client: SmsRetrievalClient) {
    fun start(context: Context) {
        // SmsListenerHolder registers for this same action with kind 2; if both are started, each
        // gets every such broadcast.
        context.registerReceiver(
            MultiplexReceiver(3, this),
            IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }
}
