/*
 * Base activity that also takes view clicks; its statistic info wraps a key that defaults to the
 * concrete subclass's simple name, so a subclass overrides getStatisticKey to change what is
 * reported.
 */
package com.sina.weibo;

import android.app.Activity;
import android.view.View;

import com.sina.weibo.models.StatisticInfo4Serv;

/** 页面基类 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    /** 主题变化时的钩子 */
    public void applyTheme() {
    }

    public StatisticInfo4Serv getStatisticInfo4Serv() {
        return new StatisticInfo4Serv(getStatisticKey());
    }

    public String getStatisticKey() {
        return getClass().getSimpleName();
    }
}
