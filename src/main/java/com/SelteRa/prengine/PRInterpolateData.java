/*
 * Key indices found by GetInterpolateKeys; LastIndex seeds the next search.
 */
package com.SelteRa.prengine;

public class PRInterpolateData
{
	public int lower_key_index;
	public int higher_key_index;
	public int LastIndex;
}
