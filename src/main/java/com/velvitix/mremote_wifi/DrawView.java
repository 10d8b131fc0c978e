/*
 * Shows a wide background bitmap as four swipeable pages with a 4 by 8 grid of key icons. A tap on
 * a key becomes a stored IR code sent over TCP to a box on the Wi-Fi network, or, while learning,
 * an AssignLearnedKey message. Touch moves Offset through MoveProcess; on release EndMove snaps it
 * to a page at once or through MoveLR_Timer, and KUTimer can coast it first. The timers post what
 * 1, 2 or 3 messages to mHandler, so moves, redraws and snaps run on the thread that called
 * setBitmap. A send thread connects and writes the one pending buffer; a receive thread collects
 * replies that SockRxTimeOut passes to MremoteHandler after 500 ms of quiet, so setBitmap must run
 * before drawing or touch, and SetHandler and SetContext before any key is sent.
 */
package com.velvitix.mremote_wifi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class DrawView extends ImageView {

	/**
	 * Size of the background bitmap, read once in setBitmap and used to bound Offset.
	 */
	private int BitMapWith;
	private int BitMapHigh;
	/**
	 * Intermediate offsets that MoveLR_Timer steps through one per tick; EndMove fills it with
	 * three entries, the last being the page start.
	 */
	private int MovBuffer[];
	private Context mContext;
	private Bitmap bimap;
	Rect src;
	private Vibrator mVibrator;
	private float beginX = 0;
	private float beginY = 0;
	private float endX = 0;
	private float endY = 0;
	/**
	 * Left edge, in bitmap pixels, of the slice onDraw shows; MoveProcess keeps it between one
	 * sixth and five sixths of the bitmap width.
	 */
	private int Offset = 0;
	final int TouchDown = 0;
	final int TouchMove = 1;
	final int TouchUP = 2;
	private int Action = TouchUP;
	/**
	 * Number of pages; the bitmap is treated as Page + 2 = 6 slices, one visible at a time.
	 */
	private int Page = 4;
	DrawButton mDrawButton;
	private ir_raw_data mIr_raw_data;
	Timer timer1 = new Timer();
	Timer KeyUpTimer = new Timer();
	Timer MoveLRTimer = new Timer();
	Timer DrawKeyTimer = new Timer();
	Timer AppleShake = new Timer();
	Timer SocketRxTimeOut = new Timer();
	/**
	 * Step with the largest magnitude in the current drag; only its sign is used, to pick the
	 * coasting direction in KUTimer.
	 */
	private int DetaXMax = 0;
	/**
	 * Page n starts at Offset n * 480 when EndMove and MoveLR_Timer snap.
	 */
	private int PagePix = 480;
	/**
	 * Runs 1 to 4 and picks the button tables in DrawButtom and KeyDetet.
	 */
	public int CurentPage = 1;
	public boolean IsLearning = false;
	public int LearningPage = 0;
	public boolean LearnedTable[] = new boolean[28];
	public boolean ShakeEnTable[] = new boolean[28];
	private final int PageSwitchStopLearn = 4;
	private final int AssignLearnedKey = 0x18;
	/**
	 * Host dialled by ConnectToServer on port 8000.
	 */
	public String ServerIp = "192.168.11.254";

	private SocketSendThread mSocketSendThread = null;
	private SocketReceiveThread mSocketReceiveThread = null;
	/**
	 * Loop flag of the receive thread, cleared by StopSocket.
	 */
	private volatile boolean SocketRxEn = true;
	/**
	 * Set by the send thread when it connects, and set back to null by the receive thread when the
	 * stream ends or fails.
	 */
	private Socket clientSocket = null;
	private boolean stop = true;
	public Context mRemoteContext = null;
	private boolean Trigger = false;// alternates between the two stored codes of a key
	/**
	 * Per-tick coasting steps, used once MoveCounter drops to 7 or below.
	 */
	private final int MoveSpeed[] = { 2, 6, 10, 20, 30, 50, 80, 100 };
	/**
	 * Ticks left in a coast; each release sets it to 24.
	 */
	private int MoveCounter = 10;
	private boolean FastMoveEn = false;
	/**
	 * Alpha for key icons: raised by 20 per tick in ShowButtonTimer, lowered by 20 per move event
	 * once a drag passes 10 px.
	 */
	private int Alafa = 20;
	public boolean ShakeEN = false;
	public double ShakeAngle = 0;
	/**
	 * Rotation angles in degrees cycled by AppleShake.
	 */
	public double Angle[] = { -4, -1.5, 0, +1.5, +4, 2.5, 1, -2 };
	private int AngleAddr = 0;
	/**
	 * Top edge of the key grid; DrawPage resets it each frame, and KeyDetet reads the last value.
	 */
	private int PageYLenth = 20;
	/**
	 * Index of the pressed cell for the keydown overlay; 100 means none, as cells run 0 to 31.
	 */
	private int CurrentKeyDown = 100;
	private boolean KeysDown = false;
	private Handler mHandler;
	private boolean EnDrawKey = true;
	public Handler MremoteHandler;
	boolean DBGEN = false;
	/**
	 * True when the last move step went right, which lowers Offset; EndMove reads it to choose the
	 * target page.
	 */
	private boolean IsFoward = true;
	private int TargetPostion = 0;

	private int Stept = 0;
	private int TouchStartX = 0;
	private int TouchStartY = 0;
	private boolean TouchMoveEn = false;
	/**
	 * Canvas size from the last onDraw, since KeyDetet gets only touch coordinates.
	 */
	private int CanvasWidth;
	private int CanvasHeight;

	public DrawView(Context context) {
		super(context);
	}

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void SetHandler(Handler h) {
		MremoteHandler = h;
	}

	public void SetContext(Context c) {
		mRemoteContext = c;
		// The send thread needs mRemoteContext for its SSID check, so the context is stored before
		// the threads start.
		mSocketSendThread = new SocketSendThread();// connect to AP
		mSocketSendThread.start();
		mSocketReceiveThread = new SocketReceiveThread();
		mSocketReceiveThread.start();
	}

	/** Ends both socket threads and closes the socket, for a screen that is destroyed. */
	public void StopSocket() {
		mSocketSendThread.IsRuning = false;
		// Clearing both flags before the close means the read the close interrupts leads to a loop
		// check that ends the receive thread.
		SocketRxEn = false;
		CloseSocket();
	}

	/** Closes the socket; a thread reading it then gets an exception. */
	private void CloseSocket() {
		Socket s = clientSocket;
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void InitLearnTable() {
		int i;
		for (i = 0; i < LearnedTable.length; i++)
			LearnedTable[i] = false;
	}

	public void InitShakeTable() {
		int i;
		for (i = 0; i < ShakeEnTable.length; i++)
			ShakeEnTable[i] = true; // default all en learn animation
	}

	/**
	 * KeyIndex must be 0 to 27, the table length.
	 */
	public void SetLearnedTable(int KeyIndex, boolean din) {
		LearnedTable[KeyIndex] = din;
	}

	public void SetShakeEnTable(int KeyIndex, boolean din) {
		ShakeEnTable[KeyIndex] = din;
	}

	public void InvalateView() {
		invalidate();
	}

	/**
	 * Returns the first cell at or after start with a nonzero entry in bnt for the current page,
	 * or 27 when none is found or start is 28 or more.
	 */
	public int NextKey(int start) {
		int i;
		for (i = start; i < 28; i++) {
			if (mDrawButton.bnt[CurentPage][i] != 0)
				return i;
		}
		return 27;
	}

	/**
	 * Each key has two stored rows, key*2 and key*2+1. Trigger is one flag for all keys and starts
	 * false, so the first press sends row key*2+1 and each later press, of any key, uses the other
	 * row.
	 */
	private void SendKeyCode(int page, int key) {

		// 300 bytes leaves room for SendIrRow, which shifts 299 bytes right by one.
		byte RawData[] = new byte[300];// len start = 300
		if (Trigger) {
			System.arraycopy(mIr_raw_data.IrRawData[page][key * 2], 0, RawData,
					0, mIr_raw_data.IrRawData[page][key].length);
			Trigger = false;
		} else {
			System.arraycopy(mIr_raw_data.IrRawData[page][key * 2 + 1], 0,
					RawData, 0, mIr_raw_data.IrRawData[page][key].length);
			Trigger = true;
		}
		SendIrRow(RawData);
	}

	/**
	 * Frames one stored IR row for the box: header AA 55 72 00 C0, the encode type (36 for RC-5
	 * or RC-6, else 38), then the row, 200 bytes in all. The row is shifted in place.
	 */
	public void SendIrRow(byte[] RawData) {
		boolean IsRc5_RC6;
		byte EncodeIcType = 38;
		CheckEncodeIc IcType = new CheckEncodeIc();
		// The type check reads the row before the shift below moves it.
		IsRc5_RC6 = IcType.IsRC5(RawData) || IcType.IsRC6(RawData);
		if (IsRc5_RC6)
			EncodeIcType = 36;

		// arraycopy handles the overlap as if through a temporary copy, so this moves every byte
		// up one place and drops byte 299; RawData must hold at least 300 bytes or this throws.
		System.arraycopy(RawData, 0, RawData, 1, 299);
		RawData[0] = EncodeIcType; // add encode head

		byte[] SocketBuf = new byte[200];

		SocketBuf[0] = (byte) 0xAA;
		SocketBuf[1] = 0x55;
		SocketBuf[2] = 0x72;
		SocketBuf[3] = 0x00;
		SocketBuf[4] = (byte) 0xC0;

		// Only the type byte and the first 194 row bytes fit after the 5-byte header.
		System.arraycopy(RawData, 0, SocketBuf, 5, 195); // copy IR data

		// SocketTx only stores a copy; the send thread writes it within about 100 ms, and a second
		// call before that can replace it.
		mSocketSendThread.SocketTx(SocketBuf);
		Log.d("Socket", "SendKeyCode !!");

	}

	/**
	 * Sends din as it is, without the IR header.
	 */
	public void SocketSendBuffer(byte[] din) {
		mSocketSendThread.SocketTx(din);
	}

	public void OnRestart() {
		EnDrawKey = true;
		invalidate();
	}

	/**
	 * Coasts the pages after a fling: every 40 ms it posts a what 1 step to mHandler, negated when
	 * DetaXMax is negative. From MoveCounter 24 the steps are 80 seventeen times, then 100, 80,
	 * 50, 30, 20, 10, and the tick that reaches 0 posts what 3 so EndMove snaps.
	 */
	public void KUTimer() {

		TimerTask task = new TimerTask() {
			int deta;

			public void run() {
				if (MoveCounter > 7)
					deta = 80;
				else
					deta = MoveSpeed[MoveCounter];
				MoveCounter--;
				if (MoveCounter <= 0) {
					DetaXMax = 0;
					FastMoveEn = false;
					KeyUpTimer.cancel();
					KeyUpTimer = null;
					Message message = new Message();
					message.what = 3;
					mHandler.sendMessage(message);

				} else {

					if (DetaXMax < 0)
						deta = deta * -1;

					Message message = new Message();
					message.what = 1;
					Bundle iBundle = new Bundle();
					iBundle.putInt("deta", deta);
					message.setData(iBundle);
					mHandler.sendMessage(message);
				}

			}
		};

		// Cancelling first keeps only one coast running.
		if (KeyUpTimer != null) {
			KeyUpTimer.cancel();
			KeyUpTimer = null;
		}

		KeyUpTimer = new Timer();
		KeyUpTimer.schedule(task, 10, 40);// delay 10ms, interval 40ms
	}

	/**
	 * timer1 is shared with MoveLR_Timer, so starting either cancels a pending run of the other.
	 */
	public void FastMoveTimer() {

		TimerTask task = new TimerTask() {
			public void run() {
				DBG("FastMoveTimer() Enter!!");
				FastMoveEn = false;
				timer1.cancel();
				timer1 = null;
			}
		};

		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
		timer1 = new Timer();
		timer1.schedule(task, 100);// delay 100ms

	}

	/**
	 * Fades the keys in: after 200 ms, every 100 ms Alafa gains 20 and a redraw is posted. From 20
	 * that gives nine redraws, ending at 200, and the tick that reaches 220 stops the timer.
	 */
	public void ShowButtonTimer() {
		TimerTask task = new TimerTask() {
			public void run() {
				Alafa += 20;
				if (Alafa > 200) {
					if (DrawKeyTimer != null)
						DrawKeyTimer.cancel();
					DrawKeyTimer = null;
				} else {
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);

				}
			}
		};

		if (DrawKeyTimer != null) {
			DrawKeyTimer.cancel();
			DrawKeyTimer = null;
		}

		DrawKeyTimer = new Timer();
		DrawKeyTimer.schedule(task, 200, 100);// delay 200ms, interval 100ms
	}

	/**
	 * While ShakeEN holds, every 100 ms sets ShakeAngle to the next entry of Angle and redraws.
	 * After the eighth entry, one tick resets the index and keeps the angle at -2. The timer stops
	 * itself at the first tick that finds ShakeEN false.
	 */
	public void AppleShake() {
		// The first frames after a start are drawn unrotated until the first tick, 200 ms later.
		ShakeAngle = 0;
		TimerTask task = new TimerTask() {
			public void run() {
				if (!ShakeEN) {
					AppleShake.cancel();
					AppleShake = null;
				} else {
					if (AngleAddr < Angle.length) {
						ShakeAngle = Angle[AngleAddr];
						AngleAddr++;
					} else
						AngleAddr = 0;
					Message message = new Message();
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}
		};
		if (AppleShake != null) {
			AppleShake.cancel();
			AppleShake = null;
		}

		AppleShake = new Timer();
		AppleShake.schedule(task, 200, 100);// delay 200ms, interval 100ms
	}

	public void setBitmap(Bitmap b, Vibrator vibrator, ir_raw_data din,
			Context context) {
		bimap = b;
		mContext = context;
		mDrawButton = new DrawButton(mContext);
		mVibrator = vibrator;
		mIr_raw_data = din;
		BitMapWith = b.getWidth();
		BitMapHigh = b.getHeight();
		// Starts at the smallest Offset MoveProcess allows.
		Offset = BitMapWith / (Page + 2);
		DBG("BitMapWith = " + BitMapWith + "  BitMapHigh =" + BitMapHigh);

		// The first fade tick is 200 ms away, after mHandler is set below.
		ShowButtonTimer();
		// Handler() binds to the calling thread's Looper, so setBitmap should be called on the UI
		// thread for invalidate and MoveProcess to run there.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {

					Bundle b = msg.getData();
					int deta = b.getInt("deta");
					MoveProcess(deta);
					invalidate();
				}
					break;
				case 2: {
					invalidate();
				}
					break;
				case 3: {
					EndMove();
				}
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Draws a translucent bar over the top of the view and highlights the segment of the current
	 * page, found from Offset.
	 */
	private void DrawPage(Canvas canvas) {

		Paint blackf = new Paint();

		int SrceenWith = canvas.getWidth();
		int SrceenHigh = canvas.getHeight();
		// Bar height is 5 % of the canvas, capped at 30; a canvas 800 high gives 40, so 30.
		int Y_Offset = (SrceenHigh * 5) / 100;
		blackf.setColor(Color.argb(150, 250, 250, 250));
		if (Y_Offset < 30)
			PageYLenth = Y_Offset;
		else
			PageYLenth = 30;

		Path PageIndicate = new Path();
		PageIndicate.moveTo(0, 0);
		PageIndicate.lineTo(0, PageYLenth);
		PageIndicate.lineTo(SrceenWith, PageYLenth);
		PageIndicate.lineTo(SrceenWith, 0);
		PageIndicate.close();
		canvas.drawPath(PageIndicate, blackf);

		int sPage = Offset / PagePix;
		if (sPage > Page)
			sPage = 1;
		else if (sPage == 0)
			sPage = Page;
		// Pages are shown right to left: Offset 960 gives sPage 2 and segment i = 2, the third
		// from the left.
		int i = Page - sPage;

		PageIndicate = new Path();
		PageIndicate.moveTo(i * SrceenWith / Page, 0);
		PageIndicate.lineTo((i * SrceenWith / Page), PageYLenth);
		PageIndicate.lineTo((i * SrceenWith / Page) + SrceenWith / Page,
				PageYLenth);
		PageIndicate.lineTo((i * SrceenWith / Page) + SrceenWith / Page, 0);
		PageIndicate.close();
		blackf.setColor(Color.argb(200, 20, 20, 200));
		canvas.drawPath(PageIndicate, blackf);
		// The grid starts half a bar below the bar, so 30 becomes 45; DrawButtom and KeyDetet both
		// depend on this value.
		PageYLenth = PageYLenth + (PageYLenth / 2); // leave blank region
	}

	/**
	 * Lays out 8 rows of 4 cells: a margin of one thirtieth of the width on each side, and each
	 * icon filling 80 % of its cell, moved right by a tenth of a cell. For width 480 the cells are
	 * 112 wide and column 0 spans x 27 to 116.
	 */
	private void DrawButtom(Canvas canvas) {
		int sWith = canvas.getWidth();
		int sHigth = canvas.getHeight();
		int xGap;
		int yGap;
		int xOffset = sWith / 30;
		int dispWith = sWith - (xOffset * 2);
		// Advances once per cell, except a cell whose table entry is nonzero but whose icon is
		// null.
		int KeyIndex = 0;
		xGap = dispWith / 4;
		yGap = sHigth / 8;
		xOffset = xOffset + (xGap / 10);

		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 4; x++) {
				int PictureSource = 0, dx = 0, dy = 0;
				if (CurentPage == 1)
					PictureSource = mDrawButton.page1[y * 4 + x];
				else if (CurentPage == 2)
					PictureSource = mDrawButton.page2[y * 4 + x];
				else if (CurentPage == 3)
					PictureSource = mDrawButton.page3[y * 4 + x];
				else
					PictureSource = mDrawButton.page4[y * 4 + x];

				if (PictureSource != 0) {
					Bitmap Icon = mDrawButton.BntIco[CurentPage][y * 4 + x];

					if( Icon != null )
					{
						dx = Icon.getWidth();
						dy = Icon.getHeight();
						Matrix matrix = new Matrix();
						// A rotated copy is larger than the icon, so dx and dy below hold the
						// growth and dst widens by half of it on each side to keep the icon
						// centred.
						if ((ShakeEN) && (ShakeEnTable[KeyIndex])) {
							matrix.reset();
							float shakeVal = (float) ShakeAngle;
							matrix.postRotate(shakeVal);
							Icon = Bitmap.createBitmap(Icon, 0, 0,
									Icon.getWidth(), Icon.getHeight(),
									matrix, true);
	
						}
	
						dx = Icon.getWidth() - dx;
						dy = Icon.getHeight() - dy;
						Rect src1 = new Rect(0, 0, Icon.getWidth(),
								Icon.getHeight());
						Rect dst = new Rect((x * xGap) + xOffset - dx / 2, (y
								* yGap + PageYLenth) - dy / 2, x * xGap + xOffset
								+ ((xGap * 8) / 10) + dx / 2, (PageYLenth)
								+ (y * yGap) + ((yGap * 8) / 10) + dy / 2);
	
						Paint vPaint;
						vPaint = new Paint();
						vPaint.setStyle(Paint.Style.STROKE);
						vPaint.setAlpha(Alafa);
						canvas.drawBitmap(Icon, src1, dst, vPaint);

						// The keydown overlay shares the icon's rectangle and alpha.
						if ((KeysDown) && (CurrentKeyDown == (y * 4 + x))) {
							Icon = BitmapFactory.decodeResource(getResources(),
									R.drawable.keydown).copy(Bitmap.Config.ARGB_8888, true);
							src1 = new Rect(0, 0, Icon.getWidth(),
									Icon.getHeight());
							canvas.drawBitmap(Icon, src1, dst, vPaint);
						}
	
						// The learned marker uses alpha 250 whatever the fade, and shows only
						// while shaking.
						if ((ShakeEN) && (LearnedTable[KeyIndex])) {
							Icon = BitmapFactory.decodeResource(getResources(),
									R.drawable.learned_red).copy(Bitmap.Config.ARGB_8888, true);
							src1 = new Rect(
									0,
									0,
									Icon.getWidth(),
									Icon.getHeight());
							
							vPaint.setAlpha(250);
							canvas.drawBitmap(Icon, src1, dst, vPaint);
						}

						KeyIndex++;

					}
					
				} else
					KeyIndex++;
			}
		}
	}

	/**
	 * Repeats the DrawButtom geometry to map a touch to a cell, using strict bounds, so touches in
	 * the gaps between icons match nothing. Only rows 0 to 6 are tested, so a touch on the eighth
	 * row counts as outside.
	 */
	private void KeyDetet(int x, int y) {
		int sWith = CanvasWidth;
		int sHigth = CanvasHeight;
		int xGap;
		int yGap;
		int xOffset = sWith / 30;
		int dispWith = sWith - (xOffset * 2);
		xGap = dispWith / 4;
		yGap = sHigth / 8;
		xOffset = xOffset + (xGap / 10);
		int KeyX = 100;
		int KeyY = 100;
		for (int i = 0; i < 4; i++) {
			if (x > (xGap * i + xOffset)
					&& x < (xGap * i + xOffset + (xGap * 8) / 10)) {
				KeyX = i;

				break;
			}
		}
		for (int i = 0; i < 7; i++) {
			if (y > (i * yGap + PageYLenth)
					&& y < (PageYLenth + i * yGap + (yGap * 8) / 10)) {
				KeyY = i;

				break;
			}
		}
		if ((KeyX == 100) || (KeyY == 100)) {
			DBG("X OR Y OUT OFF AREA RETURN!");
			return;
		}
		// The IR table is zero-based, so page CurentPage - 1 is sent, while bnt is indexed by
		// CurentPage itself.
		if (mDrawButton.bnt[CurentPage][KeyY * 4 + KeyX] != 0) {
			if (!IsLearning) {
				DBG("CurentPage = " + CurentPage + " KeyX =" + KeyX + ", KeyY ="
						+ KeyY);
				CurrentKeyDown = KeyY * 4 + KeyX;
				SendKeyCode(CurentPage - 1, (KeyY * 4 + KeyX));
				mVibrator.vibrate(new long[] { 10, 100 }, -1);// 第一个｛｝里面是节奏数组，
																// 第二个参数是重复次数，-1为不重复，非-1俄日从pattern的指定下标开始重复
			} else {
				// After a microphone learn, the tapped key receives the learned code.
				Message message = new Message();
				message.what = AssignLearnedKey;
				// arg1 carries the cell index, y*4 + x.
				message.arg1 = KeyY * 4 + KeyX;
				MremoteHandler.sendMessage(message);
			}
		} else
			DBG("NOT BUTTON IN TABLE");
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// Saved for KeyDetet, which runs outside drawing.
		CanvasWidth = canvas.getWidth();
		CanvasHeight = canvas.getHeight();

		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

		// Shows a slice one sixth of the bitmap wide, starting at Offset, scaled to fill the view.
		src = new Rect(Offset, 0, Offset + BitMapWith / 6, BitMapHigh);
		canvas.drawBitmap(bimap, src, dst, null);
		// DrawPage sets PageYLenth, so it must run before DrawButtom.
		DrawPage(canvas);

		if (EnDrawKey)
			DrawButtom(canvas);
	}

	private void DBG(String Msg) {
		if (DBGEN)
			Log.d("irlearn", Msg);
	}

	/**
	 * Both branches subtract, so a drag to the right lowers Offset. The range wraps: with a 2880
	 * px bitmap it is 480 to 2400, so 2410 becomes 480 and 470 becomes 2400, giving circular
	 * paging.
	 */
	private void MoveProcess(int DeataX) {
		if (DeataX > 0) {
			Offset -= (DeataX);
			DBG("DeataX ++++ =" + DeataX);
		} else {
			Offset -= (DeataX);
			DBG("DeataX ---- =" + DeataX);
		}
		if (Offset > ((BitMapWith) * (Page + 1)) / (Page + 2)) {
			Offset = BitMapWith / (Page + 2);
		} else if (Offset < BitMapWith / (Page + 2)) {
			Offset = ((BitMapWith) * (Page + 1)) / (Page + 2);

		}

	}

	/**
	 * Tells the host the view has left the page being learned.
	 */
	private void SendMsgToMremotePageSwitch() {
		Message message = new Message();
		message.what = PageSwitchStopLearn;
		MremoteHandler.sendMessage(message);
	}

	public void MoveLR_Timer() {

		Stept = 0;

		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}

		timer1 = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				// Runs every 80 ms, one buffer entry per tick. It then settles CurentPage, notifies
				// MremoteHandler with PageSwitchStopLearn when the page differs from LearningPage,
				// and restarts the fade-in from alpha 20.
				Offset = MovBuffer[Stept++];
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
				if (Stept >= MovBuffer.length) {

					// For Offset 1440, sPage is 3; Offset is then set to that page's exact start.
					int sPage = Offset / (PagePix);
					if (sPage > Page)
						sPage = 1;
					else if (sPage == 0)
						sPage = Page;
					CurentPage = sPage;
					if (LearningPage != CurentPage)
						SendMsgToMremotePageSwitch();
					Offset = (PagePix) * sPage;
					// java.util.Timer allows a task to cancel its own timer.
					timer1.cancel();
					timer1 = null;
					EnDrawKey = true;
					Alafa = 20;
					ShowButtonTimer();
				}
			}
		};
		timer1.schedule(task, 10, 80);// delay 10ms, interval 80ms
	}

	/**
	 * Snaps after a drag. Within 40 px of the next page start it moves there at once (1900 gives
	 * page 4, Offset 1920); within 40 px past a start it stays (1450 gives page 3, Offset 1440).
	 * Otherwise it animates in three steps.
	 */
	private void EndMove() {
		int sPage = Offset / (PagePix);
		if ((Offset % (PagePix)) > (PagePix - 40))// this for get next page
		{
			sPage++;
			if (sPage > Page)
				sPage = 1;
			else if (sPage == 0)
				sPage = Page;
			CurentPage = sPage;
			if (LearningPage != CurentPage)
				SendMsgToMremotePageSwitch();
			Offset = (PagePix) * sPage;
			EnDrawKey = true;
			ShowButtonTimer();
			invalidate();
		} else if ((Offset % (PagePix)) < 40) // this for return curent page
		{
			if (sPage > Page)
				sPage = 1;
			else if (sPage == 0)
				sPage = Page;
			CurentPage = sPage;
			if (LearningPage != CurentPage)
				SendMsgToMremotePageSwitch();
			Offset = (PagePix) * sPage;
			EnDrawKey = true;
			ShowButtonTimer();
			invalidate();
		} else {

			int i = 0;
			// A last step to the right lowers Offset, so the target stays the lower page; a step
			// to the left targets the next one.
			if (IsFoward == false)
				sPage++;

			if ((sPage * PagePix) > Offset) {
				MovBuffer = new int[3];
				// Steps cover 1/7, 3/7 and all of the gap: from 1700 to 1920 they are 1731, 1794,
				// 1920.
				MovBuffer[i++] = Offset + ((sPage * PagePix) - Offset) / 7;
				MovBuffer[i++] = Offset + ((sPage * PagePix) - Offset) * 3 / 7;
				MovBuffer[i++] = (sPage * PagePix);

				MoveLR_Timer();

				DBG("(sPage * PagePix) > Offset");
			} else {
				MovBuffer = new int[3];
				// From 1700 down to 1440 the steps are 1663, 1589, 1440.
				MovBuffer[i++] = Offset - (Offset - (sPage * PagePix)) / 7;
				MovBuffer[i++] = Offset - (Offset - (sPage * PagePix)) * 3 / 7;
				MovBuffer[i++] = (sPage * PagePix);
				MoveLR_Timer();
				DBG("(sPage * PagePix) < Offset");
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch during the fade-in stops it and hides the keys.
		if (DrawKeyTimer != null) {
			DrawKeyTimer.cancel();
			DrawKeyTimer = null;
			EnDrawKey = false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			endX = event.getX();
			endY = event.getY();
			TouchStartX = (int) event.getX();
			TouchStartY = (int) event.getY();
			// Keys fire on down, so a swipe that starts on a key also sends that key.
			KeyDetet(TouchStartX, TouchStartY);
			TouchMoveEn = false;

			beginX = endX;
			beginY = endY;
			Action = TouchDown;
			if (KeyUpTimer != null) {
				KeyUpTimer.cancel();
				KeyUpTimer = null;
			}

			EnDrawKey = true;
			Alafa = 200;
			KeysDown = true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			endX = event.getX();
			endY = event.getY();
			// Once the finger is 10 px from its start, each move event fades the keys by 20; from
			// 200 the tenth event reaches 0, which is clamped to 10 and hides them.
			if (Math.abs(endX - TouchStartX) > 10) {
				TouchMoveEn = false;
				Alafa -= 20;
				if (Alafa <= 10) {
					Alafa = 10;
					EnDrawKey = false;
					TouchMoveEn = true;
				}
				DBG("TouchMoveEn = true; +++ ");
			}

			Action = TouchMove;

			// The step since the last event, not since the start, so Offset follows the finger.
			int DeataX = (int) (endX - beginX);
			if (DeataX > 0)
				IsFoward = true;
			else
				IsFoward = false;

			MoveProcess(DeataX);

			if (Math.abs(DeataX) > Math.abs(DetaXMax))
				DetaXMax = DeataX;
			beginX = endX;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (FastMoveEn) {
				EnDrawKey = false;
				timer1.cancel();
				KUTimer();
				DBG("FastMoveEn == true ");
			}
			else {
				EndMove();
				DBG("FastMoveEn == false ");
			}

			// Reset after KUTimer starts; the coast's first tick runs 10 ms later.
			MoveCounter = (4) * 6;
			FastMoveEn = false;
			KeysDown = false;
			CurrentKeyDown = 100;

			break;

		}

		// Returning true keeps the move and up events of this gesture coming to this view.
		return true;
	}

	/**
	 * Each received chunk restarts this 500 ms timer. After 500 ms of quiet, all bytes collected
	 * so far go to MremoteHandler with what 1 as an int array, with bytes sign-extended. The count
	 * then resets.
	 */
	public void SockRxTimeOut() {

		TimerTask task = new TimerTask() {
			public void run() {
				Log.d("Socket", "mSocketReceiveThread Receive Time Out! len = "
						+ RxDataLen);
				// Bytes received meanwhile wait, so none is lost or counted twice.
				synchronized (RxData) {
					int RX[] = new int[RxDataLen];

					for (int i = 0; i < RxDataLen; i++)
						RX[i] = RxData[i];
					Message message = new Message();
					message.what = 1;
					Bundle iBundle = new Bundle();
					iBundle.putSerializable("IrRawData", RX);
					message.setData(iBundle);
					MremoteHandler.sendMessage(message);
					RxDataLen = 0;
					SocketRxTimeOut.cancel();
					SocketRxTimeOut = null;
				}
			}
		};

		// Rescheduling on each chunk makes the 500 ms count from the latest chunk.
		if (SocketRxTimeOut != null) {
			SocketRxTimeOut.cancel();
			SocketRxTimeOut = null;
		}

		SocketRxTimeOut = new Timer();
		SocketRxTimeOut.schedule(task, 500);// delay 500ms

	}

	/**
	 * Holds one pending buffer: SocketTx stores a copy and raises SendEn, and run, about every 100
	 * ms, connects if there is no socket and then writes it. A pending buffer waits while there is
	 * no socket.
	 */
	private class SocketSendThread extends Thread {
		public volatile boolean IsRuning = true;
		public volatile boolean SendEn = false;
		public byte[] data;

		public void SocketTx(byte[] din) {
			data = new byte[din.length];
			System.arraycopy(din, 0, data, 0, din.length);
			SendEn = true;
		}

		/**
		 * Returns true only when Wi-Fi is enabled or enabling and the connected network's name is
		 * mremote, in any case; getSSID can return the name in double quotes, so both forms are
		 * accepted.
		 */
		private boolean CheckSSID() {
			boolean ret = false;
			WifiManager wifiManager = (WifiManager) mRemoteContext
					.getSystemService(Context.WIFI_SERVICE);
			if ((wifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN)
					|| (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)
					|| (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING))
				return ret;

			WifiInfo wifiInfo = wifiManager.getConnectionInfo();

			String SSID = "\"mremote\"";
			if ((wifiInfo.getSSID() != null)
					&& (wifiInfo.getSSID().equalsIgnoreCase(SSID) || wifiInfo
							.getSSID().equalsIgnoreCase("mremote")))
				ret = true;

			return ret;

		}

		/**
		 * Dials only while no socket exists; a failed connect leaves it null, so the next loop
		 * pass tries again.
		 */
		private void ConnectToServer() {
			try {
				if ((clientSocket == null) && (CheckSSID())) {
					clientSocket = new Socket(ServerIp, 8000);
						Log.d("Socket", "Creat socket ok!");
					}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}

		public void run() {
			while (IsRuning) {
				ConnectToServer();
				try {
					Thread.sleep(100);// 同步阻塞,100ms扫一下
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if ((SendEn) && (clientSocket != null)) {
					// Cleared before the write, so a key pressed during it is sent next.
					SendEn = false;
					OutputStream outStream;
					try {
						outStream = clientSocket.getOutputStream();
						outStream.write(data);
						Log.d("Socket", "Socket Send Lenth =" + data.length);
						outStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Collects received bytes until SockRxTimeOut flushes them; the array is also the lock shared
	 * by the receive thread and the timeout task.
	 */
	byte RxData[] = new byte[320];
	int RxDataLen = 0;

	/**
	 * Polls every 200 ms until the send thread has a socket, takes its input stream, then blocks
	 * reading chunks of up to 512 bytes.
	 */
	private class SocketReceiveThread extends Thread {
		private InputStream inStream = null;
		private byte buf[];

		public void run() {
			while (SocketRxEn) {
				if ((inStream == null) && (clientSocket != null)) {
					try {
						sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					try {
						Log.d("Socket", "mSocketReceiveThread Start Creat!");
						inStream = clientSocket.getInputStream();
						Log.d("Socket", "mSocketReceiveThread Creat Success !");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Loops back so SocketRxEn is checked before the first read.
					continue;
				} else if (inStream == null) {
					try {
						sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				buf = new byte[512];
				try {
					int len = inStream.read(buf);
					// read returns -1 at end of stream. Closing and dropping the socket lets the
					// send thread reconnect and this thread fetch a new stream.
					if (len <= 0) {
						inStream = null;
						CloseSocket();
						clientSocket = null;
					} else {
						synchronized (RxData) {
							// Bytes past the 320-byte buffer are dropped: with 300 held and 50
							// read, 20 are kept.
							int copyLen = Math.min(len, RxData.length - RxDataLen);
							System.arraycopy(buf, 0, RxData, RxDataLen, copyLen);
							RxDataLen += copyLen;
							SockRxTimeOut();
						}
					}
					Log.d("Socket", "Socket Receive Data len = " + len);
				} catch (IOException e) {
					// A reset connection is dropped like a closed one, so the send thread
					// reconnects instead of this loop reading it again.
					inStream = null;
					CloseSocket();
					clientSocket = null;
					e.printStackTrace();
				}
			}

		}

	}

}
