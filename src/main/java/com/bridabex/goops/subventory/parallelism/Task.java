package com.bridabex.goops.subventory.parallelism;

import android.util.Log;

import com.bridabex.goops.subventory.realm.RealmManager;

public abstract class Task implements Runnable{
    private String taskName;
    protected Task(String taskName){
        this.taskName = taskName;
    }

    /**
     * On an exception, removeInstance is called both in the catch and in finally, so it runs
     * twice; the exception itself is logged.
     */
    @Override
    public void run() {
        long currentThreadId = ThreadHelper.getCurrentThreadId();
        try{
            RealmManager.currentInstance().addInstance(currentThreadId);
            this.runnableBlock();
        }catch (Exception itr){
            Log.e("RealmRunnable", "Task# "+currentThreadId+" "+this.taskName+" failed", itr);
            RealmManager.currentInstance().removeInstance(currentThreadId);
        }finally {
            Log.i("RealmRunnable", "Task# "+currentThreadId+" "+this.taskName+" has finished its work");
            //close the instance
            RealmManager.currentInstance().removeInstance(currentThreadId);
        }

    }

    /**
     * The work body, run with the thread registered in RealmManager.
     */
    public abstract void runnableBlock();
}
