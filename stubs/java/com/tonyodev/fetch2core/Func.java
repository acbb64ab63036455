// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: a callback
// that receives one result.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
