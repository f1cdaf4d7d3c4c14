/*
 * One call log row: type code, formatted start time and mm:ss length.
 */
package galtalio.SalesManager;

public class CALLLOGINFO {
	public int iCallStatus;
	public String strDate;
	public String strDuration;
}
