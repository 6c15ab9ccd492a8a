// Stand-in for Realm (in-memory store; the served realm-android-library has only Android-ABI native
// code, which can't load on the JVM under Robolectric): sort orders for RealmResults.sort.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
