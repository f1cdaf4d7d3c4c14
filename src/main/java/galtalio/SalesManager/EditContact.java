/*
 * Lets the user edit one stored contact. onCreate reads the contact's UUID and current group id
 * from the launching intent, LoadContact fills the form through DBProcess, and AddGroupToSpinner
 * builds the group choices and preselects the current group. The OK button checks that name and
 * phone are filled and that the phone passes IsTrueData. It then saves at once or, when a
 * coordinate field is empty, asks for confirmation first. Both paths call UpdateContact, which
 * sets RESULT_OK, and then finish. The DBProcess opened in onCreate is closed in onDestroy.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class EditContact extends Activity {
	private EditText mEditTextName    = null;
	private EditText mEditTextAddr    = null;
	private EditText mEditTextPhone   = null;
	private EditText mEditTextMail    = null;
	private EditText mEditTextLongitude = null;
	private EditText mEditTextLatitude  = null;
	private Button   mBtnGetGPSPos    = null;
    private Button   mButtonOK        = null; 
    private Button   mButtonCancel    = null; 
    /**
     * Opened in onCreate and closed in onDestroy; every query and update in this activity goes
     * through it.
     */
    private DBProcess mDBProcess = null;
    private String   mStrUUID = null;
    Spinner spinnerGroup;
    /**
     * Holds the spinner's groups in the same order as its labels, so a spinner position indexes
     * straight into this list; entry 0 is the 一般 placeholder with id -1.
     */
    List<GROUPINFO> mListGroup = new ArrayList<GROUPINFO>();
    /**
     * Spinner position of the chosen group, starting at the contact's current group once
     * AddGroupToSpinner has run; 0 means the placeholder.
     */
    int miGroupSelect = 0;
    /**
     * Group id read from the intent extras, later overwritten with the selected group's id just
     * before saving.
     */
    int miGroupID=-1;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addcontact);

		mDBProcess = new DBProcess(this);
		
		mEditTextName = (EditText)findViewById(R.id.editTextName);
    	mEditTextAddr = (EditText)findViewById(R.id.editTextAddr);
    	mEditTextPhone = (EditText)findViewById(R.id.editTextPhone);
    	mEditTextPhone.setInputType(InputType.TYPE_CLASS_PHONE);
    	mEditTextMail = (EditText)findViewById(R.id.editTextEmail);
    	mEditTextLongitude = (EditText)findViewById(R.id.editTextLongitude);
    	mEditTextLatitude = (EditText)findViewById(R.id.editTextLatitude);
    	mBtnGetGPSPos=(Button)findViewById(R.id.buttonGetGPS);
    	TextView textview = (TextView)findViewById(R.id.textViewTitle);
    	textview.setText("編輯聯絡人");

    	Button ButtonQrcode = (Button)findViewById(R.id.buttonQrcode);
    	ButtonQrcode.setVisibility(View.INVISIBLE);
    	Button mBtnImportContact = (Button)findViewById(R.id.button_import_contact);
    	mBtnImportContact.setVisibility(View.INVISIBLE);
 		
    	// The launching intent must carry extras, because getExtras() returns null otherwise and
    	// getString then throws. A missing GroupID reads as 0.
    	Bundle bundle = this.getIntent().getExtras();
    	mStrUUID = bundle.getString("UUID");
    	miGroupID = bundle.getInt("GroupID");
    	
    	LoadContact(mStrUUID); //载入数据库    		  	
    	mBtnGetGPSPos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				LatLng latlngTemp; 
				
				// Geocodes the typed address through CustomersMap; a null result is reported as a
				// network problem and leaves the coordinate fields as they were.
				latlngTemp = CustomersMap.getGeoByAddress(mEditTextAddr.getText().toString(),EditContact.this);
				if(latlngTemp==null)
				{
					DisplayAlertDialog("取得經緯度失敗,請確認是否有開啟3G或是WIFI!");
				}
				else
				{
					// Degrees are scaled by 1E6 and truncated to int to fit the INTEGER columns;
					// for example, 25.0339 becomes 25033900.
					mEditTextLongitude.setText(Integer.toString((int)(latlngTemp!=null?latlngTemp.latitude *1E6:0)));
					mEditTextLatitude.setText(Integer.toString((int)(latlngTemp!=null?latlngTemp.longitude *1E6:0)));
				}
				
			}				
		});
    	
		mButtonCancel = (Button)findViewById(R.id.buttonCancel);
		mButtonCancel.setOnClickListener(
                new View.OnClickListener(){
            			public void onClick(View v){
            				finish();	
			}
		});

		// Must run after miGroupID is read from the bundle, because the preselection compares each
		// group id against it.
		AddGroupToSpinner();
    	
    	mButtonOK = (Button)findViewById(R.id.buttonOK);
		mButtonOK.setOnClickListener(
                new View.OnClickListener(){
            		public void onClick(View v){
            			// Name and phone must be non-blank after trimming; address, email and
            			// coordinates may be left empty.
            			if("".equals(mEditTextName.getText().toString().trim())||"".equals(mEditTextPhone.getText().toString().trim()))
            			{
            				String str = EditContact.this.getResources().getText(R.string.str_DataNoComplete).toString();					
            				DisplayAlertDialog(str);
            			}            				
    					else
    					{
    						if(IsTrueData.isPhoneNumberValid(mEditTextPhone.getText().toString()))
        					{
								// Both coordinate strings must be non-empty to save directly.
								// Otherwise the confirmation dialog performs the same save, but
								// only if the user presses OK.
								if((!mEditTextLongitude.getText().toString().isEmpty())&&
								   (!mEditTextLatitude.getText().toString().isEmpty()))
								{							
									// Turns the spinner position into a group id (-1 for the
									// placeholder) and passes it to the update.
									GROUPINFO GroupInfo = mListGroup.get(miGroupSelect);
									miGroupID = GroupInfo.iID;
    		            			UpdateContact(mStrUUID,miGroupID);
    		            			finish();
								}	
								else
								{
									DiaplayGPSErrorAlertDialog("經緯度未填寫,將無法在地圖上顯示,是否確定要新增?");
								}
        					}
    						else
    						{
    							DisplayAlertDialog("請確認輸入電話");
    						}    							
    					}
            		}
		});
	}

	/**
	 * Builds the labels and mListGroup together, placeholder first. Example: with miGroupID 5 and
	 * groups 3 and 5 in the table, mListGroup becomes [-1, 3, 5] and miGroupSelect ends at 2. If
	 * no id matches, including a stored -1, the selection stays at 0.
	 */
	private void AddGroupToSpinner()
	{
		Cursor DBCursor;
		DBCursor = mDBProcess.QueryGroupFromGroupType(DBProcess.GROUP_TYPE_CONTACT);
		List<String> strListGroup= new ArrayList<String>();
		
		GROUPINFO GroupInfoNormal = new GROUPINFO();
		GroupInfoNormal.iID = -1;
		GroupInfoNormal.strGroupName = "一般";
		mListGroup.add(GroupInfoNormal);
		strListGroup.add(GroupInfoNormal.strGroupName);
		
		while (DBCursor.moveToNext())
		{
			GROUPINFO GroupInfo = new GROUPINFO();
			GroupInfo.iID = DBCursor.getInt(0);
			GroupInfo.strGroupName = DBCursor.getString(1);
			strListGroup.add(GroupInfo.strGroupName);
			mListGroup.add(GroupInfo);
			
			if(miGroupID==GroupInfo.iID)
			{
				miGroupSelect = mListGroup.size()-1;
			}
			
		}
		DBCursor.close();		
        spinnerGroup = (Spinner) findViewById(R.id.spinnerGroup);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
        android.R.layout.simple_spinner_item, strListGroup);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerGroup.setAdapter(dataAdapter);

        spinnerGroup.setSelection(miGroupSelect);
        spinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {				
				// Keeps the chosen position so the OK and confirmation handlers can resolve it
				// through mListGroup.
				miGroupSelect = position;				
			}
		});	
	}
	
	/**
	 * Collects the six text fields in the order that DBProcess.UpdateContact pairs with its column
	 * names, writes them with the given group for the contact being edited, and returns the
	 * launching intent with RESULT_OK. Callers finish the activity afterwards.
	 */
	void UpdateContact(String strUUID, int iGroupId)
	{
		List<String> mList = new ArrayList<String>();
		mList.add(mEditTextName.getText().toString());
		mList.add(mEditTextAddr.getText().toString());
		mList.add(mEditTextPhone.getText().toString());
		mList.add(mEditTextMail.getText().toString());
		mList.add(mEditTextLongitude.getText().toString());
		mList.add(mEditTextLatitude.getText().toString());
    	mDBProcess.UpdateContact(mList, mStrUUID,iGroupId);
    	setResult(RESULT_OK, getIntent());    	
	}
	
	@Override
	protected void onDestroy() {
		mDBProcess.close();
		super.onDestroy();
	}
	
	/**
	 * Reads the contact_new row for the UUID, using column indices in DBProcess's contact field
	 * order (1 is the name, through 6). If no row matches, the fields stay empty, and the cursor
	 * is closed either way.
	 */
	void LoadContact(String strUUID)
	{
		Cursor c = mDBProcess.QueryContactFromID(strUUID);
		if(c.moveToNext())
		{
			mEditTextName.setText(c.getString(1));
			mEditTextAddr.setText(c.getString(2));
			mEditTextPhone.setText(c.getString(3));
	    	mEditTextMail.setText(c.getString(4));
	    	mEditTextLongitude.setText(c.getString(5));
	    	mEditTextLatitude.setText(c.getString(6));		
		}
		c.close();
	}
	
	/**
	 * Shows an error dialog whose OK button only dismisses it, and returns the dialog already on
	 * screen.
	 */
	AlertDialog DisplayAlertDialog(String message)
	{
		return new AlertDialog.Builder(this)   
		.setTitle(R.string.str_Error)   
		.setMessage(message)   
		.setPositiveButton(R.string.OK,   
		        new DialogInterface.OnClickListener(){   
		            	public void onClick(DialogInterface dialog,   
		                    int which){   
		    }   
		}).show();
	}
	
	/**
	 * Confirms saving without coordinates. OK resolves the selected group and saves exactly as the
	 * main OK path does, while cancel keeps the activity open for more editing.
	 */
	AlertDialog DiaplayGPSErrorAlertDialog(String message)
	{
		return new AlertDialog.Builder(this)   
		.setTitle(R.string.str_Error)   
		.setMessage(message)   
		.setPositiveButton(R.string.OK,   
		        new DialogInterface.OnClickListener(){   
		            	public void onClick(DialogInterface dialog,   
		                    int which){   
		            		GROUPINFO GroupInfo = mListGroup.get(miGroupSelect);						
	            			miGroupID = GroupInfo.iID;
	            			UpdateContact(mStrUUID,miGroupID);
	            			finish();
			    }   
		}) .setNegativeButton(R.string.CANCEL,
				//设置取消按钮
				new DialogInterface.OnClickListener() {
					//处理取消按钮被点击之后的事情
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
	
 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item with id ConfigInfo.OPENINTERNETSETTING, which onMenuItemSelected maps to
		// the system wireless settings screen.
		menu.add(0, ConfigInfo.OPENINTERNETSETTING, 0, R.string.INTERNETSETTING);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId,
			MenuItem itemMenu) {
		Intent intentSetting;
		// Only OPENINTERNETSETTING is handled here; every item id still reaches the superclass
		// afterwards.
		switch (itemMenu.getItemId()) {
		case ConfigInfo.OPENINTERNETSETTING:
			intentSetting = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			if (intentSetting != null) {
				startActivity(intentSetting);
			}
			break;
		}
		return super.onMenuItemSelected(featureId, itemMenu);
	}
}
