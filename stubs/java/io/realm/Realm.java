/*
 * Stand-in for Realm Java 4.x (io.realm.Realm), whose native core cannot load on the JVM. The data
 * of each Realm file is kept in memory for the life of the process, under the file's path (the file
 * itself is created empty, so that it exists as Realm's would). As in Realm, instances are cached
 * and counted per thread and file, writes need a write transaction (one at a time per file), a
 * cancelled transaction undoes the objects written or deleted through the Realm API (changes made
 * through the setters of stored objects stay), and opening a file with a higher schema version runs
 * the configuration's migration.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Realm implements Closeable {

    static final String DEFAULT_REALM_NAME = "default.realm";
    private static final String TAG = "Realm";

    static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    /** Open instances per thread and file path; guarded by RealmStore.LOCK. */
    private static final Map<Thread, Map<String, Realm>> INSTANCES = new HashMap<>();

    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RealmAsyncTransaction");
            t.setDaemon(true);
            return t;
        }
    });

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }

    private final RealmConfiguration configuration;
    final RealmStore store;
    private final Thread thread;
    private int references;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
        this.thread = Thread.currentThread();
    }

    // ------------------------------------------------------------------ opening and closing

    /**
     * Must be called before Realm is used. As in Realm it sets the default configuration; it does so
     * again only for another application context (a new test application).
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (RealmStore.LOCK) {
            if (applicationContext != app) {
                applicationContext = app;
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (RealmStore.LOCK) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (RealmStore.LOCK) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (RealmStore.LOCK) {
            Map<String, Realm> mine = INSTANCES.get(Thread.currentThread());
            if (mine == null) {
                mine = new HashMap<>();
                INSTANCES.put(Thread.currentThread(), mine);
            }
            Realm realm = mine.get(configuration.getPath());
            if (realm == null) {
                realm = new Realm(configuration, RealmStore.open(configuration));
                mine.put(configuration.getPath(), realm);
            } else if (!realm.configuration.equals(configuration)) {
                throw new IllegalArgumentException("Configurations cannot be different if used to open the same file. "
                        + "The most likely cause is that equals() and hashCode() are not overridden in the migration class: "
                        + configuration.getMigration());
            }
            realm.references++;
            realm.store.openReferences++;
            return realm;
        }
    }

    /** Closes one reference to this instance; the instance is closed when none is left. */
    @Override
    public void close() {
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm instance can only be closed on the thread it was created.");
        }
        synchronized (RealmStore.LOCK) {
            if (references == 0) {
                Log.w(TAG, "Calling close() on a Realm that is already closed: " + configuration.getPath());
                return;
            }
            references--;
            store.openReferences--;
            if (references == 0) {
                if (inTransaction) {
                    cancelTransaction();
                }
                Map<String, Realm> mine = INSTANCES.get(thread);
                if (mine != null) {
                    mine.remove(configuration.getPath());
                    if (mine.isEmpty()) {
                        INSTANCES.remove(thread);
                    }
                }
            }
        }
    }

    public boolean isClosed() {
        synchronized (RealmStore.LOCK) {
            return references == 0;
        }
    }

    void checkIfValid() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    /** Number of open references to the configuration's file, over all threads. */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        RealmStore store = RealmStore.get(configuration.getPath());
        synchronized (RealmStore.LOCK) {
            return store == null ? 0 : store.openReferences;
        }
    }

    /** Deletes the file and its data; no instance of it may be open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    /**
     * Compacts a closed file. The in-memory data has no free space to give back, so this only checks
     * that the file exists and is closed.
     */
    public static boolean compactRealm(RealmConfiguration configuration) {
        synchronized (RealmStore.LOCK) {
            RealmStore store = RealmStore.get(configuration.getPath());
            if (store != null && store.openReferences > 0) {
                return false;
            }
            return new File(configuration.getPath()).exists();
        }
    }

    /** The data is shared by all instances of a file, so there is nothing to advance to. */
    public void refresh() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("Cannot refresh a Realm instance inside a transaction.");
        }
    }

    // ------------------------------------------------------------------ transactions

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.beginWrite();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
        store.commitWrite();
    }

    public void cancelTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
        store.cancelWrite();
    }

    /** Runs the transaction and commits it; if it throws, the changes are cancelled. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            } else {
                Log.w(TAG, "Could not cancel transaction, not currently in a transaction.");
            }
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null);
    }

    /**
     * Runs the transaction on a background thread with its own instance of this file; onSuccess is
     * then called on this thread's Looper.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        checkIfValid();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        if (onSuccess != null && Looper.myLooper() == null) {
            throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async transaction callbacks must be invoked on a Looper thread.");
        }
        final RealmConfiguration config = configuration;
        final Handler handler = onSuccess != null ? new Handler(Looper.myLooper()) : null;
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                Throwable failure = null;
                Realm background = Realm.getInstance(config);
                try {
                    background.beginTransaction();
                    transaction.execute(background);
                    background.commitTransaction();
                } catch (Throwable e) {
                    failure = e;
                    if (background.isInTransaction()) {
                        background.cancelTransaction();
                    }
                } finally {
                    background.close();
                }
                final Throwable error = failure;
                if (handler == null) {
                    if (error != null) {
                        Log.e(TAG, "Async transaction failed", error);
                    }
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            throw new RuntimeException("Async transaction failed", error);
                        }
                        onSuccess.onSuccess();
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------------ reading

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        final RealmStore.Table table = store.table(clazz);
        return new RealmQuery<>(this, clazz, new RealmQuery.Source() {
            @Override
            public List<Object> rows() {
                return table.snapshot();
            }
        });
    }

    public boolean isEmpty() {
        checkIfValid();
        return store.isEmpty();
    }

    public RealmSchema getSchema() {
        checkIfValid();
        return new RealmSchema(store, false);
    }

    /** Writes a copy of this Realm's data to a new file, which must not exist yet. */
    public void writeCopyTo(File destination) {
        checkIfValid();
        if (destination == null) {
            throw new IllegalArgumentException("The destination argument cannot be null");
        }
        store.writeCopyTo(destination);
    }

    // ------------------------------------------------------------------ writing

    /** Creates a stored object with the given primary key value. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        return (E) store.createObject(clazz, primaryKeyValue, true);
    }

    /** Copies an unmanaged object (and the objects it links to) into the Realm. */
    public void insert(RealmObject object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        store.copy(object, false, new IdentityHashMap<Object, Object>());
    }

    public void insert(Collection<? extends RealmObject> objects) {
        checkIfValid();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (RealmObject o : objects.toArray(new RealmObject[0])) {
            if (o == null) {
                throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
            }
            store.copy(o, false, done);
        }
    }

    /** Like insert; an object whose primary key is stored already overwrites the stored one. */
    public void insertOrUpdate(RealmObject object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        store.copy(object, true, new IdentityHashMap<Object, Object>());
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        checkIfValid();
        IdentityHashMap<Object, Object> done = new IdentityHashMap<>();
        for (RealmObject o : objects.toArray(new RealmObject[0])) {
            if (o == null) {
                throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
            }
            store.copy(o, true, done);
        }
    }

    /** Deletes all objects of the Realm. */
    public void deleteAll() {
        checkIfValid();
        store.deleteAll();
    }
}
