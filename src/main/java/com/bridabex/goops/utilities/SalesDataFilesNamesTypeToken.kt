/*
 * Gson type token that keeps the generic List<String> type, which is otherwise erased at run time.
 */
package com.bridabex.goops.utilities

import com.google.gson.reflect.TypeToken

class SalesDataFilesNamesTypeToken: TypeToken<List<String>>()
