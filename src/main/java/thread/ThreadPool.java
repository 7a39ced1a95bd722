/*
 * Holds two static thread pools, bcExecutor and rcExecutor, which are created once when the class
 * loads.
 */
package thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    private static int corePoolSize = 64;
    private static int maximumPoolSize = 256;
    /**
     * Both executors take tasks from this one queue, so a worker of either pool may run a task
     * submitted to the other; a pool grows past 64 threads only once the queue is full.
     */
    private static ArrayBlockingQueue tPoolQueue = new ArrayBlockingQueue(1000000);

    public static ExecutorService bcExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
            10, TimeUnit.MICROSECONDS
            , tPoolQueue);
    public static ExecutorService rcExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
            10, TimeUnit.MICROSECONDS
            , tPoolQueue);
}
