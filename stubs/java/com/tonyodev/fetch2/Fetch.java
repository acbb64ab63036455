// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: the calls the
// code makes on a Fetch instance. Fetch.Impl.getInstance gives a new instance that downloads for
// real (see FetchImpl).
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

public interface Fetch {

    boolean isClosed();

    /** Queues one download; func hears the accepted request, func2 why it was refused. */
    Fetch enqueue(Request request, Func<Request> func, Func<Error> func2);

    /** Queues several downloads; func hears each request with Error.NONE or why it was refused. */
    Fetch enqueue(List<? extends Request> requests, Func<List<Pair<Request, Error>>> func);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /** Stops every queued or running download; they stay listed as CANCELLED. */
    Fetch cancelAll();

    /** Stops and forgets every download and deletes its file. */
    Fetch deleteAll();

    /** Stops and forgets the downloads in the given state and deletes their files. */
    Fetch deleteAllWithStatus(Status status);

    void close();

    final class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration fetchConfiguration) {
            return new FetchImpl(fetchConfiguration);
        }
    }
}
