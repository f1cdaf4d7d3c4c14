/*
 * Shows the help layout; key presses get the default handling, and DiaplayAlertDialog can put up a
 * system-message dialog.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class HelpYouActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.helpu);	

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * Builds, shows and returns the dialog; OK closes this activity, while Cancel only dismisses
	 * the dialog.
	 */
	AlertDialog DiaplayAlertDialog(String str)
	{
		return new AlertDialog.Builder(HelpYouActivity.this)
		   .setTitle(R.string.SYSTEM_MESSAGE)
		   .setMessage(str)
		   .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
           		HelpYouActivity.this.finish();
            }
           })
           .setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
            		}).show();
	}
}
