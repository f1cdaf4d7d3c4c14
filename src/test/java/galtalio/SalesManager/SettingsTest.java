/*
 * Covers settings navigation, the option menus of four screens, group editing for both group
 * types, login against a local StubServer, and the help tab. Group tests open EditGroupActivity
 * with a `GroupType` extra. `groupAction` long-clicks a row and picks a context option, where 0
 * renames and 1 deletes. `enterInDialog` fills the current dialog and confirms it. Results are
 * read back both from `mListGroup` and from `QueryGroupFromGroupType`, whose column 1 is the group
 * name.
 */
package galtalio.SalesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import stubs.StubServer;

public class SettingsTest extends AppTestSupport {
	private EditGroupActivity openGroups(int type) {
		Bundle extras = new Bundle();
		extras.putInt("GroupType", type);
		return launch(EditGroupActivity.class, extras);
	}

	private void groupAction(EditGroupActivity groups, int position, int action) {
		// Passes `position` as both the position and the id of the long-click.
		ListView list = (ListView) groups.findViewById(android.R.id.list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		clickItem(action);
	}

	private void enterInDialog(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
		clickButton(DialogInterface.BUTTON_POSITIVE);
	}

	private String groupName(int type, int row) {
		// The row follows query order and must exist, or the assertion fails before the read.
		Cursor c = db.QueryGroupFromGroupType(type);
		assertTrue(c.moveToPosition(row));
		return c.getString(1);
	}

	@Test
	public void settingsListOpensGroupsAndLogin() {
		SettingListActivity settings = launch(SettingListActivity.class, new Intent());
		int[] types = { DBProcess.GROUP_TYPE_CONTACT, DBProcess.GROUP_TYPE_MESSAGE };
		// Rows 0 and 1 open group editing for contact and message groups, and row 2 opens login.
		for (int i = 0; i < 3; i++) {
			settings.getListView().performItemClick(null, i, i);
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(i < 2 ? EditGroupActivity.class.getName() : LoginActivity.class.getName(),
					next.getComponent().getClassName());
			if (i < 2)
				assertEquals(types[i], next.getIntExtra("GroupType", -1));
		}
	}

	@Test
	public void menuItemsOpenSettingsAndWirelessSettings() {
		startApp();
		// EditContact is given a UUID with no matching contact, which is enough to build its menu.
		Activity[] screens = { launch(ContactActivity.class, new Intent()), launch(MessageActivity.class, new Intent()),
				launch(AddContact.class, new Intent()),
				launch(EditContact.class, new Intent().putExtra("UUID", "none").putExtra("GroupID", -1)) };
		for (int i = 0; i < screens.length; i++) {
			RoboMenu menu = new RoboMenu(screens[i]);
			screens[i].onCreateOptionsMenu(menu);
			// The two list screens carry the settings item, while the add and edit contact screens
			// carry the wireless settings item.
			MenuItem item = menu.findItem(i < 2 ? ConfigInfo.MENU_SETTING : ConfigInfo.OPENINTERNETSETTING);
			screens[i].onMenuItemSelected(0, item);
			Intent next = shadowOf(screens[i]).getNextStartedActivity();
			if (i < 2)
				assertEquals(SettingListActivity.class.getName(), next.getComponent().getClassName());
			else
				assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next.getAction());
		}
	}

	@Test
	public void addRenameAndDeleteAGroup() {
		EditGroupActivity groups = openGroups(DBProcess.GROUP_TYPE_CONTACT);
		click(groups, R.id.ButtonAddGroup);
		enterInDialog("VIP");
		assertEquals("VIP", groupName(DBProcess.GROUP_TYPE_CONTACT, 0));
		assertEquals(1, groups.mListGroup.size());

		groupAction(groups, 0, 0);
		enterInDialog("貴賓");
		assertEquals("貴賓", groupName(DBProcess.GROUP_TYPE_CONTACT, 0));
		ListView list = (ListView) groups.findViewById(android.R.id.list);
		// The adapter's rebuilt row shows the new name, so the list was refreshed and not only the
		// table.
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.GroupText);
		assertEquals("貴賓", row.getText().toString());

		groupAction(groups, 0, 1);
		// Deleting asks for confirmation; the positive button removes the group from the table and
		// from `mListGroup`.
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(db.QueryGroupFromGroupType(DBProcess.GROUP_TYPE_CONTACT).moveToNext());
		assertTrue(groups.mListGroup.isEmpty());
	}

	@Test
	public void groupEditRefusesGeneralDuplicatesAndGroupsWithContacts() {
		int vip = addGroup("VIP", DBProcess.GROUP_TYPE_CONTACT);
		addContact("王小明", "0912345678", "", "", vip);
		EditGroupActivity groups = openGroups(DBProcess.GROUP_TYPE_CONTACT);
		// The built-in group name and an existing name are each refused with their own message.
		String[][] refused = { { "一般", "系統預設群組,無法加入!" }, { "VIP", "群組已存在!" } };
		for (String[] r : refused) {
			click(groups, R.id.ButtonAddGroup);
			enterInDialog(r[0]);
			assertEquals(r[1], message());
		}
		// Renaming a group to a name that already exists is refused the same way as adding it.
		groupAction(groups, 0, 0);
		enterInDialog("VIP");
		assertEquals("群組已存在!", message());
		// A group that still has a contact cannot be deleted, and the count stays at 1.
		groupAction(groups, 0, 1);
		assertEquals("群組無法刪除,請先移除成員!", message());
		Cursor c = db.QueryGroupFromGroupType(DBProcess.GROUP_TYPE_CONTACT);
		assertEquals(1, c.getCount());

		MESSAGEINFO offer = new MESSAGEINFO();
		offer.strMSG = "本週特價";
		offer.iGroup = addGroup("優惠", DBProcess.GROUP_TYPE_MESSAGE);
		db.AddMessage(offer);
		EditGroupActivity messageGroups = openGroups(DBProcess.GROUP_TYPE_MESSAGE);
		click(messageGroups, R.id.ButtonAddGroup);
		enterInDialog("VIP");
		// Names are checked per group type, so a contact group's name is accepted for a message
		// group and lands in row 1 after the earlier one.
		assertEquals("VIP", groupName(DBProcess.GROUP_TYPE_MESSAGE, 1));
		groupAction(messageGroups, 0, 1);
		assertEquals("群組無法刪除,請先移除成員!", message());
		// The new, empty message group deletes after confirmation, leaving only the group that
		// holds the message.
		groupAction(messageGroups, 1, 1);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, db.QueryGroupFromGroupType(DBProcess.GROUP_TYPE_MESSAGE).getCount());
	}

	@Test
	public void loginIsCheckedByTheServerAndRemembered() throws Exception {
		StubServer server = new StubServer(Collections.singletonMap("sales", "pw"));
		// The static login URL is pointed at the stub; `finally` stops the server whether or not
		// an assertion fails.
		ConfigInfo.HTTPPOSTWEBSITE = server.url(StubServer.LOGIN_PAGE);
		try {
			LoginActivity login = launch(LoginActivity.class, new Intent());
			type(login, R.id.editTextUserID, "sales");
			type(login, R.id.editTextUserPassword, "wrong");
			click(login, R.id.buttonLogin);
			// The reply arrives off the UI thread, so the test waits for the failure dialog.
			waitFor(() -> dialog() != null);
			assertFalse(SalesManager.mbLogin);
			assertEquals(login.getString(R.string.strLOGINFAILED), message());
			assertFalse(login.isFinishing());

			// the server is asked on a worker thread; the UI thread only shows the reply
			type(login, R.id.editTextUserPassword, "pw");
			login.findViewById(R.id.buttonLogin).performClick();
			assertFalse(login.isFinishing());
			waitFor(login::isFinishing);
			assertTrue(SalesManager.mbLogin);

			// A fresh screen is filled from the stored login and shows the remember box ticked.
			LoginActivity again = launch(LoginActivity.class, new Intent());
			assertEquals("sales", ((EditText) again.findViewById(R.id.editTextUserID)).getText().toString());
			assertEquals("pw", ((EditText) again.findViewById(R.id.editTextUserPassword)).getText().toString());
			assertTrue(((CheckBox) again.findViewById(R.id.checkBoxRememberIDPWD)).isChecked());

			// a reply that is no number, here the gateway's, is a failed login
			ConfigInfo.HTTPPOSTWEBSITE = server.url(StubServer.GATEWAY_PAGE);
			// A dialog already exists from earlier attempts, so the wait is for a different one.
			android.app.AlertDialog before = dialog();
			click(again, R.id.buttonLogin);
			waitFor(() -> dialog() != before);
			assertFalse(SalesManager.mbLogin);

			((CheckBox) again.findViewById(R.id.checkBoxRememberIDPWD)).setChecked(false);
			android.app.AlertDialog failed = dialog();
			click(again, R.id.buttonLogin);
			waitFor(() -> dialog() != failed);
			// The login table is read directly. With the remember box unticked, the stored
			// password is now empty.
			Cursor row = context.openOrCreateDatabase(context.getString(R.string.dbName), 0, null)
					.rawQuery("SELECT f_password FROM " + DBProcess.tables[DBProcess.TABLE_LOGIN], null);
			assertTrue(row.moveToNext());
			assertEquals("", row.getString(0));
			LoginActivity unticked = launch(LoginActivity.class, new Intent());
			assertEquals("", ((EditText) unticked.findViewById(R.id.editTextUserID)).getText().toString());
			assertFalse(((CheckBox) unticked.findViewById(R.id.checkBoxRememberIDPWD)).isChecked());
		} finally {
			server.stop();
		}
	}

	@Test
	public void helpTabShowsTheHelpText() {
		HelpYouActivity help = launch(HelpYouActivity.class, new Intent());
		android.view.ViewGroup content = (android.view.ViewGroup) help.findViewById(android.R.id.content);
		// The help text is the first child of the content view's first child.
		TextView text = (TextView) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertTrue(text.getText().toString().contains("地圖"));
	}
}
