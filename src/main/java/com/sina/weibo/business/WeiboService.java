/*
 * Started service that routes each start intent to a sub-service chosen by the intent's action.
 * onCreate registers the music sub-service under the same action string that MediaUtils puts on
 * its commands. A null intent, or one whose action has no entry, is ignored. START_NOT_STICKY
 * keeps the system from restarting the service after it is killed. Bound clients get a binder that
 * looks up the same map.
 */
package com.sina.weibo.business;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.sina.weibo.media.player.ServiceMusicPlayImpl;

import java.util.HashMap;
import java.util.Map;

/** 后台服务: hands each started intent to the sub-service registered for its action */
public class WeiboService extends Service {

    /** 子服务 */
    public interface SubService {
        void onStartCommand(Intent intent);
    }

    private final Map<String, SubService> services = new HashMap<String, SubService>();

    /** Binder that returns a sub-service by its action */
    public class ServiceBinder extends Binder {
        public SubService getService(String action) {
            // Returns null for an action with no registered sub-service.
            return services.get(action);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        services.put("com.sina.musicplay.action.PLAY", new ServiceMusicPlayImpl(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SubService service = intent == null ? null : services.get(intent.getAction());
        if (service != null) {
            service.onStartCommand(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }
}
