/*
 * Shows the locally stored contacts as an expandable list grouped by contact group, and lets the
 * user act on one contact or on a set of checked ones. onCreate wires the buttons and list
 * listeners, and every change to the database (add, edit, delete, import, search) ends by
 * rebuilding mGroupData and mChildData, the two parallel lists the adapter draws from. A long
 * press stores the contact's name, phone, UUID and group in fields that the follow-up action
 * dialog reads, so those actions depend on DoContactAction running first. Sync runs on a worker
 * thread that copies phone contacts into the database and database contacts onto the phone, then
 * posts a message to the UI-thread Handler to reload the list. Screens started with request code 0
 * reload the list when they return RESULT_OK, and voice search results are fed back into the
 * search dialog's text box.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ContactActivity extends Activity implements View.OnClickListener {

	/**
	 * Progress dialog shown while syncing; ShowProgressDialog creates it and the worker thread's
	 * finally block dismisses it.
	 */
	private ProgressDialog myDialog = null;
    private ExpandableListView mListViewContact;
    Button mBtnAddContact;
    Button mBtnDeleteAll;
    Button mBtnDelete;
    Button mBtnSyncContactList;
    Button mBtnExport;
    Button mBtnImport;
    Button mBtnSearch;
    Button mBtnCancel;
    LinearLayout mADLayout;
 
    EditText metSearchText;

    /**
     * Database access object, created in onCreate before LoadContact runs, so every query path
     * relies on onCreate having run first.
     */
    private DBProcess mDBProcess;
    private Handler mHandler;
    /**
     * Name and phone of the last long-pressed contact, joined by a newline; the action dialog
     * splits it at the first newline to get the phone back.
     */
    private String mStrCurSelect;
    /**
     * UUID of the last long-pressed contact; the action dialog passes it to EditContact, SendMail
     * and Delete, while ExportToContact and GenerateCard read this field directly.
     */
    private String mStrCurUUID;
    
    /**
     * Search mode codes; miCheckSearchMode keeps the last chosen one, so the next search dialog
     * opens with the same radio button checked.
     */
    final int SEARCHNAME=0;
    final int SEARCHPHONE=1;
    final int SEARCHEMAIL=2;
    int miCheckSearchMode=SEARCHNAME;
    
    ContactGroupListAdapter mContactAdapter;
    ADProcess mADProcess;
    /**
     * One writer reused for every QR card; MultiFormatWriter picks the encoder from the
     * BarcodeFormat passed to encode.
     */
    Writer mQRWriter= new MultiFormatWriter();
    
    /**
     * Group headers and, at the same index in mChildData, that group's contacts; index i of one
     * list always pairs with index i of the other, and the click handlers index mChildData with
     * the positions the list view reports.
     */
    List<GROUPINFO> mGroupData = new ArrayList<GROUPINFO>(); 
    List<List<CONTACTINFO>> mChildData = new ArrayList<List<CONTACTINFO>>();
    /**
     * Group id of the last long-pressed contact, handed to EditContact; -1 is the built-in group.
     */
    int miGroupID=-1;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist);
		
		// The adapter receives these two list objects; LoadContact and LoadContactFromCursor only
		// clear and refill them and never reassign them, so the adapter keeps being given the
		// current data.
		mContactAdapter=new ContactGroupListAdapter(this,mGroupData,mChildData);

		//-------------------------- Begin of AD Process ------------------//	
		mADLayout	= (LinearLayout)findViewById(R.id.linearLayoutAD);
		mADProcess	= new ADProcess(this,mADLayout);
		//-------------------------- End of AD Process ------------------//

		mListViewContact=(ExpandableListView)findViewById(R.id.expandableListViewContact);
		mListViewContact.setAdapter(mContactAdapter);   
		// Group and child rows get a context menu; onContextItemSelected only reports the pressed
		// positions in a toast.
		registerForContextMenu(mListViewContact);
		mListViewContact.setBackgroundColor(Color.WHITE);
		// A cache color hint of 0 (transparent) keeps the white background from being painted over
		// with the default hint color while the list scrolls.
		mListViewContact.setCacheColorHint(0);
		mListViewContact.setTextFilterEnabled(true);

		mBtnAddContact=(Button)findViewById(R.id.buttonAdd);
		mBtnAddContact.setOnClickListener(this);
		
		mBtnSyncContactList=(Button)findViewById(R.id.buttonSync);
		mBtnSyncContactList.setOnClickListener(this);
		
		mBtnImport = (Button)findViewById(R.id.buttonImport);
		mBtnImport.setOnClickListener(this);
		mBtnExport = (Button)findViewById(R.id.buttonExport);
		mBtnExport.setOnClickListener(this);
		
		mBtnSearch = (Button)findViewById(R.id.buttonSearch);
		mBtnSearch.setOnClickListener(this);
		mBtnCancel = (Button)findViewById(R.id.buttonCancel);
		mBtnCancel.setOnClickListener(this);
		
		mBtnDeleteAll = (Button)findViewById(R.id.buttonDeleteAll);
		mBtnDeleteAll.setOnClickListener(this);
		
		mBtnDelete = (Button)findViewById(R.id.buttonDelete);
		mBtnDelete.setOnClickListener(this);
		
		// Must exist before LoadContact at the end of onCreate and before any button or list
		// callback can query the database.
		mDBProcess=new DBProcess(this);
		
		mListViewContact.setOnItemLongClickListener(new OnItemLongClickListener(){

            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {

                    boolean retValue = false;

                    // Only child items (contacts) open the action list
                    int itemType = ExpandableListView.getPackedPositionType(id);
                    if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                        retValue = true;
                        // The packed id encodes both positions; these decode it into indices for
                        // mGroupData and mChildData.
                        int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                        int childPosition = ExpandableListView.getPackedPositionChild(id);
                                        
                        DoContactAction(groupPosition,childPosition);
                    }
                    // False for group rows leaves the long press unconsumed, so the list falls
                    // back to its default handling, such as the context menu registered above.
                    return retValue;
            }        
		});
		
        // The Handler is created on the UI thread, so the sync worker posts
        // GUINOTIFIER_CONTACT_CHANGE here and the list is rebuilt on the UI thread. The worker
        // must not touch the adapter itself.
        mHandler=new Handler(){
        	@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case ConfigInfo.GUINOTIFIER_CONTACT_CHANGE: 
						RefreshAllItem();
					break;
				}
				super.handleMessage(msg);
			}
        };
        
        mListViewContact.setOnChildClickListener(new OnChildClickListener() {
    		public boolean onChildClick(ExpandableListView parent, 
    				                    View v, int groupPosition,
    				                    int childPosition, long id) {					
    		
    		// The child indices come from the list view, which draws from the same parallel lists,
    		// so they address the tapped contact directly.
    		CONTACTINFO ContactInfo= mChildData.get(groupPosition).get(childPosition); 
   			// A tap on a contact with an empty phone does nothing; otherwise the call is placed at
   			// once without the dialer.
   			if(!ContactInfo.strPhone.isEmpty()){
   				CallContact(ContactInfo.strPhone);	
   			}    	
    		// False leaves the click unconsumed by this listener.
    		return false;
    	}
        });
		
		// Runs last, after the adapter and the database object are both set.
		LoadContact();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		mADProcess.onResume();
		// Reloads on every resume so changes made in other screens appear; on first start the list
		// is therefore built twice, once here and once in onCreate.
		RefreshAllItem();
	}
	
	/**
	 * True only when the external storage state is MEDIA_MOUNTED; unlike IsHaveSDcard, it shows no
	 * dialog.
	 */
	boolean IsSdcardCardExist(){
		boolean bResult=false;
		
		boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
		if (isSDCardExist) { bResult=true; }
		else{ bResult=false; }
		
		return bResult;
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		 boolean retValue = false;
		 ExpandableListContextMenuInfo info = 
		                (ExpandableListContextMenuInfo) item.getMenuInfo();
		        
		                // The title is read from the pressed row view as a TextView and shown with
		                // the decoded positions.
		                String title = ((TextView) info.targetView).getText().toString();
		                int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
		                        int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		                        int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		                        Toast.makeText(this, title + ": Child " + childPos + " clicked in group " + groupPos,
		                                        Toast.LENGTH_SHORT).show();
		                        retValue = true;
		                } else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
		                        int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		                        Toast.makeText(this, title + ": Group " + groupPos + " clicked", Toast.LENGTH_SHORT).show();
		                        retValue = true;
		                }
		        return retValue;
	}

	/**
	 * Records the contact at the given positions in the selection fields, then offers the action
	 * list titled with its name. Example: name "Shop" and phone "123" give mStrCurSelect
	 * "Shop\n123"; indexOf finds the newline at 4, so strName is "Shop", and the click handler
	 * later takes "123" after it.
	 */
	void DoContactAction(int iGroupPos,int iChilePosition){
		CONTACTINFO ContactInfo= mChildData.get(iGroupPos).get(iChilePosition);
		mStrCurSelect=ContactInfo.strName+"\n"+ContactInfo.strPhone;
		mStrCurUUID=ContactInfo.strUUID;
		miGroupID= ContactInfo.iGroup;
		final String strSelect=mStrCurSelect;	
		
		int iFound = strSelect.indexOf("\n");
		final String strName = strSelect.substring(0, iFound);

		new AlertDialog.Builder(this).setTitle(strName)
			   .setItems(ConfigInfo.CONTACT_LONG_CLICK,new DialogInterface.OnClickListener(){
			   	public void onClick(DialogInterface dialog,int which){	
			   		// The phone is split from the field when the item is clicked, not when the
			   		// dialog is built.
			   		int iFound = mStrCurSelect.indexOf("\n");
			   		final String strPhone = mStrCurSelect.substring(iFound+1, mStrCurSelect.length());

			   		switch(which){
			   			case ConfigInfo.EDIT_CONTACT:
			   				EditContact(mStrCurUUID,miGroupID);
			   			break;
			   			case ConfigInfo.CALL_CONTACT:
			   				EditBeforeCall(strPhone);
			   			break;
			   			case ConfigInfo.SMS_CONTACT:
			   				SendSMS(strPhone);
			   			break;
			   			case ConfigInfo.MAIL_CONTACT:
			   				SendMail(mStrCurUUID);
			   			break;
			   			case ConfigInfo.QRCODE_CARD:
			   				GenerateCard(strName,strPhone);
			   			break;
			   			case ConfigInfo.EXPORT_CONTACT:
			   				ExportToContact(strName,strPhone);
			   			break;
			   			case ConfigInfo.CALL_RECORD_CONTACT:		  
			   				CallRecord(strPhone,strName);
			   			break;
			   			case ConfigInfo.DELETE_CONTACT:
			   				Delete(mStrCurUUID,strName);
			   			break;
			   		}
			   		}
			   }).show();
	}
	
	/**
	 * Copies the selected contact (looked up by mStrCurUUID) to the phone's contacts, using
	 * address column 2 and e-mail column 4. If a phone contact already has the same display name,
	 * it only shows the CONTACT_EXIST toast. Both cursors are closed on every path.
	 */
	public void ExportToContact(String strName,String strPhone) {
		Cursor DBCursor=mDBProcess.QueryContactFromID(mStrCurUUID);
    	if(DBCursor.moveToNext()){
    		String strEmail=DBCursor.getString(4);
    		String strAddress=DBCursor.getString(2);
		    AddContactOnPhone ContactOnPhone=new AddContactOnPhone(this);
			Cursor managedCursor=GetContactsFromName(strName);	   			
	        if (managedCursor != null) {
	        	if (managedCursor.moveToNext() == true) {
	        		managedCursor.close();
	        		DBCursor.close();
	        		Toast.makeText(this,getString(R.string.CONTACT_EXIST),Toast.LENGTH_LONG).show();
	        		return;
	        	}
	        	managedCursor.close();
	        }
			Log.d("SALESKIT","Name="+strName+" Address="+strAddress+" Cal="+strPhone+" Mail="+strEmail);
			try {
				// On any exception the success toast is skipped and a failure toast is shown.
				ContactOnPhone.ADD("",strName,null,null,null,strPhone,null,strEmail,strAddress,null,"台灣",null);
				Toast.makeText(this,getString(R.string.EXPORT_SUCCESS),Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(this,"匯出失敗!!",Toast.LENGTH_LONG).show();
			}
			

		}
		// Closed whether or not a row was found; the early return above closes it on its own.
		DBCursor.close();	
	}
	
    /**
     * Builds a vCard from the selected contact's name, phone, address (column 2) and e-mail
     * (column 4), encodes it as a QR code and shows it in a dialog. Example: "Shop" and "123"
     * begin the text with "BEGIN:VCARD\nN:Shop\nTEL:123\nORG:\n". ORG and URL are always empty,
     * and a null column is formatted as the text "null".
     */
    public void GenerateCard(String strName,String strPhone){
    	Cursor DBCursor=mDBProcess.QueryContactFromID(mStrCurUUID);
    	if(DBCursor.moveToNext()){
    		String strMail=DBCursor.getString(4);
    		String strAddress=DBCursor.getString(2);
    		String strCard=String.format("BEGIN:VCARD\nN:%s\nTEL:%s\nORG:%s\nADR:%s\nEMAIL:%s\nURL:%s\nEND:VCARD\n",
					strName,
					strPhone,
					"",
					strAddress,
					strMail,
					"");
    		
			try {
				BitMatrix bitMatrix;
				// 300 by 300 is the requested size. toBitmap uses the returned matrix's actual
				// width and height.
				// UTF-8, or the Chinese in the card would be encoded as "?".
				bitMatrix = mQRWriter.encode(strCard, BarcodeFormat.QR_CODE, 300, 300,
						Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
			
				Bitmap MyBitmap = toBitmap(bitMatrix);
				if (MyBitmap!=null){
					ShowQrcodeCard(strName,MyBitmap);
				}
			} catch (WriterException e) {
				// If encoding fails, the stack trace is printed and no dialog is shown.
				e.printStackTrace();
			} 
    	}
    	DBCursor.close();
    }
    
    
	/**
	 * Draws each set module as an opaque black pixel and every other pixel as opaque white, pixel
	 * by pixel with setPixel; ARGB_8888 keeps the 0xFF alpha. The bitmap takes the matrix's own
	 * size, so a 300 by 300 request yields whatever size the encoder returned.
	 */
	public static Bitmap toBitmap(BitMatrix matrix) { 
        int width = matrix.getWidth(); 
        int height = matrix.getHeight(); 
        Bitmap bmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
        for (int x = 0; x <width; x++) { 
            for (int y = 0; y < height; y++) { 
                boolean bGet=matrix.get(x, y);
                bmap.setPixel(x, y, bGet ? 0xFF000000 : 0xFFFFFFFF); 
            } 
        } 
        return bmap; 
    } 
	
	/**
	 * Opens the call log screen for this contact, passing the phone and name as the PHONE and NAME
	 * extras.
	 */
	void CallRecord(String strPhone,String strName){
		Intent myIntentCallLog=new Intent();   	
		myIntentCallLog.setClass(this,CallLogActivity.class);
		
		  Bundle bundle=new Bundle();
		  bundle.putString("PHONE",strPhone);
		  bundle.putString("NAME",strName);
		  myIntentCallLog.putExtras(bundle);
		startActivity(myIntentCallLog);
	}
	
	/**
	 * Offers a chooser for sending mail to the e-mail in column 4 of the contact with this UUID,
	 * with an empty subject and body. A contact whose e-mail column is null, or a UUID with no
	 * row, produces nothing and no message. If no app can handle the send, a toast is shown
	 * instead.
	 */
	void SendMail(String strCurUUID){
		Cursor DBCursor=mDBProcess.QueryContactFromID(strCurUUID);
       if(DBCursor.moveToNext()){
    	   if (!DBCursor.isNull(4)) {
    			String strMail=DBCursor.getString(4);
	  			Intent intentMail = new Intent(Intent.ACTION_SEND);		  
	  			intentMail.setType("application/octet-stream");
	  			intentMail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{strMail});
	  			intentMail.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
	  			intentMail.putExtra(android.content.Intent.EXTRA_TEXT, "");
	  			try {
	   	  			startActivity(Intent.createChooser(intentMail, "寄送郵件..."));//您的手機目前沒安裝mail的收發功能
	   			} catch (ActivityNotFoundException e) {
	   				Toast.makeText(this, "沒有安裝郵件寄送軟體.", Toast.LENGTH_SHORT).show();
	   			}
    	   }
	  		
		}
       
        DBCursor.close();
	}
	/**
	 * ACTION_DIAL opens the dialer with the number filled in so the user can edit it before
	 * calling, unlike CallContact, which uses ACTION_CALL and places the call at once. Any failure
	 * is only printed.
	 */
	void EditBeforeCall(String strPhone){
		try {
			  Intent myIntentDial = new  
	     	  Intent("android.intent.action.DIAL",Uri.parse("tel:" +strPhone));
			  startActivity(myIntentDial);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Opens EditContact with the UUID and GroupID extras; request code 0 makes onActivityResult
	 * reload the list when the editor returns RESULT_OK.
	 */
	void EditContact(String strUUID,int iGroupID){    		
		Intent myIntentDial=new Intent();   	
  		myIntentDial.setClass(this,EditContact.class);
  		
  		  Bundle bundle=new Bundle();
  		  bundle.putString("UUID",strUUID);
  		  bundle.putInt("GroupID",iGroupID);
  		  myIntentDial.putExtras(bundle);
  		startActivityForResult(myIntentDial,0);
	}
	
		
	/**
	 * Asks for confirmation with the contact's name as the message; only the positive button
	 * deletes the row and rebuilds the list, and the negative button does nothing.
	 */
	void Delete(String strUUID,String strName) {    		
	    new AlertDialog.Builder(this).setTitle("確認刪除")
	    							 .setMessage(strName)
	    							 .setPositiveButton("刪除",new DialogInterface.OnClickListener() {    		
	    								public void onClick(DialogInterface arg0, int arg1) {
	                                	   	mDBProcess.DeleteContact(strUUID);
	    								    LoadContact();
	                                }        		
	    							 }).
	    							 setNegativeButton("取消",new DialogInterface.OnClickListener() {              
	    								public void onClick(DialogInterface arg0, int arg1) {            
	    					            }        		                        		
	    							 }).show(); 
	}
	
	
	/**
	 * Opens the SMS screen with the number, an empty Message and FromMSGActivity set to false.
	 */
	void SendSMS(String strPhone) {    		
		Intent myIntentDial=new Intent();   	
  		myIntentDial.setClass(this,SendSmsActivity.class);
  		
		Bundle bundle=new Bundle();
		bundle.putString("PhoneNumber",strPhone);
		bundle.putString("Message","");
		bundle.putBoolean("FromMSGActivity",false);
		myIntentDial.putExtras(bundle);
  		startActivity(myIntentDial);
	}
	
	
	/**
	 * The built-in group with id -1 is always index 0, followed by the contact groups in cursor
	 * order. AddContactFromGroupID appends one child list per group, which keeps the two lists
	 * parallel.
	 */
	void LoadContact(){
		mGroupData.clear();
		mChildData.clear();
	    // Group rows supply the id in column 0 and the display name in column 1.
	    Cursor CursorDB = mDBProcess.QueryGroupFromGroupType(DBProcess.GROUP_TYPE_CONTACT);
	    GROUPINFO cGroupInfo= new GROUPINFO();
	    // The built-in group is added by hand ahead of the cursor rows so that it always sits at
	    // index 0.
	    cGroupInfo.iID=-1;
    	cGroupInfo.strGroupName="一般";    	
    	mGroupData.add(cGroupInfo);
    	AddContactFromGroupID(-1);
    	while (CursorDB.moveToNext()) {
	    	 cGroupInfo= new GROUPINFO();
	    	 cGroupInfo.iID=CursorDB.getInt(0);
	    	 cGroupInfo.strGroupName=CursorDB.getString(1);
	    	 mGroupData.add(cGroupInfo);
	    	 AddContactFromGroupID(CursorDB.getInt(0));
    	}
    	CursorDB.close();
    	// Both notifications are sent after the two lists are complete, so the list view never
    	// draws them half-filled.
    	mContactAdapter.notifyDataSetChanged();
		mContactAdapter.notifyDataSetInvalidated();
    }
	
	/**
	 * Reads every contact of one group into a new child list and appends it to mChildData, taking
	 * name from column 1, phone from 3, UUID from 7 and group from 9. The list is appended even
	 * when empty, so a group with no contacts still keeps its slot. Example: groups -1, 5 and 8
	 * always produce three child lists, even if group 5 has no rows.
	 */
	void AddContactFromGroupID(int iGroupID){
		Cursor CursorContact = mDBProcess.QueryContactFromGroupID(iGroupID);
    	List<CONTACTINFO> CurChileData=new ArrayList<CONTACTINFO>();
    	while (CursorContact.moveToNext()) {
    		CONTACTINFO ContactInfo= new CONTACTINFO();
    		ContactInfo.strName=CursorContact.getString(1);
       	    ContactInfo.strPhone=CursorContact.getString(3);
       	    ContactInfo.strUUID=CursorContact.getString(7);
       	    ContactInfo.iGroup=CursorContact.getInt(9);
    		CurChileData.add(ContactInfo);
    	}
		mChildData.add(CurChileData);
    	CursorContact.close();
	}
	
	/**
	 * Replaces the list with the rows of a search cursor, all put into one group at index 0 under
	 * the built-in group's name, whatever their iGroup. The method takes over the cursor and
	 * closes it, so callers must not use it afterward. Group 0 is expanded so the results show
	 * without a tap.
	 */
	void LoadContactFromCursor(Cursor DBCursor){
		mGroupData.clear();
		mChildData.clear();
	    GROUPINFO cGroupInfo= new GROUPINFO();
    	cGroupInfo.iID=-1;
    	cGroupInfo.strGroupName="一般";    	
    	mGroupData.add(cGroupInfo);
    	List<CONTACTINFO> CurChileData=new ArrayList<CONTACTINFO>();
    	while (DBCursor.moveToNext()) {
    		CONTACTINFO ContactInfo= new CONTACTINFO();
       	    ContactInfo.strName=DBCursor.getString(1);
       	    ContactInfo.strPhone=DBCursor.getString(3);
       	    ContactInfo.strUUID=DBCursor.getString(7);
       	    ContactInfo.iGroup=DBCursor.getInt(9);
       	    CurChileData.add(ContactInfo);
       	 }
    	mChildData.add(CurChileData);
    	DBCursor.close();
    	mContactAdapter.notifyDataSetChanged();
		mContactAdapter.notifyDataSetInvalidated();
		mListViewContact.expandGroup(0);
    }
	
	/**
	 * Places the call directly with ACTION_CALL; an empty number is skipped, and any failure, such
	 * as a missing call permission, is only printed.
	 */
	private void CallContact(String strPhone){
		if (strPhone.length()>0){
			try {	
				Log.i("SALESKIT",strPhone);
				  Intent myIntentDial = new  
		     	  Intent("android.intent.action.CALL",Uri.parse("tel:" +strPhone));
				  startActivity(myIntentDial);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}	
	
	/**
	 * Adds the Edit and Setting menu items, using the ConfigInfo ids that onMenuItemSelected
	 * matches.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ConfigInfo.MENU_EDIT, 0, R.string.EDIT).setIcon(R.drawable.edit);
		menu.add(0, ConfigInfo.MENU_SETTING, 0, R.string.SETTING);
		
		return super.onCreateOptionsMenu(menu);
	}	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem itemMenu) {
		switch (itemMenu.getItemId()){
			case ConfigInfo.MENU_SETTING:
				Intent myIntentSetting = new Intent();
				myIntentSetting.setClass(this, SettingListActivity.class);
				startActivity(myIntentSetting);	
			break;
			case ConfigInfo.MENU_EDIT:
				// Edit mode: the edit bar and row check boxes appear, and the Delete and Delete
				// All buttons work on the checked rows.
				ShowOperationLayout(false);
				
			break;
		}	
		return super.onMenuItemSelected(featureId, itemMenu);
	}	
	
    /**
     * true returns to normal mode: the edit bar is hidden, the operation bar is shown, and the
     * check boxes are hidden and their checks cleared. false enters edit mode and keeps any
     * existing checks. Either way the adapter is invalidated so the rows are redrawn with or
     * without boxes.
     */
    void ShowOperationLayout(boolean bSHow){
		LinearLayout linearLayoutEdit=(LinearLayout)findViewById(R.id.linearLayoutEdit);	
		LinearLayout linearLayoutOpera=(LinearLayout)findViewById(R.id.linearLayoutOperation);	

    	if (bSHow){
    		linearLayoutEdit.setVisibility(View.GONE);
			linearLayoutOpera.setVisibility(View.VISIBLE);
			mContactAdapter.ShowCheckBox(false);
			mContactAdapter.ClearCheckList();
			mContactAdapter.notifyDataSetInvalidated();
    	}else{
    		linearLayoutEdit.setVisibility(View.VISIBLE);
			linearLayoutOpera.setVisibility(View.GONE);
			mContactAdapter.ShowCheckBox(true);
			mContactAdapter.notifyDataSetInvalidated();
    	}

    }

	/**
	 * Parses an XML string with a MyHandler and returns that handler once the whole document is
	 * parsed, or null on a parser setup, SAX or I/O error. A SAXException thrown by parse escapes
	 * the inner try and is caught by the outer one, which also ends in null. getBytes uses the
	 * platform default charset.
	 */
	public static MyHandler LoadXml(String xml) {

        try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // MyHandler matches localName, which only a namespace-aware parser fills in.
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // Do not resolve external entities
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                MyHandler handler = new MyHandler();
                xr.setContentHandler(handler);

                try {
                        xr.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
                        return handler;
                } catch (IOException e) {
                        e.printStackTrace();
                }

        } catch (ParserConfigurationException e) {
                e.printStackTrace();
        } catch (SAXException e) {
                e.printStackTrace();
        }
        return null;
}

	/**
	 * Phrases from the last voice recognition, kept in a field because the pick dialog's click
	 * handler reads them later by index.
	 */
	ArrayList<String> mMatchesVoiceList;
	
    /**
     * Request code 0 is shared by AddContact, EditContact and the FilePath import and export
     * screens. Any of them returning RESULT_OK reloads the list.
     */
    protected void onActivityResult(int requestCode,int resultCode,Intent	data){
 		super.onActivityResult(requestCode, resultCode, data);

 		// Results for other request codes, and voice results other than RESULT_OK, are ignored.
 		if (requestCode==0) {
			if (RESULT_OK==resultCode) {
    			LoadContact();
    		}
 		} else if (requestCode == ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
 			// Let the user pick one of the phrases the recognizer thought it heard
 			  mMatchesVoiceList		= data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
   			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
   			  builder.setTitle("選字");
   			  ArrayAdapter<String> listAdapter=new ArrayAdapter<String>(this,android.R.layout.select_dialog_item,mMatchesVoiceList);
   			  builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
   			        public void onClick(DialogInterface dialog, int which) {
   			        		// The chosen phrase is appended to whatever is already typed.
   			        		// metSearchText is set by SearchContact, and VoiceReg is only started
   			        		// from that dialog's voice button.
   			        		metSearchText.append(mMatchesVoiceList.get(which));
   			        }
   			  });
   			
   			  builder.show();
 			
 		}
 	}
    
    
	/**
	 * Lists every phone contact's id, display name and has-phone flag, sorted by name with the
	 * locale's collation. managedQuery leaves the cursor to the activity to manage, which is why
	 * ImportContracts never closes it.
	 */
	private Cursor getContacts(){   
	    // Run query   
		Uri uri = ContactsContract.Contacts.CONTENT_URI;   
	    String[] projection = new String[] {
	    			ContactsContract.Contacts._ID,    
	                ContactsContract.Contacts.DISPLAY_NAME,
	                ContactsContract.Contacts.HAS_PHONE_NUMBER
	            };
		
	    String selection = null;
	    String[] selectionArgs = null;
	    String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

	    return managedQuery(uri, projection, selection, selectionArgs, sortOrder);   
	}   
	
	/**
	 * Finds phone contacts whose display name equals strName exactly; the name is passed as a
	 * bound selection argument rather than spliced into the SQL.
	 */
	private Cursor GetContactsFromName(String strName){   
	    // Run query   
		Uri uri = ContactsContract.Contacts.CONTENT_URI;   
	    String[] projection = new String[] {
	    			ContactsContract.Contacts._ID,    
	                ContactsContract.Contacts.DISPLAY_NAME,
	                ContactsContract.Contacts.HAS_PHONE_NUMBER
	            };
	    
	    String selection = ContactsContract.Contacts.DISPLAY_NAME + "=?";
	    String[] selectionArgs = {strName};
	    String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

	    // A plain query: the callers close the cursor themselves.
	    return getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);   
	}   
	
	/**
	 * Copies each phone contact whose name is not yet in the database, together with its first
	 * phone number, first e-mail and first non-empty formatted postal address, and geocodes that
	 * address. It runs on the sync worker thread from ShowProgressDialog. Each new row gets a
	 * fresh UUID, group -1 and the current time.
	 */
	public void ImportContracts() {
		Cursor managedCursor=getContacts();
		if ((managedCursor!=null)&&(managedCursor.moveToFirst())){
			int idDisplayName = managedCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			int hasPhoneNumber=managedCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
			int contactID=managedCursor.getColumnIndex(ContactsContract.Contacts._ID);

			do {
		        String name=managedCursor.getString(idDisplayName);
		        Log.d("SALESKIT","Import Query Contact Name = "+name);
		        Cursor DBCursor=mDBProcess.QueryContactFromName(name);
		        boolean mbContinue=false;
		        // Only a row whose column 1 equals the name exactly marks the contact as already
		        // imported, whatever else QueryContactFromName returns.
		        while ((DBCursor!=null)&&(DBCursor.moveToNext())){
		        	if (DBCursor.getString(1).equals(name)) mbContinue=true;
		        }
		        DBCursor.close();
		        
		        if (!mbContinue) {
		        	Log.d("SALESKIT","Import Name = !"+name);
		        	int iColumnIndex=0;
		        	String IsPhone=	managedCursor.getString(hasPhoneNumber);
		        	String strContactIdID = managedCursor.getString(contactID);
		        	String strPhoneNumber="";
		        	String emailAddress="";
		        	// HAS_PHONE_NUMBER is "1" when the contact has at least one number and "0"
		        	// otherwise.
		        	if (Integer.parseInt(IsPhone) > 0) {
					    Cursor phoneNumber = getContentResolver().query(
					    		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
					            null,
					            ContactsContract.CommonDataKinds.Phone.CONTACT_ID+ " = " + strContactIdID, 
					            null, 
					            null);
					    
					    // Only the first phone row is taken; further numbers of the same contact
					    // are ignored.
					    if (phoneNumber != null && phoneNumber.moveToNext()) {
					    	iColumnIndex = phoneNumber.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
					    	strPhoneNumber=phoneNumber.getString(iColumnIndex);
					    }
					    if (phoneNumber != null) phoneNumber.close();
		        	}
		        	
	
		        	Log.d("SALESKIT","Query Mail Address");
		        	final ContentResolver eContentResolver = getContentResolver();
		        	Cursor emails = eContentResolver.query(
						Email.CONTENT_URI, 
						null,
						Email.CONTACT_ID + " = " + strContactIdID, null,
						null);
		        	
		        	// Likewise only the first e-mail row is used; with none, the address stays "".
		        	if ((emails!=null) && (emails.moveToNext()) ){
		        		iColumnIndex = emails.getColumnIndex(Email.DATA1);
		        		emailAddress = emails.getString(iColumnIndex);
		        	}  
		        	if (emails != null) emails.close();
		        	
				    //------------------Query Address------------------------//   
				    Log.d("SALESKIT","Query  Address");
				    Uri postalUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
							        
				    Cursor addressCur = eContentResolver.query(postalUri, null, 
				        		ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + strContactIdID,null, null);
				    String strAddress="";
				    if(addressCur != null){
						// Stops at the first non-empty formatted address; null or empty values are
						// reset to "", so strAddress is never null after the loop.
						while(addressCur.moveToNext()) {
							int postFormattedNdx = addressCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
							strAddress = addressCur.getString(postFormattedNdx);
							if (strAddress != null && strAddress.length()>0) break;
							strAddress="";
						}
						Log.i("SALESKIT",strAddress);
						addressCur.close();
				    }	
				    //----------------Generate LatLng--------------------//
				    int iGeoLatitude=-1;
			    	int iGeoLongitude=-1; 
				    if (!strAddress.isEmpty()){
				    	LatLng latLnt=CustomersMap.getGeoByAddress(strAddress,this);
				    	if (latLnt!=null){
				    		iGeoLatitude=(int)(latLnt.latitude*1000000);
				    		iGeoLongitude=(int)(latLnt.longitude*1000000);	
				    	}
				    }
				    Log.d("SALESKIT","Add Contact Name "+name+"to DB!");
				    CONTACTINFO ContactInfo= new CONTACTINFO();
		       	    ContactInfo.strUUID=UUID.randomUUID().toString();
		       	    ContactInfo.strName=name;
		       	    ContactInfo.strAddr=strAddress;	
		       	    ContactInfo.strPhone=strPhoneNumber;	
		       	    ContactInfo.strEmail=emailAddress;
		       	    ContactInfo.strLatitude=Integer.toString(iGeoLatitude);
		       	    ContactInfo.strLongitude=Integer.toString(iGeoLongitude);
		       	    ContactInfo.iGroup=-1;
		       	    
		       	   	Calendar CurCalendar = Calendar.getInstance();
		       	    // 24-hour local time, the pattern being year-month-day then hours, minutes and
		       	    // seconds.
		       	    SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		       	    String formattedDate=df.format(CurCalendar.getTime());
    				ContactInfo.strDate=formattedDate;

		       	    mDBProcess.AddContactData(ContactInfo);  
		       	    Log.d("SALESKIT","Add Contact To DB");
		           
		        }
			} while (managedCursor.moveToNext());
		Log.d("SALESKIT","Import End Entry!");
		}
	}

    /**
     * For each database contact whose name matches no phone contact's display name, adds a phone
     * contact with its phone (column 3), e-mail (column 4) and address (column 2). Any exception
     * ends the export for all remaining contacts without a message.
     */
    void ExportContracts(){
    	Log.d("SALESKIT","Export Contracts Entry!");
    	try {
	      	//----------------Query Name----------------------//
	    	AddContactOnPhone mAddContactOnPhone = new AddContactOnPhone(this);
	      	Cursor c= mDBProcess.QueryContact();
	      	while (c.moveToNext()){
	        	Log.d("SALESKIT","Query Contact ="+c.getString(1));
				Cursor managedCursor=GetContactsFromName(c.getString(1));	
				if (managedCursor != null) {
					Log.d("SALESKIT","Query Contact in = "+managedCursor.getCount());
					// One or more phone contacts with this exact name means the contact is
					// skipped.
					if (managedCursor.getCount()>0){
						// already on the phone
						managedCursor.close();
						continue;
					}
					managedCursor.close();
				}	  
	        	Log.d("SALESKIT","Add Contact To 通訊錄 ="+c.getString(1));
	        	String strName=c.getString(1);
	        	String strAddress=c.getString(2);
	        	String strPhone=c.getString(3);
	        	String strEmail=c.getString(4);
	        	Log.d("SALESKIT","Name="+strName+" Address="+strAddress+" Cal="+strPhone+" Mail="+strEmail);
								
	        	mAddContactOnPhone.ADD("",strName,null,null,null,strPhone,null,strEmail,strAddress,null,"台灣",null);                       
			}   
	      	c.close();
		} catch (Exception e) {
		}
    }
	
	
	/**
	 * Shows an indeterminate progress dialog and runs the import and then the export on a new
	 * thread. Because import comes first, contacts just copied from the phone already match a
	 * phone contact by name, so the export skips them. The finally block dismisses the dialog and
	 * asks the Handler to reload the list even when the sync threw.
	 */
	void ShowProgressDialog(){
	    CharSequence strDialogTitle="請稍候片刻";
	    CharSequence strDialogBody="通訊錄同步中"; 			
		myDialog = ProgressDialog.show(ContactActivity.this, strDialogTitle, strDialogBody, true); 			
		new Thread(){
			@Override 
			public void run(){		
				try {
					ImportContracts();	
					ExportContracts();	
				} catch (Exception e) {
					e.printStackTrace();		
				}finally{
					myDialog.dismiss();		 					 				
		            // The message is handled on the UI thread, where the Handler was created, and
		            // leads to RefreshAllItem.
		            Message m=new Message();
		            m.what=ConfigInfo.GUINOTIFIER_CONTACT_CHANGE;
		            mHandler.sendMessage(m);
				}
			}	
		}.start();			
	}

	/**
	 * A full rebuild from the database, called from onResume, from the sync Handler and from an
	 * empty search.
	 */
	protected void RefreshAllItem() {
		LoadContact();
	}

	/**
	 * Opens the FilePath screen in export mode (Import false, Contact true) only when external
	 * storage is mounted; request code 0 reloads the list on RESULT_OK.
	 */
	void SaveDialog() {
		if (!IsHaveSDcard()) return;
		Intent intent = new Intent();
  		intent.setClass(this, FilePath.class);
  		
  		  Bundle  mbundle=new Bundle();
		  mbundle.putBoolean("Import", false);
		  mbundle.putBoolean("Contact", true);

		  intent.putExtras(mbundle);
  		startActivityForResult(intent,0);
	}
	
	
	/**
	 * The same FilePath screen in import mode (Import true); it too returns through request code
	 * 0.
	 */
	void LoadDialog() {
		if (!IsHaveSDcard()) return;
		Intent intent = new Intent();
  		intent.setClass(this, FilePath.class);
  		
		Bundle mbundle=new Bundle();
  		  mbundle.putBoolean("Import", true);
		  mbundle.putBoolean("Contact", true);

   		intent.putExtras(mbundle);
  		startActivityForResult(intent,0);	
	}
	
	
	/**
	 * Error dialog whose OK button only closes it.
	 */
	AlertDialog DisplayNoSDCARDAlertDialog(String message){
		return new AlertDialog.Builder(this).setTitle(R.string.str_Error)
	    								.setMessage(message)
	    								.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int which) {
	    												} })
	  								    .show();
	}
	
	/**
	 * Returns true when external storage is mounted; otherwise it shows the error dialog and
	 * returns false. An exception is logged and also gives false.
	 */
	boolean IsHaveSDcard() {	
	
		boolean iRETURN = false;
		try {
			if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
					DisplayNoSDCARDAlertDialog("SDCARD 不存在,或是有問題,請檢查!");
			}else{
				iRETURN = true;
			}
		} catch (Exception e) {
			Log.d("SALESKIT",e.toString());
		}
		return iRETURN;
	}
	
	void ShowMSG(String strBody){
		Toast.makeText(this, strBody,Toast.LENGTH_LONG).show();
	}

	
	public void onClick(View v) {
		// The intent is only used by the Add case; AddContact returns through request code 0 like
		// the editor.
		Intent intent = new Intent();	
		switch (v.getId()) {
			case R.id.buttonCancel:
				ShowOperationLayout(true);
			break;
			case R.id.buttonAdd:
				intent.setClass(this, AddContact.class);
				startActivityForResult(intent,0);
				break;
			case R.id.buttonSync:  				
				ShowProgressDialog();
				break;
			case R.id.buttonImport:
				LoadDialog();
				break;
			case R.id.buttonExport:
				SaveDialog();
				break;
			case R.id.buttonSearch:	
				SearchContact();
				break;
				
			case R.id.buttonDeleteAll:
				// Asks first; only the OK button clears the table.
				DiaplayDeleteAllAlertDialog("確定要刪除全部嗎?");
			break;
			
			case R.id.buttonDelete:
				// Deletes the rows checked in edit mode after confirmation.
				DiaplayDeleteAlertDialog("確定要刪除嗎?");
			break;
		}
	}	
	
    /**
     * Shows the QR bitmap in the qrcode_card layout's ImageView inside a dialog titled with the
     * contact's name; the four numbers are the spacing around the view inside the dialog.
     */
    void ShowQrcodeCard(String strName,Bitmap Bmp){
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		 LayoutInflater inflater   = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		 View myView           = inflater.inflate(R.layout.qrcode_card, null);
		 dialogBuilder.setIcon(Color.parseColor("#FFFFFF"));

		 AlertDialog dialog=dialogBuilder.create();					
		 dialog.setTitle(strName);		 
		 ImageView imgView	=(ImageView)myView.findViewById(R.id.imageViewQrcode);
		 imgView.setImageBitmap(Bmp);
		 dialog.setIcon(Color.parseColor("#FFFFFF"));
		 dialog.setView(myView, 1, 1, 1, 0);
		 dialog.show();
    }	
	
    /**
     * Starts free-form speech recognition with the strVOICE prompt; the phrases come back to
     * onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
     */
    void VoiceReg(){
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.strVOICE));
		startActivityForResult(intent, ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE);
    	
    }
    
	/**
	 * Builds the search dialog with a text box, a voice button and name, phone and e-mail radio
	 * buttons. OK runs the query for the current mode and shows the hits in one group; an empty
	 * box restores the full list.
	 */
	void SearchContact() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		 LayoutInflater inflater   = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		 View myView           = inflater.inflate(R.layout.contactsearch, null);
		 dialogBuilder.setIcon(Color.parseColor("#FFFFFF"));
		 AlertDialog dialog=dialogBuilder.create();		
		 dialog.setTitle("搜尋");
		 
		 // Kept in a field so onActivityResult can append the voice result to this dialog's text
		 // box.
		 metSearchText=(EditText)myView.findViewById(R.id.editTextSearch);

		 Button BtnVoiceSearch=(Button)myView.findViewById(R.id.buttonVoiceSearch);
    	 BtnVoiceSearch.setOnClickListener(new OnClickListener(){
    		public void onClick(View v) {		
    			VoiceReg();
    		}	 		
    	 });
    	 
		 final RadioGroup radioGroup=(RadioGroup)myView.findViewById(R.id.radioGroupSearch);
		 
		 // The radio button is restored from the mode saved by the previous search.
		 if (miCheckSearchMode==SEARCHNAME)
			 radioGroup.check(R.id.radioName);
		 else if (miCheckSearchMode==SEARCHPHONE)
			 radioGroup.check(R.id.radioPhone);
		 else 
			 radioGroup.check(R.id.radioEmail);
		 
		 // Each touch reapplies the input type for the checked radio button before the keyboard
		 // opens; returning false lets the touch carry on to the text box.
		 metSearchText.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int iInputType;
				
				if (radioGroup.getCheckedRadioButtonId()==R.id.radioName)
					iInputType=InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
				else if (radioGroup.getCheckedRadioButtonId()==R.id.radioPhone)
					iInputType=InputType.TYPE_CLASS_PHONE;
				else
					iInputType=InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
	    		metSearchText.setInputType(iInputType);

				return false;
			}
			 
		 });
		 
		 // A change of radio button updates both the saved mode and the keyboard type. An id other
		 // than the three leaves the mode unchanged and applies input type 0, which is TYPE_NULL.
		 radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
 
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				 int iInputType=0;
				 if (checkedId==R.id.radioName) {
	        		miCheckSearchMode=SEARCHNAME;
	        		iInputType=InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
	        	 } else if (checkedId==R.id.radioPhone) {
	        		miCheckSearchMode=SEARCHPHONE;
	        		iInputType=InputType.TYPE_CLASS_PHONE;
	        	 } else if (checkedId==R.id.radioEmail) {
	        		miCheckSearchMode=SEARCHEMAIL;
	        		iInputType=InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
	        	 }
				 
	    		 metSearchText.setInputType(iInputType);
			}
			 
		 });
		 
	     dialog.setIcon(Color.parseColor("#FFFFFF"));
         dialog.setView(myView, 1, 1, 1, 0);
	 	 
	 	 dialog.setButton(DialogInterface.BUTTON_POSITIVE, "確定", new DialogInterface.OnClickListener(){
	 	 
	 			public void onClick(DialogInterface dialog, int which) {
	 				String strSearchText=metSearchText.getText().toString();
	 				// An empty box shows the whole list again instead of searching.
	 				if (strSearchText.isEmpty()){
	 					RefreshAllItem();
	 					return;
	 				}
	 				Cursor DBCursor;
	 				// The saved mode, not the radio button's current id, picks the query; the
	 				// listener above keeps the two in step.
	 				if (miCheckSearchMode==SEARCHNAME)
	 					DBCursor=mDBProcess.QueryContactFromName(strSearchText);
	 				else if (miCheckSearchMode==SEARCHPHONE)
	 					DBCursor=mDBProcess.QueryContactFromPhone(strSearchText);
	 				else
	 					DBCursor=mDBProcess.QueryContactFromEmail(strSearchText);
	 						
	 				// The result cursor is handed over and closed by LoadContactFromCursor.
	 				LoadContactFromCursor(DBCursor);		
	 				
	 			}	
	 	  
	 	 	}); 
	 	 dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {  		
	 	 			public void onClick(DialogInterface dialog, int which) {
	 	 				dialog.dismiss();
	 	 			}        
	 	 	}); 
         dialog.show();
         
	}
		

	
    public boolean onKeyDown(int KeyCode,KeyEvent myKeyEvent){
    
    	return super.onKeyDown(KeyCode, myKeyEvent);
    }
    
	
 	/**
 	 * Its OK button finishes this activity; Cancel only closes the dialog.
 	 */
 	AlertDialog DiaplayAlertDialog(String message){
		return new AlertDialog.Builder(this).setTitle(R.string.SYSTEM_MESSAGE)
	    								.setMessage(message)
	    								.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int which) {	
	    										ContactActivity.this.finish();    										
	    												} })
	    								.setNegativeButton(R.string.CANCEL,new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int which) {    					                      
	    										}	                        		
	    								}).show();
    }
    
 	/**
 	 * OK removes every contact through DeleteAllContact and then rebuilds the list.
 	 */
 	AlertDialog DiaplayDeleteAllAlertDialog(String message){
		return new AlertDialog.Builder(this).setTitle(R.string.SYSTEM_MESSAGE)
	    								.setMessage(message)
	    								.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int which) {	
	    										mDBProcess.DeleteAllContact();
	    										LoadContact();
	    												} })
	    								.setNegativeButton(R.string.CANCEL,new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int which) {    					                      
	    										}	                        		
	    								}).show();
    }
    
 	AlertDialog DiaplayDeleteAlertDialog(String message){
		return new AlertDialog.Builder(this).setTitle(R.string.SYSTEM_MESSAGE)
	    								.setMessage(message)
	    								.setPositiveButton(R.string.OK,new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int which) {	
	    										// Each string in the adapter's check list is passed
	    										// to DeleteContact, the method Delete calls with a
	    										// contact UUID; the list is rebuilt once after all
	    										// the deletes.
	    										List<String> CheckList=mContactAdapter.GetCheckList();
	    										for (String strDelete:CheckList){
	    											mDBProcess.DeleteContact(strDelete);
	    										}
	    										LoadContact();
	    												} })
	    								.setNegativeButton(R.string.CANCEL,new DialogInterface.OnClickListener() {
	    									public void onClick(DialogInterface dialog,int which) {    					                      
	    										}	                        		
	    								}).show();
    }
 	
	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	    
		}


}
