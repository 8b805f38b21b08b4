/*
 * Runs TaskStatus tasks in three steps. First, onPreExecute runs synchronously on the calling
 * thread. Next, doInBackground runs with the task's mParams on one of four shared pool threads.
 * Last, its result is posted to the main looper and handed to onPostExecute.
 */
package com.sina.weibo.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 任务线程池; a shut-down pool throws RejectedExecutionException */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    /**
     * Four fixed threads are shared by every caller of the single instance; further tasks wait in
     * the pool's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <R> void execute(final TaskStatus<?, ?, R> task, TaskConfig.Priority priority, String group) {
        task.onPreExecute();
        final Handler main = new Handler(Looper.getMainLooper());
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception ends this runnable before the post, so
                // onPostExecute is not called for that task.
                final Object result = task.doInBackground(task.mParams);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecute((R) result);
                    }
                });
            }
        });
    }
}
