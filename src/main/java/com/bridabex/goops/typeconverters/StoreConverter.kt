/*
 * Room type converter that stores a Store as a JSON object string with Gson; null passes through
 * as null in both directions.
 */
package com.bridabex.goops.typeconverters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.database.entity.sync.Store
import java.lang.reflect.Type

class StoreConverter {

   @TypeConverter
   fun fromString(value: String?): Store? {
      return value?.let {
         val listType: Type = object : TypeToken<Store>() {}.type
         Gson().fromJson(it, listType)
      }
   }

   @TypeConverter
   fun fromObject(store: Store?): String? {
      // Gson serialises the object using the runtime class of the Store passed in.
      return store?.let { Gson().toJson(it) }
   }

}
