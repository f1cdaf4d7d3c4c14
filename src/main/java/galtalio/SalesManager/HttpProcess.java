/*
 * Builds an application/x-www-form-urlencoded body by appending name=value pairs, then sends it in
 * one POST. AddPostItem is called for each field before HTTPPost. The body only grows, so a second
 * HTTPPost on the same object sends every field added so far.
 */
package galtalio.SalesManager;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Collects form fields and posts them, url-encoded as UTF-8.
 */
public class HttpProcess {
	private StringBuilder mPostData = new StringBuilder();

	public void AddPostItem(String strName, String strValue) {
		try {
			// The ampersand only goes between pairs: adding a=1 and then b=2 gives a=1&b=2.
			mPostData.append(mPostData.length() == 0 ? "" : "&")
					.append(URLEncoder.encode(strName, "UTF-8")).append("=")
					.append(URLEncoder.encode(strValue, "UTF-8"));
		} catch (Exception e) {
			Log.d(ConfigInfo.LOGCATTAG, e.toString());
		}
	}

	/**
	 * Returns the reply's body, trimmed, or "0" when the server can't be reached or answers with
	 * an error.
	 */
	public String HTTPPost(String strUrl) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(mPostData.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "0";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Copies only the n bytes filled on each read, and stops when read returns -1 at the
			// end of the stream.
			for (int n; (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8").trim();
		} catch (Exception e) {
			Log.d(ConfigInfo.LOGCATTAG, e.toString());
			return "0";
		}
	}
}
