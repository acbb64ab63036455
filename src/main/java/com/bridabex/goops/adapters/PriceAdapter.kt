/*
 * Shows price results as rows, each with a formatted price. A row is highlighted when its id
 * equals the oldPriceId given at construction. The price text comes from
 * LabellingViewModel.PriceValue, formatted for selectedLanguageRegionCode. Tapping a row hands
 * that row's PriceResult to the PriceSelectedInterface passed in. This class takes the list and
 * the highlighted id once, in init, and never changes them.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel

class PriceAdapter(
    private val context: Context?,
    data: ArrayList<PriceResult>?,
    oldPriceId: String?,
    private var selectedLanguageRegionCode: String,
    private val listener: PriceSelectedInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mData: ArrayList<PriceResult>? = arrayListOf()
    private var mOldPriceId : String? = null

    interface PriceSelectedInterface {
        fun onPriceSelected(priceResult: PriceResult)
    }

    init {
        mData = data
        mOldPriceId = oldPriceId
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is ItemViewHolder -> {
                // When context is null, colouring is skipped entirely, so the row keeps whatever
                // background and text colour it was inflated or last bound with.
                context?.let {
                    // The matching row gets the transparent accent background and white text.
                    // Every other row gets the white background and black text, which also undoes
                    // the highlight on a reused row.
                    if (mData?.get(position)?.id == mOldPriceId) {
                        holder.itemView.findViewById<RelativeLayout>(id.priceLayoutRecipe)
                            ?.setBackgroundResource(R.drawable.rounded_accent_transparent_background)
                        holder.itemView.findViewById<AppCompatTextView>(id.priceTextView)?.apply {
                            setTextColor(Color.WHITE)
                        }
                    } else {
                        holder.itemView.findViewById<RelativeLayout>(id.priceLayoutRecipe)
                            ?.setBackgroundResource(R.drawable.rounded_accent_white_background)
                        holder.itemView.findViewById<AppCompatTextView>(id.priceTextView)?.apply {
                            setTextColor(Color.BLACK)
                        }
                    }
                }

                holder.itemView.findViewById<AppCompatTextView>(id.priceTextView)?.apply {
                    // A missing price becomes 0.0f and a missing currency is passed on as null.
                    // The result is then formatted for the region code held by this adapter.
                    text = LabellingViewModel.PriceValue(
                        mData?.get(position)?.price ?: 0.0f,
                        mData?.get(position)?.currency
                    ).getDisplayPrice(selectedLanguageRegionCode)
                }

                holder.itemView.setOnClickListener {
                    if (position != -1) {
                        mData?.get(position)?.let { price ->
                            listener.onPriceSelected(price)
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount() = mData?.size ?: 0

    /**
     * Using the position as the view type gives each row its own type, so holders are never shared
     * between positions.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.row_price, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
