/*
 * A parser that only hands the given message instance to DefaultInstanceBasedParser and adds
 * nothing else.
 */
package app.prefs;

import androidx.datastore.preferences.protobuf.GeneratedMessageLite;

public final class PreferencesParser extends GeneratedMessageLite.DefaultInstanceBasedParser {

    public PreferencesParser(GeneratedMessageLite parser) {
        super(parser);
    }


}
