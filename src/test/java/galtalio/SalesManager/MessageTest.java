/*
 * Exercises the message screens end to end under Robolectric. Each test seeds the shared `db`
 * through helpers, launches MessageActivity, and follows the intent it starts for a result into
 * AddMessageActivity, MessageEditActivity or FilePath. It then hands that screen's result code
 * back with `receiveResult` so MessageActivity rebuilds its lists. Assertions read `mGroupData`
 * and `mChildData`, where group 0 holds messages stored with group id -1 and added groups follow,
 * and they cross-check the database. Data must be added before `openMessages`, and the result must
 * be delivered before the lists are read.
 */
package galtalio.SalesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

public class MessageTest extends AppTestSupport {
	/**
	 * Set only by `openMessages`, so it is null in any test that has not called it.
	 */
	private MessageActivity messages;

	/**
	 * Calls `startApp` before the launch, the same order the other tests use before opening a
	 * contact or message screen.
	 */
	private void openMessages() {
		startApp();
		messages = launch(MessageActivity.class, new Intent());
	}

	private String child(int group, int child) {
		return messages.mChildData.get(group).get(child).strMSG;
	}

	/**
	 * Writes straight to the database with a fixed timestamp, bypassing the add screen. A group of
	 * -1 lands the message in the first group, and the export test later checks that this stored
	 * date survives a round trip.
	 */
	private void addMessage(String text, int group) {
		MESSAGEINFO message = new MESSAGEINFO();
		message.strMSG = text;
		message.strDate = "2026-12-01 09:00:00";
		message.iGroup = group;
		db.AddMessage(message);
	}

	/**
	 * Expects the next activity started for a result to be speech recognition and answers it with
	 * a one-entry result list. `clickItem(0)` then picks the first entry of the list the screen
	 * shows for the recognized text.
	 */
	private void voice(Activity activity, String heard) {
		IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
		shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(heard))));
		clickItem(0);
	}

	@Test
	public void addMessageWithVoiceAndScanIntoAGroup() {
		int promo = addGroup("促銷", DBProcess.GROUP_TYPE_MESSAGE);
		addMessage("早安", -1);
		openMessages();
		// The built-in group comes first even though the added group was created earlier.
		assertEquals("一般", messages.mGroupData.get(0).strGroupName);
		assertEquals("促銷", messages.mGroupData.get(1).strGroupName);
		click(messages, R.id.buttonAdd);
		IntentForResult start = shadowOf(messages).getNextStartedActivityForResult();
		AddMessageActivity add = launch(AddMessageActivity.class, start.intent);
		type(add, R.id.editTextAddMessage, "您好");
		click(add, R.id.buttonVoiceReg);
		voice(add, "王先生");
		// The scanner is not launched; its reply is fed to `onActivityResult` directly under the
		// integrator's request code.
		add.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", ",本週特價").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
		((Spinner) add.findViewById(R.id.spinnerGroup)).setSelection(1);
		// `idle` lets the spinner's selection callback run, so OK saves into group 1 rather than
		// the default.
		idle();
		click(add, R.id.buttonOK);
		assertTrue(add.isFinishing());

		// The data intent is null, so the new message seen next can only come from MessageActivity
		// reloading, not from the result.
		shadowOf(messages).receiveResult(start.intent, shadowOf(add).getResultCode(), null);
		assertEquals("早安", child(0, 0));
		assertEquals("您好王先生,本週特價", child(1, 0));
		assertEquals(promo, messages.mChildData.get(1).get(0).iGroup);
	}

	@Test
	public void editMessageTextAndGroup() {
		int promo = addGroup("促銷", DBProcess.GROUP_TYPE_MESSAGE);
		addMessage("早安", -1);
		openMessages();
		ExpandableListView list = (ExpandableListView) messages.findViewById(R.id.expandableListViewMessage);
		list.expandGroup(0);
		// With group 0 expanded, flat position 0 is the group header and position 1 is its first
		// message.
		list.performItemClick(null, 1, 0);
		IntentForResult start = shadowOf(messages).getNextStartedActivityForResult();
		MessageEditActivity edit = launch(MessageEditActivity.class, start.intent);
		assertEquals("早安", ((EditText) edit.findViewById(R.id.editTextAddMessage)).getText().toString());
		type(edit, R.id.editTextAddMessage, "午安");
		((Spinner) edit.findViewById(R.id.spinnerGroup)).setSelection(1);
		idle();
		click(edit, R.id.buttonOK);

		shadowOf(messages).receiveResult(start.intent, shadowOf(edit).getResultCode(), null);
		// Moving the only message to group 1 leaves group 0 in place but with an empty child list.
		assertTrue(messages.mChildData.get(0).isEmpty());
		assertEquals("午安", child(1, 0));
		assertEquals(promo, messages.mChildData.get(1).get(0).iGroup);
	}

	@Test
	public void deleteOneCheckedAndAll() {
		for (String text : new String[] { "甲", "乙", "丙", "丁" })
			addMessage(text, -1);
		openMessages();
		ExpandableListView list = (ExpandableListView) messages.findViewById(R.id.expandableListViewMessage);
		// The long-click is called with a packed child position for (0, 0), and `clickItem(1)`
		// picks the second context option, which deletes that message from both the list and the
		// table.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, ExpandableListView.getPackedPositionForChild(0, 0));
		clickItem(1);
		assertEquals(3, messages.mChildData.get(0).size());
		assertFalse(db.QueryMessageLike("甲").moveToNext());

		shadowOf(messages).clickMenuItem(ConfigInfo.MENU_EDIT);
		assertEquals(View.VISIBLE, messages.findViewById(R.id.linearLayoutEdit).getVisibility());
		// The row is built twice. The second row, made after the click, still shows the box
		// ticked, so the checked state lives outside the first view object.
		View row = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		row.findViewById(R.id.checkBoxDelete).performClick();
		View fresh = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		assertTrue(((CheckBox) fresh.findViewById(R.id.checkBoxDelete)).isChecked());
		// Deletes only the ticked message, taking the list from 3 to 2.
		click(messages, R.id.buttonDelete);
		assertEquals(2, messages.mChildData.get(0).size());
		assertFalse(db.QueryMessageLike("乙").moveToNext());

		click(messages, R.id.buttonDeleteAll);
		assertTrue(messages.mChildData.get(0).isEmpty());
		assertFalse(db.QueryMessage().moveToNext());
	}

	@Test
	public void searchMessagesWithVoiceInput() {
		int promo = addGroup("促銷", DBProcess.GROUP_TYPE_MESSAGE);
		addMessage("早安", -1);
		addMessage("週末特價", promo);
		openMessages();
		click(messages, R.id.buttonSearch);
		AlertDialog search = dialog();
		search.findViewById(R.id.buttonVoiceSearch).performClick();
		// Voice input fills the search field; the positive button then runs the search, and `idle`
		// lets the list rebuild.
		voice(messages, "特價");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A search result is shown as a single group holding only the matching messages, whatever
		// group they were stored in.
		assertEquals(1, messages.mGroupData.size());
		assertEquals(1, messages.mChildData.get(0).size());
		assertEquals("週末特價", child(0, 0));
		assertEquals(promo, messages.mChildData.get(0).get(0).iGroup);
	}

	@Test
	public void messagesGoToAFileAndComeBack() throws Exception {
		// FilePath needs mounted external storage to write and list files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int promo = addGroup("促銷", DBProcess.GROUP_TYPE_MESSAGE);
		addMessage("早安", -1);
		addMessage("週末特價", promo);
		openMessages();
		click(messages, R.id.buttonExport);
		FilePath save = launch(FilePath.class, shadowOf(messages).getNextStartedActivityForResult().intent);
		click(save, R.id.btstart);

		// The table is cleared so every message seen afterwards must come from the file.
		db.DeleteAllMSG();
		click(messages, R.id.buttonImport);
		IntentForResult load = shadowOf(messages).getNextStartedActivityForResult();
		FilePath in = launch(FilePath.class, load.intent);
		ListView files = in.getListView();
		// Long-clicks the first listed file and takes option 2, the import action.
		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		clickItem(2);
		// The import screen finishes after the click rather than within it, so the test polls.
		waitFor(in::isFinishing);
		shadowOf(messages).receiveResult(load.intent, shadowOf(in).getResultCode(), null);
		assertEquals("早安", child(0, 0));
		assertEquals("週末特價", child(1, 0));
		Cursor c = db.QueryMessageLike("早安");
		assertTrue(c.moveToNext());
		// Column 2 of a message row holds the date, showing the stored timestamp was restored
		// rather than regenerated.
		assertEquals("2026-12-01 09:00:00", c.getString(2));
	}

	@Test
	public void contactAndMessageScreensHoldAnAdBanner() {
		openMessages();
		ContactActivity contacts = launch(ContactActivity.class, new Intent());
		// Each screen's ad container holds exactly one child, and it is an AdView.
		for (Activity screen : new Activity[] { messages, contacts }) {
			LinearLayout ad = (LinearLayout) screen.findViewById(R.id.linearLayoutAD);
			assertEquals(1, ad.getChildCount());
			assertTrue(ad.getChildAt(0) instanceof AdView);
		}
	}
}
