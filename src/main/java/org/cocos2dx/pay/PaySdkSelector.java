/*
 * Maps a SIM type to a backend name, returning the mycard backend for anything but 1 or 2;
 * initActivity creates and initializes three backends early through IPayBaseSdk.getInstance, and
 * the other hooks do nothing.
 */
package org.cocos2dx.pay;

public class PaySdkSelector {
	public static void initApp(){
	}
	public static void initActivity(){
		IPayBaseSdk.getInstance("mycard.MycardPayManager");
		IPayBaseSdk.getInstance("mol.MolPointPayManagers");
		IPayBaseSdk.getInstance("gp.GooglePayManager");
	}
	
	public static String getPaySdkName(int simType){
		switch(simType)
		{
			case 0:
				return "mycard.MycardPayManager";
			case 1:
				return "mol.MolPointPayManager";
			case 2:
				return "gp.GooglePayManager";
		}
		return "mycard.MycardPayManager";
		
	}
	
	public static void onResume(){
	}
	public static void onPause(){
	}
	public static void onExit(){
	}
	public static void onDestroy(){
	}
	
	public static void doOther(){
	}
	
}
