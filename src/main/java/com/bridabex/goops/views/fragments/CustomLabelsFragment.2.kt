package com.bridabex.goops.views.fragments

import android.content.Context
import android.view.View
import android.widget.ListPopupWindow
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.adapters.BuiltInListAdapter
import com.bridabex.goops.adapters.BuiltInPickAdapter
import com.bridabex.goops.adapters.CustomLabelCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelInnerCategoryAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetAdapter
import com.bridabex.goops.adapters.CustomLabelWidgetGroupAdapter
import com.bridabex.goops.adapters.LabelSizePopupAdapter
import com.bridabex.goops.adapters.LabelStylingAdapter
import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.entity.customlabel.CustomLabelEntityWidgetModel
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetModel
import com.bridabex.goops.entity.customlabel.LabelEntityModel
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.customlabel.prePostTextValue
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.toPx
import com.bridabex.goops.views.dialogs.LabelTemplateSizeDialog
import io.github.mthli.knife.KnifeText
import java.util.HashMap
import java.util.UUID

class CustomLabelsFragment : LoadingFragment(), LabelStylingAdapter.LabelStylingAdapterInterface,
    CustomLabelInnerCategoryAdapter.CustomLabelInnerCategoryInterface, CustomLabelWidgetAdapter.CustomLabelWidgetInterface,
    BuiltInListAdapter.BuiltInListClickInterface, BuiltInListAdapter.BuiltInListAddRowInterface,
    BuiltInListAdapter.BuiltInListItemEditedRowInterface, BuiltInPickAdapter.BuiltInListClickInterface,
    CustomLabelCategoryAdapter.OnDeleteList, CustomLabelWidgetGroupAdapter.CustomLabelWidgetGroupInterface {

    companion object

    private var customLabelWidgetGroupAdapter : CustomLabelWidgetGroupAdapter? = null
    private var isCustomLabelsFromConfiguration = false
    private var listener : Listener? = null
    private var mSelectedEntity: LabelItemModel? = null
    private var mSelectedView: View? = null
    var selectedTemplate: LabelTemplateModel? = null
        private set
    private var selectedTemplateParent: CustomLabelTemplate? = null
    private var selectedWidgetModel: CustomLabelWidgetModel? = null
    private var selectedWidgetPosition = 0
    private var isNewCustomLabel = true
    var customLabelTemplateSizes = mutableListOf<LabelSizeModel>()
    private var mEntityList = HashMap<Int, LabelItemModel>()
    private var selectedWidgetId = "label"
    private var selectedWidgetType = "label"
    private var selectedWidgetName = ""
    private lateinit var mCustomLabelList : ArrayList<CustomLabelTemplate>
    private var widgetList : ArrayList<CustomLabelWidgetGroupModel>? = null
    private var selectedListPosition = 0
    private var printableBox: PrintableBox? = null

    interface Listener {
        fun onLabelSelected(label: LabelTemplateModel?)
    }

    /**
     * Remembers which widget was picked and where, then adds its view to the label. A null model
     * is ignored.
     */
    override fun onWidgetClicked(widgetModel: CustomLabelWidgetModel?, position: Int) {
        widgetModel?.let {
            selectedWidgetId = it.id
            selectedWidgetType = it.type
            selectedWidgetName = it.name
            selectedWidgetPosition = position
            selectedWidgetModel = it
            addView(it)
        }

    }

    private fun loadLabelTemplate(labelTemplateDAO: CustomLabelTemplateModel) {
        setCurrentTemplateDirty(false)
        var template: LabelTemplateModel? = null
        var templateVersion = 1
        // An empty key means the template is looked up among saved custom labels by name, so its
        // JSON and version come from the stored record. A non-empty key loads it from a JSON file
        // instead.
        if (labelTemplateDAO.key.isNullOrEmpty()) {
            // When no saved label matches the name, the parent stays null and the template
            // resolves from null JSON.
            selectedTemplateParent = mCustomLabelList.firstOrNull { it.name == labelTemplateDAO.name }
            isNewCustomLabel = false

            template = Utilities.getLabelTemplateModel(selectedTemplateParent?.json)
            templateVersion = selectedTemplateParent?.version ?: 1
        } else {
            context?.let {
                isNewCustomLabel = true
                template = if (!isCustomLabelsFromConfiguration) {
                    JsonFileManager.getCustomLabelTemplate(labelTemplateDAO.key, it)
                } else {
                    JsonFileManager.getCustomLabelTemplateFromConfiguration(labelTemplateDAO.key, it)
                }
                // Elements loaded from a file get ids equal to their list position (0, 1, 2, ...),
                // so each element can be addressed by a fresh, unique id within this template.
                template?.elements?.forEachIndexed { i, el -> el.id = i.toLong() }
            }
        }
        // The listener is told before version defaulting and migration, so it receives the
        // template object as loaded. It may receive null.
        listener?.onLabelSelected(template)
        // A version already present in the template wins. The parent's version, or 1, is only
        // filled in when the template has none, so the migration below sees the right starting
        // version.
        template?.version = template?.version ?: templateVersion
        // Migration has to run before the template is stored, sized and drawn, so every later step
        // works on the migrated shape.
        template?.migrateTemplateIfNeeded()
        selectedTemplate = template
        // Entities from the previous template are dropped before the new one's entities are
        // listed.
        mEntityList.clear()
        template?.let { migrate1InchLabelSize(it) }
        template?.size?.let { saveLabelSize(it) }
        updateEntitiesInRightMenu(template)
        drawLabel(template)
        // With no template, an empty default template is loaded so the screen is not left blank,
        // and then the exception is still thrown to the caller.
        if (template == null) {
            // fallback
            loadNewLabelTemplate()
            throw IllegalStateException("Should not have gotten to this point")
        }
    }

    override fun onListClick(position: Int?) {
        position?.let {
            selectedListPosition = it
            // An out-of-range position sets the value to null rather than throwing.
            mSelectedEntity?.value = mSelectedEntity?.source?.getOrNull(it)
            // A value picked here means the entity is no longer deferred to print time.
            mSelectedEntity?.askLater = false
            context?.let { context ->
                if (mSelectedView != null && mSelectedView is KnifeText) {
                    (mSelectedView as KnifeText).text = mSelectedEntity?.prePostTextValue(context, printableBox)
                    mSelectedView?.requestFocus()
                }
            }
        }
    }

    private fun showSizesView(context: Context, view: View) {
        val labelSizePopupMenu = ListPopupWindow(context)
        labelSizePopupMenu.anchorView = view
        // The width is given in dp and converted to pixels for the current screen density.
        labelSizePopupMenu.width = 250.toPx()

        val selectedSize = selectedTemplate?.size
        // The adapter gets the stored size that equals the template's size, or the default small
        // size when none matches.
        val index = customLabelTemplateSizes.firstOrNull { it == selectedSize }
        val labelSizePopupAdapter = LabelSizePopupAdapter(context, customLabelTemplateSizes, index ?: LabelSizeModel.defaultSmallLabelSize(),
            object : LabelSizePopupAdapter.LabelSizeChangeListener{
                override fun labelDefaultSizeChanged(labelSize: LabelSizeModel) {
                    selectedTemplate?.size = labelSize
                    setCurrentTemplateDirty(true)
                    drawLabel(selectedTemplate)
                    labelSizePopupMenu.dismiss()
                }
            })
        labelSizePopupMenu.setAdapter(labelSizePopupAdapter)

        labelSizePopupMenu.setOnItemClickListener { parent, view1, position, id ->
            // The last row opens the dialog for a new custom size
            if (position == labelSizePopupAdapter.count - 1) {
                val newLabelSizeAlert = LabelTemplateSizeDialog.newInstance(view.context,
                    object : LabelTemplateSizeDialog.LabelTemplateSizeListener {
                        override fun onLabelSizeCreated(labelSize: LabelSizeModel) {
                            // A created size is appended to the list, so it appears as an option
                            // the next time the popup opens.
                            customLabelTemplateSizes.add(labelSize)
                            selectedTemplate?.size = labelSize
                            setCurrentTemplateDirty(true)
                            saveLabelSize(labelSize)
                            drawLabel(selectedTemplate)
                        }
                    })
                newLabelSizeAlert.show()
                labelSizePopupMenu.dismiss()
            }
        }

        labelSizePopupMenu.show()
    }

    /**
     * Rebuilds the product and menu-item groups of the widget list from the template's entities. A
     * null template empties both groups.
     */
    fun updateEntitiesInRightMenu(labelTemplate: LabelTemplateModel?) {
        val productCategory = widgetList?.firstOrNull { it.type == "product" }
        val menuItemCategory = widgetList?.firstOrNull { it.type == "menuItem" }
        val productChildWidgets = mutableListOf<CustomLabelEntityWidgetModel>()
        val menuItemChildWidgets = mutableListOf<CustomLabelEntityWidgetModel>()

        if (labelTemplate != null) {
            context?.let {
                // Each label element flagged as an entity item is linked to the entity whose id it
                // carries.
                labelTemplate.entities.forEach { entity ->
                    // Also associates each entity with its labelItems.

                    labelTemplate.elements?.filter { labelItem -> labelItem.isEntityItem == true && labelItem.entityId == entity.id }?.forEach { labelItem ->
                        labelItem.entity = entity
                    }

                    // Entities of any other type are linked to their elements but get no widget in
                    // the menu.
                    when (entity.type) {
                        "product" -> productChildWidgets.add(CustomLabelEntityWidgetModel(entity.id, entity.displayName, "product", it))
                        "menuItem" -> menuItemChildWidgets.add(CustomLabelEntityWidgetModel(entity.id, entity.displayName, "menuItem", it))
                    }
                }
            }
        }

        // The group lists are replaced, not merged, so entities from a previous template don't
        // linger. Each assignment is skipped if that category is absent from the widget list.
        productCategory?.widgetGroupModels = productChildWidgets
        menuItemCategory?.widgetGroupModels = menuItemChildWidgets
        // Refresh UI of widgets
        customLabelWidgetGroupAdapter?.notifyDataSetChanged()
    }

    /**
     * Builds an empty template with a random GUID, a single default small size and no elements or
     * entities, and marks it clean because nothing has been edited yet.
     */
    private fun loadNewLabelTemplate() {
        setCurrentTemplateDirty(false)
        val newGUID = UUID.randomUUID().toString()
        val defaultLabelSize = LabelSizeModel.defaultSmallLabelSize()
        val labelSizes = ArrayList<LabelSizeModel>()
        labelSizes.add(defaultLabelSize)
        val elements = ArrayList<LabelItemModel>() // textviews, barcodes, images, etc.
        val entities = ArrayList<LabelEntityModel>() // menuItem, product
        val newLabelTemplate = LabelTemplateModel( null,
                                                               newGUID,
                                                               3,
                                                               null,
                                                               defaultLabelSize,
                                                               labelSizes,
                                                               elements,
                                                               entities = entities)
        selectedTemplate = newLabelTemplate
        mEntityList.clear()
        // The size is saved before drawing so the label is rendered at the stored default size.
        saveLabelSize(defaultLabelSize)
        updateEntitiesInRightMenu(newLabelTemplate)
        drawLabel(newLabelTemplate)
    }

}
