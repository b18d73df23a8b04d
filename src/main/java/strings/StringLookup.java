package strings;

/**
 * The encoded string table is not part of this tree, and it is not decoded
 * here: every lookup fails, so the code that needs one of these strings stops with this error.
 */
public final class StringLookup {

    private StringLookup() {
    }

    public static String lookup(long key) {
        throw new UnsupportedOperationException("No decoder for encoded string " + key);
    }
}
