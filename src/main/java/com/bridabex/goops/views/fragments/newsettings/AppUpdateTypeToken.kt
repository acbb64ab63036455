/*
 * Supplies Gson with the full AppUpdate type for deserializing JSON.
 */
package com.bridabex.goops.views.fragments.newsettings

import com.google.gson.reflect.TypeToken
import com.bridabex.appupdate.model.AppUpdate

class AppUpdateTypeToken : TypeToken<AppUpdate>() {
}
