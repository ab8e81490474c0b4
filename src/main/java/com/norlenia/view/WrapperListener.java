package com.norlenia.view;

/**
 * A view that wraps a BannerLayout: while one is added, the layout leaves its visibility to the
 * wrappers and tells them when a banner becomes showable or starts to rotate in.
 */
public interface WrapperListener {

	void onShowableChanged(boolean showable);

	void onMadAnimationStart();

}
