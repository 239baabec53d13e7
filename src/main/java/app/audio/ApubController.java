/*
 * Plays an ordered list of audio items from an ItemStore through a single Android MediaPlayer and
 * reports progress and errors to a PlaybackListener. initPosAndINdex must run before Init, because
 * Init reads mCurrentApubItem to call setApub. setApub replaces the player with a freshly prepared
 * one for the chosen item. The play, pause, stop and seek methods flip isApubPlaying and start or
 * cancel StopAudioRunner, a Handler task that reports the position once a second while playing.
 * When a clip completes, playback moves to the next item, or at the last item it rewinds and
 * signals the final finish.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import app.epub.annotation.LoadProgress;
import app.epub.annotation.PlaybackListener;
import book.util.BookUtil;

import java.io.IOException;

public class ApubController {

	/**
	 * Negative codes passed to OnErrorCode: -1 when the progress task fails, -2 when prev/next
	 * finds no usable index, -3 for player setup or runtime errors, -4 for I/O failures while
	 * preparing.
	 */
	public static final int Error_MediaPlayer = -1;
	public static final int Error_noMatchFile = -2;
	public static final int Error_MediaPlayer_init = -3;
	public static final int Error_MediaPlayer_IO = -4;
	public String TAG = "BDBaPubController";
	public boolean D = true;
	// Audio 변수들.

	public Handler mHandler = new Handler();
	/**
	 * Records whether playback is wanted; onPrepared and StopAudioRunner read it, so it decides
	 * whether a newly prepared item starts by itself.
	 */
	public boolean isApubPlaying = false;
	public LoadProgress mCurrentApubItem;
	public ItemStore mBdbApub;
	public String opfPath;

	public MediaPlayer mMediaPlayer;
	public PlaybackListener mIBDBaPubListener;

	public LoadProgress getmCurrentApubItem() {
		return mCurrentApubItem;
	}

	/**
	 * The saved position arrives as text and becomes milliseconds, e.g. "15000" gives 15000, while
	 * "abc" or null gives 0.
	 */
	public void initPosAndINdex(int iIndex, String strSeek) {
		mCurrentApubItem = new LoadProgress();
		mCurrentApubItem.setIndex(iIndex);
		int seek_pos = parseCurrentState(strSeek);
		mCurrentApubItem.setiCurrnetState(seek_pos);
	}

	public boolean isApubPlaying() {
		return isApubPlaying;
	}

	public void Init(ItemStore mBdbApub, String opf, PlaybackListener BDBaPubListener) {
		this.mBdbApub = mBdbApub;
		this.opfPath = opf;
		this.mIBDBaPubListener = BDBaPubListener;
		isApubPlaying = false;

		// isApubPlaying was cleared just above, so the restored item is prepared and seeked but
		// not started.
		setApub(mCurrentApubItem.getIndex(), mCurrentApubItem.getiCurrnetState());
	}

	public void moveApubSeekTo(int iSeek) {
		if (D)
			Log.i(TAG, "ApubAudioResume");

		// Removing before posting keeps a single pending progress task, which fires 1000 ms after
		// the seek.
		mMediaPlayer.seekTo(iSeek);
		if (isApubPlaying) {
			mMediaPlayer.start();
		}

		mHandler.removeCallbacks(StopAudioRunner);
		mHandler.postDelayed(StopAudioRunner, 1000);
	}

	public void stopApub() {
		
		if (D)
			Log.i(TAG, "ApubAudioStop");
		try {
			isApubPlaying = false;
			mMediaPlayer.pause();
			// Rewinds the player only; the item's stored position is not reset here. Any
			// exception, such as a null player, is printed and swallowed.
			mMediaPlayer.seekTo(0);
			mIBDBaPubListener.onApubStop();
			mHandler.removeCallbacks(StopAudioRunner);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void pauseApub() {
		if (D)
			Log.i(TAG, "ApubAudioPause");

		// Acts only on a live, playing player, saving its position and duration into the current
		// item so a later resume or seek can use them.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			int iCurrent_time = mMediaPlayer.getCurrentPosition();
			int itotal_time = mMediaPlayer.getDuration();

			mCurrentApubItem.setiCurrnetState(iCurrent_time);
			mCurrentApubItem.set_iTotal(itotal_time);
			isApubPlaying = false;
			mIBDBaPubListener.onApubPause(iCurrent_time);

			if (StopAudioRunner != null)
				mHandler.removeCallbacks(StopAudioRunner);
		}
	}

	public void endApub() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			// After this, play, seek and stop have no player until setApub builds a new one.
			mMediaPlayer = null;
		}
	}

	public void playApub() {
		if (StopAudioRunner != null)
			mHandler.removeCallbacks(StopAudioRunner);

		isApubPlaying = true;
		mMediaPlayer.start();

		mHandler.postDelayed(StopAudioRunner, 1000);
	}

	public String playPrevApub() {

		int iMovIndex = mCurrentApubItem.getIndex();

		// With more than one item the index steps back but stays at 0, so index 0 reloads the
		// first item. With one item or no store it becomes -1 and error -2 is reported.
		if (mBdbApub != null && mBdbApub.GetCount() > 1) {
			if (iMovIndex < 1)
				iMovIndex = 0;
			else
				iMovIndex--;
		}else
			iMovIndex=-1;

		if (iMovIndex < 0) {
			mIBDBaPubListener.OnErrorCode(Error_noMatchFile);
			isApubPlaying = false;
			return null;
		} else {
			LoadProgress nextApubItem = mBdbApub.getIndexItem(iMovIndex);
			if (mCurrentApubItem == null)
				mCurrentApubItem = nextApubItem;

			if (nextApubItem != null) {
				// The new item starts from 0, and isApubPlaying is left as it was, so playback
				// continues if it was on.
				setApub(iMovIndex, 0);
				return nextApubItem.getStrFile();
			} else
				return null;
		}
	}

	public String playNextApub() {

		int iMovIndex = mCurrentApubItem.getIndex();

		if (mBdbApub != null) {
			// Steps forward but clamps to the last index, e.g. count 5, index 4 stays 4. An empty
			// store gives -1 and error -2.
			iMovIndex += 1;
			if (iMovIndex >= mBdbApub.GetCount())
				iMovIndex = mBdbApub.GetCount() - 1;

		}else 
			iMovIndex=-1;

		if (iMovIndex < 0) {
			mIBDBaPubListener.OnErrorCode(Error_noMatchFile);
			isApubPlaying = false;
			return null;
		} else {
			LoadProgress nextApubItem = mBdbApub.getIndexItem(iMovIndex);
			if (mCurrentApubItem == null)
				mCurrentApubItem = nextApubItem;

			if (nextApubItem != null) {
				setApub(iMovIndex, 0);
				return nextApubItem.getStrFile();
			} else
				return null;
		}
	}

	public void setApub(int iPlayindex, int iSeek_time) {
		if (D)
			Log.i(TAG, "AudioSetting");
		if (StopAudioRunner != null)
			mHandler.removeCallbacks(StopAudioRunner);

		LoadProgress search_item = mBdbApub.getIndexItem(iPlayindex);
		// An unknown index falls back to item 0.
		if (search_item == null)// 없으면 첫 항목 사용
		{
			if (D)
				Log.i(TAG, "ApubSetting_item == null");

			search_item = mBdbApub.getIndexItem(0);
		}

		mCurrentApubItem = search_item;
		mCurrentApubItem.setiCurrnetState(iSeek_time);

		String strApubFile = BookUtil.MakeFolder(opfPath, mCurrentApubItem.getStrFile());
		if (D)
			Log.i(TAG, "ApubPlayPath :" + strApubFile );

		// The old player is released before a new one is created, so only one is held.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.setDataSource(strApubFile);
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (D)
						Log.i(TAG, "onError[" + what + "][" + extra);

					mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_init);
					isApubPlaying = false;
					// Returning false tells MediaPlayer the error was not handled, so it also
					// invokes the completion listener.
					return false;
				}
			});

			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (D)
						Log.i(TAG, "onPrepared");

					// Stores the duration, seeks to the saved position and reports readiness; it
					// starts playback only if isApubPlaying is already set.
					mCurrentApubItem.set_iTotal(mMediaPlayer.getDuration());
					mMediaPlayer.seekTo(mCurrentApubItem.getiCurrnetState());

					mIBDBaPubListener.onApubReady(mCurrentApubItem.getIndex(), mCurrentApubItem.getiCurrnetState(), mCurrentApubItem.get_iTotal());

					if (isApubPlaying) {   //준비완료했을때
						mp.start();
						mHandler.postDelayed(StopAudioRunner, 1000);
					}
				}
			});

			mMediaPlayer.prepare();

			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					if (D)
						Log.i(TAG, "onCompletion");

					// At the last item it parks on that index at 0 and fires the final-finish
					// event. Otherwise, while playing, it advances via playNextApub, which builds
					// a new player.
					if (mCurrentApubItem.getIndex() >= mBdbApub.GetCount() - 1) {
						// 데이터 위치 마지작으로 이동
						isApubPlaying = false;
						mCurrentApubItem.setIndex(mBdbApub.GetCount() - 1);
						mCurrentApubItem.setiCurrnetState(0);
						mMediaPlayer.pause();
						mMediaPlayer.seekTo(0);

						// 최종 완료 이벤트 함수
						mIBDBaPubListener.onApubFinalFinish();
					} else {
						if (isApubPlaying)
							playNextApub();
					}

				}
			});

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			mMediaPlayer = null;
			mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_init);
			isApubPlaying = false;

		} catch (SecurityException e) {
			e.printStackTrace();
			mMediaPlayer = null;
			mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_init);
			isApubPlaying = false;

		} catch (IllegalStateException e) {
			mMediaPlayer = null;
			e.printStackTrace();

			mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_init);
			isApubPlaying = false;

		} catch (IOException e) {
			e.printStackTrace();
			// The player from the try block exists here, so it is released before the reference is
			// cleared.
			mMediaPlayer.release();
			mMediaPlayer = null;
			mIBDBaPubListener.OnErrorCode(Error_MediaPlayer_IO);
			isApubPlaying = false;
		}

	}

	/**
	 * Returns 0 for null or non-numeric text, since any parse exception is ignored.
	 */
	public int parseCurrentState(String strParse) {
		int result = 0;
		try {
			result = Integer.parseInt(strParse);
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * Repeats every 1000 ms and stops rescheduling once isApubPlaying is false or the player is
	 * null. It copies the position into the current item so that state survives pauses.
	 */
	public Runnable StopAudioRunner = new Runnable() {

		@Override
		public void run() {
			try {
				if (isApubPlaying && mMediaPlayer != null) {
					mIBDBaPubListener.onApubPlaying(mCurrentApubItem.getIndex(),mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
					mCurrentApubItem.setiCurrnetState(mMediaPlayer.getCurrentPosition());
					mHandler.postDelayed(StopAudioRunner, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mIBDBaPubListener.OnErrorCode(Error_MediaPlayer);
			}
		}
	};
}
