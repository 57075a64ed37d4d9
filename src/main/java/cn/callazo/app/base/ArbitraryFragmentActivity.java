/*
 * Defines the string keys and values used with a BaseFragmentActivity subclass: intent-extra keys
 * for a fragment class name and a bundle, argument keys for enter and exit animation, window
 * soft-input mode and activity animation, and two animation names.
 */
package cn.callazo.app.base;

public class ArbitraryFragmentActivity extends BaseFragmentActivity {
	private static final String TAG = "ArbitraryFragmentActivity";

	/**
	 * The extra keys and the two animation-argument keys share one fully qualified prefix, while
	 * the three keys after them are bare strings, so any lookup must use these constants rather
	 * than retyped literals.
	 */
	public static final String EXTRAS_FRAGMENT_CLASS_NAME = "com.leyo.activity.ArbitraryFragmentActivity.EXTRAS_FRAGMENT_CLASS_NAME";
	public static final String EXTRAS_BUNDLE = "com.leyo.activity.ArbitraryFragmentActivity.EXTRAS_BUNDLE";
	public static final String ARGUMENTS_ENTER_ANIMATION = "com.leyo.activity.ArbitraryFragmentActivity.ARGUMENTS_ENTER_ANIMATION";
	public static final String ARGUMENTS_EXIT_ANIMATION = "com.leyo.activity.ArbitraryFragmentActivity.ARGUMENTS_EXIT_ANIMATION";
	public static final String ARGUMENTS_KEY_NO_ANIMATION = "noAnimation";
	public static final String ARGUMENTS_KEY_WINDOW_SOFTINPUTMODE = "arguments_key_window_softinputmode";
	public static final String ARGUMENTS_KEY_USE_ACTIVITY_ANIMATION = "use_activity_animation";

	/**
	 * Each animation name's value is the same text as its constant name.
	 */
	public static final String ANIMATION_FADE = "ANIMATION_FADE";
	public static final String ANIMATION_UP = "ANIMATION_UP";

}
