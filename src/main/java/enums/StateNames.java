/*
 * Gives Linphone call and registration states names by position, with values(22) returning the
 * call names and any other size the registration names. Inserting or moving a constant shifts
 * every later position.
 */
package enums;

import java.util.Arrays;

/**
 * Names of the Linphone call states (the first 22, in Call.State's order) and registration states
 * (the last 6, in RegistrationState's order), as the listeners get them.
 */
public enum StateNames {
    Idle, IncomingReceived, PushIncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging,
    OutgoingEarlyMedia, Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End,
    PausedByRemote, UpdatedByRemote, IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote,
    EarlyUpdating,
    /**
     * None is ordinal 22 and Refreshing 27.
     */
    None, Progress, Ok, Cleared, Failed, Refreshing;

    /**
     * The 22 call-state names for size 22, otherwise the 6 registration-state names.
     */
    public static StateNames[] values(int size) {
        // copyOfRange leaves out its end, so 22 gives ordinals 0 to 21, while 6, 0 or any other
        // size gives 22 to 27.
        return size == 22 ? Arrays.copyOfRange(values(), 0, 22) : Arrays.copyOfRange(values(), 22, 28);
    }
}
