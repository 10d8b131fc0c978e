/*
 * Recovers bytes from a recorded Manchester-coded signal. FindStart collapses the samples into the
 * lengths of alternating runs of negative and non-negative values. It then finds a preamble,
 * writes the run lengths to a text file and hands the runs to ManCodeDecoder. ManCodeDecoder turns
 * runs into half-bits and half-bits into bytes up to an end marker, or returns null.
 */
package com.velvitix.irlearn;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ManCodeDecode {
	private boolean DBGEN = true;
	
	/**
	 * A run of 7 to 12 counts as two half-bits and a shorter run as one, while a run over 12 ends
	 * the code; the phase flips after every run, so runs 8,4,4 from phase 0 give 0,0,1,0.
	 */
	public  int[] ManCodeDecoder(int [] din,int CodeStart,int SpaceLen )
	{
		int[] out;
		int[] bits=new int[SpaceLen*2];
		
		int i;
		
		int CodeLen=0;
		int bitphase=0;
		for(i=CodeStart;i<SpaceLen;i++)
		{
			if(din[i]>12) break;
			if(din[i]>=7)
			{
				bits[CodeLen]=bitphase;
				CodeLen++;
				bits[CodeLen]=bitphase;
				CodeLen++;
				
				if(bitphase==0) bitphase=1;
				else bitphase = 0;
			}
			else
			{
				bits[CodeLen]=bitphase;
				CodeLen++;
				
				if(bitphase==0) bitphase=1;
				else bitphase = 0;
			}
		}
		
		for(i=0;i<bits.length-3;i++) //del the first 3 bit
		{
			bits[i]=bits[i+3];
		}
		
		int Data;
		int IrRawData[]=new int[450];
		int IrRDLen=0;
		for(i=0;i<400;i++)
		{
			int j;
			if(((i+1)*16)>CodeLen)
			{
				DBG("Error NOT END FLAG Dected RETURN 0!!");
				return null;
			}
			Data=0;
			// Each byte takes 16 half-bits, least significant bit first: a pair 0,1 is a 1 and any
			// other pair a 0, so a pair 0,1 followed by seven 1,0 pairs gives 0x01.
			for(j=0;j<8;j++)
			{
				Data = Data>>1;
				if((bits[i*16 + j*2]==0) && (bits[i*16 + j*2+1]==1))
					Data = Data | 0x80;
			}

			Log.d("ManCodeDecode","ManCodeDecode=" + Integer.toHexString(Data));
			
			IrRawData[IrRDLen]=Data;
			
			// From the fifth byte on, 0xff followed by a byte above 0x80 ends the data, and both
			// bytes are returned.
			if(IrRDLen>3)
			{
				if(IrRawData[IrRDLen-1]==0xff && IrRawData[IrRDLen]>0x80)
				{
					out=new int[IrRDLen+1];
					System.arraycopy(IrRawData, 0, out, 0, IrRDLen+1);
					return out;
				}
			}
			IrRDLen++;
		}
		
		return null;
	}
	
	private void DBG(String Msg)
	{
		if(DBGEN)
			Log.d("irlearn",Msg);
	}
	public  int[] FindStart(int[] din)
	{
		int[] Space = new int[din.length];
		
		int Counter;
		int i=0;
		int SpaceLen=0;
		
	
		while(true)
		{
			// The first run is stored at index 1, so Space[0] stays 0; scanning stops once i
			// passes din.length-2.
			if(din[i]<0)
			{
				Counter=1;
				i++;
				while(din[i]<0)
				{
					i++;
					Counter++;
					if(i>(din.length-2)) break;
				}
				if(i>(din.length-2)) break;		
				SpaceLen++;
				Space[SpaceLen]=Counter;
			}
			else
			{
				Counter=1;
				i++;
				while(din[i]>=0)
				{
					i++;
					Counter++;
					if(i>(din.length-2)) break;
				}
				if(i>(din.length-2)) break;
				SpaceLen++;
				Space[SpaceLen]=Counter;
			}
			
		}
	

		
		// Find START sequense 
		int CodeStart=0;
		for(i=0;i<SpaceLen;i++)
		{
			int j;
			// A preamble is a run of 4 to 6 whose 11 runs from itself on are all below 7; the code
			// starts at the next run of 7 or more, otherwise CodeStart stays 0.
			if(Space[i]<=3 || Space[i]>6) continue;
			for(j=0;j<12;j++)
			{
				if(Space[i+j]>=7) break;
			}
			if(j>10)
			{
				i=i+j;
				for(;i<SpaceLen;i++)
				{
					if(Space[i]>=7)
					{
						Log.d("","LCounter Start Detectet at "+i);
						CodeStart=i;
						break;
					}
				}
				break;
			}
		}
		
	
		
		File file = new File("/mnt/sdcard/EasyVoiceRecorder/hl.txt");
	     
	    try {
			FileOutputStream fos=new FileOutputStream (file);
			for(i=0;i<SpaceLen;i++)
			{
				fos.write(("LCounter="+Space[i]+"\r\n").getBytes()) ;
			}
			fos.close();
	
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
		return ManCodeDecoder(Space,CodeStart,SpaceLen);
	}
}
