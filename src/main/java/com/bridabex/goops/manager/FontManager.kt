/*
 * Picks a typeface plus spacing and padding values for label text, returning them together as a
 * FontModule. getNewFontsByName is the entry point. When a custom font is requested, it first
 * calls getDownloadedFont, which looks the font up in the app database, builds a file path from
 * the font id and the style-specific name and URL extension, and loads the file. If that gives
 * nothing, it shows a toast and falls back to the bundled fonts. Bundled fonts are chosen by exact
 * name and the bold/italic flags; Neue letter spacing comes from a font-size table and Helvetica
 * LT Pro padding comes from getCustomPaddingPerBuild.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.AndroidFontSettings
import com.bridabex.goops.database.kiosk.FontGenericSettings
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.utilities.getExtensionFromUrlWithDot
import com.bridabex.goops.utilities.removeSpaces
import com.bridabex.media.utilities.Utilities
import java.io.File

object FontManager {

    /**
     * Bundles a typeface with the layout values that go with it. A null in a nullable field means
     * the branch that built it supplied no value for that setting.
     */
    data class FontModule(
        val typeFace: Typeface?,
        val letterSpacing: Float?,
        val includeFontPadding: Boolean,
        val lineSpacing: Float?,
        val topPaddingValue: Int? = null,
        val translationVertical: Float? = null,
    )

    /**
     * Only the five listed names return false; any other string, null included, counts as new.
     */
    fun isNewFont(typeFace: String?): Boolean = when (typeFace) {
        "HelveticaRegular-v2", "NeueRegular", "NeueBold", "Helvetica-Light", "HelveticaBold" -> false
        else -> true
    }

    /**
     * Sizes are matched by exact Float equality, so only the listed whole sizes get their own
     * value; 8.5f or 20f falls to -0.01f. Only 6f and 7f depend on isBold, and they go in opposite
     * directions: 6f bold gives -0.05f while 7f bold gives 0.02f.
     */
    private fun getNeueFontLetterSpacing(context: Context, fontSize: Float?, isBold: Boolean): Float {
        return when (fontSize) {
            5f -> 0.0357f
            6f -> {
                if (isBold) {
                    -0.05f
                } else {
                    0.01f
                }
            }
            8f, 10f, 11f, 13f, 14f, 15f -> {
                0.01f
            }
            12f -> -0.02f
            7f -> {
                if (isBold) {
                    0.02f
                } else {
                    -0.03f
                }
            }
            9f -> {
                0.02f
            }
            16f -> {
                -0.05f
            }
            18f -> {
                -0.05f
            }
            else -> {
                -0.01f
            }
        }
    }

    /**
     * Resolves the label typeface: a downloaded custom font when requested,
     * otherwise one of the bundled fonts matching the font name.
     */
    fun getNewFontsByName(context: Context, isCustomFont: Boolean?, newFont: String?, font: String?, bold: Boolean?, italic: Boolean?, fontSize: Float?, isComposite: Boolean? = false, trayType: String?): FontModule {
        var labelFontName: String? = font
        val customPadding = getCustomPaddingPerBuild(trayType)

        if (isCustomFont == true) {
            val fontName = getDownloadedFont(context, newFont, bold, italic)
            if (fontName != null) {
                return fontName
            } else {
                // Toast.makeText needs a thread with a Looper, so this path expects to run on such
                // a thread, for example the main thread.
                Toast.makeText(context, String.format(context.getString(R.string.failed_to_download_corrupted_font), newFont ?: ""), Toast.LENGTH_LONG).show()
            }
        }

        // Only an explicit isCustomFont == false with a non-empty newFont selects newFont. A
        // failed custom download (true) or a null flag keeps the plain font name, so the fallback
        // below uses the legacy name.
        if (newFont.isNullOrEmpty() || isCustomFont != false) {
            labelFontName = font
        } else {
            labelFontName = newFont
        }

        // Names are matched exactly, and any unmatched name, null included, gets the same regular
        // Helvetica module as the non-bold, non-composite case below.
        when (labelFontName) {
            "BRIGHTSIGHT02" -> {
                return FontModule(ResourcesCompat.getFont(context, R.font.brightsight), null, false, null, null, null)
            }
            "HelveticaRegular-v2", "HelveticaBold" -> {
                // Bold is checked before isComposite, so a bold composite label gets
                // helvetica_bold, not helv_composite.
                return when {
                    bold == true -> {
                        FontModule(ResourcesCompat.getFont(context, R.font.helvetica_bold), -0.01f, false, null, null, null)
                    }
                    isComposite == true -> {
                        FontModule(ResourcesCompat.getFont(context, R.font.helv_composite), -0.01f, false, null, null, null)
                    }
                    else -> {
                        FontModule(ResourcesCompat.getFont(context, R.font.helv), 0.01f, false, 7.3f, null, null)
                    }
                }
            }
            "HelveticaLTPro-BlackOblique", "HelveticaLTPro-Black", "HelveticaLTPro-Roman", "HelveticaLTPro-Oblique" -> {
                // All four names share one branch, and the style comes only from the flags. For
                // example, "HelveticaLTPro-Black" with bold false renders with the regular face.
                return when {
                    bold == true && italic == true -> FontModule(ResourcesCompat.getFont(context, R.font.helvetica_bold_italic_v2), 0.0f, false, null, customPadding.first, customPadding.second)
                    bold == true -> FontModule(ResourcesCompat.getFont(context, R.font.helvetica_bold_v2), 0.0f, false, null, customPadding.first, customPadding.second)
                    italic == true -> FontModule(ResourcesCompat.getFont(context, R.font.helvetica_regular_italic_v2), 0.0f, false, null, customPadding.first, customPadding.second)
                    else -> FontModule(ResourcesCompat.getFont(context, R.font.helvetica_regular_v2), 0.02f, false, 3.0f, customPadding.first, customPadding.second)
                }
            }
            "NHaasGroteskDSPro-96BlkIt", "NHaasGroteskDSPro-65Md", "NHaasGroteskDSPro-66MdIt", "NHaasGroteskDSPro-95Blk" -> {
                return when {
                    bold == true && italic == true -> FontModule(ResourcesCompat.getFont(context, R.font.neue_bold_italic_v2), 0.0f, false, null, null, null)
                    bold == true -> FontModule(ResourcesCompat.getFont(context, R.font.neue_bold_v2), 0.0f, false, null, null, null)
                    italic == true -> FontModule(ResourcesCompat.getFont(context, R.font.neue_regular_italic_v2), 0.0f, false, null, null, null)
                    else -> FontModule(ResourcesCompat.getFont(context, R.font.neue_regular_v2), 0.0f, false, null, null, null)
                }
            }
            "NeueRegular", "NeueBold" -> {
                return if (bold == true) {
                    // Line spacing is 5f above size 7 and 1.7f otherwise. A null size counts as 0,
                    // giving 1.7f and, from the table, letter spacing -0.01f.
                    FontModule(ResourcesCompat.getFont(context, R.font.neueblack), getNeueFontLetterSpacing(context, fontSize, bold), false, if ((fontSize ?: 0f) > 7f) 5f else 1.7f, null, null)
                } else {
                    FontModule(ResourcesCompat.getFont(context, R.font.neuemedium), getNeueFontLetterSpacing(context, fontSize, bold ?: false), false, if ((fontSize ?: 0f) > 7f) 5f else 1.7f, null, null)
                }
            }
            "Helvetica-Light" -> {
                // Only this branch asks for includeFontPadding true.
                return FontModule(ResourcesCompat.getFont(context, R.font.helvetica_light), -0.05f, true, 0.0f, null, null)
            }
            else -> {
                return FontModule(ResourcesCompat.getFont(context, R.font.helv), 0.01f, false, 7.3f, null, null)
            }
        }
    }

    /**
     * Returns null when the file can't be loaded; getNewFontsByName then shows a toast and falls
     * back. The path is the temp fonts directory, a separator, the font id, then the style's font
     * name with spaces removed, followed by whatever getExtensionFromUrlWithDot gives for that
     * style's URL.
     */
    private fun getDownloadedFont(context: Context, fontName: String?, bold: Boolean?, italic: Boolean?): FontModule? {
        val nomeDao = AppDatabase.getAppDatabase(context).nomeFontsDao()
        val font = nomeDao.getFontByName(fontName)
        val settings: AndroidFontSettings? = font?.androidSettings
        // The flag passed to the directory helper is true only when tempLabelFilesLocation equals
        // 1. A missing font record still produces a path string, so the failure only shows up when
        // loading below.
        var typeFaceFilePath = Utilities.getDownloadTempFontsDirectory(context, (UserDefaultManager.tempLabelFilesLocation == 1)) + File.separator + font?.id
        val androidFontSettings: FontGenericSettings?
        val fileNameFormat = StringBuilder()
        // Bold+italic must be tested first; otherwise the bold or italic branch would catch it and
        // load the wrong file and settings.
        when {
            bold == true && italic == true -> {
                androidFontSettings = settings?.boldItalic
                fileNameFormat.append(font?.boldItalicFontName?.removeSpaces())
                fileNameFormat.append(font?.boldItalicFontURL?.getExtensionFromUrlWithDot()?.removeSpaces())
                typeFaceFilePath += fileNameFormat
            }
            bold == true -> {
                androidFontSettings = settings?.bold
                fileNameFormat.append(font?.boldFontName?.removeSpaces())
                fileNameFormat.append(font?.boldFontURL?.getExtensionFromUrlWithDot()?.removeSpaces())
                typeFaceFilePath += fileNameFormat
            }
            italic == true -> {
                androidFontSettings = settings?.italic
                fileNameFormat.append(font?.italicFontName?.removeSpaces())
                fileNameFormat.append(font?.italicFontURL?.getExtensionFromUrlWithDot()?.removeSpaces())
                typeFaceFilePath += fileNameFormat
            }
            else -> {
                androidFontSettings = settings?.regular
                fileNameFormat.append(font?.regularFontName?.removeSpaces())
                fileNameFormat.append(font?.regularFontURL?.getExtensionFromUrlWithDot()?.removeSpaces())
                typeFaceFilePath += fileNameFormat
            }
        }

        // Any exception from Typeface.createFromFile or from reading the settings is logged and
        // turned into a null return. includeFontPadding defaults to false when there are no
        // settings for the style.
        try {
            return FontModule(Typeface.createFromFile(typeFaceFilePath), androidFontSettings?.letterSpacing, androidFontSettings?.includeFontPadding ?: false, androidFontSettings?.lineSpacing, androidFontSettings?.topPaddingValue?.toInt(), androidFontSettings?.translationVertical)
        } catch (e: Exception) {
            Log.e("font error", "Failed to find font")
        }
        return null
    }

    // Top padding and vertical translation per Android version and tray/device type.
    private fun getCustomPaddingPerBuild(trayType: String?): Pair<Int, Float> {
        // The top padding is 1 on every return; only the vertical translation varies.
        var topPadding = 1
        if (trayType != null) {
            // A known tray type takes priority over device detection. For the three listed types,
            // SDK 21 gives -1.2f, SDK 27 gives -1.6f, and any other SDK gives -1f. Every other
            // tray type gives -1f.
            when (trayType) {
                "ITHACA", "BOHA_TERMINAL", "AVERYDENNISONWIFI" -> {
                    when (Build.VERSION.SDK_INT) {
                        21 -> {
                            return Pair(topPadding, -1.2f)
                        }
                        27 -> {
                            return Pair(topPadding, -1.6f)
                        }
                        else -> {
                            return Pair(topPadding, -1f)
                        }
                    }
                }
                else -> {
                    return Pair(topPadding, -1f)
                }
            }
        } else {
            // With no tray type, the device check stands in for it. The same -1.2f and -1.6f
            // values apply, but only on LOLLIPOP or O_MR1 and only when DeviceIdHelper reports one
            // of the two devices; otherwise it falls through to -1f.
            when (Build.VERSION.SDK_INT) {
                Build.VERSION_CODES.LOLLIPOP -> {
                    if (DeviceIdHelper.isBohaTerminal() || DeviceIdHelper.is9418()) {
                        return Pair(topPadding, -1.2f)
                    }
                }
                Build.VERSION_CODES.O_MR1 -> {
                    if (DeviceIdHelper.isBohaTerminal() || DeviceIdHelper.is9418()) {
                        return Pair(topPadding, -1.6f)
                    }
                }
            }

            return Pair(topPadding, -1f)
        }
    }
}
