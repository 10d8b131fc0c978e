/*
 * Draws IR timing data as a scrollable square wave. ConvertTime turns the byte format into
 * durations in 10us units, and SetScale divides them into pixel widths. onDraw draws the axis,
 * rulers and labels, then rebuilds the wave path from Offset. Horizontal drags change Offset and
 * redraw the view.
 */
package com.velvitix.irlearn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

public class irlearn_wav_view extends ImageView {
	private Path Axis,rulers,wave;
	private Bitmap bimap;
	private Canvas canvasself;
	private float beginX=0, beginY=0, endX=0, endY=0;
	private int eventflag = 0;
	/**
	 * Offset is the number of scaled pixels of wave scrolled off the left edge.
	 */
	private int Offset=0;
	IrRawData mIrRawData= new IrRawData();
	private int TimeLenth=0;
	public int Scale=8; // 80us
	
	boolean DBGEN=false;
	private int SrceenWith,SrceenHigh;
	private int OriginX,OriginY;
	
	/**
	 * TimeBuf holds the durations after division by Scale, and TimeBufSource keeps the undivided
	 * 10us values.
	 */
	private int[] TimeBuf;
	private int[] TimeBufSource;

	public irlearn_wav_view(Context context, AttributeSet attrs){
        super(context, attrs);
    
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		SrceenWith=wm.getDefaultDisplay().getWidth();
		SrceenHigh=wm.getDefaultDisplay().getHeight();
		
		OriginX=20;
		// OriginY is the baseline for the axis, rulers, wave and labels, and bars rise from it to
		// y=40.
		OriginY=SrceenHigh/3-100;

		Log.d("tag", "With = "+SrceenWith+" hight = "+SrceenHigh);
		
    	InitAxisRulers();
		TimeBuf=ConvertTime(mIrRawData.STB_VOL_UP);
		TimeBufSource=TimeBuf.clone();
		
		SetScale(8);
				
    }
	
	public irlearn_wav_view(Context context) {
		super(context);
		
	}
	public void DisplayNewWave(byte[] din)
	{
		TimeBuf=ConvertTime(din);
		TimeBufSource=TimeBuf.clone();
		SetScale(8);
		invalidate();
	}
	/**
	 * Always divides the untouched copy, so scales never compound. Durations below cal round down
	 * to 0, and cal must not be 0. Offset goes back to the start, and TimeLenth becomes the
	 * scaled length in pixels, which limits dragging.
	 */
	public void SetScale(int cal)
	{
		TimeLenth=0;
		for(int i=0;i<TimeBuf.length;i++)
		{
			TimeBuf[i]=TimeBufSource[i]/cal;
			TimeLenth=TimeLenth+TimeBuf[i];
		}
		Scale=cal;
		Offset=0;
		invalidate();
	}
	
	void InitAxisRulers()
	{
		TimeLenth=0;
		
		// A closed outline two pixels thick: a vertical bar at OriginX up to y=40 and a horizontal
		// bar at OriginY to the right edge.
		Axis = new Path();
		Axis.moveTo(OriginX,OriginY);
		Axis.lineTo(OriginX,40);
		Axis.lineTo(OriginX-2, 40);
		Axis.lineTo(OriginX-2,OriginY+2);
		Axis.lineTo(SrceenWith, OriginY+2);
		Axis.lineTo(SrceenWith, OriginY);
		Axis.lineTo(OriginX-2, OriginY);
		Axis.close();
	
		int X=0;
		rulers = new Path();
		rulers.moveTo(OriginX,OriginY);
		// X is 1 at OriginX, so every 10th pixel gets a short tick, every 50th a medium tick and
		// every 100th a long tick.
		for(int i=OriginX;i<SrceenWith;i++)
		{
			X++;
			if(X%100==0)
			{
				rulers.moveTo(i,OriginY);
				rulers.lineTo(i,OriginY+40);
				rulers.lineTo(i+2,OriginY+40);
				rulers.lineTo(i+2,OriginY);
				rulers.close();
			}
			else if(X%50==0)
			{
				rulers.moveTo(i,OriginY);
				rulers.lineTo(i,OriginY+28);
				rulers.lineTo(i+2,OriginY+28);
				rulers.lineTo(i+2,OriginY);
				rulers.close();
			}
			else if(X%10==0)
			{
				rulers.moveTo(i,OriginY);
				rulers.lineTo(i,OriginY+20);
				rulers.lineTo(i+2,OriginY+20);
				rulers.lineTo(i+2,OriginY);
				rulers.close();
			}
		}
		
	}
	
	
	/**
	 * Same byte format as PCMGenerate.ConvertTime, but the result is in 10us units: 0x40 gives
	 * 1024*1085/1000/10 = 111. TimeLenth is added to here; SetScale, which always follows, sets
	 * it anew.
	 */
	public int[] ConvertTime(byte[] IrRx)
	{
		int iT=0;
		int Len=0;
		// bitphase only picks the debug label, alternating high and low and starting with high.
		int bitphase=1;
		
		int[] out= new int[IrRx.length];
		int Time;
		
		while(true)
		{
			if(IrRx[iT]==(byte)0xff)
			{
				if(IrRx[iT+1]==(byte)0xc0)
					break;
				Time=IrRx[iT+1] & 0xff;
				Time=(Time<<8) | (IrRx[iT+2] & 0xff);
				Time=(Time<<8) | (IrRx[iT+3] & 0xff);
				Time=Time*1085/1000/10;
				out[Len]=Time;
				Len++;
				TimeLenth=TimeLenth+Time;
				if(bitphase==1)
				{
					DBG("High Lever ="+Time);
					bitphase=0;
				}
				else
				{
					DBG("Low  Lever ="+Time);
					bitphase=1;
				}
				iT=iT+4;
			}
			else
			{
				Time=IrRx[iT];
				Time=Time<<4;
				Time=Time*1085/1000/10;
				out[Len]=Time;
				Len++;
				TimeLenth=TimeLenth+Time;
				if(bitphase==1)
				{
					DBG("High Lever ="+Time);
					bitphase=0;
				}
				else
				{
					DBG("Low  Lever ="+Time);
					bitphase=1;
				}
				iT++;
			}
		}
		int[] tmp=new int[Len];
		System.arraycopy(out, 0, tmp, 0, Len);
		
		DBG("Total Time Lenth = "+TimeLenth);
		return tmp;
	}
		
	public void setBitmap(Bitmap b) {
		bimap = b;
		canvasself = new Canvas(bimap);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint blackf = new Paint();
		blackf.setColor(Color.BLACK);
		
		canvas.drawPath(Axis, blackf);
		canvas.drawPath(rulers, blackf);
		
		// Offset counts pixels of Scale*10us each, so Offset 25 at Scale 8 shows 2000us.
		canvas.drawText("X offset = " + Integer.toString(Offset*Scale)+"0us", 10, 30, blackf);
		DrawWave();
		
		blackf.setColor(Color.argb(250, 200, 3, 19));
		canvas.drawPath(wave, blackf);
		
		DrawMs(canvas);
	}

	private void DrawWave()
	{
		int Times=0;
		int LastX=OriginX;
		int i=OriginX;
		int BitPhase=1;
		wave=new Path();
		
		int addr;
		// Skips the durations ending at or before Offset, flipping the phase for each one. With
		// TimeBuf {5,3,7} and Offset 6, it stops at the low 3 with 2 pixels of it left.
		for(addr=0;addr<TimeBuf.length;addr++)
		{
			Times=Times+TimeBuf[addr];
			if(Times>Offset) break;
			if(BitPhase==1) BitPhase=0;
			else BitPhase=1;
		}	
		Times=Times-Offset;
		addr=addr+1;
		
		while(true)
		{	
			
			// Only high phases add a bar, and a bar that would reach the right edge is cut there
			// and ends the path.
			if(BitPhase==1)
			{	
				if(LastX+Times<SrceenWith)
				{
					wave.moveTo(LastX, OriginY);
					wave.lineTo(LastX, 40);
					wave.lineTo(LastX+Times, 40);
					wave.lineTo(LastX+Times, OriginY);
					wave.close();
				}
				else //over end, lastbar
				{
					wave.moveTo(LastX, OriginY);
					wave.lineTo(LastX, 40);
					wave.lineTo(SrceenWith, 40);
					wave.lineTo(SrceenWith, OriginY);
					wave.close(); //lastbar
					return;
				}
				LastX=LastX+Times;
				BitPhase=0;
			}
			else
			{
				LastX=LastX+Times;
				BitPhase=1;
			}
			if (LastX>SrceenWith) return;
			if (addr>=TimeBuf.length) return; // the wave ends before the screen does

			Times=TimeBuf[addr];
			addr++;
		} //while

	}
	private void DrawMs(Canvas canvas)
	{
		int i;
		int ms=1;
		
		Paint blackf = new Paint();
		blackf.setColor(Color.BLACK);
		
		// Each 100 pixels span 100*Scale*10us, or Scale ms, so the labels read 8ms, 16ms and so on
		// at Scale 8.
		for(i=OriginX+100;i<SrceenWith;i=i+100)
		{
			canvas.drawText(Integer.toString(Scale*ms)+"ms", i-15, OriginY+60, blackf);
			ms++;
		}
	}
	
	  private void DBG(String Msg)
		{
			if(DBGEN)
			{
				Log.d("irlearn",Msg);
			}
		}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			endX = event.getX();
			endY = event.getY();
			beginX = endX;
			beginY = endY;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			eventflag = 3;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:			
			endX = event.getX();
			endY = event.getY();
			// beginX is reset after every move, so DeataX is the movement since the last event; a
			// drag left of under 10, 10 to 30 or over 30 pixels scrolls 1, 10 or 100.
			float DeataX=endX-beginX;
			if((0.0>DeataX) && (DeataX>-10)) //+1
			{
				DBG("+1");
				// Forward steps stop short of TimeLenth-SrceenWith, so nothing scrolls when the
				// wave is narrower than the screen.
				if(Offset+1<(TimeLenth-SrceenWith)) Offset++;
					
			}
			else if((-10.0>DeataX) && (DeataX>-30)) //+10
			{
				DBG("+10");
				if(Offset+10<(TimeLenth-SrceenWith)) Offset=Offset+10;
			}
			else if (-30.0>DeataX) //+100
			{
				DBG("+100");
				if(Offset+100<(TimeLenth-SrceenWith)) Offset=Offset+100;
			}
			
			
			if((0.0<DeataX) && (DeataX<10)) // -1
			{
				DBG("-1");
				// Backward steps keep Offset at 0 or more.
				if((Offset-1)>=0) Offset--;
					
			}
			else if((10.0<DeataX) && (DeataX<30)) // -10
			{
				DBG("-10");
				if((Offset-10)>=0) Offset=Offset-10;
			}
			else if (30.0<DeataX) //-100
			{
				DBG("-100");
				if((Offset-100)>0) Offset=Offset-100;
			}
			
			beginX = endX;
			invalidate();
			break;
		}

		return true;
	}

	
}
