// Stand-in for androidx.room.RxRoom of androidx.room:room-rxjava2 (not served for Room 2.4.x). Room's
// compiler looks for this class before it accepts RxJava 2 return types in DAOs, and the code it
// generates for a Single query calls createSingle. Maybe queries use Maybe.fromCallable directly.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    /**
     * Runs the query when the Single is subscribed; an EmptyResultSetException from the query is
     * passed on as the Single's error.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (EmptyResultSetException e) {
                emitter.tryOnError(e);
            }
        });
    }
}
