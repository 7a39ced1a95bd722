/*
 * Holds date and time pattern strings in SimpleDateFormat syntax; DateUtil formats dates with
 * DDMMMYY when it checks whether two dates fall on the same calendar day.
 */
package com.bridafen.ekyc_sajag.dateutil;

public class DFConstraint {
	public final static String HHMMSS				= "HH:mm:ss";
	public final static String DDMMM				= "ddMMM";
	public final static String DDMMMYY				= "ddMMMyy";				
	public final static String DDMMMYYHHMM			= "ddMMMyy HH:mm";
	public final static String DDMMMYYHHMMSS			= "ddMMMyy HH:mm:ss";	
	public final static String DDMMMYYYY			= "ddMMMyyyy";
	public final static String EEEMMMDDHHMMSSYYYY 	= "EEE MMM dd HH:mm:ss yyyy";
	public final static String DDMMYYHHMMSS			= "dd/MM/yyyy HH:mm:ss";
	
}
