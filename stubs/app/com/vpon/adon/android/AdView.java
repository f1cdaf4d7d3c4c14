// Stand-in for the Vpon ad network's banner view (com.vpon.adon.android.AdView): an empty View that
// ADProcess.rotationHoriztion can animate. No ad is ever fetched.
package com.vpon.adon.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
