/*
 * Gson type token that captures HashMap<Int, Int>, so maps deserialize with their key and value
 * types.
 */
package com.bridabex.sharedcomponents.utilities

import com.google.gson.reflect.TypeToken

import java.util.HashMap

class PermissionHistoryMapType : TypeToken<HashMap<Int, Int>>()
