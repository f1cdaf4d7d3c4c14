package galtalio.SalesManager;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class IsTrueData {
	/**
	 * Taiwanese numbers as people type them: a mobile number (0912345678, 0912-345-678,
	 * +886912345678) or a landline with its area code (02-27208889, (02)27208889, 0227208889).
	 */
	private static final Pattern PHONE = Pattern.compile(
			"\\+8869\\d{8}|09\\d{2}-?\\d{3}-?\\d{3}|(\\(0\\d{1,3}\\)|0\\d{1,3}-?)\\d{3,4}-?\\d{4}");

	public static boolean isPhoneNumberValid(String strPhone) {
		return PHONE.matcher(strPhone).matches();
	}
}
