/*
 * Reads and writes the app's JSON and related files in three places: bundled assets, per-store
 * files in the app's internal files directory, and an internal "SubOpsDirectory". Per-store file
 * names are a base name with UserDefaultManager.storeNumber appended, so a read finds a written
 * file only while the store number stays the same. Gson turns the JSON text into model lists.
 * Reads of a missing per-store file return an empty string, which Gson parses to null; callers
 * then turn that into null or an empty list. Writes delete any existing file before creating it
 * again.
 */
package com.bridabex.goops.utilities

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.snatik.storage.Storage
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.entity.VideoModel
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateCategoryModel
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetGroupModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.entity.customlabel.TextStylingModel
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

object JsonFileManager {

    val templateFileName = "template.json"

    /**
     * Base names for the per-store files, completed at each use; with store number 42 the
     * configuration path ends in "GoOpsConfiguration.json42".
     */
    private var configurationFileName = "GoOpsConfiguration.json"
    private var customLabelsFileName = "StoreConfigurationCustomLabels.json"

    /**
     * Returns the prepping json list from the stored configuration, or an empty list when prepping
     * or its json is null.
     */
    fun readDefaultSettings(context: Context): ArrayList<HashMap<String,Any>> {
        val result = ConfigurationManager.getStoredConfiguration(context).prepping?.json
            ?: return arrayListOf()
        return result
    }

    /**
     * Reads the whole asset as UTF-8 text; an IOException is printed and turned into a null
     * result.
     */
    fun getAssetsJSON(fileName: String, context: Context): String? {
        val json: String?
        try {
            val `is` = context.assets.open(fileName)

            val size = `is`.available()
            val buffer = ByteArray(size)

            `is`.read(buffer)
            `is`.close()

            json = String(buffer, Charsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }

        return json
    }

    /**
     * The asset path depends on the current tenant (see readCustomLabelsTemplateFile); a missing
     * asset makes assets.open throw instead of returning null.
     */
    fun getCustomLabelTemplate(key: String, context: Context): LabelTemplateModel? {
        val string = readCustomLabelsTemplateFile(key, context)
        return Utilities.getLabelTemplateModel(string)
    }

    /**
     * Searches the stored per-store label list for the first template whose key equals the
     * argument; returns null when there is no match, including when the list is empty.
     */
    fun getCustomLabelTemplateFromConfiguration(key: String, context: Context): LabelTemplateModel? {
        val list = customLabelsFromConfiguration(context)
        return list.find {
            key?.equals(it.key) ?: false
        }
    }

    /**
     * Parses the tenant-dependent custom-label configuration asset into category models.
     */
    fun getCustomLabelCategoryListLocal(context: Context): ArrayList<CustomLabelTemplateCategoryModel> {
        val builder = GsonBuilder()

        val gson = builder.create()

        val string = readCustomLabelsConfigurationFile(context)

        return gson.fromJson(string, object : TypeToken<ArrayList<CustomLabelTemplateCategoryModel>>() {

        }.type)
    }

    /**
     * Parses the fixed widget-list asset into widget group models.
     */
    fun getCustomLabelWidgetListLocal(context: Context): ArrayList<CustomLabelWidgetGroupModel> {
        val builder = GsonBuilder()

        val gson = builder.create()

        val string = readCustomLabelsWidgetsFile(context)

        return gson.fromJson(string, object : TypeToken<ArrayList<CustomLabelWidgetGroupModel>>() {

        }.type)
    }

    /**
     * Serializes the list with Gson and replaces the per-store custom-labels file, which
     * customLabelsFromConfiguration later reads back.
     */
    fun saveCustomLabelsFromConfigurationToPreferences(context: Context, jsonArray: ArrayList<HashMap<String, Any>>) {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + customLabelsFileName + UserDefaultManager.storeNumber
        if (storage.isFileExist(filesDir)) {
            storage.deleteFile(filesDir)
        }
        val jsonString = Gson().toJson(jsonArray)
        storage.createFile(filesDir, jsonString)
    }

    /**
     * Yields an empty list when the per-store file is missing or unreadable, because the empty
     * string parses to null and the parser falls back to an empty list.
     */
    fun customLabelsFromConfiguration(context: Context): ArrayList<LabelTemplateModel> {
        val string = readCustomLabelsFromConfiguration(context)
        return getLabelTemplateModelsFromConfiguration(string)
    }

    /**
     * Any exception while reading is swallowed, so an unreadable file looks the same as a missing
     * one.
     */
    private fun readCustomLabelsFromConfiguration(context: Context): String {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + customLabelsFileName + UserDefaultManager.storeNumber
        if (storage.isFileExist(filesDir)) {
            try {
                return storage.readTextFile(filesDir)
            } catch (e: Exception) {

            }
        }
        return ""
    }

    private fun getLabelTemplateModelsFromConfiguration(jsonStringConfigurationFile: String?): ArrayList<LabelTemplateModel> {
        val builder = GsonBuilder()

        val gson = builder.create()

        // The elvis fallback covers Gson returning null for empty input.
        return gson.fromJson(jsonStringConfigurationFile, object : TypeToken<ArrayList<LabelTemplateModel>>() {

        }.type) ?: arrayListOf()
    }

    /**
     * Parses the bundled text-styling asset into styling models.
     */
    fun getTextStylingList(context: Context): ArrayList<TextStylingModel> {
        val fileName = "text_styling_list.json"

        val jsonString = getAssetsJSON(fileName, context)

        val builder = GsonBuilder()

        val gson = builder.create()

        return gson.fromJson(jsonString, object : TypeToken<ArrayList<TextStylingModel>>() {

        }.type)
    }

    /**
     * Parses the stored per-store configuration into a ConfigurationModel and returns its videos
     * json list; null when the configuration is empty or has no videos section.
     */
    fun getVideoFromJson(context: Context, fileName: String = ""): ArrayList<VideoModel>? {
        val builder = GsonBuilder()

        val gson = builder.create()

        val string = readConfigurationFile(context)

        return when (fileName) {
            "mcdo_videos.json" -> gson.fromJson<ConfigurationModel>(
                string,
                object : TypeToken<ConfigurationModel>() {}.type
            )?.videos?.json
            else -> gson.fromJson<ConfigurationModel>(
                string,
                object : TypeToken<ConfigurationModel>() {}.type
            )?.videos?.json
        }
    }

    /**
     * Same parsing as getVideoFromJson, but returns the formsAndProcedures json list, typed as
     * VideoModel.
     */
    fun getFormsFromJson(context: Context): ArrayList<VideoModel>? {
        val builder = GsonBuilder()

        val gson = builder.create()

        val string = readConfigurationFile(context)

        // An empty configuration string parses to null, so this returns null when no
        // configuration file exists.
        return gson.fromJson<ConfigurationModel>(
            string,
            object : TypeToken<ConfigurationModel>() {}.type
        )?.formsAndProcedures?.json
    }

    /**
     * Copies every entry under the external "SubOpsDirectory" into the internal directory of the
     * same name, then removes the external tree if every copy succeeded. If the external directory is missing, listFiles
     * returns null, nothing is copied, and the delete only returns false.
     */
    fun moveSubOpsFilesFromSdCardToInternalDirectory(context: Context) {
        val storage = Storage(context)
        val externalFilePath = storage.externalStorageDirectory + File.separator + "SubOpsDirectory"
        val fileOrFolder = File(externalFilePath)
        val files = fileOrFolder.listFiles()
        // copyFileOrDirectory appends each entry's name, so an external "SubOpsDirectory/a/b.txt"
        // lands at internal "SubOpsDirectory/a/b.txt".
        val internalFilePath = context.filesDir.path + File.separator + "SubOpsDirectory"
        try {
            files?.forEach {
                val filePath = it.path
                copyFileOrDirectory(filePath, internalFilePath)
            }
        } catch (e: Exception) {
            return
        }
        deleteDirectory(fileOrFolder)
    }

    /**
     * Recurses through directories, rebuilding the same relative layout under dstDir. Any
     * exception is printed and rethrown, so the caller keeps the source when a copy fails.
     */
    private fun copyFileOrDirectory(srcDir: String, dstDir: String) {
        try {
            val src = File(srcDir)
            val dst = File(dstDir, src.name)

            if (src.isDirectory) {
                // The directory check above guarantees a listing here; an empty directory triggers
                // no calls, so it is not recreated at the destination.
                val files = src.list()!!
                val filesLength = files.size
                for (i in 0 until filesLength) {
                    val src1 = File(src, files[i]).path
                    // Each child is copied into dst, the directory named after src, so the next
                    // level appends the child's own name.
                    val dst1 = dst.path
                    copyFileOrDirectory(src1, dst1)
                }
            } else {
                copyFile(src, dst)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Creates missing parent directories and the target, then copies the whole source from
     * position 0. FileOutputStream truncates an existing target first. Both channels are closed in
     * finally, and any exception still reaches copyFileOrDirectory.
     */
    private fun copyFile(sourceFile: File, destFile: File) {
        if (!destFile.parentFile.exists()) {
            destFile.parentFile.mkdirs()
        }

        if (!destFile.exists()) {
            destFile.createNewFile()
        }

        var source: FileChannel? = null
        var destination: FileChannel? = null

        try {
            source = FileInputStream(sourceFile).channel
            destination = FileOutputStream(destFile).channel
            destination!!.transferFrom(source, 0, source!!.size())
        } finally {
            if (source != null) {
                source!!.close()
            }
            if (destination != null) {
                destination!!.close()
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. The result reflects
     * only the deletion of path itself. A null listing returns true without deleting anything. A
     * missing path falls through to delete, which returns false.
     */
    private fun deleteDirectory(path: File): Boolean {
        if (path.exists()) {
            val files = path.listFiles() ?: return true
            for (i in files.indices) {
                if (files[i].isDirectory) {
                    deleteDirectory(files[i])
                } else {
                    files[i].delete()
                }
            }
        }
        return path.delete()
    }

    /**
     * Removes only top-level files in the internal SubOpsDirectory whose names start with
     * "license_agreement"; if the directory is missing, listFiles returns null and nothing
     * happens.
     */
    fun deleteOldLicenseFile(context: Context) {
        val subOpsDirectory = getSubOpsDirectory(context)
        val fileOrFolder = File(subOpsDirectory)
        val files = fileOrFolder.listFiles()
        files?.forEach {
            if (it.name.startsWith("license_agreement")) {
                it.delete()
            }
        }
    }

    fun getSubOpsDirectory(context: Context): String {
        // The trailing separator lets callers append a file name directly.
        return context.filesDir.path + File.separator + "SubOpsDirectory" + File.separator
    }

    /**
     * Convenience overload that writes without reporting the result.
     */
    fun writeFile(data: String, context: Context, fileName: String) {
        writeFile(data, context, fileName, null)
    }

    /**
     * Runs synchronously; the callback, when given, receives the createFile result after any old
     * file has been deleted.
     */
    fun writeFile(data: String, context: Context, fileName: String, callback: ((Boolean) -> Unit)?) {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + "SubOpsDirectory" + File.separator + fileName
        if (storage.isFileExist(filesDir)) {
            storage.deleteFile(filesDir)
        }
        val res = storage.createFile(filesDir, data)
        callback?.invoke(res)
    }

    fun doesFileExist(context: Context, fileName: String): Boolean {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + "SubOpsDirectory" + File.separator + fileName
        return storage.isFileExist(filesDir)
    }

    /**
     * Returns "" for a missing file, so callers cannot tell it apart from an empty file.
     */
    fun readFromFile(context: Context, fileName: String): String {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + "SubOpsDirectory" + File.separator + fileName
        return if (storage.isFileExist(filesDir)) {
            storage.readTextFile(filesDir)
        } else {
            ""
        }
    }

    /**
     * Creates the file with empty content when it is missing, so the returned File exists as long
     * as createFile succeeded.
     */
    fun getFile(context: Context, fileName: String): File {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + "SubOpsDirectory" + File.separator + fileName
        if (storage.isFileExist(filesDir)) {
            return storage.getFile(filesDir).absoluteFile
        } else {
            storage.createFile(filesDir, "")
            return storage.getFile(filesDir)
        }
    }

    /**
     * Returns false when the file is absent, otherwise the result of the delete.
     */
    fun deleteFile(context: Context, fileName: String): Boolean {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + "SubOpsDirectory" + File.separator + fileName
        return if (storage.isFileExist(filesDir)) {
            storage.deleteFile(filesDir)
        } else {
            false
        }
    }

    fun readCustomLabelsConfigurationFile(context: Context): String {
        val currentTenant = TenantManagerGoOps.currentTenant(context)
        // For a tenant whose isBlaze() is true, the path becomes
        // "blaze/custom_labels_templates_configuration.json"; a null tenant uses the unprefixed
        // asset.
        val prefixFile = if (currentTenant?.isBlaze() == true) {
            "blaze/"
        } else {
            ""
        }
        val fileName = "${prefixFile}custom_labels_templates_configuration.json"
        // use closes the reader even if reading throws.
        return context.assets.open(fileName).bufferedReader().use{it.readText()}
    }

    fun readCustomLabelsWidgetsFile(context: Context): String {
        val fileName = "custom_labels_widget_list.json"
        return context.assets.open(fileName).bufferedReader().use{it.readText()}
    }

    fun readCustomLabelsTemplateFile(key: String, context: Context): String {
        val currentTenant = TenantManagerGoOps.currentTenant(context)
        val prefixFile = if (currentTenant?.isBlaze() == true) {
            "blaze/"
        } else {
            ""
        }
        // For key "abc" the asset is "custom_labels_templates/abc.json", or
        // "blaze/custom_labels_templates/abc.json" for a Blaze tenant.
        val fileName = "${prefixFile}custom_labels_templates/" + key + ".json"

        return context.assets.open(fileName).bufferedReader().use{it.readText()}
    }

    /**
     * Ensures the FormsProcedures folder exists, but only returns a File for "<name>.pdf" without
     * creating it.
     */
    fun getFormsProceduresPDFFile(context: Context, name: String): File {
        val filesDir = context.filesDir.path + File.separator + "SubOpsDirectory" + File.separator + "FormsProcedures" + File.separator
        val file = File(filesDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        return File(filesDir + File.separator + "$name.pdf")
    }

    fun readConfigurationFile(context: Context): String {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + configurationFileName + UserDefaultManager.storeNumber
        // An OutOfMemoryError is caught too, for example when the configuration is too large to
        // load; both failures fall through to "".
        if (storage.isFileExist(filesDir)) {
            try {
                return storage.readTextFile(filesDir)
            } catch (e: Exception) {

            } catch (e: OutOfMemoryError) {

            }
        }

        return ""
    }

    /**
     * Delete-then-create replaces the whole per-store configuration rather than merging into it.
     */
    fun writeConfigurationFile(data: String, context: Context) {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + configurationFileName + UserDefaultManager.storeNumber
        if (storage.isFileExist(filesDir)) {
            storage.deleteFile(filesDir)
        }
        storage.createFile(filesDir, data)
    }

    /**
     * Checks for the file under the current store number only.
     */
    fun doesConfigurationFileExist(context: Context): Boolean {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + configurationFileName + UserDefaultManager.storeNumber
        return storage.isFileExist(filesDir)
    }

    /**
     * A missing file is left alone.
     */
    fun deleteConfigurationFile(context: Context) {
        val storage = Storage(context)
        val filesDir = context.filesDir.path + File.separator + configurationFileName + UserDefaultManager.storeNumber
        if (storage.isFileExist(filesDir)) {
            storage.deleteFile(filesDir)
        }
    }
}
