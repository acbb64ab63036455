/*
 * Wraps either a fixed pool sized to the core count or a single-thread executor and accepts
 * non-null runnables. It also offers a shutdown that blocks until the submitted tasks finish.
 */
package com.bridabex.goops.subventory.parallelism;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ExecutorServiceFactory {

    private static final int POOL_SIZE = ThreadHelper.getNumberOfCores();
    private ExecutorService executorService;

    public ExecutorServiceFactory(boolean useParallelExecution) {
        executorService = useParallelExecution ? Executors.newFixedThreadPool(POOL_SIZE) :
                Executors.newSingleThreadExecutor();
    }

    public <T extends Runnable> void executeTask(T workerTask){
        Executor executorService = this.executorService;
        if (executorService == null){
            throw  new IllegalArgumentException("executor service instance should be initialized");
        }else{
            if (workerTask == null){
                throw new IllegalArgumentException("workerTask instance should not be null");
            }else {
                executorService.execute(workerTask);
            }
        }
    }

    private void shutDown(){
        if(!executorService.isShutdown()){
            executorService.shutdown();
        }
    }

    private boolean awaitTermination(){
        try{
            // Long.MAX_VALUE nanoseconds is about 292 years, so this waits in effect without
            // limit; an interrupt makes it return false instead of throwing.
            return executorService.awaitTermination(Long.MAX_VALUE,TimeUnit.NANOSECONDS);
        }catch (InterruptedException e){
            return false;
        }
    }

    /**
     * Shutdown lets queued tasks finish but rejects new ones, so executeTask afterwards fails in
     * the executor rather than in the null checks.
     */
    public boolean shutDownAndAwaitTermination(){
        shutDown();
        return awaitTermination();
    }
}
