/*
 * Models a reporting outcome in which each reporting area carries its own error code, and the
 * disregarded-users part also lists the users involved. Gson's @SerializedName keys tie each
 * property to its JSON name, so renaming a property leaves the format unchanged.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.SerializedName

class ReportingResults(
        @SerializedName("itemReporting")
        val itemReporting: GenericInternalResults?,
        @SerializedName("mediaReporting")
        val mediaReporting: GenericInternalResults?,
        @SerializedName("configPresetReporting")
        val configPresetReporting: GenericInternalResults?,
        @SerializedName("dailyProductionReporting")
        val dailyProductionReporting: GenericInternalResults?,
        @SerializedName("disregardedUsers")
        val disregardedUsers: UsersInternalResults?) {


    companion object {

        open class GenericInternalResults(
                @SerializedName("errorCode")
                val errorCode: Int) {}

        /**
         * Passes errorCode up to GenericInternalResults, so the inherited property keeps the
         * errorCode JSON key beside users.
         */
        class UsersInternalResults(errorCode: Int,
                                   @SerializedName("users")
                                   val users: Array<User>) : GenericInternalResults(errorCode) {}


        /**
         * Each user has its own errorCode, apart from the enclosing result's code.
         */
        class User(@SerializedName("key")
                   val key: String,
                   @SerializedName("reason")
                   val reason: String,
                   @SerializedName("errorCode")
                   val errorCode: Int

        ) {}


        /**
         * Error code constants for the reporting areas.
         */
        public const val ITEM_REPORTING_ERROR = 8700;
        public const val MEDIA_REPORTING_ERROR = 8701;
        public const val PRESETS_REPORTING_ERROR = 8702;
        public const val DISREGARDED_USERS_ERROR = 8704;

        public const val ITEM_REPORTING_EPC_ERROR = 8705;
    }
}
