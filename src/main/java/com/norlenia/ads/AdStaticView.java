package com.norlenia.ads;

/**
 * Events of a banner view for the publisher: set on BannerLayout.setListener.
 */
public final class AdStaticView {

	private AdStaticView() {}

	public interface AdListener {

		void onClick();

		/**
		 * The ad was expanded; rotation pauses until onExpandClose.
		 */
		void onExpand();

		void onExpandClose();

		void onGetResponse(AdResponseStatus status);

		/**
		 * A new banner is about to be shown.
		 */
		void onReady();

		/**
		 * The ad was resized; rotation pauses until onResizeClose.
		 */
		void onResize();

		void onResizeClose();
	}

}
