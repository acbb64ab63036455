/*
 * Combines a list of media item names with a fragment pager and keeps the two in step.
 * Construction inflates the layout and reads XML attributes for size, padding, margins,
 * orientation and tab styling. setMediaList then builds the name adapter from those stored
 * settings and, given a fragment manager and start index, the pager. Tapping a name moves the
 * pager, and selecting a page highlights the matching name. deinitialize detaches both adapters,
 * and setListPosition selects and scrolls the list from outside.
 */
package com.bridabex.media.customViews

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bridabex.media.R
import com.bridabex.media.adapter.MediaFilesNamesAdapter
import com.bridabex.media.adapter.PagerAdapter
import com.bridabex.media.intefaces.ItemClickListener
import com.bridabex.media.intefaces.MediaDisplayerViewListener
import com.bridabex.media.model.MediaItem
import com.bridabex.media.model.MediaLocation

import java.io.File

class MediaDisplayerView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    private var mediaList = arrayListOf<MediaItem>()
    /**
     * Set only by list taps and setListPosition; page swipes update currentFragmentPosition
     * instead, so the two can differ.
     */
    private var currentListPosition: Int? = 0
    private var textColor: Int? = null
    /**
     * These defaults are overwritten by init, whose own fallback for the text size is 15.
     */
    private var textSize: Float? = 18.0f
    private var thumbnailPreview: Boolean? = true
    private var horizontalListLayout: Boolean? = true
    private var fragmentManager: FragmentManager? = null
    private var pagerAdapter: PagerAdapter? = null
    private var mediaListAdapter: MediaFilesNamesAdapter? = null
    private var mediaDisplayerViewListener: MediaDisplayerViewListener? = null
    private var currentFragmentPosition: Int? = 0

    /**
     * Property initializers and init blocks run in declaration order, so the fields above are set
     * first and the attribute values read by init survive; a field declared below this block would
     * overwrite them.
     */
    init{
        init(context, attrs)
    }

    fun getMediaListPosition(): Int?{
        return currentListPosition
    }

    fun setMediaList(context: Context, fragmentManager: FragmentManager?, mediaList: ArrayList<MediaItem>?, startingPosition: Int?,
                     saveMediaSdCard: Boolean, diskTheshold: Float, downloadedFiles: ArrayList<File> = arrayListOf(), mediaLocation: MediaLocation? = null){
        this.fragmentManager = fragmentManager
        // A null list yields no adapter, which also clears any adapter the RecyclerView held
        // before.
        mediaListAdapter = if (mediaList != null) MediaFilesNamesAdapter(context, mediaList, startingPosition, thumbnailPreview, horizontalListLayout) else null
        mediaListAdapter?.setItemClickListener(object : ItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                findViewById<CustomViewPager>(R.id.viewPagerFragments)?.currentItem = position
                currentListPosition = position
            }
        })
        findViewById<RecyclerView>(R.id.recyclerViewTabsList)?.adapter = mediaListAdapter
        // Colour and size come from the attributes read in init and are applied once the adapter
        // exists; with a null list these calls do nothing.
        mediaListAdapter?.setTextColor(textColor)
        mediaListAdapter?.setTextSize(textSize)
        // Without a fragment manager or start index, only the name list is set up and the pager
        // keeps whatever adapter it had.
        if(fragmentManager != null && startingPosition != null) {
            setupViewPager(fragmentManager, mediaList, startingPosition, saveMediaSdCard, diskTheshold, downloadedFiles, mediaLocation)
        }
    }

    fun setMediaDisplayerViewListener(mediaDisplayerViewListener: MediaDisplayerViewListener){
        this.mediaDisplayerViewListener = mediaDisplayerViewListener
    }

    fun notifyDataSetChanged(){
        mediaListAdapter?.notifyDataSetChanged()
        pagerAdapter?.notifyDataSetChanged()
    }

    fun deinitialize(){
        try{
            // Pending fragment transactions are flushed before the adapters are detached. Any
            // exception is printed and swallowed, and the steps after the failing one are skipped.
            fragmentManager?.executePendingTransactions()
            mediaList.clear()
            mediaListAdapter = null
            findViewById<RecyclerView>(R.id.recyclerViewTabsList)?.adapter = null
            findViewById<CustomViewPager>(R.id.viewPagerFragments).adapter = null
            pagerAdapter = null
        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    fun setListPosition(position: Int?){
        currentListPosition = position
        if(position != null) mediaListAdapter?.setTabSelected(position)
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread. The tab highlight changes at once but the scroll waits
        // 200 ms; a null position is stored but neither selects nor scrolls.
        Handler().postDelayed({
            if(position != null) findViewById<RecyclerView>(R.id.recyclerViewTabsList)?.scrollToPosition(position)
        }, 200)
    }

    private fun init(context: Context, attrs: AttributeSet?){
        inflate(context, R.layout.custom_view, this)
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.MediaDisplayerView,
            0, 0
        )
        val listParam = findViewById<RecyclerView>(R.id.recyclerViewTabsList)?.layoutParams as? MarginLayoutParams
        val viewPagerParam = findViewById<CustomViewPager>(R.id.viewPagerFragments)?.layoutParams as? MarginLayoutParams

        // A zero or missing dimension means MATCH_PARENT; any other integer is used directly as
        // pixels, e.g. listHeight 300 gives a 300-pixel-high list.
        listParam?.height = if(a.getInt(R.styleable.MediaDisplayerView_listHeight, 0) == 0) ViewGroup.LayoutParams.MATCH_PARENT else a.getInt(R.styleable.MediaDisplayerView_listHeight, 0)
        listParam?.width = if(a.getInt(R.styleable.MediaDisplayerView_listwidth, 0) == 0) ViewGroup.LayoutParams.MATCH_PARENT else a.getInt(R.styleable.MediaDisplayerView_listwidth, 0)
        viewPagerParam?.height = if(a.getInt(R.styleable.MediaDisplayerView_viewerHeight, 0) == 0) ViewGroup.LayoutParams.MATCH_PARENT else a.getInt(R.styleable.MediaDisplayerView_viewerHeight, 0)
        viewPagerParam?.width = if(a.getInt(R.styleable.MediaDisplayerView_viewerWidth, 0) == 0) ViewGroup.LayoutParams.MATCH_PARENT else a.getInt(R.styleable.MediaDisplayerView_viewerWidth, 0)
        // Padding and margin attributes are likewise raw pixel integers defaulting to 0.
        findViewById<RecyclerView>(R.id.recyclerViewTabsList)?.setPadding(
            a.getInt(R.styleable.MediaDisplayerView_listPaddingLeft, 0),
            a.getInt(R.styleable.MediaDisplayerView_listPaddingTop, 0),
            a.getInt(R.styleable.MediaDisplayerView_listPaddingRight, 0),
            a.getInt(R.styleable.MediaDisplayerView_listPaddingBottom, 0)
        )
        findViewById<CustomViewPager>(R.id.viewPagerFragments)?.setPadding(
            a.getInt(R.styleable.MediaDisplayerView_viewerPaddingLeft, 0),
            a.getInt(R.styleable.MediaDisplayerView_viewerPaddingTop, 0),
            a.getInt(R.styleable.MediaDisplayerView_viewerPaddingRight, 0),
            a.getInt(R.styleable.MediaDisplayerView_viewerPaddingBottom, 0)
        )
        listParam?.setMargins(
            a.getInt(R.styleable.MediaDisplayerView_listMarginLeft, 0),
            a.getInt(R.styleable.MediaDisplayerView_listMarginTop, 0),
            a.getInt(R.styleable.MediaDisplayerView_listMarginRight, 0),
            a.getInt(R.styleable.MediaDisplayerView_listMarginBottom, 0)
        )
        // Assigning the params back makes the view apply the changed size and margins.
        findViewById<RecyclerView>(R.id.recyclerViewTabsList)?.layoutParams = listParam
        viewPagerParam?.setMargins(
            a.getInt(R.styleable.MediaDisplayerView_viewerMarginLeft, 0),
            a.getInt(R.styleable.MediaDisplayerView_viewerMarginTop, 0),
            a.getInt(R.styleable.MediaDisplayerView_viewerMarginRight, 0),
            a.getInt(R.styleable.MediaDisplayerView_viewerMarginBottom, 0)
        )
        findViewById<CustomViewPager>(R.id.viewPagerFragments)?.layoutParams = viewPagerParam
        // horizontalLayout places list and pager side by side; otherwise they are stacked.
        orientation = if(a.getBoolean(R.styleable.MediaDisplayerView_horizontalLayout, false)){
            HORIZONTAL
        }else{
            VERTICAL
        }
        // Stored so setMediaList can pass the same orientation to the name adapter.
        horizontalListLayout = a.getBoolean(R.styleable.MediaDisplayerView_horizontalListOrientation, true)
        findViewById<RecyclerView>(R.id.recyclerViewTabsList)
            ?.layoutManager = if(horizontalListLayout == true) LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) else LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // setPagingEnabled inverts its argument, so disableSwipe=true turns swiping off.
        findViewById<CustomViewPager>(R.id.viewPagerFragments)?.setPagingEnabled(a.getBoolean(R.styleable.MediaDisplayerView_disableSwipe, false))
        textColor = a.getColor(R.styleable.MediaDisplayerView_tabsTextColor, ContextCompat.getColor(context , R.color.colorPrimary))
        textSize = a.getFloat(R.styleable.MediaDisplayerView_tabsTextSize, 15f)
        thumbnailPreview = a.getBoolean(R.styleable.MediaDisplayerView_thumbnailPreview, true)
        findViewById<RecyclerView>(R.id.recyclerViewTabsList).visibility =
            if(a.getBoolean(R.styleable.MediaDisplayerView_hideList, false)) View.GONE else View.VISIBLE
        // The TypedArray must not be read after recycling, so this stays last.
        a.recycle()
    }

    private fun setupViewPager(fragmentManager: FragmentManager, mediaList: ArrayList<MediaItem>?, startingPosition: Int, saveMediaSdCard: Boolean, diskTheshold: Float, downloadedFiles: ArrayList<File>, mediaLocation: MediaLocation?){
        // The callback captures startingPosition, so whenever PagerAdapter invokes it the listener
        // receives the name of the item at that start index. An index past the list's end throws
        // there, and a null list reports null.
        pagerAdapter = PagerAdapter(fragmentManager, mediaList, saveMediaSdCard, diskTheshold, downloadedFiles, mediaLocation){
            mediaDisplayerViewListener?.onMediaItemDisplayed(mediaList?.get(startingPosition)?.name)
        }
        findViewById<CustomViewPager>(R.id.viewPagerFragments)?.adapter = pagerAdapter
        // The start page can only be selected once the adapter is attached.
        findViewById<CustomViewPager>(R.id.viewPagerFragments)?.setCurrentItem(startingPosition)
        // Each setupViewPager call adds a further listener rather than replacing the earlier one.
        findViewById<CustomViewPager>(R.id.viewPagerFragments)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener
        {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // Keeps the tab highlight on the shown page; currentListPosition is left unchanged.
            override fun onPageSelected(position: Int) {
                findViewById<CustomViewPager>(R.id.viewPagerFragments)?.currentItem = position
                currentFragmentPosition = position
                mediaListAdapter?.setTabSelected(position)
            }
        })
    }
}
