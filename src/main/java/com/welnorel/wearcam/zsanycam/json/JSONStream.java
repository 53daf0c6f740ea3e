/*
 * Holds a JSONStreamProtector that subclasses read through the protected field.
 */
package com.welnorel.wearcam.zsanycam.json;

public class JSONStream
{
	protected JSONStreamProtector theProtector;
	
	
	public void setProtector(JSONStreamProtector value)
	{
		theProtector = value;
		
	}
	
}
