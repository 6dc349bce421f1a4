/*
 * Stand-in for the Mac motion sensor, a device these machines lack: the reading x,y,z (each
 * -255..255) comes from the system property "sms", by default that of a level machine.
 */
package sms;

import java.util.Arrays;

public class Unimotion {

	public static int[] getSMSArray() {
		return Arrays.stream(System.getProperty("sms", "0,0,255").split(",")).mapToInt(Integer::parseInt).toArray();
	}
}
