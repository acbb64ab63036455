package com.galvator.boha.usbprinterlib.usbprint;

// Runs a task kill from a separate watchdog thread.
class KillTaskRunnable implements Runnable {

    final QueueTaskExecutor.TaskQueue queue;
    final QueueTaskExecutor.TaskWrap taskWrap;

    KillTaskRunnable(QueueTaskExecutor.TaskQueue queue, QueueTaskExecutor.TaskWrap taskWrap) {
        this.queue = queue;
        this.taskWrap = taskWrap;
    }

    @Override
    public void run() {
        queue.killTask(taskWrap);
    }
}
