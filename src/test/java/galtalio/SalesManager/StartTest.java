/*
 * Checks SalesManager's start. It opens the StartImageActivity splash, builds its tabs only after
 * a two-second delay, loads the MessageSendType setting into ConfigInfo and writes it back on
 * destroy. It also carries rows from the old contact and message tables into the lists. The
 * private static mbShowImage is cleared by reflection before each launch so that the splash is
 * started again.
 */
package galtalio.SalesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

public class StartTest extends AppTestSupport {
	/**
	 * Native graphics mode gives decoded bitmaps real pixels, which the splash image check reads.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void startShowsSplashThenFiveTabsOnContactsAndKeepsSendType() throws Exception {
		Field shown = SalesManager.class.getDeclaredField("mbShowImage");
		shown.setAccessible(true);
		shown.set(null, false);
		// left within the 2-second delay, before the tabs are built
		Robolectric.buildActivity(SalesManager.class).setup().destroy();

		// The field is static, so it is cleared again before the second launch.
		shown.set(null, false);
		// This stored "1" is loaded at start and must appear as ConfigInfo.MESSAGE_SEND_TYPE.
		db.AddSettingValue("MessageSendType", "1");

		ActivityController<SalesManager> controller = Robolectric.buildActivity(SalesManager.class).setup();
		SalesManager main = controller.get();
		assertEquals(StartImageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TabHost tabs = main.getTabHost();
		// Right after setup no tab exists yet; the tabs come from the delayed task that is run
		// next.
		assertEquals(null, shadowOf(tabs).getSpecByTag("tab1"));

		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ViewGroup splash = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(StartImageActivity.class).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap image = ((BitmapDrawable) ((ImageView) splash.getChildAt(0)).getDrawable()).getBitmap();
		// The pixel at the image's centre differs from the layout's background colour, so a real
		// picture was decoded and shown.
		assertNotEquals(((ColorDrawable) splash.getBackground()).getColor(), image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
		assertEquals("幫助", shadowOf(shadowOf(tabs).getSpecByTag("tab5")).getIndicatorLabel());
		// The current tab is the contacts tab, backed by ContactActivity.
		assertEquals("連絡人", shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorLabel());
		assertEquals(ContactActivity.class.getName(),
				shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
		assertEquals(1, ConfigInfo.MESSAGE_SEND_TYPE);

		// Changing the type and then destroying the activity saves it. Afterwards exactly one
		// MessageSendType row exists, and its value column, index 1, holds "0".
		ConfigInfo.MESSAGE_SEND_TYPE = 0;
		controller.destroy();
		Cursor c = db.QuerySettingValueFromType("MessageSendType");
		assertTrue(c.moveToNext());
		assertEquals("0", c.getString(1));
		assertFalse(c.moveToNext());
		c.close();
	}

	@Test
	public void startCarriesOldTablesIntoTheLists() {
		// Rows go straight into the old contact and message tables, without the app's own add
		// methods.
		SQLiteDatabase sql = db.mMySQLiteOpenHelper.getWritableDatabase();
		ContentValues contact = new ContentValues();
		contact.put("f_name", "舊客戶");
		contact.put("f_cal", "0912345678");
		contact.put("f_latitude", 25000000);
		contact.put("f_longitude", 121000000);
		contact.put("f_uuid", "old-uuid");
		sql.insert("contact", null, contact);
		ContentValues message = new ContentValues();
		message.put("f_message", "舊訊息");
		message.put("f_date", "2012-01-01 00:00:00");
		sql.insert("message", null, message);

		// Starting the app moves the old rows. The contact becomes the first child of group 0 and
		// the message the first message, and both old tables end up empty.
		startApp();
		ContactActivity contacts = launch(ContactActivity.class, new android.content.Intent());
		ExpandableListAdapter list = ((ExpandableListView) contacts.findViewById(R.id.expandableListViewContact))
				.getExpandableListAdapter();
		assertEquals("舊客戶", ((CONTACTINFO) list.getChild(0, 0)).strName);
		MessageActivity messages = launch(MessageActivity.class, new android.content.Intent());
		assertEquals("舊訊息", messages.mChildData.get(0).get(0).strMSG);
		assertFalse(db.QueryContactOld().moveToNext());
		assertFalse(db.QueryMessageOld().moveToNext());
	}
}
