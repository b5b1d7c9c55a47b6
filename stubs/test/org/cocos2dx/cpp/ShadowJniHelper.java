/*
 * Stand-in for the native C++ game behind JniHelper.callCCommand: a Robolectric shadow of that
 * native method. It records and prints each (cmd, param) that reaches the game, so that runs and
 * tests read them. Nothing else of the game is rebuilt.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniHelper.class)
public class ShadowJniHelper {
	private static final List<String> commands = new ArrayList<String>();

	@Implementation
	protected static void callCCommand(int cmd, String param) {
		synchronized (commands) {
			commands.add(cmd + " " + param);
		}
		System.out.println("native <- " + cmd + " " + param);
	}

	// A new game has been sent nothing yet.
	public static void reset() {
		synchronized (commands) {
			commands.clear();
		}
	}

	/** Every "cmd param" that reached the game so far, oldest first. */
	public static List<String> commands() {
		synchronized (commands) {
			return new ArrayList<String>(commands);
		}
	}
}
