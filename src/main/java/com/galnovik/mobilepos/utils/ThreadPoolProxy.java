/*
 * Wraps a ThreadPoolExecutor that is built lazily by the first execute, submit or remove, and
 * rebuilt whenever the current one is shut down or terminated. Tasks wait in an unbounded
 * LinkedBlockingDeque. Under ThreadPoolExecutor's rules, that means threads beyond the core count
 * are never started, so the maximum size has no effect. With an unbounded queue, the DiscardPolicy
 * only drops tasks that reach an executor that is shutting down, and it drops them silently.
 */
package com.galnovik.mobilepos.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolProxy {

    /**
     * volatile lets the unlocked first check see an executor that another thread has fully built.
     */
    volatile ThreadPoolExecutor mExecutor;

    private int mCorePoolSize;//核心的线程数
    private int mMaximumPoolSize;//最大线程数

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize) {

        mCorePoolSize = corePoolSize;
        mMaximumPoolSize = maximumPoolSize;

    }

    /**
     * 1.设计单例(双重检查时使用单例模式)
     * 2.双重检查：所谓双重检查，指的是检查了两次，在if前检查一次，在synchronized之后做一次检查。
     * 其作用是：前一次是外部普通检查，因为多数情况下，单例对象已经存在，直接返回单例，并不需要上锁。
     * 第二次内部检查是因为如果第一个线程进入同步块，已经创建了线程池对象，然后退出同步块，
     * 其它线程在进入同步快就不需要再创建了。
     */
    private void initThreadPoolExecutor() {
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            //双重检查的单例,如果在多线程并发的情况下就上锁，否则直接返回单例类
            synchronized (ThreadPoolProxy.class) {
                if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
                    TimeUnit delk = TimeUnit.MILLISECONDS;
                    BlockingQueue<Runnable> queue = new LinkedBlockingDeque<Runnable>();//打印任务阻塞队列
                    ThreadFactory factory = new ThreadFactory() {
                        @Override
                        public Thread newThread(@NonNull Runnable r) {
                            // Every thread gets the same name, so thread dumps cannot tell them
                            // apart.
                            Thread thread = new Thread(r, "PrintThreadPool");
                            thread.setDaemon(false);
                            return thread;
                        }
                    };//创建线程的工厂
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
                    // The 3000 ms keep-alive applies only to threads above the core count.
                    mExecutor = new ThreadPoolExecutor(mCorePoolSize,//核心线程
                            mMaximumPoolSize,//最大线程数
                            3000,//空闲线程存活的时间
                            delk,//存活时间对应的时间单位
                            queue,//阻塞队列
                            factory,//创建线程的工厂
                            handler);//拒绝策略：直接丢弃任务
                }
            }
        }
    }

    //开始执行任务
    public void execute(Runnable runnable) {
        initThreadPoolExecutor();
        mExecutor.execute(runnable);
    }

    //开始执行任务（带返回值）
    public Future submit(Runnable runnable) {
        initThreadPoolExecutor();
        // For a Runnable, the returned Future's get() yields null once the task finishes, or
        // throws if the task threw.
        return mExecutor.submit(runnable);
    }

    //移除任务
    public void remove(Runnable runnable) {
        // remove only takes out a task that is still waiting in the queue. A task that is already
        // running is unaffected, and the boolean result is discarded.
        initThreadPoolExecutor();
        mExecutor.remove(runnable);
    }
}
