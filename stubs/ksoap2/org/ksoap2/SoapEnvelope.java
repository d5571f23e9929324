// Stand-in for ksoap2's SoapEnvelope: only what the app calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
}
