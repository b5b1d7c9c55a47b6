package org.cocos2dx.cpp;

/**
 * The bridge to the C++ game. The native game sets the public fields and receives every result
 * through callCCommand.
 */
public class JniHelper {

	// The Google Play public key for purchase signatures, set by the native game.
	public static String strGetPayKey = "";

	// The last account change sent on command 91005: "bind" or "switch".
	public static String strLogout = "";

	public static native void callCCommand(int cmd, String param);
}
