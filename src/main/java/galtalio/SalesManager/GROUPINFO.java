/*
 * Plain holder pairing a group name with its numeric id.
 */
package galtalio.SalesManager;

public class GROUPINFO {
	public String strGroupName;
	int iID;
}
