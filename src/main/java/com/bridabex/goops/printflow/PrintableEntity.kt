package com.bridabex.goops.printflow

/**
 * This interface defines all printable entities (db models which contain data used &/or displayed in labels)
 */
interface PrintableEntity
