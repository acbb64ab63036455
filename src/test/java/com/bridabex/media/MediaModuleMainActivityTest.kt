/*
 * Drives MediaModuleMainActivity under Robolectric with two items passed through the intent
 * extras: a real 8x8 PNG and a PDF path in the app's files directory. After setup, the main looper
 * is idled so that posted fragment work runs. The checks then run in order: the pager's adapter
 * count, a drawn first row in the image viewer, and a tap on the second tab that moves the pager
 * to the PDF reader.
 */
package com.bridabex.media

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.bridabex.media.customViews.CustomViewPager
import com.bridabex.media.fragments.ImageViewerFragment
import com.bridabex.media.fragments.PDFReaderFragment
import com.bridabex.media.model.MediaItem
import com.bridabex.goops.isDrawn
import com.bridabex.goops.tap
import com.bridabex.goops.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaModuleMainActivityTest {

    @Test
    fun downloadedImageOpensInTheImageViewerAndTheNextItemInThePdfReader() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val image = File(context.filesDir, "menu.png")
        image.outputStream().use {
            // Writes a real PNG, so the image viewer has decodable content at the path given as
            // the first item's url.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val items = arrayListOf(
            MediaItem(name = "menu", url = image.absolutePath, type = "IMAGE", location = "ONLINE"),
            MediaItem(name = "recipe", url = File(context.filesDir, "recipe.pdf").absolutePath, type = "PDF", location = "ONLINE")
        )
        val intent = Intent(context, MediaModuleMainActivity::class.java)
            .putParcelableArrayListExtra("MEDIA_ITEMS", items)
            .putExtra("MEDIA_STARTING_POSITION", 0)
            .putExtra("diskThreshold", 0.1f)

        Robolectric.buildActivity(MediaModuleMainActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            // Runs main-thread work queued during setup before any views or fragments are looked
            // up.
            shadowOf(Looper.getMainLooper()).idle()

            val pager = activity.findViewById<CustomViewPager>(R.id.viewPagerFragments)
            assertEquals(2, pager.adapter?.count)
            // single fails the test unless exactly one image viewer fragment is attached for
            // starting position 0.
            val imageViewer = activity.supportFragmentManager.fragments.filterIsInstance<ImageViewerFragment>().single()
            // The recycler's first child is the image row; it is fetched through waitFor with a
            // lambda that returns that child.
            val image = waitFor("the image drawn") { imageViewer.requireView().findViewById<RecyclerView>(R.id.imageRecyclerView).getChildAt(0) }
            assertTrue(image is ImageView && isDrawn(image))

            // The tab strip shows a tab a media, side by side; the PDF's tab moves the pager to the PDF reader.
            val names = activity.findViewById<RecyclerView>(R.id.recyclerViewTabsList)
            // Position 1 is the PDF item's tab; the non-null assertion fails at once if that
            // holder has not been laid out.
            tap(names.findViewHolderForAdapterPosition(1)!!.itemView)
            // The pager follows the tapped tab, so its current index equals the tapped position.
            assertEquals(1, pager.currentItem)
            assertTrue(activity.supportFragmentManager.fragments.any { it is PDFReaderFragment })
        }
    }
}
