package ru.prinotix.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.prinotix.ads.openrtb.BidRequest;

/**
 * Базовый layout для реализаций баннера (HTML, MRAID, рекламные сети).
 */
abstract class BannerAdViewImplementation extends RelativeLayout {

	/**
	 * Состояние баннера в данный момент
	 */
	public enum State {
		/**
		 * Начальное состояние
		 */
		IDLE,
		/**
		 * Идет загрузка
		 */
		LOADING,
		/**
		 * Контент отображается сейчас
		 */
		SHOWING,
		/**
		 * При загрузке произошли ошибки и не удалось показать ничего.
		 */
		FAILED
	}

	/**
	 * Bundle keys used by saveToBundle and restoreFromBundle; renaming them breaks restoring
	 * previously saved state.
	 */
	private static final String STATE_KEY_STATE = "STATE_KEY_STATE";
	private static final String STATE_KEY_TARGET_HEIGHT = "STATE_KEY_TARGET_HEIGHT";
	private static final String STATE_KEY_TARGET_WIDTH = "STATE_KEY_TARGET_WIDTH";
	private static final String STATE_KEY_IMPLEMENTATION = "STATE_KEY_IMPLEMENTATION";

	/**
	 * Полноэкранный режим отображения или нет
	 */
	private boolean fullscreen;
	/**
	 * Текущее состояние баннера
	 */
	private State state = State.IDLE;

	private OnStateChangedListener listener;
	private OnActionPerformedListener actionListener;

	private int targetViewWidth;
	private int targetViewHeight;

	/**
	 * Picks the view class by the ad's content type; only HTML and MRAID are supported, anything
	 * else throws.
	 */
	public static BannerAdViewImplementation createBanner(Context context, String placementId, BannerAd ad, BannerAdView adView) {
		if (ad == null) {
			throw new NullPointerException("Ad cannot be null");
		}
		BannerAdViewImplementation instance;
		switch (ad.getContentType()) {
			case HTML:
				instance = new HtmlBannerAdView(context);
				((HtmlBannerAdView) instance).setData(placementId, ad);
				break;
			case MRAID:
				instance = new MraidBannerAdView(context, adView);
				((MraidBannerAdView) instance).setData(placementId, ad);
				break;
			default:
				throw new UnsupportedOperationException("No implementation for banner type: " + ad.getContentType());
		}
		return instance;
	}

	/**
	 * Возвращает instance баннера, который загружается из рекламной сети
	 *
	 * @param context   текущий контекст
	 * @param bidRequest запрос на рекламу
	 * @param adNetwork экземпляр рекламной сети
	 * @param networkData параметры рекламной сети (AD_UNIT_ID, TEST_DEVICES)
	 */
	public static BannerAdViewImplementation createBanner(Context context, BidRequest bidRequest, AdNetwork adNetwork, Bundle networkData) {
		if (adNetwork == null) {
			throw new NullPointerException("Ad network cannot be null");
		} else if (!(adNetwork instanceof AdMob)) {
			throw new UnsupportedOperationException("No implementation for AdNetwork: " + adNetwork);
		}
		// The view is created before AD_UNIT_ID is checked, so a missing key throws after
		// construction.
		AdMobBannerAdView instance = new AdMobBannerAdView(context);

		// networkData must be non-null; AD_UNIT_ID is mandatory while TEST_DEVICES is optional.
		if (!networkData.containsKey("AD_UNIT_ID")) {
			throw new IllegalStateException("AD_UNIT_ID must be set in order to use admob ads.");
		}

		ArrayList<String> devices = new ArrayList<String>();
		if (networkData.containsKey("TEST_DEVICES")) {
			Object obj = networkData.get("TEST_DEVICES");
			if (obj instanceof String) {
				devices.add((String) obj);
			} else if (obj instanceof ArrayList) {
				// The list is taken as is without checking its element types; a non-String element
				// fails only when used.
				devices = (ArrayList<String>) obj;
			} else {
				throw new IllegalArgumentException("TEST_DEVICES must be an instance of ArrayList<String> or String.");
			}
		}

		instance.setData(bidRequest, networkData.getString("AD_UNIT_ID"), devices);
		return instance;
	}

	/**
	 * Из сохраненных данных приводим к правильному инстансу
	 *
	 * @param context
	 * @param savedState сохраненное состояние
	 * @param adView
	 */
	public static BannerAdViewImplementation createBanner(Context context, Bundle savedState, BannerAdView adView) {
		BannerAdViewImplementation instance;
		// The class loader must be set before reading so parcelled BannerAd values inside the
		// bundle can be unmarshalled.
		savedState.setClassLoader(BannerAd.class.getClassLoader());
		String implementation = savedState.getString(STATE_KEY_IMPLEMENTATION);
		// Matching is by the suffix of the canonical class name written in saveToBundle; a renamed
		// subclass can no longer be restored. A missing key makes implementation null and throws
		// NullPointerException.
		if (implementation.endsWith("HtmlBannerAdView")) {
			instance = new HtmlBannerAdView(context);
		} else if (implementation.endsWith("MraidBannerAdView")) {
			instance = new MraidBannerAdView(context, adView);
		} else {
			throw new RuntimeException("Cannot restore banner of type " + implementation);
		}
		// Only the instance is created here; the caller still has to call restoreFromBundle to get
		// size and state back.
		return instance;
	}

	public BannerAdViewImplementation(Context context) {
		this(context, null, 0);
	}

	public BannerAdViewImplementation(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerAdViewImplementation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Построение состояния Bundle, чтобы можно было его сохранить или восстановить
	 *
	 * @return сохраненный Bundle со стейтом
	 */
	public Bundle saveToBundle() {
		Bundle result = new Bundle();
		// The concrete class name is stored so createBanner(Context, Bundle, BannerAdView) can
		// rebuild the same subclass.
		result.putString(STATE_KEY_IMPLEMENTATION, this.getClass().getCanonicalName());
		result.putInt(STATE_KEY_TARGET_WIDTH, targetViewWidth);
		result.putInt(STATE_KEY_TARGET_HEIGHT, targetViewHeight);
		result.putSerializable(STATE_KEY_STATE, state);
		return result;
	}

	/**
	 * Извлекает из Bundle все, что могли, и приводим к нормальному состоянию
	 *
	 * @param savedState сохраненное ранее состояние
	 */
	public void restoreFromBundle(Bundle savedState) {
		targetViewWidth = savedState.getInt(STATE_KEY_TARGET_WIDTH);
		targetViewHeight = savedState.getInt(STATE_KEY_TARGET_HEIGHT);
		// A bundle without the state key leaves state null rather than IDLE.
		state = (State) savedState.getSerializable(STATE_KEY_STATE);
	}

	public abstract void loadAd();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestroy();

	public abstract BannerAd getAd();

	/**
	 * Запоминает новый целевой размер вью
	 *
	 * @param widthPx  количество пикселей ширины
	 * @param heightPx количество пикселей высоты
	 */
	public void onTargetSizeChanged(int widthPx, int heightPx) {
		this.targetViewWidth = widthPx;
		this.targetViewHeight = heightPx;
	}

	public int getTargetWidth() {
		return this.targetViewWidth;
	}

	public int getTargetHeight() {
		return this.targetViewHeight;
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public State getState() {
		return state;
	}

	protected void setState(State newState) {
		State oldState = this.state;
		// The state is assigned before notifying, so the listener sees getState() already
		// returning newState.
		this.state = newState;
		if (listener != null) {
			listener.onStateChanged(this, oldState, newState);
		}
	}

	public OnStateChangedListener getOnStateChangedListener() {
		return listener;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public OnActionPerformedListener getOnActionPerformedListener() {
		return actionListener;
	}

	public void setOnActionPerformedListener(OnActionPerformedListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Нужно привести все к изначальному состоянию, которое имели после создания
	 */
	public abstract void resetState();

	/**
	 * Слушатель смены состояния баннера
	 */
	public interface OnStateChangedListener {
		void onStateChanged(BannerAdViewImplementation view, State oldState, State newState);
	}

	/**
	 * Слушатель клика по баннеру
	 */
	public interface OnActionPerformedListener {
		void onBannerClicked(BannerAdViewImplementation view);
	}
}
