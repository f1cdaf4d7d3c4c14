/*
 * Checks rules below the screens. These are DBProcess query filters, the IsTrueData phone check,
 * `ContactActivity.LoadXml` parsing, the rotation the ad process puts on a vpon view, the text
 * import format, and form validation messages. `names` drains a cursor, reading column 1, and
 * closes it, so query results are compared as ordered lists. Import reads files written under the
 * external storage `galtalio` folder by the test itself.
 */
package galtalio.SalesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.animation.Animation;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric's native graphics mode applies to every test in the class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest extends AppTestSupport {
	/**
	 * Column 1 is the contact name, message text or setting value, depending on the query. Rows
	 * are kept in cursor order, so the expected lists also pin down the order.
	 */
	private static List<String> names(Cursor c) {
		List<String> names = new ArrayList<String>();
		while (c.moveToNext())
			names.add(c.getString(1));
		c.close();
		return names;
	}

	@Test
	public void dbQueriesFilterByGroupTextLocationAndSetting() {
		int vip = addGroup("VIP", DBProcess.GROUP_TYPE_CONTACT);
		addContact("王小明", "0912345678", "ming@example.tw", "台北市", -1);
		addContact("陳小同", "0922333444", "tung@mail.tw", "台中市", vip);
		CONTACTINFO unplaced = addContact("林美麗", "0933111222", "li@example.tw", "", -1);
		db.DeleteContact(unplaced.strUUID);
		unplaced.strLatitude = "-1";
		db.AddContactData(unplaced);

		assertEquals(List.of("王小明", "林美麗"), names(db.QueryContactFromGroupID(-1)));
		assertEquals(List.of("陳小同"), names(db.QueryContactFromGroupID(vip)));
		// Matches a substring in the middle of the name; the third name lacks it.
		assertEquals(List.of("王小明", "陳小同"), names(db.QueryContactFromName("小")));
		// A phone fragment from the middle of the number is enough to match.
		assertEquals(List.of("陳小同"), names(db.QueryContactFromPhone("2333")));
		assertEquals(List.of("王小明", "林美麗"), names(db.QueryContactFromEmail("example")));
		assertEquals(List.of("王小明", "陳小同"), names(db.QueryContactFromLocation()));

		MESSAGEINFO message = new MESSAGEINFO();
		message.strMSG = "週末特價";
		// Group 7 was never created as a group, yet the group query still finds the message, and
		// group -1 then finds nothing.
		message.iGroup = 7;
		db.AddMessage(message);
		assertEquals(List.of("週末特價"), names(db.QueryMessageFromGroupID(7)));
		assertEquals(List.of("週末特價"), names(db.QueryMessageLike("特")));
		assertFalse(db.QueryMessageFromGroupID(-1).moveToNext());

		db.AddSettingValue("MessageSendType", "0");
		// The update replaces the value rather than adding a second row, and the delete returns
		// the count of removed rows, here 1.
		db.UpdateSettingValue("MessageSendType", "1");
		assertEquals(List.of("1"), names(db.QuerySettingValueFromType("MessageSendType")));
		assertEquals(1, db.DeleteSettingValueFromType("MessageSendType"));
		assertFalse(db.QuerySettingValueFromType("MessageSendType").moveToNext());
	}

	@Test
	public void phoneNumbersAsPeopleTypeThem() {
		// Accepted forms include dashes, a parenthesised area code and an international prefix.
		for (String good : new String[] { "0912345678", "0912-345-678", "02-27208889", "(02)27208889", "0227208889",
				"+886912345678", "049-2345678" })
			assertTrue(good, IsTrueData.isPhoneNumberValid(good));
		// Rejected forms include empty input, letters, a hash, too few digits, and a dashed number
		// with one digit too many.
		for (String bad : new String[] { "", "abc", "0912abc678", "0912#345678", "12345", "+8869123", "02-2720-88890" })
			assertFalse(bad, IsTrueData.isPhoneNumberValid(bad));
	}

	@Test
	public void loadXmlReadsAGaltalioReply() {
		// The `name` outside the `galtalio` element is ignored, and the inner name's surrounding
		// spaces are trimmed.
		MyHandler reply = ContactActivity.LoadXml("<reply><name>外面</name><galtalio><result>1</result><count>2</count><action>ADD</action>"
				+ "<name> 王小明 </name><address>台北市</address><phone>0912345678</phone><mail>m@x.tw</mail>"
				+ "<latitude>25.03</latitude><longitude>121.56</longitude><uuid>u-1</uuid></galtalio></reply>");
		assertEquals(1, reply.getResult());
		assertEquals(2, reply.GetCount());
		assertEquals(List.of("ADD", "王小明", "台北市", "0912345678", "m@x.tw", "25.03", "121.56", "u-1"),
				List.of(reply.GetAction(), reply.GetName(), reply.GetAddress(), reply.GetPhone(), reply.GetMail(),
						reply.GetLatitude(), reply.GetLongitude(), reply.GetUUID()));
		// A document without a `galtalio` element parses, but the result stays -1.
		assertEquals(-1, ContactActivity.LoadXml("<other><result>1</result></other>").getResult());
		// Unbalanced tags make `LoadXml` return null instead of throwing.
		assertNull(ContactActivity.LoadXml("<galtalio><result>1</galtalio>"));
	}

	@Test
	public void rotationStartsATurnOnTheVponView() {
		startApp();
		ContactActivity contacts = launch(ContactActivity.class, new Intent());
		com.vpon.adon.android.AdView vpon = new com.vpon.adon.android.AdView(contacts);
		// Turning from 0 to 90 degrees sets a one-second Rotate3dAnimation with an accelerating
		// interpolator on the given view.
		contacts.mADProcess.rotationHoriztion(0, 90, vpon);
		Animation animation = vpon.getAnimation();
		assertTrue(animation instanceof Rotate3dAnimation);
		assertEquals(1000, animation.getDuration());
		// android.graphics.Camera is a no-op under Robolectric, so the turn itself is not measured.
		assertTrue(animation.getInterpolator() instanceof android.view.animation.AccelerateInterpolator);
	}

	@Test
	public void importReadsLinesWithAndWithoutGroup() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int vip = addGroup("VIP", DBProcess.GROUP_TYPE_CONTACT);
		int promo = addGroup("促銷", DBProcess.GROUP_TYPE_MESSAGE);
		File root = new File(Environment.getExternalStorageDirectory(), "galtalio");
		// Contact lines are split on `;` after a header line. The eighth field, the group name, is
		// optional. A name with no matching group ("不存在") puts the contact in group -1, and the
		// two-field line is not among the group -1 or VIP contacts.
		write(new File(root, "contact/a.txt"), "姓名;地址;電話;電郵;經度;緯度;日期;群組\r\n"
				+ "甲;台北市;0912345678;a@x.tw;25000000;121000000;2026-12-01 10:00:00\r\n"
				+ "乙;台中市;0922333444;b@x.tw;24000000;120000000;2026-12-01 10:00:00;VIP\r\n"
				+ "丙;高雄市;0933111222;c@x.tw;22000000;120000000;2026-12-01 10:00:00;不存在\r\n"
				+ "壞行;只有兩欄\r\n");
		// Message lines are split on `##`. Two fields mean text and date with group -1, and three
		// fields mean text, group name and date, where "一般" also maps to -1.
		write(new File(root, "SMS/m.txt"), "訊息##群組##日期\r\n早安##2026-12-01 09:00:00\r\n"
				+ "特價##促銷##2026-12-02 09:00:00\r\n午安##一般##2026-12-03 09:00:00\r\n");
		importFile(true);
		importFile(false);

		assertEquals(List.of("甲", "丙"), names(db.QueryContactFromGroupID(-1)));
		assertEquals(List.of("乙"), names(db.QueryContactFromGroupID(vip)));
		assertEquals(List.of("早安", "午安"), names(db.QueryMessageFromGroupID(-1)));
		assertEquals(List.of("特價"), names(db.QueryMessageFromGroupID(promo)));
	}

	/**
	 * Parent folders are created first because FilePath lists the `contact` and `SMS` folders
	 * under the root.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
	}

	/**
	 * The `Contact` extra picks contact import or message import. The first file is long-clicked,
	 * option 2 imports it, and the wait covers the screen finishing after the click.
	 */
	private void importFile(boolean contacts) throws Exception {
		FilePath in = launch(FilePath.class, new Intent(RuntimeEnvironment.getApplication(), FilePath.class)
				.putExtra("Import", true).putExtra("Contact", contacts));
		ListView files = in.getListView();
		files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
		clickItem(2);
		waitFor(in::isFinishing);
	}

	@Test
	public void formsRefuseEmptyOrWrongFields() {
		startApp();
		AddContact add = launch(AddContact.class, new Intent());
		// A name of only spaces counts as missing, so the form reports incomplete data before
		// checking the phone.
		type(add, R.id.editTextName, "  ");
		type(add, R.id.editTextPhone, "0912345678");
		click(add, R.id.buttonOK);
		assertEquals(add.getString(R.string.str_DataNoComplete), message());
		type(add, R.id.editTextName, "王小明");
		type(add, R.id.editTextPhone, "09-abc");
		click(add, R.id.buttonOK);
		assertEquals("請確認輸入電話", message());
		type(add, R.id.editTextAddr, "無此地址");
		// The address lookup for an address that does not exist fails with a message, and nothing
		// is saved.
		click(add, R.id.buttonGetGPS);
		assertEquals("取得經緯度失敗,請確認是否有開啟3G或是WIFI!", message());
		assertFalse(db.QueryContact().moveToNext());

		addContact("陳大同", "0922333444", "", "", -1);
		// The contact is reached by "uuid-" plus its name, the UUID that `addContact` gave it.
		EditContact edit = launch(EditContact.class, new Intent().putExtra("UUID", "uuid-陳大同").putExtra("GroupID", -1));
		type(edit, R.id.editTextPhone, "0922");
		click(edit, R.id.buttonOK);
		assertEquals("請確認輸入電話", message());
		type(edit, R.id.editTextPhone, "0922333555");
		// An empty latitude makes OK ask for confirmation instead of finishing, and only the
		// positive button saves.
		type(edit, R.id.editTextLatitude, "");
		click(edit, R.id.buttonOK);
		assertFalse(edit.isFinishing());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		Cursor c = db.QueryContactFromID("uuid-陳大同");
		assertTrue(c.moveToNext());
		// Column 3 of a contact row is the phone.
		assertEquals("0922333555", c.getString(3));

		AddMessageActivity message = launch(AddMessageActivity.class, new Intent());
		// An empty message is refused and the screen stays open.
		click(message, R.id.buttonOK);
		assertEquals("訊息不能為空白!", message());
		assertFalse(message.isFinishing());
	}
}
