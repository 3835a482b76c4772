/*
 * Sequential reader for a chunked binary file that reads bytes, shorts, ints, floats and
 * zero-terminated strings at the current position. Every failure is swallowed, so reads return 0
 * or stop early instead of throwing.
 */
package com.SelteRa.prengine;

import java.io.File;

public class PRFile
{
	int FileSize=0;
	int FilePosition=0;
	
	LERandomAccessFile in;
	
	PRFile()
	{
		
	}
	
    long filelength(File f)
    {
    	return f.length();
    }


	public void OpenFromFile(File f)
	{
		try
		{
			in=new LERandomAccessFile(f,"r");
		}
		catch(Exception e)
		{
			
		}
		// Taken from File.length cast to int, and set even when opening failed.
		FileSize=(int)filelength(f);
		
	}
	
	boolean fopen(String filename)
	{
		PR.get();

		try
		{
			in=new LERandomAccessFile(filename,"r");
			return true;
		}
		catch(Exception e)
		{
			
		}
		return false;
	}
	
	public void fclose()
	{
		try 
		{
			in.close();
		}
		catch (Exception e) 
		{

		}

	}
	
	public long ftell()
	{
		long pos=0;
		
		try
		{
			pos=in.getFilePointer();
		}
		catch(Exception e)       
        {
			
        }

		return pos;

	}
	
	static int SEEK_CUR=0;
	static int SEEK_END=1;
	static int SEEK_SET=2;
	
	void fseek(int pos,int mode) 
	{
		try
		{
			in.seek(pos);
		}
		catch(Exception e)       
        {
			
        }
					
	}
	
	void BeginChunk(PR_CHUNKHEADER chunk)
	{
		// start is taken before the header, so length counts from the tag: a chunk starting at 100
		// with length 50 ends at 150.
		chunk.start=(int) ftell();
        chunk.tag=ReadWord();
        chunk.length=ReadDword();

		chunk.end=chunk.start+chunk.length;
	}
	
	void EndChunk(PR_CHUNKHEADER chunk)
	{	
		// Seeks to the chunk's end so the next chunk is read next, even if this chunk's contents
		// were only partly read.
		fseek(chunk.end,0);
		return;  
	}
	
	public byte ReadByte()
	{
		int data=0;

		  try {         

              data=in.readUnsignedByte();

          } catch(Exception e)       
          {
           
          } 
		      // The unsigned value is cast back to byte, so 200 comes back as -56; a failed read
		      // gives 0.
		      return (byte)data;
	}

	short ReadWord()
	{
		int data=0;
		
		  try {         

	          data=in.readUnsignedShort();

	      } catch(Exception e)       
	      {
	       
	      } 
			      return (short)data;
	}
	
	int ReadDword()
	{
		int data=0;
		
		  try {         

	          data=in.readInt();

	      } catch(Exception e)       
	      {
	       
	      } 
			      return data;
	}
	
	float ReadFloat()
	{
		float data=0.0f;
		
		  try {         

	          data=in.readFloat();

	      } catch(Exception e)       
	      {
	       
	      } 
			      return data;
	}
	
	String ReadString()
	{
		int i=0;
		String LPROstring="";
		
		// Stops at a zero byte or after 256 bytes; because a failed ReadByte gives 0, a read error
		// also ends the string.
		for(i=0;i<256;i++)
		{
			byte c=0;
			c=ReadByte();
		
			if(c==0) { break; }
		
			LPROstring=LPROstring+(char)c;
		}
		return LPROstring;
	} 
}
