package com.bridabex.goops.manager

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.ProductItem
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.subventory.realm.pojos.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The prepping rules (jobs 4.3): a thawed case makes four containers; what is left to thaw is the
 * planned containers less the counted ones, in whole cases.
 */
@RunWith(RobolectricTestRunner::class)
class PreppingCalculationTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun caseOfFour(activity: String) = PreppingItemData(ProductItem(Product().apply { id = 1 }, null), activity, context).apply {
        sourceMeasureCount = 1.0
        targetMeasureCount = 4.0
        factor = 4.0
        disableBottlesContainers = false
    }

    private fun planned(cases: Double, counted: Double, userValue: Double = -1.0) = PreppingThawingItem().apply {
        key = "item"
        containersValue = cases
        countValue = counted
        userContainersValue = userValue
    }

    @Test
    fun anOnHandCountLowersWhatIsLeftToThaw() {
        val item = caseOfFour("Thawing")
        // 3 cases are 12 containers; 5 counted leave 7 containers, that is 2 whole cases
        assertEquals(2, item.numberOfContainers(planned(3.0, 5.0)))
        // more counted than planned leaves nothing to thaw
        assertEquals(0, item.numberOfContainers(planned(3.0, 13.0)))
    }

    @Test
    fun theUsersOwnValueReplacesTheSuggestion() {
        val values = PreppingThawingManager.calculatePreppingValues(
            "Prepping", caseOfFour("Prepping"), planned(3.0, 1.0, userValue = 5.0), predicted = 3.0, manualCount = null, allowPartial = false
        )
        assertEquals(4.0, values.containers, 0.0)
        // 4 containers are 1 case
        assertEquals(1.0, values.quantity, 0.0)
        assertTrue(values.isModified)
        assertFalse(values.matchesOriginalSuggestion)
    }

    @Test
    fun aStepOnTheShownCasesStoresTheirContainers() {
        // 2 cases shown, + makes 3 cases: 12 containers
        val containers = PreppingThawingManager.calculateContainerValue(
            context, caseOfFour("Prepping"), planned(2.0, 0.0), "Prepping", 1, isCambros = false, quantity = 2.0, allowPartial = false, configuration = null
        )
        assertEquals("the containers of 3 cases", 12.0, containers, 0.0)
    }
}
