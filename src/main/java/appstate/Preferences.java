package appstate;

import android.content.SharedPreferences;

import incomingcalls.IncomingCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's SharedPreferences (r) and their Editor (s).
 */
public final class Preferences {
    public final SharedPreferences r;
    public final SharedPreferences.Editor s;

    public Preferences(SharedPreferences preferences) {
        r = preferences;
        s = preferences.edit();
    }

    /**
     * The incoming call saved under INCOMING_CALL as {"call_id": ..., "client_config": ...}, or
     * null when none is saved.
     */
    public IncomingCall r() throws JSONException {
        String saved = r.getString("INCOMING_CALL", null);
        if (saved == null) return null;
        JSONObject json = new JSONObject(saved);
        return new IncomingCall(json.getLong("call_id"), json.getString("client_config"));
    }

    public void A(long callId) {
        s.putLong("LAST_READY_CALL_ID", callId);
        s.apply();
    }
}
