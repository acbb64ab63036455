// Stand-in for androidx.paging.ExperimentalPagingApi (androidx.paging:paging-common 3.x): no 3.x
// release built for this Kotlin version is served, and the app uses only this marker annotation, on
// one DAO query (goops/nome/dao/PrintReportDao.kt).
package androidx.paging

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class ExperimentalPagingApi
