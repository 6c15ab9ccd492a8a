// Stand-in for Realm (in-memory store; the served realm-android-library has only Android-ABI native
// code, which can't load on the JVM under Robolectric): base class of the stored models.
package io.realm;

public abstract class RealmObject {
    Realm realm; // the store holding this instance, set by Realm.insertOrUpdate

    public void deleteFromRealm() {
        if (realm != null) realm.remove(this);
    }
}
