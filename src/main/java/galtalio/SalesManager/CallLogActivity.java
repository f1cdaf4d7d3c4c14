/*
 * Lists the device call log entries for one phone number, received with a display name in the
 * starting intent's extras. All calls for the number load first; the search button then opens
 * either a date-and-time range dialog or a call-length range dialog, picked by the radio buttons.
 * Each query clears and refills mListCallInfo, the same list object CallLogAdapter reads, so every
 * load ends by notifying the adapter. The date and time fields are filled through picker dialogs
 * that onCreateDialog builds under the four dialog ids.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallLogActivity extends Activity {
	CallLogAdapter mCallLogAdapter;
	ListView mListView;
	/**
	 * Same list instance handed to the adapter; it is cleared and refilled in place, never
	 * replaced.
	 */
	List<CALLLOGINFO> mListCallInfo = new ArrayList<CALLLOGINFO>();
	String mstrPhone;
	/**
	 * These four are reassigned each time the date search dialog is built, and the picker
	 * listeners write into whichever fields are current.
	 */
	EditText metStartDate;
	EditText metStartTime;
	EditText metEndDate;
	EditText metEndTime;
	EditText metStartDuration;
	EditText metEndDuration;
	
	ImageButton mImageButtonSearch;
	RadioButton mRadioDate;
	RadioButton mRadioDuration;
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; start and end share one picker
	 * type each.
	 */
	static final int DATE_DIALOG_ID_START = 0;
	static final int TIME_DIALOG_ID_START = 1;
	static final int DATE_DIALOG_ID_END = 2;
	static final int TIME_DIALOG_ID_END = 3;
	/**
	 * Current time at the moment a picker is created, used only as that picker's initial value.
	 */
	private Calendar mCalendar        = null; 
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;
		// Copied to a final local so one shared listener can tell the start picker from the end
		// picker.
		final int iIdSelect = id;
        switch(id) {
        case DATE_DIALOG_ID_START:
        case DATE_DIALOG_ID_END:
            mCalendar = Calendar.getInstance();
            dialog = new DatePickerDialog( this, new DatePickerDialog.OnDateSetListener() {

            	 public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) { 
                     //獲取使用者選擇的日期，返回的年月日給TextView來實現效果 
            		 if (iIdSelect==DATE_DIALOG_ID_START)
            		 {
            			 // DatePicker months start at 0, hence month+1: the third month arrives as
            			 // 2 and is written as 03.
            			 metStartDate.setText(String.format("%04d-%02d-%02d",year , month+1,dayOfMonth));	 
            		 }
            		 else
            		 {
            			 metEndDate.setText(String.format("%04d-%02d-%02d",year , month+1,dayOfMonth));	 
            		 }
            		 
                 } 
            }, 
            	mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 
            	mCalendar.get(Calendar.DAY_OF_MONTH)); 
            break; 
    	case TIME_DIALOG_ID_START:
    	case TIME_DIALOG_ID_END:
            mCalendar = Calendar.getInstance();
            dialog = new  TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
	           public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

	        		 if (iIdSelect==TIME_DIALOG_ID_START)
	        		 {
		        		 metStartTime.setText(String.format("%02d:%02d",hourOfDay, minute));
		        		}
	        		 else
	        		 {
		        		 metEndTime.setText(String.format("%02d:%02d",hourOfDay, minute));
	        		 }
	             }
	         }, 
            	mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),false); 
            break; 
        }
		// null for any id outside the four constants.
		return dialog; 
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calllog);
        
        mListView = (ListView)findViewById(R.id.listViewCallLog);     
        
        

        // The adapter shares mListCallInfo, which stays empty until LoadCallRecord below fills it.
        mCallLogAdapter = new CallLogAdapter(this, mListCallInfo);
        mListView.setAdapter(mCallLogAdapter);
        
        // 0 is transparent, so scrolling does not paint a solid colour behind the rows.
        mListView.setCacheColorHint(0);
        mListView.setTextFilterEnabled(true);

        // Expects the extras PHONE and NAME from the starting intent.
        Bundle bundle = this.getIntent().getExtras();
        mstrPhone = bundle.getString("PHONE");
        String strName = bundle.getString("NAME");
        
        LoadCallRecord(mstrPhone);
        
        TextView tvTitle = (TextView)findViewById(R.id.textViewTitle);
        tvTitle.setText(strName+"-"+mstrPhone);
        
        mRadioDate = (RadioButton)findViewById(R.id.radioDate);
        mRadioDuration = (RadioButton)findViewById(R.id.radioDuration);
        
        mImageButtonSearch  = (ImageButton)findViewById(R.id.imageButtonSearchCall);
        mImageButtonSearch.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			
				// With the date radio checked the search is by time range; otherwise it is by call
				// length.
				if(mRadioDate.isChecked() == true)
				{
					SearchDateTime();
				}
				else
				{
					SearchTimeDuration();
					
				}
				
			}        	
        	
        }); 
    }
    
    void SearchDateTime()
    {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	LayoutInflater inflater = (LayoutInflater)
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
		// Inflated fresh for each search, so the fields start empty every time.
		final View view = inflater.inflate(R.layout.call_date_search, null);
		
        dialogBuilder.setIcon(Color.parseColor("#FFFFFF"));
        AlertDialog dialog  = dialogBuilder.create();
        
        dialog.setTitle("搜尋");
		metStartDate = (EditText)view.findViewById(R.id.editTextDateStart);
		// Returning false lets the EditText still handle the touch after the picker is requested.
		metStartDate.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID_START);				
				return false;
			}
		});
		
		metStartTime = (EditText)view.findViewById(R.id.editTextTimeStart);
	
		metStartTime.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(TIME_DIALOG_ID_START);				
				return false;
			}
		});
		
		metEndDate = (EditText)view.findViewById(R.id.EditTextDateEnd);
		metEndDate.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID_END);				
				return false;
			}
		});
		
		metEndTime = (EditText)view.findViewById(R.id.EditTextTimeEnd);
		metEndTime.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(TIME_DIALOG_ID_END);				
				return false;
			}
		});
		
		
		dialog.setIcon(Color.parseColor("#FFFFFF"));
		// Spacing around the custom view: 1 pixel left, top and right, none at the bottom.
		dialog.setView(view, 1, 1, 1, 0);
		
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "確定",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String strStartDate = metStartDate.getText().toString();
				String strStartTime = metStartTime.getText().toString();
				
				String strEndDate = metEndDate.getText().toString();
				String strEndTime = metEndTime.getText().toString();
				
				SimpleDateFormat formatter = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				
				try {
					// The fields hold yyyy-MM-dd and HH:mm, so appending :00 fits the parser
					// pattern: 09:30 becomes 09:30:00. An empty or untouched field fails to parse
					// and the list is left as it was.
					Date dateStart = formatter.parse(strStartDate+" "+strStartTime+":00");
					Date dateEnd = formatter.parse(strEndDate+" "+strEndTime+":00");
					
					// Epoch milliseconds, the unit of the call log date column; both bounds are
					// inclusive.
					LoadCallRecordFromDate( mstrPhone,dateStart.getTime(),dateEnd.getTime());
					
				} catch (ParseException e) {
					e.printStackTrace();
				}

				
			}
		});
		
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
    }
    void SearchTimeDuration()
    {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    	LayoutInflater inflater = (LayoutInflater)
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
		final View view = inflater.inflate(R.layout.call_time_search, null);
		
        dialogBuilder.setIcon(Color.parseColor("#FFFFFF"));
        AlertDialog dialog  = dialogBuilder.create();
        
        dialog.setTitle("搜尋");
      	metStartDuration = (EditText)view.findViewById(R.id.editTextStartSecond);
      	metEndDuration = (EditText)view.findViewById(R.id.editTextEndSecond);
      	
      	// Digits only, so the fields normally parse as whole numbers of seconds.
      	metStartDuration.setInputType(InputType.TYPE_CLASS_NUMBER);
      	metEndDuration.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		dialog.setIcon(Color.parseColor("#FFFFFF"));
		dialog.setView(view, 1, 1, 1, 0);
		
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "確定",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Both bounds must be filled in and fit an int; otherwise the dialog closes without
				// searching.
				try {
					if ( metStartDuration.getText().toString().length()>0 && 
							metEndDuration.getText().toString().length()>0)
					LoadCallRecordFromDuration(mstrPhone,Integer.valueOf(metStartDuration.getText().toString()),
							Integer.valueOf(metEndDuration.getText().toString()));
				} catch (NumberFormatException e) {
				}
				
			}
		});
		
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
    }
    /**
     * Bounds are seconds, compared inclusively against the call log duration column.
     */
    void LoadCallRecordFromDuration(String strPhone,long lStartSecond,long lEndSecond)
    {
    	 ContentResolver MyContentResolver = getContentResolver();
     	 // Selection arguments are bound as strings, in the order of the placeholders in the query
     	 // below.
     	 String[] strSelect={strPhone,Long.toString(lStartSecond),Long.toString(lEndSecond)};
     	 
     	 String[] strProjection=new String[]{CallLog.Calls.TYPE,
     			 CallLog.Calls.DATE,
     			 CallLog.Calls.DURATION};
     	
     	 
     	 // Sorted by the provider's default order, newest call first.
     	 Cursor DBCursor = MyContentResolver.query(CallLog.Calls.CONTENT_URI, 
     			 strProjection,
     			 "number=? and duration>=? and duration<=?", 
     			 strSelect,
     			 android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
     	
     	 // Replaces the current list; the cursor is closed only after it has been read to the end.
     	 LoadCallRecordFromCursor(DBCursor);
     	 DBCursor.close();  
     	 
     	 // Both notifications follow every load so the ListView redraws with the new rows.
     	 mCallLogAdapter.notifyDataSetChanged();
     	 mCallLogAdapter.notifyDataSetInvalidated();

    }
    /**
     * Range in epoch milliseconds from SearchDateTime, inclusive at both ends.
     */
    void LoadCallRecordFromDate(String strPhone,long lStartDate,long lEndDate)
    {
    
    	 ContentResolver MyContentResolver = getContentResolver();
     	 String[] strSelect={strPhone,Long.toString(lStartDate),Long.toString(lEndDate)};
     	 String[] strProjection=new String[]{CallLog.Calls.TYPE,
     			 CallLog.Calls.DATE,
     			 CallLog.Calls.DURATION};
     	 
     	 Cursor DBCursor = MyContentResolver.query(CallLog.Calls.CONTENT_URI, 
     			 strProjection,
     			 "number=? and date>=? and date<=?", 
     			 strSelect,
     			 android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
     	 
     	 LoadCallRecordFromCursor(DBCursor);
     	 DBCursor.close();  
     	 
     	 mCallLogAdapter.notifyDataSetChanged();
     	 mCallLogAdapter.notifyDataSetInvalidated();

    }
    void LoadCallRecordFromCursor(Cursor DBCursor)
    {
    	// Cleared first so each query replaces earlier results instead of adding to them.
    	mListCallInfo.clear();
		while (DBCursor.moveToNext()) {   
            CALLLOGINFO CallInfo = new CALLLOGINFO();
 			// Columns are looked up by name, so the projection order in the callers does not
 			// matter.
 			int iDBIndex = DBCursor.getColumnIndex(CallLog.Calls.DATE);
 			long lDate = DBCursor.getLong(iDBIndex); 
	       	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	       	Date CallDate=new Date(lDate);
	       	CallInfo.strDate=dateFormat.format(CallDate);
			
	       	iDBIndex = DBCursor.getColumnIndex(CallLog.Calls.DURATION);
			long lDuration = DBCursor.getLong(iDBIndex); 
			
			// Seconds to mm:ss: 125 gives 02:05. Minutes are not folded into hours, so 3700 gives
			// 61:40.
			long lMinute = lDuration / 60;
			long lSecond = lDuration % 60;
			CallInfo.strDuration= String.format("%02d:%02d",lMinute,lSecond);
			iDBIndex = DBCursor.getColumnIndex(CallLog.Calls.TYPE);
			
			// Raw call type code, kept for the adapter to choose an icon.
			CallInfo.iCallStatus = DBCursor.getInt(iDBIndex);
			mListCallInfo.add(CallInfo);
	       	Log.d("SALESKIT","Current Data = "+dateFormat.format(CallDate)+"長度="+lMinute+":"+lSecond);
       	}
    }
    void LoadCallRecord(String strPhone)
    {
    	 ContentResolver MyContentResolver = getContentResolver();
    	 String[] strNumber={strPhone};
    	 String[] strProjection=new String[]{CallLog.Calls.TYPE,
    			 CallLog.Calls.DATE,
    			 CallLog.Calls.DURATION};
    	 
    	 Cursor DBCursor=MyContentResolver.query(CallLog.Calls.CONTENT_URI, 
    			 strProjection,
    			 CallLog.Calls.NUMBER+"=?", 
    			 strNumber,
    			 android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
    	
    	 // With no cursor the list keeps its contents, which are empty on the first load, and the
    	 // adapter is still notified.
    	 if (DBCursor!=null )
    	 {
    		 LoadCallRecordFromCursor(DBCursor);
    		 DBCursor.close();
    	 }
    	 
    	 mCallLogAdapter.notifyDataSetChanged();
    	 mCallLogAdapter.notifyDataSetInvalidated();
    }
    
}
