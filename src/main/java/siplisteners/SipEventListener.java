/*
 * Callback interface for SIP call and registration changes, each given the state's name, a message
 * and the session; implementations are kept in AppState.listeners.
 */
package siplisteners;

import enums.StateNames;

import sipsession.SipSession;

/**
 * Told of SIP call and registration state changes; the app adds its listeners to AppState.listeners.
 */
public interface SipEventListener {
    void callStateChanged(StateNames state, String message, SipSession session);

    void registrationStateChanged(StateNames state, String message, SipSession session);
}
