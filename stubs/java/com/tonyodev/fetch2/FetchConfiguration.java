// Stand-in for Fetch2 (com.tonyodev.fetch2:fetch2 / fetch2core), a download manager: the settings of a
// Fetch instance.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    final String namespace;
    final int concurrentLimit;

    private FetchConfiguration(Builder builder) {
        this.namespace = builder.namespace;
        this.concurrentLimit = builder.concurrentLimit;
    }

    public static class Builder {
        private String namespace = "LibGlobalFetchLib";
        private int concurrentLimit = 1;

        public Builder(Context context) {
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            this.concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        /**
         * The library resumes downloads kept from an earlier run; this stand-in keeps none, so
         * there is nothing to start.
         */
        public Builder enableAutoStart(boolean enabled) {
            return this;
        }

        /**
         * The library checks at start that files of completed downloads kept from an earlier run
         * still exist; this stand-in keeps none, so there is nothing to check.
         */
        public Builder enableFileExistChecks(boolean enabled) {
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
