/*
 * Works out which locale the app shows text in and applies it to Android resources. getLocale uses
 * the device locale when the app preferences say to follow the system, falling back to US English
 * if that language is unsupported; otherwise it expands the saved language code to a supported
 * tag. setNewLocale saves the code first and then rebuilds the configuration, so the new language
 * is read back by getLocale. Both the given context and the application context are updated, with
 * a separate path below API level N.
 */
package com.bridabex.goops.locale

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import com.bridabex.checklist.utilities.usDefault
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.toLocale
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Locale

class LocaleManager(private val context: Context) {

    /** The locale the app shows its text and dates in (see getLocale). */
    val locale: Locale
        get() = getLocale(context)


    /**
     * Compares only the language part, ignoring case, so any region counts: Locale.US has language
     * "en" and gives true.
     */
    fun isLanguageEN() : Boolean{
        val locale = getLocale()
        return locale.language.startsWith("en", true)
    }

    fun isLanguageFR() : Boolean{
        val locale = getLocale()
        return locale.language.startsWith("fr", true)
    }

    fun isLanguageES() : Boolean{
        val locale = getLocale()
        return locale.language.startsWith("es", true)
    }

    /**
     * Persisting must come first, because updateBaseContextLocale reads the locale back from
     * preferences.
     */
    fun setNewLocale(language: String):Context{
        persistLanguage(language)
        return updateBaseContextLocale()
    }

    /**
     * A bare code is stored as its full supported tag, so "fr" is saved as "fr-CA".
     */
    fun persistLanguage(language: String) {
        val prefs = getPrefs(context)
        prefs.saveString(
            "PREFS_APP_LOCALE",
            getLanguageFromCode(language)
        )
    }




    /**
     * Callers should use the returned context, since on API N and above it is a new context built
     * from the changed configuration.
     */
    fun updateBaseContextLocale() : Context{
        val locale = getLocale(context)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateResourcesLocale(context, locale)
        } else {
            updateResourcesLocaleLegacy(context, locale)
        }
    }


    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResourcesLocale(context: Context, locale: Locale):Context {

        // Changes the process-wide default locale, which also affects locale-sensitive formatting
        // outside Android resources.
        Locale.setDefault(locale)
        // Works on a copy so the context created below gets its own configuration.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)

        // Also sets the locale on the live configurations of this context and the application
        // context.
        context.resources.configuration.setLocale(locale)
        SubWayApplication.getAppContext()?.resources?.configuration?.setLocale(locale)

        val localeList = LocaleList(locale)
        LocaleList.setDefault(localeList)
        configuration.setLocales(localeList)

        // Pushes the configuration into the existing resources, so contexts that are already
        // created pick up the locale.
        context.resources.updateConfiguration(configuration, null)
        SubWayApplication.getAppContext()?.resources?.updateConfiguration(configuration, null)
        val newContext = context.createConfigurationContext(configuration)

        return newContext
    }

    /**
     * Changes the shared configuration in place and returns the same context, with no new context
     * created.
     */
    private fun updateResourcesLocaleLegacy(context: Context, locale: Locale): Context {
        val resources = context.resources
        val configuration = resources.configuration
        configuration.locale = locale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }


    companion object {

        /**
         * Falls back to "en-US" when no language has been saved.
         */
        fun getLanguage(context: Context?): String
        {
            val prefs  = getPrefs(context)
            return prefs.getString("PREFS_APP_LOCALE", "en-US")
        }

        fun getInstance(context: Context): LocaleManager = LocaleManager(context)

        val systemLocale: Locale
            @JvmName("systemLocaleProperty") get() = getSystemLocale()

        /**
         * On API N and above, takes the first entry of the system locale list.
         */
        fun getSystemLocale(): Locale {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Resources.getSystem().configuration.locales.get(0)
            } else {
                Resources.getSystem().configuration.locale
            }
        }


        /**
         * When following the device, a French device gives fr; an unsupported German one gives
         * Locale.US.
         */
        fun getLocale(mContext: Context? = null): Locale {
            return if (getAppPrefs(mContext).getUseSystemDefaultLanguage (!Flavor.isConnectedToPortal())) {
                val deviceLangual = getDeviceLanguage();
                if (isLanguageSupported(deviceLangual.language) ) deviceLangual else Locale.US
            }
            else  toLocale(getLanguageFromCode(getLanguage(mContext)))
        }

        /**
         * The locale list is read only on tablets running API N or above; phones use the single
         * locale field.
         */
        private fun getDeviceLanguage(): Locale {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                SubWayApplication.isTablet
            ) {
                Resources.getSystem().configuration.locales.get(0)
            } else {
                Resources.getSystem().configuration.locale
            }
        }

        /**
         * A null context falls back to the application context.
         */
        private fun getPrefs(context: Context?): TerminalSharedPreferences {
            return TerminalSharedPreferences.getInstance(context ?: SubWayApplication.getAppContext())
        }

        private fun getAppPrefs(context: Context?): AppSharedPreferences {
            return AppSharedPreferences.getInstance(context ?: SubWayApplication.getAppContext())
        }



        /**
         * Matches by prefix, ignoring case, so "zh" is supported through "zh-HANT".
         */
        private fun isLanguageSupported(lang: String) : Boolean
        {
            for (supported in supportedLanguages)
            {
                if (supported.startsWith(lang, true)) return true
            }
            return false
        }

        // Expands a bare language code to a supported tag; full tags pass through
        private fun getLanguageFromCode(langCode: String) : String
        {
            // "es" becomes "es-MX", "fr-FR" passes unchanged, and a code matching no supported tag
            // becomes an empty string.
            return if (langCode.contains("-")) langCode else supportedLanguages.firstOrNull{ (it).contains(langCode, true) }?: ""
        }



        /**
         * "fr-CA" gives Locale("fr", "CA"); input with no hyphen or with three parts, such as
         * "zh-Hant-TW", gives Locale.US.
         */
        fun getLocaleByCode (countryCodeWithRegion: String) : Locale {
            var locale = Locale.US
            if (countryCodeWithRegion.isNotEmpty() && countryCodeWithRegion.contains("-")) {
                val langs = countryCodeWithRegion.split("-")
                locale = if (langs.size == 2) Locale(langs[0], langs[1]) else Locale.US
            }
            return locale
        }

        /**
         * Produces a lowercase tag such as "en-us"; when the tag shrinks to "zh", the toString
         * form keeps the country part, so Locale("zh", "HANT") gives "zh-hant".
         */
        fun getLanguageTag (mContext: Context? = null) : String {
            val locale = getLocale(mContext)
            val langTag = locale.toLanguageTag().lowercase(Locale.US.usDefault())

            val formattedLangTag =
                if (langTag == "zh") // Chinese
                    locale.toString().replace("_", "-").lowercase(Locale.US.usDefault())
                else langTag.lowercase(Locale.US.usDefault())

            return formattedLangTag;
        }

        /**
         * The order matters, because getLanguageFromCode returns the first entry containing the
         * code.
         */
        private val supportedLanguages = arrayListOf(
            "en-US",
            "fr-CA",
            "es-MX",
            "zh-HANT"
        )
    }






}
