/*
 * Supplies tenant lists with the API as the source of truth and the database as a fallback, and
 * fetches tenant info from the API only. Each list that comes from the API is written to the
 * database asynchronously as it passes through doOnNext, so a later failed request can fall back
 * to it. getTenants joins the API and database streams in order and keeps the first list emitted.
 * When retrofitApi or mainDao is null, the methods that depend on it return null or do nothing.
 */
package com.bridabex.goops.repository

import android.annotation.SuppressLint
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.database.entity.TenantInfo
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.server.RetrofitServices
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class TenantRepository(private val retrofitApi: RetrofitServices?,
                       private val mainDao: MainDao?) {

    fun getTenants(appName: String): Observable<List<Tenant>>? {
        // The API is tried first and firstElement keeps only its first list; the database list is
        // used only when the API stream completes empty, or fails while tenants are stored.
        return Observable.concatArray(
            getTenantsListFromApi(appName)?.onErrorResumeNext { e: Throwable ->
                getTenantsFromDB()?.filter { it.isNotEmpty() }?.switchIfEmpty(Observable.error<List<Tenant>>(e)) ?: Observable.error<List<Tenant>>(e)
            },
            getTenantsFromDB()
        )?.firstElement()?.toObservable()
    }

    fun getTenantInfo(tenantId: String): Observable<TenantInfo>? =
        retrofitApi?.getTenantInfo(tenantId)
                ?.map { t -> t.result }

    fun clearDbTenants() {
        // The delete runs on the calling thread, with no scheduler applied.
        mainDao?.deleteAllTenants()
    }

    @SuppressLint("CheckResult")
    private fun getTenantsListFromApi(appName: String): Observable<List<Tenant>>? {
        // The app name is lowercased with the root locale before the request.
        return retrofitApi?.getTenants(appName.lowercase(Locale.ROOT))
                ?.doOnNext { t -> try {
                            storeTenantsInDB(t.result.tenants)} catch (e: Exception) {
                                e.printStackTrace()
                            }}
                ?.map { t -> t.result.tenants }
    }

    @SuppressLint("CheckResult")
    private fun getTenantsFromDB(): Observable<List<Tenant>>? {
         return mainDao?.getTenants()?.toObservable()
    }

    @SuppressLint("CheckResult")
    private fun storeTenantsInDB(tenants: List<Tenant>) {
        // The insert runs on the IO scheduler without being awaited, and its errors are only
        // printed.
        Observable.fromCallable { mainDao?.insertTenants(tenants) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ }, { e -> e.printStackTrace() })
    }
}
