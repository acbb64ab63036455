/*
 * Groups a list of temp log file models with a nullable start date and an end date that defaults
 * to null.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.TempLogFileModel

import java.util.ArrayList
import java.util.Date

class TempLogWeek(var files: ArrayList<TempLogFileModel>,
                  var startDate: Date?, var endDate: Date? = null)
