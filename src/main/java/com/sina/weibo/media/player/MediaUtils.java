/*
 * Builds play-control intents that all carry one action plus a command extra, and for play and
 * seek also the song or position. Each intent is sent to WeiboService with startService, and the
 * service hands it to the music sub-service registered under that action. The calls return at once
 * without waiting for the command to run.
 */
package com.sina.weibo.media.player;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.business.WeiboService;
import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.models.StatisticInfo4Serv;

/** 播放命令, sent to WeiboService as intents */
public class MediaUtils {
    static final String EXTRA_COMMAND = "command";
    static final String EXTRA_MUSIC = "music";
    static final String EXTRA_POSITION = "position";
    static final String PLAY = "play";
    static final String PAUSE = "pause";
    static final String RESUME = "resume";
    static final String STOP = "stop";
    static final String SEEK = "seek";

    public static void startPlayAudio(Context context, MediaDataObject music, StatisticInfo4Serv stat) {
        // The song goes as a Serializable extra, read back with getSerializableExtra by the
        // sub-service.
        send(context, command(PLAY).putExtra(EXTRA_MUSIC, music));
    }

    public static void pausePlayAudio(Context context) {
        send(context, command(PAUSE));
    }

    public static void resumePlayAudio(Context context) {
        send(context, command(RESUME));
    }

    public static void stopPlayAudio(Context context) {
        send(context, command(STOP));
    }

    public static void seekPlayAudio(Context context, int position) {
        // The position is passed straight to MediaPlayer.seekTo, so it is in milliseconds.
        send(context, command(SEEK).putExtra(EXTRA_POSITION, position));
    }

    private static Intent command(String command) {
        // This action must match the key WeiboService registers the music sub-service under, or
        // the command is dropped.
        return new Intent("com.sina.musicplay.action.PLAY").putExtra(EXTRA_COMMAND, command);
    }

    private static void send(Context context, Intent intent) {
        // setClass makes the intent explicit, pointing it at WeiboService in this app.
        context.startService(intent.setClass(context, WeiboService.class));
    }
}
