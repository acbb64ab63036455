// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: file helpers.
package com.tonyodev.fetch2core;

import java.io.File;

public final class FetchCoreUtils {

    private FetchCoreUtils() {
    }

    public static boolean deleteFile(File file) {
        return file.exists() && file.canWrite() && file.delete();
    }
}
