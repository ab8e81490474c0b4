/*
 * Wraps a video player in a layout that plays video ads before, during and after the main video,
 * using slots the caller adds before playback. The first start() sends one ad request while a
 * black screen and a spinner cover the video. When the request finishes, the received ads are
 * stored in a list sorted by position, and start() runs again to show a pre-roll or begin the main
 * video. During playback, a polling task checks the current position about every second and shows
 * any due mid-roll ad. Each finished ad resumes playback through onAdFinished. Request state, the
 * ad list and the flags are saved and restored with the view's instance state.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.prinotix.ads.openrtb.App;
import ru.prinotix.ads.openrtb.Slot;
import ru.prinotix.ads.openrtb.User;
import ru.prinotix.ads.openrtb.VideoSlot;

/*
 * Обёртка над видеоплеером, позволяющая отображать видео-рекламу.
 */
public class VideoView extends RelativeLayout implements MediaController.MediaPlayerControl {
	
	/**
	 * Created lazily by addVideoAd, getApp or getUser. While it is null, or has no slots, start()
	 * plays the main video with no ad logic.
	 */
	private AdRequest adRequest;
	/**
	 * Set only in startAdRequest, so the request is sent once. It is also saved and restored so a
	 * rotation does not send it again.
	 */
	private boolean adRequestStarted;
	
	MediaController mediaController;
	VideoViewPlus videoView;
	/**
	 * Kept here and not passed to the inner player, so that a post-roll ad can delay the caller's
	 * completion callback until the ad ends.
	 */
	MediaPlayer.OnCompletionListener userOnCompletionListener;
	private VideoAdView adView;
	/**
	 * True from showAd until onAdFinished; while it is set, isInPlaybackState blocks controller
	 * toggling and media keys.
	 */
	private boolean showingAd;
	View screen;
	private Uri videoURI;
	
	/**
	 * Set when completion triggered a post-roll ad; onAdFinished then replays the completion
	 * callback with the player saved in privateMediaPlayer.
	 */
	boolean notifyCompletionAfterAd;
	MediaPlayer privateMediaPlayer;
	
	ProgressBar loadingIndicator;
	
	// Флаг: источник видео нужно заново передать плееру
	private boolean invalidSource;
	// Флаг: было ли видео поставлено на паузу
	private boolean wasPaused;
	
	// Очередь кэширования видео-рекламы
	CacheQueue cachingQueue = new CacheQueue();
	
	/**
	 * Filled from the finished request and sorted ascending by position, so showAd always picks
	 * the earliest undisplayed ad that matches.
	 */
	List<AdSpecification> ads = new ArrayList<AdSpecification>();
	
	private AdRequest.AdRequestListener adRequestListener = new AdRequest.AdRequestListener() {
		@Override
		public void onRequestStarted(AdRequest request) {
			// Пока идёт загрузка рекламы, скрываем контроллер и показываем вращающийся кружочек.
			if (mediaController != null) {
				mediaController.setVisibility(View.GONE);
			}
			loadingIndicator.setVisibility(View.VISIBLE);
		}

		@Override
		public void onRequestFinished(AdRequest request, boolean success) {
			// Загрузка закончена, контроллер снова отображаем
			if (mediaController != null) {
				mediaController.setVisibility(View.VISIBLE);
			}
			// Кружочки также нужно скрыть
			loadingIndicator.setVisibility(View.GONE);
			
			// Убираем чёрный экран
			screen.setVisibility(View.GONE);
			
			if (success) {
				// Every slot is added through addVideoAd as a video slot, which is what this cast
				// relies on. A slot with no returned ad is only logged and gets no entry.
				for (Slot s : request.getSlots()) {
					VideoSlot slot = (VideoSlot) s;
					
					Ad ad = request.getAd(slot);
					if (ad != null) {
						AdsLog.d("Recieved video ad for time " + slot.getStartDelay());
						ads.add(new AdSpecification(ad, slot.getStartDelay()));
					} else {
						AdsLog.d("No video ad for time " + slot.getStartDelay());
					}
				}

				Collections.sort(ads);
			}
			// Метод отвечающий за запуск проигрывания видео уже проверит, что нужно, а что не нужно проигрывать или показывать
			start();
		}
	};
	
	public VideoView(final Context context) {
		super(context);
		init();
	}

	public VideoView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// The order of the addView calls sets the stacking: player at the bottom, then the ad
		// view, then the black screen, with the spinner on top.
		videoView = new VideoViewPlus(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(videoView, params);
		
		adView = new VideoAdView(getContext());
		adView.setVideoAdViewListener(adViewListener);
		// Ad View must always have an ID in order to restore its state properly
		adView.setId(1);
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(adView, params);
		
		// Чёрный экран закрывает видео, пока идёт загрузка рекламы
		screen = new View(getContext());
		screen.setBackgroundColor(Color.BLACK);
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Starts visible so the main video stays hidden until the request finishes or start()
		// finds no slots.
		addView(screen, params);
		
		loadingIndicator = new ProgressBar(getContext());
		loadingIndicator.setVisibility(View.INVISIBLE);
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(loadingIndicator, params);
		
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// Gives the post-roll slot a chance first; only when no post-roll ad is shown is
				// the caller notified at once.
				if (showAd(VideoSlot.GENERIC_POST_ROLL)) {
					// If we need to show post-roll ad 
					notifyCompletionAfterAd = true;
					privateMediaPlayer = player;
				} else {	
					if (userOnCompletionListener != null) {
						userOnCompletionListener.onCompletion(player);
					}
				}
			}
		});
	}
	
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		return videoView.resolveAdjustedSize(desiredSize, measureSpec);
	}
	
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/**
	 * Only records the URI and marks the source stale; the player receives it later in
	 * resetCorrectSource, on start or seek.
	 */
	public void setVideoURI(final Uri uri) {
		videoURI = uri;
		invalidSource = true;
	}
	
	public void stopPlayback() {
		videoView.stopPlayback();
	}
	
	/**
	 * Registers this wrapper, not the inner player, as the controller's target, so controller play
	 * and pause go through the ad logic in start() and pause().
	 */
	public void setMediaController(MediaController mediaController) {
		this.mediaController = mediaController;
		if (this.mediaController != null) {
			this.mediaController.setMediaPlayer(this);
		}
	}
	
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
		videoView.setOnPreparedListener(onPreparedListener);
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener userOnCompletionListener) {
		this.userOnCompletionListener = userOnCompletionListener;
	}
	
	public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
		videoView.setOnErrorListener(onErrorListener);
	}
	
	/*
	 * Логика запуска воспроизведения:
	 * 
	 *   - Если рекламных мест нет, сразу запускается основной ролик
	 *   - Если реклама ещё не запрошена, начинается запрос рекламы
	 *   - Если запрос завершён с ошибкой, запускается основной ролик
	 *   - Если видео было на паузе и для паузы есть реклама, показывается она
	 *   - Иначе показывается реклама для текущей позиции, а если её нет,
	 *   	запускается основной ролик; оставшаяся реклама позже кэшируется
	 */
	@Override
	public void start() {
		AdsLog.v("VideoView: start()");
		
		// With no slots, the black screen is hidden here, because onRequestFinished, which
		// normally hides it, never runs.
		if (adRequest == null || adRequest.getSlots().size() == 0) {
			// Если рекламных мест нет, убираем чёрный экран и сразу запускаем основное видео
			screen.setVisibility(View.GONE);
			startMainVideo();
		} else {
			// The first call only sends the request; onRequestFinished then calls start() again
			// and reaches the finished branch. While the request is still running, start() does
			// nothing.
			if (!adRequestStarted) {
				startAdRequest();
			} else if (adRequestStarted && adRequest.isFinished()) {
				// Если запрос рекламы выполнился с ошибкой
				if (!adRequest.isSuccessful()) {
					// Запускаем оригинальный ролик
					startMainVideo();
					// Starts the once-a-second position check even on failure, though with no
					// received ads, showAd finds nothing to show.
					mainLoopHandler.postDelayed(checkTime, 1000);
				} else {
					// Если пользователь нажал Play, чтобы продолжить видео
					if (wasPaused) {
						// A pause-roll ad is checked before the pre-roll; if one is shown,
						// wasPaused is cleared and the rest of the start logic is skipped.
						if (showAd(VideoSlot.PAUSE_ROLL)) {
							wasPaused = false;
							return;
						} 
					}
					
					// Показываем рекламу для начала ролика, иначе запускаем основное видео
					if (!showAd(VideoSlot.PRE_ROLL)) {
						startMainVideo();
						mainLoopHandler.postDelayed(checkTime, 1000);
					}
					
					// About 10 seconds later, every ad not yet displayed and not already queued is
					// handed to the cache queue, so later slots can load before their time.
					mainLoopHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Если какая-то реклама ещё не проиграна, то постараемся её закэшировать
							for (AdSpecification spec : ads) {
								if (!spec.displayed && !(cachingQueue.contains(spec.ad))) {
									cachingQueue.addAd(spec.ad);
								}
							}
						}
					}, 10000);
				}
			}
		}
	}

	/**
	 * Passes the URI to the player only when it changed since the last call, so repeated start or
	 * seek calls do not reload the source.
	 */
	private void resetCorrectSource() {
		if (invalidSource) {
			// Источник изменился, передаём его плееру
			if (videoURI != null) {
				videoView.setVideoURI(videoURI);
			}
			invalidSource = false;
		}
	}
	
	private void startMainVideo() {
		resetCorrectSource();
		videoView.start();
	}
	
	/**
	 * A single static handler shared by all instances; the checkTime tasks and the delayed caching
	 * task are posted on it.
	 */
	static Handler mainLoopHandler = new Handler();	
	/**
	 * Polls the playback position for due mid-roll ads; it reschedules itself only while the
	 * player is playing, so a pause or an ad stops the loop.
	 */
	Runnable checkTime = new Runnable() {
		@Override
		public void run() {
			showAd(videoView.getCurrentPosition());
			
			// Removing pending copies first keeps a single chain running, even when start() posted
			// checkTime more than once.
			mainLoopHandler.removeCallbacks(checkTime);
			if (videoView.isPlaying()) {
				mainLoopHandler.postDelayed(checkTime, 1000);
			}
		}
	};
	
	@Override
	public void pause() {
		AdsLog.v("VideoView: pause()");
		
		if (videoView.isPlaying()) {
			// Set only when the video was actually playing, so a later start() can offer a
			// pause-roll ad.
			wasPaused = true;
			videoView.pause();
		}
	}
	
	/**
	 * Pauses both the ad view and the player and hides the controller; resume() restores the ad
	 * view and player but does not call start().
	 */
	public void suspend() {
		AdsLog.v("VideoView: suspend()");
		
		if (mediaController != null) {
			mediaController.hide();
		}
		
		adView.onPause();
		videoView.pause();
		videoView.suspend();
	}
	
	public void resume() {
		AdsLog.v("VideoView: resume()");
		
		adView.onResume();
		videoView.resume();
	}

	@Override
	public int getDuration() {
		return videoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	@Override
	public void seekTo(int msec) {
		AdsLog.v("VideoView: seekTo(" + msec + ")");
		
		// Applies any pending source first, so the seek acts on the current video and not on an
		// old one.
		resetCorrectSource();
		videoView.seekTo(msec);
	}

	@Override
	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return videoView.getBufferPercentage();
	}

	@Override
	public boolean canPause() {
		return videoView.canPause();
	}

	@Override
	public boolean canSeekBackward() {
		return videoView.canSeekBackward();
	}

	@Override
	public boolean canSeekForward() {
		return videoView.canSeekForward();
	}

	@Override
	public int getAudioSessionId() {
		return videoView.getAudioSessionId();
	}
	
	// ================================================================================================================
	// Логика запросов рекламы и воспроизведения видео
	// ================================================================================================================	
	public VideoSlot addVideoAd(int offset, String specific) {
		// Slots must be added before the first start(), since the request is sent once and later
		// slots would miss it.
		if (!AdsManager.getInstance().isInitialized()) {
			throw new IllegalStateException("You must initialize the AdsManager before showing any ads");
		}
		if (adRequest == null) {
			adRequest = new AdRequest();
			adRequest.addAdRequestListener(adRequestListener);
		}
		
		// Добавляем "рекламное место"
		VideoSlot slot = (VideoSlot) adRequest.addSlot(AdRequest.AdType.VIDEO, 0, 0, specific);
		// The offset is stored as the slot's start delay. showAd compares it in seconds against a
		// millisecond position; for example, offset 30 is due once playback reaches 30000 ms.
		slot.setStartDelay(offset);
		return slot;
	}
	
	public App getApp() {
		if (adRequest == null) {
			adRequest = new AdRequest();
			adRequest.addAdRequestListener(adRequestListener);
		}
		return adRequest.getApp();
	}
	
	public User getUser() {
		if (adRequest == null) {
			adRequest = new AdRequest();
			adRequest.addAdRequestListener(adRequestListener);
		}
		return adRequest.getUser();
	}
	
	final void startAdRequest() {
		// A view that is not laid out has zero size, so the request waits for the next global
		// layout pass and then tries again.
		if (getWidth() == 0 || getHeight() == 0) {
			// Размеры ещё неизвестны: повторяем попытку после разметки view
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					startAdRequest();
					// The listener removes itself after one call, so layout passes do not send
					// more requests.
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		} else if (!adRequestStarted) {
			adRequestStarted = true;
			// Every slot is given the current view size just before sending.
			for (Slot s: adRequest.getSlots()) {
				((VideoSlot) s).setDimensions(getWidth(), getHeight());
			}
			adRequest.start();
		}
	}
	
	/**
	 * Takes either a playback position in milliseconds or one of the slot constants, and shows the
	 * first undisplayed ad that matches it.
	 */
	final boolean showAd(int position) {
		for (AdSpecification spec : ads) {
			// An ad matches an equal constant, a start delay whose seconds times 1000 is at or
			// before the position, or the generic mid-roll once past half of a known duration. For
			// example, a generic mid-roll with a 60000 ms duration matches at 30001 ms.
			if (!spec.displayed && (spec.position == position || (spec.position >= 0 && spec.position * 1000 <= position) || (spec.position  == VideoSlot.GENERIC_MID_ROLL && videoView.getDuration() > 0 && position > videoView.getDuration() / 2))) {
				// Реклама на паузе может показываться повторно
				if (position != VideoSlot.PAUSE_ROLL) {
					cachingQueue.remove(spec.ad);
					spec.displayed = true;
				}
				
				videoView.pause();
				if (mediaController != null) {
					mediaController.setVisibility(View.INVISIBLE);
				}
				// Set before the ad view starts, so touches and keys are blocked from this point
				// until onAdFinished.
				showingAd = true;
				adView.showAd(spec.ad);
				return true;
			}
		}
		
		return false;
	}
	
	final void onAdFinished() {
		showingAd = false;
		
		// Показываем controller обратно
		if (mediaController != null) {
			mediaController.setVisibility(View.VISIBLE);
		}
		
		// Продолжаем воспроизведение, если источник нужно переустановить
		// или до конца ролика осталось больше секунды
		boolean needStart = invalidSource || videoView.getDuration() - videoView.getCurrentPosition() > 1000;
		if (needStart) {
			start();
		}
		
		// The flag is cleared before the callback runs, so a post-roll completion is reported to
		// the caller only once.
		if (notifyCompletionAfterAd) {
			notifyCompletionAfterAd = false;
			if (userOnCompletionListener != null) {
				userOnCompletionListener.onCompletion(privateMediaPlayer);
			}
		}
	}
	
	/**
	 * Controller toggling and media keys are ignored until the ad request finishes, when there is one
	 * with slots, and while an ad is showing.
	 */
	private boolean isInPlaybackState() {
		// Управление доступно только после завершения запроса рекламы и не во время показа рекламы
	    return ((adRequest == null || adRequest.getSlots().size() == 0 || adRequest.isFinished()) && !showingAd);
	}
		
	/**
	 * Every ending event, whether skip, finish, interruption, failure, click or load failure, goes
	 * through onAdFinished; start, ready and loading-started events do nothing.
	 */
	private VideoAdView.VideoAdViewListener adViewListener = new VideoAdView.VideoAdViewListener() {
		@Override
		public void onVideoStarted(VideoAdView v) {}
		
		@Override
		public void onVideoSkipped(VideoAdView v) {
			onAdFinished();
		}
		
		@Override
		public void onVideoReady(VideoAdView v) {}
		
		@Override
		public void onVideoInterrupted(VideoAdView v) {
			onAdFinished();
		}
		
		@Override
		public void onVideoFinished(VideoAdView v) {
			onAdFinished();
		}
		
		@Override
		public void onVideoFailed(VideoAdView v, String err) {
			// Увы, нам ничего не остаётся, как не показывать рекламу, если она сфейлилась
			onAdFinished();
		}
		
		@Override
		public void onVideoClicked(VideoAdView v, String url) {
			onAdFinished();
		}
		
		@Override
		public void onLoadingStarted(VideoAdView v) {}
		
		@Override
		public void onLoadingFailed(VideoAdView v, String err) {
			onAdFinished();
		}
	};
	
	// ================================================================================================================
	// Управление через MediaController
	// ================================================================================================================
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isInPlaybackState() && mediaController != null) {
			toggleMediaControlsVisiblity();
		}
		// Returns false even after toggling, so the touch is not consumed here.
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		if (isInPlaybackState() && mediaController != null) {
			toggleMediaControlsVisiblity();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys are never handled here and always go to the superclass.
		boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
				keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
				keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
				keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
				keyCode != KeyEvent.KEYCODE_MENU &&
				keyCode != KeyEvent.KEYCODE_CALL &&
				keyCode != KeyEvent.KEYCODE_ENDCALL;
		if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
			// Play-pause toggles between this wrapper's pause() and start(), so the ad checks in
			// start() also run for key presses.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
					keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (videoView.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (!videoView.isPlaying()) {
					start();
					mediaController.hide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (videoView.isPlaying()) {
					pause();
					mediaController.show();
				}
				return true;
			} else {
				// Any other supported key only toggles the controller and then falls through to
				// the superclass.
				toggleMediaControlsVisiblity();
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void toggleMediaControlsVisiblity() {
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		AdsLog.v("Saving VideoView state");
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		ss.request = adRequest;
		// The live list is stored, so the displayed flags it holds at write time are the ones
		// saved.
		ss.ads = ads;
		ss.adRequestStarted = adRequestStarted;
		ss.showingAd = showingAd;
		ss.notifyCompletionAfterAd = notifyCompletionAfterAd;
		ss.wasPaused = wasPaused;
		ss.videoURI = videoURI;
		return ss;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		AdsLog.v("Restoring VideoView state");
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		
		adRequest = ss.request;
		if (adRequest != null) {
			// The listener is added to the restored request so its completion reaches this view,
			// for example when it finishes after a restore.
			adRequest.addAdRequestListener(adRequestListener);
		}
		ads = ss.ads;
		adRequestStarted = ss.adRequestStarted;
		showingAd = ss.showingAd;
		notifyCompletionAfterAd = ss.notifyCompletionAfterAd;
		wasPaused = ss.wasPaused;
		// Marking the source stale makes the next start or seek pass the URI to the player again.
		invalidSource = true;
		videoURI = ss.videoURI;
		// Запрос рекламы уже завершён, чёрный экран больше не нужен
		if (adRequest != null && adRequest.isFinished()) {
			screen.setVisibility(View.GONE);
		}
	}
	
	/*
	 * Class which couple ad and time in which it must be displayed 
	 */
	static class AdSpecification implements Parcelable, Comparable<AdSpecification> {
		/**
		 * Ad received for one slot and the position at which it is due, with a flag that blocks
		 * showing it twice.
		 */
		final Ad ad;
		/**
		 * The slot's start delay: seconds for timed ads, or one of the slot constants.
		 */
		final int position;
		boolean displayed;
		
		AdSpecification(Ad ad, int position) {
			this.ad = ad;
			this.position = position;
		}
		
		protected AdSpecification(Parcel in) {
			// Fields are read in the same order writeToParcel writes them.
			ad = (Ad) in.readValue(Ad.class.getClassLoader());
			position = in.readInt();
			displayed = in.readByte() != 0;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeValue(ad);
			dest.writeInt(position);
			dest.writeByte((byte) (displayed ? 1 : 0));
		}

		@SuppressWarnings("unused")
		public static final Parcelable.Creator<AdSpecification> CREATOR = new Parcelable.Creator<AdSpecification>() {
			@Override
			public AdSpecification createFromParcel(Parcel in) {
				return new AdSpecification(in);
			}

			@Override
			public AdSpecification[] newArray(int size) {
				return new AdSpecification[size];
			}
		};

		@Override
		public int compareTo(AdSpecification another) {
			// Ascending by position, so an ad at 10 sorts before one at 30 and is the first that
			// showAd tries.
			return this.position - another.position;
		}
	}
	
	/**
	 * Holds the request, the ad list and the playback flags of the view across state save and
	 * restore.
	 */
	static class SavedState extends View.BaseSavedState {
		AdRequest request;
		List<AdSpecification> ads;
		boolean adRequestStarted;
		boolean showingAd;
		boolean resumeAfterAd;
		boolean notifyCompletionAfterAd;
		boolean wasPaused;
		Uri videoURI;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			// Reads the fields back in exactly the order writeToParcel wrote them; changing one
			// side without the other breaks the restore.
			super(in);
			adRequestStarted = in.readByte() != 0;
			request = (AdRequest) in.readValue(AdRequest.class.getClassLoader());
			// A marker byte keeps a null list apart from an empty one; 1 means a list follows.
			if (in.readByte() == 1) {
				ads = new ArrayList<AdSpecification>();
				in.readList(ads, AdSpecification.class.getClassLoader());
			} else {
				ads = null;
			}
			showingAd = in.readByte() != 0;
			resumeAfterAd = in.readByte() != 0;
			notifyCompletionAfterAd = in.readByte() != 0;
			wasPaused = in.readByte() != 0;
			videoURI = (Uri) in.readValue(Uri.class.getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);

			dest.writeByte((byte) (adRequestStarted ? 1 : 0));
			dest.writeValue(request);
			// The marker written here is checked in the Parcel constructor before the list is
			// read.
			if (ads == null) {
				dest.writeByte((byte) 0x00);
			} else {
				dest.writeByte((byte) 0x01);
				dest.writeList(ads);
			}
			dest.writeByte((byte) (showingAd ? 1 : 0));
			dest.writeByte((byte) (resumeAfterAd ? 1 : 0));
			dest.writeByte((byte) (notifyCompletionAfterAd ? 1 : 0));
			dest.writeByte((byte) (wasPaused ? 1 : 0));
			dest.writeValue(videoURI);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
