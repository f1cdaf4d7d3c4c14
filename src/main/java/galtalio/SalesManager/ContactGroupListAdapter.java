/*
 * Feeds an ExpandableListView from two parallel lists: group i's header comes from the group list,
 * and its rows come from the i-th inner list of contacts, so the contact list needs an entry for
 * every group index. Each row shows a name and phone, plus either a checkbox or a button that
 * opens SendSmsActivity for that phone. Checked contacts are tracked by UUID in one list shared by
 * all rows. ShowCheckBox switches between the two modes but does not notify the list, so only rows
 * rendered afterwards change.
 */
package galtalio.SalesManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactGroupListAdapter extends BaseExpandableListAdapter
{
	Context mContext = null;
	private LayoutInflater mInflater;
	
	List<GROUPINFO> mGroupData;
	List< List<CONTACTINFO> > mChildData;
	
	/**
	 * Stores UUIDs rather than positions, so a selection survives scrolling and view reuse.
	 */
	List<String> miCheckList = new ArrayList<String>();
	
	private boolean mbShowCheckBox = false;
	
	public ContactGroupListAdapter(Context context, List<GROUPINFO> GroupData,  List< List<CONTACTINFO> > ChildData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGroupData = GroupData;
		mChildData = ChildData;
	}
	
	public void ShowCheckBox(boolean bShow) {
		mbShowCheckBox = bShow;
	}
	
	public void ClearCheckList() {
		miCheckList.clear();
	}
	
	/**
	 * Returns the live list itself, so callers see later clicks and any change they make affects
	 * which boxes render checked.
	 */
	public List<String> GetCheckList() {
		return miCheckList;
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		return mChildData.get(groupPosition).get(childPosition);		
	}

	/**
	 * Ids restart at 0 in every group, so they are unique only together with the group position.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return mChildData.get(groupPosition).size();
	}

	/**
	 * Builds a fresh header view each call, 64 pixels high, with black text and a 50-pixel left
	 * inset; getGroupView never reuses convertView, so headers are not recycled.
	 */
	public TextView getGenericView() {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				  ViewGroup.LayoutParams.FILL_PARENT, 64);

		TextView textView = new TextView(mContext);
		textView.setLayoutParams(lp);
		// Center the text vertically
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextColor(Color.rgb(0, 0, 0));
		// Set the text starting position
		textView.setPadding(50, 0, 0, 0);
		return textView;
	}
	
	static class ViewHolder {
        TextView text1;
        ImageButton myButton_contact;
        CheckBox cbContact;
    }
	
	@SuppressWarnings("unused")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		CONTACTINFO ContactInfo = (CONTACTINFO)getChild(groupPosition, childPosition);
	
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_layout, null);
			holder = new ViewHolder();
			
			holder.text1 = (TextView) convertView.findViewById(R.id.myText1);
			
			holder.myButton_contact = (ImageButton)convertView.findViewById(R.id.button_contact_operate);
			holder.myButton_contact.setFocusable(false);
			
			holder.cbContact = (CheckBox) convertView.findViewById(R.id.checkBoxContact);
			// The listener below is created once per inflated view, but the view is later reused
			// for other contacts, so it finds its contact through this tag; the else branch
			// re-tags on reuse.
			holder.cbContact.setTag(ContactInfo);
			holder.cbContact.setChecked(miCheckList.contains(ContactInfo.strUUID));
			
			holder.cbContact.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{  
					CheckBox MyBox = (CheckBox)v;
					
					// The box has already toggled by the time onClick runs, so isChecked reports
					// the new state.
					if(MyBox.isChecked()) {
						CONTACTINFO ContactInfo = (CONTACTINFO) v.getTag();
						miCheckList.add(ContactInfo.strUUID);
					}
					else {
						CONTACTINFO ContactInfo = (CONTACTINFO) v.getTag();
						miCheckList.remove(ContactInfo.strUUID);
					}
				}  
			});
			
			holder.myButton_contact.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{  
					// Relies on the button's direct parent being the row root that carries the
					// ViewHolder tag; nesting the button deeper in row_layout would leave the tag
					// lookup without a holder.
					View v2 = (View)v.getParent();
					ViewHolder Myholder = (ViewHolder) v2.getTag();
					
		     	    final String selection = Myholder.text1.getText().toString();
		     	    
		     	   // The phone is everything after the first newline: for "Name\n123" the index is
		     	   // 4, so the substring from 5 gives "123"; without a newline the index is -1 and
		     	   // the whole text is used.
		     	   int iFound = selection.indexOf("\n");

		     	   String strPhone = selection.substring(iFound + 1, selection.length());
		     	   
			       	// An empty phone starts nothing, and such rows also have the button hidden
			       	// further down.
			       	if (strPhone.length() > 0)
			       	{			
			       		Intent myIntentDial = new Intent();
			       		myIntentDial.setClass(mContext, SendSmsActivity.class);
			       		Bundle bundle = new Bundle();
			       		bundle.putString("PhoneNumber", strPhone);
			       		bundle.putString("Message", "");
			       		bundle.putBoolean("FromMSGActivity", false);
			       		myIntentDial.putExtras(bundle);

			       		mContext.startActivity(myIntentDial);
			       	}
				}  
			});
			
			
			convertView.setTag(holder);
		} 
		else {
			// A recycled row still shows its previous contact's check state, so it is cleared and
			// then set only if this contact's UUID is in the list.
			holder = (ViewHolder) convertView.getTag();
			holder.cbContact.setTag(ContactInfo);
			holder.cbContact.setChecked(false);
			
			for(String strUUID : miCheckList)
			{
				if (ContactInfo.strUUID.compareTo(strUUID) == 0 )
					holder.cbContact.setChecked(true);
			}
		}
		
    	if(mbShowCheckBox)
    	{
    		holder.cbContact.setVisibility(View.VISIBLE);
    		holder.myButton_contact.setVisibility(View.GONE);
    	}
    	else
    	{
    		holder.cbContact.setVisibility(View.GONE);
    		holder.myButton_contact.setVisibility(View.VISIBLE);
    	}
    	
    	// This runs after the checkbox branch, so it sets the button's final visibility; checkbox
    	// mode keeps the button hidden.
    	if(ContactInfo.strPhone.isEmpty() || mbShowCheckBox) {
    		holder.myButton_contact.setVisibility(View.GONE);
    	}
    	else
    	{
    		holder.myButton_contact.setVisibility(View.VISIBLE);
    	} 	
		
		// The button listener parses this text back, so a name containing a newline would split
		// the phone at the wrong place.
		holder.text1.setText(ContactInfo.strName + "\n" + ContactInfo.strPhone);

		return convertView;
	}

	public Object getGroup(int groupPosition) {
		return mGroupData.get(groupPosition);
	}

	public int getGroupCount() {
		return mGroupData.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = getGenericView();
		
		GROUPINFO cGroupInfo = (GROUPINFO) getGroup(groupPosition);
		textView.setText(cGroupInfo.strGroupName);
		return textView;
	}

	/**
	 * Returning true lets child rows receive click events from the list.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
    	return true;
	}

	public boolean hasStableIds() {
		// The ids are positions, so they change with the data.
		return false;
	}
}
