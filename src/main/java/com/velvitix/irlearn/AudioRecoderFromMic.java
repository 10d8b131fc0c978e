/*
 * Captures 16 kHz mono 16-bit microphone audio on a background thread and turns a detected burst
 * into decoded data for the UI. While EndProcess holds, the loop works only when isRecord is true.
 * In state 0 it filters each frame with a carried overlap and searches sign runs for a start
 * pattern. In state 2 it appends raw frames to MicRaw until a quiet stretch or more than 18000
 * samples. The capture is then filtered, gated, decoded by ManCodeDecode.FindStart and sent to the
 * Handler as message 1 under "IrRawData". Call creatAudioRecord first, and SetHandler before a
 * capture ends.
 */
package com.velvitix.irlearn;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;

public class AudioRecoderFromMic {
	// 音频采集
	private AudioRecord audioRecord;
	// 音频获取源
	private int audioSource = MediaRecorder.AudioSource.MIC;

	private static int sampleRateInHz = 16000;
	// 设置频道配置：(CHANNEL_OUT_MONO 单声道 ，CHANNEL_OUT_STEREO 双声道)
	private static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	// 设置音频数据格式：每个样本16位（编码格式）
	private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	// 缓冲区字节大小
	private int bufferSizeInBytes = 0;
	/**
	 * Written by the caller and read by the record thread, hence volatile; a false-to-true change
	 * makes the loop reset its buffers and restart capture.
	 */
	public volatile boolean isRecord = false; 
	/**
	 * Keeps the record loop alive; once false, the thread leaves the loop and releases
	 * audioRecord.
	 */
	public volatile boolean EndProcess = true;
	private String tag = "AudioRecoderFromMic";
	private Handler uiHandler;
	private Thread RecordThread;
	public boolean DataValuable = false;

	//new bpf
	private final int BL = 77; 
	/**
	 * Holds the last BL raw samples of the previous frame, so the next frame is filtered with that
	 * history in front.
	 */
	private int carry[] = new int[BL];
	/**
	 * Scratch copy for DetectedStart; its input must not exceed 6000 samples.
	 */
	int BpfFrameOut[] = new int[6000];
	/**
	 * Sign-run lengths from DetectedStart, filled from index 1, so Space[0] stays 0.
	 */
	int Space[] = new int[8000];
	/**
	 * Collection stops once more than 18000 samples are held, leaving 7000 slots for the final
	 * frame.
	 */
	int MicRaw[] = new int[25000]; 
	BandpassFilter bpf = new BandpassFilter();

	public AudioRecoderFromMic() {
		Log.d(tag, "AudioRecoderFromMic Creat BPF NOW !!");
	}
	
	// 创建录音对象
	public void creatAudioRecord() {
		// 获得缓冲区字节大小
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz,
				channelConfig, audioFormat);
		
		// Uses the platform minimum buffer, so each read returns at most bufferSizeInBytes bytes,
		// half as many samples.
		audioRecord = new AudioRecord(audioSource, sampleRateInHz,
				channelConfig, audioFormat, bufferSizeInBytes);

		Log.d(tag, "Creat audioRecord !!");
		
	}

	// 开始录音
	public void StartThread() {
		audioRecord.startRecording();
		// One thread reads at a time; a running one restarts by itself on isRecord's rising edge.
		if (RecordThread != null && RecordThread.isAlive()) return;
		RecordThread = new Thread(new AudioRecordThread());
		RecordThread.start();
	}
	
	public void startRecord(){
		isRecord = true;
		StartThread();
	}

	// 传递handler对象,用于更新UI
	public void SetHandler(Handler h) {
		this.uiHandler = h;
	}

	// 释放录音对象
	public void ReleaseAudioRecord(){
		audioRecord.release();
		audioRecord = null;
	}
	public void stopRecord() {
		
		close();
	}

	// 关闭录音
	private void close() {
		if (audioRecord != null) {
			isRecord = false;
			audioRecord.stop();
			// The record thread then leaves its loop and releases audioRecord.
			EndProcess = false;
		}
	}
	
	/**
	 * Reads sample idx as little-endian signed 16-bit: bytes 0x34,0x12 give 4660; bytes 0x00,0x80
	 * give 32768, minus 65536 = -32768.
	 */
	private int GetInt(byte d[],int idx) {
	    int ret = ( ((d[idx*2+1] & 0xff) << 8) | (d[idx*2] & 0xff) );
	    if ( (d[idx*2+1] & 0x80) == 0x80) {
	    	ret -= 0x10000;
	    }
	    return ret;
	}


	/**
	 * Returns the Space index of the run that marks a start, or 0 when none is found; it is a run
	 * index, not a sample position.
	 */
	private int DetectedStart(int din[]){
		int Counter = 0;
		int LCounter = 0;
		int X = 0;
		int Ret = 0;	
		System.arraycopy(din, 0, BpfFrameOut, 0, din.length);
		// Noise gate: a sample is zeroed when it and the next three are all under 2500 in
		// magnitude, so quiet stretches join the non-negative runs.
		for (int i = 0; i < din.length - 3; i++){
			if (Math.abs(BpfFrameOut[i + 0]) < 2500 && 
					Math.abs(BpfFrameOut[i + 1]) < 2500 &&
					Math.abs(BpfFrameOut[i + 2]) < 2500 && 
					Math.abs(BpfFrameOut[i + 3]) < 2500){
				BpfFrameOut[i + 0] = 0;
			}
		}
		int a = 0; 
		// Splits the signal into alternating runs of negative and non-negative samples; the
		// lengths go to Space[1..LCounter], and the last run, which reaches the end, is dropped.
		while(true){ 
			if (BpfFrameOut[a] < 0){
				Counter = 1;
				a++;
				while (BpfFrameOut[a] < 0){
					a++;
					Counter++;
					if (a > din.length-2) break;
				}
				if (a > din.length-2) break;
				LCounter++;
				Space[LCounter] = Counter;
			}else{
				Counter = 1;
				a++;
				while (BpfFrameOut[a] >= 0){
					a++;
					Counter++;
					if (a > din.length-2) break;
				}
				if (a > din.length-2) break;
				LCounter++;
				Space[LCounter] =  Counter;
			}
		}

		// From a run of 4 to 6, scan up to 22 runs for one of 7 or more. If it sits at offset 11
		// or beyond, or none is found (X = 22), skip ahead and return the first later run of 7 to
		// 11. Example: runs 5,4,5,… with an 8 at offset 12 give X = 12, so a += 12 and that index
		// is returned.
		for (a = 0; a < LCounter - 1; a++){
			if (Space[a] > 3 && Space[a] <= 6){
				for (X = 0; X < 22; X++){
					// Running out of runs mid-scan ends the search with 0.
					if ((a + X) > (LCounter-1)) return Ret;  
					if (Space[a + X] >= 7) break;
				}
				if (X > 10){
					a = a + X;
					while (a < LCounter){
						if (Space[a] >= 7 && Space[a] < 12){
							Log.d("", "LCounter Start Detectet at " + a);
							return a;	
						}
						a++;
					}
				}
			}
		}
		return Ret;
	}


	private void DBG(String Msg) {
		boolean DBGEN = true;
		if (DBGEN) {
			Log.d(tag, Msg);
		}
	}
	// 录音并检测红外信号数据
	private void RecordIrSignal() throws IOException {
		byte[] audiodata = new byte[bufferSizeInBytes];
		int[] bpfframe = new int[bufferSizeInBytes + BL];
		// Slots 0 to 99 carry the last 100 filtered samples of the previous frame, and the current
		// output is placed after them.
		int[] bpfLastFrame = new int[bufferSizeInBytes + 100];
		int MicRawLen = 0;
		boolean RXEND = false;
		boolean IsRecordOldStatus = false;
		byte RceBuf[] = new byte[bufferSizeInBytes * 2]; 
		int RceBufLen = 0;
		int BpfData[] = new int[bufferSizeInBytes * 2];
		// 0 means searching for a start and 2 means collecting; no other value is used.
		int SM = 0;
		while (EndProcess) {	
			if ((IsRecordOldStatus == false) && (isRecord == true)){
				//Start record new now!!
				DBG("Start Record inint variable now!");
				Arrays.fill(audiodata, (byte)0);   
				Arrays.fill(bpfframe, 0);
				Arrays.fill(bpfLastFrame, 0);
				MicRawLen = 0;
				RXEND = false;
				Arrays.fill(RceBuf, (byte)0);   
				RceBufLen = 0; 
				Arrays.fill(BpfData, 0); 
				SM = 0;
				audioRecord.startRecording();
			} 
			IsRecordOldStatus = isRecord;
			if (isRecord == false){
				try {
		            Thread.sleep(200);
		        } catch (InterruptedException e) {
		            e.printStackTrace();
		        }
			}else{
				
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING){  
					
					int readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
					System.arraycopy(audiodata, 0, RceBuf, RceBufLen, readsize);
					for (int z = 0; z < readsize/2; z++){ 
						BpfData[z] = GetInt(audiodata, z);
					}
					RceBufLen = 0;		
							if (SM == 0){
							
							int a;							

							// Frames shorter than BL samples are ignored, since carry is refilled
							// from the frame's last BL samples.
							if (readsize / 2 >= BL) {
								System.arraycopy(carry, 0, bpfframe, 0, BL);
								System.arraycopy(BpfData, 0, bpfframe, BL, readsize/2 );
								System.arraycopy(BpfData, (readsize/2 - BL) + 0, carry, 0, BL);

								int[] bpfout = bpf.bpfframe(bpfframe, readsize/2 + BL);
								System.arraycopy(bpfout, 0, bpfLastFrame, 100, bpfout.length);
								for (a = 0; a < readsize/2; a++){
									BpfData[a] = GetInt(audiodata, a);
								}

								int StartAtSample = DetectedStart(bpfLastFrame);
								
								// On detection, MicRaw keeps the previous frame and appends this
								// one, so samples before the start survive; otherwise MicRaw
								// restarts with just this frame.
								if (StartAtSample > 0){
									SM = 2;
									System.arraycopy(BpfData, 0, MicRaw, MicRawLen, readsize/2);
									MicRawLen += readsize/2;
								}else{
									System.arraycopy(bpfout, bpfout.length - 100, bpfLastFrame, 0, 100);
									System.arraycopy(BpfData, 0, MicRaw, 0, readsize/2);
									MicRawLen = readsize/2;
								}
							}
						} else if (SM == 2){
							// look for a quiet run longer than 100 samples
							int a = 0;
							// A stretch of more than 100 samples with magnitude at most 3000 ends
							// the capture, but this frame is still appended below.
							while (a < readsize/2){
								if (Math.abs(BpfData[a]) < 3000){
									int j;
									for (j = a; j < readsize/2 && Math.abs(BpfData[j]) <= 3000; j++);
									if ((j - a) > 100){
										RXEND = true;
										DBG("StartSample Detected Zero end!!");
										break;
									}
									a = j;
								}
								a++;
							}
							
							System.arraycopy(BpfData, 0, MicRaw, MicRawLen, readsize/2);
							MicRawLen += readsize/2;
							
							if ((MicRawLen > 9000 * 2) || (RXEND == true)){		
								audioRecord.stop();
								int[] Filtered = bpf.bpf(MicRaw, MicRawLen);
								// A stronger gate than in DetectedStart: values are zeroed when
								// four consecutive samples are all under 5000.
								for (int i = 0; i < Filtered.length - 3; i++){
									if (Math.abs(Filtered[i + 0]) < 5000 && 
											Math.abs(Filtered[i + 1]) < 5000 &&
											Math.abs(Filtered[i + 2]) < 5000 && 
											Math.abs(Filtered[i + 3]) < 5000){
										Filtered[i + 0] = 0;
									}
								}
								 
								ManCodeDecode decoder = new ManCodeDecode();
								int[] RX = decoder.FindStart(Filtered);
								// Sends the loop back to idle; SM stays 2 until the next rising
								// edge resets it.
								isRecord = false;
								Log.d(tag, "Sample End !!");
								Message msg = new Message();
								msg.what = 1;
								Bundle bundle = new Bundle();
								bundle.putSerializable("IrRawData", RX);
								msg.setData(bundle);	
								uiHandler.sendMessage(msg);
								
							}
						}	
					} 
				}
			}
		DBG("AudioRecoderFromMic End Process !"); 
		// Reached only after EndProcess goes false; a later capture needs creatAudioRecord again.
		audioRecord.release();// 释放资源
		audioRecord = null;
	}
	
	
	class AudioRecordThread implements Runnable {
		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			try {
				RecordIrSignal();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
