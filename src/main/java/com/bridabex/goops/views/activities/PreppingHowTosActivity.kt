/*
 * Shows the prepping or thawing how-to media for one item that arrives in the launching intent.
 * onCreate reads the item, then loadHowToImage works out a title. For non-English locales it first
 * asks getImageLanguageUrl for a localized image URL, so displayHowTo runs either at once or later
 * from a Picasso callback. displayHowTo adds the document images, pairs list entries with files
 * already downloaded and passes everything to the MediaDisplayerView, while a separate video
 * button opens a dialog. Both the back action and Done deinitialize the displayer before the
 * activity closes.
 */
package com.bridabex.goops.views.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.bridabex.goops.R
import com.bridabex.goops.entity.PreppingItemDataForHowTos
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.ImageUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.VideoDialogFragment
import com.bridabex.media.customViews.MediaDisplayerView
import com.bridabex.media.model.MediaItem
import com.bridabex.media.model.MediaLocation
import org.apache.commons.io.FilenameUtils
import java.io.File

class PreppingHowTosActivity : OpsBaseActivity(), View.OnClickListener {

    /**
     * Nullable because it is read from the intent through a safe call. Only an explicit true skips
     * the window setup in onCreate; null and false both take that branch.
     */
    private var isFromTablet: Boolean? = null


    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already in place when the base class's
        // onCreate runs.
        allowPortrait = false

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_prepping_how_tos)

        isFromTablet = intent?.getBooleanExtra("IS_FROM_TABLET", false)

        val preppingItemData = intent.getParcelableExtra<PreppingItemDataForHowTos>("DATA")

        // Without the item nothing is displayed and only a toast appears, but the window setup
        // below still runs.
        if (preppingItemData != null) {
            loadHowToImage(preppingItemData)
        }
        else {
            Toast.makeText(this, "An error has occurred please try again", Toast.LENGTH_SHORT).show()
        }

        // Launches that are not from a tablet get a black status bar drawn by the app, and the
        // parent layout loses its padding.
        if (isFromTablet != true ) {
            val window: Window = this.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.black)

            findViewById<RelativeLayout>(R.id.parentLayout)?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * The title starts as the localized prepping-instructions string. It is replaced by the part
     * of preparationImage before its last _Prepping marker, or failing that its last _Thawing
     * marker, and underscores become spaces. For example, Chicken_Breast_Thawing.png gives the
     * title Chicken Breast.
     */
    private fun loadHowToImage(preppingItemData: PreppingItemDataForHowTos) {
        //Show Prep/Thaw instructions in HowTo layout
        ZYLog.logLine("Displaying how to of the item ${preppingItemData.itemName}", "Prepping HowTos page", "")
        Utilities.hideKeyboard(this)

        findViewById<RelativeLayout>(R.id.howToLayout)?.visibility = View.VISIBLE

        findViewById<TextView>(R.id.textDone)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.textDone)?.setOnClickListener(this)
        findViewById<TextView>(R.id.textHowTo)?.visibility = View.VISIBLE
        findViewById<MediaDisplayerView>(R.id.howToDisplayerView)?.visibility = View.VISIBLE

        findViewById<RelativeLayout>(R.id.howToLayout)?.requestFocus()

        val mediaList = ArrayList<MediaItem>()
        var tempItem : MediaItem? = null
        val imageURL = preppingItemData.preparationImageUrl
        var title = resources.getString(R.string.prepping_instructions)

        preppingItemData.preparationImage?.let { imageName ->
            var index = imageName.lastIndexOf("_Prepping")
            if (index == -1) {
                index = imageName.lastIndexOf("_Thawing")
            }
            if (index != -1) {
                title = imageName.substring(0, index)
            }
        }

        if (title.contains("_")) {
            title = title.replace("_", " ")
        }

        // For a non-English locale with an image URL, displayHowTo runs inside the callback,
        // possibly after an asynchronous load. Otherwise it runs straight away, with an empty list
        // when there is no image URL.
        if (!LocaleManager(this).isLanguageEN() && !imageURL.isNullOrEmpty() )
        getImageLanguageUrl(imageURL) { imageUrl ->
            tempItem = MediaItem(null, title, imageUrl, imageUrl, "IMAGE", "ONLINE", "")
            tempItem?.let {
                mediaList.add(it)
            }
            displayHowTo(preppingItemData, mediaList)
            }
        else {
            if (!imageURL.isNullOrEmpty()) {
                tempItem = MediaItem(null, title, imageURL, imageURL, "IMAGE", "ONLINE", "")
                tempItem.let {
                    mediaList.add(it!!)
                }
            }
            displayHowTo(preppingItemData, mediaList)
        }

    }

    /**
     * Adds to the list it is given, so the caller's list also gains the document images. A
     * non-empty video URL shows the video button and an empty one hides it, while a null URL
     * leaves the button as it is.
     */
    fun displayHowTo(preppingItemData: PreppingItemDataForHowTos, mediaList: ArrayList<MediaItem>) {
        preppingItemData.preparationVideoUrl?.let { videoUrl ->
            if (videoUrl.isNotEmpty()) {
                val name = preppingItemData.itemName + " " + resources.getString(R.string.video_tutorial)
                // The video is marked LOCAL with an empty thumbnail, unlike the images, which are
                // marked ONLINE.
                val media = MediaItem(null, name, videoUrl, "", "VIDEO", "LOCAL", "")

                findViewById<ImageButton>(R.id.buttonOpenVideo)?.visibility = View.VISIBLE

                findViewById<ImageButton>(R.id.buttonOpenVideo)?.setOnClickListener {
                    onVideoClick(media)
                }
            } else {
                findViewById<ImageButton>(R.id.buttonOpenVideo)?.visibility = View.GONE
            }
        }

        var tempItem : MediaItem? = null
        // Each document name follows the same _Prepping/_Thawing title rule as the main image.
        // Names with neither marker are skipped rather than added without a title, and the image
        // URL is built from the full document name.
        preppingItemData.prepDocuments?.forEach { doc ->

            var index = doc.lastIndexOf("_Prepping")
            if (index == -1) {
                index = doc.lastIndexOf("_Thawing")
            }
            if (index != -1) {
                val title = doc.substring(0, index)
                val tempUrl = ImageUtils.imageUrlStringWithName(this, doc)
                var tmpTitle : String ? = title
                if (title.contains("_")) {
                    tmpTitle = title.replace("_", " ")
                }
                tempItem = MediaItem(null, tmpTitle, tempUrl, tempUrl, "IMAGE", "ONLINE", "")
                tempItem?.let {
                    mediaList?.add(it)
                }
            }
        }
        // Matching is by bare file name: an item whose URL ends in x.png is paired with a how-to
        // file named x.png. getAllHowTos is scanned again for each item, and items without a match
        // are left out of this list.
        val downloadedFileList = arrayListOf<File>()
        mediaList.forEach { item ->
            var file: File? = null
            item.url?.let {
                file = com.bridabex.media.utilities.Utilities.getAllHowTos(this).firstOrNull { it.name == FilenameUtils.getName(item.url) }
            }
            file?.let {
                downloadedFileList.add(it)
            }
        }

        ZYLog.logLine("Displaying media list...", "Prepping HowTos page", "[media size = ${mediaList.size}]")
        val fragment = this.supportFragmentManager
        // A storage location of 1 selects the SD card and its threshold; any other value selects
        // internal storage and its threshold.
        val getIsSdCard = UserDefaultManager.mediaFilesLocation == 1
        val getSdCardThreshold = if (getIsSdCard) UserDefaultManager.sdCardThreshold else UserDefaultManager.internalStorageThreshold
        // Display starts at index 0, so the main image, when there is one, is shown before the
        // document images.
        findViewById<MediaDisplayerView>(R.id.howToDisplayerView).setMediaList(
            this, // Context that is currently being used
            fragment, // Pass the supportFragmentManager through the application
            mediaList, // List of media objects
            0,  // Index of MediaItem to start with
            getIsSdCard, // Is SD card
            getSdCardThreshold, // Disk threshold
            ArrayList(downloadedFileList), // Already downloaded files
            MediaLocation.PREPPING // mediaLocation
        )
    }


    /**
     * Opens the video in a dialog fragment, using the same storage choice and threshold as the
     * displayer.
     */
    fun onVideoClick(media: MediaItem) {
        // Create video dialog fragment and display video
        val fragment = this.supportFragmentManager
        val getIsSdCard = UserDefaultManager.mediaFilesLocation == 1
        val getSdCardThreshold = if (getIsSdCard) UserDefaultManager.sdCardThreshold else UserDefaultManager.internalStorageThreshold
        val videoDialog = VideoDialogFragment.newInstance(media, getIsSdCard, getSdCardThreshold)
        videoDialog.show(fragment, VideoDialogFragment::class.java.simpleName)
    }

    private fun getImageLanguageUrl(mainUrl: String, callback: (String) -> Unit) {

        // Serves only as the load target for the test load; this view is never added to the
        // layout.
        var tempImageView : ImageView? = ImageView(this)
        var changedUrl : String = mainUrl


        val indexOfCharacter = mainUrl.indexOf("@")
        if ( indexOfCharacter == -1 ) {
            callback(mainUrl)
            tempImageView = null
            return
        }
        if ( LocaleManager(this).isLanguageFR() ) {
            val firstHalf = mainUrl.substring(0, indexOfCharacter)
            val secondHalf = mainUrl.substring(indexOfCharacter, mainUrl.length)
            changedUrl = "${firstHalf}_fr$secondHalf"
        } else if ( LocaleManager(this).isLanguageES() ) {
            val firstHalf = mainUrl.substring(0, indexOfCharacter)
            val secondHalf = mainUrl.substring(indexOfCharacter, mainUrl.length)
            changedUrl = "${firstHalf}_es$secondHalf"
        }
        else {
            callback(mainUrl)
            tempImageView = null
            return
        }

        // NO_CACHE and NO_STORE skip reading from and writing to Picasso's memory cache, so an
        // earlier in-memory result cannot answer the check.
        Picasso.get().load(changedUrl)
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .into(tempImageView, object : Callback {
                override fun onSuccess() {
                    callback(changedUrl)
                    tempImageView = null
                }

                override fun onError(e: Exception) {
                    callback(mainUrl)
                    tempImageView = null
                }
            })

    }

    /**
     * Releases the displayer before the normal back handling closes the activity, then applies the
     * fade transition.
     */
    override fun onBackPressed() {

        findViewById<MediaDisplayerView>(R.id.howToDisplayerView)?.deinitialize()
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Done releases the displayer, returns RESULT_OK with an empty intent and finishes the
     * activity; a click on any other view only hides the keyboard.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.textDone -> {
                run { // Closing how-to section
                    ZYLog.logLine("Done [textDone] button clicked, Closing how-to section", "Prepping HowTos page", "")

                    findViewById<MediaDisplayerView>(R.id.howToDisplayerView)?.deinitialize()

                    Utilities.hideKeyboard(this)

                    setResult(Activity.RESULT_OK, Intent());
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    finish()
                }
            }
            else -> {
                Utilities.hideKeyboardFrom(v.context, v)
            }
        }
    }
}
