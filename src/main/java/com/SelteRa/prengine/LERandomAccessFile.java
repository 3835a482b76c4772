/*
 * Reads little-endian numbers from a file by wrapping a RandomAccessFile and byte-swapping its
 * big-endian reads. Seek, getFilePointer and close pass straight through, so callers position the
 * wrapped file directly.
 */
package com.SelteRa.prengine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A random access file whose 16 and 32-bit values are read little-endian. It wraps a
 * RandomAccessFile, whose own readers are final and big-endian.
 */
public class LERandomAccessFile
{
	private final RandomAccessFile file;

	public LERandomAccessFile(File f, String mode) throws FileNotFoundException
	{
		file = new RandomAccessFile(f, mode);
	}

	public LERandomAccessFile(String name, String mode) throws FileNotFoundException
	{
		file = new RandomAccessFile(name, mode);
	}

	public int readUnsignedByte() throws IOException
	{
		return file.readUnsignedByte();
	}

	public int readUnsignedShort() throws IOException
	{
		// The mask keeps the value unsigned: the bytes FF 80 read as 0xFF80, are reversed to
		// 0x80FF, and are sign-extended as a negative short; & 0xFFFF then gives 33023.
		return Short.reverseBytes(file.readShort()) & 0xFFFF;
	}

	public int readInt() throws IOException
	{
		return Integer.reverseBytes(file.readInt());
	}

	public float readFloat() throws IOException
	{
		// The swapped 32 bits are taken as an IEEE 754 float, so floats use the same byte order as
		// ints.
		return Float.intBitsToFloat(readInt());
	}

	public long getFilePointer() throws IOException
	{
		return file.getFilePointer();
	}

	public void seek(long pos) throws IOException
	{
		file.seek(pos);
	}

	public void close() throws IOException
	{
		file.close();
	}
}
