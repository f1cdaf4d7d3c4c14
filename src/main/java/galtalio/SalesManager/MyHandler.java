/*
 * Collects the values of a flat XML reply rooted at <galtalio> into fields that callers read
 * through getters after parsing. characters appends text to buf only while inside <galtalio>. Each
 * known closing tag takes buf, trims it and clears it, so each value is the text gathered since
 * the last known element ended. result and count are parsed as integers; all other elements stay
 * strings.
 */
package galtalio.SalesManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that keeps the trimmed text of known elements inside <galtalio>. A repeated element
 * keeps its last value. Absent elements keep their defaults: result -1, count 0, strings empty.
 */
public class MyHandler extends DefaultHandler {

	private boolean in_galtalio = false;
	private int miResult   = -1;
	private int miCount    = 0;
	private String strAction  = "";
	private String strName    = "";
	private String strAddress = "";
	private String strPhone   = ""; 
	private String strMail    = "";
	private String strLatitude  = "";
	private String strLongitude = "";
	private String strUUID = "";
	/**
	 * Text buffer shared by all elements; it is cleared only when a known element ends.
	 */
	private StringBuffer buf = new StringBuffer(); 
	
	public int getResult()
	{
		return miResult;
	}
	public int GetCount()
	{
		return miCount;
	}
	public String GetAction()
	{
		return strAction;
	}
	public String GetName()
	{
		return strName;
	}
	public String GetAddress()
	{
		return strAddress;
	}
	public String GetPhone()
	{
		return strPhone;
	}
	public String GetMail()
	{
		return strMail;
	}
	public String GetLatitude()
	{
		return strLatitude;
	}
	public String GetLongitude()
	{
		return strLongitude;
	}
	public String GetUUID()
	{
		return strUUID;
	}
	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void endDocument() throws SAXException {
		
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		// Elements are matched on localName, not qName.
		if (localName.equals("galtalio"))
		{
			in_galtalio = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		
		if (localName.equals("galtalio"))
		{
			// Leaving <galtalio> stops buffering but does not clear buf.
			in_galtalio = false;	
		}
		else if (localName.equals("result"))
		{
			if (in_galtalio) {
				// Whitespace such as a newline before the closing tag is trimmed first, so "\n
				// 3\n" gives 3; a non-numeric value throws NumberFormatException out of the parse.
				miResult = Integer.valueOf(buf.toString().trim());
				buf.setLength(0);
			}
		}
		else if (localName.equals("count"))
		{
			if (in_galtalio) {
				miCount = Integer.valueOf(buf.toString().trim());
				buf.setLength(0);
			}
		}
		else if (localName.equals("action"))
		{
			if (in_galtalio) {
				strAction = buf.toString().trim();
				buf.setLength(0);
			}
		}
		else if (localName.equals("name"))
		{
			if (in_galtalio) {
				strName = buf.toString().trim();
				buf.setLength(0);
			}
		}
		else if (localName.equals("address"))
		{
			if (in_galtalio) {
				strAddress = buf.toString().trim();
				buf.setLength(0);
			}
		}
		else if (localName.equals("phone"))
		{
			if (in_galtalio) {
				strPhone = buf.toString().trim();
				buf.setLength(0);
			}
		}
		else if (localName.equals("mail"))
		{
			if (in_galtalio) {
				strMail = buf.toString().trim();
				buf.setLength(0);
			}
		}
		else if (localName.equals("latitude"))
		{
			if (in_galtalio) {
				strLatitude = buf.toString().trim();
				buf.setLength(0);
			}
		}
		else if (localName.equals("longitude"))
		{
			if (in_galtalio) {
				strLongitude = buf.toString().trim();
				buf.setLength(0);
			}
		}
		else if (localName.equals("uuid"))
		{
			if (in_galtalio) {
				strUUID = buf.toString().trim();
				buf.setLength(0);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {

		// Text outside <galtalio> is dropped. SAX may deliver one element's text in several calls,
		// and appending joins them.
		if (in_galtalio) {
			buf.append(ch, start, length);
		}
	}
}
