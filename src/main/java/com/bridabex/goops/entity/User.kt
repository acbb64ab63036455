/*
 * Realm-persisted user record identified by its key primary key. Every field has a default, since
 * Realm needs a no-argument constructor.
 */
package com.bridabex.goops.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class User(
    @PrimaryKey var key:String = "",
    var name:String = "",
    var syncStatus:Int = 0,
    var updateDate:String = "",
    var sessionStartDate:Long = 0,
    var createdDate: Date = Date()
):RealmObject()
