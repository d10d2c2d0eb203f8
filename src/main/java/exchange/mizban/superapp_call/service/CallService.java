/*
 * Android service that starts the SIP side when created. It opens the app's private preferences,
 * makes a Linphone Core under a CoreManager, and adds a SipCoreListener that carries a fresh
 * SipSession. AppState.preferences is set first, so everything after it in onCreate can read it.
 */
package exchange.mizban.superapp_call.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.sip.events.SipCoreListener;

import appstate.AppState;
import appstate.Preferences;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.RegistrationState;
import org.linphone.core.tools.service.CoreManager;

import sipsession.SipSession;

/**
 * Starts the SIP side: sets AppState.preferences and adds a SipCoreListener with its SipSession to
 * the Linphone core.
 */
public class CallService extends Service {
    public static Call.State callState;
    public static String remoteAddress;
    public static RegistrationState registrationState;

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.preferences = new Preferences(getSharedPreferences("CallService", MODE_PRIVATE));
        Core core = new Core();
        new CoreManager(this, core);
        SipCoreListener listener = new SipCoreListener();
        // The session is attached before the listener is added, so it is already in place when the
        // core first calls the listener.
        listener.session = new SipSession();
        core.addListener(listener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null lets clients start this service but not bind to it.
        return null;
    }
}
