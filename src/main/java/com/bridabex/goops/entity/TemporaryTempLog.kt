/*
 * Pairs a week string with a mutable list of temp log files.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.TempLogFileModel

import java.util.ArrayList

class TemporaryTempLog(var week: String, var files: ArrayList<TempLogFileModel>)
