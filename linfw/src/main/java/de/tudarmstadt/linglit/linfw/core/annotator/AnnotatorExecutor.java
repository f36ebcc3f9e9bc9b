package de.tudarmstadt.linglit.linfw.core.annotator;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The threads annotators run on. Each annotator is built with the executor that runs it.
 */
public class AnnotatorExecutor {

    private final ExecutorService threads;

    public AnnotatorExecutor(int threadCount) {
        this.threads = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * Runs the tasks on the executor's threads and waits for all of them. A task's failure is
     * thrown again here.
     */
    void runAll(List<Callable<Void>> tasks) {
        try {
            for (Future<Void> result : threads.invokeAll(tasks)) {
                result.get();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    public void shutdown() {
        threads.shutdown();
    }
}
