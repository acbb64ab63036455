// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: what enqueueing a
// request does to an earlier download to the same file: this stand-in replaces it either way.
package com.tonyodev.fetch2;

public enum EnqueueAction {
    UPDATE_ACCORDINGLY, REPLACE_EXISTING
}
