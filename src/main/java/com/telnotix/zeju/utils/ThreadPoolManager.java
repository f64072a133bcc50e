/*
 * Runs submitted tasks on one eagerly created, process-wide fixed pool with twice as many threads
 * as processors. When all threads are busy, extra tasks wait in the executor's queue.
 */
package com.telnotix.zeju.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private ExecutorService service;

    private ThreadPoolManager(){
        service=Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()*2);
    }

    private static  final  ThreadPoolManager manager=new ThreadPoolManager();

    public static  ThreadPoolManager getInstance(){
        return  manager;
    }

    public  void addTask(Runnable runnable){
        service.execute(runnable);
    }

}
