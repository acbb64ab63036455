/*
 * Gson TypeToken subclass capturing AppUpdate, the same type as MainSettingsAppUpdateTypeToken.
 */
package com.bridabex.goops.data

import com.google.gson.reflect.TypeToken
import com.bridabex.appupdate.model.AppUpdate

class SoftwareUpdateSettingsTypeToken : TypeToken<AppUpdate>()
