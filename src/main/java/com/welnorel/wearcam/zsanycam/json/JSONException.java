/*
 * Checked exception that ConfigModels' constructor declares for JSON parsing, with an optional
 * message.
 */
package com.welnorel.wearcam.zsanycam.json;

public class JSONException extends Exception
{

	private static final long serialVersionUID = -9091548358671542859L;
	
	public JSONException()
	{
		super();
	}
	
	public JSONException(String message)
	{
		super(message);
	}
}
