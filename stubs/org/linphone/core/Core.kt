// Stand-in for the Linphone SDK's core API (org.linphone.core), which no registry serves: the
// engine is not rebuilt here. The core keeps its listeners, accounts and auth infos; the host part
// (a test, the start example) reports events to its listeners.
package org.linphone.core

import android.util.Log

/**
 * No engine runs here: listeners hear only what host code passes to them by walking listeners.
 */
open class Core {
    @JvmField
    val listeners = ArrayList<CoreListener>()
    private val accounts = ArrayList<Account>()
    private val authInfos = ArrayList<AuthInfo>()
    /**
     * Only stored here; in the SDK, setting it also makes the core react to the network change.
     */
    var isNetworkReachable = true

    val accountList: Array<Account> get() = accounts.toTypedArray()
    val authInfoList: Array<AuthInfo> get() = authInfos.toTypedArray()

    fun addListener(listener: CoreListener) { listeners.add(listener) }
    fun addAccount(account: Account) { accounts.add(account) }
    fun removeAccount(account: Account) { accounts.remove(account) }
    fun addAuthInfo(authInfo: AuthInfo) { authInfos.add(authInfo) }
    fun removeAuthInfo(authInfo: AuthInfo) { authInfos.remove(authInfo) }
    /**
     * Only logs the account count; the SDK makes each account refresh its registration.
     */
    fun refreshRegisters() { Log.i("Core", "refreshRegisters for ${accounts.size} accounts") }

    class LogCollectionUploadState
}

class Address(val username: String, val domain: String) {
    fun asStringUriOnly() = "sip:$username@$domain"
}

class CallLog(val startDate: Long) {
    override fun toString() = "CallLog{startDate=$startDate}"
}

class Call(val remoteAddress: Address, val callLog: CallLog) {
    enum class State {
        Idle, IncomingReceived, PushIncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging,
        OutgoingEarlyMedia, Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End,
        PausedByRemote, UpdatedByRemote, IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote,
        EarlyUpdating
    }
}

enum class RegistrationState { None, Progress, Ok, Cleared, Failed, Refreshing }

class ProxyConfig(val identityAddress: Address?)

class ChatRoom { class State }

class Conference { class State }

class Account
class AuthInfo
class AudioDevice
class AuthMethod
class CallStats
class ChatMessage
class ConferenceInfo
class ConfiguringState
class Content
class EcCalibratorStatus
class Event
class Friend
class FriendList
class GlobalState
class InfoMessage
class PresenceModel
class PublishState
class SubscriptionState
class VersionUpdateCheckResult

interface CoreListener {
    fun onAccountRegistrationStateChanged(core: Core, account: Account, state: RegistrationState, message: String)
    fun onAudioDeviceChanged(core: Core, audioDevice: AudioDevice)
    fun onAudioDevicesListUpdated(core: Core)
    fun onAuthenticationRequested(core: Core, authInfo: AuthInfo, method: AuthMethod)
    fun onBuddyInfoUpdated(core: Core, friend: Friend)
    fun onCallCreated(core: Core, call: Call)
    fun onCallEncryptionChanged(core: Core, call: Call, on: Boolean, token: String)
    fun onCallGoclearAckSent(core: Core, call: Call)
    fun onCallIdUpdated(core: Core, previous: String, current: String)
    fun onCallLogUpdated(core: Core, callLog: CallLog)
    fun onCallReceiveMasterKeyChanged(core: Core, call: Call, key: String)
    fun onCallSendMasterKeyChanged(core: Core, call: Call, key: String)
    fun onCallStateChanged(core: Core, call: Call, state: Call.State, message: String)
    fun onCallStatsUpdated(core: Core, call: Call, stats: CallStats)
    fun onChatRoomEphemeralMessageDeleted(core: Core, chatRoom: ChatRoom)
    fun onChatRoomRead(core: Core, chatRoom: ChatRoom)
    fun onChatRoomSessionStateChanged(core: Core, chatRoom: ChatRoom, state: Call.State, message: String)
    fun onChatRoomStateChanged(core: Core, chatRoom: ChatRoom, state: ChatRoom.State)
    fun onChatRoomSubjectChanged(core: Core, chatRoom: ChatRoom)
    fun onConferenceInfoReceived(core: Core, info: ConferenceInfo)
    fun onConferenceStateChanged(core: Core, conference: Conference, state: Conference.State)
    fun onConfiguringStatus(core: Core, state: ConfiguringState, message: String)
    fun onDtmfReceived(core: Core, call: Call, dtmf: Int)
    fun onEcCalibrationAudioInit(core: Core)
    fun onEcCalibrationAudioUninit(core: Core)
    fun onEcCalibrationResult(core: Core, status: EcCalibratorStatus, delay: Int)
    fun onFirstCallStarted(core: Core)
    fun onFriendListCreated(core: Core, list: FriendList)
    fun onFriendListRemoved(core: Core, list: FriendList)
    fun onGlobalStateChanged(core: Core, state: GlobalState, message: String)
    fun onImeeUserRegistration(core: Core, status: Boolean, userId: String, info: String)
    fun onInfoReceived(core: Core, call: Call, info: InfoMessage)
    fun onIsComposingReceived(core: Core, chatRoom: ChatRoom)
    fun onLastCallEnded(core: Core)
    fun onLogCollectionUploadProgressIndication(core: Core, offset: Int, total: Int)
    fun onLogCollectionUploadStateChanged(core: Core, state: Core.LogCollectionUploadState, info: String)
    fun onMessageReceived(core: Core, chatRoom: ChatRoom, message: ChatMessage)
    fun onMessageReceivedUnableDecrypt(core: Core, chatRoom: ChatRoom, message: ChatMessage)
    fun onMessageSent(core: Core, chatRoom: ChatRoom, message: ChatMessage)
    fun onMessagesReceived(core: Core, chatRoom: ChatRoom, messages: Array<ChatMessage>)
    fun onNetworkReachable(core: Core, reachable: Boolean)
    fun onNewSubscriptionRequested(core: Core, friend: Friend, url: String)
    fun onNotifyPresenceReceived(core: Core, friend: Friend)
    fun onNotifyPresenceReceivedForUriOrTel(core: Core, friend: Friend, uri: String, model: PresenceModel)
    fun onNotifyReceived(core: Core, event: Event, name: String, body: Content)
    fun onNotifySent(core: Core, event: Event, body: Content)
    fun onPreviewDisplayErrorOccurred(core: Core, code: Int)
    fun onPublishStateChanged(core: Core, event: Event, state: PublishState)
    fun onPushNotificationReceived(core: Core, payload: String)
    fun onQrcodeFound(core: Core, result: String)
    fun onReferReceived(core: Core, referTo: String)
    fun onRegistrationStateChanged(core: Core, config: ProxyConfig, state: RegistrationState, message: String)
    fun onSubscribeReceived(core: Core, event: Event, name: String, body: Content)
    fun onSubscriptionStateChanged(core: Core, event: Event, state: SubscriptionState)
    fun onTransferStateChanged(core: Core, call: Call, state: Call.State)
    fun onVersionUpdateCheckResultReceived(core: Core, result: VersionUpdateCheckResult, version: String, url: String)
}
