/*
 * Runs a portrait remote-control screen that keeps IR key data for several device pages in
 * mIr_raw_data, loads that table from the private file irdata.txt at start, and writes it back
 * after each learned or imported key. Most work goes through MremoteHandler: drawView, the
 * microphone recorder, dialogs and the timeout timer post message codes to it, and its cases store
 * data, rewrite the file or restart learning. Learning sends a fixed command frame through
 * drawView, waits for data ending in 0xFF 0xC0, shows it as a waveform for the user to confirm,
 * then stores it in two rows of the current page. Remote files in assets are split into rows on
 * 0xFF 0xFF pairs and copied key by key into a page, in the key order that ButtonOrder gives. A
 * menu item also opens a dialog that sets the server address drawView uses.
 */
package com.velvitix.mremote_wifi;

import RemoteList.ButtonOrder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvitix.irlearn.AudioRecoderFromMic;
import com.velvitix.irlearn.FileOP;
import com.velvitix.irlearn.PCMGenerate;
import com.qk.Tl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class implements onIPInputDialogProcess because showIPInputDialog casts its Context to that
 * interface when the user presses OK or Cancel.
 */
public class Mremote extends Activity implements onIPInputDialogProcess {
	private AdView adView;	
	private MediaPlayer mMediaPlayer;
	/**
	 * The table is indexed as [page][row][byte]. Each key uses two rows, and the file code here
	 * walks 4 pages of 60 rows of 300 bytes. It is shared with drawView through setBitmap and with
	 * ImportRemote.
	 */
	private ir_raw_data mIr_raw_data=new ir_raw_data();
	private Handler MremoteHandler;	
	private DrawView drawView;	
	private Bitmap bimap;		
	private Vibrator mVibrator;	
	/**
	 * Set either by the irlearn message case or by onActivityResult, and read by the LearnOk and
	 * AssignLearnedKey cases, which copy it into the table.
	 */
	private byte[]	LearnedData;		
	private AudioRecoderFromMic	ARFM=new AudioRecoderFromMic();	
	private int					Current,AudioMax;
	/**
	 * The key position passed to drawView.NextKey. StartLearning resets it to 0, and it moves to
	 * keyindex+1 after each stored key.
	 */
	private int					LearnKeyIndex=0;
	Timer 			timer1=new Timer();
	/**
	 * Message codes for MremoteHandler. They must stay distinct from irlearn (1), the redraw code
	 * 3 and PageSwitchStopLearn (4), which the same switch also handles.
	 */
	final int 		SelectRemote_TestMsg=0x10;
	final int 		SelectRemote_SetMsg=0x11;
	final int 		StorageRemotes=0x12;	
	final int 		LearnTimeOut=0x13;
	final int 		LearnReseart=0x14;	
	final int		LearnTimerMsg=0x15;
	final int   	LearnOk=0x16;	
	final int 		LearnNoise=0x17;		
	final int 		AssignLearnedKey=0x18;
	private final int 	PageSwitchStopLearn=0x04;
	private final int   irlearn=1; // 設定學習完呼叫的Activity重要變數
	/**
	 * Each path that cancels it also sets it to null, so the null checks in EndLearning, the
	 * irlearn case and InitLearnTimeOut can tell whether a timeout is armed.
	 */
	private Timer timer2=new Timer();//TimeOutChecher 
	
	PCMGenerate 	mPcmGenerate=new PCMGenerate();
	static {
		// A static block runs when the class is loaded, so the native library is loaded before any
		// instance of the activity exists.
		System.loadLibrary("bpf");
	}	
	/**
	 * Maps key names to row-pair positions in the source remote files for each remote type.
	 */
	private ButtonOrder mButtonOrder=new ButtonOrder();
	Display mDisplay;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Tl.a(this);               
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.activity_mremote);
        // The vibrator is handed to drawView later through setBitmap.
        mVibrator=(Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);         
        
        // Look up the AdView as a resource and load a request.
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);      
        
     
        drawView=(DrawView)findViewById(R.id.drawView);  
        drawView.SetContext(this);
        
        // copy(..., true) gives a mutable ARGB_8888 bitmap, which is what drawView receives to
        // draw on, not the immutable decoded resource.
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.all).copy(Bitmap.Config.ARGB_8888, true);                
        // The table must be filled before setBitmap hands it to drawView. On first run readfile
        // creates irdata.txt from the current table.
        readfile(); 
		
		// It is created on the UI thread, so every message below runs there. It must exist before
		// the SetHandler calls that follow.
		MremoteHandler=new Handler()
		{		
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{			
			case irlearn://收到學習資料
				DBG("Mremote.MremoteHandler.what=0x01 receive key message!");
				// Data has arrived, so the pending learn timeout is stopped before any retry can
				// arm a new one.
				if(timer2!=null){
					timer2.cancel();
					timer2=null;
				}
				int[] IrRawData=msg.getData().getIntArray("IrRawData");
				// With no payload, learning restarts: the command is resent and the recorder flag
				// is turned back on.
				if(IrRawData==null){
					SendLearnCMD();
					ARFM.isRecord=true;
					DBG("Receive Null Restart Ir Learn !");
					break;
				}
				// Only the low 8 bits of each int are kept, so 0x1C0 is stored as 0xC0.
				LearnedData=new byte[IrRawData.length];
				for(int i=0;i<IrRawData.length;i++){
					LearnedData[i]=(byte)(IrRawData[i]&0xff);
				}
				boolean checkOk=false;
				// 尋找結尾標記 0xFF 0xC0
				for(int i=0;i<IrRawData.length-1;i++){
					if((LearnedData[i]==(byte)0xFF)&&(LearnedData[i+1]==(byte)0xC0)){
						DBG("Detected 0xff 0xc0 ");
						// Nothing is stored yet. The dialog's OK button posts LearnOk, and only
						// that case writes the data into the table.
						LearnRxKey(LearnedData);
						checkOk=true;
						break;
					}
				}
				if(!checkOk){
					SendLearnCMD();
					ARFM.isRecord=true;
					DBG("Receive No oxff 0xc0 !");
				}
			break;
			case 3://重繪
				   drawView.InvalateView();
			break;
			case PageSwitchStopLearn://頁面更換停止學習
			// Both a page change and the End button of the timeout dialog stop learning through
			// EndLearning.
			case LearnTimeOut://學習超時
					EndLearning();
					if(drawView.ShakeEN==true)drawView.ShakeEN=false;					
			break;
			case SelectRemote_TestMsg://測試Remote PATH		
				String strIndex=msg.getData().getString("strIndex");
				TestRemotes(strIndex);
				DBG("Receive a MSG from myDialog msg = SelectRemote_TestMsg   "+strIndex);		
			break;
			case SelectRemote_SetMsg://匯入remote. PATH 
				   String RemotePath=msg.getData().getString("strIndex");
				   String ToastStr="";
				   // Pages 1, 2 and 3 are TV, STB and DVD. Any other page leaves ToastStr empty
				   // but still rewrites the file and shows the empty toast.
				   if(drawView.CurentPage==1){
					   DisConvert_MyTV(RemotePath);
					   ToastStr="TV Set Success!!\r\nPath= "+RemotePath;
				   } 
				   else if(drawView.CurentPage==2){
					   DisConvert_MySTB(RemotePath);
					   ToastStr="STB Set Success!!\r\nPath= "+RemotePath;
				   }
				   else if(drawView.CurentPage==3){
					   DisConvert_MyDVD(RemotePath);
					   ToastStr="DVD Set Success!!\r\nPath= "+RemotePath;						   
				   }
				   DBG("Receive a MSG from myDialog msg = SelectRemote_SetMsg");
				   // Persists the imported page so it survives the next readfile at start.
				   writefile();
				   Toast toast2=Toast.makeText(getApplicationContext(), ToastStr, Toast.LENGTH_LONG); 
				   toast2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0); 
				   toast2.show();
			break;
			case StorageRemotes://儲存remote設定
				writefile();
			break;
			case LearnReseart://學習重啟/喚醒
					SendLearnCMD();	
					ARFM.isRecord=true;			
			break;
			case LearnTimerMsg://學習逾時提示
				    LearnTimeOutDialog();					    
			break;
			case AssignLearnedKey://麥克風學習: 使用者點選的按鍵
			case LearnOk://學習OK
					// Table page = CurentPage - 1. NextKey picks the target key, or the key tapped
					// after a microphone learn, and LearnKeyIndex moves past it.
					int page=drawView.CurentPage;
					// Example: on page 2 with keyindex 5, the data goes into rows 10 and 11 of
					// IrRawData[1], and LearnKeyIndex becomes 6.
					int keyindex=(msg.what==LearnOk)?drawView.NextKey(LearnKeyIndex):msg.arg1;
					LearnKeyIndex=keyindex+1;
					// The same bytes go into both rows of the key's pair. Bytes past
					// LearnedData.length keep their earlier values.
					for(int i=0;i<LearnedData.length;i++)
					{
						mIr_raw_data.IrRawData[page-1][keyindex*2][i]=LearnedData[i];
						mIr_raw_data.IrRawData[page-1][keyindex*2+1][i]=LearnedData[i];
					}
					DBG("New key detected write to file!!");
					drawView.SetShakeEnTable(keyindex,false);
					drawView.SetLearnedTable(keyindex,true);
					writefile();
					// A key learned by microphone is a single assignment, so it ends here without
					// sending a new learn command. LearnOk goes on to learn the next key.
					if(msg.what==AssignLearnedKey){
						drawView.IsLearning=false;
						break;
					}
					SendLearnCMD();						
					ARFM.isRecord=true;
					DBG("Learning ok storage!");				
			break;
			case LearnNoise://學習雜訊
					// The user rejected the waveform as noise, so learning restarts for the same
					// key; LearnKeyIndex is not moved.
					SendLearnCMD();						
					ARFM.isRecord=true;
					DBG("LearnNoise Reseatr now!");					
			break;
			
			default:				
			break;				
			}
		}
		};
	            
        // Both sources post to the same handler, so all learn events are serialised on the UI
        // thread.
        ARFM.SetHandler(MremoteHandler);
        drawView.SetHandler(MremoteHandler);
		// IsLearning is true only between a microphone learn result and the key tap that assigns
		// it.
		drawView.IsLearning=false;
       
		drawView.setBitmap(bimap,mVibrator,mIr_raw_data,this);
		     
    }
    
    /**
     * Stops the learn timeout, turns off shake mode and clears ARFM.EndProcess. It is used by the
     * timeout cases, the back key and a second StartLearning.
     */
    private void EndLearning()
    {
    	if(timer2!=null){
    		timer2.cancel();
    		timer2=null;
    	}
    	drawView.ShakeEN=false;
    	ARFM.EndProcess=false;    	
    }          
    
    /**
     * The OK button opens the Purchase activity and Cancel only dismisses. Both buttons close the
     * dialog.
     */
    protected void PurchaseDialog() {    	
        //產生一個Builder物件
        AlertDialog.Builder builder = new AlertDialog.Builder(Mremote.this);
        //設定Dialog的內容
        builder.setMessage(R.string.NomRemoteMSG);
        //設定Dialog的標題
        builder.setTitle(R.string.NomRemoteTitle);
        
        //設定Positive按鈕資料        
        builder.setPositiveButton(R.string.NomRemoteBntOK, new DialogInterface.OnClickListener() {
				@Override
			      	public void onClick(DialogInterface dialog, int which) {
				   Intent intent_purchase=new Intent();				
				   intent_purchase.setClass(Mremote.this, com.velvitix.mremote_wifi.Purchase.class);
				   startActivity(intent_purchase);
				   
			      	dialog.dismiss();
			}
        });
        builder.setNegativeButton(R.string.NomRemoteBntCancle, new DialogInterface.OnClickListener() {
			@Override
		      	public void onClick(DialogInterface dialog, int which) {
		     	dialog.dismiss();
		   }
		});
        //利用Builder物件建立AlertDialog  
        builder.create().show(); 	
        
    }
    
    /**
     * DBGEN is a local constant set to true, so every call logs under the tag "Mremote". Setting
     * it to false silences all these logs at once.
     */
    private void DBG(String Msg){    			
    	
    	boolean DBGEN=true;
    	if(DBGEN==true)
    		Log.d("Mremote",Msg);
    	
    }

    protected void onPause() {
    	super.onPause();
    	DBG("Mremote on pause !!");   
    }
    
    @Override
    protected void onDestroy() {
    	// The socket threads of this screen end with it.
    	drawView.StopSocket();
    	super.onDestroy();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	DBG("Mremote on onStop !!");
		
	}  
    
    @Override
 	protected void onRestart() {
    	DBG("onRestart()");
    	// Android calls onResume after onRestart, so a return from the stopped state reaches
    	// drawView.OnRestart twice, while a first start reaches it once through onResume.
    	drawView.OnRestart();
    	super.onRestart();
    	
    }
    
    @Override
 	protected void onResume() {
    	DBG("onResume() ");
    	drawView.OnRestart();
    	super.onResume();
 	    
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("onKeyDown","KEYCODE_BACK Exit!!");
			if (drawView.ShakeEN == true) {  // 當在學習階段時攔下返回鍵
				EndLearning();
				return true;
			}
			// Outside learning, back clears the recorder flag, waits 100 ms on the UI thread,
			// finishes the activity and then ends the whole process with System.exit.
			ARFM.EndProcess=false;
			
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
			System.exit(0);
		}
		
		// Every key other than back keeps the default handling.
		return super.onKeyDown(keyCode, event);
	} 
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_mremote, menu);   
        // Item ids 1 to 7 must match the cases in onOptionsItemSelected.
        menu.add(Menu.NONE,	1, 0, R.string.MicLearn);
        // The third argument sets the menu position, so the items appear in id order.
        menu.add(Menu.NONE,	2, 1, R.string.LoadRemote).setIcon(R.drawable.menu_add_to_bookmark);		    
        menu.add(Menu.NONE,	3, 2, R.string.LearnRemote).setIcon(R.drawable.menu_edit);
        menu.add(Menu.NONE,	4, 3, R.string.ImportCfg).setIcon(R.drawable.menu_bookmark_sync_import);
        menu.add(Menu.NONE,	5, 4, R.string.ExportCfg).setIcon(R.drawable.menu_bookmark_sync_export);
        menu.add(Menu.NONE,	6, 5, R.string.Help).setIcon(R.drawable.menu_help);
        menu.add(Menu.NONE,	7, 6, R.string.Advertisement).setIcon(R.drawable.menu_test);
        return true;
    }  
 
    /**
     * Shows the learned data as a waveform. OK posts LearnOk to store it, and the noise button
     * resends the learn command and posts LearnNoise to restart.
     */
    private void LearnRxKey(byte[] din){ 
        // 使用inflate將xml布局壓入自定義的dialog中
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.show_wave_dialog,
                                        (ViewGroup) findViewById(R.id.dialog_show_wave));
   
                    
       	    AlertDialog WaveDialog=new AlertDialog.Builder(this)
        	    	.setTitle(R.string.LearnReceiveAkeyTitle)
        	    	.setView(layout)
        	    	.setPositiveButton(R.string.LearnCompareOk,new DialogInterface.OnClickListener(){
		        	public void onClick(DialogInterface dialog, int whichButton){
		        		Message message=new Message();
		        		message.what=LearnOk;
		        		MremoteHandler.sendMessage(message);
				    	dialog.dismiss(); 
		        	}	    	
		    	})
        	    .setNegativeButton(R.string.LearnNoise, new DialogInterface.OnClickListener() {		    	  
	    	    	public void onClick(DialogInterface dialog, int whichButton) { // 取消,繼續學習 
	    	    		SendLearnCMD();						
						Message message=new Message();
					    message.what=LearnNoise;
					    MremoteHandler.sendMessage(message);
					    dialog.dismiss(); 
	    	    	}
	    		})       	    	
        	    .show();

        // The view is looked up in the dialog's window after show(), so the inflated layout is
        // already attached.
        ImageView mImageView=(ImageView) WaveDialog.getWindow().findViewById(R.id.CurrentWav);        
  		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cvbg).copy(
  				Bitmap.Config.ARGB_8888, true);					 
		// ShowCurrentView draws din onto a mutable copy of the cvbg background, and the result
		// becomes the dialog image.
		ShowCurrentView mShowCurrentView=new ShowCurrentView(din,mBitmap);
		mBitmap=mShowCurrentView.TransleteToBitmap();
		mImageView.setImageBitmap(mBitmap);
 		  		
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
        	case 1:
        	{       		 
        		 DBG("0------------------------");
        		 // The result comes back in onActivityResult under request code irlearn, carrying
        		 // the bytes in the "RawData" extra.
        		 startActivityForResult(new Intent(this, com.velvitix.irlearn.DrawActivity.class), irlearn);
            }break;
            case 2:
            {            	
            	 Display display = this.getWindowManager().getDefaultDisplay();
            	 // The dialog gets the current page and the handler, and the handler cases for
            	 // testing or setting a remote read the chosen path from the "strIndex" extra.
            	 new myDialog(Mremote.this,display,drawView.CurentPage,MremoteHandler);            	  
            }break;
            case 3:            	
            		StartLearning();
            break;
            case 4://ImportCfg
            {            	
		    	Display display_ImportIr = this.getWindowManager().getDefaultDisplay(); 
		    	new ImportRemote(Mremote.this,display_ImportIr,drawView.CurentPage,MremoteHandler,mIr_raw_data);
            }break;
            case 5://ExportCfg   
            {
		    	ExportRemote mExportRemote=new ExportRemote();
		    	// Without external storage, the user gets a toast and nothing is exported.
		    	if(mExportRemote.IsExternStorageReady()==false){
		    		Toast toast=Toast.makeText(getApplicationContext(), R.string.NoSdcard, Toast.LENGTH_LONG); 
		    		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0); 
		    		toast.show();				    	
		    		break;
		    	}
		    	mExportRemote.CheckDir();
		    	mExportRemote.ExportRemotes(mIr_raw_data.IrRawData, drawView.CurentPage);
		    	Toast toast=Toast.makeText(Mremote.this, "Remote had been exported to /sdcard/mRemote/Export", Toast.LENGTH_LONG); 
		    	toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0); 
		    	toast.show();            	    		
            }break;	
            
            case 6://Help
            {
            	Intent intent=new Intent();
            	intent.setClass(this, com.velvitix.mremote_wifi.HelpPage.class);
            	startActivity(intent);           	
            }break;
            
            case 7://Advertisement
            	// Opens the IP dialog with a preset address. OK passes the text on through
            	// onIPInputConfirm.
            	showIPInputDialog(this, "Input IP Address","192.168.1.101");
            break;
            
            default:
            break;
        }   
        
        // Returns false for every item, including handled ones.
        return false;
    }

	/**
	 * The typed address becomes the one the IR box socket connects to (port 8000).
	 */
	public void onIPInputConfirm(String ip) {
		drawView.ServerIp = ip;
	}

	public void onIPInputCancel() {
	}

	/**
	 * Shows a dialog for entering an IP address.
	 */
	private static String LastSetIp = "";

	public static void showIPInputDialog(final Context context, String title,
			String initIp) {
		// Reset so that the text an earlier dialog set does not suppress the first edit.
		LastSetIp = "";
		// The field uses the phone keypad input type, which gives digits and a dot key. checkIp
		// still removes any other character.
		final EditText ip = new EditText(context);
		ip.setText(initIp);
		ip.setInputType(InputType.TYPE_CLASS_PHONE);
		ip.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// When the field is cleared, nothing is filtered and LastSetIp is left unchanged.
				if (str.length() == 0) {
					return;
				}

				else {
					// 避免 setText 觸發的重複處理
					if (str.equals(LastSetIp)) {
						return;

					}
					LastSetIp = checkIp(str);
					ip.setText(LastSetIp);
					// Puts the cursor at the end, since setText would otherwise reset its
					// position.
					ip.setSelection(LastSetIp.length());

					return;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

		new AlertDialog.Builder(context)

				.setTitle(title)
				.setView(ip)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The raw field text is passed on with no further check. A Context that
						// does not implement onIPInputDialogProcess would throw ClassCastException
						// here.
						String IP = ip.getText().toString();
						((onIPInputDialogProcess) context).onIPInputConfirm(IP);
					}
				})
				.setNegativeButton("Cancle",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((onIPInputDialogProcess) context).onIPInputCancel();
							}

						}).show();
	}

	/**
	 * Keeps only dots and digits, then rebuilds at most four dot-separated segments. Example:
	 * 1a2.300.5. is filtered to 12.300.5., split into 12, 300 and 5, and rebuilt as 12.30.5. with
	 * the trailing dot restored.
	 */
	private static String checkIp(String ip) {

		String validStr = ".0123456789";
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < ip.length(); i++) {
			if (validStr.indexOf(ip.charAt(i)) >= 0) {
				sb.append(ip.charAt(i));
			}
		}

		String newIP = "";
		if (sb.toString().length() == 0) {
			newIP = "";
		}

		else {
			// split drops trailing empty strings, so a final dot gives no empty segment here. The
			// check at the end adds the dot back.
			String[] arrIp = sb.toString().split("\\.");
			int i = 0;
			for (; i < arrIp.length; i++) {
				// Stops at a fifth segment or at an empty one, as from a leading dot or "..". So
				// 1..2 becomes 1, and .5 becomes an empty string.
				if (i >= 4 || arrIp[i].equals(""))
					break;
				if (i > 0 && i < 4) {
					newIP += ".";
				}
				// 超過255時捨去最後一位
				if (Integer.parseInt(arrIp[i]) > 255) {
					newIP += String.format("%d",
							Integer.parseInt(arrIp[i]) / 10);

				}

				else
					newIP += arrIp[i];

			}

			// Keeps a typed trailing dot while fewer than four segments exist, so the user can go
			// on to the next segment.
			if ((i < 4) && sb.toString().endsWith(".")) {
				newIP += ".";
			}

		}
		return newIP;
	}

    /**
     * Clears the learned and shake tables, then toggles learning: if shake mode was already on,
     * EndLearning turns it off. Either way the key index resets and the command is sent, but in
     * the off case SendLearnCMD arms no timeout because ShakeEN is false.
     */
    private void StartLearning()
    {
    	  drawView.InitLearnTable();
    	  drawView.InitShakeTable();
          if(drawView.ShakeEN==false){
          	drawView.ShakeEN=true;
          	drawView.AppleShake();             
          }
          else EndLearning();  
          
          LearnKeyIndex=0;
          // Records which page learning started on.
          drawView.LearningPage=drawView.CurentPage;
          SendLearnCMD();  	  
    }
    
    protected void LearnTimeOutDialog() {    	
        //產生一個Builder物件
        AlertDialog.Builder builder = new AlertDialog.Builder(Mremote.this);
        //設定Dialog的內容
        builder.setMessage(R.string.LearnTimeOutMsg);
        //設定Dialog的標題
        builder.setTitle(R.string.LearnTimeOutTitle);
        
        //設定Positive按鈕資料        
        builder.setPositiveButton(R.string.LearnTimeOutBtContinue, new DialogInterface.OnClickListener() {
			@Override
		      	public void onClick(DialogInterface dialog, int which) {
		     	//如果使用者按下OK按鈕，則關閉此對話方塊
		     		dialog.dismiss();		     		
		     		// Continue restarts learning through the LearnReseart case, which resends the
		     		// command and re-enables recording.
		     		Message message=new Message();
		     		message.what=LearnReseart;
		     		MremoteHandler.sendMessage(message);
		    }
        });
        builder.setNegativeButton(R.string.LearnTimeOutBtEnd, new DialogInterface.OnClickListener() {
			@Override
		      	public void onClick(DialogInterface dialog, int which) {
		     	//如果使用者按下結束按鈕，則關閉此對話方塊
		     	dialog.dismiss();
		     	// End posts LearnTimeOut, whose case runs EndLearning again after the direct call
		     	// below.
		     	Message message=new Message();
	     		message.what=LearnTimeOut;
	     		MremoteHandler.sendMessage(message);
	     		EndLearning();
		   }
		});
        //利用Builder物件建立AlertDialog
        builder.create().show();     	
        
    }
    
    /**
     * Arms a one-shot 6000 ms timeout. The task runs on the Timer's own thread, so it posts
     * LearnTimerMsg and the dialog is shown on the UI thread. Any earlier timer is cancelled
     * first, so only one is ever pending.
     */
    public void InitLearnTimeOut()
	{
    	TimerTask timeTask = new TimerTask(){ public void run() { 
		    	
		    	Message message=new Message(); 
		        message.what=LearnTimerMsg;
		        MremoteHandler.sendMessage(message); 
		      
		        timer2.cancel(); 
		        timer2=null;
    			
    	}};
    	
    	if(timer2!=null){
    		timer2.cancel();
    		timer2=null;
    	}    	
    	timer2= new Timer();
        timer2.schedule(timeTask, 6000);
        
	}
    
	public void SendLearnCMD()
	{		
   		// This is an 11-byte frame. Bytes 8 and 9 are the same 0xFF 0xC0 pair the irlearn case
   		// searches for.
   		byte[] d=new byte[11];
   		d[0]=(byte)0xAA;
   		d[1]=0x55;
   		d[2]=0x72;
   		d[3]=0;  		
   		d[4]=5;   		
   		d[5]=(byte)0x81;
   		d[6]=0x55;
   		d[7]=(byte)0xAA;   		
   		d[8]=(byte)0xFF;   		
   		d[9]=(byte)0xC0;
   		d[10]=0;
   		drawView.SocketSendBuffer(d);   		
   		// A timeout is armed only in shake mode, so retries outside StartLearning's mode wait
   		// without a time limit.
   		if(drawView.ShakeEN)InitLearnTimeOut();
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	 switch (requestCode) 
    	 { 
    	        case irlearn: 
    	            // Data from the microphone learn activity is not stored here. It waits in
    	            // LearnedData until the user taps a key, which posts AssignLearnedKey with the
    	            // key in arg1.
    	            LearnedData=data.getByteArrayExtra("RawData");
    	            if(LearnedData!=null){    	 
    	            	// IsLearning stays true until the AssignLearnedKey case stores the data
    	            	// and clears it.
    	            	drawView.IsLearning=true;
       	            	for(int i=0;i<LearnedData.length;i++){
       	            		DBG("DATA["+i+"]"+Integer.toHexString(LearnedData[i]));//Show Raw Data
       	            	}
   	            	
   	            	   Toast toast=Toast.makeText(getApplicationContext(), "请分配一个按键", Toast.LENGTH_LONG); 
     		           toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0); 
     		           toast.show();
           	        
       	            }
    	            else 
    	            {                	            	
                		// A null buffer leaves IsLearning off, so no key assignment follows.
                		drawView.IsLearning=false;
                		DBG("Mremote.onActivityResult() requestCode = irlearn, NULL buffer is detecetd!!");
    	            }
    	        break; 
    	        default: 
    	        break;
    	 }    	 
    }
    
    /**
     * Parses the asset, saves a flat copy through RecordAremote, then fills page index 1 key by
     * key. A parse exception happens before any CopyToStb, so the table is then left unchanged.
     */
    private void DisConvert_MySTB(String Path)
    { 
		int x=0,y=0;
		int addr=0;		
		   try { 					              
		           // 開啟檔案  	
		    	 FileOP sFileOP=new FileOP(this); 
				 byte [][] InvertData = new byte[60][300];
		    	 byte [] FileData = sFileOP.ReadAssets(Path); 
		    	 
		    	// Asset format: each 0xFF 0xFF pair ends a row, and every other byte is copied
		    	// into the current row. For example, A B FF FF C gives row 0 = A B and row 1 = C.
		    	do{
		    		if((FileData[addr]==(byte)0xFF)&&(FileData[addr+1]==(byte)0xFF))
		    		{
		    			x++;y=0;addr+=2;
		    		}
		    		else
		    		{
		    			InvertData[x][y++]=FileData[addr++];
		    		}
		    	
		    	}while(addr<FileData.length);	    	
		    	// Only the STB import writes the parsed 60 by 300 grid to external storage.
		    	RecordAremote(InvertData);
		        
		    	// The first argument is the destination key slot and the name selects the source
		    	// pair. Slots 17 and 19 both take UP, and slots 22 and 23 both take Right, so one
		    	// source pair fills two slots.
		    	CopyToStb(InvertData,0,"POWER");		        
		        CopyToStb(InvertData,3,"MUTE");
		        CopyToStb(InvertData,4,"KEY0");
		        CopyToStb(InvertData,5,"KEY1");
		        CopyToStb(InvertData,6,"KEY2");
		        CopyToStb(InvertData,7,"KEY3");
		        CopyToStb(InvertData,8,"KEY4");
		        CopyToStb(InvertData,9,"KEY5");
		        CopyToStb(InvertData,10,"KEY6");
		        CopyToStb(InvertData,11,"KEY7");
		        CopyToStb(InvertData,12,"KEY8");
		        CopyToStb(InvertData,13,"KEY9");
		        CopyToStb(InvertData,14,"Menu");
		        CopyToStb(InvertData,15,"Return");
		        CopyToStb(InvertData,17,"UP");
		        CopyToStb(InvertData,19,"UP");
		        CopyToStb(InvertData,20,"LEFT");
		        CopyToStb(InvertData,21,"OK");
		        CopyToStb(InvertData,22,"Right");
		        CopyToStb(InvertData,23,"Right");
		        CopyToStb(InvertData,25,"Down");
		        CopyToStb(InvertData,27,"Back");
		        
		        DBG("Load File Success !!");	        
		                
		   } catch (Exception e) { 
			   e.printStackTrace();
		   } 		   
	}
    
    /**
     * Same parse as the STB import, but with no flat copy saved. It fills page index 0 through
     * CopyToTv.
     */
    private void DisConvert_MyTV(String Path)
    {		
		int x=0,y=0;
		int addr=0;		
		try {			              
		           // 開啟檔案	
		    	 FileOP sFileOP=new FileOP(this); 
				 byte [][] InvertData = new byte[60][300];
		    	 byte [] FileData = sFileOP.ReadAssets(Path); 
		    	 
		    	do{
		    		if((FileData[addr]==(byte)0xFF)&&(FileData[addr+1]==(byte)0xFF))
		    		{
		    			x++;y=0;addr+=2;
		    		}
		    		else
		    		{
		    			InvertData[x][y++]=FileData[addr++];
		    		}
		    	
		    	}while(addr<FileData.length);	    	

		    	//Power Key ---------------------------------------------------------------		    	
		        CopyToTv(InvertData,0,"Power");				        
		        //Mute Key ---------------------------------------------------------------		        
		        CopyToTv(InvertData,3,"MUTE");		        
		        //KEY0~9 ---------------------------------------------------------------
		        CopyToTv(InvertData,4,"KEY0");
		        CopyToTv(InvertData,5,"KEY1");
		        CopyToTv(InvertData,6,"KEY2");
		        CopyToTv(InvertData,7,"KEY3");
		        CopyToTv(InvertData,8,"KEY4");
		        CopyToTv(InvertData,9,"KEY5");
		        CopyToTv(InvertData,10,"KEY6");
		        CopyToTv(InvertData,11,"KEY7");
		        CopyToTv(InvertData,12,"KEY8");
		        CopyToTv(InvertData,13,"KEY9");		        
		        		        
		        //	Menu Key --------------------------------------------------------
		        CopyToTv(InvertData,14,"Menu");
		        
		        //	RECAL/Back Key --------------------------------------------------------
		        CopyToTv(InvertData,15,"RECAL");
		        
		        CopyToTv(InvertData,17,"UP");		        
		        CopyToTv(InvertData,20,"LEFT");		        
		        CopyToTv(InvertData,21,"OK");
		        CopyToTv(InvertData,22,"Right");
		        CopyToTv(InvertData,25,"Down");
		        
		        DBG("Load File Success !!");	        
		                
		} catch (Exception e) { 
			   e.printStackTrace();
		}    	
    }
    /**
     * Same parse again, filling page index 2. Slots 9, 13, 14 and 15 all take the PASE source
     * pair.
     */
    private void DisConvert_MyDVD(String Path){
    	
    	int x=0,y=0;
		int addr=0;		
		   try { 					              
		           // 開啟檔案 
		    	 
		    	 FileOP sFileOP=new FileOP(this); 
				 byte [][] InvertData = new byte[60][300];
		    	 byte [] FileData = sFileOP.ReadAssets(Path); 
		    	 
		    	do{
		    		if((FileData[addr]==(byte)0xFF)&&(FileData[addr+1]==(byte)0xFF))
		    		{
		    			x++;y=0;addr+=2;
		    		}
		    		else
		    		{
		    			InvertData[x][y++]=FileData[addr++];
		    		}
		    	
		    	}while(addr<FileData.length);	    	
		    	

		    	//Power Key ---------------------------------------------------------------		    	
		        CopyToDVD(InvertData,0,"POWER");				        
		        CopyToDVD(InvertData,3,"OPEN");		        
		        CopyToDVD(InvertData,4,"FFB");
		        CopyToDVD(InvertData,5,"FFF");
		        CopyToDVD(InvertData,6,"PRIVE");
		        CopyToDVD(InvertData,7,"NEXT");
		        CopyToDVD(InvertData,8,"PLAY");
		        CopyToDVD(InvertData,9,"PASE");
		        CopyToDVD(InvertData,10,"STOP");
		        CopyToDVD(InvertData,11,"BACK");
		        CopyToDVD(InvertData,12,"SETING");
		        CopyToDVD(InvertData,13,"PASE");		        
		        CopyToDVD(InvertData,14,"PASE");
		        CopyToDVD(InvertData,15,"PASE");
		        CopyToDVD(InvertData,17,"UP");		        
		        CopyToDVD(InvertData,20,"LEFT");		        
		        CopyToDVD(InvertData,21,"OK");
		        CopyToDVD(InvertData,22,"RIGHT");
		        CopyToDVD(InvertData,25,"DOWN");		        
		        
		        DBG("Load File Success !!");	        
		                
		   } catch (Exception e) { 
			   e.printStackTrace();
		   }    	 
    	
    }
    
    /**
     * Parses the asset into 61 rows and sends one key for the current page: TV uses VOL+, STB uses
     * Right and DVD uses RIGHT. Nothing is stored, so the user can try a remote before importing
     * it.
     */
    private void TestRemotes(String Path)
    { 
		int x=0,y=0;
		int addr=0;		
		   try { 					              
		           // 開啟檔案 
		    	 FileOP sFileOP=new FileOP(this); 
				 byte [][] InvertData = new byte[61][300];
		    	 byte [] FileData = sFileOP.ReadAssets(Path); 
		    	 
		    	do{
		    		if((FileData[addr]==(byte)0xFF)&&(FileData[addr+1]==(byte)0xFF))
		    		{
		    			x++;y=0;addr+=2;
		    		}
		    		else
		    		{
		    			InvertData[x][y++]=FileData[addr++];
		    		}
		    	
		    	}while(addr<FileData.length);	    	
		    	
		    	// Any page other than TV, STB and DVD keeps index 1.
		    	int VOL_UP_INDEX=1;
		    	if(drawView.CurentPage==1){			    		
		    		VOL_UP_INDEX=mButtonOrder.GetKeyIndex(mButtonOrder.RemoteType_TV,"VOL+");
		    	} 
				else if(drawView.CurentPage==2){
					VOL_UP_INDEX=mButtonOrder.GetKeyIndex(mButtonOrder.RemoteType_stb,"Right");
				}
				else if(drawView.CurentPage==3){
					VOL_UP_INDEX=mButtonOrder.GetKeyIndex(mButtonOrder.RemoteType_DVD,"RIGHT");						   
				}      
		        
		        SendKeyCode(InvertData,VOL_UP_INDEX);		        
		                
		   } catch (Exception e) { 
			   e.printStackTrace();
		   }    	 	   
	}
        
    /**
     * Sends only the first row of the key's pair. For example, index 7 sends row 14.
     */
    private void SendKeyCode(byte[][] din,int index){
    	drawView.SendIrRow(din[index*2]);
    }

    /**
     * Each key uses two consecutive rows. Source rows are found by ButtonOrder's STB order and go
     * into table page 1 (STB). For example, KeyIndex 3 with j = 5 copies source rows 10 and 11 into
     * rows 6 and 7.
     */
    private void CopyToStb(byte[][] InvertData,int KeyIndex,String KeyName){
    	   	
    	int j=mButtonOrder.GetKeyIndex(mButtonOrder.RemoteType_stb,KeyName);
		DBG("String KeyName"+KeyName+"Index="+j+"xxxxxxxxxxxxxxxxxxxxxx");
    	// Every one of the 300 bytes in both rows is overwritten, so old data in the slot never
    	// survives an import.
    	for(int k=0;k<300;k++){
    		mIr_raw_data.IrRawData[1][KeyIndex*2][k]=InvertData[j*2][k];
    		mIr_raw_data.IrRawData[1][KeyIndex*2+1][k]=InvertData[j*2+1][k];
    	} 
    	
    }
    
    /**
     * Same two-row copy as CopyToStb, but by ButtonOrder's TV order into table page 0 (TV).
     */
    private void CopyToTv(byte[][] InvertData,int KeyIndex,String KeyName){
    	   	
    	int j=mButtonOrder.GetKeyIndex(mButtonOrder.RemoteType_TV,KeyName);
		DBG("String KeyName"+KeyName+"Index="+j+"xxxxxxxxxxxxxxxxxxxxxx");
    	for(int k=0;k<300;k++){
    		mIr_raw_data.IrRawData[0][KeyIndex*2][k]=InvertData[j*2][k];
    		mIr_raw_data.IrRawData[0][KeyIndex*2+1][k]=InvertData[j*2+1][k];
    	} 
    	
    }
    
    /**
     * Same two-row copy, by ButtonOrder's DVD order into table page 2 (DVD).
     */
    private void CopyToDVD(byte[][] InvertData,int KeyIndex,String KeyName){
    	   	
    	int j=mButtonOrder.GetKeyIndex(mButtonOrder.RemoteType_DVD,KeyName);
		DBG("String KeyName"+KeyName+"Index="+j+"xxxxxxxxxxxxxxxxxxxxxx");
    	for(int k=0;k<300;k++){
    		mIr_raw_data.IrRawData[2][KeyIndex*2][k]=InvertData[j*2][k];
    		mIr_raw_data.IrRawData[2][KeyIndex*2+1][k]=InvertData[j*2+1][k];
    	} 
    	
    	
    }
    

    /**
     * Flattens the grid row by row into 18000 bytes, placing row j byte k at j*300+k; for example,
     * row 2 byte 5 goes to 605.
     */
    private void RecordAremote(byte[][] IrRawData)
    {
		int addr=0;
		byte[] Din=new byte[18000];
		for(int j=0;j<60;j++)
    	{
			for(int k=0;k<300;k++)
			{					
					Din[addr]=IrRawData[j][k];
							     
	        	addr++;
			}						
    	}
		
		FileOP mFileOP=new FileOP();
	    mFileOP.WriteFileByte(Din,Din.length,"/sdcard/Remotes/500STB_new_Invert.remote");
	}	

    
    /**
     * The same row-by-row flattening for page index 0 into a separate file.
     */
    private void RecordTV()
    {
		int addr=0;
		byte[] Din=new byte[18000];
		for(int j=0;j<60;j++)
    	{
			for(int k=0;k<300;k++)
			{					
				Din[addr]=mIr_raw_data.IrRawData[0][j][k];
							     
	        	addr++;
			}						
    	}
		
		FileOP mFileOP=new FileOP();
	    mFileOP.WriteFileByte(Din,Din.length,"/sdcard/HomeTV.remote");
	}
    
    /**
     * Fills the first 30 rows of pages 0 and 1 from two files. Each source row starts 600 bytes
     * after the previous one and only its first 300 bytes are read, so row 3 takes bytes 1800 to
     * 2099.
     */
    private void LoadRemote()
    {
		int j,k,addr=0;    	
    	FileOP mFileOP=new FileOP();
    	try {
    			byte[] FileData = mFileOP.readFileByte("/sdcard/TV/503.remote");    			
    			for(j=0;j<30;j++)
    			{
    				for(k=0;k<300;k++)
    				{    			
    					mIr_raw_data.IrRawData[0][j][k]=FileData[j*600+addr];
    					addr++;
    				}    				
    				// addr counts only within a row, so it resets for each row and the j*600 term
    				// gives the row offset.
    				addr=0;
    			}
    	
    			addr=0;
    			 FileData = mFileOP.readFileByte("/sdcard/TV/500.remote");    			
    			for(j=0;j<30;j++)
    			{
    				for(k=0;k<300;k++)
    				{    			
    					mIr_raw_data.IrRawData[1][j][k]=FileData[j*600+addr];
    					addr++;
    				}    				
    				addr=0;
    			}
    			DBG("Load File Success !!");
    	   } catch (Exception e) {
    		   e.printStackTrace();
    	   }
	}	

	/**
	 * Reads 72000 chars in one read call and casts each one to a byte, filling the table page by
	 * page, row by row. If the file is missing, writefile creates it from the current table. The
	 * returned first char is not used by onCreate.
	 */
	private char readfile() { 
		int i=0,j=0,k=0,addr=0;
		char[] data=new char[60*300*4];
		
		try {
			   InputStream fis = this.openFileInput("irdata.txt");
			   InputStreamReader isr = new InputStreamReader(fis);			   
			   isr.read(data);
			   for( i=0;i<4;i++)
			   {
				   for( j=0;j<60;j++)
				   {
					   for( k=0;k<300;k++)
					   {
						   mIr_raw_data.IrRawData[i][j][k]=(byte) data[addr];
						   addr++;
					   }
				   } 
			   }
					   isr.close();
					   fis.close();		   
			} catch (FileNotFoundException e) {
			   // 資料檔不存在時，產生資料檔
				DBG("Mremote.readfile().FileNotFoundException!");							
				writefile();
				e.printStackTrace();
			}catch (IOException e) {
				DBG("Mremote.readfile().IOException!");	
				e.printStackTrace();
			}		
		
		return data[0];	 
	}
	private void writefile() {
		try {
		    // Mode 0 is Context.MODE_PRIVATE, so each call replaces the whole file.
		    OutputStream os = this.openFileOutput("irdata.txt", 0);
		    OutputStreamWriter osw = new OutputStreamWriter(os);
		    int i=0,j=0,k=0,addr=0;
		    char[] Din=new char[60*300*4];
			for( i=0;i<4;i++)
			{
				for( j=0;j<60;j++)
				{
					for( k=0;k<300;k++)
					{					
						// A negative byte widens to a high char. For example, 0xC0 (-64) becomes
						// char 0xFFC0, and readfile's (byte) cast takes back the low 8 bits,
						// giving 0xC0.
						Din[addr]=(char) mIr_raw_data.IrRawData[i][j][k];
						addr++;
					}			        		
				}
			}
		    osw.write(Din);
		    osw.close();
		    os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {				
			e.printStackTrace();
		}		     
	}

}
