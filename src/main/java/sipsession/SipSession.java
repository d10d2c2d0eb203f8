package sipsession;

/**
 * The SIP session that SipCoreListener hands to every listener with each event it passes on.
 */
public class SipSession {
}
