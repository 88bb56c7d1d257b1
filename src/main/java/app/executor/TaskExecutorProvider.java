/*
 * Supplies one Executor through its single method; implementations choose the threads that run the
 * work.
 */
package app.executor;

import java.util.concurrent.Executor;

/**
 * Hands out the executor on which the trackers notify their listeners.
 */
public interface TaskExecutorProvider {
    Executor getExecutor();
}
