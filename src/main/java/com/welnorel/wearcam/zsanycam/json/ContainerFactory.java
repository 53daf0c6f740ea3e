package com.welnorel.wearcam.zsanycam.json;

import java.util.List;
import java.util.Map;

/**
 * Lets the caller choose which Map and List types hold parsed JSON.
 */
public interface ContainerFactory
{
	/**
	 * @return A Map instance to store JSON object.
	 */
	Map<Object, Object> createObjectContainer();
	
	/**
	 * @return A List instance to store JSON array.
	 */
	List<?> creatArrayContainer();
}
