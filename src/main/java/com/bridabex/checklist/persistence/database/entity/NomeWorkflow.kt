/*
 * Declares an empty class that holds no fields and extends nothing.
 */
package com.bridabex.checklist.persistence.database.entity

class NomeWorkflow
