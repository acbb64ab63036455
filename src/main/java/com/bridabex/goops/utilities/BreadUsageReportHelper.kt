/*
 * Scrapes a bread usage report from an HTML page with Jsoup CSS selectors. Header cells give the
 * day columns, and body rows give time labels with one integer per day. A separate header table
 * gives the from and to dates. parse returns null as soon as any selector finds nothing, otherwise
 * a filled BreadUsageReport.
 */
package com.bridabex.goops.utilities

import com.bridabex.goops.entity.BreadReportDate
import com.bridabex.goops.entity.BreadReportTimeValue
import com.bridabex.goops.entity.BreadUsageReport
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.select.Elements

class BreadUsageReportHelper {
    companion object {
        fun parse(htmlData: String): BreadUsageReport? {
            val doc: Document = Jsoup.parse(htmlData)
            val report: BreadUsageReport = BreadUsageReport()
            val reportDates: ArrayList<BreadReportDate> = ArrayList()
            val theDateElements: Elements = doc.select(".bread-usage.medium-text thead tr th[colspan=3]")
            if (theDateElements.isNullOrEmpty()) {
                return null
            }
            val dateStrings: List<String> = theDateElements.map { it.text() }
            // the dates are taken from the second half of the header cells:
            for (oIdx in 0 until dateStrings.size/2) {
                // With 14 header cells, size/2 is 7, so indices 7 to 13 become the dates. With 15
                // cells, index 14 is never read.
                val theString = dateStrings[(dateStrings.size/2)+oIdx]
                val date = BreadReportDate(theString)
                reportDates.add(date)
            }

            val deeperElements:Elements =  doc.select("table.bread-usage.medium-text tbody tr.borderRight td.no-bottom-border.no-top-border[colspan=2]")
            if (deeperElements.isNullOrEmpty()) {
                return null
            }
            val hoursDurationValues: Elements = doc.select("table.bread-usage.medium-text tbody tr td.no-bottom-border.no-top-border.text-left.no-border, table.bread-usage.medium-text tbody tr td.no-bottom-border.no-top-border.text-left.no-left-border")
            if (hoursDurationValues.isNullOrEmpty()) {
                return null
            }

            val hoursStrings:List<String> = deeperElements.map { it.text() }
            val hoursValues: List<Int> = hoursDurationValues.map {
                (if (it.text().isNotEmpty()) {
                    // toInt throws NumberFormatException on non-integer text such as a decimal,
                    // and the exception is not caught here.
                    it.text().toInt()
                } else {
                    // sometimes a report omits 0 values
                    0
                })
            }

            // Each time key has one value per day (7 days):
            for (hours:Int in 0 until hoursValues.size) {
                // Values run row by row, seven per label. Index 9 gives label hoursStrings[1] and
                // day reportDates[2]. There must be at least seven dates and enough labels, or
                // indexing throws.
                val hoursStr = hoursStrings[hours/7]
                val hoursValue = hoursValues[hours]
                val hour = BreadReportTimeValue(hoursStr, hoursValue.toDouble())
                reportDates[(hours%7)].timeValues.add(hour)
            }

            // from and to dates
            val fromToElements:Elements = doc.select("table#breadUsageHeader tbody tr td.outerTable b")
            if (fromToElements.isNullOrEmpty()) {
                return null
            }
            val textFromElements: List<String> = fromToElements.map { it.text() }
            var inda = 0
            val format = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault().usDefault())
            // Allows one- or two-digit month and day. A cell is searched for the first date-like
            // substring, so surrounding words are ignored.
            val p: Pattern = Pattern.compile("\\d{1,2}/\\d{1,2}/\\d\\d\\d\\d") // MM/dd/yyyy using string search for date information

            // order of from and to dates is preserved, so that is what we will filter and match against
            for (element in textFromElements) {
                // The matched date, not the whole trimmed text, is what gets parsed.
                val m: Matcher = p.matcher(element.trim());
                if (m.find()) {
                    // inda counts dates found: the first match sets from, the second sets to and
                    // ends the loop. Cells without a match are skipped, and with only one match,
                    // to keeps its default.
                    when (inda) {
                        0 -> {
                            report.from = format.parse(m.group())
                            inda += 1
                        }
                        1 -> {
                            report.to = format.parse(m.group())
                            break
                        }
                    }
                }
            }

            report.reportDates = reportDates
            // Row labels are kept in table order alongside the per-day values.
            report.reportTimes.addAll(hoursStrings)

            return report
        }
    }
}
