/*
 * Writes the app's SharedPreferences files into one XML file in FileCenter's prefs directory for
 * diagnostics. extractSharedPreferences opens the file, starts the document and root tag, and
 * writes a timestamp comment. It then calls writeSharedPreferenceToFile once per preference file,
 * in a fixed order, and closes the root. One serializer is shared by all helpers. The helpers are
 * only valid between setOutput and endDocument, and overlapping extractions would corrupt each
 * other.
 */
package com.bridabex.goops.subventory.services

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Xml
import com.bridabex.goops.subventory.loadconfiguration.FileCenter
import com.bridabex.inventory.persistence.preferences.InventorySharedPreferences
import org.xmlpull.v1.XmlSerializer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DateFormat
import java.util.Date

object AppSharedPreferencesExtractor {

    /**
     * The path is fixed when the object is first used; each extraction overwrites the file.
     */
    private val outputFile = File(FileCenter().prefsFileDirectory, "AppSharedPreferences.xml")
    private val xmlSerializer = Xml.newSerializer()

    val outputPrefsFile: File
        get() = AppSharedPreferencesExtractor.outputFile

    /**
     * Extract the App Shared Preferences as an xml file under the prefs file directory
     *
     * @param context
     * @throws IOException
     */

    fun extractSharedPreferences(context: Context?) {

        // Formats the timestamp in the device's default locale.
        val currentDate = DateFormat.getDateTimeInstance()
        // The stream is closed at the end, also when writing fails.
        val outputStream = FileOutputStream(outputFile)
        try {

        xmlSerializer.setOutput(outputStream, "UTF-8")

        /**
         * write xml data into the FileOutputStream
         */
        xmlSerializer.startDocument(null, true)
        xmlSerializer.startTag(null, "root")
        newLine()
        xmlSerializer.comment("File created/modified: " + currentDate.format(Date()))
        newLine()

        var sharedPrefs: SharedPreferences? = null

        // With a null context, each section still gets its start and end comments but no entries.
        if (context != null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        }


        // The default preferences are labelled as holding both App and Checklist preferences.
        writeSharedPreferenceToFile(sharedPrefs, "AppSharedPreferences & ChecklistSharedPreferences")

        sharedPrefs = context?.getSharedPreferences("TerminalSharedPreferences", Context.MODE_PRIVATE)
        writeSharedPreferenceToFile(sharedPrefs, "TerminalSharedPreferences")

        sharedPrefs = context?.getSharedPreferences("OpsPersistantSharedPreferences", Context.MODE_PRIVATE)
        writeSharedPreferenceToFile(sharedPrefs, "OpsPersistantSharedPreferences")


        sharedPrefs = context?.getSharedPreferences(InventorySharedPreferences.INVENTORY_PREFS_KEY, Context.MODE_PRIVATE)
        writeSharedPreferenceToFile(sharedPrefs, InventorySharedPreferences.INVENTORY_PREFS_KEY)

        xmlSerializer.endTag(null, "root")
        xmlSerializer.endDocument()
        /**
         * write into the file
         */
        xmlSerializer.flush()
        /**
         * Finally we close the file stream
         */
        } finally {
            outputStream.close()
        }
    }

    @Throws(IOException::class)
    private fun writeSharedPreferenceToFile(
        sharedPreferences: SharedPreferences?,
        prefsName: String
    ) {


        newLine()
        xmlSerializer.comment("****************** $prefsName ******************")

        newLine()

        val preferencesMap = sharedPreferences?.all
        if (preferencesMap != null) {
            for ((key, value) in preferencesMap) {
                // Each preference key becomes an element name, and its value is written with
                // toString. A set value is written in its toString form.
                xmlSerializer.startTag(null, key)
                xmlSerializer.text(value.toString())
                xmlSerializer.endTag(null, key)
                newLine()
            }
        }


        newLine()
        xmlSerializer.comment("****************** end of $prefsName ******************")
        newLine()
    }

    @Throws(IOException::class)
    private fun newLine() {
        // Newlines are written as text nodes so the output file is readable line by line.
        xmlSerializer.text("\n")

    }


}
