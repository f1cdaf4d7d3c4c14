/*
 * Lists stored messages in an expandable list grouped by message group, loading groups and their
 * messages from DBProcess into the lists mGroupData and mChildData that the adapter is built from.
 * A group with ID -1 comes first, followed by one group per row of the group query, and the child
 * list at each index holds the messages of the group at the same index. Button, menu, tap and
 * long-press actions open add, edit, import, export and settings screens or delete rows in the
 * database, then reload both lists and notify the adapter. Search replaces the lists with matching
 * rows, and the query text can be filled from speech recognition results returned through
 * onActivityResult.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends Activity implements View.OnClickListener 
{
	private ExpandableListView mLVMessage;
	LinearLayout mADLayout;
	ADProcess mADProcess;
	private Button mBtnAddMessage;
	private Button mBtnImport;
	private Button mBtnExport;
	private Button mBtnSearch;
	private Button mBtnDeleteAll;
	private Button mBtnCancel;
	private Button mBtnDelete;
	private MessageGroupExpandableListAdapter mMessageAdapter;
	/**
	 * These two lists stay index-aligned: mChildData.get(i) holds the messages of
	 * mGroupData.get(i). They are passed to the adapter's constructor, so every reload clears and
	 * refills them in place and never reassigns them.
	 */
	List<GROUPINFO>                           mGroupData = new ArrayList<GROUPINFO>() ; 
	List<List<MESSAGEINFO>>                   mChildData = new ArrayList<List<MESSAGEINFO>>();
	private DBProcess                         mDBProcess;
	private EditText                          metSearchText;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate ( savedInstanceState ) ;
        setContentView ( R.layout.messagelist ) ;
        
        setTitle ( "訊息管理" );
        
        mADLayout = (LinearLayout) findViewById (R.id.linearLayoutAD );
        mADProcess = new ADProcess ( this,mADLayout );
        
        mBtnAddMessage = (Button) findViewById (R.id.buttonAdd);
        mBtnAddMessage.setOnClickListener(this) ;
        mBtnImport = (Button) findViewById (R.id.buttonImport);
        mBtnImport.setOnClickListener(this) ;
        mBtnExport = (Button) findViewById (R.id.buttonExport);
        mBtnExport.setOnClickListener(this) ;
        mBtnSearch= (Button) findViewById (R.id.buttonSearch);
        mBtnSearch.setOnClickListener(this) ;
        
        // The adapter is built while both lists are still empty; the LoadMessage call below fills
        // them, and onResume's RefreshAllItem notifies the adapter afterwards.
        mMessageAdapter  = new MessageGroupExpandableListAdapter(this, mGroupData, mChildData);
		  
		mLVMessage = (ExpandableListView)findViewById( R.id.expandableListViewMessage	);
		mLVMessage.setAdapter(mMessageAdapter);
		mLVMessage.setBackgroundColor ( Color.WHITE );
		mLVMessage.setCacheColorHint(0);
		
		// Only child rows get the edit/delete menu; a long press on a group row returns false, so
		// it is left unconsumed.
		mLVMessage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				boolean bHandle = false ;
				// The id is read as a packed position and split into the group and child indexes
				// that DoMSGAction uses to find the message in mChildData.
				if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) 
				{
					int groupPosition = ExpandableListView.getPackedPositionGroup(id);
				    int childPosition = ExpandableListView.getPackedPositionChild(id);
				    
				    DoMSGAction ( groupPosition,childPosition ) ;
				    bHandle = true ;
				}
				
				return bHandle;
			}
		});
		
		// The database helper has to exist before LoadMessage, which queries it right away.
		mDBProcess = new DBProcess(this) ;
		LoadMessage () ;
		
		mLVMessage.setOnChildClickListener (new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) 
			{
				// A message with empty text does not open the editor. Returning false leaves the
				// click unconsumed either way.
				MESSAGEINFO MsgInfo = mChildData.get ( groupPosition ).get(childPosition);
				if ( MsgInfo.strMSG.isEmpty () == false )
					DoEdit ( MsgInfo.strMSG,MsgInfo.iGroup ,MsgInfo.iIndex) ;
				
				return false;
			}
			
		});
        
        mBtnCancel = (Button) findViewById (R.id.buttonCancel );
        mBtnCancel.setOnClickListener(this);
        mBtnDeleteAll = (Button) findViewById ( R.id.buttonDeleteAll ) ;
        mBtnDeleteAll.setOnClickListener(this);
        mBtnDelete = (Button) findViewById ( R.id.buttonDelete ) ;
        mBtnDelete.setOnClickListener(this);
	}
	
	/**
	 * Opens the editor with the message text, its group ID and its row index. Request code 0 makes
	 * onActivityResult reload the list when the editor returns RESULT_OK.
	 */
	void DoEdit ( String strSelect,int iGroup,int iIndex )
	{
		Intent		intent = new Intent();
        intent.setClass(MessageActivity.this,MessageEditActivity.class) ;
        Bundle		bundle = new Bundle () ;
        bundle.putString("Item",strSelect) ;
		bundle.putInt ( "Group",iGroup) ; 
		bundle.putInt ( "Index",iIndex) ;
		intent.putExtras(bundle);
		
		startActivityForResult( intent ,0 ); 
   	}
	
	/**
	 * Reloading on every resume keeps the list in step with the database even when a launched
	 * screen finishes without RESULT_OK.
	 */
	@Override
    protected void onResume()
    {
    	super.onResume() ;
    	
    	mADProcess.onResume();
    	RefreshAllItem ();
    }
	
	/**
	 * Rebuilds both lists from scratch: the default group with ID -1 goes first, then one group
	 * per cursor row (column 0 is the ID, column 1 the name). Right after each group is added,
	 * AddMessageFromGroupID appends that group's messages, which keeps the indexes aligned. For
	 * example, two stored groups give three entries in each list. The adapter is not notified
	 * here, so callers have to do that.
	 */
	void LoadMessage ()
    {
    	mGroupData.clear();
    	mChildData.clear();
    	
    	Cursor CursorDB ;
    	
    	CursorDB = mDBProcess.QueryGroupFromGroupType( DBProcess.GROUP_TYPE_MESSAGE ); 
    	GROUPINFO cGroupInfo = new GROUPINFO () ;
    	cGroupInfo.iID = -1;
    	cGroupInfo.strGroupName = "一般" ;
    	mGroupData.add(cGroupInfo) ;
    	AddMessageFromGroupID (-1 ) ;
		while ( CursorDB.moveToNext () )
    	{
			GROUPINFO cGroupInfo1 = new GROUPINFO () ;
			cGroupInfo1.iID = CursorDB.getInt(0);
			cGroupInfo1.strGroupName = CursorDB.getString(1);
			
			mGroupData.add(cGroupInfo1) ;
			AddMessageFromGroupID ( CursorDB.getInt ( 0 )) ;
    	}
		CursorDB.close () ;
    }
	
	/**
	 * Appends exactly one child list per call, even when the query returns no rows, so that group
	 * and child indexes stay aligned. Columns 0 to 2 are index, text and date. The group field
	 * comes from the argument, not from the cursor.
	 */
	void AddMessageFromGroupID( int iGroupID )
	{
	  	Cursor CursorMsg = mDBProcess.QueryMessageFromGroupID( iGroupID );
	  	
    	List<MESSAGEINFO> CurChileData = new ArrayList<MESSAGEINFO>();
    	MESSAGEINFO       MessageInfo ;
    	while ( CursorMsg.moveToNext () )
    	{
    		MessageInfo = new MESSAGEINFO () ;
    		MessageInfo.iIndex   = CursorMsg.getInt(0);
    		MessageInfo.strMSG  = CursorMsg.getString ( 1 ) ;
    		MessageInfo.strDate =CursorMsg.getString(2) ;
    		MessageInfo.iGroup  = iGroupID ;
    		
    		CurChileData.add (MessageInfo) ;
    	}
    	mChildData.add ( CurChileData ) ;
    	CursorMsg.close (); 
	}
	/**
	 * Unlike AddMessageFromGroupID, this reads the group ID from cursor column 3, because search
	 * rows can come from any group. It closes the cursor it is given and notifies the adapter
	 * itself.
	 */
	void LoadMessageFromCursor ( Cursor DBCursor)
    {
    	mGroupData.clear();
    	mChildData.clear();
    	
    	// Search results are all shown under the single default group
    	GROUPINFO cGroupInfo = new GROUPINFO () ;
    	cGroupInfo.iID = -1;
    	cGroupInfo.strGroupName = "一般" ;
    	mGroupData.add(cGroupInfo) ;
    
    	List<MESSAGEINFO> CurChileData = new ArrayList<MESSAGEINFO>();
    	MESSAGEINFO       MessageInfo ;
    	while ( DBCursor.moveToNext () )
    	{
    		MessageInfo = new MESSAGEINFO () ;
    		MessageInfo.iIndex   = DBCursor.getInt(0);
    		MessageInfo.strMSG  = DBCursor.getString ( 1 ) ;
    		MessageInfo.strDate =DBCursor.getString(2) ;
    		MessageInfo.iGroup  = DBCursor.getInt ( 3 ) ;
    		
    		CurChileData.add (MessageInfo) ;
    	}
    	mChildData.add ( CurChileData ) ;
    	DBCursor.close ();
    	
    	mMessageAdapter.notifyDataSetChanged();
        mMessageAdapter.notifyDataSetInvalidated();
    } 
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    // The item IDs come from ConfigInfo and must match the cases in onMenuItemSelected.
	    menu.add(0, ConfigInfo.MENU_EDIT, 0,  R.string.EDIT).setIcon(R.drawable.edit);
	    menu.add(0, ConfigInfo.MENU_SETTING, 0, R.string.SETTING);
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	public boolean onMenuItemSelected ( int featureId, MenuItem itemMenu )
	{
		switch ( itemMenu.getItemId() )
        {
        	case ConfigInfo.MENU_EDIT :
        		// Passing false shows the edit bar and the row checkboxes, which puts the list
        		// into selection mode.
        		ShowOperationLayout ( false );
        		
        		break ;
        	case ConfigInfo.MENU_SETTING :
        		Intent myIntentSetting = new Intent() ;
        		myIntentSetting.setClass(MessageActivity.this, SettingListActivity.class);
        		startActivity( myIntentSetting );
        		break ;	
        }
		
		return super.onMenuItemSelected ( featureId, itemMenu ) ;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data) ;

		// Request code 0 is shared by the add, edit, import and export screens; each of them
		// triggers a reload only on RESULT_OK.
		if (requestCode == 0 ) 
		{
			
			if ( RESULT_OK == resultCode )
			{
				RefreshAllItem () ;
			}
			
		} 
		else
		if ( requestCode == ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK )
		{
			 
			 // The candidates are kept in a field because the dialog's click listener runs later
			 // and looks up the chosen entry by its position.
			 mMatchesVoiceList = data.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS);
		    
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Set a title for alert dialog
			   builder.setTitle("選字");

			// List the recognized candidates; picking one appends it to the search text
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,mMatchesVoiceList);

			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {            
			  public void onClick(DialogInterface dialog, int which){
				  // The chosen phrase is appended to whatever is already in the search field
				  // rather than replacing it.
				  metSearchText.append(mMatchesVoiceList.get(which)) ;
			  }
			});

			// Finally, show the alert dialog
			builder.show();
		}
		
		
    }
	
	/**
	 * Reloads both lists from the database and then notifies the adapter, since LoadMessage does
	 * not.
	 */
	protected void RefreshAllItem() 
	{		
		LoadMessage () ;
		mMessageAdapter.notifyDataSetChanged();
        mMessageAdapter.notifyDataSetInvalidated();
	}
	/**
	 * Reads the whole file, joins its lines without separators and splits the result on "##":
	 * field 0 is the text, field 1 the date and an optional field 2 the group ID, which defaults
	 * to -1. For example, "Hi##d##3" adds "Hi" with date "d" to group 3. A single message is added
	 * per call. Exceptions are logged and then the list is refreshed, but an early return skips
	 * the refresh.
	 */
	void LoadFromSDcard ( String strPath )
	{
		if ( IsHaveSDcard () == false )
			return ;
		try
		{
			File vPath = new File ( strPath ) ;
			if ( vPath.exists () == false )
				return ; 
			
			FileReader   vFile = new FileReader ( strPath ) ;
			BufferedReader br = new BufferedReader(vFile); 
				
			String          readData = "" ;
			String          temp = "" ;
			 
			temp = br.readLine(); 
			while(temp != null)
			{ 
				readData += temp ; 
				temp = br.readLine ( ) ;; 
			}
			vFile.close() ;
			String strData [] = readData.split( "##" ) ;
			 // An empty file splits into a single empty element, so nothing is added.
			 if ( strData.length == 1 && strData[0].length() == 0 )
				 return ;
			 
			MESSAGEINFO MsgInfo = new MESSAGEINFO () ;
			MsgInfo.strMSG = strData[0] ;	
			MsgInfo.strDate = strData[1] ;
			MsgInfo.iGroup = -1 ;
			if ( strData.length == 3 )
				MsgInfo.iGroup = Integer.valueOf ( strData[2] ) ;
			 
			 mDBProcess.AddMessage (MsgInfo) ;
		}	
		catch(Exception e)
		{ 
			Log.d("SALESKIT",e.toString()) ;
		} 
		
		RefreshAllItem () ;
	}
	/**
	 * Opens the FilePath screen in export mode (Import false, Contact false). It uses request code
	 * 0, so a RESULT_OK return reloads the list.
	 */
	void SaveDialog ()
	{
		if ( IsHaveSDcard () == false )
			return ;
		
		Intent                  intent = new Intent() ;
		intent.setClass( this,FilePath.class ) ;
        Bundle     mbundle = new Bundle() ;
        
        mbundle.putBoolean("Import",false) ;
        mbundle.putBoolean("Contact",false) ;
        intent.putExtras(mbundle);
        
		startActivityForResult( intent ,0 ); 
	}
	/**
	 * Same as SaveDialog but with Import set to true.
	 */
	void LoadDialog ()
	{
		if ( IsHaveSDcard () == false )
			return ;
		
		Intent                  intent = new Intent() ;
		intent.setClass( this,FilePath.class ) ;
        Bundle     mbundle = new Bundle() ;
        
        mbundle.putBoolean("Import",true) ;
        mbundle.putBoolean("Contact",false) ;
        intent.putExtras(mbundle);
        
		startActivityForResult( intent ,0 ); 
	}
	/**
	 * The dialog is shown as soon as it is built. Its OK button does nothing beyond the default
	 * dismiss.
	 */
	AlertDialog DisplayNoSDCARDAlertDialog (String strMessage)
    { 
       return new AlertDialog.Builder ( this )
              .setTitle (R.string.str_Error)
              .setMessage(strMessage) 
              .setPositiveButton( R.string.OK,
            				      new DialogInterface.OnClickListener()
                                  { 
            	 					 public void onClick(DialogInterface dialogInterface,int i)
                                     { 
                                     } 
                                  }  
						          ) 
           .show ();
    }
	/**
	 * Returns true only when external storage reports MEDIA_MOUNTED. In any other state it shows
	 * the error dialog, and an exception is logged and leaves the result false.
	 */
	boolean IsHaveSDcard ()
    {
    	
        boolean bSDCardValid = false ;     
          
        try
        {  
            if( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
            	DisplayNoSDCARDAlertDialog ( "SDCARD 不存在,或是有問題,請檢查!" ) ;
            else 
      		    bSDCardValid = true ;   
        }
        catch( Exception e )
        {  
        	 Log.d("SALESKIT",e.toString()) ;
        }
        
        return bSDCardValid ;
    }
	void ShowMSG ( String strBody )
    {
        Toast.makeText( this, strBody, Toast.LENGTH_LONG).show ();
    }
	/**
	 * The positions are final so that the click listener can capture them. The message is looked
	 * up in mChildData only when an option is picked: option 0 opens the editor, and option 1
	 * deletes by iIndex and then reloads.
	 */
	void DoMSGAction ( final int iGroupPosition,final int iPosition)
	{
	      String[] items = {"編輯","刪除"};
		  
		  AlertDialog ChoiceMultiDialog = 
		         new AlertDialog.Builder(this)
		        .setTitle("訊息")
		        .setItems ( items, 
		            new DialogInterface.OnClickListener(){
		                public void onClick(DialogInterface dialog, int which)
		                  {
		                	   MESSAGEINFO MsgInfo;
		                	   switch ( which )
		                	   {
		                	   	   case 0: //編輯
		                	   		   MsgInfo = mChildData.get ( iGroupPosition ).get(iPosition);
		                	   		   DoEdit ( MsgInfo.strMSG  ,MsgInfo.iGroup,MsgInfo.iIndex) ;
		                	   		   break;
		                	   	   case 1:
		                	   		   MsgInfo = mChildData.get ( iGroupPosition ).get(iPosition);
		                	   		   mDBProcess.DeleteMSG ( MsgInfo.iIndex ) ;
		                	   		   RefreshAllItem () ;
		                	   		   break;
		                	   }
		                  }
		             })
		         .create () ; 
		  
		  ChoiceMultiDialog.show () ;
	}
	@Override
    public void onClick(View v) 
    {  
        // The intent is used only by the add case.
        Intent       intent = new Intent();	     
        
        switch ( v.getId() ) 
        {       
	        case R.id.buttonCancel:
	        	// Leaves selection mode: it hides the checkboxes and clears the checked entries.
	        	ShowOperationLayout ( true );
	        	break;
       	 	case R.id.buttonAdd:
	       	 		intent.setClass( MessageActivity.this, AddMessageActivity.class ) ;
	       	 		startActivityForResult( intent ,0 );
       				break; 
        
       	 	case R.id.buttonImport: 
       	 		LoadDialog();
       	 		
				break;	
       	 	case R.id.buttonExport: 
       	 		SaveDialog();
       	 		
				break;	
       	 	case R.id.buttonSearch: 
       	 		SearchMessage (); 
       	 		
       	 	break;	
       	 	case R.id.buttonDeleteAll: 
       	 		// Deletes every message and then reloads, so the groups remain but their child
       	 		// lists come back empty.
       	 		mDBProcess.DeleteAllMSG ();
       	 		RefreshAllItem () ;
				break;
       	 	case R.id.buttonDelete:
       	 		// Each checked value is passed to DeleteMSG, the same call DoMSGAction makes with
       	 		// a message's iIndex. The list reloads once, after all the deletions.
       	 		List<Integer> listDelete = mMessageAdapter.GetCheckList () ;
       	 	    for ( int i : listDelete )
       	 	     	mDBProcess.DeleteMSG ( i ) ;
       	 		
       	 		RefreshAllItem () ;
       	 		break;
       }
    }
	
	/**
	 * Builds a new search dialog on each call and points metSearchText at its edit field, so voice
	 * results are appended to the dialog that is open now. Confirming with empty text restores the
	 * full grouped list instead of searching.
	 */
	void SearchMessage ()
	{
		LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View LViewM= factory.inflate(R.layout.message_search, null);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MessageActivity.this);
		
		dialogBuilder.setIcon(Color.parseColor("#FFFFFF"));
		final AlertDialog dialog = dialogBuilder.create();
		dialog.setTitle("搜尋");
	
		metSearchText = (EditText) LViewM.findViewById ( R.id.editTextMessage ) ; 
		
		Button BtnVoiceSearch = (Button) LViewM.findViewById (R.id.buttonVoiceSearch);
		BtnVoiceSearch.setOnClickListener ( new View.OnClickListener () {

			@Override
			public void onClick(View v) 
			{
				 
				VoiceReg( );
					
				
			}
		});
		
		
		dialog.setIcon( Color.parseColor("#FFFFFF")) ;
		// The numbers after the view are the spacing around it inside the dialog.
		dialog.setView(LViewM, 1, 1, 1, 0);
	  
		// Positive Button on alert dialog
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "確定", new DialogInterface.OnClickListener()
		{
		 public void onClick(DialogInterface dialog, int which)
		 {
			 String strSearchText = metSearchText.getText().toString ()  ;
			 if ( strSearchText.isEmpty ())
			 {
				 RefreshAllItem () ;
				 return ;
			 }
				 
			 // The matching rows replace the grouped list under the single default group, and
			 // LoadMessageFromCursor closes the cursor.
			 Cursor DBCursor = mDBProcess.QueryMessageLike (strSearchText);
			 LoadMessageFromCursor ( DBCursor );
		 }
		}); 			
			
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
		{
		 public void onClick(DialogInterface dialog, int whichButton)
		 {
			 dialog.dismiss(); 
		 }
		});
		dialog.show();
	}
	
	/**
	 * Holds the latest speech recognition candidates. It stays null until the first result
	 * arrives.
	 */
	ArrayList<String> mMatchesVoiceList;  
	/**
	 * Starts free-form speech recognition. The result comes back to onActivityResult under
	 * VOICE_RECOGNITION_REQUEST_CODE, and only RESULT_OK is handled there.
	 */
	void VoiceReg( )
	{
		//搜尋的方式 
		  Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); 
		  
		  //設定辨識語系為自由格式 
		  intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		  
		  //搜尋的提示訊息 
		  intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString ( R.string.strVOICE )  ); 
		  
		  //開始做語音辨識 startActivityForResult() 
		  //第二個參數是搜尋完執行後回傳的requestCode 
		  startActivityForResult(intent, ConfigInfo.VOICE_RECOGNITION_REQUEST_CODE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * OK closes this activity through finish, while Cancel only dismisses the dialog.
	 */
	AlertDialog DiaplayAlertDialog (String strMessage)
    { 
       return new AlertDialog.Builder ( this )
              .setTitle (R.string.SYSTEM_MESSAGE)
              .setMessage(strMessage) 
              .setPositiveButton( R.string.OK,
            		  new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									finish () ; 
								}
							}
            		  
               )
             .setNegativeButton( R.string.CANCEL,
            	                new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
								}
								}
								)
           .show ();
    }
	/**
	 * The two bars swap visibility: true shows the operation bar, hides the checkboxes and clears
	 * the checked list; false shows the edit bar and checkboxes and keeps any earlier checks. The
	 * layouts are looked up again on every call.
	 */
	void ShowOperationLayout( boolean bSHow )
	{
		LinearLayout  linearLayoutEdit          = (LinearLayout)findViewById( R.id.linearLayoutEdit );
		LinearLayout  linearLayoutOpera = (LinearLayout)findViewById( R.id.linearLayoutOperation );
		if ( bSHow )
		{
			 
  			 linearLayoutEdit.setVisibility ( View.GONE ) ;
  			 linearLayoutOpera.setVisibility(View.VISIBLE) ; 
  			 
  			 mMessageAdapter.ShowCheckBox (false) ;
  			 mMessageAdapter.ClearCheckList ();
  			 mMessageAdapter.notifyDataSetInvalidated() ;
		}
		else
		{			 
  			 linearLayoutEdit.setVisibility ( View.VISIBLE ) ;
  			 linearLayoutOpera.setVisibility(View.GONE) ; 
  			 
  			 mMessageAdapter.ShowCheckBox (true) ;
  			 mMessageAdapter.notifyDataSetInvalidated() ;
		}
	}
	/**
	 * onStop and onRestart only pass the call on to the superclass.
	 */
	protected void onStop()
    {
    	super.onStop();
    }
	protected void onRestart()
    {
    	super.onRestart();
    }
	
}
