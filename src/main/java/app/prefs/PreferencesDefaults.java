package app.prefs;

import androidx.datastore.preferences.protobuf.H_2;
import androidx.datastore.preferences.protobuf.v0_2;

public abstract class PreferencesDefaults {

    // 映射项的默认值
    public static final H_2 mapEntryDefault = new H_2(v0_2.STRING, v0_2.MESSAGE, ProtoFieldSet.q());
}
