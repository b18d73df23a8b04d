package states;

/**
 * Maps the radio service's status codes to the main screen's radio bar states.
 * <p>
 * Service codes: 0 buffering, 1 playing again, 2 playing (status reply, player started),
 * 3 not playing (status reply, paused, stopped), 4 notification ready.
 * Bar states: 0 loading, 1 playing, 2 paused, 3 ready and playing, 4 not playing.
 */
public final class RadioStates {

    private static final int[] BAR_STATE = {0, 1, 3, 2, 4};

    private RadioStates() {
    }

    /**
     * @return the bar state for a service code, or -1 (no change) for an unknown code
     */
    public static int stateOf(int serviceCode) {
        if (serviceCode < 0 || serviceCode >= BAR_STATE.length) {
            return -1;
        }
        return BAR_STATE[serviceCode];
    }
}
