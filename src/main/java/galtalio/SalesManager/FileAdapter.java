package galtalio.SalesManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * One row per file of FilePath's list, showing the file's name. The items "b1" and "b2" stand for
 * the way back to the root folder and to the parent folder.
 */
public class FileAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mItems;
	private List<String> mPaths;

	public FileAdapter(Context context, List<String> items, List<String> paths) {
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mPaths = paths;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);

		String strItem = mItems.get(position);
		TextView text = (TextView) convertView.findViewById(android.R.id.text1);
		if (strItem.equals("b1"))
			text.setText("回根目錄");
		else if (strItem.equals("b2"))
			text.setText("回上一層");
		else
			text.setText(new File(mPaths.get(position)).getName());
		return convertView;
	}
}
