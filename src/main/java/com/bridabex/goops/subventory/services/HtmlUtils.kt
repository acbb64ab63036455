/*
 * Produces HTML fragments as strings for tabular reports. The start and end pieces open and close
 * matching tags, so output is well formed only when htmlReportStart, htmlTableStart, the cells,
 * htmlTableEnd and htmlReportEnd are concatenated in that order. htmlReportStart loads a
 * stylesheet from the bundle, swaps its brand colour placeholders through updateStyleColors and
 * wraps it in a head with @page margins. Cell builders escape their text with htmlEscape unless
 * told not to, and add rowspan, colspan and style attributes only when needed.
 */
package com.bridabex.goops.subventory.services

import android.content.Context
import android.text.Html
import android.text.TextUtils
import com.bridabex.goops.subventory.Brand
import com.bridabex.goops.subventory.utilities.BundleHelper
import com.bridabex.goops.subventory.utilities.Utilities

object HtmlUtils {
    @JvmOverloads
    fun htmlReportStart(context: Context, styleFilename: String = "style.css"): String {
        var styleString = BundleHelper.openResourceAsString(context, styleFilename)

        styleString = HtmlUtils.updateStyleColors(styleString)

        val margin = Utilities.getUtilities().convertDpToPixel(3.0f, context).toDouble()

        // The stylesheet goes in as the %s argument rather than being interpolated into the
        // template, so percent signs in the CSS are not read as format specifiers.
        return String.format(
            """
    <!DOCTYPE html><html><head><style>@page{
    margin-left: ${margin}px;
    margin-right: ${margin}px;
    margin-top: ${margin}px;
    margin-bottom: ${margin}px;
    padding:0px;
    }%s</style></head><body>
    """.trimIndent(), styleString
        )
    }

    fun htmlTableStart(): String {
        return "<table id=\"report\" style=\"position: absolute; top: 0; bottom: 0; left: 0; right: 0;\">"
    }

    fun htmlTableHeader(string: String?): String {
        return htmlTableHeader(string, true)
    }

    fun htmlTableHeader(value: String?, escapeValue: Boolean): String {
        return htmlTableHeader(value, 1, 1, null, escapeValue)
    }

    /**
     * Attributes appear only for spans above 1 and a non-null style: rowSpan 2, colSpan 1, style
     * null and value "a<b" give <th rowspan="2">a&lt;b</th>.
     */
    fun htmlTableHeader(value: String?, rowSpan: Int, colSpan: Int, style: String?, escapeValue: Boolean = true): String {
        val str = com.bridabex.goops.subventory.utilities.StringBuilder()

        str.appendString("<th")

        if (rowSpan > 1) {
            str.appendFormat(" rowspan=\"%d\"", rowSpan)
        }

        if (colSpan > 1) {
            str.appendFormat(" colspan=\"%d\"", colSpan)
        }

        if (style != null) {
            str.appendFormat(" style=\"%s\"", style)
        }

        str.appendFormat(">%s</th>", if (escapeValue) HtmlUtils.htmlEscape(value) else HtmlUtils.noEscape(value))
        return str.toString()
    }

    /**
     * Ampersands are replaced first so the & inside entities added later is not escaped again, and
     * newlines become <br/> last so that tag stays intact; "a&b\n" becomes "a&amp;b<br/>", and
     * null yields an empty string.
     */
    fun htmlEscape(htmlString: String?): String {
        if (htmlString == null) {
            return ""
        }
        var htmlString = htmlString
        htmlString = htmlString.replace("&", "&amp;")
        htmlString = htmlString.replace("<", "&lt;")
        htmlString = htmlString.replace(">", "&gt;")
        htmlString = htmlString.replace("\"", "&quot;")
        htmlString = htmlString.replace("'", "&#039;")
        return htmlString.replace("\n", "<br/>")
    }

    private fun noEscape(value: String?): String {
        return value ?: ""
    }

    fun htmlTableData(value: String?, escape: Boolean = true): String {

        return String.format("<td>%s</td>", if (escape) HtmlUtils.htmlEscape(value) else HtmlUtils.noEscape(value))
    }

    /**
     * The attribute string is placed straight after <td, so it must begin with its own space, and
     * the value is inserted without escaping.
     */
    fun htmlTableData(value: String?, attribute: String?): String {
        val str = com.bridabex.goops.subventory.utilities.StringBuilder()

        str.appendString("<td")

        if (attribute != null && !TextUtils.isEmpty(attribute)) {
            str.appendFormat(attribute)
        }

        str.appendFormat(">%s</td>", value)
        return str.toString()
    }

    /**
     * Parameters run colSpan then rowSpan, the reverse of htmlTableHeader; a null span or one of 1
     * or less leaves that attribute out.
     */
    fun htmlTableData(value: String?, colSpan: Int?, rowSpan: Int?, style: String?, escapeValue: Boolean = true): String {
        val str = com.bridabex.goops.subventory.utilities.StringBuilder()

        str.appendString("<td")

        if (rowSpan != null && rowSpan > 1) {
            str.appendFormat(" rowspan=\"%d\"", rowSpan)
        }

        if (colSpan != null && colSpan > 1) {
            str.appendFormat(" colspan=\"%d\"", colSpan)
        }

        if (style != null) {
            str.appendFormat(" style=\"%s\"", style)
        }

        str.appendFormat(">%s</td>", if (escapeValue) HtmlUtils.htmlEscape(value) else HtmlUtils.noEscape(value))
        return str.toString()
    }

    /**
     * The style is inserted as given; only the value is escaped.
     */
    @JvmOverloads
    fun htmlTableDataWithStyle(value: String?, style: String?, escape: Boolean = true): String {
        val string: String
        if (escape) {
            string = String.format("<td style=\"%s\">%s</td>", style, htmlEscape(value))
        } else
            string = String.format("<td style=\"%s\">%s</td>", style, HtmlUtils.noEscape(value))
        return string
    }

    fun htmlTableEnd(): String {
        return "</table>"
    }

    fun htmlReportEnd(): String {
        return "</body></html>"
    }

    /**
     * Html.fromHtml decodes the numeric character reference into the character itself, so the
     * returned string holds the symbol rather than the entity text.
     */
    fun lockedIcon(): String {
        return Html.fromHtml("&#128272;").toString()
    }

    fun unlockedIcon(): String {
        return Html.fromHtml("&#128275;").toString()
    }

    /**
     * Each {{key}} is replaced at every occurrence by the brand colour string, and placeholders
     * with other names, such as {{primaryColor}}, are left unchanged. None of the three keys
     * contains another, so HashMap iteration order does not change the result.
     */
    fun updateStyleColors(styleCode: String): String {
        var styleCode = styleCode
        val replacementColors = HashMap<String, String>()

        //get the colors from the brand
        replacementColors["reportBorder"] = Brand.colorString(Brand.shared().color.reportBorder)
        replacementColors["reportHeaderBackground"] = Brand.colorString(Brand.shared().color.reportHeaderBackground)
        replacementColors["reportAltRowBackground"] = Brand.colorString(Brand.shared().color.reportAltRowBackground)

        // replace each {{key}} placeholder in the stylesheet
        for (key in replacementColors.keys) {
            styleCode = styleCode.replace("{{$key}}", replacementColors[key].toString())
        }

        return styleCode
    }

    /**
     * Report start for stylesheets that take the two table colours: their {{primaryColor}} and
     * {{secondaryColor}} placeholders are replaced.
     */
    fun htmlReportStart(context: Context, styleFilename: String, primaryColor: String, secondaryColor: String): String =
        htmlReportStart(context, styleFilename).replace("{{primaryColor}}", primaryColor).replace("{{secondaryColor}}", secondaryColor)

    /**
     * A cell whose value is already-escaped list markup (items joined with <br/>), so it is not
     * escaped again.
     */
    fun htmlTableListData(value: String?, colSpan: Int?, rowSpan: Int?, style: String?): String =
        htmlTableData(value, colSpan, rowSpan, style, false)
}
