package com.sina.weibo.task;

/** 异步任务: pre on the caller's thread, background on the pool, post on the main thread */
public abstract class TaskStatus<Params, Progress, Result> {
    /**
     * Package-private so that TaskExecutor can read it.
     */
    Object[] mParams;

    public void setmParams(Object[] params) {
        mParams = params;
    }

    protected void onPreExecute() {
    }

    /**
     * Returns Object; TaskExecutor casts it to Result.
     */
    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Result result) {
    }
}
