/*
 * Plain holder for one contact's group, contact details, coordinates, date and identifier.
 */
package galtalio.SalesManager;

public class CONTACTINFO {
	 public int iGroup;
	 public String strName;
	 public String strPhone;
	 public String strAddr;
	 public String strEmail;
	 public String strLatitude;
	 public String strLongitude;
	 public String strDate;
	 public String strUUID;    
}
