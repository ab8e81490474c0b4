/*
 * Caches ads one at a time. addAd appends an ad and calls cacheNext, which skips ads already
 * cached, attaches cacheListener and starts caching the first uncached one. Success and failure
 * both go through onCachingFinished, which detaches the listener and starts the next ad. contains
 * also counts the ad in progress, but remove affects only waiting ads.
 */
package ru.prinotix.ads;

import java.util.LinkedList;

class CacheQueue {

	private LinkedList<Ad> ads = new LinkedList<Ad>();

	private boolean cachingInProgress;
	private Ad adBeingCached;

	private Ad.AdListener cacheListener = new Ad.AdListener() {
		@Override
		public void onAdCachingFailed(Ad ad) {
			onCachingFinished(ad);
		}

		@Override
		public void onAdCached(Ad ad) {
			onCachingFinished(ad);
		}

		@Override
		public void onAdCacheProgress(Ad ad, float progress) {
			// прогресс здесь не нужен
		}
	};

	public void addAd(Ad ad) {
		ads.add(ad);
		cacheNext();
	}

	public boolean contains(Object ad) {
		return ads.contains(ad) || adBeingCached == ad;
	}

	public boolean remove(Object ad) {
		return ads.remove(ad);
	}

	private synchronized void cacheNext() {
		if (cachingInProgress) {
			return;
		}
		while (ads.size() > 0) {
			Ad ad = ads.remove(0);
			if (!ad.isCached()) {
				adBeingCached = ad;
				cachingInProgress = true;
				ad.addAdListener(cacheListener);
				ad.cache();
				break;
			}
		}
	}

	final synchronized void onCachingFinished(Ad ad) {
		adBeingCached = null;
		cachingInProgress = false;
		ad.removeAdListener(cacheListener);
		cacheNext();
	}
}
