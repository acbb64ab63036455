package com.bridabex.goops.printer

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The one worker pool that printer port work (opening, closing) runs on, off the main thread.
 */
class ThreadPool private constructor() {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun addTask(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        @Volatile
        private var instance: ThreadPool? = null

        @JvmStatic
        fun getInstantiation(): ThreadPool =
            instance ?: synchronized(this) { instance ?: ThreadPool().also { instance = it } }
    }
}
