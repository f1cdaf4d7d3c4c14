/*
 * Exports contacts or messages from the app database to text files named after the current time,
 * lists the files in the mode's folder on external storage, and views, deletes or imports them on
 * long press. The launching intent's "Import" and "Contact" extras set the mode. Contact picks the
 * contact subfolder and the ";" format; otherwise the message subfolder and the "##" format are
 * used. Import hides the start and cancel buttons and adds an import choice to the long-press
 * menu. getFileDir fills the parallel items and paths lists, which the adapter and the menu both
 * index by row position.
 */
package galtalio.SalesManager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class FilePath extends ListActivity{

	/**
	 * Parallel lists rebuilt by each getFileDir call: entry i of items is the row label and entry
	 * i of paths is the file behind it, so one list position indexes both.
	 */
	private List<String> items = null;
	private List<String> paths = null;
	private TextView mPath;
	
	private DBProcess mDBProcess;
	
	private Button mbtStart;
	private Button mbtnCancel;
	
	ListView mListView;
	
	/**
	 * Base folder only until onCreate appends the contact or message subfolder; from then on
	 * getFileDir treats the result as the top level.
	 */
	private String strRootPath = Environment.getExternalStorageDirectory() + "/galtalio";
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.filepath);
		
		mDBProcess = new DBProcess(this);
		
		mPath = (TextView)findViewById(R.id.mPath);
		mbtStart = (Button)findViewById(R.id.btstart);
		
		Bundle bData = this.getIntent().getExtras();
		
		mbImport = bData.getBoolean("Import");
		mbContact = bData.getBoolean("Contact");
		
		mbtnCancel = (Button)findViewById(R.id.buttonCancel);
		mbtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FilePath.this.finish();
			}
		});
		// Must run before the subfolder is appended below, because it builds both subfolders from
		// the bare base path and would otherwise nest them one level too deep.
		InitDirectory();
		
		if(mbImport)
		{
			mbtStart.setVisibility(View.GONE);
			mbtnCancel.setVisibility(View.GONE);
		}
		
		if(mbContact)
			strRootPath += "/contact";
		else
			strRootPath += "/SMS";

		getFileDir(strRootPath);
		
		mbtStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is the 14-digit getNowTime stamp plus ".txt" in the folder now shown;
				// contact export appends to an existing file of that name, message export replaces
				// it.
				if(mbContact)
					SaveToSDcard(mPath.getText().toString() + "/" + getNowTime() + ".txt");
				else
					SaveToSDcardMSG(mPath.getText().toString() + "/" + getNowTime() + ".txt");
			}
		});
		mListView = (ListView)findViewById(android.R.id.list);
		// Long press on a file shows the action menu
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v, int position,long id) {
				DoFileAction(position);
				
				return true;
			}
		 });
	}
	// Creates the default export directories
	private void InitDirectory()
	{
		File fDefaultDirectory = new File(strRootPath);
		fDefaultDirectory.mkdirs();
		
		File fContactDirectory = new File(strRootPath + "/contact");
		fContactDirectory.mkdirs();
		
		File fSMSDirectory = new File(strRootPath + "/SMS");
		fSMSDirectory.mkdirs();
	}
	// Lists the files of a directory
	private boolean getFileDir(String filePath) {
		// Returns true once the adapter is set; any exception, such as listFiles giving null for a
		// path that is not a readable directory, leaves false and keeps the old rows.
		boolean result = false;
		
		mPath.setText(filePath);
		items = new ArrayList<String>();
		paths = new ArrayList<String>();
		
		try
		{
		    File f = new File(filePath);
		    File[] files = f.listFiles();
		
		    // Below the top folder, two entries labelled "b1" and "b2" come first, pointing to the
		    // top folder and the parent, so files start at position 2; at the top level they start
		    // at 0.
		    if(!filePath.equals(strRootPath))
		    {
		        items.add("b1");
		        paths.add(strRootPath);		
		
		        items.add("b2");
		        paths.add(f.getParent());		
		    }		
		
		    for (int i=0; i < files.length; i++)
		    {
		        File file = files[i];
		        items.add(file.getName());		
		        paths.add(file.getPath());		
		    }

			setListAdapter(new FileAdapter(this, items, paths));
			result = true;
		}
		catch(Exception e)
		{}
		return result;
	}
	Boolean mbImport = false;
	Boolean mbContact = false;
	/**
	 * Menu index 0 views and 1 deletes; index 2 (import) exists only in import mode, since the
	 * export array has just two items.
	 */
	void DoFileAction(int iPosition)
	{
		String[] strImportSetting = { "\u6aa2\u8996", "\u522a\u9664", "\u532f\u5165"};
		String[] strExportSetting = { "\u6aa2\u8996", "\u522a\u9664"};
		final int iCurItemPos = iPosition;
		
		new AlertDialog.Builder(FilePath.this)
			.setTitle("\u8a2d\u5b9a")
			.setItems(mbImport ? strImportSetting : strExportSetting, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					String strFilePath =  paths.get(iCurItemPos);
					if(which == 0)	// view
					{
						openFile(strFilePath);
					}
					else if(which == 1)	// delete
					{
						File file = new File(strFilePath);  
				        file.delete();
				        
				        // Relisting keeps items and paths aligned with the rows after the file is
				        // gone.
				        getFileDir(mPath.getText().toString());
					}
					else	// import
					{
						File file = new File(strFilePath);
				        
						// Both loaders finish this activity when done, so no relisting is needed
						// here.
						if(mbContact)
							LoadFromSDcard(mPath.getText().toString()+ "/" + file.getName());
			        	else if(!mbContact)
			        		LoadFromSDcardMSG(mPath.getText().toString()+ "/" + file.getName());				      
					}
				}
			})
			.show();
	}
	private void openFile(String strFileName)
	{
		Intent intent = new Intent();
		intent.setClass(this, LogViewActivity.class);
		
		Bundle mbundle = new Bundle();
		mbundle.putString("FileName", strFileName);
		intent.putExtras(mbundle);
		startActivity(intent);
	}
	// Exports the contacts to a file
	void SaveToSDcard(String strFilePath)
	{
		// A header line comes first. Each contact then gives cursor columns 1 to 6 and 8, each
		// followed by ";", and then the group field and CRLF. A group id with a group row writes
		// that row's column 1; an id with no row leaves the field empty, as in "a;b;c;d;e;f;g;";
		// an id of -1 writes the fixed label that LoadFromSDcard maps back to -1.
		try 
		{
            File vFile = new File(strFilePath);

            BufferedWriter bw = new BufferedWriter(new FileWriter(vFile, true));

            bw.write("\u59d3\u540d;");
            bw.write("\u5730\u5740;");
            bw.write("\u96fb\u8a71;");	          
            bw.write("\u96fb\u90f5;");
            bw.write("\u7d93\u5ea6;");
            bw.write("\u7def\u5ea6;");
            bw.write("\u65e5\u671f;");
            bw.write("\u7fa4\u7d44\r\n");

            Cursor c = mDBProcess.QueryContact();
            int iGroupID;
            
            while(c.moveToNext())
            {
            	bw.write(c.getString(1) + ";");
            	bw.write(c.getString(2) + ";");
            	bw.write(c.getString(3) + ";");
            	bw.write(c.getString(4) + ";");
            	bw.write(c.getString(5) + ";");
            	bw.write(c.getString(6) + ";");
            	bw.write(c.getString(8) + ";");            			            	
            	
            	iGroupID = c.getInt(9);
            	if(iGroupID != -1)
            	{
            		Cursor GroupCursor = mDBProcess.QueryGroupNameFromID(iGroupID);
            		if(GroupCursor.moveToNext())
            			bw.write(GroupCursor.getString(1) + "\r\n");     
            		else
            			bw.write("\r\n");
            		GroupCursor.close();
            	}
            	else
            		bw.write("\u4e00\u822c\r\n");
            }            
            c.close();
            bw.close();
            
            getFileDir(mPath.getText().toString());
		} 
		catch (Exception e) 
		{
			Log.d("SALESKIT", e.toString());
		}
	}
	// Imports contacts from a file
	void LoadFromSDcard(String strPath)
	{
		CharSequence strDialogTitle = "\u8acb\u7a0d\u5019\u7247\u523b";
		CharSequence strDialogBody = "\u8cc7\u6599\u532f\u5165\u4e2d";
		final ProgressDialog MyDialog = ProgressDialog.show(this, strDialogTitle, strDialogBody, true);
		final String strFilePath = strPath;
		Thread WorkingThread = new Thread()
		{
			public void run()
			{
				try
				{
					File vFile = new File(strFilePath);
					
					// Returning inside try still runs finally, so a missing file also closes the
					// dialog and finishes with RESULT_OK.
					if(vFile.exists() == false)
						return;
				
					BufferedReader br = new BufferedReader(new FileReader(vFile));
					char[] buffer = new char[(int)vFile.length()];
					br.read(buffer, 0, (int)vFile.length());
					String str = new String(buffer);
					br.close();
					String[] strContactInfo = str.split("\r\n");
					CONTACTINFO Contact = new CONTACTINFO();
					Boolean bFirstTitle = true;
					for(String line : strContactInfo)
					{
						if(bFirstTitle)	// skip the header line
						{
							bFirstTitle = false;
							continue;
						}
						String[] strInfo = line.split(";"); 
						// split drops trailing empty strings, so an exported line with an empty
						// group field such as "a;b;c;d;e;f;g;" gives 7 fields and is taken with
						// group -1; blank lines and other counts are skipped.
						if(strInfo.length == 7 || (strInfo.length == 8))
						{
							Contact.strName = strInfo[0];
							Contact.strAddr = strInfo[1];
							Contact.strPhone = strInfo[2];
							Contact.strEmail = strInfo[3];
							Contact.strLatitude = strInfo[4];
							Contact.strLongitude = strInfo[5];
							Contact.strDate = strInfo[6];
							Contact.strUUID = UUID.randomUUID().toString();
							
							if(strInfo.length == 8)
							{
								// The fixed no-group label maps to -1; any other name is looked up
								// among contact groups, and a name with no match also gives -1.
								if(strInfo[7].compareTo("\u4e00\u822c") == 0)
									Contact.iGroup = -1;
								else
								{
									Cursor GroupCursor = mDBProcess.QueryGroupFromGroupTypeAndName(DBProcess.GROUP_TYPE_CONTACT, strInfo[7]);									
									if(GroupCursor.moveToNext())
										Contact.iGroup = GroupCursor.getInt(0);     
									else
										Contact.iGroup = -1;
									
									GroupCursor.close();
								}
							}
							else
								Contact.iGroup = -1;
							
							mDBProcess.AddContactData(Contact);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Reached after success, a missing file or any exception, so the caller gets
					// RESULT_OK and this screen closes in each case.
					MyDialog.dismiss();
					setResult(RESULT_OK, FilePath.this.getIntent());
					FilePath.this.finish();
				}
			
			}
		};
		WorkingThread.start();
	}
	
	// Exports the messages to a file
	void SaveToSDcardMSG(String strPath)
	{					
		try
		{
			// Each message becomes "text##group##date" from cursor columns 1, 3 and 2, under a
			// three-field header.
			FileWriter vFile = new FileWriter(strPath);
			
			Cursor c = mDBProcess.QueryMessage();
			vFile.write("\u8a0a\u606f##");
			vFile.write("\u7fa4\u7d44##");
			vFile.write("\u65e5\u671f\r\n");
	        
			while(c.moveToNext())
			{
				vFile.write(c.getString(1) + "##");
								
				// -1 writes the fixed no-group label; an id with no group row writes nothing,
				// giving a two-field "text##date" line that LoadFromSDcardMSG reads back with
				// group -1.
				if(c.getInt(3) != -1)
				{
					Cursor GroupCursor = mDBProcess.QueryGroupNameFromID(c.getInt(3));
					if(GroupCursor.moveToNext())
						vFile.write(GroupCursor.getString(1) + "##");     
					GroupCursor.close();
				}
				else
					vFile.write("\u4e00\u822c##");
				vFile.write(c.getString(2)+ "\r\n");
			}		
			
			c.close();
			vFile.close();
			getFileDir(mPath.getText().toString());
		} 
		catch (Exception e) 
		{
			Log.d("SALESKIT", e.toString());
		}
	}
	// Imports messages from a file
		void LoadFromSDcardMSG(String strPath)
		{
			CharSequence strDialogTitle = "\u8acb\u7a0d\u5019\u7247\u523b";
			CharSequence strDialogBody = "\u8cc7\u6599\u532f\u5165\u4e2d";
			final ProgressDialog MyDialog = ProgressDialog.show(this, strDialogTitle, strDialogBody, true);
			final String strFilePath = strPath;
			Thread WorkingThread = new Thread()
			{
				public void run()
				{
					try
					{
						File vPath = new File(strFilePath);
						
						if(vPath.exists() == false)
							return;
					
						FileReader vFile = new FileReader(strFilePath);
						BufferedReader br = new BufferedReader(vFile);
						String readData;
						
						MESSAGEINFO MsgInfo = new MESSAGEINFO();
						
						Boolean bFirstTitle = true;
						
						while(br.ready())
						{
							readData=br.readLine();
							
							if(bFirstTitle)	// skip the header line
							{
								bFirstTitle = false;
								continue;
							}
							String[] strData = readData.split("##");
							// Two fields mean text and date with no group, the shape
							// SaveToSDcardMSG writes when a group id has no row.
							if(strData.length == 2)
							{
								MsgInfo.strMSG = strData[0];
								MsgInfo.strDate = strData[1];
								MsgInfo.iGroup = -1;
								mDBProcess.AddMessage(MsgInfo);
							}
							else if(strData.length == 3)
							{
								// message##group##date, as written by SaveToSDcardMSG
								MsgInfo.strMSG = strData[0];
								MsgInfo.strDate = strData[2];
								MsgInfo.iGroup = -1;
								
								// Only names other than the fixed no-group label are looked up
								// among message groups; no match keeps -1.
								if(strData[1].compareTo("\u4e00\u822c") != 0)
								{    
									Cursor GroupCursor = mDBProcess.QueryGroupFromGroupTypeAndName(DBProcess.GROUP_TYPE_MESSAGE, strData[1]);
									if(GroupCursor.moveToNext())
										MsgInfo.iGroup = GroupCursor.getInt(0);   
										
									GroupCursor.close();
							    }
									
								mDBProcess.AddMessage(MsgInfo);
							}
						}
						
						vFile.close();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						MyDialog.dismiss();
						setResult(RESULT_OK, FilePath.this.getIntent());
						FilePath.this.finish();
					}				

				}
			};
			
			WorkingThread.start();
		}
	/**
	 * Builds a local yyyyMMddHHmmss stamp; Calendar months count from 0, hence the +1, and zero
	 * padding makes names sort by time. Two exports within one second share a name.
	 */
	String getNowTime()
	{
		Calendar rightNow = Calendar.getInstance();
	    
	    String srCurDate = String.format("%04d%02d%02d%02d%02d%02d", 
	               rightNow.get(Calendar.YEAR),
	               rightNow.get(Calendar.MONTH)+1,
	               rightNow.get(Calendar.DAY_OF_MONTH),    
	               rightNow.get(Calendar.HOUR_OF_DAY),
	               rightNow.get(Calendar.MINUTE),
	               rightNow.get(Calendar.SECOND));
	    return srCurDate;
	}
	void ShowMSG(String strBody)
	{
		Toast.makeText(this, strBody, Toast.LENGTH_LONG).show();
	}
	@Override
	protected  void onDestroy()
	{
		mDBProcess.close();
		super.onDestroy();
	}
}
