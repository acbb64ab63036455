/*
 * Works out which brand sync data classes must be reloaded for a store, based on the data version
 * saved for that store in shared preferences. getInstance builds one shared manager that holds
 * four one-step migrations. getbrandSyncClassesToReload reads the store's saved version and picks
 * the migrations from that version up to CURRENT_DATA_VERSION. It then merges their class names.
 * Once reloading is done, brandSyncDataReloaded saves CURRENT_DATA_VERSION, so later lookups for
 * that store match no migration.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

abstract class OfflineDataMigrationManager {

    private val migrations: ArrayList<OfflineDataMigration> = ArrayList()

    /**
     * Each step names the brand sync classes whose stored data must be reloaded to move from
     * startVersion to endVersion.
     */
    abstract class OfflineDataMigration(val startVersion: Int, val endVersion: Int) {
        abstract fun brandSyncClassesToReload(): Set<String>
    }

    /**
     * Example: with a saved version of 2, the steps 2→3 and 3→4 are chosen. Both return
     * "BrandTimerTemplates", and toSet drops the duplicate, so the result is a one-element list.
     */
    fun getbrandSyncClassesToReload(storeNumber: String): List<String> = findMigrationPath(
        startVersion = getCurrentDataVersion(storeNumber)
    ).flatMap { it.brandSyncClassesToReload() }.toSet().toList()


    fun brandSyncDataReloaded(storeNumber: String) {
        AppSharedPreferences.getInstance(SubWayApplication.getAppContext())
            .setBrandSyncMigrationVersion(CURRENT_DATA_VERSION, storeNumber)
    }

    private fun getCurrentDataVersion(storeNumber: String): Int = AppSharedPreferences
        .getInstance(SubWayApplication.getAppContext())
        .brandSyncMigrationVersion(storeNumber)

    // For each start version, keeps the migration that reaches the highest end version.
    private fun findMigrationPath(
        startVersion: Int,
        endVersion: Int = CURRENT_DATA_VERSION
    ): List<OfflineDataMigration> = migrations.asSequence().filter {
        // Steps that end past CURRENT_DATA_VERSION are left out, as are steps that start below the
        // saved version.
        it.startVersion >= startVersion && it.endVersion <= endVersion
    }.groupBy { it.startVersion }.map { versionSequenceGroup ->
        versionSequenceGroup.value.maxBy { it.endVersion }
    }.filterNotNull().sortedBy { it.startVersion }

    private class MigrationNulltoOne : OfflineDataMigration(
        startVersion = 0,
        endVersion = 1
    ) {
        override fun brandSyncClassesToReload(): Set<String> = setOf("BrandTimerTemplates")
    }

    private class MigrationOneToTwo : OfflineDataMigration(
        startVersion = 1,
        endVersion = 2
    ) {
        override fun brandSyncClassesToReload(): Set<String> = setOf("BrandTimerTemplates")
    }

    private class MigrationTwoToThree : OfflineDataMigration(
        startVersion = 2,
        endVersion = 3
    ) {
        override fun brandSyncClassesToReload(): Set<String> = setOf("BrandTimerTemplates")
    }

    private class MigrationThreeToFour : OfflineDataMigration(
        startVersion = 3,
        endVersion = 4
    ) {
        override fun brandSyncClassesToReload(): Set<String> = setOf("BrandTimerTemplates")
    }

    /**
     * Returns this so calls can be chained. The order of adding does not matter, because
     * findMigrationPath sorts by startVersion.
     */
    internal fun addMigration(offlineDataMigration: OfflineDataMigration): OfflineDataMigrationManager {
        migrations.add(offlineDataMigration)
        return this
    }

    companion object {
        private const val CURRENT_DATA_VERSION = 4

        private var instance: OfflineDataMigrationManager? = null

        /**
         * Synchronized so that two first calls running at once still create only one instance.
         */
        @Synchronized
        fun getInstance(): OfflineDataMigrationManager {
            if (instance == null) {
                instance = object : OfflineDataMigrationManager() {}
                    .addMigration(MIGRATION_NULL_1)
                    .addMigration(MIGRATION_1_2)
                    .addMigration(MIGRATION_2_3)
                    .addMigration(MIGRATION_3_4)
            }
            return instance!!
        }

        private val MIGRATION_NULL_1 = MigrationNulltoOne()
        private val MIGRATION_1_2 = MigrationOneToTwo()
        private val MIGRATION_2_3 = MigrationTwoToThree()
        private val MIGRATION_3_4 = MigrationThreeToFour()
    }
}
