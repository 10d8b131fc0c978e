/*
 * Both tests walk the frame's leading bytes while each one stays inside fixed signed ranges, and
 * judge the frame by how far the walk gets; they share no state.
 */
package com.velvitix.mremote_wifi;

/**
 * Tells from the first bytes of a stored IR frame whether it was sent by an RC-5 or RC-6 encoder
 * IC, which the IR box needs as the encode type.
 */
public class CheckEncodeIc {

	public boolean IsRC5(byte din[]){
			int n = 0;
			// This counts leading bytes in 41..57 or 86..116. It returns true only if the first 14
			// bytes all fall in those ranges.
			for (n = 0; (n < 15) && (((din[n] > 40) && (din[n] < 58)) || 
				 			((din[n] > 85) && (din[n] < 117))) ; n++);
			// n stops at the first byte out of range or at 15, so a first miss at index 14 still
			// gives true.
			if (n > 13) return true;
			else return false;
	}
	
	public boolean IsRC6(byte din[]){
		int n = 0;
		// Byte 0 must lie in -127..-97 (0x81..0x9F unsigned). Bytes 1..10 must then each lie in
		// 17..36 or 41..63.
		if ((din[0] > -128) && (din[0] < -96)){
			for (n = 1; (n < 15) && (((din[n] > 40) && (din[n] < 64)) || 
				 			((din[n] > 16) && (din[n] < 37))) ; n++);
			if (n > 10) return true;
			else return false;
		}
		return false;		
	}
}
