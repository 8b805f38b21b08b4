package com.sina.weibo.media.player;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.res.R;
import com.sina.weibo.BaseActivity;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.api.WeiboController;
import com.sina.weibo.business.WeiboService;
import com.sina.weibo.card.model.MblogCardInfo;
import com.sina.weibo.card.model.MediaDataObject;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.weibo.exception.WeiboIOException;
import com.sina.weibo.exception.WeiboParseException;
import com.sina.weibo.log.ActionLogger;
import com.sina.weibo.media.audio.AudioPlayer;
import com.sina.weibo.media.audio.CacheProxy;
import com.sina.weibo.media.audio.MediaDataFetcher;
import com.sina.weibo.media.player.lyric.Lyric;
import com.sina.weibo.media.player.lyric.LyricView;
import com.sina.weibo.media.player.view.MarqueeTextView;
import com.sina.weibo.models.User;
import com.sina.weibo.models.WeiboObjectInfo;
import com.sina.weibo.task.TaskConfig;
import com.sina.weibo.task.TaskExecutor;
import com.sina.weibo.task.TaskStatus;
import com.sina.weibo.theme.ThemeManager;
import com.sina.weibo.utils.DialogUtils;
import com.sina.weibo.utils.LogUtils;
import com.sina.weibo.utils.SchemeUtils;
import com.sina.weibo.utils.ShareDialogHelper;
import com.sina.weibo.utils.TimeUtils;
import com.sina.weibo.view.LikeScaleAnimation;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 播放器主界面
 * 
 */
public class MusicPlayerActivity extends BaseActivity implements AudioPlayer.OnBufferingUpdateListener, MusicStatusListener {

    /**
     * Track length last read from the play service in updateProgress. It is the divisor that maps
     * the position onto the 0..1000 seek bar, and it is the length handed to a new Lyric. It stays
     * 0 until updateProgress has seen a Playing or Paused state.
     */
    long duration;

    /** 专辑封面位图 */
    Bitmap coverBitmap;

    /** 后退 */
    private TextView backButton;
    /** 操作按钮 */
    private TextView menuButton;

    /** 歌手 */
    private TextView singerText;
    /** 总时长 */
    private TextView durationText;
    /** 当前播放时间 */
    private TextView currentTimeText;
    /** 专辑封面 */
    private GenericNetImageView albumCover;
    /** 广告logo */
    GenericNetImageView thirdLogo;

    /** 专辑背景 */
    ImageView albumBg;

    /** 背景遮罩层 */
    ImageView albumBgMask;

    /** 主题管理对象 */
    private ThemeManager themeManager;

    /** 播放列表按钮 */
    private ImageButton songListButton;
    /** Like Button */
    private ImageButton likeButton;
    /** 歌词 */
    private LyricView lyricView;
    /** 播放暂停按钮 */
    private Button playButton;
    /** 播放上一首按钮 */
    private Button prevButton;
    /** 播放下一首按钮 */
    private Button nextButton;

    /** 歌名 */
    private MarqueeTextView songTitle;

    /** 背景 */
    private RelativeLayout rootLayout;

    /** 音乐播放seek bar */
    private SeekBar seekBar;

    /** 音乐播放service */
    private ServiceMusicPlayImpl musicPlayService;

    /** 当前播放的媒体对象 */
    private MediaDataObject currentMusic;

    /** Handler */
    Handler handler = new MusicHandler(this);
    /**
     * The "what" code of the message posted to handler in onStart and removed in onStop;
     * removeMessages clears only entries that carry this same code.
     */
    static final int MUSIC_UPDATE_PROGRESS_MSG = 1;

    /** Music seekbar change listener */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarChangeHandler(this);

    /** 封面加载监听 */
    private GenericNetImageView.OnLoadCompleteListener coverLoadListener;

    /** 异步获取当前音乐信息 */
    private WeiboObjectInfo weiboInfo;

    /**
     * Top bar status line. onStart and the status callbacks set it to the loading, playing, paused
     * or stopped string.
     */
    private TextView topbarText;

    /** Service Connection */
    private MusicServiceConnection serviceConnection = new MusicServiceConnection();

    /** Service connection */
    private class MusicServiceConnection implements ServiceConnection {

        /**
         * Picks the play service out of the bound WeiboService by its action string, then sets the
         * play button to the suspend drawable while music plays or the play drawable otherwise. If
         * the binder yields no such service, the screen closes.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicPlayService = (ServiceMusicPlayImpl) ((WeiboService.ServiceBinder) service).getService("com.sina.musicplay.action.PLAY");
            if (musicPlayService != null) {
                if (musicPlayService.isMusicPlaying()) {
                    // themeManager is set by applyTheme in onCreate, before bindService is called,
                    // so this check normally passes by the time the connection arrives.
                    if (themeManager != null) {
                        playButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.music_icon_suspend_bg));
                    }
                } else {
                    if (themeManager != null) {
                        playButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.music_icon_play_bg));
                    }
                }
            } else {
                finish();
            }
        }

        /**
         * Clearing the field makes every musicPlayService null check (play button, progress,
         * buffering, onDestroy) treat the service as gone until a new connection arrives.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicPlayService = null;
        }

    }

    /**
     * DialogUtils.setupActivity runs before super.onCreate. The views must be inflated and found
     * before applyTheme and handleIntent touch them. The MusicStatusCenter listeners are
     * registered only after that, so status callbacks arrive once the view fields are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DialogUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        LayoutInflater lif = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (RelativeLayout) lif.inflate(R.layout.media_activity_music_player, null);
        setContentView(rootLayout);
        initViews();
        applyTheme();
        handleIntent();
        Intent musicPlayIntent = new Intent(this, WeiboService.class);
        // BIND_AUTO_CREATE starts WeiboService if it is not running. musicPlayService stays null
        // until onServiceConnected, and the code paths that need it skip their work until then.
        bindService(musicPlayIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        MusicStatusCenter.registerMusicStatusListener(this);
        MusicStatusCenter.setBufferingUpdateListener(this);
        ActionLogger.record("623", getStatisticInfo4Serv());
    }

    /**
     * setIntent must come before handleIntent, because handleIntent reads getIntent(); without it
     * the old launch intent would be processed again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        lyricView = (LyricView) findViewById(R.id.media_music_lyric_view);
        songListButton = (ImageButton) findViewById(R.id.media_music_song_list);
        playButton = (Button) findViewById(R.id.media_music_player_play_btn);
        prevButton = (Button) findViewById(R.id.media_music_player_prev_btn);
        nextButton = (Button) findViewById(R.id.media_music_player_next_btn);
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        songListButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.media_music_seekbar);
        // Both progress values are kept on a fixed 0..1000 scale, and updateProgress,
        // updateSecondaryProgress and onBufferingUpdate all write values in that range.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.media_music_progressbar));
        // Seeking stays off until onStart or onMusicPlaying sees a Playing state with a non-m3u8
        // source, and onMusicStopped turns it off again.
        seekBar.setEnabled(false);
        playButton = (Button) findViewById(R.id.media_music_player_play_btn);
        playButton.setOnClickListener(this);
        backButton = (TextView) findViewById(R.id.media_music_topbar_back_btn);
        backButton.setOnClickListener(this);
        menuButton = (TextView) findViewById(R.id.media_music_topbar_menu_btn);
        menuButton.setOnClickListener(this);
        singerText = (TextView) findViewById(R.id.media_music_singer_text);
        songTitle = (MarqueeTextView) findViewById(R.id.song_text);
        durationText = (TextView) findViewById(R.id.media_music_time_duration);
        currentTimeText = (TextView) findViewById(R.id.media_music_time_current);
        albumCover = (GenericNetImageView) findViewById(R.id.media_music_album_cover);
        likeButton = (ImageButton) findViewById(R.id.media_music_song_like);
        songTitle.setFocusable(true);
        singerText.setFocusable(true);
        singerText.setOnClickListener(this);
        songTitle.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        // The cover listener is kept in a field so refreshMusicInfo can re-attach it before each
        // new cover URL is set.
        coverLoadListener = new CoverLoadHandler(this);
        albumCover.setDefaultImageResourceId(R.drawable.music_cover_placeholder);
        albumCover.setOnLoadCompleteListener(coverLoadListener);
        if (Build.VERSION.SDK_INT < 11) {
            albumCover.setConvertRGB444(true);
        }
        thirdLogo = (GenericNetImageView) findViewById(R.id.media_music_third_logo);
        albumBg = (ImageView) findViewById(R.id.media_music_album_bg);
        albumBgMask = (ImageView) findViewById(R.id.media_music_album_bg_mask);
        topbarText = (TextView) findViewById(R.id.media_music_topbar_text);
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Hides both skip buttons when the playlist manager reports a single track and shows them
     * otherwise; it runs at the end of each refreshMusicInfo redraw.
     */
    private void updatePrevNextVisibility() {
        if (MusicPlaylistManager.getInstance().isSingleMusic()) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 对uri进行处理
     */
    private void handleIntent() {
        // A new MediaHelper is built for each intent and wired with the statistic info and a
        // MusicEventListener before any fetch can start.
        MediaHelper mediaHelper = new MediaHelper(this.getApplicationContext());
        MediaDataFetcher.Listener musicListener = new MusicEventListener(this);
        mediaHelper.setStatisticInfo4Serv(getStatisticInfo4Serv());
        mediaHelper.setListener(musicListener);

        Intent intent = getIntent();
        if (intent != null) {
            String schemeType = intent.getScheme();
            if ("sinaweibo".equals(schemeType)) {
                Uri uri = intent.getData();
                if ("musicplayer".equals(uri.getHost()) && uri.isHierarchical()) {
                    String objectid = uri.getQueryParameter("object_id");
                    MediaDataObject lastMusic = MusicPlaylistManager.getInstance().getCurrentMusic();
                    // A fetch starts when object_id is non-empty and either there is no last
                    // track, its media id differs, or no audio is current. For example, reopening
                    // the screen for the track already playing skips the stop and the refetch, so
                    // playback goes on.
                    if (!TextUtils.isEmpty(objectid)
                            && (lastMusic == null || !objectid.equals(lastMusic.getMediaId()) || !MusicStatusCenter
                                    .isCurrentPlayingAudio())) {
                        // The running audio is stopped before the new media is requested.
                        MediaUtils.stopPlayAudio(this);
                        mediaHelper.startGetMediaData(objectid);
                    }
                }
            }
        }
        // Redraws from whatever the playlist holds now. A fetch started above reports later
        // through the listener.
        refreshMusicInfo();
    }

    /**
     * 主动获取音乐信息
     */
    final void refreshMusicInfo() {
        // Compares by reference with currentMusic. The same object reported again by several
        // callbacks or by onStart redraws only once, while a new object with the same media id
        // still redraws.
        MediaDataObject musicObject = MusicPlaylistManager.getInstance().getCurrentMusic();
        String lyricRow = null;
        if (null != musicObject && musicObject != currentMusic) {
            // 避免主动刷新时重复
            currentMusic = musicObject;
            // The like info belongs to the previous track, so it is dropped. toggleLike does
            // nothing until loadMusicInfo below delivers info for the new track.
            weiboInfo = null;
            try {
                // getAudioTime is read as whole seconds and turned into milliseconds for
                // formatting; for example, "215" is passed to TimeUtils.formatTime as 215000.
                long durationVal = Long.parseLong(musicObject.getAudioTime());
                durationText.setText(TimeUtils.formatTime(durationVal * 1000));
            } catch (Exception ex) {
                // 这里不做处理，不报错
            }
            singerText.setText(musicObject.getAudioAuthor());
            songTitle.setMoveText(musicObject.getAudioName());
            // With a cover URL, the old background bitmap is cleared, its mask hidden and the
            // third-party logo hidden. The listener is re-attached before setUrl so the load
            // result reaches it. Without a cover URL, these views keep what the last track set.
            if (!TextUtils.isEmpty(musicObject.getAudioArt())) {
                albumCover.setOnLoadCompleteListener(coverLoadListener);
                albumCover.setUrl(musicObject.getAudioArt());
                thirdLogo.setVisibility(View.GONE);
                albumBg.setImageBitmap(null);
                albumBgMask.setVisibility(View.INVISIBLE);
            }

            // The app icon URL is loaded into thirdLogo while the view stays hidden here.
            if (!TextUtils.isEmpty(musicObject.getAppIcon())) {
                thirdLogo.setVisibility(View.GONE);
                thirdLogo.setUrl(musicObject.getAppIcon());
            }
            // The logo becomes clickable when any of the scheme, package or download link is
            // present. openAppScheme still returns at once when the scheme is null.
            if (!TextUtils.isEmpty(musicObject.getAppScheme()) || !TextUtils.isEmpty(musicObject.getAppPackage())
                    || !TextUtils.isEmpty(musicObject.getAppDownload())) {
                thirdLogo.setOnClickListener(new AppSchemeClickListener());
            }
            // Starts the asynchronous like-state fetch. Its result reaches weiboInfo through
            // FetchInfoTask.onInfoLoaded.
            loadMusicInfo(musicObject.getMediaId());
            lyricRow = musicObject.getLyric();
            // The literal string "null" counts as no lyric, the same as null or empty. Lyric
            // receives the duration field cast to int, as last written by updateProgress.
            if (lyricRow != null && !TextUtils.isEmpty(lyricRow) && !lyricRow.equals("null")) {
                lyricView.setLyric(new Lyric(lyricRow, (int) duration));
            } else {
                lyricView.setLyric(null);
                lyricView.showText(getString(R.string.no_lyric));
            }
            // Lyrics restart from zero. updateProgress and updateSecondaryProgress then pull the
            // real position and cache state from the service, if it is bound and audio is current.
            lyricView.updateTime(0L);
            updateProgress();
            updateSecondaryProgress();
            updatePrevNextVisibility();
        }
    }

    /**
     * 第三方安装点击监听
     * 
     */
    public class AppSchemeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openAppScheme();
        }
    }

    /**
     * Tries the track's app scheme first and falls back to its download link. The fallback opens
     * the link only when a package name is given and that app is not installed, or when no package
     * name is given at all.
     */
    private void openAppScheme() {
        MediaDataObject musicObject = MusicPlaylistManager.getInstance().getCurrentMusic();
        if (musicObject != null && musicObject.getAppScheme() != null) {
            // 添加日志
            ActionLogger.record("624", getStatisticInfo4Serv());

            LogUtils.debug("MusicPlayerActivity--->", "Scheme:" + musicObject.getAppScheme());
            LogUtils.debug("MusicPlayerActivity--->", "AppPackage:" + musicObject.getAppPackage());
            LogUtils.debug("MusicPlayerActivity--->", "getAppDownload:" + musicObject.getAppDownload());

            Intent intent = null;
            // A malformed scheme leaves intent null, which sends control to the download branch
            // below.
            try {
                intent = Intent.parseUri(musicObject.getAppScheme(), Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
            }
            // The scheme is opened only if it parses and some activity resolves it. For example, a
            // scheme whose app is absent resolves to nothing and takes the else branch.
            if (!TextUtils.isEmpty(musicObject.getAppScheme()) && intent != null && getPackageManager().resolveActivity(intent, 0) != null) {
                // If SchemeUtils.openScheme reports failure despite a resolving activity, the same
                // package and download fallback as the else branch is applied.
                if (SchemeUtils.openScheme(this, musicObject.getAppScheme())) {
                    // now we can do nothing
                } else {
                    // 校验如果安装了相关app，当前不存在scheme路由则跳转sdk下载中心下载apk信息
                    if (!TextUtils.isEmpty(musicObject.getAppPackage())) {
                        // An installed package without a working scheme gets no action; only a
                        // missing app leads to the download link.
                        if (DialogUtils.isAppInstalled(this, musicObject.getAppPackage())) {
                            // 已经安装
                        } else {
                            if (!TextUtils.isEmpty(musicObject.getAppDownload())) {
                                SchemeUtils.openScheme(this, musicObject.getAppDownload());
                            }
                        }
                    } else if (!TextUtils.isEmpty(musicObject.getAppDownload())) {
                        SchemeUtils.openScheme(this, musicObject.getAppDownload());
                    }
                }
            } else { // 路由为空跳转下载中心
                if (!TextUtils.isEmpty(musicObject.getAppPackage())) {
                    if (DialogUtils.isAppInstalled(this, musicObject.getAppPackage())) {
                        // 已经安装
                    } else {
                        if (!TextUtils.isEmpty(musicObject.getAppDownload())) {
                            SchemeUtils.openScheme(this, musicObject.getAppDownload());
                        }
                    }
                } else if (!TextUtils.isEmpty(musicObject.getAppDownload())) {
                    SchemeUtils.openScheme(this, musicObject.getAppDownload());
                }

            }
        }
    }

    /**
     * 主题变化时应用于activity
     */
    @Override
    public void applyTheme() {
        // Called from onCreate after initViews, so every view used here must already be found. It
        // also stores themeManager, which the play button code checks before use.
        super.applyTheme();
        themeManager = ThemeManager.getInstance(this);
        Drawable drawBg = themeManager.getDrawable(R.drawable.navigationbar_background);
        if (drawBg instanceof BitmapDrawable) {
            ((BitmapDrawable) drawBg).setTileModeX(Shader.TileMode.REPEAT);
        }
        rootLayout.setBackgroundColor(themeManager.getColor(R.color.music_player_bg));
        albumCover.setBackgroundDrawable(themeManager.getDrawable(R.drawable.music_cover_placeholder));
        backButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.music_back_bg));
        menuButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.music_more_bg));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Most branches record their own action log code
        // after acting; the like button records none here.
        int id = v.getId();
        if (id == R.id.media_music_topbar_back_btn) {
            // 后退按钮
            finish();
        } else if (id == R.id.media_music_player_next_btn) {
            // 下一首按钮
            MusicPlaylistManager.getInstance().playNext();
            // playNext and playPrevious change the playlist's current object first, so this redraw
            // shows the new track at once without waiting for a status callback.
            refreshMusicInfo();
            ActionLogger.record("627", getStatisticInfo4Serv());
        } else if (id == R.id.media_music_player_prev_btn) {
            // 上一首按钮
            MusicPlaylistManager.getInstance().playPrevious();
            refreshMusicInfo();
            ActionLogger.record("628", getStatisticInfo4Serv());
        } else if (id == R.id.media_music_song_list) {
            // 列表按钮
            openMusicList();
            ActionLogger.record("629", getStatisticInfo4Serv());
        } else if (id == R.id.media_music_player_play_btn) {
            // 播放暂停按钮
            if (musicPlayService != null) {
                // Pauses when playing. When not playing, it resumes if MusicStatusCenter still
                // holds a current audio, or else starts the playlist's current track afresh. With
                // no bound service, the click is ignored.
                if (musicPlayService.isMusicPlaying()) {
                    MediaUtils.pausePlayAudio(this);
                    ActionLogger.record("634", getStatisticInfo4Serv());
                } else {
                    // isCurrentPlayingAudio separates a track that can resume from its position
                    // from a stopped or missing one, which must be started again with its
                    // statistic info.
                    if (MusicStatusCenter.isCurrentPlayingAudio()) {
                        MediaUtils.resumePlayAudio(this);
                    } else {
                        MediaDataObject musicObject = MusicPlaylistManager.getInstance().getCurrentMusic();
                        if (musicObject != null) {
                            MediaUtils.startPlayAudio(this, musicObject, getStatisticInfo4Serv());
                        }
                    }
                    ActionLogger.record("201", getStatisticInfo4Serv());
                }
            }
        } else if (id == R.id.media_music_song_like) {
            // like button
            toggleLike();
        } else if (id == R.id.media_music_topbar_menu_btn) {
            showMoreMenu();
            ActionLogger.record("630", getStatisticInfo4Serv());
        } else if (id == R.id.song_text) {
            MediaDataObject objectData = MusicPlaylistManager.getInstance().getCurrentMusic();
            if (objectData != null) {
                // Tapping the title opens the song link when one is set, and otherwise reuses the
                // logo's app-scheme path.
                if (TextUtils.isEmpty(objectData.getSongAndroidLink())) {
                    openAppScheme();
                } else {
                    // 打开歌曲
                    openUri(objectData.getSongAndroidLink());
                }
                ActionLogger.record("705", getStatisticInfo4Serv());
            }
        } else if (id == R.id.media_music_singer_text) {
            MediaDataObject objectData = MusicPlaylistManager.getInstance().getCurrentMusic();
            if (objectData != null && objectData.getUids() != null) {
                // 打开第一个歌手的配置
                String uid;
                // Uids are slash-separated, and the first non-empty entry is opened. For example,
                // "/123/456" splits into "", "123" and "456", and the profile for 123 is opened.
                String[] uids = objectData.getUids().split("/");
                if (uids == null) {
                    return;
                }
                for (int i = 0; i < uids.length; i++) {
                    uid = uids[i];
                    if (!TextUtils.isEmpty(uid)) {
                        openUri(String.format("sinaweibo://userinfo?uid=%s", uid));
                        break;
                    }
                }
                ActionLogger.record("706", getStatisticInfo4Serv());
            }
        }
    }

    /**
     * 打开播放列表
     */
    @SuppressLint("NewApi")
    private void openMusicList() {
        // The list activity slides in from the bottom; an exit animation of 0 means this screen
        // plays none.
        Intent intent = new Intent(this, MusicListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_bottom, 0);
    }

    /**
     * show more menu
     */
    protected void showMoreMenu() {
        // Menu items depend on the track's isIndefault flag. "0" with an add link offers
        // add-as-BGM, and "1" with a delete link offers delete. Exit and back are added whenever
        // the flag is non-empty. With no track or an empty flag, the dialog shows only the cancel
        // button.
        MediaDataObject musicObject = MusicPlaylistManager.getInstance().getCurrentMusic();
        ShareDialogHelper.Builder dialogBuilder = new ShareMenuDialog(this, this, ShareDialogHelper.ShareType.MUSIC).createBuilder();
        List<ShareDialogHelper.MenuItem> baseMenuAdapterItems = new ArrayList<ShareDialogHelper.MenuItem>();
        if (musicObject != null && !TextUtils.isEmpty(musicObject.getIsIndefault())) {
            if ("0".equals(musicObject.getIsIndefault()) && !TextUtils.isEmpty(musicObject.getAddLink())) {
                // 添加点击逻辑
                baseMenuAdapterItems.add(new BgmAddMenuItem(this, R.string.media_music_player_add_BGM, R.drawable.menu_icon_music, musicObject));
            } else if ("1".equals(musicObject.getIsIndefault()) && !TextUtils.isEmpty(musicObject.getDeleteLink())) {
                baseMenuAdapterItems.add(new BgmDeleteMenuItem(this, R.string.media_music_player_delete_BGM, R.drawable.menu_icon_music, musicObject));
            }
            // 添加退出音乐播放
            baseMenuAdapterItems.add(new ExitMenuItem(this, R.string.media_music_player_exit, R.drawable.menu_exit_icon));
            // 添加back
            baseMenuAdapterItems.add(new BackMenuItem(this, R.string.back, R.drawable.more_icon_back));
        }
        dialogBuilder.setMenuItems(baseMenuAdapterItems);
        // The cancel row is described by a list holding just the string resource id, which is
        // handed to both the builder and its CancelMenuItem.
        List<Object> cancelParams = new ArrayList<Object>();
        cancelParams.add(R.string.cancel);
        dialogBuilder.setBottomButtons(cancelParams, new CancelMenuItem(this, cancelParams));
        dialogBuilder.show();
    }

    /**
     * 更新bgm数据
     */
    protected void updateBgmAsync(MediaDataObject audioObject, boolean isBGM) {
        // Runs BgmUpdateTask on a new plain thread rather than on TaskExecutor; isBGM is passed
        // through to the task unchanged.
        ActionLogger.record("707", getStatisticInfo4Serv());
        Thread bgmThread = new Thread(new BgmUpdateTask(this, audioObject, isBGM));
        bgmThread.start();
    }

    /**
     * 获取当前音乐的卡片信息
     */
    protected MblogCardInfo getCardInfo() {
        // Builds a card that holds only the track's shared id as its page id; it returns null when
        // no track is current.
        MediaDataObject musicObject = MusicPlaylistManager.getInstance().getCurrentMusic();
        if (musicObject == null) {
            return null;
        }
        MblogCardInfo cardInfo = new MblogCardInfo();
        cardInfo.setPageId(musicObject.getSharedId());
        return cardInfo;
    }

    /**
     * 退出播放
     */
    protected void exitPlayer() {
        // Cancels the notification through DialogUtils before closing the screen.
        DialogUtils.cancelNotification(this, -1);
        finish();
    }

    /**
     * 更新缓冲条状态条
     */
    private void updateSecondaryProgress() {
        // Only a fully cached source fills the bar. Otherwise it is reset to 0, and later values
        // come from onBufferingUpdate.
        if (musicPlayService != null && seekBar != null) {
            CacheProxy cacheProxy = musicPlayService.getCacheProxy();
            if (cacheProxy != null && cacheProxy.isFullyCached()) {
                // Secondary progress is written on a 0..1000 bar; a complete cache fills it.
                seekBar.setSecondaryProgress(1000);
            } else {
                seekBar.setSecondaryProgress(0);
            }
        }
    }

    /**
     * 更新当前播放时间
     */
    final void updateProgress() {
        // Returns early when no service is bound or no audio is current. For Playing or Paused, it
        // maps the position onto 0..1000; for example, 90000 of 240000 gives 1000*90000/240000 =
        // 375. Any other state resets the bar and the time text to zero.
        long currentPositionVal;

        if (musicPlayService == null) {
            return;
        }

        if (!MusicStatusCenter.isCurrentPlayingAudio()) {
            return;
        }

        if (MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Playing
                || MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Paused) {
            currentPositionVal = musicPlayService.getCurrentPosition();
            lyricView.updateTime(currentPositionVal);
            if (musicPlayService != null) {
                duration = musicPlayService.getDuration();
                // A duration of 0 or less skips the bar update, which keeps the long division from
                // throwing ArithmeticException.
                if (seekBar != null && duration > 0) {
                    // 当前进度
                    long pos = 1000L * currentPositionVal / duration;
                    seekBar.setProgress((int) pos);
                }
            }
            if (durationText != null) {
                MediaDataObject currentMusicData = MusicPlaylistManager.getInstance().getCurrentMusic();
                if (currentMusicData != null) {
                    // As in refreshMusicInfo, a non-numeric or null getAudioTime leaves the text.
                    try {
                        long val = Long.parseLong(currentMusicData.getAudioTime());
                        durationText.setText(TimeUtils.formatTime(val * 1000));
                    } catch (NumberFormatException ex) {
                    }
                }
            }

            if (currentTimeText != null) {
                currentTimeText.setText(TimeUtils.formatTime(currentPositionVal));
            }
        } else {
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
            if (currentTimeText != null) {
                currentTimeText.setText(TimeUtils.formatTime(0L));
            }
        }
    }

    /**
     * Event id 1 closes the screen; every other id is ignored.
     */
    protected void handleEvent(int eventId) {
        switch (eventId) {
        case 1:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        LogUtils.debug("MusicPlayerActivity", "onResume---->");
        super.onResume();
        // Portrait is forced each time the screen resumes, and the playlist manager is handed this
        // screen's statistic info.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MusicPlaylistManager.getInstance().setStatisticInfo(getStatisticInfo4Serv());
    }

    @Override
    protected void onStart() {
        LogUtils.debug("MusicPlayerActivity", "onStart---->");
        // Posts the progress message each time the screen becomes visible; onStop removes it
        // again.
        handler.sendEmptyMessage(MUSIC_UPDATE_PROGRESS_MSG);
        // Only when audio is current does this redraw the track and set the top bar to the text
        // for its state; otherwise the views keep their contents.
        if (MusicStatusCenter.isCurrentPlayingAudio()) {
            MediaDataObject currentPlayingAudio = MusicPlaylistManager.getInstance().getCurrentMusic();
            refreshMusicInfo();
            if (MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Playing) {
                if (currentPlayingAudio != null) {
                    // Seeking is allowed only for a non-empty source without "m3u8" in it, so an
                    // HLS playlist URL keeps the bar disabled.
                    if (seekBar != null && !TextUtils.isEmpty(currentPlayingAudio.getAudioSource()) && !currentPlayingAudio.getAudioSource().contains("m3u8")) {
                        seekBar.setEnabled(true);
                    }
                    // The topbarText check also guards songTitle and singerText, which are set
                    // alongside it.
                    if (topbarText != null) {
                        songTitle.setMoveText(currentPlayingAudio.getAudioName());
                        singerText.setText(currentPlayingAudio.getAudioAuthor());
                        topbarText.setText(R.string.media_music_player_text);
                    }
                }
            } else if (MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Paused) {
                if (topbarText != null) {
                    topbarText.setText(getResources().getString(R.string.media_music_player_pause_text));
                }
            } else if (MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Preparing) {
                if (topbarText != null) {
                    topbarText.setText(getResources().getString(R.string.media_music_player_loading));
                }
            } else if (MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Stopped) {
                if (topbarText != null) {
                    topbarText.setText(getResources().getString(R.string.media_music_player_stop_text));
                }
            }
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        LogUtils.debug("MusicPlayerActivity", "onPause---->");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtils.debug("MusicPlayerActivity", "onStop---->");
        // Removing the pending message stops the progress updates while the screen is hidden;
        // onStart posts it again.
        handler.removeMessages(MUSIC_UPDATE_PROGRESS_MSG);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unbinds and drops both MusicStatusCenter registrations so the center stops calling into
        // this screen. Playback is stopped only if a service is bound and no audio is current.
        unbindService(serviceConnection);
        MusicStatusCenter.unRegisterMusicStatusListener(this);
        MusicStatusCenter.setBufferingUpdateListener(null);
        if (musicPlayService != null && !MusicStatusCenter.isCurrentPlayingAudio()) {
            // 结束音乐服务
            MediaUtils.stopPlayAudio(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen here and still passes the event on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Update button status while play status changed
     */
    @Override
    public void onMusicPlaying(MediaDataObject musicObject) {
        // refreshMusicInfo runs first, so a track change reported by this callback is drawn before
        // the state-specific updates. The play button takes the suspend drawable for any state
        // reported here, Preparing included.
        refreshMusicInfo();
        if (MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Playing && seekBar != null && musicObject != null
                && !TextUtils.isEmpty(musicObject.getAudioSource()) && !musicObject.getAudioSource().contains("m3u8")) {
            seekBar.setEnabled(true);
        }
        if (playButton != null && themeManager != null) {
            playButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.music_icon_suspend_bg));
        }

        if (topbarText != null) {
            // Preparing shows the loading text. Playing shows the playing text and rewrites title
            // and singer from the callback's object.
            if (MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Preparing) {
                topbarText.setText(getResources().getString(R.string.media_music_player_loading));
            } else if (MusicStatusCenter.getCurrentPlayingAudioState() == ServiceMusicPlayImpl.PlayState.Playing) {
                topbarText.setText(R.string.media_music_player_text);
                songTitle.setMoveText(musicObject.getAudioName());
                singerText.setText(musicObject.getAudioAuthor());
            }
        }
    }

    @Override
    public void onMusicPaused(MediaDataObject musicObject) {
        // Shows the play drawable and the paused text. The seek bar and time are left alone, so
        // the paused position stays visible.
        if (playButton != null && themeManager != null) {
            playButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.music_icon_play_bg));
        }
        if (topbarText != null) {
            topbarText.setText(getResources().getString(R.string.media_music_player_pause_text));
        }
    }

    @Override
    public void onMusicStopped(MediaDataObject musicObject) {
        // Disables seeking and zeroes the bar and the current time; the duration text keeps the
        // track's length.
        seekBar.setEnabled(false);
        if (currentTimeText != null) {
            currentTimeText.setText(TimeUtils.formatTime(0L));
        }
        if (playButton != null && themeManager != null) {
            playButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.music_icon_play_bg));
        }
        if (topbarText != null) {
            topbarText.setText(getResources().getString(R.string.media_music_player_stop_text));
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
    }

    /**
     * No screen change is made on prepare. The loading text is set in onMusicPlaying and onStart
     * instead.
     */
    @Override
    public void onMusicPrepared(MediaDataObject musicObject) {

    }

    @Override
    public void onBufferingUpdate(MediaDataObject musicObject, int percent) {
        // A fully cached source returns early, so the full bar set by updateSecondaryProgress is
        // not overwritten.
        if (musicPlayService != null) {
            CacheProxy cacheProxy = musicPlayService.getCacheProxy();
            if (cacheProxy != null && cacheProxy.isFullyCached()) {
                // 本地歌曲不处理进度条
                return;
            }
        }

        // For example, 42 percent becomes 420 of 1000.
        if (seekBar != null) {
            // The buffering percent is scaled onto the 0..1000 bar.
            seekBar.setSecondaryProgress(percent * 10);
        }
    }

    @Override
    public String getStatisticKey() {
        // The current track's media id is the statistic key; without a track, the superclass key
        // is used.
        MediaDataObject audioObject = MusicPlaylistManager.getInstance().getCurrentMusic();
        if (audioObject != null) {
            return audioObject.getMediaId();
        }
        return super.getStatisticKey();
    }

    /**
     * 播放单曲信息加载任务
     */
    private class FetchInfoTask extends TaskStatus<String, Void, WeiboObjectInfo> {

        /**
         * Non-static inner task, so onInfoLoaded writes the enclosing activity's weiboInfo
         * directly when the fetch completes.
         */
        @Override
        protected void onPostExecute(WeiboObjectInfo result) {
            onInfoLoaded(result);
        }

        protected WeiboObjectInfo fetchInfo(String... params) {
            // Returns null for no id or an empty id, and also when any Weibo exception is caught,
            // so onInfoLoaded leaves weiboInfo unset.
            if (params.length == 0) {
                return null;
            }
            String objectId = params[0];
            WeiboObjectInfo likeInfo = null;
            if (TextUtils.isEmpty(objectId)) {
                return likeInfo;
            }
            try {
                likeInfo = WeiboController.getInstance(MusicPlayerActivity.this).getObjectInfo(MusicPlayerActivity.this, StaticInfo.getCurrentUser(), objectId,
                        MusicPlayerActivity.this.getStatisticInfo4Serv());
            } catch (WeiboParseException e) {
                e.printStackTrace();
            } catch (WeiboApiException e) {
                e.printStackTrace();
            } catch (WeiboIOException e) {
                e.printStackTrace();
            }
            return likeInfo;
        }

        protected void onInfoLoaded(WeiboObjectInfo result) {
            // Only a non-null result replaces weiboInfo and redraws the like button without
            // animation.
            if (result != null) {
                weiboInfo = result;
                updateLikeButton(weiboInfo, false);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw array is cast to String[], matching the String[] that loadMusicInfo passes
            // to setmParams.
            return fetchInfo((String[]) params);
        }
    }

    /** 赞Task */
    private static class LikeTask extends TaskStatus<Void, Void, Boolean> {

        /**
         * The weak reference keeps the task from holding the screen alive, and each use checks for
         * null.
         */
        private WeakReference<MusicPlayerActivity> activityRef;

        /**
         * This is the same object the activity held as weiboInfo when the task was created; the
         * task edits it in place.
         */
        private WeiboObjectInfo likeInfo;

        public LikeTask(MusicPlayerActivity activity, WeiboObjectInfo likeInfo) {
            activityRef = new WeakReference<MusicPlayerActivity>(activity);
            this.likeInfo = likeInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 修改赞的状态
            if (likeInfo.isLiked()) {
                likeInfo.updateLikeState(false);
                likeInfo.updateLikeCounts(likeInfo.getLikeCounts() - 1);
            } else {
                likeInfo.updateLikeState(true);
                likeInfo.updateLikeCounts(likeInfo.getLikeCounts() + 1);
            }
            MusicPlayerActivity activity = activityRef.get();
            if (activity != null) {
                activity.updateLikeButton(likeInfo, true);
            }
        }

        protected Boolean doLike(Void... params) {
            User user = StaticInfo.getCurrentUser();
            MusicPlayerActivity activity = activityRef.get();
            // Without a logged-in user the request is not sent and false is returned; onPostExecute
            // then rolls back the optimistic change made in onPreExecute.
            if (user != null && activity != null) {
                try {
                    WeiboController likeApi = WeiboController.getInstance(activity);
                    // isLiked now holds the state set in onPreExecute, so true sends like and
                    // false sends cancelLike.
                    if (likeInfo.isLiked()) {
                        likeApi.like(activity, user, likeInfo.getObjectId(), activity.getStatisticInfo4Serv());
                    } else {
                        likeApi.cancelLike(activity, user, likeInfo.getObjectId(), activity.getStatisticInfo4Serv());
                    }
                    return true;
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                } catch (WeiboApiException e) {
                    e.printStackTrace();
                } catch (WeiboIOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doLike((Void[]) params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On failure the toggle is undone: unliked with 9 flips back to liked, and the count
            // returns to 10. The button is redrawn only if the activity still holds this same
            // object as weiboInfo.
            if (!result) {
                likeInfo.updateLikeState(!likeInfo.isLiked());
                likeInfo.updateLikeCounts(likeInfo.getLikeCounts() + (likeInfo.isLiked() ? 1 : -1));
                MusicPlayerActivity activity = activityRef.get();
                if (activity != null && activity.weiboInfo == likeInfo) {
                    activity.updateLikeButton(likeInfo, false);
                }
            }
        }

    }

    /**
     * 更新赞的状态
     */
    private void updateLikeButton(WeiboObjectInfo likeInfo, boolean withAnim) {
        if (likeInfo != null) {
            // Reads the weiboInfo field, not the likeInfo argument; the null check covers only the
            // argument, so weiboInfo must already be set, which holds because every caller passes
            // that same object.
            if (weiboInfo.isLiked()) {
                likeButton.setBackgroundDrawable(ThemeManager.getInstance(this).getDrawable(R.drawable.music_icon_like));
            } else {
                likeButton.setBackgroundDrawable(ThemeManager.getInstance(this).getDrawable(R.drawable.music_icon_unlike));
            }

            // 赞动效
            if (withAnim) {
                // The like button is scaled through the factors 1.5, 0.8 and 1.0.
                likeButton.startAnimation(new LikeScaleAnimation(new float[] { 1.5f, 0.8f, 1.0f }));
            }
        }
    }

    /**
     * 异步获取喜欢状态
     */
    private void loadMusicInfo(String objectId) {
        // A rejected task is printed and dropped. weiboInfo then stays null, so toggleLike ignores
        // taps for this track.
        try {
            FetchInfoTask fetchInfoTask = new FetchInfoTask();
            fetchInfoTask.setmParams(new String[] { objectId });
            TaskExecutor.getInstance().execute(fetchInfoTask, TaskConfig.Priority.NORMAL, "default");
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    /** 操作喜欢或不喜欢 */
    private void toggleLike() {
        // Without loaded like info the tap is ignored. Otherwise a LikeTask edits weiboInfo in
        // place and sends the request.
        if (weiboInfo != null) {
            try {
                LikeTask likeTask = new LikeTask(this, weiboInfo);
                TaskExecutor.getInstance().execute(likeTask, TaskConfig.Priority.NORMAL, "default");
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    private void openUri(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

}
