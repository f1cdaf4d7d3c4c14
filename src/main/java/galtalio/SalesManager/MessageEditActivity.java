/*
 * Edits one stored message. Its text, id and group arrive as the "Item", "Index" and "Group"
 * intent extras. On OK, the text, the chosen group and a new timestamp are written back through
 * DBProcess, and the activity finishes with RESULT_OK. The group spinner is filled from the
 * message groups in the database, behind a fixed "一般" entry with id -1. mListGroup is kept in the
 * same order as the spinner, so a spinner position maps straight to a group id. Voice input and QR
 * scanning run as separate activities whose results return to onActivityResult, which appends the
 * recognised or scanned text to the message rather than replacing it.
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

public class MessageEditActivity extends Activity{
    private EditText    mEditTextMessage;
    private Button      myButtonOk;
    private Button      mButtonCancel;
    private Button      mButtonVoiceReg;
    private Button      mButtonQrcode;
    /**
     * Database id of the message being edited; it is passed to the update as a string.
     */
    private int 		miIndex = 0;
    private DBProcess   mDbProcess;
    /**
     * Group id of the message: it starts as the "Group" extra, follows the spinner, and is what OK
     * saves, with -1 meaning the "一般" entry.
     */
    int 				miGroup = -1;
    Spinner 			spinnerGroup;
    /**
     * Kept in a field so the dialog's click listener can look up the picked phrase by its
     * position.
     */
    ArrayList<String> 	mMatchesVoiceList;

    /**
     * Parallel to the spinner's strings: index 0 is always the -1 entry, followed by the groups in
     * cursor order.
     */
    List<GROUPINFO> 	mListGroup = new ArrayList<GROUPINFO>();
    /**
     * Spinner position to preselect; it stays 0, the -1 entry, when no group id matches miGroup.
     */
    int					miGroupSelect=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmessage);
        // The extras are required here; they seed the text field and the two fields that OK saves.
        Bundle bundle=getIntent().getExtras();
        String strText = bundle.getString("Item");
        miIndex= bundle.getInt("Index");
        miGroup= bundle.getInt("Group");
        mEditTextMessage=(EditText)findViewById(R.id.editTextAddMessage);
        mEditTextMessage.setText(strText);
        mDbProcess = new DBProcess(this);
        mButtonCancel =(Button)findViewById(R.id.buttonCancel);
        mButtonCancel.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                finish();
            }
        });
        myButtonOk =(Button)findViewById(R.id.buttonOK);
        myButtonOk.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                String strBody = mEditTextMessage.getText().toString();
                Calendar c = Calendar.getInstance();
                // The timestamp is taken when OK is pressed, in local time with a 24-hour clock.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");      
                String formattedDate = df.format(c.getTime());
                // miGroup holds whatever the spinner last selected, so a group change is saved
                // along with the text.
                mDbProcess.UpdateMessageFromID(strBody, miGroup, formattedDate, Integer.toString(miIndex));
                // No data intent is returned; the caller only learns that the edit was saved.
                setResult(RESULT_OK, null);
                finish();
            }
        });
        
        mButtonVoiceReg =(Button)findViewById(R.id.buttonVoiceReg);
        mButtonVoiceReg.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
        		// Uses the free-form language model with a prompt string; the result comes back
        		// under VOICE_RECOGNITION_REQUEST_CODE.
        		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.strVOICE));
        		startActivityForResult(intent, ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE);
            }
        });
        
        mButtonQrcode =(Button)findViewById(R.id.buttonQrcode);
        mButtonQrcode.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
            	// Starts a barcode scan through IntentIntegrator; the later strings are the dialog
            	// texts shown when no scanner app is installed.
            	IntentIntegrator.initiateScan(MessageEditActivity.this,"Barcode Scan", "您需要下載二維碼掃描器處理此功能", "前往 下載", "停止");
            }
        });
        
        // Must run after mDbProcess is created, because the group query needs it.
        AddGroupToSpinner();
    }
    /**
     * Example: groups with ids 3 and 7 and miGroup 7 give mListGroup [-1, 3, 7] and preselect
     * position 2; with miGroup 5 the selection stays at 0.
     */
    private void AddGroupToSpinner()
	{
		Cursor DBCursor = mDbProcess.QueryGroupFromGroupType(DBProcess.GROUP_TYPE_MESSAGE);
		List<String> strListGroup;
		strListGroup = new ArrayList<String>(); 
		GROUPINFO GroupInfoNormal = new GROUPINFO();
		GroupInfoNormal.iID = -1;
		GroupInfoNormal.strGroupName = "一般";
		mListGroup.add(GroupInfoNormal);
		strListGroup.add(GroupInfoNormal.strGroupName);
   		while (DBCursor.moveToNext())   
   		{
   			GROUPINFO GroupInfo = new GROUPINFO();
   			// Column 0 is read as the group id and column 1 as its name.
   			GroupInfo.iID 			= DBCursor.getInt(0);
   			GroupInfo.strGroupName	= DBCursor.getString(1);
   			strListGroup.add(GroupInfo.strGroupName);
   			mListGroup.add(GroupInfo);
   			if (miGroup == GroupInfo.iID)
   				miGroupSelect = mListGroup.size()-1;
    	}
   		DBCursor.close();
		spinnerGroup = (Spinner) findViewById(R.id.spinnerGroup);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strListGroup);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerGroup.setAdapter(adapter);
		spinnerGroup.setSelection(miGroupSelect);
		spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView arg0, View view, int position, long id) 
			{
				// Indexing mListGroup by the spinner position works only because both lists share
				// the same order.
				GROUPINFO GroupInfo = mListGroup.get(position);
				miGroup  = GroupInfo.iID;
			}
			public void onNothingSelected(AdapterView arg0) 
			{
			}
        });
	}
    /**
     * The scan parse runs first for every returning request, and a non-null result has its text
     * appended. A voice result with RESULT_OK opens a chooser of the recognised phrases, and the
     * chosen phrase is appended. Any exception, such as missing result data, is printed and that
     * result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        try
        {
        	IntentResult IntResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (IntResult != null) 
            {
                String contents = IntResult.getContents();
                IntResult.getFormatName();
                mEditTextMessage.append(contents);
            }
            switch (requestCode) 
            {
                case ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE:
                    if (resultCode == RESULT_OK) 
                    {
                        mMatchesVoiceList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("選字");
                        builder.setAdapter(new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, mMatchesVoiceList), 
                        		new DialogInterface.OnClickListener(){
        	                   	 	public void onClick(DialogInterface dialog,int which){
        	                   	 		mEditTextMessage.append(mMatchesVoiceList.get(which));
        	                   	}}).show();
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
        catch (Exception e) 
        {
            e.printStackTrace(); 
        }
    }
}
