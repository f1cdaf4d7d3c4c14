/*
 * Manages one banner ad inside a given LinearLayout and one interstitial ad for the context it is
 * built with. The constructor starts loading the interstitial and builds the banner only when a
 * usable network is present. Building a banner also advances the interstitial cycle through
 * DisplayPageAD. The hosting activity forwards onResume and onPause, which rebuild or pause the
 * current banner.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ADProcess {

	Context mContext;
	String AD_GOOGLE_KEY = "YOUR_BANNER_AD_UNIT_ID";
	String AD_GOOGLE_KEY_PAGE = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	// 是否要自動 Refresh AD
	boolean bAutoRefreshAd = true;
	// 是否要呼叫Base map AD
	boolean bBaseMap = true;

	LinearLayout mADlayout;
	AdView madView;
	
	private InterstitialAd m_interstitial;

	/**
	 * Interstitial cycle counter: 0 means try to show, 1 means reload; on reaching 2 it wraps back
	 * to 0.
	 */
	int m_iPlayIndex = 0;

	public ADProcess(Context mContext, LinearLayout ADView) {

		this.mContext = mContext;
		mADlayout = ADView;
		
		// 建立新的 interstitial
	    m_interstitial = new InterstitialAd(mContext);
	    m_interstitial.setAdUnitId(AD_GOOGLE_KEY_PAGE);

	    // Set the AdListener.
	    m_interstitial.setAdListener(new AdListener()
	    {
	        @Override
	        public void onAdLoaded()
	        {
	        }

	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	        }
	    });
	    
	    AdRequest adRequest = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .build();

	    m_interstitial.loadAd(adRequest);		
		
		// Without a usable network the container is hidden and no AdView is created, so madView
		// stays null.
		if (!haveInternet()) {
			ADView.setVisibility(View.GONE);
		} 
		else {
			ShowAdBanner();
		}

	}

	/**
	 * Destroying the old banner and emptying the container first keeps the layout from holding two
	 * AdViews; the rebuild also steps the interstitial cycle once.
	 */
	public void onResume() {
		// release the old banner, then remove all view
		if (madView != null)
			madView.destroy();
		mADlayout.removeAllViewsInLayout();
		// re-load ad view
		ShowAdBanner();
		madView.resume();
	}
	
	/**
	 * At 0 a loaded interstitial is shown and the counter moves to 1, while an unloaded one
	 * changes nothing; at 1 a new request is sent and the counter goes to 2, which wraps to 0, so
	 * the next call tries to show again.
	 */
	public void DisplayPageAD() {
		if (m_iPlayIndex == 0) {
			displayInterstitial();
		}
		else {
	        AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .build();

	        m_interstitial.loadAd(adRequest);
		
			m_iPlayIndex++;
			if (m_iPlayIndex >= 2)
				m_iPlayIndex = 0;
		}
	}
	
	// 顯示插頁式廣告
	private void displayInterstitial() {
		
	    if (m_interstitial.isLoaded()) {
	      m_interstitial.show();
	      m_iPlayIndex++;
	    }
	}

	void ShowAdBanner() {

		SalesManager.GetRandomNumber();
		// AD index
		int iCurAD = ConfigInfo.AD_NOW;

		LoadAdBanner(iCurAD);

		// 顯示
		DisplayPageAD();
	}

	void onPause() {
		madView.pause();
	}


	/**
	 * mContext must be an Activity, or the cast throws ClassCastException; the view is added to
	 * the container before its unit id, size and request are set.
	 */
	void LoadAdBanner(int iCurAD) {

		// display banner
		madView = new AdView((Activity) mContext); 
		mADlayout.addView(madView);
		mADlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		madView.setAdUnitId(AD_GOOGLE_KEY);
		madView.setAdSize(AdSize.BANNER);
	    AdRequest adRequest = new AdRequest.Builder().build();
		madView.loadAd(adRequest);		

	}

	/**
	 * Runs a one-second accelerating 3D rotation from beganDegree to endDegree on the given view;
	 * the pivot values are fixed at 160 and 24, and the depth is minus half the view's height,
	 * e.g. -24 for a 48-pixel view.
	 */
	public void rotationHoriztion(int beganDegree, int endDegree,
			final com.vpon.adon.android.AdView vponView) {

		float centerX = 160.0f;
		float centerY = 24.0f;
		float centerZ = -0.5f * vponView.getHeight();
		final boolean reverse = true;

		// 新建一个3D旋转动画效果
		Rotate3dAnimation animation = new Rotate3dAnimation(beganDegree,
				endDegree, centerX, centerY, centerZ, reverse);
		animation.setDuration(1000);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		vponView.startAnimation(animation);
	}

	/**
	 * True only when an active network exists and reports both connected and available; a null
	 * NetworkInfo, meaning no active network, gives false.
	 */
	private boolean haveInternet() {
		boolean result = false;
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			result = false;
		} else {
			if (!info.isAvailable()) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

}
