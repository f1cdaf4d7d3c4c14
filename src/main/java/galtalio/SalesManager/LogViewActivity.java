/*
 * Displays the text of the file whose path arrives in the "FileName" extra that FilePath sends.
 */
package galtalio.SalesManager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LogViewActivity extends Activity {

	TextView mTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logview);
		mTextView = (TextView)findViewById(R.id.textViewLog);
		
		Bundle bData = this.getIntent().getExtras();
		 
		String strFilePath = bData.getString("FileName");
		
		loadFile(strFilePath);
	}
	
	/**
	 * Reads the whole file in one call into a buffer sized by its length and shows it with outer
	 * whitespace trimmed; a missing file returns early and errors are only printed, leaving the
	 * view as laid out.
	 */
	void loadFile(String strFilePath)
	{
		try
		{
			File vFile = new File(strFilePath);
			
			if(vFile.exists() == false)
				return;
		
			BufferedReader br = new BufferedReader(new FileReader(vFile));
			char[] buffer = new char[(int)vFile.length()];
			br.read(buffer, 0, (int)vFile.length());
			String str = new String(buffer);
			mTextView.setText(str.trim());
			br.close();
		}	
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
