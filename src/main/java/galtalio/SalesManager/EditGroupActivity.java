package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the groups of one type, selected by the "GroupType" extra, and lets the user add, rename
 * or delete them.
 */
public class EditGroupActivity extends Activity  {
	int miType;

	//interface
	ListView mListView;
	Button mBtnAdd; 
	Button mBtnCancel;

	DBProcess mDbProcess;
	List<GROUPINFO> mListGroup = new ArrayList<GROUPINFO>();  
	EfficientAdapter mEfficientAdapter;

	/**
	 * iIndex holds the group's database id (cursor column 0), not its position in the list.
	 */
	private class GROUPINFO{
		int iIndex;
		String strGroupName;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.groupedit);
		
		mListView = (ListView)findViewById(android.R.id.list); 
		mListView.setCacheColorHint(0);						//remove black background initially
		mListView.setTextFilterEnabled(true);
		mDbProcess =new DBProcess(this);
		mEfficientAdapter =new EfficientAdapter(this,mListGroup);
		mListView.setAdapter(mEfficientAdapter);
		
		Bundle bundle = getIntent().getExtras();		//assign group type
	    // The extras must be present or this throws; a missing key reads as 0. Types other than contact
	    // and message keep the layout's default title.
	    miType=bundle.getInt("GroupType");
	    
	    if(miType==DBProcess.GROUP_TYPE_CONTACT)
	    {
	    	setTitle("連絡人群組設定");
	    }else if(miType==DBProcess.GROUP_TYPE_MESSAGE){
	    	setTitle("訊息群組設定");
	    }
	    
		// This must run after mDbProcess, mEfficientAdapter and miType are set, since it queries
		// by type and notifies the adapter.
		LoadGroup();	//read group info.
		
		mBtnAdd =(Button)findViewById(R.id.ButtonAddGroup);
		mBtnAdd.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				 AddGroupDialog();		//show add group dialog
			}
		});
		
		mBtnCancel =(Button)findViewById(R.id.buttonCancel);
		mBtnCancel.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
			    finish();
			}
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			public boolean onItemLongClick(AdapterView<?> parent, final View view,
					final int position, long id) 
			{
				DoGroupAction(position);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
    }; 
  
  //======== perform group action =================
  void DoGroupAction(final int iPosition)
  {
	  String strSelect[] ={
			  "更名","刪除"
	  };
	  new AlertDialog.Builder(this).setTitle("群組設定")
	  .setItems(strSelect, new DialogInterface.OnClickListener() 
	  {
		  public void onClick(DialogInterface dialog, int which) {
			  // The value of which follows the order of strSelect: 0 is rename, 1 is delete.
			  switch(which){
  			  case 0:	   //rename group
  				  GROUPINFO GroupInfo=mListGroup.get(iPosition);
  				  EditGroupDialog(GroupInfo.strGroupName,GroupInfo.iIndex);
  				  break;
  			  case 1:	   //delete group
  				  GROUPINFO GroupInfoDelete=mListGroup.get(iPosition);
   				  DeleteGroupDialog(GroupInfoDelete.iIndex);
  				  break;
			  } 
		  }} ).show(); 
  };			//======== end of group action ===========
  
  //========== load group from database ========
  void LoadGroup(){
	  mListGroup.clear(); //clear previous data
	  // Columns are read by position: 0 is the id, 1 is the name.
	  Cursor DBCursor =mDbProcess.QueryGroupFromGroupType(miType); //show this type groups
	  while( DBCursor.moveToNext()){
		  GROUPINFO GroupInfo =new GROUPINFO(); 
		  GroupInfo.iIndex=DBCursor.getInt(0);
		  GroupInfo.strGroupName=DBCursor.getString(1);
		  mListGroup.add(GroupInfo);
		}  
		DBCursor.close();	//close cursor object
		mEfficientAdapter.notifyDataSetChanged();
		mEfficientAdapter.notifyDataSetInvalidated();
  }; 		//======== end of loadgroup ==========
  
  //================== display alert dialogue ===========
   AlertDialog DisplayGroupExistAlertDialog(String strMessage)
   {
   	return new AlertDialog.Builder(this)
   	  .setTitle(R.string.str_Error)
   	  .setMessage(strMessage)
   	  .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
   		  public void onClick(DialogInterface dialog, int whichButton) {
   		  }	  
   	  })
   	  .show();							//generate alert dialog
   };				         //======= end of display alert dialog =======
   
  //==============  Delete Group Dialog ====================
	 void DeleteGroupDialog(final int iID){
		 //=========== if group has contacts ====
		 if(IsGroupHasChildren(iID)==true)
		 {
			 DisplayGroupExistAlertDialog("群組無法刪除,請先移除成員!");
		 }
		 else{				//group has no contacts, confirm delete
			 new AlertDialog.Builder(this).setTitle(R.string.str_Error)
			 	.setMessage("確定刪除嗎?")
			 	.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mDbProcess.DeleteGroupFromId(iID);	//delete from database
						LoadGroup();		//reload group from data base
					}
				}).show();			//user select yes, delete group 
		 }
	 };			//================ end of delete group dialog ========
	 
	  //==============  is group has contacts ===========
	  boolean IsGroupHasChildren(int iID){ 			//if group has contact: return true else return false
		  // Only the presence of a first row matters; the member count is not used.
		  Cursor MyCursor=miType==DBProcess.GROUP_TYPE_MESSAGE ? mDbProcess.QueryMessageFromGroupID(iID) : mDbProcess.QueryContactFromGroupID(iID); //find group id match contact or message
		  if(MyCursor.moveToNext() == true){		//group has children
			  MyCursor.close();		//close cursor
			  return true;
		  }else{	//group has no children
			MyCursor.close();		//close cursor
			return false;
		  }	  
	  }; 		//=============== end of is group has contacts =====

	  
		//=======================group list adapter=======================
		 private static class EfficientAdapter extends BaseAdapter {
		     private LayoutInflater mInflater;
		     List<GROUPINFO> mListGroup;
		     /**
		      * Checkboxes stay hidden unless ShowCheckBox(true) is called.
		      */
		     boolean mbShowCheckBox=false;			//not showing checkbox
		     
		     public EfficientAdapter(Context context,List<GROUPINFO> ListGroup) {
		         mInflater = LayoutInflater.from(context);
		         // The adapter shares the activity's list rather than copying it, so every change
		         // to mListGroup must be followed by a notify call.
		         mListGroup =ListGroup;
		     };
		     
		     public void ShowCheckBox(boolean bShow){
		    	 mbShowCheckBox =bShow;
		     }
		     
		     public int getCount() {
		         return mListGroup.size();
		     };

		     public Object getItem(int position) {
		         // This returns the position, not the GROUPINFO; row data is read from mListGroup
		         // directly.
		         return position;
		     };

		     public long getItemId(int position) {
		         return position;
		     };

		     public View getView(int position, View convertView, ViewGroup parent) {
		         //A ViewHolder keeps references to children views to avoid unneccessary calls
		         //to findViewById() on each row.
		         ViewHolder holder;

		         //When convertView is not null, we can reuse it directly, there is no need
		         //to re-inflate it. We only inflate a new View when the convertView supplied
		         //by ListView is null.
		         if (convertView == null) {
		             convertView = mInflater.inflate(R.layout.groupedit_row, null);

		             //Creates a ViewHolder and store references to the two children views
		             //we want to bind data to.
		             holder = new ViewHolder();
		             holder.text = (TextView) convertView.findViewById(R.id.GroupText);
		             holder.cBox = (CheckBox) convertView.findViewById(R.id.checkBoxGroup);
		             convertView.setTag(holder);
		         } else {
		             //Get the ViewHolder back to get fast access to the TextView
		             //and the CheckBox.
		             holder = (ViewHolder) convertView.getTag();
		         }

		         //Bind the data efficiently with the holder.
		    	 GROUPINFO GroupInfo =mListGroup.get(position);	//get group info. data

		         holder.text.setText(GroupInfo.strGroupName);
		         holder.cBox.setChecked(true);
		         // The checkbox tag carries the group id, so a handler can find the group without
		         // the list position.
		         holder.cBox.setTag( Integer.valueOf(GroupInfo.iIndex));
		         holder.cBox.setVisibility(mbShowCheckBox== true? View.VISIBLE : View.GONE);		//show or hide checkbox
		         return convertView; 
		     };
	     
		     static class ViewHolder {
		         TextView text;
		         CheckBox cBox;
		     };
		 };
		 //===================== end of group list adapter ====================== 
	 //=======================  Edit Group =======================
		 void EditGroupDialog(String strName,final int iID)
		 {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setIcon(Color.parseColor("#FFFFFF"));			//set dialog icon
			
	        AlertDialog dialog = dialogBuilder.create();				//build dialog
	        dialog.setTitle("更名");

	        final EditText input = new EditText(this);
	        input.setText(strName);
	        dialog.setView(input); 
	        
	        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
	        		"確定", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	    	    	String strName =input.getText().toString();	//get edit text info.
	    	    	// The check is scoped to this type. Submitting the unchanged name counts as
	    	    	// existing, because the group's own row matches.
	    	    	if(IsGroupExist(strName)==true)
	    	    	{
	    	    	   //======= generate string dialog ============
	    	    	   DisplayGroupExistAlertDialog("群組已存在!");
	    	    	}else{
	    	    		mDbProcess.UpdateGroupFromID(strName,iID);
	    	    		LoadGroup();
	    	    		dialog.dismiss();	    		
	    	    	}
	        	}});
	    	   
	        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
	        		"取消", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();// dismiss the dialog
	        	}});
	        
	        dialog.show();	//show dialog
			
		 };
		 //======================= end of edit group ======================= 
	 //================= is group exist ===========
	 boolean IsGroupExist(String strGroupName)
	 {		//group exist : return true else return false
		  // The name is passed exactly as typed, so an empty name or one with trailing spaces is
		  // checked as is.
		  Cursor MyCursor=mDbProcess.QueryGroupFromGroupTypeAndName(miType,strGroupName); //find group matching type and name
		  if(MyCursor.moveToNext() == true){		//group has exist
			  MyCursor.close();						//close cursor
			  return true;
		  }else{	//group has no exist
			MyCursor.close();						//close cursor
			return false;
		  }   
	  }; 	 //================ end of group exist ===================
	  
		//=======================  add group =====================
		 void AddGroupDialog()
		 {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setIcon(Color.parseColor("#FFFFFF"));			//set dialog icon
			
	        AlertDialog dialog = dialogBuilder.create();				//build dialog
	        dialog.setTitle("新增群組");

	        final EditText input = new EditText(this);
	        dialog.setView(input); 
	        
	        dialog.setButton(AlertDialog.BUTTON_POSITIVE,
	        		"確定", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	    	    	String strName =input.getText().toString();	//get edit text info.
	    	    	// This is an exact, case-sensitive match, and it runs before the duplicate
	    	    	// check, so this name is never added.
	    	    	if(strName.compareTo("一般")==0){		//can't assign default group
	    	    		DisplayGroupExistAlertDialog("系統預設群組,無法加入!");
		    	    }else	    	    	   	    	    	
	    	    	if(IsGroupExist(strName)==true){
	    	    		//======= generate string dialog ============
	    	    		DisplayGroupExistAlertDialog("群組已存在!");
	    	    	}else{	//add group to database and to the list
	    	    		mDbProcess.AddGroup(strName,miType);
	    	    		LoadGroup();	//the list shows the stored row with its id
	    		       dialog.dismiss();
	    	    	}
	        	}});
	    	   
	        dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
	        		"取消", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();// dismiss the dialog
	        	}});
	        
	        dialog.show();	//show dialog
			
		 };
		 //======================= end of add group ======================= 
}
