// Stand-in for Realm (in-memory store; the served realm-android-library has only Android-ABI native
// code, which can't load on the JVM under Robolectric): the list of linked objects a model keeps.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
