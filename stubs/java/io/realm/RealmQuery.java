// Stand-in for Realm (in-memory store; the served realm-android-library has only Android-ABI native
// code, which can't load on the JVM under Robolectric): filters the stored objects of one class.
// A field may be a link path such as "experiences.id"; through a list it matches if any element does.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private boolean negateNext;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) { return add(field, v -> Objects.equals(v, value)); }

    public RealmQuery<E> equalTo(String field, Integer value) { return add(field, v -> Objects.equals(v, value)); }

    public RealmQuery<E> equalTo(String field, Long value) { return add(field, v -> Objects.equals(v, value)); }

    public RealmQuery<E> equalTo(String field, Boolean value) { return add(field, v -> Objects.equals(v, value)); }

    public RealmQuery<E> notEqualTo(String field, String value) { return not().equalTo(field, value); }

    public RealmQuery<E> contains(String field, String value) {
        return add(field, v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> not() {
        negateNext = !negateNext;
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    /**
     * Each call copies the matching objects into a new list at that moment, unlike Realm, whose
     * RealmResults stay live and reflect later writes to the store.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E o : realm.all(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(o))) found.add(o);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> add(String field, Predicate<Object> test) {
        String[] path = field.split("\\.");
        boolean negate = negateNext;
        negateNext = false;
        conditions.add(o -> matches(o, path, 0, test) != negate);
        return this;
    }

    private static boolean matches(Object o, String[] path, int i, Predicate<Object> test) {
        if (o instanceof Collection) return ((Collection<?>) o).stream().anyMatch(e -> matches(e, path, i, test));
        if (i == path.length) return test.test(o);
        return o != null && matches(Realm.get(o, path[i]), path, i + 1, test);
    }
}
