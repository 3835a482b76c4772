package com.SelteRa.prengine;

/**
 * A chunk's tag and its start, length and end offsets in the file; end = start + length.
 */
public class PR_CHUNKHEADER
{
	public short tag;
	public int start;
	public int length;
	public int end;
}
