/*
 * Wraps one MediaPlayer that plays a fixed URL on a SurfaceView. createPlayer frees any earlier
 * player, sets the source, attaches the surface if it already exists and prepares in the
 * background; the prepared listener starts playback. The surface callbacks attach the display
 * later or detach it when the surface goes away. play either builds a player or resumes a prepared
 * one, and after stop or releasePlayer the next play builds a fresh one.
 */
package com.welnorel.wearcam.rtsp;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a stream or a video file on a SurfaceView through MediaPlayer.
 */
public class VideoPlayerView implements SurfaceHolder.Callback {
	private final SurfaceView surfaceView;
	private final String url;
	/**
	 * Null before createPlayer and after releasePlayer, so every method checks it first.
	 */
	private MediaPlayer player;
	/**
	 * Set only by the prepared listener and cleared on release; play() resumes only when it is
	 * true, because MediaPlayer rejects start() before preparation ends.
	 */
	private boolean prepared;

	public VideoPlayerView(SurfaceView surfaceView, String url, Context context) {
		this.surfaceView = surfaceView;
		this.url = url;
		surfaceView.getHolder().addCallback(this);
	}

	public void createPlayer() {
		releasePlayer();
		player = new MediaPlayer();
		try {
			player.setDataSource(url);
			SurfaceHolder holder = surfaceView.getHolder();
			// When the surface doesn't exist yet, surfaceCreated attaches it once it does.
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				player.setDisplay(holder);
			}
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared = true;
					mp.start();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// A source that fails leaves player null, so the next play() tries again from scratch.
			releasePlayer();
		}
	}

	public void play() {
		if (player == null) {
			createPlayer();
		} else if (prepared && !player.isPlaying()) {
			player.start();
		}
	}

	public void stop() {
		if (player != null && player.isPlaying()) {
			player.stop();
			releasePlayer();
		}
	}

	public void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
		}
	}

	/** Whether the stream is playing. */
	public boolean getPlayerState() {
		return player != null && player.isPlaying();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// The surface is gone, so the player must stop drawing to it; surfaceCreated attaches
			// the new one.
			player.setDisplay(null);
		}
	}
}
