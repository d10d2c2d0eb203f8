/*
 * Wraps one SharedPreferences store, reading the saved incoming call from JSON and writing the
 * last ready call id.
 */
package appstate;

import android.content.SharedPreferences;

import incomingcalls.IncomingCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's SharedPreferences and their Editor.
 */
public final class Preferences {
    public final SharedPreferences settings;
    public final SharedPreferences.Editor editor;

    public Preferences(SharedPreferences preferences) {
        settings = preferences;
        // One Editor is made here and reused by every write.
        editor = preferences.edit();
    }

    /**
     * The incoming call saved under INCOMING_CALL as {"call_id": ..., "client_config": ...}, or
     * null when none is saved.
     */
    public IncomingCall getIncomingCall() throws JSONException {
        String saved = settings.getString("INCOMING_CALL", null);
        // A missing entry gives null rather than an exception.
        if (saved == null) return null;
        JSONObject json = new JSONObject(saved);
        // Both keys must be present with fitting types, or getLong or getString throws
        // JSONException to the caller.
        return new IncomingCall(json.getLong("call_id"), json.getString("client_config"));
    }

    public void setLastReadyCallId(long callId) {
        editor.putLong("LAST_READY_CALL_ID", callId);
        // apply returns at once and writes to disk later, while readers see the new value right
        // away.
        editor.apply();
    }
}
