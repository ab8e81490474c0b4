package com.norlenia.view.animation;

import java.util.Random;

/**
 * How AnimationLayout exchanges its two views: the animation type and its duration in ms.
 */
public class AnimationProperties {

	/**
	 * FADE cross-fades; the SLIDE types move the new view in from the named side while the old one
	 * leaves at the opposite side.
	 */
	public enum AnimType {
		FADE,
		SLIDE_FROM_LEFT,
		SLIDE_FROM_RIGHT,
		SLIDE_FROM_TOP,
		SLIDE_FROM_BOTTOM
	}

	private static final Random mRandom = new Random();

	private final Long mDuration;
	private final AnimType mType;

	public AnimationProperties(Long duration, AnimType type) {
		mDuration = duration;
		mType = type;
	}

	public static AnimType getRandomType() {
		AnimType[] types = AnimType.values();
		return types[mRandom.nextInt(types.length)];
	}

	public Long getDuration() {
		return mDuration;
	}

	public AnimType getType() {
		return mType;
	}

}
