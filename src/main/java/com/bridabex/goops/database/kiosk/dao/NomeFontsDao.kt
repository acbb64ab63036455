package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeFonts

/**
 * Label fonts. A font counts as not downloaded while any of its styles has a URL and is not yet
 * downloaded; the attempt-limited query leaves out styles tried five times.
 */
@Dao
abstract class NomeFontsDao : BaseDao<NomeFonts> {

    @Query("SELECT * FROM NomeFonts")
    abstract fun getAllNomeFonts(): List<NomeFonts>

    @Query("SELECT * FROM NomeFonts WHERE isRemoved = 1")
    abstract fun getAllRemovedFonts(): List<NomeFonts>

    @Query("SELECT * FROM NomeFonts WHERE isRemoved = 0 AND ((regularFontURL IS NOT NULL AND (isRegularDownloaded IS NULL OR isRegularDownloaded = 0)) OR (italicFontURL IS NOT NULL AND (isItalicDownloaded IS NULL OR isItalicDownloaded = 0)) OR (boldFontURL IS NOT NULL AND (isBoldDownloaded IS NULL OR isBoldDownloaded = 0)) OR (boldItalicFontURL IS NOT NULL AND (isBoldItalicDownloaded IS NULL OR isBoldItalicDownloaded = 0)))")
    abstract fun getAllFontsNotDownloaded(): List<NomeFonts>

    @Query("SELECT * FROM NomeFonts WHERE isRemoved = 0 AND ((regularFontURL IS NOT NULL AND (isRegularDownloaded IS NULL OR isRegularDownloaded = 0) AND (regularNumberOfAttempts IS NULL OR regularNumberOfAttempts < 5)) OR (italicFontURL IS NOT NULL AND (isItalicDownloaded IS NULL OR isItalicDownloaded = 0) AND (italicNumberOfAttempts IS NULL OR italicNumberOfAttempts < 5)) OR (boldFontURL IS NOT NULL AND (isBoldDownloaded IS NULL OR isBoldDownloaded = 0) AND (boldNumberOfAttempts IS NULL OR boldNumberOfAttempts < 5)) OR (boldItalicFontURL IS NOT NULL AND (isBoldItalicDownloaded IS NULL OR isBoldItalicDownloaded = 0) AND (boldItalicNumberOfAttempts IS NULL OR boldItalicNumberOfAttempts < 5)))")
    abstract fun getAllFontsNotDownloadedFiveTimes(): List<NomeFonts>

    @Query("SELECT * FROM NomeFonts WHERE viewName = :fontName AND isRemoved = 0 LIMIT 1")
    abstract fun getFontByName(fontName: String?): NomeFonts?

    // Property forms of the queries above, as Kotlin callers read them.
    val allFontsNotDownloaded: List<NomeFonts>
        @JvmName("allFontsNotDownloadedProperty") get() = getAllFontsNotDownloaded()
}
