// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: why a request or
// download failed (NONE when it did not).
package com.tonyodev.fetch2;

public enum Error {
    NONE, UNKNOWN, REQUEST_NOT_SUCCESSFUL, FILE_NOT_CREATED, FETCH_INSTANCE_IS_CLOSED
}
