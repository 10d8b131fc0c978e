/*
 * Rescales stored IR timing bytes and renders bytes as Manchester-coded 16-bit audio. DataToPCM
 * frames the bits with leading silence, a header and a trailer. It also passes the samples to
 * FileOP for a .wav path and returns them as little-endian bytes.
 */
package com.velvitix.irlearn;

import android.util.Log;

import java.util.Arrays;

public class PCMGenerate {

	boolean DBGEN=true;
	
	// Scales the recorded durations by 1085/1000; 0xff 0xc0 ends the data.
	// A long time (0xff + 3 bytes) is written as 0xff 0x00 + 2 bytes,
	// or as 0xff 0x01 + 2 bytes (divided by 8) when it exceeds 0xffff.
	public byte[] ConvertTime(byte[] IrRx)
	{
		String Buf="";
		int iT=0;
		int len=IrRx.length;
		Log.d("irlearn","Din Lenth = " +IrRx.length);
		byte[] Scaled=new byte[IrRx.length];
		// Only the pair 0xff 0xc0 ends this loop; without it the index runs past the array and
		// throws. Bytes after the marker stay 0.
		while(true)
		{
			if(IrRx[iT]==(byte)0xff)
			{
				if(IrRx[iT+1]==(byte)0xc0)
				{
					Scaled[iT]=(byte)0xff;
					Scaled[iT+1]=(byte)0xc0;
					break;
				}
				int H=IrRx[iT+1] & 0xff;
				H=(H<<8) | (IrRx[iT+2] & 0xff);
				H=(H<<8) | (IrRx[iT+3] & 0xff);
				// For example, 0x010000 scales to 71106, which is above 0xffff, so it is stored as
				// marker 0x01 followed by 71106>>3 = 8888.
				H=H*1085/1000;
				Log.d("irlearn","H=="+Integer.toHexString(H & 0xfffff));
				if(H>0xffff)
				{
					H=(H & 0x3ffff)>>3; 
					Scaled[iT]=(byte)0xff;
					Scaled[iT+1]=0x01;
					Scaled[iT+2]=(byte)((H>>8) & 0xff);
					Scaled[iT+3]=(byte)(H & 0xff);				
				}
				else
				{
					
					Scaled[iT]=(byte)0xff;
					Scaled[iT+1]=0x00;
					Scaled[iT+2]=(byte)((H>>8) & 0xff);
					Scaled[iT+3]=(byte)(H & 0xff);				
				}
				
				iT=iT+4;
			}
			else
			{
				// The byte is sign-extended, and the <<4 and >>4 keep four extra bits through the
				// scaling: 0x40 becomes 1024, then 1111, then 69 (0x45).
				int H=IrRx[iT];
				H=H<<4;
				H=H*1085/1000;
				Scaled[iT]=(byte)(H>>4);
				iT++;
			}
		}
		
		for(iT=0;iT<Scaled.length;iT++)
			Buf=Buf+Integer.toHexString((Scaled[iT] & 0xff |0x100)).substring(1)+" ";
		Log.d("irlearn",Buf);
		
		return Scaled;
	}
	private void DBG(String Msg)
	{
		if(DBGEN)
		{
			Log.d("irlearn",Msg);
		}
	}
	public byte[] DataToPCM(byte[] din)
	{
		int addr=3632; // leading silence
		// Each bit takes 48 samples, 12 alternating pairs in one order and then 12 in the reverse
		// order; a 0 starts with +0x688f and a 1 with -0x688f.
		int [] out=new int[din.length*8*44+6400+12800];
	
		byte tmp;
		Arrays.fill(out, 0);
		
		byte[] in=din.clone();
		int i,j;
		
		//header
		for(i=0;i<16;i++)
		{
			for(j=0;j<12;j++)
			{
				out[addr]=0x688f;addr++;
				out[addr]=-0x688f;addr++;
			}
			for(j=0;j<12;j++)
			{
				out[addr]=-0x688f;addr++;
				out[addr]=0x688f;addr++;
			}
		}
		//END frame
		for(j=0;j<12;j++)
		{
			// The 16 zero bits above and this single 1 bit come before the data.
			out[addr]=-0x688f;addr++;
			out[addr]=0x688f;addr++;
		}
		for(j=0;j<12;j++)
		{
			out[addr]=0x688f;addr++;
			out[addr]=-0x688f;addr++;
		}
				
		
		// Bits go out least significant first; the check on the two previous bytes stops only
		// after 0xff and 0xC0 have themselves been sent.
		for(i=0;i<in.length;i++)
		{
			tmp=in[i];
			
			if (i>3)
			{
				//Detected Have end flag data!
				if(in[i-2]==(byte)0xff && in[i-1]==(byte)0xC0)
				{
					DBG("PCMGenerate.DataToPCM() 0xff,0xfc is detected!!");
					break;
				}
			}
			
			for(int k=0;k<8;k++)
			{
				if((tmp & 1)>0)
				{
					for(j=0;j<12;j++)
					{
						out[addr]=-0x688f;addr++;
						out[addr]=0x688f;addr++;
					}
					for(j=0;j<12;j++)
					{
						out[addr]=0x688f;addr++;
						out[addr]=-0x688f;addr++;
					}
				}
				else
				{
					for(j=0;j<12;j++)
					{
						out[addr]=0x688f;addr++;
						out[addr]=-0x688f;addr++;
					}
					for(j=0;j<12;j++)
					{
						out[addr]=-0x688f;addr++;
						out[addr]=0x688f;addr++;
					}
				}//if((tmp & 1)>0)
				tmp=(byte) (tmp>>1);
			}
		}
			
		// end frame
		for(i=0;i<3;i++)
		{
			for(j=0;j<12;j++)
			{
				out[addr]=0x688f;addr++;
				out[addr]=-0x688f;addr++;
			}
			for(j=0;j<12;j++)
			{
				out[addr]=-0x688f;addr++;
				out[addr]=0x688f;addr++;
			}
		}
		
		FileOP F1=new FileOP();
		F1.WriteFileInt(out, "/mnt/sdcard/EasyVoiceRecorder/PowerKey.wav");
		
		//generate bytebuf
		byte[] ByteBuf=new byte[out.length*2];
		// Every sample, the leading silence included, becomes two bytes, low byte first.
		for(i=0;i<out.length;i++)
		{
			ByteBuf[i*2]=(byte)(out[i]&0xff);
			ByteBuf[i*2+1]=(byte)((out[i]>>8)&0xff);
		}
		
		return ByteBuf;
	}
}
