/*
 * Main tab screen of the app. The first onCreate in a process opens StartImageActivity and delays
 * building the tabs by two seconds; later creations build them at once. Building the tabs migrates
 * rows from the old tables, loads the saved message send type into ConfigInfo, records the network
 * state, and adds five tabs, opening on the second. Static flags and helpers share connection
 * state, readiness and a random number source with other screens, and onDestroy writes the send
 * type back.
 */
package galtalio.SalesManager;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;

import java.util.Random;

public class SalesManager extends TabActivity {
	/**
	 * Set during InitControl; other screens may change it through SetInternetConnection.
	 */
	public static boolean mbInternetConnect = false;
	public static boolean mbLogin = false;
	/**
	 * Static, so the start image is shown once per process, not once per activity instance.
	 */
	private static boolean mbShowImage = false;
	/**
	 * Becomes true only at the end of InitControl, once the tabs exist.
	 */
	public static boolean mbIsReadyInit = false; 
    private DBProcess 	mdbProcess = null;
    Handler mhandler = new Handler();
    static Random RandomBaner;
    private Runnable InitControl = new Runnable(){
		public void run() {
			InitControl();
		}  	
	};
	void InitControl()
	{
		InitialDB();
		final TabHost tabHost = getTabHost();
		Resources res = getResources(); 
		
		mbInternetConnect = checkInternetConnection();
        Drawable drawtabMap = res.getDrawable(R.drawable.tab_maps);
        Drawable drawcontact = res.getDrawable(R.drawable.tab_contact);
        Drawable drawMessage = res.getDrawable(R.drawable.tab_message);
        Drawable drawSetting = res.getDrawable(R.drawable.tab_setting);
        Drawable drawHelp = res.getDrawable(R.drawable.tab_help);
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("地圖",drawtabMap).setContent(new Intent(this,CustomersMap.class)));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("連絡人", drawcontact).setContent(new Intent(this,ContactActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("訊息", drawMessage).setContent(new Intent(this,MessageActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("設定", drawSetting).setContent(new Intent(this,SettingListActivity.class)));  
        tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("幫助", drawHelp).setContent(new Intent(this,HelpYouActivity.class)));
        // Index 1 is the second tab, the contacts tab.
        tabHost.setCurrentTab(1);
        mbIsReadyInit = true;
	}
	/**
	 * Returns 0 to 9. RandomBaner is assigned only in onCreate, so this needs onCreate to have run
	 * first.
	 */
	public static int GetRandomNumber()
	{
		return RandomBaner.nextInt(10);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	RandomBaner = new Random();
    	// Reseeded from the nanosecond clock on every onCreate.
    	RandomBaner.setSeed(System.nanoTime());
    	
    	// The old value is saved because the flag is set to true before the build choice below. On
    	// the first create it is false, so the build is posted after 2000 ms; on any later create
    	// it is true, so the build runs at once.
    	boolean bIsShowImage = mbShowImage;
    	if (mbShowImage==false)
    	{
    		ShowStartImage();
    		mbShowImage = true; 
    	}
        super.onCreate(savedInstanceState);  
        if(!bIsShowImage)
        	mhandler.postDelayed(InitControl, 2000);
        else
        	InitControl();
    }
    private void ShowStartImage()
    {
		Intent intent = new Intent();
		intent.setClass(this, StartImageActivity.class);
		startActivity(intent);
    }
    private boolean checkInternetConnection() 
    {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		/** Check network status **/
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni == null || !ni.isConnected()) 
			return false;
		else
		{
			// Always true here, since the not-connected case has already returned.
			return ni.isConnected();
		}
	}    
	public static boolean IsInternetConnection()
	{
		return mbInternetConnect;
	}
	public static void SetInternetConnection(boolean bInternetConnect)
	{
		mbInternetConnect = bInternetConnect;
	}
	void InitialDB() 
	{
        mdbProcess = new DBProcess(this);
        MoveOldData();
        // Column 1 of the setting row holds the value as text. Without a row, MESSAGE_SEND_TYPE
        // keeps its current value; a non-numeric value throws.
        Cursor MyCursor = mdbProcess.QuerySettingValueFromType("MessageSendType");
		if(MyCursor.moveToNext())   
		{ 
			ConfigInfo.MESSAGE_SEND_TYPE = Integer.valueOf(MyCursor.getString(1));
		}
		MyCursor.close();
	}
	/**
	 * Rows of the earlier "contact" and "message" tables move into the current ones under 一般
	 * (-1), since the old tables had no groups; then the old tables are cleared.
	 */
	void MoveOldData()
	{
		// Columns 1 to 8 of each old contact row are copied into the new record.
		Cursor OldCursor = mdbProcess.QueryContactOld();
		while (OldCursor.moveToNext())
		{
			CONTACTINFO ContactInfo = new CONTACTINFO();
			ContactInfo.strName = OldCursor.getString(1);
			ContactInfo.strAddr = OldCursor.getString(2);
			ContactInfo.strPhone = OldCursor.getString(3);
			ContactInfo.strEmail = OldCursor.getString(4);
			ContactInfo.strLatitude = OldCursor.getString(5);
			ContactInfo.strLongitude = OldCursor.getString(6);
			ContactInfo.strUUID = OldCursor.getString(7);
			ContactInfo.strDate = OldCursor.getString(8);
			ContactInfo.iGroup = -1;
			mdbProcess.AddContactData(ContactInfo);
		}
		OldCursor.close();
		// Cleared only after every row is copied, so each later start finds the old table empty
		// and moves nothing.
		mdbProcess.DeleteAllContactOld();

		OldCursor = mdbProcess.QueryMessageOld();
		while (OldCursor.moveToNext())
		{
			MESSAGEINFO MsgInfo = new MESSAGEINFO();
			MsgInfo.strMSG = OldCursor.getString(1);
			MsgInfo.strDate = OldCursor.getString(2);
			MsgInfo.iGroup = -1;
			mdbProcess.AddMessage(MsgInfo);
		}
		OldCursor.close();
		mdbProcess.DeleteAllMSGOld();
	}
	@Override
    protected void onDestroy() 
	{
		// A start still waiting for its delay is dropped with the screen.
		mhandler.removeCallbacks(InitControl);
		// Persists the current send type, updating the existing row or inserting one. The cursor
		// is closed before the write. Nothing is saved when the tabs were never built.
		if (mdbProcess != null)
		{
			Cursor MyCursor = mdbProcess.QuerySettingValueFromType("MessageSendType");
			if (MyCursor.moveToNext())   
			{  
				MyCursor.close();
				mdbProcess.UpdateSettingValue("MessageSendType", Integer.toString(ConfigInfo.MESSAGE_SEND_TYPE));
			}
			else
			{
				MyCursor.close();
				mdbProcess.AddSettingValue("MessageSendType", Integer.toString(ConfigInfo.MESSAGE_SEND_TYPE));
			}
		}
		super.onDestroy();
    } 
}
