/*
 * Adapter for an expandable list of message groups, each holding its messages; mGroupData and
 * mChildData are parallel lists indexed by group position. Rows show in one of two modes set by
 * ShowCheckBox. In the first, a send button opens SendSmsActivity with the row's text. In the
 * second, a delete checkbox records checked messages by id in miCheckList. The caller reads that
 * list through GetCheckList and empties it with ClearCheckList; the mode and the checks are read
 * only when rows are bound.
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

public class MessageGroupExpandableListAdapter extends BaseExpandableListAdapter 
{
	Context 	mContext = null;
	private LayoutInflater mInflater;
	List<GROUPINFO> mGroupData;
	List<List<MESSAGEINFO>> mChildData;
	/**
	 * Holds message ids (MESSAGEINFO.iIndex), not list positions, so checks stay with their
	 * messages when rows are recycled.
	 */
	List<Integer> miCheckList = new ArrayList<Integer>();
	private boolean mbShowCheckBox = false;
	/**
	 * Cached child views of one row, stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder 
	{
		TextView text;
		ImageButton myButton_group;
		ImageButton myButton_contact;
		CheckBox CheckDelete;
    }
	public MessageGroupExpandableListAdapter( Context context,
										List<GROUPINFO> GroupData,
										List<List<MESSAGEINFO>> ChildData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mGroupData = GroupData;
		mChildData = ChildData;
	}
	public void ShowCheckBox(boolean bShow)
	{
		mbShowCheckBox = bShow;
	}
	public void ClearCheckList()
	{
		miCheckList.clear();
	}
	public List<Integer> GetCheckList()
	{
		// Returns the live list, so changes the caller makes to it are seen here too.
		return miCheckList;
	}
	public Object getChild(int groupPosition, int childPosition) 
	{
		return mChildData.get(groupPosition).get(childPosition);
	}
	
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}
	
	public int getChildrenCount(int groupPosition) 
	{
		return mChildData.get(groupPosition).size();
	}
	/**
	 * Builds a fresh group header on each call: full width, 64 px high, black text, indented 50 px
	 * on the left.
	 */
	public TextView getGenericView() 
	{
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
		android.view.ViewGroup.LayoutParams.MATCH_PARENT, 64);
   
		TextView textView = new TextView(mContext);
		textView.setLayoutParams(lp);
		
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setTextColor(Color.rgb(0, 0, 0));
		textView.setPadding(50, 0, 0, 0);
		return textView;
	}
	public View getChildView(final int groupPosition, final int childPosition,
									boolean isLastChild, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		final MESSAGEINFO MsgInfo = (MESSAGEINFO)getChild(groupPosition, childPosition);
		// A new row wires its listeners once. They read the row's current data through tags, so a
		// recycled row needs only its tags and state reset.
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.list_item_icon_text, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.msg_text);
			holder.myButton_contact = (ImageButton) convertView.findViewById(R.id.button_contact);
			holder.myButton_contact.setFocusable(false);
			holder.myButton_contact.setOnClickListener(new ImageButton.OnClickListener()
			{
		          @Override
		          public void onClick(View v) 
		          {
		        	  // The button's parent carries the ViewHolder tag, so this relies on the
		        	  // button sitting directly in the row's root view.
		        	  View v2 = (View) v.getParent();
		          	  ViewHolder Myholder = (ViewHolder) v2.getTag();
		          	  String selection =  Myholder.text.getText().toString();
		          	  if (selection.length() > 0)
		          	  {
		          		Intent myIntentDial = new Intent();
			    		myIntentDial.setClass(mContext, SendSmsActivity.class);
			    		Bundle bundle=new Bundle();  
			    		// The phone number is left empty; FromMSGActivity marks that
			    		// SendSmsActivity was opened from a message.
			    		bundle.putString("PhoneNumber", "");
			    		bundle.putString("Message", selection);
			    		bundle.putBoolean("FromMSGActivity", true);
			    		myIntentDial.putExtras(bundle);
			        	mContext.startActivity(myIntentDial);
		          	  }
		          }
		    });
			holder.CheckDelete = (CheckBox) convertView.findViewById(R.id.checkBoxDelete);
			// The checkbox carries the message it stands for, and each rebind updates this tag, so
			// a click acts on the row's current message.
			holder.CheckDelete.setTag(MsgInfo);
			holder.CheckDelete.setChecked(miCheckList.contains(MsgInfo.iIndex));
			holder.CheckDelete.setOnClickListener(new CheckBox.OnClickListener()
			{
				public void onClick(View v) 
				{
					CheckBox MyBox = (CheckBox) v;
					// isChecked already reports the new state when the click listener runs.
					if (MyBox.isChecked())
					{
						MESSAGEINFO MsgInfo = (MESSAGEINFO) v.getTag();
						miCheckList.add(MsgInfo.iIndex);
					}
					else
					{
						MESSAGEINFO MsgInfo = (MESSAGEINFO) v.getTag();
						// remove the message id itself, not the list position
						miCheckList.remove(Integer.valueOf(MsgInfo.iIndex));
					}
				}
			});
			holder.myButton_group = (ImageButton) convertView.findViewById(R.id.button_group);
			// This adapter never shows the layout's group button.
			holder.myButton_group.setVisibility(View.GONE);
	        convertView.setTag(holder);
		}
		else 
        {
        	holder = (ViewHolder) convertView.getTag();
			holder.CheckDelete.setTag(MsgInfo);
			// Cleared first, because the recycled view may still show the previous message's
			// state.
			holder.CheckDelete.setChecked(false);
			for (Integer iId:miCheckList)
			{
				if (MsgInfo.iIndex == iId)
					holder.CheckDelete.setChecked(true);
			}
        }
		// Applied on every bind, so a mode switch also reaches recycled rows.
		if (mbShowCheckBox)
		{
			holder.CheckDelete.setVisibility(View.VISIBLE);
			holder.myButton_contact.setVisibility(View.GONE);
		}
		else
		{
			holder.CheckDelete.setVisibility(View.GONE);
			holder.myButton_contact.setVisibility(View.VISIBLE);
		}
		holder.text.setText(MsgInfo.strMSG);
        return convertView;
	}
	
	public Object getGroup(int groupPosition) 
	{
		return mGroupData.get(groupPosition);
	}
	
	public int getGroupCount() 
	{
		return mGroupData.size();
	}
	
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// convertView is ignored; each header is a new TextView.
		TextView textView = getGenericView();
		GROUPINFO cGroupInfo = (GROUPINFO)getGroup(groupPosition);
		textView.setText(cGroupInfo.strGroupName);
		return textView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
	
	public boolean hasStableIds() 
	{
		// The ids are positions, so they change with the data.
		return false;
	}
}
