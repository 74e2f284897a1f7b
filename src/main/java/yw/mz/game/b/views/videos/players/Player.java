package yw.mz.game.b.views.videos.players;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import yw.mz.game.b.db.DBTool;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.views.QPView;

/**
 * Plays the own video ad on the screen's SurfaceView; the seek bar follows playback. When the video
 * ends or is skipped the landing page (QPView) is shown. A video that cannot play closes the screen.
 */
public class Player implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "Player  ";
    private static Player player;
    /**
     * Static and shared by every Player; setMediePlay releases the one left by an earlier screen
     * before making the next.
     */
    public static MediaPlayer mediaPlayer;
    private Context mContext;
    private MZBeanData beanData;
    private MySeekBar seekBar;

    // Moves the seek bar every second while playing.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The tick chain stops by itself once playback pauses or ends; start() is what begins
            // it again.
            if (mediaPlayer.isPlaying()) {
                // Multiplies before dividing so integer division does not round to 0: max 100,
                // position 1500 ms, duration 3000 ms gives 50.
                seekBar.setProgress(seekBar.getMax() * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration());
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    private Player(Context context, MZBeanData beanData) {
        mContext = context;
        this.beanData = beanData;
    }

    /**
     * One player per screen: a call from another screen makes a new one.
     */
    public static Player getIntance(Context context, MZBeanData beanData) {
        // Contexts are compared by identity, so a new Activity instance gets a new Player, even
        // for the same screen.
        if (player == null || player.mContext != context) {
            player = new Player(context, beanData);
        }
        return player;
    }

    public void CreatSurface(SurfaceView surfaceView, MySeekBar seekBar) {
        this.seekBar = seekBar;
        // The display is attached only in surfaceCreated, so video shows once the surface exists.
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * Makes a new MediaPlayer, releasing the previous screen's.
     */
    public void setMediePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    public void playPath(String path) {
        try {
            // MediaPlayer accepts a data source only in its idle state, so setMediePlay must run
            // before each playPath.
            mediaPlayer.setDataSource(path);
            // Returns at once; playback starts in onPrepared, and a failing prepare comes back
            // through onError.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Debug.mPrintLog(TAG + "playPath  " + e.toString());
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
        // The row is marked played only after preparing succeeded, so a video that fails to
        // prepare is not marked played.
        DBTool.getInstance(mContext).updateState(beanData.getId(), DBTool.stateIsPlay);
    }

    public void start() {
        mediaPlayer.start();
        // Clearing pending ticks first keeps repeated start() calls from running two update
        // chains.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * The skip action: pauses and shows the landing page.
     */
    public void pause() {
        pauseScreeOFF();
        showLDY();
    }

    public void pauseScreeOFF() {
        // Guarded because pause() is only valid while started; a skip after the video has ended
        // must not pause.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        showLDY();
    }

    private void showLDY() {
        // The flag is set before the landing page shows, for both the skip and the natural end.
        PubBean.getInstance().setShowLDY(true);
        QPView.getInstance(mContext).show();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Debug.mPrintLog(TAG + "onError  what=" + what + "  extra=" + extra);
        ((Activity) mContext).finish();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion
        // and show the landing page.
        return true;
    }

    public void closeVoece() {
        mediaPlayer.setVolume(0, 0);
    }

    public void openVoece() {
        mediaPlayer.setVolume(1, 1);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    // Leaving the screen takes the surface away: pause until onRestart resumes.
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        pauseScreeOFF();
    }
}
