/*
 * Eagerly created singleton that runs submitted Runnables on one shared fixed-size thread pool;
 * callers obtain it through getInstance and hand work to executeTask.
 */
package com.galnovik.mobilepos.print;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    //1.创建单例的实例
    private static final ThreadPoolManager manager = new ThreadPoolManager();

    //2.创建线程池
    private ExecutorService service;

    //3.顺序加载：
    //3.1构造方法中创建线程池
    //3.2提供执行线程的方法
    //3.3提供单例对象
    private ThreadPoolManager() {
        //创建服务
        //创建可重用固定线程数的线程池
        //Runtime.getRuntime().availableProcessors()表示处理器个数
        service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*20);
    }

    public static ThreadPoolManager getInstance(){

        return manager;
    }
    public void executeTask(Runnable r){
        //需要使用线程池执行某个任务
        service.execute(r);
    }
}
