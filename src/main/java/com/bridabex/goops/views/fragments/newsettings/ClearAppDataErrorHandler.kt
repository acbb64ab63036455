package com.bridabex.goops.views.fragments.newsettings

/**
 * A stateless singleton; any Throwable, including null, is dropped.
 */
internal object ClearAppDataErrorHandler : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        // Errors while clearing app data are ignored
    }

}
