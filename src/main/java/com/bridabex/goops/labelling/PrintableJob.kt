package com.bridabex.goops.labelling

import com.bridabex.goops.printer.PrintableBox

/**
 * Jobs keyed by box uuid; boxes sharing a uuid collapse to the last one, so the total can be below
 * the list size.
 */
data class PrintableJob(val arrayList: ArrayList<PrintableBox>) {

    private var initialSize: Int = 0
    private val printableJobs: LinkedHashMap<String, PrintableBox> =
        LinkedHashMap()

    init {
        arrayList.forEach {
            printableJobs[it.uuid.toString()] = it
        }

        // Total is fixed at construction and stays fixed as jobs are marked printed.
        initialSize = printableJobs.size
    }

    // Remove a printed job from the jobs map
    fun setPrinted(printableBox: PrintableBox) {
        printableJobs.remove(printableBox.uuid.toString())
    }

    // Method to clear all jobs
    fun clearJobs() {
        arrayList.clear()
        initialSize = 0
        printableJobs.entries.clear()
    }

    // Check if there are more jobs to process
    fun hasNext(): Boolean {
        return printableJobs.values.firstOrNull() != null
    }

    // Retrieve the next job without removing it from the map
    val nextJob: PrintableBox?
        // Insertion order is kept, so jobs come out in list order.
        get() = printableJobs.entries.map { it.value }.firstOrNull()

    fun getCurrentSize(): Int {
        return printableJobs.size
    }

    fun getTotalCount(): Int {
        return initialSize
    }
}
