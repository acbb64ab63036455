/*
 * Stand-in for Realm Java 4.x (io.realm): the storage behind it. Realm's native core cannot load on
 * the JVM, so this keeps the data of each Realm file in memory, for the life of the process, under
 * the file's path. Model objects are stored as they are (the stored instance is the managed object);
 * fields that a model class does not have (for example while a migration changes the schema) are
 * kept beside the object.
 */
package io.realm;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

final class RealmStore {

    /** Guards the registry of files and the open counts. */
    static final Object LOCK = new Object();
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    enum Kind { INTEGER, BOOLEAN, STRING, BINARY, DATE, FLOAT, DOUBLE, OBJECT, LIST }

    // ------------------------------------------------------------------ model classes

    /** A persisted field of a model class. */
    static final class Prop {
        final Field field;
        final String name;
        final Kind kind;
        /** Model class of an OBJECT field or of the elements of a LIST field; null otherwise. */
        final Class<?> target;
        final boolean nullable;
        final boolean indexed;

        Prop(Field field, Kind kind, Class<?> target) {
            this.field = field;
            this.name = field.getName();
            this.kind = kind;
            this.target = target;
            // Nullability here comes only from whether the Java type is primitive, and @Required
            // is not read, unlike Realm, where @Required makes a String, boxed, Date or byte[]
            // field non-null.
            this.nullable = !field.getType().isPrimitive();
            this.indexed = field.isAnnotationPresent(Index.class);
            field.setAccessible(true);
        }

        Object get(Object row) {
            try {
                return field.get(row);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object row, Object value) {
            try {
                field.set(row, convert(value, field.getType()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        String targetName() {
            return target == null ? null : target.getSimpleName();
        }
    }

    /** Persisted fields of a model class, read by reflection. */
    static final class Model {
        private static final Map<Class<?>, Model> BY_CLASS = new ConcurrentHashMap<>();
        private static final Map<String, Class<?>> BY_NAME = new ConcurrentHashMap<>();
        private static final Set<String> PACKAGES = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

        final Class<?> type;
        final String name;
        final LinkedHashMap<String, Prop> props = new LinkedHashMap<>();
        Prop primaryKey;

        private Model(Class<?> type) {
            this.type = type;
            this.name = type.getSimpleName();
        }

        static boolean isModelClass(Class<?> c) {
            return c != null && RealmObject.class.isAssignableFrom(c) && c != RealmObject.class;
        }

        static synchronized Model of(Class<?> c) {
            while (c != null && c.getSuperclass() != null && isModelClass(c.getSuperclass())
                    && (c.isAnonymousClass() || c.isSynthetic())) {
                c = c.getSuperclass();
            }
            if (!isModelClass(c)) {
                throw new IllegalArgumentException(c + " is not part of the schema for this Realm");
            }
            Model m = BY_CLASS.get(c);
            if (m == null) {
                m = new Model(c);
                BY_CLASS.put(c, m);
                BY_NAME.put(m.name, c);
                if (c.getPackage() != null) {
                    PACKAGES.add(c.getPackage().getName());
                }
                m.scan();
            }
            return m;
        }

        /** The model class with this simple name, looked up among the packages of the known ones. */
        static Model forName(String name) {
            Class<?> c = BY_NAME.get(name);
            if (c == null) {
                for (String pkg : PACKAGES) {
                    try {
                        Class<?> found = Class.forName(pkg + "." + name, false, RealmStore.class.getClassLoader());
                        if (isModelClass(found)) {
                            c = found;
                            break;
                        }
                    } catch (ClassNotFoundException | LinkageError ignored) {
                    }
                }
            }
            return c == null ? null : of(c);
        }

        private void scan() {
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            List<Class<?>> linked = new ArrayList<>();
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // A field marked @Ignore is not skipped here and becomes a property if its
                    // type is supported, unlike Realm, which leaves @Ignore fields out of the
                    // schema.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    Prop p = propFor(f);
                    if (p == null) {
                        continue;
                    }
                    props.put(p.name, p);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = p;
                    }
                    if (p.target != null) {
                        linked.add(p.target);
                    }
                }
            }
            for (Class<?> c : linked) {
                of(c);
            }
        }

        private static Prop propFor(Field f) {
            Class<?> t = f.getType();
            Kind k = kindOf(t);
            if (k != null) {
                return new Prop(f, k, null);
            }
            if (isModelClass(t)) {
                return new Prop(f, Kind.OBJECT, t);
            }
            if (RealmList.class.isAssignableFrom(t)) {
                Type g = f.getGenericType();
                Class<?> element = null;
                if (g instanceof ParameterizedType) {
                    Type a = ((ParameterizedType) g).getActualTypeArguments()[0];
                    if (a instanceof Class) {
                        element = (Class<?>) a;
                    }
                }
                return new Prop(f, Kind.LIST, isModelClass(element) ? element : null);
            }
            return null;
        }
    }

    static Kind kindOf(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class) {
            return Kind.INTEGER;
        }
        if (t == boolean.class || t == Boolean.class) {
            return Kind.BOOLEAN;
        }
        if (t == String.class) {
            return Kind.STRING;
        }
        if (t == byte[].class) {
            return Kind.BINARY;
        }
        if (t == Date.class) {
            return Kind.DATE;
        }
        if (t == float.class || t == Float.class) {
            return Kind.FLOAT;
        }
        if (t == double.class || t == Double.class) {
            return Kind.DOUBLE;
        }
        return null;
    }

    /** Converts a stored or given value to the Java type of a field. */
    static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return type.isPrimitive() ? defaultValue(type) : null;
        }
        if (value instanceof Number && !type.isInstance(value)) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
        }
        return value;
    }

    static Object defaultValue(Class<?> type) {
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == boolean.class) return false;
        if (type == double.class) return 0d;
        if (type == float.class) return 0f;
        if (type == char.class) return (char) 0;
        return null;
    }

    /** Value of a new non-null column for rows that already exist. */
    static Object requiredDefault(Kind kind) {
        switch (kind) {
            case INTEGER: return 0L;
            case BOOLEAN: return false;
            case STRING: return "";
            case BINARY: return new byte[0];
            case DATE: return new Date(0);
            case FLOAT: return 0f;
            case DOUBLE: return 0d;
            default: return null;
        }
    }

    // ------------------------------------------------------------------ tables

    /** A row of a class that has no model class. */
    static final class DynamicRow {
    }

    static final class Column {
        String name;
        final Kind kind;
        final String target;
        boolean nullable;
        boolean indexed;

        Column(String name, Kind kind, String target, boolean nullable, boolean indexed) {
            this.name = name;
            this.kind = kind;
            this.target = target;
            this.nullable = nullable;
            this.indexed = indexed;
        }
    }

    final class Table {
        String name;
        Model model;
        final LinkedHashMap<String, Column> columns = new LinkedHashMap<>();
        String primaryKey;
        ArrayList<Object> rows = new ArrayList<>();
        final IdentityHashMap<Object, Map<String, Object>> extras = new IdentityHashMap<>();
        private HashMap<Object, Object> pkIndex;

        Table(String name, Model model) {
            this.name = name;
            this.model = model;
        }

        RealmStore store() {
            return RealmStore.this;
        }

        /** The model field that holds a column's values, or null when they are kept beside the row. */
        Prop prop(String column) {
            if (model == null) {
                return null;
            }
            Column c = columns.get(column);
            Prop p = model.props.get(column);
            if (c == null || p == null || p.kind != c.kind) {
                return null;
            }
            if (c.target != null && !c.target.equals(p.targetName())) {
                return null;
            }
            return p;
        }

        Object get(Object row, String column) {
            Prop p = prop(column);
            if (p != null) {
                return p.get(row);
            }
            Map<String, Object> x = extras.get(row);
            return x == null ? null : x.get(column);
        }

        /** Sets a column value, recording the old one so that a cancelled transaction restores it. */
        void set(final Object row, final String column, Object value) {
            final Prop p = prop(column);
            Column c = columns.get(column);
            if (c != null && c.kind == Kind.LIST && value instanceof List && !(value instanceof RealmList && ((RealmList<?>) value).ownerStore == RealmStore.this)) {
                RealmList<Object> list = newList();
                list.addAll((List<?>) value);
                value = list;
            }
            final Object old = get(row, column);
            if (p != null) {
                p.set(row, value);
            } else {
                Map<String, Object> x = extras.get(row);
                if (x == null) {
                    x = new HashMap<>();
                    extras.put(row, x);
                }
                x.put(column, value);
            }
            if (c != null && column.equals(primaryKey)) {
                pkIndex = null;
            }
            journal(new Runnable() {
                @Override
                public void run() {
                    if (p != null) {
                        p.set(row, old);
                    } else {
                        Map<String, Object> x = extras.get(row);
                        if (x != null) {
                            x.put(column, old);
                        }
                    }
                    pkIndex = null;
                }
            });
        }

        void add(final Object row) {
            rows.add(row);
            if (row instanceof RealmObject) {
                ((RealmObject) row).realmTable = this;
                ((RealmObject) row).realmDeleted = false;
            }
            if (pkIndex != null && primaryKey != null) {
                pkIndex.put(pkKey(get(row, primaryKey)), row);
            }
            changed();
            journal(new Runnable() {
                @Override
                public void run() {
                    for (int i = rows.size() - 1; i >= 0; i--) {
                        if (rows.get(i) == row) {
                            rows.remove(i);
                            break;
                        }
                    }
                    extras.remove(row);
                    if (row instanceof RealmObject) {
                        ((RealmObject) row).realmTable = null;
                    }
                    pkIndex = null;
                }
            });
        }

        Object findByPrimaryKey(Object value) {
            if (primaryKey == null) {
                return null;
            }
            Object key = pkKey(value);
            for (int attempt = 0; attempt < 2; attempt++) {
                if (pkIndex == null) {
                    pkIndex = new HashMap<>();
                    for (Object r : rows) {
                        pkIndex.put(pkKey(get(r, primaryKey)), r);
                    }
                }
                Object hit = pkIndex.get(key);
                if (hit == null || key == null ? hit == null : key.equals(pkKey(get(hit, primaryKey)))) {
                    return hit;
                }
                pkIndex = null;
            }
            return null;
        }

        List<Object> snapshot() {
            synchronized (RealmStore.this) {
                return new ArrayList<>(rows);
            }
        }

        // Schema changes of a migration; each one records how to undo it.

        void putColumn(final Column c) {
            columns.put(c.name, c);
            journal(new Runnable() {
                @Override
                public void run() {
                    columns.remove(c.name);
                }
            });
        }

        void removeColumn(final String name) {
            final LinkedHashMap<String, Column> before = new LinkedHashMap<>(columns);
            columns.remove(name);
            journal(new Runnable() {
                @Override
                public void run() {
                    columns.clear();
                    columns.putAll(before);
                }
            });
        }

        void renameColumn(String from, String to) {
            final LinkedHashMap<String, Column> before = new LinkedHashMap<>(columns);
            LinkedHashMap<String, Column> after = new LinkedHashMap<>();
            for (Column c : before.values()) {
                if (c.name.equals(from)) {
                    Column n = new Column(to, c.kind, c.target, c.nullable, c.indexed);
                    after.put(to, n);
                } else {
                    after.put(c.name, c);
                }
            }
            columns.clear();
            columns.putAll(after);
            journal(new Runnable() {
                @Override
                public void run() {
                    columns.clear();
                    columns.putAll(before);
                }
            });
        }

        void setPrimaryKey(final String name) {
            final String before = primaryKey;
            primaryKey = name;
            pkIndex = null;
            journal(new Runnable() {
                @Override
                public void run() {
                    primaryKey = before;
                    pkIndex = null;
                }
            });
        }

        void setNullable(final Column c, boolean nullable) {
            final boolean before = c.nullable;
            c.nullable = nullable;
            journal(new Runnable() {
                @Override
                public void run() {
                    c.nullable = before;
                }
            });
        }
    }

    /** Adds a class to the file (a migration's schema.create). */
    Table addTable(final String name) {
        synchronized (this) {
            final Table t = new Table(name, Model.forName(name));
            tables.put(name, t);
            journal(new Runnable() {
                @Override
                public void run() {
                    tables.remove(name);
                }
            });
            return t;
        }
    }

    /** Removes a class and its objects from the file (a migration's schema.remove). */
    void removeTable(final String name) {
        synchronized (this) {
            final LinkedHashMap<String, Table> before = new LinkedHashMap<>(tables);
            tables.remove(name);
            changed();
            journal(new Runnable() {
                @Override
                public void run() {
                    tables.clear();
                    tables.putAll(before);
                }
            });
        }
    }

    static Object pkKey(Object value) {
        if (value instanceof Number && !(value instanceof Double) && !(value instanceof Float)) {
            return ((Number) value).longValue();
        }
        return value;
    }

    // ------------------------------------------------------------------ the file

    final String path;
    long schemaVersion;
    final LinkedHashMap<String, Table> tables = new LinkedHashMap<>();
    int openReferences;
    RealmConfiguration openConfiguration;
    volatile long version;
    private final Semaphore writeLock = new Semaphore(1);
    private volatile Thread writer;
    private ArrayList<Runnable> journal;

    private RealmStore(String path, long schemaVersion) {
        this.path = path;
        this.schemaVersion = schemaVersion;
    }

    /** Opens the data of a configuration's file, running its migration when the file is older. */
    static RealmStore open(RealmConfiguration configuration) {
        synchronized (LOCK) {
            String path = configuration.getPath();
            File file = new File(path);
            RealmStore store = STORES.get(path);
            if (store != null && store.openReferences == 0 && !file.exists()) {
                STORES.remove(path);
                store = null;
            }
            if (store == null) {
                store = new RealmStore(path, configuration.getSchemaVersion());
                createFile(file);
                STORES.put(path, store);
            } else if (store.openReferences > 0) {
                if (!configuration.equals(store.openConfiguration)) {
                    throw new IllegalArgumentException("Configurations cannot be different if used to open the same file. "
                            + "The most likely cause is that equals() and hashCode() are not overridden in the migration class: "
                            + configuration.getMigration());
                }
            } else {
                // When the given schema version equals the stored one, the model classes are not
                // compared with the file's tables here, unlike Realm, which throws
                // RealmMigrationNeededException when they differ and the version was not raised.
                if (configuration.getSchemaVersion() < store.schemaVersion) {
                    throw new IllegalArgumentException(String.format("Provided schema version %d is less than last set version %d.",
                            configuration.getSchemaVersion(), store.schemaVersion));
                }
                if (configuration.getSchemaVersion() > store.schemaVersion) {
                    store.migrate(configuration);
                }
            }
            if (store.openReferences == 0) {
                store.openConfiguration = configuration;
            }
            return store;
        }
    }

    static RealmStore get(String path) {
        synchronized (LOCK) {
            return STORES.get(path);
        }
    }

    static boolean delete(RealmConfiguration configuration) {
        synchronized (LOCK) {
            String path = configuration.getPath();
            RealmStore store = STORES.get(path);
            if (store != null && store.openReferences > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remaining open instances: "
                        + store.openReferences);
            }
            STORES.remove(path);
            File file = new File(path);
            boolean deleted = !file.exists() || file.delete();
            new File(path + ".lock").delete();
            new File(path + ".note").delete();
            return deleted;
        }
    }

    private static void createFile(File file) {
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Could not create Realm file " + file, e);
        }
    }

    private void migrate(RealmConfiguration configuration) {
        RealmMigration migration = configuration.getMigration();
        if (migration == null) {
            // Realm throws RealmMigrationNeededException in this case; this stub throws
            // IllegalStateException with a matching message.
            throw new IllegalStateException("Realm on disk need to migrate from v" + schemaVersion + " to v"
                    + configuration.getSchemaVersion() + " but no migration was given: " + path);
        }
        beginWrite();
        try {
            migration.migrate(new DynamicRealm(this), schemaVersion, configuration.getSchemaVersion());
            List<String> errors = new ArrayList<>();
            for (Table t : tables.values()) {
                checkAgainstModel(t, errors);
            }
            if (!errors.isEmpty()) {
                StringBuilder sb = new StringBuilder("Migration is required due to the following errors:");
                for (String e : errors) {
                    sb.append("\n- ").append(e);
                }
                throw new IllegalStateException(sb.toString());
            }
            schemaVersion = configuration.getSchemaVersion();
            commitWrite();
        } catch (RuntimeException | Error e) {
            cancelWrite();
            throw e;
        }
    }

    private static void checkAgainstModel(Table t, List<String> errors) {
        if (t.model == null) {
            t.model = Model.forName(t.name);
            if (t.model == null) {
                return;
            }
        }
        for (Prop p : t.model.props.values()) {
            Column c = t.columns.get(p.name);
            if (c == null) {
                errors.add("Property '" + t.name + "." + p.name + "' has been added.");
            } else if (c.kind != p.kind || (c.target == null ? p.target != null : !c.target.equals(p.targetName()))) {
                errors.add("Property '" + t.name + "." + p.name + "' has been changed from '" + c.kind + "' to '" + p.kind + "'.");
            }
        }
        for (Column c : t.columns.values()) {
            if (!t.model.props.containsKey(c.name)) {
                errors.add("Property '" + t.name + "." + c.name + "' has been removed.");
            }
        }
        String pk = t.model.primaryKey == null ? null : t.model.primaryKey.name;
        if (pk == null ? t.primaryKey != null : !pk.equals(t.primaryKey)) {
            errors.add("Primary Key for class '" + t.name + "' has been " + (pk == null ? "removed." : "added."));
        }
    }

    // ------------------------------------------------------------------ tables of the file

    /** The table of a model class, created from the class when the file does not hold it yet. */
    Table table(Class<?> type) {
        Model m = Model.of(type);
        synchronized (this) {
            Table t = tables.get(m.name);
            if (t == null) {
                t = new Table(m.name, m);
                for (Prop p : m.props.values()) {
                    t.columns.put(p.name, new Column(p.name, p.kind, p.targetName(), p.nullable, p.indexed));
                }
                t.primaryKey = m.primaryKey == null ? null : m.primaryKey.name;
                tables.put(m.name, t);
            } else if (t.model == null) {
                t.model = m;
            }
            return t;
        }
    }

    /** The table of a class name; in a typed Realm a known model class of that name adds it. */
    Table table(String name, boolean fromModel) {
        Table t;
        synchronized (this) {
            t = tables.get(name);
        }
        if (t == null && fromModel) {
            Model m = Model.forName(name);
            if (m != null) {
                t = table(m.type);
            }
        }
        return t;
    }

    boolean isEmpty() {
        synchronized (this) {
            for (Table t : tables.values()) {
                if (!t.rows.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    void changed() {
        version++;
    }

    // ------------------------------------------------------------------ write transactions

    void beginWrite() {
        // A thread that already holds the write lock blocks here forever on a second call, unlike
        // Realm, whose beginTransaction throws IllegalStateException when the Realm is already in
        // a write transaction.
        writeLock.acquireUninterruptibly();
        synchronized (this) {
            writer = Thread.currentThread();
            journal = new ArrayList<>();
        }
    }

    void commitWrite() {
        synchronized (this) {
            journal = null;
            writer = null;
            changed();
        }
        writeLock.release();
    }

    void cancelWrite() {
        synchronized (this) {
            ArrayList<Runnable> undo = journal;
            journal = null;
            if (undo != null) {
                for (int i = undo.size() - 1; i >= 0; i--) {
                    undo.get(i).run();
                }
            }
            writer = null;
            changed();
        }
        writeLock.release();
    }

    void journal(Runnable undo) {
        if (journal != null) {
            journal.add(undo);
        }
    }

    void checkInWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    // ------------------------------------------------------------------ copying into the file

    boolean holds(Object obj) {
        return obj instanceof RealmObject && ((RealmObject) obj).realmTable != null
                && ((RealmObject) obj).realmTable.store() == this && !((RealmObject) obj).realmDeleted;
    }

    <E> RealmList<E> newList() {
        RealmList<E> list = new RealmList<>();
        list.ownerStore = this;
        return list;
    }

    /** Stores a new object with this primary key value (or none) and returns it. */
    Object createObject(Class<?> type, Object primaryKeyValue, boolean withPrimaryKey) {
        checkInWrite();
        Table t = table(type);
        synchronized (this) {
            if (withPrimaryKey && t.primaryKey == null) {
                throw new IllegalStateException("'" + t.name + "' does not have a primary key defined");
            }
            if (!withPrimaryKey && t.primaryKey != null) {
                throw new IllegalStateException("'" + t.name + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
            }
            if (withPrimaryKey && t.findByPrimaryKey(primaryKeyValue) != null) {
                throw new io.realm.exceptions.RealmPrimaryKeyConstraintException("Value already exists: " + primaryKeyValue);
            }
            // The stored row is a plain instance of the model class, and each lookup returns this
            // same instance, so its field writes are not checked against a transaction, unlike
            // Realm, whose managed proxy objects throw IllegalStateException when changed outside
            // a write transaction.
            Object row = newInstance(t.model.type);
            for (Prop p : t.model.props.values()) {
                if (p.kind == Kind.LIST) {
                    p.set(row, newList());
                }
            }
            if (withPrimaryKey) {
                t.model.primaryKey.set(row, primaryKeyValue);
            }
            t.add(row);
            return row;
        }
    }

    /**
     * Copies an object graph into this file. Objects already stored here are kept as they are;
     * with update, objects whose primary key is stored already overwrite the stored ones.
     */
    Object copy(Object source, boolean update, IdentityHashMap<Object, Object> done) {
        if (source == null) {
            return null;
        }
        if (holds(source)) {
            return source;
        }
        Object copied = done.get(source);
        if (copied != null) {
            return copied;
        }
        if (source instanceof RealmObject && ((RealmObject) source).realmDeleted) {
            throw new IllegalArgumentException("Only valid managed objects can be copied into Realm.");
        }
        checkInWrite();
        Table t = table(source.getClass());
        Model m = t.model;
        synchronized (this) {
            Object existing = null;
            if (t.primaryKey != null) {
                Object pk = m.primaryKey.get(source);
                existing = t.findByPrimaryKey(pk);
                if (existing != null && !update) {
                    throw new io.realm.exceptions.RealmPrimaryKeyConstraintException("Value already exists: " + pk);
                }
            }
            // As with createObject, the stored copy is a plain model instance rather than a Realm
            // proxy, and later lookups return this same instance.
            Object target = existing != null ? existing : newInstance(m.type);
            done.put(source, target);
            for (Prop p : m.props.values()) {
                Object v = p.get(source);
                if (p.kind == Kind.OBJECT) {
                    v = copy(v, update, done);
                } else if (p.kind == Kind.LIST) {
                    RealmList<Object> list = newList();
                    if (v != null) {
                        for (Object e : (List<?>) v) {
                            list.add(p.target != null ? copy(e, update, done) : e);
                        }
                    }
                    v = list;
                }
                if (existing != null) {
                    t.set(target, p.name, v);
                } else {
                    p.set(target, v);
                }
            }
            if (existing == null) {
                t.add(target);
            }
            return target;
        }
    }

    static Object newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create an instance of " + type.getName()
                    + ": a public or protected constructor without arguments is required", e);
        }
    }

    // ------------------------------------------------------------------ deleting

    /** Deletes rows of one table; links to them become null and lists drop them. */
    void delete(final Table t, Collection<?> rowsToDelete) {
        checkInWrite();
        synchronized (this) {
            final Set<Object> dead = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            for (Object r : rowsToDelete) {
                if (r instanceof RealmObject && ((RealmObject) r).realmDeleted) {
                    continue;
                }
                dead.add(r);
            }
            if (dead.isEmpty()) {
                return;
            }
            for (Table u : tables.values()) {
                for (Column c : u.columns.values()) {
                    if (!t.name.equals(c.target)) {
                        continue;
                    }
                    for (Object r : u.rows) {
                        if (dead.contains(r)) {
                            continue;
                        }
                        Object v = u.get(r, c.name);
                        if (c.kind == Kind.OBJECT && v != null && dead.contains(v)) {
                            u.set(r, c.name, null);
                        } else if (c.kind == Kind.LIST && v instanceof List) {
                            removeFromList((List<?>) v, dead);
                        }
                    }
                }
            }
            final ArrayList<Object> before = t.rows;
            ArrayList<Object> after = new ArrayList<>(before.size());
            for (Object r : before) {
                if (!dead.contains(r)) {
                    after.add(r);
                }
            }
            t.rows = after;
            t.pkIndex = null;
            for (Object r : dead) {
                if (r instanceof RealmObject) {
                    ((RealmObject) r).realmDeleted = true;
                }
            }
            changed();
            journal(new Runnable() {
                @Override
                public void run() {
                    t.rows = before;
                    t.pkIndex = null;
                    for (Object r : dead) {
                        if (r instanceof RealmObject) {
                            ((RealmObject) r).realmDeleted = false;
                        }
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void removeFromList(List<?> list, Set<Object> dead) {
        boolean hit = false;
        for (Object e : list) {
            if (dead.contains(e)) {
                hit = true;
                break;
            }
        }
        if (!hit) {
            return;
        }
        final List<Object> l = (List<Object>) list;
        final List<Object> before = new ArrayList<>(l);
        for (int i = l.size() - 1; i >= 0; i--) {
            if (dead.contains(l.get(i))) {
                l.remove(i);
            }
        }
        journal(new Runnable() {
            @Override
            public void run() {
                l.clear();
                l.addAll(before);
            }
        });
    }

    void deleteAll() {
        checkInWrite();
        List<Table> all;
        synchronized (this) {
            all = new ArrayList<>(tables.values());
        }
        for (Table t : all) {
            delete(t, t.snapshot());
        }
    }

    // ------------------------------------------------------------------ copies of the whole file

    /** Writes a copy of this file's data as a new file. */
    void writeCopyTo(File destination) {
        synchronized (LOCK) {
            String dest;
            try {
                dest = destination.getCanonicalPath();
            } catch (IOException e) {
                dest = destination.getAbsolutePath();
            }
            if (destination.exists()) {
                throw new IllegalStateException("File at " + dest + " already exists");
            }
            RealmStore copy = new RealmStore(dest, schemaVersion);
            synchronized (this) {
                IdentityHashMap<Object, Object> rowCopies = new IdentityHashMap<>();
                for (Table t : tables.values()) {
                    Table c = copy.new Table(t.name, t.model);
                    for (Column col : t.columns.values()) {
                        c.columns.put(col.name, new Column(col.name, col.kind, col.target, col.nullable, col.indexed));
                    }
                    c.primaryKey = t.primaryKey;
                    copy.tables.put(t.name, c);
                    for (Object r : t.rows) {
                        Object n = r instanceof RealmObject ? newInstance(r.getClass()) : new DynamicRow();
                        rowCopies.put(r, n);
                        c.rows.add(n);
                        if (n instanceof RealmObject) {
                            ((RealmObject) n).realmTable = c;
                        }
                    }
                }
                for (Table t : tables.values()) {
                    Table c = copy.tables.get(t.name);
                    for (Object r : t.rows) {
                        Object n = rowCopies.get(r);
                        if (t.model != null && r instanceof RealmObject) {
                            for (Prop p : t.model.props.values()) {
                                p.set(n, copyValue(copy, p.kind, p.targetName(), p.get(r), rowCopies));
                            }
                        }
                        Map<String, Object> x = t.extras.get(r);
                        if (x != null) {
                            Map<String, Object> nx = new HashMap<>();
                            for (Map.Entry<String, Object> e : x.entrySet()) {
                                Column col = t.columns.get(e.getKey());
                                nx.put(e.getKey(), col == null ? e.getValue() : copyValue(copy, col.kind, col.target, e.getValue(), rowCopies));
                            }
                            c.extras.put(n, nx);
                        }
                    }
                }
            }
            createFile(new File(dest));
            STORES.put(dest, copy);
        }
    }

    private static Object copyValue(RealmStore copy, Kind kind, String target, Object v, IdentityHashMap<Object, Object> rowCopies) {
        if (v == null) {
            return null;
        }
        if (kind == Kind.OBJECT) {
            return rowCopies.get(v);
        }
        if (kind == Kind.LIST) {
            RealmList<Object> list = copy.newList();
            for (Object e : (List<?>) v) {
                list.add(target != null ? rowCopies.get(e) : e);
            }
            return list;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        return v;
    }
}
