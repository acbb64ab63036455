/*
 * Stand-in for Realm Java 4.x (io.realm.RealmConfiguration): which Realm file to open (in the
 * files directory of the context given to Realm.init), with which schema version and migration.
 */
package io.realm;

import java.io.File;
import java.io.IOException;

public class RealmConfiguration {

    private final File directory;
    private final String fileName;
    private final String canonicalPath;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean compactOnLaunch;

    private RealmConfiguration(Builder b) {
        this.directory = b.directory;
        this.fileName = b.fileName;
        File file = new File(directory, fileName);
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        this.canonicalPath = path;
        this.schemaVersion = b.schemaVersion;
        this.migration = b.migration;
        this.compactOnLaunch = b.compactOnLaunch;
    }

    String getPath() {
        return canonicalPath;
    }

    long getSchemaVersion() {
        return schemaVersion;
    }

    RealmMigration getMigration() {
        return migration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RealmConfiguration)) {
            return false;
        }
        RealmConfiguration that = (RealmConfiguration) o;
        // Equality here compares only path, schema version, migration and the compaction flag;
        // Realm's class also compares its other settings, such as the encryption key.
        return schemaVersion == that.schemaVersion
                && compactOnLaunch == that.compactOnLaunch
                && canonicalPath.equals(that.canonicalPath)
                && (migration == null ? that.migration == null : migration.equals(that.migration));
    }

    @Override
    public int hashCode() {
        int result = canonicalPath.hashCode();
        result = 31 * result + (int) (schemaVersion ^ (schemaVersion >>> 32));
        result = 31 * result + (migration != null ? migration.hashCode() : 0);
        result = 31 * result + (compactOnLaunch ? 1 : 0);
        return result;
    }

    public static class Builder {
        private File directory;
        private String fileName = Realm.DEFAULT_REALM_NAME;
        private long schemaVersion;
        private RealmMigration migration;
        private boolean compactOnLaunch;

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            this.directory = Realm.applicationContext.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.fileName = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        /** Compacts the file when it is first opened; the in-memory data has nothing to compact. */
        public Builder compactOnLaunch() {
            // Only a flag is kept; Realm's compactOnLaunch() installs a default callback that
            // decides by file size and used space whether to compact.
            this.compactOnLaunch = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
