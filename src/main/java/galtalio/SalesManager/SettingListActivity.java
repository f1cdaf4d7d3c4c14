/*
 * Shows the three entries of SETTINGS as a list and starts a screen for the entry that is tapped.
 */
package galtalio.SalesManager;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The settings tab: the contact groups, the message groups and the login.
 */
public class SettingListActivity extends ListActivity {
	static final String[] SETTINGS = { "連絡人群組設定", "訊息群組設定", "登入" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SETTINGS));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		// Positions follow SETTINGS: index 2 is the login, while 0 and 1 open the same group
		// editor, and the GroupType extra tells it whether to edit contact groups or message
		// groups.
		if (position == 2) {
			intent.setClass(this, LoginActivity.class);
		} else {
			intent.setClass(this, EditGroupActivity.class);
			intent.putExtra("GroupType", position == 0 ? DBProcess.GROUP_TYPE_CONTACT : DBProcess.GROUP_TYPE_MESSAGE);
		}
		startActivity(intent);
	}
}
