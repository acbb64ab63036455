/*
 * A marker annotation with no members, kept only in source code.
 */
package com.bridabex.goops.database.entity

@Retention(AnnotationRetention.SOURCE)
annotation class RunningStatus
