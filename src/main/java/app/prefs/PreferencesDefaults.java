/*
 * Holds one shared map-entry default with string keys and message values, built once when the
 * class loads.
 */
package app.prefs;

import androidx.datastore.preferences.protobuf.MapEntryLite;
import androidx.datastore.preferences.protobuf.WireFormat;

public abstract class PreferencesDefaults {

    // 映射项的默认值
    public static final MapEntryLite mapEntryDefault = new MapEntryLite(WireFormat.FieldType.STRING, WireFormat.FieldType.MESSAGE, ProtoFieldSet.q());
}
