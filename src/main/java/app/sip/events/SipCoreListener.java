/*
 * Receives Linphone core callbacks and turns two of them, call state and registration state, into
 * shared app state, stored preferences and notices to the registered SipEventListener objects.
 * Most of the other callbacks only print their name. Call and registration states are written into
 * static fields of AppState and CallService before each listener in AppState.listeners is told.
 * Registration handling keeps a failure counter in shared preferences, resets it after 60 seconds
 * since the last stored try or on success, and clears the core's accounts once it passes 10. After
 * a successful registration it may also post a readiness notice for a stored incoming call.
 */
package app.sip.events;

import sipsession.SipSession;

import siplisteners.SipEventListener;

import appstate.AppState;

import android.content.SharedPreferences;
import android.util.Log;

import exchange.mizban.superapp_call.service.CallService;

import app.shim.RestClient;

import incomingcalls.IncomingCall;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.linphone.core.Account;
import org.linphone.core.AudioDevice;
import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Conference;
import org.linphone.core.ConferenceInfo;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.VersionUpdateCheckResult;
import org.linphone.core.tools.service.CoreManager;

import enums.StateNames;

/**
 * Implementing CoreListener means every callback must exist, so the print-only methods are there
 * to satisfy the interface rather than to do work.
 */
public final class SipCoreListener implements CoreListener {
    /**
     * Passed unchanged as the last argument of every listener call; nothing in this class assigns
     * it, so listeners get whatever the owner set, or null.
     */
    public SipSession session;

    /**
     * Only prints; the registration bookkeeping is done in onRegistrationStateChanged, the
     * ProxyConfig variant of this event.
     */
    @Override
    public void onAccountRegistrationStateChanged(Core core, Account account, RegistrationState registrationState, String message) {
        System.out.println("onAccountRegistrationStateChanged called.");
    }

    @Override
    public void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {
        System.out.println("onAudioDeviceChanged called.");
    }

    @Override
    public void onAudioDevicesListUpdated(Core core) {
        System.out.println("onAudioDevicesListUpdated called.");
    }

    @Override
    public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod authMethod) {
        System.out.println("onAuthenticationRequested called.");
    }

    @Override
    public void onBuddyInfoUpdated(Core core, Friend friend) {
        System.out.println("onBuddyInfoUpdated called.");
    }

    @Override
    public void onCallCreated(Core core, Call call) {
        System.out.println("onCallCreated called.");
    }

    @Override
    public void onCallEncryptionChanged(Core core, Call call, boolean b, String s) {
        System.out.println("onCallEncryptionChanged called.");
    }

    @Override
    public void onCallGoclearAckSent(Core core, Call call) {
        System.out.println("onCallGoclearAckSent called.");
    }

    @Override
    public void onCallIdUpdated(Core core, String s, String s1) {
        System.out.println("onCallIdUpdated called.");
    }

    /**
     * Writes the call log's string form to the debug log under the tag "Call Log" as well as
     * printing the method name.
     */
    @Override
    public void onCallLogUpdated(Core core, CallLog callLog) {
        System.out.println("onCallLogUpdated called.");
        Log.d("Call Log", callLog.toString());
    }

    @Override
    public void onCallReceiveMasterKeyChanged(Core core, Call call, String s) {
        System.out.println("onCallReceiveMasterKeyChanged called.");
    }

    @Override
    public void onCallSendMasterKeyChanged(Core core, Call call, String s) {
        System.out.println("onCallSendMasterKeyChanged called.");
    }

    /**
     * Records the new state, notifies listeners, then handles the IncomingReceived and Released
     * states, each step in its own try so a failure in one does not skip the later ones.
     */
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
        System.out.println("onCallStateChanged called.");
        // Stored before the listeners run, so a listener that reads CallService.callState already
        // sees the new state.
        CallService.callState = state;
        // Each listener gets its own try block, so one throwing listener is logged and the rest
        // are still called.
        for (SipEventListener listener: AppState.listeners) {
            try {
                // The Linphone state is mapped by position: its ordinal indexes the array from
                // StateNames.values(22), so a state with ordinal 3 picks element 3. An index past
                // the array's end throws, which the catch below logs for that listener.
                listener.callStateChanged(StateNames.values(22)[state.ordinal()], message, this.session);
            } catch (Exception e) {
                // Ignore listener errors
                Log.d("Java on Call State Changed Failed: ", e.toString());
            }
        }

        try {
            // Only IncomingReceived stores anything; the username and start date are read just for
            // the debug log line.
            if (state == Call.State.IncomingReceived) {
                String username = call.getRemoteAddress().getUsername();
                // Concatenating with an empty string turns the start date value into text for the
                // log.
                String ts = call.getCallLog().getStartDate() + "";

                Log.d("call: incoming received", ts + "\n" + username + "\n" + call.getRemoteAddress().asStringUriOnly());

                // Keeps the URI form of the caller's address in CallService for use elsewhere; it
                // is overwritten by each incoming call.
                CallService.remoteAddress = call.getRemoteAddress().asStringUriOnly();
            }
        } catch(Exception e){
            Log.i("Error while handling incoming call." , e.getMessage());
        }


        try {
            // Released only prints a line; no cleanup happens here.
            if (state == Call.State.Released) {
                System.out.print("LINPHONE: Releasing the call has ended\n");
            }
        } catch(Exception e){
            Log.i("Error while releasing the call logs:" , e.getMessage());
        }
    }

    /**
     * Print-only callbacks from here up to onLastCallEnded; statistics, chat, conference and
     * calibration events have no effect on app state.
     */
    @Override
    public void onCallStatsUpdated(Core core, Call call, CallStats callStats) {
        System.out.println("onCallStatsUpdated called.");
    }

    @Override
    public void onChatRoomEphemeralMessageDeleted(Core core, ChatRoom chatRoom) {
        System.out.println("onChatRoomEphemeralMessageDeleted called.");
    }

    @Override
    public void onChatRoomRead(Core core, ChatRoom chatRoom) {
        System.out.println("onChatRoomRead called.");
    }

    @Override
    public void onChatRoomSessionStateChanged(Core core, ChatRoom chatRoom, Call.State state, String s) {
        System.out.println("onChatRoomSessionStateChanged called.");
    }

    @Override
    public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {
        System.out.println("onChatRoomStateChanged called.");
    }

    @Override
    public void onChatRoomSubjectChanged(Core core, ChatRoom chatRoom) {
        System.out.println("onChatRoomSubjectChanged called.");
    }

    @Override
    public void onConferenceInfoReceived(Core core, ConferenceInfo conferenceInfo) {
        System.out.println("onConferenceInfoReceived called.");
    }

    @Override
    public void onConferenceStateChanged(Core core, Conference conference, Conference.State state) {
        System.out.println("onConferenceStateChanged called.");
    }

    @Override
    public void onConfiguringStatus(Core core, ConfiguringState configuringState, String s) {
        System.out.println("onConfiguringStatus called.");
    }

    @Override
    public void onDtmfReceived(Core core, Call call, int i) {
        System.out.println("onDtmfReceived called.");
    }

    @Override
    public void onEcCalibrationAudioInit(Core core) {
        System.out.println("onEcCalibrationAudioInit called.");
    }

    @Override
    public void onEcCalibrationAudioUninit(Core core) {
        System.out.println("onEcCalibrationAudioUninit called.");
    }

    @Override
    public void onEcCalibrationResult(Core core, EcCalibratorStatus ecCalibratorStatus, int i) {
        System.out.println("onEcCalibrationResult called.");
    }

    @Override
    public void onFirstCallStarted(Core core) {
        System.out.println("onFirstCallStarted called.");
    }

    @Override
    public void onFriendListCreated(Core core, FriendList friendList) {
        System.out.println("onFriendListCreated called.");
    }

    @Override
    public void onFriendListRemoved(Core core, FriendList friendList) {
        System.out.println("onFriendListRemoved called.");
    }

    @Override
    public void onGlobalStateChanged(Core core, GlobalState globalState, String s) {
        System.out.println("onGlobalStateChanged called.");
    }

    @Override
    public void onImeeUserRegistration(Core core, boolean b, String s, String s1) {
        System.out.println("onImeeUserRegistration called.");
    }

    @Override
    public void onInfoReceived(Core core, Call call, InfoMessage infoMessage) {
        System.out.println("onInfoReceived called.");
    }

    @Override
    public void onIsComposingReceived(Core core, ChatRoom chatRoom) {
        System.out.println("onIsComposingReceived called.");
    }

    /**
     * Runs when the core reports its last call has ended.
     */
    @Override
    public void onLastCallEnded(Core core) {
        System.out.println("onLastCallEnded called.");
        try {
            // -1 is also the default used when onRegistrationStateChanged reads
            // LAST_READY_CALL_ID, so after this no stored id blocks the next readiness notice. Any
            // exception, such as AppState.preferences being null, is swallowed.
            AppState.preferences.setLastReadyCallId(-1L);
        } catch (Exception ignored) {}
    }

    @Override
    public void onLogCollectionUploadProgressIndication(Core core, int i, int i1) {
        System.out.println("onLogCollectionUploadProgressIndication called.");
    }

    @Override
    public void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState logCollectionUploadState, String s) {
        System.out.println("onLogCollectionUploadStateChanged called.");
    }

    @Override
    public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
        System.out.println("onMessageReceived called.");
    }

    @Override
    public void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
        System.out.println("onMessageReceivedUnableDecrypt called.");
    }

    @Override
    public void onMessageSent(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
        System.out.println("onMessageSent called.");
    }

    @Override
    public void onMessagesReceived(Core core, ChatRoom chatRoom, ChatMessage[] chatMessages) {
        System.out.println("onMessagesReceived called.");
    }

    @Override
    public void onNetworkReachable(Core core, boolean b) {
        System.out.println("onNetworkReachable called.");
    }

    @Override
    public void onNewSubscriptionRequested(Core core, Friend friend, String s) {
        System.out.println("onNewSubscriptionRequested called.");
    }

    @Override
    public void onNotifyPresenceReceived(Core core, Friend friend) {
        System.out.println("onNotifyPresenceReceived called.");
    }

    @Override
    public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String s, PresenceModel presenceModel) {
        System.out.println("onNotifyPresenceReceivedForUriOrTel called.");
    }

    @Override
    public void onNotifyReceived(Core core, Event event, String s, Content content) {
        System.out.println("onNotifyReceived called.");
    }

    @Override
    public void onNotifySent(Core core, Event event, Content content) {
        System.out.println("onNotifySent called.");
    }

    @Override
    public void onPreviewDisplayErrorOccurred(Core core, int i) {
        System.out.println("onPreviewDisplayErrorOccurred called.");
    }

    @Override
    public void onPublishStateChanged(Core core, Event event, PublishState publishState) {
        System.out.println("onPublishStateChanged called.");
    }

    @Override
    public void onPushNotificationReceived(Core core, String s) {
        System.out.println("onPushNotificationReceived called.");
    }

    @Override
    public void onQrcodeFound(Core core, String s) {
        System.out.println("onQrcodeFound called.");
    }

    @Override
    public void onReferReceived(Core core, String s) {
        System.out.println("onReferReceived called.");
    }

    /**
     * Order matters: store the state, clear the in-progress flag on final states, reset a stale
     * failure counter, send a pending incoming-call notice, count failures or record success, then
     * tell listeners.
     */
    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig config, RegistrationState regState, String message) {
        Log.d("📞 SIP: reg stateeeee", regState.toString());
        Log.d("📞 SIP: Sip Register Message:", message);
        
        // Track registration state globally
        AppState.registrationState = regState;
        CallService.registrationState = regState;
        
        // A final registration state ends the registration in progress
        if (regState == RegistrationState.Ok || regState == RegistrationState.Failed || 
            regState == RegistrationState.Cleared || regState == RegistrationState.None) {
            AppState.registrationInProgress.set(false);
        }
        

        Date now = new Date();

        // A missing key defaults to 0, the epoch, which makes the difference huge and forces the
        // counter reset below.
        Date lastTry = new Date(AppState.preferences.settings.getLong("LAST_TRY_SIP_REGISTER", 0L));
        // calculate time difference between last sip register try and now.
        // and if this value is longer than 60 second
        // reset the sip failed counter to 0
        long diffTry = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - lastTry.getTime());
        if (diffTry > 60) {
            // The shared editor is used for every write here; apply and commit both persist the
            // change.
            SharedPreferences.Editor editor = AppState.preferences.editor;
            editor.putInt("NUM_OF_SIP_REGISTER_TRY_FAILURE", 0);
            editor.apply();
            editor.commit();
        }


        // Only a successful registration made while FROM_INCOMING is set can send the notice; the
        // finally block clears the flag whether the request ran, was skipped or failed.
        if (AppState.preferences != null && AppState.preferences.settings.getBoolean("FROM_INCOMING", false) && regState == RegistrationState.Ok) {
            try {
                // -1 is the default meaning no call has been marked ready yet.
                Long lastReadyCallId = AppState.preferences.settings.getLong("LAST_READY_CALL_ID", -1L);
                IncomingCall incomingCall = AppState.preferences.getIncomingCall();
                // Skips a call already marked ready: a stored call with id 42 and
                // LAST_READY_CALL_ID 42 sends nothing, while a stored -1 lets it through.
                // Long.equals compares values, not references.
                if (incomingCall != null && !incomingCall.callId.equals(lastReadyCallId)) {
                    RestClient adapter = new RestClient(incomingCall.clientConfig);
                    Long callId = incomingCall.callId;
                    // For call id 42 this yields {"call_id": 42, "isReady": true}.
                    String body = "{\"call_id\": " + callId + ", \"isReady\": true}";
                    // The call id is appended to the path, so the request for id 42 goes to
                    // restricted/core/apiv1/incoming_direct_calls/42.
                    adapter.send("restricted/core/apiv1/incoming_direct_calls/" + callId, body);
                    // Recorded only after send returns, so a send that throws leaves the id
                    // unrecorded.
                    AppState.preferences.setLastReadyCallId(callId);
                }
            } catch (Exception exIncomingCall) {
                Log.d("Registration Incoming Adapter Error", exIncomingCall.toString());
            } finally {
                SharedPreferences.Editor editor = AppState.preferences.editor;
                editor.putBoolean("FROM_INCOMING", false);
                editor.apply();
                editor.commit();
            }
        }
        // Prints the counter as it stands before this event is counted.
        System.out.print("📞 SIP: onRegistrationStateChanged. number of try: " + AppState.preferences.settings.getInt("NUM_OF_SIP_REGISTER_TRY_FAILURE", 0) + "\n");
        if (regState == RegistrationState.Failed) {
            // Each Failed event adds one to the stored count; with 10 stored, this makes 11 and
            // the check below passes.
            int failures = AppState.preferences.settings.getInt("NUM_OF_SIP_REGISTER_TRY_FAILURE", 0) + 1;
            SharedPreferences.Editor editor = AppState.preferences.editor;
            editor.putInt("NUM_OF_SIP_REGISTER_TRY_FAILURE", failures);
            editor.apply();
            editor.commit();

            // Clear all accounts after more than 10 failed registration attempts
            if (AppState.preferences.settings.getInt("NUM_OF_SIP_REGISTER_TRY_FAILURE", 0) > 10) {
                System.out.print("📞 SIP: Clearing all accounts\n");
                for (Account account : core.getAccountList()) core.removeAccount(account);
                for (AuthInfo authInfo : core.getAuthInfoList()) core.removeAuthInfo(authInfo);

            }
            // Detected by a case-insensitive substring match on the message; a null message skips
            // this branch.
            if (message != null && message.toLowerCase().contains("io error")) {
                try {
                    Log.d("📞 SIP: IO error detected", "reachable=" + core.isNetworkReachable() + ", accounts=" + core.getAccountList().length);
                    // Guards against a missing identity address so the log line still prints.
                    String identity = (config.getIdentityAddress() != null) ? config.getIdentityAddress().asStringUriOnly() : "null";
                    Log.d("📞 SIP: IO identity", identity);
                } catch (Exception e2) {
                    Log.d("📞 SIP: IO log error", e2.toString());
                }
                // Heal the network and refresh registrations unless a registration is already running
                if (!AppState.registrationInProgress.get() && diffTry > 10 && AppState.registrationState != RegistrationState.Progress) {
                    CoreManager manager = CoreManager.instance();
                    manager.healNetwork();
                    core.refreshRegisters();
                }
            }

        } else {
            // A successful registration zeroes the failure counter and stores the success time in
            // milliseconds since the epoch under LAST_SIP_REGISTER_OK.
            if (regState == RegistrationState.Ok) {
                // restart the register quota when sip register ok
                SharedPreferences.Editor editor = AppState.preferences.editor;
                editor.putInt("NUM_OF_SIP_REGISTER_TRY_FAILURE", 0);
                editor.apply();
                editor.commit();
                editor.putLong("LAST_SIP_REGISTER_OK", new Date().getTime());
                editor.apply();
                editor.commit();
            }
        }

        // inform the others about sip registration state
        for (SipEventListener listener: AppState.listeners) {
            try {
                listener.registrationStateChanged(StateNames.values(6)[regState.ordinal()], message, this.session);
            } catch (Exception e) {
                // Ignore listener errors
                Log.d("Java onRegistrationStateChanged Failed: ", e.toString());
            }
        }
    }

    /**
     * The remaining callbacks only print their name.
     */
    @Override
    public void onSubscribeReceived(Core core, Event event, String s, Content content) {
        System.out.println("onSubscribeReceived called.");
    }

    @Override
    public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState subscriptionState) {
        System.out.println("onSubscriptionStateChanged called.");
    }

    @Override
    public void onTransferStateChanged(Core core, Call call, Call.State state) {
        System.out.println("onTransferStateChanged called.");
    }

    @Override
    public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult versionUpdateCheckResult, String s, String s1) {
        System.out.println("onVersionUpdateCheckResultReceived called.");
    }
}
