/*
 * Creator function that builds AppSharedPreferences from a given Context.
 */
package com.bridabex.sharedcomponents.utilities

import android.content.Context

internal object AppSharedPreferencesCreator : (Context) -> AppSharedPreferences { override fun invoke(p0: Context) = AppSharedPreferences(p0) }
