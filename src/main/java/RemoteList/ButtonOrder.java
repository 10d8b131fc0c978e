/*
 * Maps a remote-control key name to its position in one of three fixed key tables: one for set-top
 * box remotes, one for TV remotes and one for DVD remotes. Callers pass a remote type equal to one
 * of the RemoteType constants, along with a key name. GetKeyIndex scans the matching table and
 * returns the position of the first entry equal to that name, ignoring case. It returns 255 when
 * nothing matches or the type is unknown.
 */
package RemoteList;

import android.util.Log;

public class ButtonOrder {

	/**
	 * These values are compared against the RemoteType argument of GetKeyIndex; any other value
	 * falls through to the 255 result.
	 */
	public final int RemoteType_stb = 1 ;
	public final int RemoteType_TV = 2 ;
	public final int RemoteType_DVD = 3 ;
	
	/**
	 * The position of each name in stb, TV and DVD is the value GetKeyIndex returns, so inserting
	 * or reordering entries shifts the index of every later key.
	 */
	public String[] stb= new String[]{
			//0
			"POWER",
			//1
			"KEY1",
			//2
			"KEY2",
			//3
			"KEY3",
			//4
			"KEY4",
			//5
			"KEY5",
			//6
			"KEY6",
			//7
			"KEY7",
			//8
			"KEY8",
			//9
			"KEY9",
			//10
			"PList",
			//11
			"KEY0",
			//12
			"Menu",
			//13
			"UP",
			//14
			"Return",
			//15
			"LEFT",
			//16
			"OK",
			//17
			"Right",
			//18
			"Seting",
			//19
			"Down",
			//20
			"Back",
			//21
			"MUTE",
			//22
			"XXXXX"
		};
	
	public String[] TV = new String[]{
			//0
			"Power",
			//1
			"KEY1",
			//2
			"KEY2",
			//3
			"KEY3",
			//4
			"KEY4",
			//5
			"KEY5",
			//6
			"KEY6",
			//7
			"KEY7",
			//8	
			"KEY8",
			//9
			"KEY9",
			//10
			"__/_",
			//11
			"KEY0",
			//12
			"RECAL",
			//13
			"UP",
			//14
			"LEFT",
			//15
			"Menu",
			//16
			"Right",
			//17
			"Down",
			//18
			"屏显",		
			//19
			"AV/TV",
			//20
			"OK",
			//21
			"VOL+",
			//22
			"MUTE",
			//23
			"CH++",
			//24
			"VOL-",
			//25
			"CH--",
			//26
			"XXXXX",
			//27
			"XXXXX"
		};
	
	public String[] DVD = new String[]{
			//0
			"OPEN",
			//1
			"POWER",
			//2
			"KEY1",
			//3
			"KEY2",
			//4
			"KEY3",
			//5
			"KEY4",
			//6
			"KEY5",
			//7
			"KEY6",
			//8	
			"KEY7",
			//9
			"KEY8",
			//10
			"KEY9",
			//11
			"KEY0",
			//12
			"BACK",
			//13
			"STOP",
			//14
			"PLAY",
			//15
			"PASE",
			//16
			"PRIVE",
			//17
			"NEXT",
			//18
			"FFB",		
			//19
			"FFF",
			//20
			"PROGRAM",
			//21
			"UP",
			//22
			"SETING",
			//23
			"LEFT",
			//24
			"MENU",
			//25
			"RIGHT",
			//26
			"OK",
			//27
			"DOWN",
			//28
			"MUTE",
			//29
			"XXXX"
		};
	
	/**
	 * Linear scan, first match wins: GetKeyIndex(2, "ok") returns 20, and in TV the name "XXXXX"
	 * at 26 and 27 always gives 26. A null KeyName throws NullPointerException once a table is
	 * scanned, since equalsIgnoreCase is called on it.
	 */
	public int GetKeyIndex(int RemoteType,String KeyName){
		
		if(RemoteType==RemoteType_stb){
			for(int i=0;i<stb.length;i++){
				if(KeyName.equalsIgnoreCase(stb[i])){
					Log.d("ButtonOrder RemoteType_stb ", "Index =" + i);
					return i;
				}
			}
		}else if(RemoteType==RemoteType_TV){
			for(int i=0;i<TV.length;i++){
				if(KeyName.equalsIgnoreCase(TV[i])){
					Log.d("ButtonOrder RemoteType_TV ", "Index =" + i);
					return i;
				}
			}
			return 255;
		}else if(RemoteType==RemoteType_DVD){
			for(int i=0;i<DVD.length;i++){
				if(KeyName.equalsIgnoreCase(DVD[i])){
					Log.d("ButtonOrder RemoteType_TV ", "Index =" + i);
					return i;
				}
			}
		}
		// 255: key not found
		return 255;
	}
}
