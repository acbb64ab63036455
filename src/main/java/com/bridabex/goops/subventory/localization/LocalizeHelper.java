/*
 * Keeps a process-wide table of localized strings built from a stored configuration entity and
 * answers key lookups for the device's current language. getInstance builds the singleton on first
 * use. It reads the stored entity whose data holds the ZY_LocalizableStrings array, parses it into
 * one lookup per language column, and narrows that to the current language. Later calls reload
 * when the language has changed or nothing matched.
 * updateLocalizableStringsConfigIfNeededWithCompletion downloads an entity and rebuilds the tables
 * only when it is reported updated or none are loaded. Both tables are static and shared through
 * the single instance.
 */
package com.bridabex.goops.subventory.localization;

import android.content.Context;
import android.text.TextUtils;

import com.bridabex.goops.locale.LocaleManager;
import com.bridabex.goops.subventory.loadconfiguration.ConfigManager;
import com.bridabex.goops.subventory.manager.ConfigurationEntityManager;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.utilities.JSONSerialization;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to load Localizable strings from remote configurationModel
 */

public class LocalizeHelper {

    // ivar
    private static LocalizeHelper instance;
    /**
     * Maps each language column name from the configuration to its lookup; cleared and refilled on
     * every successful parse, so a language dropped from the data disappears.
     */
    private static HashMap<String, LocalizableLookup> masterLocalizableStringsConfigLookup = new HashMap<>();
    /**
     * Holds at most one entry, the current language's; empty when that language has no column, in
     * which case every lookup returns its default.
     */
    private static List<LocalizableLookup> localizableConfigContext = new ArrayList<>(); // derived from masterLocalizableStringsConfigLookup for the current language
    /**
     * Language whose entry exists in the master table after any successful parse, added as an
     * empty fallback if the data has no such column.
     */
    private String EnglishLanguageIdentifier = "en";

    // in progress
    boolean updatingConfig = false;

    //  singleton
    private LocalizeHelper() {};

    /**
     * Get the instance of LocalizeHelper and update configurationEntityModel based on current context
     * @return LocalizeHelper instance
     */
    public static LocalizeHelper getInstance(Context appContext) {
        if (instance == null) {
            // Create the instance
            instance = new LocalizeHelper();
            // Must follow the assignment above, because updateLocalizableStrings calls through
            // instance.
            updateLocalizableStrings(appContext);
            // Run again so the context is set from the current language even when no stored entity
            // was found and the master table stayed empty.
            updateLocalizableStringsConfigContext(appContext);
        } else {
            // update
            if (localizableConfigContext.isEmpty() || !localizableConfigContext.get(0).identifier.toLowerCase().equals(LocaleManager.Companion.getLocale(appContext).getLanguage().toLowerCase())) {
                // Reloads from storage when the context is empty or its language differs from the
                // device's, ignoring case; switching from en to fr re-parses the stored entity and
                // selects fr. The context is recomputed only if a stored entity is found and
                // parses.
                updateLocalizableStrings(appContext);
            }
        }
        return instance;
    }

    /**
     * update strings from the stored localizable strings configuration
     */

    private static void updateLocalizableStrings(Context mContext) {
        ConfigurationEntity configurationEntityModel = null;
        RealmList<ConfigurationEntity> list = ConfigurationEntityManager.findAll();
        for (ConfigurationEntity temp : list) {
            // Takes the first stored entity whose raw data contains the array name as a substring;
            // if none matches, the tables are left untouched.
            if (temp.getData().contains("ZY_LocalizableStrings")) {
                configurationEntityModel = temp;
                break;
            }
        }
        if(configurationEntityModel != null) {
            instance.updateMasterLocalizableStringsConfigLookupWithConfiguration(mContext, configurationEntityModel);
        }
    }

    /**
     * get the localized string for key
     * @param key
     * @param defaultVal returned when no localized value is found
     * @return value
     */
    public String localizedStringFromConfig(String key, String defaultVal) {
        String value;
        // Both branches return the first non-empty value found, so a key mapped to an empty string
        // is treated as missing. With an empty context the loop does not run and defaultVal is
        // returned.
        for(LocalizableLookup l : localizableConfigContext) {
            value = l.lookup.get(key);
            if( l.useDefault) {
                if(!TextUtils.isEmpty(value)) {
                    return value;
                }
            } else {
                if(!TextUtils.isEmpty(value)) {
                    value = l.lookup.get(key);
                    return value;
                }
            }
        }
        return defaultVal;
    }

    private static void updateLocalizableStringsConfigContext(Context ctx) {
        String languageOnlyId = LocaleManager.Companion.getLocale(ctx).getLanguage(); // ISO 639-1
        List<LocalizableLookup> context = new ArrayList<>();
        List<String> languageAdded = new ArrayList<>();

        ZYLog.log(String.format("LocalizableConfigContext: language %s", languageOnlyId));
        // Exact, case-sensitive match of the language code against the column names from the
        // configuration.
        LocalizableLookup l = masterLocalizableStringsConfigLookup.get(languageOnlyId);
        if((l != null) && !languageAdded.contains(languageOnlyId)) {
            ZYLog.log(String.format("  Added %s", l.identifier));
            context.add(l);
            languageAdded.add(l.identifier);
        } else {
            ZYLog.log(String.format("  %s not found.", languageOnlyId));
        }
        // The whole list is replaced rather than changed in place.
        localizableConfigContext = context;
    }

    // Private
    private void updateMasterLocalizableStringsConfigLookupWithConfiguration(Context ctx, ConfigurationEntity config) {
        ZYLog.log("Updating localizable strings from configurationModel...");

        com.bridabex.goops.subventory.utilities.Error[] errorHolder = { null };
        // Expects a JSON object whose ZY_LocalizableStrings value is an array of objects. Each
        // object maps "key" to a string id and every other field name to that id's text in one
        // language.
        Map<String, List<Map<String, String>>> configDict = JSONSerialization.JSONObjectWithData(config.getData(), 0, errorHolder);
        if(configDict == null) {
            ZYLog.log("  Invalid Localizable data format");
            return;
        }
        // get array
        String keyName = "ZY_LocalizableStrings";
        List<Map<String, String>> itemDictArray = configDict.get(keyName);
        if(itemDictArray == null) {
            ZYLog.log("  Invalid Localizable data format of array");
            return;
        }


        Map<String, HashMap<String, String>> localizableStringsConfigLookup = new HashMap<>();

        // Pivots rows into per-language maps: the row
        // {"key":"greeting","en":"Hello","fr":"Bonjour"} puts greeting→Hello in the en map and
        // greeting→Bonjour in the fr map. Rows without a key field are skipped, the key field in
        // any casing is not treated as a language, and a repeated id overwrites the earlier text.
        for ( Map<String, String> itemDict : itemDictArray) {
            String key = itemDict.get("key");

            if(key != null) {
                // for each lang of itemDict
                for (String languageKey : itemDict.keySet()) {
                    String value = itemDict.get(languageKey);
                    if(!languageKey.equalsIgnoreCase("key")) {
                        // retrieve dict for this language
                        HashMap<String, String> languageLookupDict = localizableStringsConfigLookup.get(languageKey);
                        if(languageLookupDict != null) {
                            languageLookupDict.put(key, value);
                            localizableStringsConfigLookup.put(languageKey, languageLookupDict);

                        } else {
                            languageLookupDict = new HashMap<>();
                            languageLookupDict.put(key, value);
                            localizableStringsConfigLookup.put(languageKey, languageLookupDict);
                        }
                    }
                }
            }
        }

        // Rebuild lookup
        masterLocalizableStringsConfigLookup.clear();
        // The master table was cleared just above, so after this loop it holds only the languages
        // from this parse.
        for (String languageKey : localizableStringsConfigLookup.keySet()) {
            HashMap<String, String> lookupDict = localizableStringsConfigLookup.get(languageKey);
            ZYLog.log("  %s: %d string(s)", languageKey, lookupDict.size());
            masterLocalizableStringsConfigLookup.put(languageKey, new LocalizableLookup(languageKey, false, lookupDict));
        }

        // When the data has no en column, adds an empty English entry marked useDefault. English
        // devices then still get a context entry, and every lookup falls through to its default.
        if(masterLocalizableStringsConfigLookup.get(EnglishLanguageIdentifier) == null) {
            masterLocalizableStringsConfigLookup.put(EnglishLanguageIdentifier, new LocalizableLookup(EnglishLanguageIdentifier, true, new HashMap<String, String>()));
        }

        // Calculate context
        updateLocalizableStringsConfigContext(ctx);
    }

    public void updateLocalizableStringsConfigIfNeededWithCompletion(final Context ctx, final RestServiceClient.CompletionHandlerDynamicParams completion) {
        ZYLog.log("Updating localizable strings from configurationModel...");

        // A call made while a download is running does not wait for it: its completion fires at
        // once, possibly before the tables change.
        if(!updatingConfig) {
            updatingConfig = true;

            // Download
            ConfigManager configManager = new ConfigManager(ctx);
            configManager.loadLocalizableStringsConfigWithCompletion(ctx, new RestServiceClient.CompletionHandlerDynamicParams() {
                @Override
                public void callback(Object... arguments) {
                    // Callback arguments are, in order, the entity, whether it was reported
                    // updated, and an error or null.
                    ConfigurationEntity config = (ConfigurationEntity) arguments[0];
                    boolean updated = (boolean) arguments[1];
                    com.bridabex.goops.subventory.utilities.Error error = (com.bridabex.goops.subventory.utilities.Error) arguments[2];
                    if(error != null) {
                        ZYLog.log("Unable to load localizable configurationModel! error: %s", error.description);
                    } else {
                        // Rebuilds only for a non-null entity that is reported updated, or when
                        // nothing has been loaded yet, so an unchanged download is not re-parsed.
                        if((config != null) &&
                                (updated || masterLocalizableStringsConfigLookup.isEmpty())) {

                            if (updated) {
                                ZYLog.log("LocalizedStrings configurationModel was updated");
                            }
                            if(masterLocalizableStringsConfigLookup.isEmpty()) {
                                ZYLog.log("masterLocalizableStringsConfigLookup is empty");
                            }
                            updateMasterLocalizableStringsConfigLookupWithConfiguration(ctx, config);
                        }
                    }
                    // The guard reset and the completion run on every path through this callback,
                    // including the error path; the completion is invoked with no arguments.
                    updatingConfig = false;
                    completion.callback();
                }
            });
        } else {
            ZYLog.log("  (in progress. skipping)");
            completion.callback();
        }
    }


    /**
     * One language's table: identifier is the column name, and useDefault is true only for the
     * synthesized empty English entry.
     */
    private static class LocalizableLookup {
        String identifier;
        boolean useDefault;
        HashMap<String, String> lookup;

        private LocalizableLookup(String identifier, boolean userDefault, HashMap<String, String> lookup) {
            this.identifier = identifier;
            this.useDefault = userDefault;
            this.lookup = lookup;
        }
    }
}
