package kotlin.jvm.internal;

import reflect.DeclarationContainer;

/**
 * Extends DeclarationContainer with a() returning a Class.
 */
public interface c_2 extends DeclarationContainer {

    Class a();
}
