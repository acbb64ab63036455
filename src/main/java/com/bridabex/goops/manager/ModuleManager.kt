/*
 * Maps numeric module ids to ModuleData records, each holding a name string, two drawable
 * resources and a home-screen position. The getters resolve these against the application context
 * when asked. The table is filled once, on the first use of the object. An unknown id falls back
 * to an empty name, null icons or position 20. Because 20 is above every listed position (1 to
 * 13), an unknown module sorts last.
 */
package com.bridabex.goops.manager

import android.graphics.drawable.Drawable
import com.bridabex.accuops.debug.R
import com.bridabex.goops.data.ModuleData
import com.bridabex.goops.subventory.SubWayApplication

object ModuleManager {
    // Keyed by module id
    private val modules = HashMap<Int, ModuleData>()

    init {
        // The fourth argument is the position read by getModuleHomePosition. The third may be
        // null, as it is for ids 21, 7 and 20, and ids 18 and 6 share the same drawables.
        modules[11] = ModuleData(R.string.bread_baking, R.drawable.btn_module_bread, R.drawable.ic_menu_ic_bread_borderless_selector,1)
        modules[1] = ModuleData(R.string.prepping_scheduler, R.drawable.btn_module_prepping, R.drawable.btn_module_prep_borderless,2)
        modules[2] = ModuleData(R.string.on_hand_count, R.drawable.btn_module_prepping, R.drawable.btn_module_prep_borderless,3)
        modules[8] = ModuleData(R.string.menu, R.drawable.btn_module_labels, R.drawable.ic_menu_ic_labels_borderless_selector,4)
        modules[21] = ModuleData(R.string.inventory_management_module_name, R.drawable.btn_module_daily_production,null,5)
        modules[18] = ModuleData(R.string.media_module, R.drawable.btn_module_forms, R.drawable.ic_menu_ic_forms_borderless_selector,6)
        modules[6] = ModuleData(R.string.forms_and_procedures, R.drawable.btn_module_forms, R.drawable.ic_menu_ic_forms_borderless_selector,7)
        modules[7] = ModuleData(R.string.forms_and_videos, R.drawable.btn_module_media, null,8)
        modules[4] = ModuleData(R.string.temp_logs_module_name, R.drawable.btn_module_templogs, R.drawable.ic_temp_logs_borderless_selector,9)
        modules[3] = ModuleData(R.string.custom_labels, R.drawable.btn_module_labels, R.drawable.ic_menu_ic_labels_borderless_selector,10)
        modules[12] = ModuleData(R.string.timers, R.drawable.btn_module_timers, R.drawable.ic_timersmainmenu_borderless_selector,11)
        modules[5] = ModuleData(R.string.checklists, R.drawable.btn_module_checklist, R.drawable.ic_menu_ic_checklist_borderless_selector,12)
        modules[20] = ModuleData(R.string.notifications, R.drawable.btn_module_notifications, null,13)
    }

    fun getModuleDisplayName(moduleId: Int): String {
        // The application context is used here, so these getters need no Activity.
        return modules[moduleId]?.getDisplayName(SubWayApplication.getAppContext()) ?: ""
    }

    fun getModuleHomeIcon(moduleId: Int): Drawable? {
        return modules[moduleId]?.getHomeIcon(SubWayApplication.getAppContext())
    }

    fun getModulePhoneHomeIcon(moduleId: Int): Drawable? {
        return modules[moduleId]?.getPhoneHomeIcon(SubWayApplication.getAppContext())
    }

    fun getModuleHomePosition(moduleId: Int): Int {
        // The default of 20 is greater than the highest listed position, 13.
        return modules[moduleId]?.order ?: 20
    }
}
