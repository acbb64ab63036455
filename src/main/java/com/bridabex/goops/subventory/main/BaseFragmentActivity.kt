/*
 * Base activity that can build a custom ActionBar whose logo goes back to MainActivity, and that
 * stores the current fragment's name in ContextHelpUtility.
 */
package com.bridabex.goops.subventory.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity

import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.utilities.ContextHelpUtility
import com.bridabex.goops.subventory.widget.ActionBar

open class BaseFragmentActivity: FragmentActivity() {

    /**
     * Readable by anyone but set only by initActionBar; BaseFragment reads it in onResume.
     */
    var mActionBar: ActionBar? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    open fun initActionBar(ctx: Context, parentView: RelativeLayout?) {
        mActionBar = ActionBar(ctx)

        mActionBar?.setLogoAction {
            val intent = Intent(ctx, MainActivity::class.java)
            startActivityForResult(intent, 1010)
            finish()
        }

        if (parentView != null) {
            // Index 0 makes the bar the first child of the parent layout.
            parentView.addView(mActionBar, 0)
        }
    }

    fun saveFragment(name: String?) {
        // A non-empty name is stored as given; null or empty falls back to the class string of the
        // fragment in main_frame, and nothing changes when that frame is empty.
        if (!TextUtils.isEmpty(name)) {
            ContextHelpUtility.fragmentStr = name
        } else {
            this.supportFragmentManager.findFragmentById(R.id.main_frame)?.let {
                ContextHelpUtility.fragmentStr = it.javaClass.toString()
            }
        }
    }

}
