// Stand-in for the set-top box firmware's media player: its firmware adds the subtitle* methods to
// android.media.MediaPlayer, which a stock SDK lacks. This wrapper gives the player those calls on
// top of the stock MediaPlayer (the text tracks it holds) and passes the stock calls through.
package com.amlogic.media;

import android.media.MediaPlayer;

public class SubtitleMediaPlayer {
	private final MediaPlayer player;
	private int openIndex = -1;
	private boolean shown;

	public SubtitleMediaPlayer(MediaPlayer player) {
		this.player = player;
	}

	public MediaPlayer.TrackInfo[] getTrackInfo() {
		return player.getTrackInfo();
	}

	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public void selectTrack(int index) {
		player.selectTrack(index);
	}

	public void seekTo(int msec) {
		player.seekTo(msec);
	}

	public void stop() {
		player.stop();
	}

	/** The number of the media's text tracks. */
	public int subtitleTotal() {
		int total = 0;
		for (MediaPlayer.TrackInfo track : player.getTrackInfo()) {
			if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
				total++;
			}
		}
		return total;
	}

	/** Opens the text track of that rank among the text tracks. */
	public void subtitleOpenIdx(int index) {
		openIndex = index;
	}

	public int subtitleOpenedIdx() {
		return openIndex;
	}

	public boolean subtitleShown() {
		return shown;
	}

	public void subtitleDisplay() {
		shown = true;
	}

	public void subtitleHide() {
		shown = false;
	}

	public void subtitleSetGravity(int gravity) {
	}

	public void subtitleSetTextColor(int color) {
	}

	public void subtitleSetTextSize(int size) {
	}

	public void subtitleSetTextStyle(int style) {
	}

	public void subtitleSetPosHeight(int height) {
	}
}
