/*
 * Shows a splash layout until SalesManager.mbIsReadyInit turns true, then closes itself; a
 * background thread polls the flag and posts finish to the main thread through the handler.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class StartImageActivity extends Activity implements Runnable {

	Thread mthread;
	/* 建立一個 handler */
	private Handler handler = new Handler();
	/* 建立 Runnable 物件 */
	private Runnable updateTimer = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startimage);
		
		mthread = new Thread(this);
		mthread.start(); 		
    }

	@Override
	public void run() {
		while(!SalesManager.mbIsReadyInit)
		{
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// the splash was closed
				return;
			}
		}
		
		handler.post(updateTimer);
	}
	
	@Override
	protected void onDestroy() {
		// Interrupting the poll makes the sleep throw, so the thread returns instead of waiting on
		// the flag.
		mthread.interrupt();
		super.onDestroy();
	}
}
