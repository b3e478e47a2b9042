/*
 * Provides one process-wide executor for background work. A lazily created singleton wraps a
 * fixed-size ThreadPoolExecutor, and its threads come from a factory that names them and sets
 * their priority. Callers pass work to execute(), which queues it for the pool.
 */
package cn.torverex.newchannel.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @desc: 线程池管理
 */
public final class ThreadPoolManager {
    // 单例
    private static ThreadPoolManager instance;

    private long    keepAliveTime = 1;
    private TimeUnit timeUnit      = TimeUnit.HOURS;

    /**
     * Twice the processor count plus one, e.g. 9 threads on a 4-core device. Max equals core, so
     * the pool size is fixed, and keepAliveTime never retires core threads because core timeout is
     * not enabled.
     */
    private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    private int maxPoolSize  = corePoolSize;

    private ThreadPoolExecutor executor;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造
     */
    private ThreadPoolManager() {
        // The LinkedBlockingQueue has no capacity limit, so tasks beyond the core threads wait in
        // the queue instead of being rejected; AbortPolicy only applies once the executor stops
        // accepting work.
        executor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                timeUnit,
                new LinkedBlockingQueue<>(),
                new NamedThreadFactory(Thread.NORM_PRIORITY, "tiaoba-pool-"),
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * 加入队列
     */
    public void execute(Runnable task) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory(Thread.NORM_PRIORITY, "tiaoba-pool-"),
                    new ThreadPoolExecutor.AbortPolicy());
        }
        // A null task is ignored instead of being passed to the executor.
        if (task != null) {
            executor.execute(task);
        }
    }


    private static class NamedThreadFactory implements ThreadFactory {
        private final   int        priority;
        private final   ThreadGroup       group;
        private final   AtomicInteger     threadNumber = new AtomicInteger(1);
        private final   String            namePrefix;
        private static final AtomicInteger poolNumber = new AtomicInteger(1);

        NamedThreadFactory(int priority, String namePrefix) {
            this.priority = priority;
            group = Thread.currentThread().getThreadGroup();
            // poolNumber is shared by all factories, so each new factory takes the next pool
            // index, giving thread names such as prefix1-thread-3.
            this.namePrefix = namePrefix + poolNumber.getAndIncrement()
                    + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {

            Thread t = new Thread(group, r, namePrefix
                    + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status from the creating thread, so it is reset here; a
            // stack size of 0 leaves the platform default.
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }
}
