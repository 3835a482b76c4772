package com.SelteRa.prengine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A direct float buffer in native order for GL client arrays. mByteBuffer is what GL reads, from
 * its position, which position(n) sets to float n.
 */
public class FastFloatBuffer
{
	public ByteBuffer mByteBuffer;
	private FloatBuffer mFloatBuffer;

	public FastFloatBuffer(int capacity)
	{
		mByteBuffer = ByteBuffer.allocateDirect(capacity * 4).order(ByteOrder.nativeOrder());
		mFloatBuffer = mByteBuffer.asFloatBuffer();
	}

	public void put(float[] src)
	{
		mFloatBuffer.put(src);
	}

	public void position(int p)
	{
		mFloatBuffer.position(p);
		mByteBuffer.position(p * 4);
	}
}
