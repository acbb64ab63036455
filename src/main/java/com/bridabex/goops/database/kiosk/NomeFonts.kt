/*
 * Room entity stored in the NomeFonts table and keyed by id. The four download flags and the four
 * attempt counters pair up by style (regular, italic, bold, bold-italic) and default to false and
 * 0, though their nullable types also allow null. isRemoved is the only non-null flag.
 * androidSettings is a custom type, so Room can store it only through a type converter registered
 * on the database.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.ArrayList

/**
 * One row per id, holding a font family's four style variants with their names, URLs and per-style
 * download state.
 */
@Entity(tableName = "NomeFonts")
data class NomeFonts(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: String,
    @ColumnInfo(name = "viewName")
    var viewName: String? = null,
    @ColumnInfo(name = "regularFontName")
    var regularFontName: String? = null,
    @ColumnInfo(name = "regularFontURL")
    var regularFontURL: String? = null,
    @ColumnInfo(name = "boldFontName")
    var boldFontName: String? = null,
    @ColumnInfo(name = "boldFontURL")
    var boldFontURL: String? = null,
    @ColumnInfo(name = "italicFontName")
    var italicFontName: String? = null,
    @ColumnInfo(name = "italicFontURL")
    var italicFontURL: String? = null,
    @ColumnInfo(name = "boldItalicFontName")
    var boldItalicFontName: String? = null,
    @ColumnInfo(name = "boldItalicFontURL")
    var boldItalicFontURL: String? = null,
    @ColumnInfo(name = "androidSettings")
    val androidSettings: AndroidFontSettings? = null,
    @ColumnInfo(name = "tenantId")
    var tenantId: String?,
    @ColumnInfo(name = "isRegularDownloaded")
    var isRegularDownloaded: Boolean? = false,
    @ColumnInfo(name = "isItalicDownloaded")
    var isItalicDownloaded: Boolean? = false,
    @ColumnInfo(name = "isBoldDownloaded")
    var isBoldDownloaded: Boolean? = false,
    @ColumnInfo(name = "isBoldItalicDownloaded")
    var isBoldItalicDownloaded: Boolean? = false,
    @ColumnInfo(name = "isRemoved")
    var isRemoved: Boolean = false,
    @ColumnInfo(name = "regularNumberOfAttempts")
    var regularNumberOfAttempts: Int? = 0,
    @ColumnInfo(name = "italicNumberOfAttempts")
    var italicNumberOfAttempts: Int? = 0,
    @ColumnInfo(name = "boldNumberOfAttempts")
    var boldNumberOfAttempts: Int? = 0,
    @ColumnInfo(name = "boldItalicNumberOfAttempts")
    var boldItalicNumberOfAttempts: Int? = 0
) : java.io.Serializable {

    // @Ignore keeps this out of the table, so it is null after every load until set in memory.
    // Because it is outside the constructor, data-class equals, hashCode and copy also skip it.
    @Ignore
    var listUrls: ArrayList<FontDownload>? = null
    // This is not persisted either, so it is null whenever the row is read back until assigned.
    @Ignore
    var fontsListFlat: String? = null
}
