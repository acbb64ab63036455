/*
 * Names the four printing states a batch item can be in.
 */
package com.bridabex.goops.nome.models

enum class BatchItemPrintingStatus {
    QUEUED,
    IN_PROGRESS,
    PRINTED,
    CANCELLED
}
