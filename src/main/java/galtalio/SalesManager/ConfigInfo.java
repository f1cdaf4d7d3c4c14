/*
 * Holds app-wide constants: a log tag, a schema version number, server addresses, request codes
 * for sub-activities, and small integer codes that callers compare against to pick long-click
 * actions, send modes, menus and tables. A few fields are plain statics rather than finals, so
 * every reader of the class shares whatever value was last assigned.
 */
package galtalio.SalesManager;

public class ConfigInfo {
	
	public final static String LOGCATTAG = "SALESKIT";
	
	public final static int DBVERSION = 1;
	
	/**
	 * Not final, like MESSAGE_SEND_TYPE, so that a run can point the login and the 台灣簡訊王
	 * gateway at other servers.
	 */
	public static String HTTPPOSTWEBSITE = "http://api.sample.example/GetDataFromPost.aspx";
	public static String SMSGATEWAYWEBSITE = "http://202.39.48.216/kotsmsapi-1.php";
	/**
	 * Activity results come back tagged with the request code they were started with, so 1234, 2
	 * and 3 must stay distinct for voice, contact-pick and QR-scan results to be told apart.
	 */
	public final static int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	
	public final static int PICK_CONTACT_SUBACTIVITY = 2;
	public final static int QRCODE_SCAN_SUBACTIVITY = 3;
	
	/**
	 * Codes 0 to 7 are indexes into CONTACT_LONG_CLICK, whose eight labels are in the same order,
	 * so reordering either side changes which action a chosen label maps to.
	 */
	public final static int EDIT_CONTACT = 0;
	public final static int CALL_CONTACT = 1;
	public final static int SMS_CONTACT = 2;
	public final static int MAIL_CONTACT = 3;
	public final static int QRCODE_CARD = 4;
	public final static int EXPORT_CONTACT = 5;
	public final static int CALL_RECORD_CONTACT = 6;
	public final static int DELETE_CONTACT = 7;
	
	public final static int SMS_ADD = 1;
	public final static int SMS_GROUP = 3;
	public final static int SMS_TO_MNT = 6;
	public final static int SMS_TO_SDCARD = 7;
	
	public final static int CONTACT_ADD = 1;
	public final static int CONTACT_FIND = 2;
	
	public final static int GROUP_ADD = 3;
	
	public final static int GET_DATA = 2;
	public final static int MOBILE_SYNC_DATA = 3;
	
	public final static int LOGIN = 1;
	
	public final static int INTERNET_MODE = 1;
	
	public final static int CONTACT_TABLE = 0;
	public final static int CONTACTS_GROUP = 1;
	public final static int CONTACTS_IMPORT = 4;
	public final static int CONTACTS_SYNC = 5;
	
	public final static int TypeOpen = 1;
	public final static int TypeSave = 2;
	
	public final static int OPENINTERNETSETTING = 6;
	
	public final static int IS_NEED_SYNC = 0;
	
	public final static String[] CONTACT_LONG_CLICK = {"編輯", "通話前編輯", "傳送簡訊", "傳送郵件", "QRCODE名片", "匯出至通訊錄", "通話記錄", "刪除"};
	
	public static int MESSAGE_SEND_TYPE = 0;
	
	/**
	 * AD_NOW equals AD_GOOGLE, so code comparing against AD_NOW selects the Google value.
	 */
	public final static int AD_NOW = 0;
	public final static int AD_GOOGLE = 0;
	public final static int AD_KU = 1;
	public final static int AD_VPON = 2;
	
	public final static int GUINOTIFIER_MAP_CHECK = 0x1234;
	public final static int GUINOTIFIER_CONTACT_CHANGE = 0x1234;
	
	
	public final static int MENU_CURRENT_POS = 1;
	public final static int MENU_DELETE_ALL = 1;
	public final static int MENU_MAP_RANGE = 2;
	public final static int MENU_DRAW = 3;
	public final static int MENU_SETTING = 4;
	public final static int MENU_EDIT = 5;
}
