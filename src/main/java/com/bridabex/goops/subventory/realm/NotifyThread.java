package com.bridabex.goops.subventory.realm;

import android.util.Log;

/**
 * {@link Thread} wrapper making sure {@link RealmManager#currentInstance()} keeps a consistent state on threads start and end.
 */
public abstract class NotifyThread extends Thread {

    public NotifyThread(String threadName) {
        // The trailing space ends up in the thread name.
        this.setName(threadName + " thread ");
    }

    /**
     * Final so subclasses put their work in doRun and cannot skip the per-thread Realm setup and
     * teardown.
     */
    @Override
    public final void run() {
        final long threadId = getId();
        try {
            // Registers a Realm for this thread before doRun, so code inside doRun can look up the
            // thread's Realm by id.
            RealmManager.currentInstance().addInstance(threadId);
            doRun();
        } finally {
            Log.i(getName() + getId(), "has finished and is dying...");
            // Runs even when doRun throws, so the thread's Realm is never left cached after the
            // thread ends.
            RealmManager.currentInstance().removeInstance(threadId);
        }
    }

    abstract public void doRun();
}
