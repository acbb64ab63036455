/*
 * Feeds a ViewPager2 with one RecipeRollFragment per RecipeRoll in rollList and gives each page
 * the same listener. Page fragments live in the activity's supportFragmentManager, and
 * notifyViewChanged and onBindViewHolder reach existing pages through that manager. destroyItems
 * tears everything down by removing the pages, emptying the list and dropping the listener.
 */
package com.bridabex.goops.labelling.adapters

import androidx.fragment.app.Fragment

import com.bridabex.goops.database.kiosk.result.RecipeRoll
import com.bridabex.goops.labelling.RecipeRollFragment

class RecipeRollAdapter (
    private val activity: androidx.fragment.app.FragmentActivity,
    private val fragmentManager: androidx.fragment.app.FragmentManager,
    private val rollList: ArrayList<RecipeRoll>,
    private var recipeRollListener: RecipeRollFragment.RecipeRollListener?
): androidx.viewpager2.adapter.FragmentStateAdapter(activity) {
    /**
     * This refreshes every RecipeRollFragment in the activity's manager, not only the pages that
     * belong to this adapter.
     */
    fun notifyViewChanged() {
        this.activity.supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is RecipeRollFragment) {
                fragment.notifyViewChanged()
            }
        }
    }
    
    override fun onBindViewHolder(
        holder: androidx.viewpager2.adapter.FragmentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // Load its items using the fragment manager
        val tag = "f" + holder.itemId
        val fragment = activity.supportFragmentManager.findFragmentByTag(tag)
        if (fragment is RecipeRollFragment) {
            fragment.notifyDataSetChanged()
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
    
    fun destroyItems() {
        activity.supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is RecipeRollFragment)
                // commitAllowingStateLoss lets the removal run even after the activity has saved
                // its state, where a plain commit would throw.
                activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        
        rollList.clear()
        // Pages created after this point receive a null listener.
        recipeRollListener = null
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rollList.size

    override fun createFragment(position: Int): Fragment {
        // position indexes rollList directly, so it must stay below getItemCount.
        return RecipeRollFragment.newInstance(rollList[position], recipeRollListener)
    }

}
