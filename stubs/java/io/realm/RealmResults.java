// Stand-in for Realm (in-memory store; the served realm-android-library has only Android-ABI native
// code, which can't load on the JVM under Robolectric): the stored objects a query found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> items) {
        super(items);
    }

    public RealmResults<E> sort(String field, Sort order) {
        return sort(new String[]{field}, new Sort[]{order});
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String[] fields, Sort[] orders) {
        Comparator<E> by = (a, b) -> 0;
        for (int i = 0; i < fields.length; i++) {
            String f = fields[i];
            Comparator<E> c = Comparator.comparing(o -> (Comparable) Realm.get(o, f), Comparator.nullsFirst(Comparator.naturalOrder()));
            by = by.thenComparing(orders[i] == Sort.DESCENDING ? c.reversed() : c);
        }
        RealmResults<E> sorted = new RealmResults<>(this);
        sorted.sort(by);
        return sorted;
    }
}
