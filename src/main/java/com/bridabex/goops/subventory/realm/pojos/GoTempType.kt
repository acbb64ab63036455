/*
 * Realm model for a type record that links a typeKey and workflowKey to a Store. It has optional
 * grouping and a per-group default flag.
 */
package com.bridabex.goops.subventory.realm.pojos

import io.realm.RealmObject

open class GoTempType(
    private var id: Int = 0,
    private var store: Store = Store(),
    var typeKey: String = "",
    var workflowKey: String = "",
    private var categoryKey: String? = null,
    var group: String? = null,
    private var intervals: String? = null,
    var isDefaultInGroup: Boolean = false
) : RealmObject()
