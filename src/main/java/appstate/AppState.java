/*
 * Holds static state shared by the SIP side; the fields start empty or null, and CallService fills
 * preferences in its onCreate.
 */
package appstate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.linphone.core.RegistrationState;

import siplisteners.SipEventListener;

/**
 * State shared by the SIP side: the listeners told of every event, the last registration state and
 * the saved preferences that CallService sets when it starts.
 */
public final class AppState {
    /**
     * Copy-on-write, so listeners can be added or removed while an event is being passed round
     * without breaking that loop.
     */
    public static final List<SipEventListener> listeners = new CopyOnWriteArrayList<>();
    public static RegistrationState registrationState;
    public static final AtomicBoolean registrationInProgress = new AtomicBoolean(false);
    public static Preferences preferences;
}
