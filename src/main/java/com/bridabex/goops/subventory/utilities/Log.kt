/*
 * Collects formatted log lines in an in-memory buffer and writes the whole buffer to a file in the
 * app's cache directory. The context-taking constructor and newWithPath both set the file path and
 * add a "Log started" line; the no-argument constructor does neither. Most entry points also echo
 * each line to SubwayLog at verbose level, while breadcrumbs go to Diagnostics instead. close adds
 * a "Log completed" line, saves and then clears the path. The buffer is kept after saving, so
 * every save rewrites all text gathered since construction.
 */
package com.bridabex.goops.subventory.utilities

import android.content.Context
import com.bridabex.goops.subventory.services.Diagnostics
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileWriter
import java.io.IOException
import java.util.Date

class Log {
    private var filePath: String? = null
    /**
     * Grows for the object's whole lifetime; FileWriter truncates the target, so each save
     * replaces the file with this full text.
     */
    private var mOutput: java.lang.StringBuilder = java.lang.StringBuilder()

    constructor()
    /**
     * The absolute path built here is never null, so the loadLog.txt default in initWithPath does
     * not apply to this constructor.
     */
    constructor(ctx: Context, fileName: String?) {
        val file = File(ctx.cacheDir, fileName)
        initWithPath(ctx, file.absolutePath)
    }

    /**
     * The newline goes in after the trace echo, so the buffer ends each message with "\n" while
     * SubwayLog gets the bare text.
     */
    private fun appendLine(msg: String) {
        mOutput.append(msg)
        SubwayLog.v("%s", msg)
        try {
            mOutput.append("\n")
        } catch (ignored: Exception) { }
    }

    /**
     * Used for breadcrumbs so the message is buffered without a second copy in the verbose trace.
     */
    private fun appendLineNoTraceLog(msg: String) {
        mOutput.append(msg)
        mOutput.append("\n")
    }

    fun logBreadcrumb(ctx: Context?, format: String, vararg arguments: Any) {
        // The default locale is used; if the format and arguments do not match, String.format
        // throws and nothing is buffered.
        val msg = String.format(format, *arguments)
        Diagnostics.leaveBreadcrumb("%s", msg)
        appendLineNoTraceLog(msg)
    }

    fun log(format: String, vararg arguments: Any) {
        val msg = String.format(format, *arguments)
        appendLine(msg)
    }

    fun logError(format: String, vararg arguments: Any) {
        val msg = String.format(format, *arguments)
        // For example, logError("code %d", 5) buffers "ERROR: code 5".
        val errorMsg = String.format("ERROR: %s", msg)
        appendLine(errorMsg)
    }

    fun nowString(): String {
        val now = Date()
        return now.toString()
    }

    private fun initWithPath(ctx: Context, filePath: String?): Log {
        // The loadLog.txt default applies only when the given path is null, as with
        // newWithPath(ctx, null).
        this.filePath = filePath ?: documentFilePathWithName(ctx, "loadLog.txt")
        log("Log started at %s", nowString())
        return this
    }

    private fun documentFilePathWithName(ctx: Context, filename: String): String {
        val file = File(ctx.cacheDir, filename)
        return file.absolutePath
    }

    fun logWarning(format: String, vararg warnings: Any) {
        val msg = String.format(format, *warnings)
        val warningMsg: String = String.format("WARNING: %s", msg)
        appendLine(warningMsg)
    }

    fun saveLog() {
        Utilities.Assert(filePath != null, "file Path should be a valid path in order to save log")
        val logOutput = mOutput
        writeToFile(filePath!!, logOutput)
    }

    private fun writeToFile(loadLogPath: String, logOutput: java.lang.StringBuilder) {
        val file = File(loadLogPath)
        try {
            // use closes the writer even when the write throws. FileNotFoundException is caught
            // before IOException because it is a subclass. Both are logged, not rethrown.
            BufferedWriter(FileWriter(file)).use { bufferedWriter -> bufferedWriter.write(logOutput.toString()) }
        } catch (exc: FileNotFoundException) {
            SubwayLog.e("Unable to write Log file with path=%s, FileNotFoundException", loadLogPath)
        } catch (exc: IOException) {
            SubwayLog.e("Unable to write Log file with path=%s, IOException", loadLogPath)
        }
    }

    /**
     * The completion line is appended before saveLog so it reaches the file. Clearing the path
     * afterwards means a later saveLog finds no path unless close or init sets one again.
     */
    fun close(context: Context) {
        if (filePath == null) {
            filePath = documentFilePathWithName(context, "loadLog.txt")
        }
        SubwayLog.i("Saving Log at %s", nowString())
        log("Log completed at %s", nowString())
        saveLog()
        filePath = null
    }

    /**
     * Takes the text as is with no formatting, so any % characters stay literal.
     */
    fun error(msg: String) {
        appendLine("ERROR: $msg")
    }

    /**
     * Produces the same buffered line as log.
     */
    fun info(format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        appendLine(msg)
    }

    /**
     * Produces the same buffered line as logWarning.
     */
    fun warning(format: String, vararg args: Any) {
        val msg = String.format(format, *args)
        val warningMsg = "WARNING: $msg"
        appendLine(warningMsg)
    }

    companion object {
        @JvmStatic
        fun newWithPath(ctx: Context, loadLogPath: String?): Log {
            // Passing null as the path selects loadLog.txt in the cache directory.
            return Log().initWithPath(ctx, loadLogPath)
        }
    }
}
