package galtalio.SalesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

public class SmsTest extends AppTestSupport {
	private StubServer server;

	@Before
	public void startGateway() throws Exception {
		server = new StubServer(Collections.singletonMap("sales", "pw"));
		// The URL carries the port this server was given when it started, so it has to be set
		// again for every test.
		ConfigInfo.SMSGATEWAYWEBSITE = server.url(StubServer.GATEWAY_PAGE);
	}

	@After
	public void stopGateway() {
		server.stop();
	}

	/**
	 * Launches the activity with the three extras it reads. With fromMessages true, Import offers
	 * contacts for the number; with false, it offers stored messages for the text, as the first
	 * test shows.
	 */
	private SendSmsActivity openSms(String phone, String text, boolean fromMessages) {
		Bundle extras = new Bundle();
		extras.putString("PhoneNumber", phone);
		extras.putString("Message", text);
		extras.putBoolean("FromMSGActivity", fromMessages);
		return launch(SendSmsActivity.class, extras);
	}

	private String lastPhoneSms() {
		// Gives "number:text" of the last SmsManager send, for example "0912345678:早安", or null
		// when nothing went through the phone, so tests can assert that a send did not use
		// SmsManager.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null ? null
				: shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress() + ":"
						+ shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
	}

	@Test
	public void phoneSmsWithNumberPickedFromContactsOrTextFromMessages() {
		addContact("王小明", "0912345678", "", "", -1);
		MESSAGEINFO message = new MESSAGEINFO();
		message.strMSG = "新品發表會12/20下午2點-5點，敬請光臨";
		message.iGroup = -1;
		db.AddMessage(message);

		SendSmsActivity fromMessages = openSms("", "早安", true);
		click(fromMessages, R.id.ButtonImport);
		// Item 0 is the only contact, so its number fills the empty number field.
		clickItem(0);
		click(fromMessages, R.id.ButtonSendSms);
		assertEquals("0912345678:早安", lastPhoneSms());
		assertEquals("送出成功!!", ShadowToast.getTextOfLatestToast());

		SendSmsActivity fromContacts = openSms("0912345678", "", false);
		click(fromContacts, R.id.ButtonImport);
		clickItem(0);
		click(fromContacts, R.id.ButtonSendSms);
		assertEquals("0912345678:新品發表會12/20下午2點-5點，敬請光臨", lastPhoneSms());
	}

	@Test
	public void numberAndSeventyCharacterChecks() {
		// Exactly 70 characters pass, as the last send below shows, while 71 fail. Each bad case
		// shows its own toast, the combined case joins both texts, and none of them sends an SMS.
		String seventy = String.join("", Collections.nCopies(70, "字"));
		String[][] cases = {
				{ "0912345678", seventy + "字", "簡訊內容超過70字,請刪除部分內容!!" },
				{ "12ab", "早安", "電話號碼格式錯誤,請檢查!!" },
				{ "12ab", seventy + "字", "電話號碼格式錯誤+簡訊內容超過70字,請檢查!!" } };
		for (String[] c : cases) {
			click(openSms(c[0], c[1], false), R.id.ButtonSendSms);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertNull(lastPhoneSms());
		}
		click(openSms("0912345678", seventy, false), R.id.ButtonSendSms);
		assertEquals("0912345678:" + seventy, lastPhoneSms());
	}

	@Test
	public void gatewaySmsAsksForTheAccountOnceThenUsesTheStoredOne() throws Exception {
		SendSmsActivity sms = openSms("0912345678", "週末特價,歡迎光臨!", false);
		((Spinner) sms.findViewById(R.id.spinner1)).setSelection(1);
		// Spinner index 1 picks the gateway, and with no stored account the send opens the account
		// dialog that is filled in next.
		click(sms, R.id.ButtonSendSms);
		((EditText) dialog().findViewById(R.id.editTextUserID)).setText("sales");
		((EditText) dialog().findViewById(R.id.editTextPassword)).setText("pw");
		// the gateway is asked on a worker thread; the UI thread only shows the reply
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After one main-looper task the activity is still open, because the reply comes later
		// from the worker thread. The test then polls until the activity finishes and the account
		// is saved as one row under 台灣簡訊王.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(sms.isFinishing());
		waitFor(sms::isFinishing);
		waitFor(() -> db.QueryUserIDPwdFromMsgCompany("台灣簡訊王").getCount() == 1);
		assertEquals(Arrays.asList("0912345678", "週末特價,歡迎光臨!"), Arrays.asList(server.messages.get(0)));
		assertEquals(1, ConfigInfo.MESSAGE_SEND_TYPE);

		// The stored account is reused, so the test fills in no dialog, and a +886 number is
		// accepted.
		SendSmsActivity again = openSms("+886958123456", "早安", false);
		again.findViewById(R.id.ButtonSendSms).performClick();
		assertFalse(again.isFinishing());
		waitFor(again::isFinishing);
		assertEquals(Arrays.asList("+886958123456", "早安"), Arrays.asList(server.messages.get(1)));
		assertNull(lastPhoneSms());
	}

	@Test
	public void gatewayErrorCodesAndARefusedAccountIsForgotten() throws Exception {
		// Starts in gateway mode with a wrong password stored, so the server answers kmsgid=-2.
		// The activity stays open and shows that code's text in a dialog, the server records no
		// message, and the stored account is deleted.
		ConfigInfo.MESSAGE_SEND_TYPE = 1;
		db.AddMessageInfo("台灣簡訊王", "sales", "wrong");
		SendSmsActivity sms = openSms("0912345678", "早安", false);
		click(sms, R.id.ButtonSendSms);
		waitFor(() -> dialog() != null);
		assertEquals("傳送失敗 錯誤碼=授權錯誤(帳號/密碼錯誤)", message());
		assertFalse(sms.isFinishing());
		assertTrue(server.messages.isEmpty());
		Cursor c = db.QueryUserIDPwdFromMsgCompany("台灣簡訊王");
		assertFalse(c.moveToNext());

		// A code such as -3 that has no text of its own gets the fallback 未知錯誤.
		assertEquals("您帳戶中的點數不足 ", sms.GetMessageKingErrorMsg(-60002));
		assertEquals("B Number違反規則 接收端 門號錯誤 ", sms.GetMessageKingErrorMsg(-5));
		assertEquals("未知錯誤", sms.GetMessageKingErrorMsg(-3));
	}
}
