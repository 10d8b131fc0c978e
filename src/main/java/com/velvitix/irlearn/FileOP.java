/*
 * Reads and writes files and app assets as byte arrays, and converts between bytes and signed
 * 16-bit little-endian samples. readFile and WriteFileInt are inverses: readFile turns each pair
 * of bytes into an int through GetInt, and WriteFileInt splits each int back into two bytes.
 * ReadAssets needs the Context constructor. With the no-argument constructor mContext is null, so
 * the asset lookup fails inside the try block and null is returned.
 */
package com.velvitix.irlearn;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileOP {
		
		private Context mContext;
		private String  tag = "FileOP";

		public FileOP()
		{
		}
	    public FileOP(Context SuperContext)
	    {
	    	super();
	    	mContext = SuperContext;
	    	Log.d(tag,"FileOP with Context SuperContext");
	    }
	    
	    /**
	     * Sample i is built from byte 2i (low) and byte 2i+1 (high). When the high byte's top bit
	     * is set, 0x10000 is subtracted, so the bytes 0x34, 0xFF give 0xFF34 = 65332 and then
	     * -204.
	     */
	    private int GetInt(byte[] buf,int i){   //read signed 16-bit little-endian sample
	    	int res = (buf[i*2+1] & 0xff);
	        res <<= 8;
	        res += (buf[i*2] & 0xff);
	        if((buf[i*2+1] & 0x80) == 0x80)
	        {
	        	res = res-0x10000;
	        }
	        return res;
	    }  
	     
	    public int[] readFile(String filename) throws Exception{
	        File file = new File(filename);
	        FileInputStream inStream = new FileInputStream(file);
	    	byte[] m_RecordedRaw = new byte[(int) file.length()];
	    	// Holds one slot more than the sample count. A 6-byte file gives 4 slots, of which 3
	    	// are filled and the last stays 0, and an odd trailing byte is never converted.
	    	int  [] ByteAry = new int [(int) file.length()/2+1];
	        long FileLenth = 0;
	        Log.d(tag,"FileOP Lenth ="+file.length());
	        byte[] buffer = new byte[1024];
	        int len = -1;

	        // Each chunk is appended at the running offset FileLenth, so the whole file ends up in
	        // m_RecordedRaw in order.
	        while( (len=inStream.read(buffer)) != -1){
	            System.arraycopy(buffer, 0, m_RecordedRaw, (int)FileLenth, len);
	            FileLenth += len;
	        }
	        inStream.close();
	        for (int i = 0; i < FileLenth/2; i++) {
	        	ByteAry[i] = GetInt(m_RecordedRaw,i);
			}
	        return ByteAry;
	    }
	    
	    public byte[] readFileByte(String filename) throws Exception{
	        long FileLenth = 0;
	        File file = new File(filename);
	        byte[] m_RecordedRaw = new byte[(int) file.length()];	    	
	        byte[] buffer = new byte[1024];
	        int len = -1;
	    	FileInputStream inStream = new FileInputStream(file);	       	        
	        while( (len=inStream.read(buffer)) != -1){
	        	System.arraycopy(buffer, 0, m_RecordedRaw, (int)FileLenth, len);
	            FileLenth += len;
	        }
	        inStream.close();
	        // Returns the bytes unconverted, in an array sized from file.length() before reading.
	        return m_RecordedRaw;
	    }  
	    
	    public void WriteFileInt(int[] data,String FileName)
	    {
	    	// Only bits 0 to 15 of each value are kept, low byte first, so -204 is written as
	    	// 0x34, 0xFF and reads back through readFile as -204.
	    	byte[] ByteBuf = new byte[data.length*2];
	    	for (int i = 0; i < data.length; i++) {
				ByteBuf[i*2] = (byte)(data[i]&0xff);
				ByteBuf[i*2+1] = (byte)((data[i]>>8)&0xff); 
			}  
	    	File file = new File(FileName);    
	    	FileOutputStream outStream;
	    	// Errors are printed rather than thrown, so the caller cannot tell whether the file
	    	// was written.
	    	try {
				outStream = new FileOutputStream(file);	
			try {
				outStream.write(ByteBuf);
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}        
	    	
	    }
	    
	    private void WriteFile(byte[] buf,int len){
	        try {    
	            File file = new File("/mnt/sdcard/EasyVoiceRecorder/IrRaw.wav");
	            
	            // Any old file is deleted first, so the new one holds only the first len bytes of
	            // buf.
	            if(file.exists())
	            {
	              file.delete();
	            }	            
	        	FileOutputStream outStream = new FileOutputStream(file);
	        	outStream.write(buf,0,len);
	        	outStream.close();
	        } catch (Exception e) {    
	            e.printStackTrace();   
	        }   
	    }   
	    
	    /**
	     * Does the same as WriteFile, but at the caller's PATH.
	     */
	    public void WriteFileByte(byte[] buf,int len,String PATH){
	        try {    
	            File file = new File(PATH);
	            if(file.exists())
	            {
	              file.delete();
	            }
	        	FileOutputStream outStream = new FileOutputStream(file);
	        	outStream.write(buf,0,len);
	        	outStream.close();
	        } catch (Exception e) {    
	            e.printStackTrace();   
	        }   
	    }
	    
		public byte[] ReadAssets(String Path)
		{
			 byte[] resultBuffer;
			 
			 try {  
			 	 InputStream in = mContext.getResources().getAssets().open(Path);
			 	 // The buffer is sized from available() and filled with a single read call.
			 	 int length = in.available();
				 resultBuffer = new byte[length];
				 in.read(resultBuffer);
			  	 in.close();
				 }
				 catch (Exception e)
				 {
				  e.printStackTrace();
				  resultBuffer = null;
				 }
			return resultBuffer ;	 
		}
}
