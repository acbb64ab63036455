/*
 * Shows one item's prices as a list and passes the one the user taps back to the host activity.
 * onCreate reads the item name, menu id, current price id and price list from the arguments.
 * onAttach gets the activity as PriceInterface. onViewCreated sets the title and builds a
 * PriceAdapter that calls back into onPriceSelected, which forwards the choice and closes the
 * dialog. The cancel button only closes it.
 */
package com.bridabex.goops.labelling

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.PriceAdapter
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.interfaces.PriceInterface
import com.bridabex.goops.utilities.Utilities

class PriceDialogFragment : DialogFragment(), View.OnClickListener, PriceAdapter.PriceSelectedInterface {

    private var listener: PriceInterface? = null
    private var priceAdapter: PriceAdapter? = null
    /**
     * Starts empty but is replaced in onCreate by the argument list, which can be null, so readers
     * must null-check it.
     */
    private var priceCurrencyForDisplay: ArrayList<PriceResult>? = arrayListOf()
    private var oldPriceId: String? = null
    private var itemName: String? = null
    private var menuId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            oldPriceId = it.getString(KEY_PRICE_ID)
            itemName = it.getString(KEY_NOME_ITEM)
            menuId = it.getString(KEY_MENU_ID)
            // Returns null when no list was passed under KEY_PRICE_LIST.
            priceCurrencyForDisplay = it.getParcelableArrayList<PriceResult>(KEY_PRICE_LIST)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time if the host activity does not implement PriceInterface, rather than
        // failing later when a price is picked.
        listener = try {
            activity as PriceInterface
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement Price Interface")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_item_price_dialog, container, false)
        // Makes the window background transparent so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button?>(R.id.btnCancel)?.setOnClickListener(this)
        requireView().findViewById<TextView?>(R.id.titleTextView)?.text =
            StringBuilder(
                (getString(R.string.price_for) + " " + itemName),
            )

        populateRecyclerView()
    }

    private fun populateRecyclerView() {
        context?.let {
            // Copies the list sorted by ascending price, so prices 5, 2, 9 are shown as 2, 5, 9
            // and the argument list is not reordered; a null list gives an empty adapter.
            val adapter = PriceAdapter(
                it, ArrayList(priceCurrencyForDisplay?.sortedBy { result ->
                    result.price
                } ?: listOf()),
                oldPriceId, Utilities.getSelectedLanguageRegionCode(menuId, it), this@PriceDialogFragment,
            )

            priceAdapter = adapter

            // A span count of 1 gives a single column.
            val layoutManager = GridLayoutManager(it, 1)
            requireView().findViewById<RecyclerView?>(R.id.priceRecyclerView)?.layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView?>(R.id.priceRecyclerView)?.adapter =
                priceAdapter
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCancel -> {
                dialog?.dismiss()
            }
        }
    }

    override fun onPriceSelected(priceResult: PriceResult) {
        // Handle the selected price
        listener?.onPriceSelected(priceResult)
        // Runs after the listener has received the price.
        dialog?.dismiss()
    }


    companion object {
        /**
         * These keys must match the ones used when the arguments bundle is filled.
         */
        private const val KEY_PRICE_ID = "price_id"
        private const val KEY_NOME_ITEM = "nome_item"
        private const val KEY_PRICE_LIST = "price_list"
        private const val KEY_MENU_ID = "menu_id"
    }
}
