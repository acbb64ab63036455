/*
 * Subclass of Gson's TypeToken that fixes AppUpdate as the deserialization type.
 */
package com.bridabex.goops.data

import com.google.gson.reflect.TypeToken
import com.bridabex.appupdate.model.AppUpdate

class MainSettingsAppUpdateTypeToken : TypeToken<AppUpdate>()
