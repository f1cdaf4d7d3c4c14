/*
 * Login screen: it prefills the ID and password from the first saved row of the login table, and
 * on Login saves what was typed, then checks the credentials with an HTTP POST on a worker thread.
 * The result goes into the shared SalesManager.mbLogin flag. Back on the UI thread, a failed check
 * shows an error dialog and a passed one closes the screen. The remember box decides whether the
 * password and a flag of "1" are saved, or an empty password and "0".
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class LoginActivity  extends Activity{
	private EditText mEditTextUserID;
	private EditText mEditTextUserPassword;			
	private Button mButtonLogin;
	private Button mButtonRegister;
	private CheckBox mcboxRememberIDPwd;
	
	private MySQLiteOpenHelper mdbUserInfoHelper = null;

	private String mstrUserName = "";
	private String mstrPassword = "";
	
	/**
	 * True when loadUserInfo found a saved row, so the click handler updates instead of inserting.
	 */
	private boolean mbIsNeedUpdate = false;
	/**
	 * Starts true, so with no saved row the remember box is ticked; loadUserInfo overwrites it
	 * from the stored flag.
	 */
	private boolean mbIsCheck = true;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.login);

		mEditTextUserID = (EditText)findViewById(R.id.editTextUserID);
		mEditTextUserPassword = (EditText)findViewById(R.id.editTextUserPassword); 
		
		mdbUserInfoHelper = new MySQLiteOpenHelper(LoginActivity.this,
				this.getString(R.string.dbName),
				null,
				ConfigInfo.DBVERSION,
				DBProcess.tables,
				DBProcess.fieldNames,
				DBProcess.fieldTypes
				);

		mbIsNeedUpdate = loadUserInfo();
		
		if(mbIsNeedUpdate && mbIsCheck)
		{		
			mEditTextUserID.setText(mstrUserName);					
			mEditTextUserPassword.setText(mstrPassword);					
		}
		mButtonLogin = (Button)findViewById(R.id.buttonLogin);
		
		mButtonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mbIsCheck = mcboxRememberIDPwd.isChecked(); 
				
				String[] fieldNames = {"f_username", "f_password", "f_ischeck"};
				// The password is kept only when the box is ticked.
				String[] values = {mEditTextUserID.getText().toString(),
						mbIsCheck ? mEditTextUserPassword.getText().toString() : "", 
						mbIsCheck ? "1" : "0"};
				
				if(mbIsNeedUpdate)
				{
					mdbUserInfoHelper.update(DBProcess.tables[DBProcess.TABLE_LOGIN], fieldNames, values, null, null);
				}
				else
				{
					mdbUserInfoHelper.insert(DBProcess.tables[DBProcess.TABLE_LOGIN], fieldNames, values);
					// The row exists now: a second try on this screen updates it.
					mbIsNeedUpdate = true;
				}
					
				
				//check online on a worker thread; the reply is shown on the UI thread
				final String strUserID = mEditTextUserID.getText().toString();
				final String strUserPassword = mEditTextUserPassword.getText().toString();
				new Thread() {
					public void run() {
						// The network call runs off the UI thread; the flag written here is read
						// on the UI thread below.
						SalesManager.mbLogin = Login(strUserID, strUserPassword);
						runOnUiThread(new Runnable() {
							public void run() {
								// the screen may have been left while the server answered
								if(LoginActivity.this.isFinishing())
									return;
								if(SalesManager.mbLogin == false)
								{
									// OK only dismisses, leaving the screen for another try;
									// Cancel closes it with the login flag false.
									new AlertDialog.Builder(LoginActivity.this)
									.setTitle(R.string.str_Error)
									.setMessage(R.string.strLOGINFAILED)
									.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									})
									.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											LoginActivity.this.finish();
										}
									}).show();
								}
								else
								{	
									LoginActivity.this.finish();
								}
							}
						});
					}
				}.start();
			}
		});
		
		mButtonRegister = (Button)findViewById(R.id.buttonRegister);
		mButtonRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		mcboxRememberIDPwd = (CheckBox)findViewById(R.id.checkBoxRememberIDPWD);
		mcboxRememberIDPwd.setChecked(mbIsCheck);
	}
	
	/**
	 * Reads the first row of the login table, taking columns 1 to 3 as name, password and check
	 * flag; returns false for an empty table, leaving the defaults in place.
	 */
	private boolean loadUserInfo()
	{
		boolean result = true;
		
		String[] fieldNames = DBProcess.fieldNames[DBProcess.TABLE_LOGIN];
		
		Cursor c = mdbUserInfoHelper.select(DBProcess.tables[DBProcess.TABLE_LOGIN],
				fieldNames, "", null, null, null, null);
		
		if(c.moveToNext())
		{
			mstrUserName = c.getString(1);
			mstrPassword = c.getString(2);
			mbIsCheck = c.getInt(3) == 1 ? true : false;
		}
		else
		{
			result = false;
		}
		c.close();
		
		return result;
	}
	/**
	 * Posts COMMAND 1 with the ID and password to ConfigInfo.HTTPPOSTWEBSITE and passes only when
	 * the reply parses to 1. Replies such as "0" or "1\n" give false, and a null reply makes
	 * Integer.valueOf throw NumberFormatException, so it also fails.
	 */
	private boolean Login(String strUserID, String strUserPassword)
	{
		HttpProcess MyHttpProcess = new HttpProcess();
		
		MyHttpProcess.AddPostItem("COMMAND", "1");
		MyHttpProcess.AddPostItem("UserID", strUserID);
		MyHttpProcess.AddPostItem("UserPWD", strUserPassword);
		
		String str = MyHttpProcess.HTTPPost(ConfigInfo.HTTPPOSTWEBSITE);
		
		try {
			return (Integer.valueOf(str) ) == 1 ? true : false;
		} catch (NumberFormatException e) {
			// a reply that is no number, such as an error page, is a failed login
			return false;
		}
	}
}
