/*
 * Shows the containers-and-bottles list as flat rows: each section header is followed by its
 * items, and one footer row with a reset-to-defaults button comes last. Item rows let the user
 * edit a source count and a target count, and pick each one's measure or container from dropdown
 * popovers. Those choices are written back into the item objects, which are then marked custom and
 * modified. While a count field has focus, a text watcher copies the typed text into the holder,
 * and the focus-lost branch moves it into the item and reformats it. The adapter-wide focused
 * field and zero flag let verifyValuesAreNotZero force that commit and report on it, while
 * editMode controls which rows' controls are enabled.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.bridabex.goops.R
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.subventory.manager.ProductManager
import com.bridabex.goops.subventory.widget.CircularImageView
import com.bridabex.goops.utilities.ImageUtils
import com.bridabex.goops.views.fragments.ContainersAndBottlesFragment
import com.bridabex.goops.views.popover.DropdownListPopoverManager
import java.text.NumberFormat

/**
 * Both popovers and the listener are nullable and are reached only through safe calls or null
 * checks, so a missing one just skips its part.
 */
class ContainersAndBottlesRecyclerViewAdapter(
	private val context: Context?,
	mContainerSections: List<ContainersAndBottlesFragment.ContainerSection>,
	private val measureTypePopover: DropdownListPopoverManager?,
	private val containerTypePopover: DropdownListPopoverManager?,
	private val listener: ContainersAndBottlesFragment.OnContainersAndBottlesFragmentListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	companion object {
		/**
		 * The ordinals are the Int view types that getItemViewType returns and onCreateViewHolder
		 * matches.
		 */
		enum class ViewType { VIEW_TYPE_SECTION, VIEW_TYPE_CONTAINER, VIEW_TYPE_FOOTER }
	}

	/**
	 * Assigned only in setData, which init calls, so it is set before RecyclerView first asks for
	 * counts or types.
	 */
	private lateinit var mRowData: ArrayList<ContainersAndBottlesFragment.ContainerRow>
	/**
	 * Used while a field has focus: no grouping separators and no forced fraction digits, so in an
	 * English locale 1234.5 is edited as "1234.5" and not "1,234.5".
	 */
	private val strippedNumberFormat: NumberFormat
	/**
	 * Display format for unfocused fields, with the locale's grouping separators.
	 */
	private val numberFormat: NumberFormat
	/**
	 * The count field that last gained focus; clearing its focus is how row taps, popovers and
	 * verifyValuesAreNotZero force its pending edit to be committed.
	 */
	private var focusedField: EditText? = null
	/**
	 * Reset to false when a count field gains focus, and set to true when a field loses focus
	 * holding a null, empty or zero value.
	 */
	private var focusedFieldWasZero: Boolean = false
	/**
	 * Holds the last result of getZeroIndex, where -1 means no match.
	 */
	private var zeroOrEmptyPostion: Int = -1
	/**
	 * Every row is rebound so the fields, measure labels and footer button pick up the new enabled
	 * state.
	 */
	var editMode: Boolean = false
		set(editMode) {
			field = editMode
			notifyDataSetChanged()
		}

	init {
		// Both formats follow the locale from LocaleManager, captured once when the adapter is
		// built.
		this.strippedNumberFormat = NumberFormat.getNumberInstance(LocaleManager.getLocale())
		this.strippedNumberFormat.minimumFractionDigits = 0
		this.strippedNumberFormat.isGroupingUsed = false
		this.numberFormat = NumberFormat.getNumberInstance(LocaleManager.getLocale())
		zeroOrEmptyPostion = -1
		setData(mContainerSections)
	}

	/**
	 * Sections A with two items and B with one become rows [A, a1, a2, B, b1], and the footer then
	 * sits at position 5.
	 */
	fun setData(containerSections: List<ContainersAndBottlesFragment.ContainerSection>) {
		val rowData: ArrayList<ContainersAndBottlesFragment.ContainerRow> = ArrayList()
		containerSections.forEach { section ->
			rowData.add(section)
			rowData.addAll(section.items)
		}
		mRowData = rowData
		notifyDataSetChanged()
	}

	/**
	 * Any position at or past the row count is the footer; a row that is neither section nor item
	 * falls back to the container type.
	 */
	override fun getItemViewType(position: Int): Int {
		return if (position < mRowData.size) {
			val rowData: ContainersAndBottlesFragment.ContainerRow = mRowData[position]
			if (rowData is ContainersAndBottlesFragment.ContainerSection) {
				ViewType.VIEW_TYPE_SECTION.ordinal
			} else if (rowData is ContainersAndBottlesFragment.ContainerItem) {
				ViewType.VIEW_TYPE_CONTAINER.ordinal
			} else {
				ViewType.VIEW_TYPE_CONTAINER.ordinal
			}
		} else {
			ViewType.VIEW_TYPE_FOOTER.ordinal
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return if (viewType == ViewType.VIEW_TYPE_SECTION.ordinal) {
			SectionViewHolder(
				LayoutInflater.from(parent.context).inflate(
					R.layout.list_item_containers_and_bottles_section,
					parent,
					false
				)
			)
		} else if (viewType == ViewType.VIEW_TYPE_CONTAINER.ordinal) {
			ContainerViewHolder(
				LayoutInflater.from(parent.context).inflate(
					R.layout.list_item_containers_and_bottles_item,
					parent,
					false
				)
			)
		} else if (viewType == ViewType.VIEW_TYPE_FOOTER.ordinal) {
			FooterViewHolder(
				LayoutInflater.from(parent.context).inflate(
					R.layout.list_item_containers_and_bottles_footer,
					parent,
					false
				)
			)
		} else {
			ContainerViewHolder(
				LayoutInflater.from(parent.context).inflate(
					R.layout.list_item_containers_and_bottles_item,
					parent,
					false
				)
			)
		}
	}

	/**
	 * A row is bound only when its holder type matches its row class; the footer position just
	 * refreshes its button state.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (position < mRowData.size) {
			val rowData: ContainersAndBottlesFragment.ContainerRow = mRowData[position]
			if (rowData is ContainersAndBottlesFragment.ContainerSection) {
				if (holder is SectionViewHolder) {
					holder.setSection(rowData)
				}
			} else if (rowData is ContainersAndBottlesFragment.ContainerItem) {
				if (holder is ContainerViewHolder) {
					holder.setItem(rowData)
				}
			}
		} else {
			if (holder is FooterViewHolder) {
				holder.refresh()
			}
		}
	}

	override fun getItemCount(): Int {
		// One extra position for the footer row.
		return mRowData.size + 1
	}

	/**
	 * Rebinding every row also re-runs the focus moves at the end of setItem.
	 */
	fun checkZeroFieldSelection() {
		zeroOrEmptyPostion = getZeroIndex()
		notifyDataSetChanged()
	}

	/**
	 * Returns at the first item in row order whose target or source count is null, empty or parses
	 * to 0.0, giving that row's position minus one. For rows [section, item with target "0"], the
	 * item is at 1 and 0 is returned. Text that does not parse, such as "abc", gives null and does
	 * not match.
	 */
	fun getZeroIndex(): Int {
		for ((position, item) in mRowData.withIndex()) {
			if (item is ContainersAndBottlesFragment.ContainerItem) {
				if (item.targetMeasureCount == null || item.targetMeasureCount!!.isEmpty()) {
					return position - 1
				}
				if (item.targetMeasureCount!!.toDoubleOrNull() == 0.0) {
					return position - 1
				}
				if (item.sourceMeasureCount == null || item.sourceMeasureCount!!.isEmpty()) {
					return position - 1
				}
				if (item.sourceMeasureCount!!.toDoubleOrNull() == 0.0) {
					return position - 1
				}
			}
		}
		return -1
	}

	/**
	 * If no field has gained focus since the last commit, clearFocus changes nothing and the flag
	 * from the last focus loss is returned.
	 */
	fun verifyValuesAreNotZero(): Boolean {
		// Clear focus from the field (so that measure and count will be compared and updated)
		focusedField?.clearFocus()
		// return if the zero fields have not been cleared
		return !focusedFieldWasZero
	}

	/**
	 * Shows the section name, or an empty title when the section is null.
	 */
	inner class SectionViewHolder(private val mView: View) :
		RecyclerView.ViewHolder(mView) {
		private var section: ContainersAndBottlesFragment.ContainerSection? = null
		fun setSection(section: ContainersAndBottlesFragment.ContainerSection?) {
			mView.findViewById<TextView>(R.id.text_containers_and_bottles_section_title)
				.text = section?.name ?: ""
			this.section = section
		}
	}

	/**
	 * Holds the uncommitted text of the row's two count fields between focus gain and focus loss.
	 */
	inner class ContainerViewHolder(private val mView: View) :
		RecyclerView.ViewHolder(mView) {
		private var item: ContainersAndBottlesFragment.ContainerItem? = null
		/**
		 * Public so the text watchers can write it; the focus-lost branches read it as the value
		 * to commit.
		 */
		var sourceMeasureCount: String? = null
		var targetMeasureCount: String? = null

		/**
		 * Runs on every bind, so listeners are replaced and new watcher instances are made each
		 * time a holder is reused.
		 */
		fun setItem(item: ContainersAndBottlesFragment.ContainerItem?) {
			val viewHolder = this
			sourceMeasureCount = item?.sourceMeasureCount
			targetMeasureCount = item?.targetMeasureCount
			mView.findViewById<TextView>(R.id.text_containers_and_bottles_product_name).text = item?.productName
			// A null image name becomes an empty name, and the same placeholder is shown while
			// loading and on error.
			val imageUrl = ImageUtils.imageUrlStringWithName(mView.context, item?.productImageName ?: "")
			val placeholder = ContextCompat.getDrawable(mView.context, R.drawable.placeholder240x180)!!
			Picasso.get().load(imageUrl).placeholder(placeholder).error(placeholder)
				.into(mView.findViewById<CircularImageView>(R.id.image_containers_and_bottle_product_image))
			// The stored string is parsed and shown with grouping; a null or unparseable value
			// leaves the field empty.
			val sourceMeasureCount = item?.sourceMeasureCount?.toDoubleOrNull()
			if (sourceMeasureCount != null) {
				mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure)
					.setText(numberFormat.format(sourceMeasureCount))
			} else {
				mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure).setText("")
			}
			// One instance is captured by both focus branches, so the watcher removed on focus
			// loss is the one added on focus gain.
			val sourceMeasureTextWatcher = SourceMeasureTextWatcher(viewHolder)
			mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure)
				.setOnFocusChangeListener { view, hasFocus ->
					if (hasFocus) {
						// Reloading from the item drops any leftover text from an earlier edit
						// that was not committed.
						this.sourceMeasureCount = item?.sourceMeasureCount
						targetMeasureCount = item?.targetMeasureCount
						focusedField = view as? EditText
						focusedFieldWasZero = false
						val sourceMeasureCount = item?.sourceMeasureCount?.toDoubleOrNull()
						if (sourceMeasureCount != null) {
							// This setText runs before the watcher is attached, so the stripped
							// text does not overwrite the holder value just loaded.
							mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure)
								.setText(strippedNumberFormat.format(sourceMeasureCount))
						} else {
							mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure).setText("")
						}
						val editText = mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure)
						// Puts the cursor after the last character so typing appends.
						editText.setSelection(editText.text.length)
						mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure)
							.addTextChangedListener(sourceMeasureTextWatcher)
					} else {
						// The watcher is removed before the reformatting setText below, so the
						// grouped display text never reaches the holder.
						mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure)
							.removeTextChangedListener(sourceMeasureTextWatcher)
						val tempSourceMeasureCount = this.sourceMeasureCount
						// Null, "", "0" and "0.0" all take this branch and set the zero flag.
						if (tempSourceMeasureCount == null || tempSourceMeasureCount.isEmpty() || tempSourceMeasureCount.toDoubleOrNull() == 0.0) {
							focusedFieldWasZero = true
							// Only a changed value marks the item custom and modified, so focusing
							// and leaving without edits keeps the flags as they were.
							if (item?.sourceMeasureCount != tempSourceMeasureCount) {
								item?.sourceMeasureCount = tempSourceMeasureCount
								item?.isCustom = true
								item?.isModified = true
								mView.isActivated = item?.isCustom ?: false
								updateTextStyle()
							}
							// Called every time the field loses focus empty or zero, even when the
							// value did not change.
							listener?.checkZeroOrEmptyValues()
						} else {
							if (item?.sourceMeasureCount != tempSourceMeasureCount) {
								item?.sourceMeasureCount = tempSourceMeasureCount
								item?.isCustom = true
								item?.isModified = true
								mView.isActivated = item?.isCustom ?: false
								updateTextStyle()
							}
						}
						// The display is redrawn from the item's stored value, not from the typed
						// text.
						val sourceMeasureCount = item?.sourceMeasureCount?.toDoubleOrNull()
						if (sourceMeasureCount != null) {
							mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure)
								.setText(numberFormat.format(sourceMeasureCount))
						} else {
							mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure).setText("")
						}
					}
				}
			mView.findViewById<TextView>(R.id.text_containers_and_bottles_source_measure_name).text =
				item?.sourceMeasureDesc
			// Tapping the label opens the measure picker for this item; it is ignored when no item
			// is bound.
			mView.findViewById<TextView>(R.id.text_containers_and_bottles_source_measure_name).setOnClickListener {
				if (item != null) {
					showMeasureTypePopover(it, item)
				}
			}
			// Same display rule as the source field: grouped format, or empty when null or
			// unparseable.
			val targetMeasureCount = item?.targetMeasureCount?.toDoubleOrNull()
			if (targetMeasureCount != null) {
				mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure)
					.setText(numberFormat.format(targetMeasureCount))
			} else {
				mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure).setText("")
			}
			// Same focus-commit pattern as the source field, using the holder's
			// targetMeasureCount.
			val targetMeasureTextWatcher = TargetMeasureTextWatcher(viewHolder)
			mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure)
				.setOnFocusChangeListener { view, hasFocus ->
					if (hasFocus) {
						this.sourceMeasureCount = item?.sourceMeasureCount
						this.targetMeasureCount = item?.targetMeasureCount
						focusedField = view as? EditText
						focusedFieldWasZero = false
						val targetMeasureCount = item?.targetMeasureCount?.toDoubleOrNull()
						if (targetMeasureCount != null) {
							mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure)
								.setText(strippedNumberFormat.format(targetMeasureCount))
						} else {
							mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure).setText("")
						}
						val editText = mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure)
						editText.setSelection(editText.text.length)
						mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure)
							.addTextChangedListener(targetMeasureTextWatcher)
					} else {
						mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure)
							.removeTextChangedListener(targetMeasureTextWatcher)
						val tempTargetMeasureCount = this.targetMeasureCount
						if (tempTargetMeasureCount == null || tempTargetMeasureCount.isEmpty() || tempTargetMeasureCount.toDoubleOrNull() == 0.0) {
							focusedFieldWasZero = true
							if (item?.targetMeasureCount != tempTargetMeasureCount) {
								// On an empty or zero entry the target count is stored as null,
								// while the source branch stores the typed string.
								item?.targetMeasureCount = null
								item?.isCustom = true
								item?.isModified = true
								mView.isActivated = item?.isCustom ?: false
								updateTextStyle()
							}
							listener?.checkZeroOrEmptyValues()
						} else {
							if (item?.targetMeasureCount != tempTargetMeasureCount) {
								item?.targetMeasureCount = tempTargetMeasureCount
								item?.isCustom = true
								item?.isModified = true
								mView.isActivated = item?.isCustom ?: false
								updateTextStyle()
							}
						}
						val targetMeasureCount = item?.targetMeasureCount?.toDoubleOrNull()
						if (targetMeasureCount != null) {
							mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure)
								.setText(numberFormat.format(targetMeasureCount))
						} else {
							mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure).setText("")
						}
					}
				}
			mView.findViewById<TextView>(R.id.text_containers_and_bottles_target_measure_name).text =
				item?.targetMeasureDesc
			mView.findViewById<TextView>(R.id.text_containers_and_bottles_target_measure_name).setOnClickListener {
				if (item != null) {
					showContainerTypePopover(it, item)
				}
			}
			// Tapping the row dismisses both popovers and commits any field being edited.
			mView.setOnClickListener {
				if (measureTypePopover != null) {
					measureTypePopover.hideWithAnimation()
				}
				if (containerTypePopover != null) {
					containerTypePopover.hideWithAnimation()
				}
				focusedField?.clearFocus()
			}
			(mView.findViewById(R.id.edit_text_containers_and_bottles_source_measure) as EditText).isEnabled = editMode
			(mView.findViewById(R.id.text_containers_and_bottles_source_measure_name) as TextView).isEnabled = editMode
            (mView.findViewById(R.id.edit_text_containers_and_bottles_target_measure) as EditText).isEnabled = editMode
            (mView.findViewById(R.id.text_containers_and_bottles_target_measure_name) as TextView).isEnabled = editMode
			// The activated state mirrors isCustom, and updateTextStyle reads it to choose bold or
			// normal text.
			mView.isActivated = item?.isCustom ?: false
			updateTextStyle()
			this.item = item
			// Move focus to an empty or zero field
			val targetFieldText = mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure).text
			// Target is asked first and source second, so when both are empty or zero the source
			// request comes last; moving focus away from the target runs its focus-lost branch.
			if (targetFieldText != null && (targetFieldText.isEmpty() || targetFieldText.toString().toDoubleOrNull() == 0.0)) {
				mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_target_measure).requestFocus()
			}
			val sourceFieldText = mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure).text
			if (sourceFieldText != null && (sourceFieldText.isEmpty() || sourceFieldText.toString().toDoubleOrNull() == 0.0)) {
				mView.findViewById<EditText>(R.id.edit_text_containers_and_bottles_source_measure).requestFocus()
			}
		}

		/**
		 * All four measure views are bold when the row is activated, meaning the item is custom.
		 */
		private fun updateTextStyle() {
			(mView.findViewById(R.id.edit_text_containers_and_bottles_source_measure) as EditText).setTypeface(
				null,
				if (mView.isActivated) Typeface.BOLD else Typeface.NORMAL
			)
			(mView.findViewById(R.id.text_containers_and_bottles_source_measure_name) as TextView).setTypeface(
				null,
				if (mView.isActivated) Typeface.BOLD else Typeface.NORMAL
			)
            (mView.findViewById(R.id.edit_text_containers_and_bottles_target_measure) as EditText).setTypeface(
				null,
				if (mView.isActivated) Typeface.BOLD else Typeface.NORMAL
			)
            (mView.findViewById(R.id.text_containers_and_bottles_target_measure_name) as TextView).setTypeface(
				null,
				if (mView.isActivated) Typeface.BOLD else Typeface.NORMAL
			)
		}

		private fun showMeasureTypePopover(anchorView: View, item: ContainersAndBottlesFragment.ContainerItem) {
			// Clearing focus first commits any pending count edit before a new measure is picked.
			focusedField?.clearFocus()
			// Hide container type popover with animation if it is visible
			if (containerTypePopover?.isShowing == true) {
				containerTypePopover?.hideWithAnimation()
			}
			if (context != null) {
				// The list is rebuilt only when context is non-null, and its filter and order must
				// match MeasureTypeListener so a picked position maps back to the same measure.
				measureTypePopover?.dropdownItems = (item.product.measures?.filter { productMeasure ->
					productMeasure.group == null
				}?.sortedBy { productMeasure -> productMeasure.name }?.map { productMeasure ->
					DropdownListPopoverManager.DropdownItem(productMeasure.name, ProductManager.uomMeasureDescriptionForProductMeasure(
						context,
						productMeasure
					), false)
				} ?: emptyList())
			}
			// A fresh listener bound to this item replaces any earlier one on the shared popover.
			measureTypePopover?.listener = MeasureTypeListener(this@ContainersAndBottlesRecyclerViewAdapter, item)
			measureTypePopover?.showWithAnimation(anchorView)
		}

		private fun showContainerTypePopover(anchorView: View, item: ContainersAndBottlesFragment.ContainerItem) {
			focusedField?.clearFocus()
			// Hide measure type popover with animation if it is visible
			if (measureTypePopover?.isShowing == true) {
				measureTypePopover?.hideWithAnimation()
			}
			// Sorting titles ignoring case gives the same order ContainerTypeListener uses,
			// because each title is the container name.
			containerTypePopover?.dropdownItems = (item.product.store?.containers?.map { container ->
				DropdownListPopoverManager.DropdownItem(container.name, null, false)
			}?.sortedWith { o1, o2 -> o1.title.compareTo(o2.title, true) } ?: emptyList())
			containerTypePopover?.listener = ContainerTypeListener(this@ContainersAndBottlesRecyclerViewAdapter, item)
			containerTypePopover?.showWithAnimation(anchorView)
		}
	}

	/**
	 * Holds the reset button for the whole list.
	 */
	inner class FooterViewHolder(private val mView: View) : RecyclerView.ViewHolder(
		mView
	) {
		init {
			// Reset runs only after the user confirms in the dialog; Cancel does nothing.
			mView.findViewById<TextView>(R.id.button_containers_and_bottles_reset_to_defaults).setOnClickListener { view ->
				val context = view.context
				AlertDialog.Builder(context)
					.setTitle(R.string.containers_and_bottles_restore_all_to_defaults)
					.setMessage(R.string.containers_and_bottles_restore_all_to_defaults_confirmation)
					.setPositiveButton(context.getString(R.string.proceed)) { _, _ ->
						listener?.onResetAllToDefaults()
					}
					.setNegativeButton(context.getString(R.string.cancel), null)
					.show()
			}
		}

		/**
		 * Called on each bind of the footer, so the button follows editMode.
		 */
		fun refresh() {
			(mView.findViewById(R.id.button_containers_and_bottles_reset_to_defaults) as TextView).isEnabled =
				editMode
		}
	}

	/**
	 * Keeps the holder's source count in step with the typed text; the focus-lost branch commits it.
	 */
	class SourceMeasureTextWatcher(private val viewHolder: ContainerViewHolder) : TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		override fun afterTextChanged(s: Editable?) {
			viewHolder.sourceMeasureCount = s?.toString()
		}
	}

	/**
	 * Mirrors the target field's typed text into the holder while it has focus; the focus-lost
	 * branch commits it.
	 */
	class TargetMeasureTextWatcher(private val viewHolder: ContainerViewHolder) : TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
		override fun afterTextChanged(s: Editable?) {
			viewHolder.targetMeasureCount = s?.toString()
		}
	}

	/**
	 * The position picked indexes the list showMeasureTypePopover offered: measures without a group,
	 * sorted by name.
	 */
	class MeasureTypeListener(
		private val adapter: ContainersAndBottlesRecyclerViewAdapter,
		private val item: ContainersAndBottlesFragment.ContainerItem
	) : DropdownRecyclerViewAdapter.OnDropdownInteractionListener {
		override fun onItemSelected(which: Int) {
			// Null measures or a position out of range leaves the item unchanged.
			val measure = item.product.measures?.filter { it.group == null }?.sortedBy { it.name }?.getOrNull(which) ?: return
			item.isModified = true
			item.isCustom = true
			item.sourceMeasureName = measure.name
			// The description uses the current source count, so it can reflect that count.
			item.sourceMeasureDesc = ProductManager.measureDescriptionForProduct(adapter.context, item.product, measure.name, item.sourceMeasureCount?.toDoubleOrNull(), true, false)
			adapter.measureTypePopover?.hideWithAnimation()
			// All rows are rebound so the new label and bold style appear.
			adapter.notifyDataSetChanged()
		}
	}

	/**
	 * The position picked indexes the store's containers sorted by name, ignoring case.
	 */
	class ContainerTypeListener(
		private val adapter: ContainersAndBottlesRecyclerViewAdapter,
		private val item: ContainersAndBottlesFragment.ContainerItem
	) : DropdownRecyclerViewAdapter.OnDropdownInteractionListener {
		override fun onItemSelected(which: Int) {
			// Null containers or a position out of range leaves the item unchanged.
			val container = item.product.store?.containers?.sortedWith { o1, o2 -> o1.name.compareTo(o2.name, true) }?.getOrNull(which) ?: return
			item.isModified = true
			item.isCustom = true
			item.targetMeasureName = container.name
			// The description uses the current target count, parsed the same way as for display.
			item.targetMeasureDesc = ProductManager.measureDescriptionForMeasureName(adapter.context, container.name, item.targetMeasureCount?.toDoubleOrNull(), false)
			adapter.containerTypePopover?.hideWithAnimation()
			// All rows are rebound so the new container label and bold style appear.
			adapter.notifyDataSetChanged()
		}
	}
}
