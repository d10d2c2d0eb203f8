/*
 * Registers a kind-2 MultiplexReceiver for the SMS-retrieved broadcast on behalf of client.
 */
package smsretrieval

import android.content.Context
import android.content.IntentFilter
import app.receiver.MultiplexReceiver
import smsplugin.SmsRetrievalClient

/**
 * Listens for the retrieved SMS on behalf of [client].
 */
class SmsListenerHolder(val client: SmsRetrievalClient) {
    fun start(context: Context) {
        // Not exported, so only the system and this app can deliver to it; the consent holder
        // listens to the same action with kind 3.
        context.registerReceiver(
            MultiplexReceiver(2, this),
            IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }
}
