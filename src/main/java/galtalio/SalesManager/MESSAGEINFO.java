/*
 * Plain holder for one message record: index, date, text and group.
 */
package galtalio.SalesManager;

public class MESSAGEINFO {
	public int iIndex;
	public String strDate;
	public String strMSG;
	public int iGroup;
}
