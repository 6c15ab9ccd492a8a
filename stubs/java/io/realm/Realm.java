// Stand-in for Realm (in-memory store; the served realm-android-library has only Android-ABI native
// code, which can't load on the JVM under Robolectric): keeps the app's model objects in memory,
// one store per configuration name, upserted by their @PrimaryKey field.
package io.realm;

import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {
    private static final Map<String, Realm> instances = new HashMap<>();
    private final Map<Class<?>, List<RealmObject>> store = new LinkedHashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Object context) {
    }

    /**
     * One instance per configuration name is shared by every thread and caller, where Realm hands
     * out thread-confined instances.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return instances.computeIfAbsent(configuration.name, n -> new Realm());
    }

    /**
     * No rollback: if the transaction throws, what it changed stays, unlike Realm, which cancels
     * the transaction.
     */
    public synchronized void executeTransaction(Transaction transaction) {
        transaction.execute(this);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public synchronized void delete(Class<? extends RealmObject> clazz) {
        store.remove(clazz);
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> all = store.get(object.getClass());
        if (all != null) all.removeIf(o -> o == object);
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> all(Class<E> clazz) {
        return new ArrayList<>((List<E>) store.getOrDefault(clazz, new ArrayList<>()));
    }

    /** Stores the object and all it links; an object whose key is stored already gets the new values instead. */
    public synchronized void insertOrUpdate(RealmObject object) {
        // Needs no open transaction here, unlike Realm; a new object is stored itself rather than
        // copied, so later changes to it show in queries.
        upsert(object, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private RealmObject upsert(RealmObject object, Map<RealmObject, RealmObject> done) {
        RealmObject stored = done.get(object);
        if (stored != null) return stored;
        List<RealmObject> all = store.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        Field key = null;
        for (Field f : fields(object.getClass())) if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
        for (RealmObject o : all) {
            if (o == object || key != null && Objects.equals(read(o, key), read(object, key))) stored = o;
        }
        if (stored == null) {
            stored = object;
            all.add(object);
            object.realm = this;
        }
        done.put(object, stored);
        for (Field f : fields(object.getClass())) {
            Object value = read(object, f);
            if (value instanceof RealmObject) value = upsert((RealmObject) value, done);
            if (value instanceof RealmList) {
                RealmList<Object> linked = new RealmList<>();
                for (Object e : (RealmList<?>) value) linked.add(e instanceof RealmObject ? upsert((RealmObject) e, done) : e);
                RealmList<Object> current = (RealmList<Object>) read(stored, f);
                if (current != null) {
                    current.clear();
                    current.addAll(linked);
                    continue;
                }
                value = linked;
            }
            write(stored, f, value);
        }
        return stored;
    }

    /** The instance fields a model declares (Kotlin properties keep their names as field names). */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Object get(Object object, String name) {
        for (Field f : fields(object.getClass())) if (f.getName().equals(name)) return read(object, f);
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }

    private static Object read(Object object, Field f) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field f, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
