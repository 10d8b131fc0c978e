/*
 * Runs an infrared learning screen that starts capture from the microphone helper as soon as the
 * activity is created. Each result the helper posts to the UI handler is cut to bytes, drawn in
 * the wave view and followed by a new capture. The scale buttons set the view's zoom and mark the
 * chosen one in red, and Test plays the current wave as 16-bit mono audio. Assign or Back stops
 * capture and returns the bytes to the caller. ARFM is shared by the handler, the buttons and
 * onDestroy, and once it is set to null the handler starts no further capture.
 */
package com.velvitix.irlearn;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velvitix.gd.R;

public class DrawActivity extends Activity {
	
	private irlearn_wav_view drawView;
	/**
	 * Last captured wave, one byte per value; it stays null until the handler gets its first
	 * array, and it is what the caller receives.
	 */
	private byte[] RawData = null;
	IrRawData mIrRawData = new IrRawData();
	private Bitmap  bimap;
    private Button SCAL1,SCAL2,SCAL4,SCAL8,Learn,Test,Assign;
    private AudioRecoderFromMic ARFM = new AudioRecoderFromMic();
    /**
     * Switches the logging done through DBG on or off.
     */
    public boolean DBGEN = true;
    
    private Handler uiHandler;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.irwavform);

        SCAL1 = (Button)findViewById(R.id.ScaleX1);
        SCAL2 = (Button)findViewById(R.id.ScaleX2);
        SCAL4 = (Button)findViewById(R.id.ScaleX4);
        SCAL8 = (Button)findViewById(R.id.ScaleX8);
        Learn = (Button)findViewById(R.id.Learn);
        Test  = (Button)findViewById(R.id.Test);
        Assign= (Button)findViewById(R.id.Assign);
        
        SCAL1.setOnClickListener(new ClickEvent());
        SCAL2.setOnClickListener(new ClickEvent());
        SCAL4.setOnClickListener(new ClickEvent());
        SCAL8.setOnClickListener(new ClickEvent());
        Learn.setOnClickListener(new ClickEvent());
        Test.setOnClickListener( new ClickEvent());
        Assign.setOnClickListener( new ClickEvent());
        ClearBtTextColor();

        // This must follow ClearBtTextColor, which turns all four scale buttons black.
        SCAL8.setTextColor(Color.RED);
        
        drawView = (irlearn_wav_view) findViewById(R.id.drawView); 

        // Capture begins here, before uiHandler is built and handed to the helper through
        // SetHandler at the end of onCreate.
        ARFM.creatAudioRecord();
        ARFM.isRecord = true;
        ARFM.StartThread();

        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.back).copy(Bitmap.Config.ARGB_8888,true); 
        
        uiHandler = new Handler() {  
        	 public void handleMessage(Message msg) {   
        		 Bundle data;
        		 int  IrRawData[];
            	 
        		 // Only message code 1 carries a capture; any other code is ignored.
        		 switch (msg.what) {  
	        	 	case 1:				
	        	 		data = msg.getData();
	        	 		IrRawData = data.getIntArray("IrRawData");
	        	 		if (IrRawData != null){  		        	 		
	        	 			RawData = new byte[IrRawData.length];		        	 		
	        	 			for (int i = 0; i < IrRawData.length; i++) {
	        	 				DBG("DATA["+i+"]"+Integer.toHexString(IrRawData[i]));
	        	 				// Keeps only the low eight bits of each value, so 0x1A3 is stored
	        	 				// as 0xA3.
	        	 				RawData[i] = (byte)(IrRawData[i]&0xff);		        	 			 
	        	 			}
	        	 			drawView.DisplayNewWave(RawData);
	        	 		}
						// Waits 100 ms on this thread before the next capture is started.
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	        	 	    // Capture restarts even when no array came, so learning keeps running
	        	 	    // until Assign or Back; a result that comes while they run restarts nothing.
	        	 	    if (ARFM == null) break;
	        	 	    ARFM.creatAudioRecord();
	        	 	    ARFM.isRecord = true;
	        	 	    ARFM.StartThread();
	        	 	    DBG("Restart Ir Learn+++++++++++++!!");
	        	 	    break;   
	        	 	default:   
	        	 	break;	   
        	 	 }   
        	 }   
        };
        
        ARFM.SetHandler(uiHandler); 
    }
	private void DBG(String Msg)
	{
		if(DBGEN)
			Log.d("irlearn",Msg);
	}
	
	public void ClearBtTextColor()
	{
        SCAL1.setTextColor(Color.BLACK);
        SCAL2.setTextColor(Color.BLACK);
        SCAL4.setTextColor(Color.BLACK);
        SCAL8.setTextColor(Color.BLACK);		
	}

	/**
	 * One listener class serves every button by comparing the clicked view with each field, so
	 * only the branch for that button runs.
	 */
	class ClickEvent implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
        if(v == SCAL1)
        {
        	drawView.SetScale(1);//Set 1:1 Original 
        	ClearBtTextColor();
            SCAL1.setTextColor(Color.RED);
        }
        if(v == SCAL2)
        {
            drawView.SetScale(2);
        	ClearBtTextColor();
            SCAL2.setTextColor(Color.RED);
        }
        if(v == SCAL4)
        {
            drawView.SetScale(4);
        	ClearBtTextColor();
            SCAL4.setTextColor(Color.RED);
        }
        if(v == SCAL8)
        {
            drawView.SetScale(8);    
        	ClearBtTextColor();
            SCAL8.setTextColor(Color.RED);
        }
        if(v == Learn)
        {
        	 // Starts capture by hand with the same three calls used in onCreate and in the
        	 // handler.
        	 ARFM.creatAudioRecord();
             ARFM.isRecord = true;
             ARFM.StartThread();
        }
        if(v == Test)
        {
        	// Plays the wave on screen: the last capture, or before any the sample the view shows.
        	PCMGenerate mPCMGenerate = new PCMGenerate();
        	// The bytes go through ConvertTime and then DataToPCM, and the PCM length also sizes
        	// the static track, which is filled in full before play.
        	byte[] pcm = mPCMGenerate.DataToPCM(mPCMGenerate.ConvertTime(RawData != null ? RawData : mIrRawData.STB_VOL_UP));
        	AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO,
        			AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        	track.write(pcm, 0, pcm.length);
        	track.play();
        }
        if(v == Assign)
        {
            ReturnDataToCaller();
        } 
        }

    }
	
	private void ReturnDataToCaller()
	{
		// Stops capture, waits 300 ms, then clears ARFM so that the handler's null check and
		// onDestroy leave it alone from then on.
		ARFM.stopRecord();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ARFM = null;
		Bundle bundle = new Bundle();
		// RawData is still null here if no capture has arrived yet.
		bundle.putByteArray("RawData", RawData);
		// The result is carried back on the same intent that started this activity.
		setResult(RESULT_OK, getIntent().putExtras(bundle));
		finish();
	}
	
	/**
	 * Leaving without Assign or Back still ends the capture and frees the microphone.
	 */
	@Override
	protected void onDestroy() {
		if (ARFM != null) ARFM.stopRecord();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		if ((keyCode == KeyEvent.KEYCODE_BACK)) 
		{
			DBG("DrawActivity KEYCODE_BACK Exit!!");
	    	ReturnDataToCaller();
		} 
		// By this point the result has already been set, before the default Back handling runs.
		return super.onKeyDown(keyCode, event);
	}
}
