/*
 * Lets the user compose a text message, attach it to a message group chosen from a spinner, and
 * save it through DBProcess. Text can be typed, appended from speech recognition, or appended from
 * a barcode scan; both external results come back through onActivityResult. The spinner's
 * positions line up with mListGroup, so the OK handler turns the selected position into a group
 * id. Saving sets RESULT_OK and closes the screen; Cancel closes it without setting a result.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddMessageActivity extends Activity{
    
    private Button mButtonOK;
    private Button mButtonCancel;  
    private Button mButtonVoiceReg;
    private Button mButtonQrcode;
    private EditText mEditTextMessage;
    Spinner spinnerGroup;
    /**
     * Indexed in step with the spinner: position 0 is the default entry with id -1, then the
     * database groups in cursor order.
     */
    List<GROUPINFO> mListGroup = new ArrayList<GROUPINFO>();
    /**
     * Spinner position, starting at 0 so the default group is used if the user never touches the
     * spinner.
     */
    int miGroupSelect = 0;
    DBProcess mDbProcess;
    /**
     * Held in a field so the word-choice dialog listener can look up the tapped entry by index.
     */
    ArrayList<String>  mMatchesVoiceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmessage);
        
        // Must exist before AddGroupToSpinner runs, because that method queries it for the groups.
        mDbProcess = new DBProcess(this);
        
        
        mEditTextMessage = (EditText) findViewById(R.id.editTextAddMessage);
        
        mButtonCancel = (Button) findViewById(R.id.buttonCancel);  
        // Finishing without calling setResult leaves the caller with RESULT_CANCELED.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {

        	
			public void onClick(View v) {
				  finish();
			}
			
		});
        

        
        // Fills mListGroup before the OK button can read it by spinner position.
        AddGroupToSpinner();
        
        mButtonVoiceReg = (Button)this.findViewById(R.id.buttonVoiceReg);
        mButtonVoiceReg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.strVOICE));
				// The recognized text is handled in onActivityResult under this request code.
				startActivityForResult(intent, ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE);
			}
        });
        
        mButtonOK = (Button)this.findViewById(R.id.buttonOK);
        mButtonOK.setOnClickListener(new View.OnClickListener() {
          
            public void onClick(View v) {                           
    			// Blank text is rejected with an error dialog and the screen stays open.
    			if ( mEditTextMessage.getText().toString().isEmpty()==false)
    			{  
    	    		MESSAGEINFO MsgInfo = new MESSAGEINFO();
    	    		MsgInfo.strMSG =mEditTextMessage.getText().toString();
    	    		//get time 	    		
    	    	    Calendar c = Calendar.getInstance();  
    	    	    // 24-hour timestamp with seconds, the same pattern the call log screen uses
    	    	    // when it formats call dates.
    	    	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
    	    	    String formattedDate = df.format(c.getTime());	
    	    	    MsgInfo.strDate = formattedDate;
    	    	    // miGroupSelect is a spinner position, so it indexes mListGroup directly;
    	    	    // leaving the first entry selected stores -1.
    	    	    MsgInfo.iGroup = mListGroup.get(miGroupSelect).iID;
    	    	    	    	    
    	    	    mDbProcess.AddMessage(MsgInfo);
    	    	    
    	    	    // No data intent is returned; the caller only learns that a message was saved.
    	    	    setResult(RESULT_OK,null);
    	    	    finish();    	    	                                   
    			}
    			else
    			{
    				ErrorDialog("訊息不能為空白!");
    			}
            }
        });
    
        mButtonQrcode = (Button)this.findViewById(R.id.buttonQrcode);
        mButtonQrcode.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The four strings are the texts IntentIntegrator shows in its prompt when no
				// scanner app is available; a scan result arrives in onActivityResult.
				IntentIntegrator.initiateScan(AddMessageActivity.this, "Barcode Scan", "您需要下載二維碼掃描器處理此功能", "前往 下載", "停止");
			}
        });
        
    }
    private void AddGroupToSpinner()
    {
    	
    	// The default group is listed first, then the message groups in cursor order;
    	// column 0 is the id and column 1 the name.
    	Cursor DBCursor = mDbProcess.QueryGroupFromGroupType(DBProcess.GROUP_TYPE_MESSAGE);
    	 // Display names, kept parallel to mListGroup so adapter positions match list indexes.
    	 List<String> strListGroup = new ArrayList<String>();	 
         
    	 //Add default group entry
         GROUPINFO GroupInfoNormal = new GROUPINFO();
         GroupInfoNormal.iID= -1;
         GroupInfoNormal.strGroupName = "一般";
         mListGroup.add(GroupInfoNormal);
         strListGroup.add(GroupInfoNormal.strGroupName);
         while (DBCursor.moveToNext()) {   
             GROUPINFO GroupInfo = new GROUPINFO();
             GroupInfo.iID =DBCursor.getInt(0);
             GroupInfo.strGroupName =DBCursor.getString(1);
             strListGroup.add(GroupInfo.strGroupName);  
             mListGroup.add(GroupInfo);
         }
         DBCursor.close();
         
        spinnerGroup = (Spinner) findViewById(R.id.spinnerGroup); 
        // Application of the Array to the Spinner   
        ArrayAdapter<String> spinnerArrayAdapter  = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item , strListGroup);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGroup.setAdapter(spinnerArrayAdapter);
      
        spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                	// Only the position is stored; the group id is resolved when OK is pressed.
                	miGroupSelect  = position;
                }

                @Override
                public void onNothingSelected(AdapterView arg0) {
                }
        });  

     
    }
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
    	
    	try {
	    	// Gives null unless requestCode is the scanner's own, so voice results skip this
	    	// block.
	    	IntentResult IntResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
	    	if(IntResult != null) {
				String contents = IntResult.getContents();
				IntResult.getFormatName();
				// Appended rather than replaced, so scanned text adds to whatever is already
				// typed.
				mEditTextMessage.append(contents);
	    	}
			// The voice case falls through into default, which only breaks.
			switch (requestCode) {
			case ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE:	
				// A cancelled or failed recognition does not return RESULT_OK, so no choice dialog
				// is shown.
				if (resultCode == RESULT_OK) {
        			//取得語音轉換文字的內容
        	        mMatchesVoiceList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);  
        	        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
                    builder.setTitle("選字");  
                    //建立一個ArrayAdapter物件，可用於選項內容及主要文字內容的調整  
                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  
                        android.R.layout.select_dialog_item,  
                        mMatchesVoiceList);  
                    // Each tap appends the chosen candidate to the message; the recognizer can
                    // offer several candidates for one utterance.
                    builder.setAdapter(  
                        adapter,  
                        new DialogInterface.OnClickListener()  
                        {  
                            public void onClick(DialogInterface dialog, int which)  
                            {  
                            	// which is the tapped row, the same index as in mMatchesVoiceList.
                            	mEditTextMessage.append(mMatchesVoiceList.get(which));
                            }  
                        }  
                    ).show();                                 
	    	    }
			default:
				break;

			}
    	} catch (Exception e) {
    		// A failure while handling a result is only logged; super is still called below.
    		e.printStackTrace();
    	}
		super.onActivityResult(requestCode, resultCode, data);

	}

  /**
   * Builds and shows the dialog at once; the empty OK listener relies on the dialog closing itself
   * when its button is pressed.
   */
  AlertDialog ErrorDialog( String strMessage )
    {
    	return new AlertDialog.Builder(AddMessageActivity.this)
        .setTitle(R.string.str_Error)
        .setMessage(strMessage)
        .setPositiveButton(R.string.OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
           
        .show();
  		
    }
    
}
