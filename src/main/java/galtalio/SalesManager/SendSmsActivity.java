/*
 * Lets the user compose and send a text message either through the phone's SMS service or through
 * an HTTP gateway chosen in a spinner. onCreate reads the starting number, the message and a
 * launch flag from the intent extras, and that flag decides whether the import button fills the
 * number from stored contacts or the message from stored texts. Gateway sends run on a worker
 * thread: credentials come from the database or from a login dialog, the reply code is parsed, and
 * results reach the user only through posts back to the UI thread, which close the screen on
 * success.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SendSmsActivity extends Activity {
	private Button mButtonSend;
	private Button mButtonImport;
	private Button mButtonVoiceReg;
	private EditText mEditTextNumber;
	private EditText mEditTextSms;
	private Spinner mySpinnerSendSMSMode;

	private List<String> allSMSSendMode;

	private ArrayAdapter<String> adapter;
	ArrayList<String> mMatchesVoiceList;
	
	/**
	 * When set, the next send refreshes the shared connectivity state in SalesManager once and
	 * then clears the flag; it starts false.
	 */
	private boolean mbNeedCheckInternet = false;
	
	private DBProcess mDBProcess;

	/**
	 * Read from the launching intent; true means the import button picks a contact number, false
	 * means it picks a stored message text.
	 */
	boolean mbFromMSGActivity = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsms);
	    mDBProcess = new DBProcess(this);	
	    
	    Bundle bundle = getIntent().getExtras();
	    // Must be read before Initial(), which uses it to label and wire the import button.
	    mbFromMSGActivity = bundle.getBoolean("FromMSGActivity");
		// Initial() looks up the spinner, both text fields and the import button, so the fields
		// used just below are set only after this call.
		Initial();
		
        mEditTextNumber.setText(bundle.getString("PhoneNumber"));
        mEditTextNumber.setInputType(InputType.TYPE_CLASS_PHONE);
       
        mEditTextSms.setText(bundle.getString("Message"));
        mEditTextSms.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Forces the keyboard open on the message field so typing can start at once.
        mgr.showSoftInput(mEditTextSms, InputMethodManager.SHOW_FORCED);
        
        
        mButtonVoiceReg = (Button) findViewById(R.id.buttonVoiceReg);
        
        mButtonVoiceReg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
 				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.strVOICE));
                // The recognized phrases come back through onActivityResult under this request
                // code.
                startActivityForResult(intent, ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE);
			}
		});

		mButtonSend = (Button) findViewById(R.id.ButtonSendSms);
		mButtonSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String strDestAddress = mEditTextNumber.getText().toString();
				String strMessage = mEditTextSms.getText().toString();
				SmsManager smsManager = SmsManager.getDefault();
				
				// Both checks must pass; iswithin70 caps the text at 70 chars, so a longer message
				// is not split or sent but only reported in a toast.
				if(IsTrueData.isPhoneNumberValid(strDestAddress) && iswithin70(strMessage))
				{
					try {
						final int iPos = mySpinnerSendSMSMode.getSelectedItemPosition();
						// Storing the chosen position in the static ConfigInfo field makes
						// Initial() preselect the same mode the next time this screen opens.
						ConfigInfo.MESSAGE_SEND_TYPE = iPos;
						if(ConfigInfo.INTERNET_MODE == iPos) 
						{
							String strCampony = allSMSSendMode.get(iPos);					
							// Looks up stored credentials by the selected entry's text; with no
							// row, the login dialog takes over the send.
							Cursor DBCursor = mDBProcess.QueryUserIDPwdFromMsgCompany(strCampony);
							if(!DBCursor.moveToNext())
							{
								ShowPassowrdDialog(strCampony,strDestAddress,strMessage);
  								DBCursor.close(); 
							}
							else
							{
								// Columns 2 and 3 of the credentials row hold the user ID and the
								// password.
								String strUserID = DBCursor.getString(2);
								String strPassword = DBCursor.getString(3);
	 				
								DBCursor.close();
	 				
								if(mbNeedCheckInternet) 
								{
									SalesManager.SetInternetConnection(checkInternetConnection());
									mbNeedCheckInternet = false;
								}
				 				
								// the gateway is called on a worker thread, not the UI thread
								new Thread() {
									public void run() {
										SendSMSViaInternet(strDestAddress,strMessage,strUserID,strPassword);
									}
								}.start();
							}
						}
						else
						{
							// The broadcast intent is empty and no delivery intent is given, so
							// the success toast only means sendTextMessage returned without
							// throwing.
							PendingIntent mPI = PendingIntent.getBroadcast(SendSmsActivity.this, 0, new Intent(), 0);
							try {
								smsManager.sendTextMessage(strDestAddress, null, strMessage, mPI, null);
								Toast.makeText(SendSmsActivity.this, "送出成功!!",Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								Toast.makeText(SendSmsActivity.this, "送出失敗!!",Toast.LENGTH_SHORT).show();
							}				 			
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
				else
				{
					// Picks one toast for the failed checks: bad number plus over-long text, bad
					// number alone, or text over 70 chars alone.
					if(!IsTrueData.isPhoneNumberValid(strDestAddress)) 
					{
						if(!iswithin70(strMessage) )
							Toast.makeText(SendSmsActivity.this, "電話號碼格式錯誤+簡訊內容超過70字,請檢查!!",Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(SendSmsActivity.this, "電話號碼格式錯誤,請檢查!!",Toast.LENGTH_SHORT).show();
					}
					else if(!iswithin70(strMessage)) 
					{
						Toast.makeText(SendSmsActivity.this, "簡訊內容超過70字,請刪除部分內容!!",Toast.LENGTH_SHORT).show();  		
					}
				}				
			}// enf on click
		});

	}

	/**
	 * Counts Java chars, so a 70-character Chinese text passes and a 71-character one fails; a
	 * 2-character text has length 2 and returns true.
	 */
	public static boolean iswithin70(String text)
	{
	    return text.length() <= 70;
	}
	
	
	/**
	 * Runs on a worker thread, so it blocks on the HTTP call and reaches the UI only through
	 * runOnUiThread. Each parameter is URL-encoded in Big5 and sent as a GET query to
	 * ConfigInfo.SMSGATEWAYWEBSITE. It returns true only when the reply body parses to a positive
	 * number; the login dialog relies on that to decide whether to store the credentials.
	 */
	public boolean SendSMSViaInternet(String strPhone,String strContent, String strUserID,String strPassword)
	{
		boolean bSendSuccess = false;
		
		String strParam = "";		
		String strParamUserID = strUserID;
		String strParamPassword = strPassword;
		try 
		{
			strParam = URLEncoder.encode(strContent, "big5");
			strPhone = URLEncoder.encode(strPhone, "big5");
			// A null user ID or password skips encoding and reaches the format call as null.
			strParamUserID = strUserID == null ? null : URLEncoder.encode(strUserID, "big5");
			strParamPassword = strPassword == null ? null : URLEncoder.encode(strPassword, "big5");
		} 
		catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String uriAPI = String.format("%s?username=%s&password=%s&dstaddr=%s&smbody=%s", ConfigInfo.SMSGATEWAYWEBSITE, strParamUserID, strParamPassword, strPhone, strParam);  
		// the password is masked in the log
		Log.i("Send SMS Internet",uriAPI.replace("password=" + strParamPassword, "password=***"));
		HttpGet httpRequest = new HttpGet(uriAPI);    
		try     
		{      
			//取得HttpClient 
			HttpClient httpclient = new DefaultHttpClient();
			//設定連線的編碼語系
			HttpParams httpParams = httpclient.getParams();
			httpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "Big5");

			//呼叫HttpClient 的execute 方法可取得回應的資料
			HttpResponse httpResponse = httpclient.execute(httpRequest);            
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{                             
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				// The body is read as kmsgid= followed by a number: line breaks are stripped, the
				// prefix removed and the rest parsed. For example kmsgid=123 plus a line break
				// becomes 123 and counts as sent, while -2 is the auth error. A non-numeric body
				// makes Integer.valueOf throw, which the last catch reports as a plain failure.
				final int iResult = Integer.valueOf(eregi_replace("(\r\n|\r|\n|\n\r)","",strResult).replace("kmsgid=",""));
				if(iResult > 0) {
					bSendSuccess = true;	
					runOnUiThread(new Runnable() {
						public void run() {
							// Success closes the screen; finish is posted to the UI thread because
							// this code runs on the worker.
							finish();
						}
					});
				} 
				else	
				{
					if(iResult == NCCi_AUTH_INVALID)
					{
 						// An auth rejection deletes the stored credentials for this user ID, so
 						// the next send finds no row and shows the login dialog again.
 						mDBProcess.DeleteMessageInfoFromUserId(strUserID);
					}
					DiaplayAlertDialogOnUiThread("傳送失敗 錯誤碼="+GetMessageKingErrorMsg(iResult));
				}
			}else
			{                   
				DiaplayAlertDialogOnUiThread("傳送失敗"+httpResponse.getStatusLine().toString());
			} 
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			DiaplayAlertDialogOnUiThread("傳送失敗");
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
			DiaplayAlertDialogOnUiThread("傳送失敗");
		}
		catch (Exception e) 
		{
			e.printStackTrace();   
			DiaplayAlertDialogOnUiThread("傳送失敗");
		}
			
		return bSendSuccess;
	}
	

    /**
     * Tests for a match with a case-insensitive (?i) prefix, but the replacement itself uses
     * strFrom as given, so it is case-sensitive; with no match the input comes back unchanged.
     */
    public static String eregi_replace(String strFrom, String strTo, String strTarget)
    {
        String strPattern = "(?i)" + strFrom;
        Pattern p = Pattern.compile (strPattern);  
        Matcher m = p.matcher(strTarget);
        if(m.find())  
            return strTarget.replaceAll(strFrom, strTo);  
        else  
            return strTarget;
    }	
	
	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives false.
	 */
	private boolean checkInternetConnection() {  
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // test for connection
	    if (cm.getActiveNetworkInfo() != null
	            && cm.getActiveNetworkInfo().isConnected()) {
	        return cm.getActiveNetworkInfo().isConnected();
	    } else {
	        return false;
	    }
	}

	/**
	 * Builds the same free-form recognition request as the voice button, answered in
	 * onActivityResult.
	 */
	private void startVoiceRecognitionActivity()
	{
	    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.strVOICE));
        startActivityForResult(intent, ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Other request codes or a cancelled recognizer pass straight to the superclass.
        if (requestCode == ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK)
        {
            //Getting the list of matches that results from speech recognition
            mMatchesVoiceList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("選字");

            // Lists every recognized phrase; tapping one appends it to the message rather than
            // replacing the existing text.
            builder.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.select_dialog_item, mMatchesVoiceList),
            new DialogInterface.OnClickListener() {

            	
                public void onClick(DialogInterface dialog, int which) {
                	mEditTextSms.append(mMatchesVoiceList.get(which));
                }

            }).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

	void Initial()
	{
		// The entry order fixes the positions the send handler compares with
		// ConfigInfo.INTERNET_MODE, and the selected entry's text is the key for stored gateway
		// credentials.
		allSMSSendMode = new ArrayList<String>();		
		allSMSSendMode.add(getString(R.string.strTeleBusiness));
		allSMSSendMode.add("台灣簡訊王");  

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, allSMSSendMode);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinnerSendSMSMode = (Spinner)findViewById(R.id.spinner1);
		mySpinnerSendSMSMode.setAdapter(adapter);
		mySpinnerSendSMSMode.setSelection(ConfigInfo.MESSAGE_SEND_TYPE);
		
		mEditTextNumber = (EditText) findViewById(R.id.myEditText1);
		mEditTextSms = (EditText) findViewById(R.id.myEditText2);
		
		mButtonImport = (Button) findViewById(R.id.ButtonImport);
		// In contact-number mode the label from the layout stays; otherwise the button is
		// relabelled for importing a stored message.
		if(!mbFromMSGActivity)
			mButtonImport.setText("匯入簡訊");
		mButtonImport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
 				if(mbFromMSGActivity)
 					ImportNumber();
 				else
 					ImportMSG();
			}
		});
	}
	
	/**
	 * Rows with an empty column 3 phone are skipped; the rest show as column 1, a dash, then the
	 * phone, e.g. Name-0912345678.
	 */
	void ImportNumber()
	{
		Cursor c = mDBProcess.QueryContact();  
		List<String> mListStr = new ArrayList<String>();
	  	    
	    while(c.moveToNext()) 
	    {
	    	String strPhone=c.getString(3);
	    	if(!strPhone.isEmpty())
	    	{
	    		strPhone = c.getString(1)+"-"+strPhone;
	    		mListStr.add(strPhone);	    		
	    	}
	    }	
	    
	    c.close();

	    String[] mArrayStr = new String[mListStr.size()]; 
		for(int i=0;i<mListStr.size();i++) 
		{
			mArrayStr[i] = mListStr.get(i);
		}
		mListStr.clear();
  		ShowAlertDialogAndList(mArrayStr,0);
	}

	/**
	 * Each stored message's column 1 text becomes one entry, which the dialog copies into the
	 * message field as is.
	 */
	void ImportMSG()
	{
		Cursor c = mDBProcess.QueryMessage();  
		List<String> mListStr = new ArrayList<String>();
	  	    
	    while(c.moveToNext()) 
	    	mListStr.add(c.getString(1));  
	    	
	    c.close();

	    String[] mArrayStr = new String[mListStr.size()]; 
		for(int i=0;i<mListStr.size();i++) 
		{
			mArrayStr[i] = mListStr.get(i);
		}
		mListStr.clear();
  		ShowAlertDialogAndList(mArrayStr,0);
	}

	/**
	 * iCurChoice marks the pre-checked row, and both callers pass 0. A tap writes the choice into
	 * the number or message field, by mbFromMSGActivity, and closes the dialog.
	 */
	private void ShowAlertDialogAndList(final String ListStr[],int iCurChoice)
	{
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this);
		MyAlertDialog.setTitle("");
		
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener(){
		    public void onClick(DialogInterface dialog, int which){
		        String strDta = ListStr[which];
		        // For a number, everything up to and including the first dash is dropped:
		        // Name-0912345678 becomes 0912345678.
		        if(mbFromMSGActivity)
		        	mEditTextNumber.setText(strDta.substring(strDta.indexOf("-")+1));
		        else
		        	mEditTextSms.setText(strDta);
		        
		        dialog.dismiss();
		        }
		    };
		
		MyAlertDialog.setSingleChoiceItems(ListStr, iCurChoice, ListClick);
		MyAlertDialog.show();
	}
	
	/**
	 * Asks for the gateway account when none is stored. On OK the send runs on a worker thread and
	 * the credentials are stored under strCompany only when SendSMSViaInternet returns true, so a
	 * rejected login is not saved; cancel drops the send.
	 */
	void ShowPassowrdDialog(final String strCompany, final String strDestAddress, final String strMessage)
	{
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.userpasslayout, null);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("登入");
		alert.setMessage("請輸入帳號與密碼");
		alert.setView(textEntryView);
		alert.create();
		
		final EditText inputUserID = (EditText)textEntryView.findViewById(R.id.editTextUserID);
		final EditText inputPassword = (EditText)textEntryView.findViewById(R.id.editTextPassword);

		alert.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String strUserID = inputUserID.getText().toString();
				String strPassword = inputPassword.getText().toString();
				if(mbNeedCheckInternet) 
				{
					SalesManager.SetInternetConnection(checkInternetConnection());
					mbNeedCheckInternet = false;
				}
				new Thread() {
					public void run() {
						if(SendSMSViaInternet(strDestAddress, strMessage,strUserID,strPassword))
							mDBProcess.AddMessageInfo(strCompany, strUserID, strPassword);					
					}
				}.start();
			}
		});

		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.show();		
	}
	
	/**
	 * The gateway's reply code for a bad account or password; on it the stored credentials are
	 * deleted.
	 */
	static private final int NCCi_AUTH_INVALID	=  -2;
	
	/**
	 * Maps gateway reply codes to messages for the failure dialog; any code not listed keeps the
	 * default unknown-error text.
	 */
	String GetMessageKingErrorMsg(int iErrorNo)
	{
		String strMsg = "未知錯誤";
		
		switch(iErrorNo)
		{
			case -1:
				strMsg = "CGI string error "+"，系統維護中或其他錯誤"+" ,帶入的參數異常,伺服器異常";
				break;
			case NCCi_AUTH_INVALID:
				strMsg = "授權錯誤(帳號/密碼錯誤)";
				break;
			case -4:
				strMsg = "A Number違反規則 發送端 870短碼VCSN 設定異常";
				break;
			case -5:
				strMsg = "B Number違反規則 接收端 門號錯誤 ";
				break;
			case -6:
				strMsg = "Closed User 接收端的門號停話異常090 094 099 付費代號等 ";
				break;
			case -20:
				strMsg = "Schedule Time錯誤 預約時間錯誤 或時間已過";
				break;
			case -21:
				strMsg = "Valid Time錯誤 有效時間錯誤";
				break;
			case -59999:
				strMsg = "帳務系統異常 簡訊無法扣款送出";
				break;
			case -60002:
				strMsg = "您帳戶中的點數不足 ";
				break;
			case -60014:
				strMsg = "該用戶已申請 拒收簡訊平台之簡訊 ( 2010 NCC新規) ";
				break;
		}
		
		return strMsg;
		
	}
	
	/**
	 * Lets the worker thread report failures, since dialogs must be built on the UI thread.
	 */
	void DiaplayAlertDialogOnUiThread(final String str)
	{
		runOnUiThread(new Runnable() {
			public void run() {
				// the screen may have been left while the gateway answered
				if(!isFinishing())
					DiaplayAlertDialog(str);
			}
		});
	}
	
	/**
	 * The OK button has no action beyond the dialog's default dismissal.
	 */
	AlertDialog DiaplayAlertDialog(String str)
	{
		return new AlertDialog.Builder(SendSmsActivity.this)
		.setTitle(R.string.SYSTEM_MESSAGE)
		.setMessage(str)
		.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialoginterface,int i){
    		}
		}).show();		
	}
}
