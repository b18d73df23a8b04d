package app.prefs;

import androidx.datastore.preferences.protobuf.r_2;
import androidx.datastore.preferences.protobuf.t_2;

public final class PreferencesParser extends r_2 {

    public PreferencesParser(t_2 parser) {
        super(parser);
    }


}
