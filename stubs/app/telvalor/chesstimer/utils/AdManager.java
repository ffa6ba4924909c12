package app.telvalor.chesstimer.utils;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad service, which is not rebuilt here. No ad ever loads: an interstitial hands
 * straight on to its listener, and there is no native ad view to show.
 */
public class AdManager {
	private static AdManager instance;

	public interface OnAdDismissedListener {
		void onAdDismissed();
	}

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * Least time between two interstitials; nothing is shown here, so none is kept.
	 */
	public static long getAdIntervalSeconds() {
		return 0;
	}

	public void init(Activity activity) {
	}

	public void showInterstitial(OnAdDismissedListener listener, long seconds) {
		listener.onAdDismissed();
	}

	public View getNativeAdView() {
		return null;
	}

	public void destroyNativeAd() {
	}

	public void release() {
	}
}
