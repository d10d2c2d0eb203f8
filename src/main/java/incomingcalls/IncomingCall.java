/*
 * Plain holder for a saved incoming call's id and its server base URL; callId is a boxed Long, so
 * it can be null.
 */
package incomingcalls;

/**
 * An incoming call as the app saves it: its id and the client config, the base URL of the server
 * that is told when the call is ready.
 */
public class IncomingCall {
    public Long callId;
    public String clientConfig;

    public IncomingCall(Long callId, String clientConfig) {
        this.callId = callId;
        this.clientConfig = clientConfig;
    }
}
