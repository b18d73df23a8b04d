/*
 * A property reference with no bound receiver that describes dataStore, whose JVM signature takes
 * a Context and returns a DataStore; computeReflected returns this instance itself.
 */
package kotlin.jvm.internal;

import reflect.Callable;
import reflect.Property;

public final class m_2 extends n_2 implements Property {
    public m_2(Class<?> owner) {
        super(CallableReference.NO_RECEIVER, owner, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0);
    }

    public final void c() {
        ((m_2) getReflected()).c();
    }

    @Override
    public final Callable computeReflected() {
        return this;
    }

    @Override
    public final Object invoke(Object receiver, Object argument) {
        c();
        throw null;
    }
}
