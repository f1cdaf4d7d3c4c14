/*
 * Turns the list of call records into ListView rows showing the call length, the date and time on
 * two lines, and an icon for the call type. It reads the same list object the activity refills, so
 * rows change only after the activity notifies it. Rows are recycled through a ViewHolder stored
 * in each view's tag.
 */
package galtalio.SalesManager;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CallLogAdapter extends BaseAdapter{
	   List<CALLLOGINFO> mListCallInfo;
	   Context mContext;
	   
	   
	 public CallLogAdapter(Context context,List<CALLLOGINFO> listLogInfo) {
		mListCallInfo=listLogInfo;
		mContext=context;
		mInflater=LayoutInflater.from(context);
	  }	   
  @Override
  public int getCount() {
	   return mListCallInfo.size();
  }

  public Object getItem(int position) {
	return mListCallInfo.get(position);
	}

	 /**
	  * The position doubles as the id; the rows carry no stable ids.
	  */
	 public long getItemId(int position) {
	return position;
	}
   

   private LayoutInflater mInflater;

   public View getView(int position, View convertView, ViewGroup parent) {
   ViewHolder holder;
   // General ListView optimization code.  
   if (convertView == null) {  
       convertView = mInflater.inflate(R.layout.list_row_calllog, null);
       holder = new ViewHolder();
  
       holder.tvDuration = (TextView) convertView.findViewById(R.id.call_duration);
       holder.tvDate = (TextView) convertView.findViewById(R.id.call_date);
       holder.ivCallState = (ImageView) convertView.findViewById(R.id.imageViewCallStatus);
       holder.ivCallState.setFocusable(false);
       
       convertView.setTag(holder);
   
   } else {
       holder = (ViewHolder) convertView.getTag();
   }
    
   

   holder.tvDuration.setText("通話時間\n"+mListCallInfo.get(position).strDuration);
   String strDate = mListCallInfo.get(position).strDate;
   // strDate follows yyyy-MM-dd HH:mm:ss: the first 10 characters are the date, and everything
   // after the space at index 10 is the time.
   holder.tvDate.setText(strDate.substring(0, 10) +"\n"+strDate.substring(11,strDate.length()));   
   // Incoming and missed calls get their own icons; every other type code shows the outgoing icon.
   if(mListCallInfo.get(position).iCallStatus==CallLog.Calls.INCOMING_TYPE)
   {
	   holder.ivCallState.setImageResource(R.drawable.sym_call_incoming);
   }
   else if (mListCallInfo.get(position).iCallStatus==CallLog.Calls.MISSED_TYPE)
   {
	   holder.ivCallState.setImageResource(R.drawable.sym_call_missed);
	   
   }
   else
   {
	   holder.ivCallState.setImageResource(R.drawable.sym_call_outgoing);

   }
   return convertView;
   }

   /**
    * Caches a row's child views so findViewById runs only when a row is first inflated.
    */
   static class ViewHolder {
   ImageView ivCallState; 
   TextView tvDuration;
   TextView tvDate;
   }
}
