/*
 * Checks under Robolectric, with a plain Application, that ChecklistSharedPreferences keeps the
 * last checklist criteria sync date separately for each store id, that a store with no stored date
 * reads back as null, and that storing null clears a stored date.
 */
package com.bridabex.checklist.persistence.preferences

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChecklistSharedPreferencesTest {

    @Test
    fun criteriaSyncDateIsKeptPerStoreAndNullMeansNeverSynced() {
        val prefs = ChecklistSharedPreferences.getInstance(ApplicationProvider.getApplicationContext())
        assertNull(prefs.lastChecklistCriteriaSyncDate("1001"))

        prefs.setLastChecklistCriteriaSyncDate(Date(1_700_000_000_000L), "1001")

        assertEquals(Date(1_700_000_000_000L), prefs.lastChecklistCriteriaSyncDate("1001"))
        // Another store still reads null, so the date set for "1001" is not shared with other
        // store ids.
        assertNull(prefs.lastChecklistCriteriaSyncDate("1002"))
        // Passing null clears the stored date, which then reads back as null like a store that was
        // never synced.
        prefs.setLastChecklistCriteriaSyncDate(null, "1001")
        assertNull(prefs.lastChecklistCriteriaSyncDate("1001"))
    }
}
