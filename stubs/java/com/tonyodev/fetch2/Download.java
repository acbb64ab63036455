// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: a download as
// listeners see it.
package com.tonyodev.fetch2;

public interface Download {
    int getId();

    String getUrl();

    /** Path of the file the download writes. */
    String getFile();

    Status getStatus();

    Error getError();

    long getDownloaded();

    /** Size from the server, or -1 when it sent none. */
    long getTotal();
}
