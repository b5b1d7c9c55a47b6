/*
 * Routes pay and end-transaction requests from the game to a backend. The first dash-separated
 * field is a pay type mapped to a backend name; unknown types fall back to PaySdkSelector by SIM
 * type. The full string is kept in mstrParam and handed to the backend on the UI thread, where
 * IPayBaseSdk.getInstance creates and initializes it on first use. preMoney and payMoney instead
 * send a billing number and mode to native code.
 */
package org.cocos2dx.pay;

import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JniHelper;
import org.cocos2dx.utils.TipMgrUtil;
import org.cocos2dx.utils.Tools;

public class PayManager {
	private static final String TAG = "PayManager";
	private static PayManager g_payManager = null;
	private int miModeType;
	private String mstrBillingNo;
	private String mstrParam;
	
	/**
	 * Created on the first call and reused after.
	 */
	public static PayManager getInstance(){
		if(g_payManager == null){
			g_payManager = new PayManager();
		}
		return g_payManager;
	}
	
	public void doOther() {
		Log.d(TAG, "start do other");
	}
	
	/**
	 * Only 0, 1 and 2 give a name; any other type gives null, and callers then fall back to
	 * PaySdkSelector.
	 */
	public String getPaySdkNameByPayType(int payType)
	{
		String sdkName = null;
		switch(payType)
		{
			case 0:
				sdkName = "mycard.MycardPayManager";
				break;
			case 1:
				sdkName = "mol.MolPointPayManager";
				break;
			case 2:
				sdkName = "gp.GooglePayManager";
				break;
			default:
				break;
		}
		return sdkName;
	}
	
	public String getPaySdkNameBySimType(int simType){
		String sdkName = null;
		if (simType == 0){
			sdkName = "mm.MmPayManager";
		}else if ((simType == 1)){
			sdkName = "unicom.UniPayManager";
		}else if ((simType == 2)){
			sdkName = "egame.EgamePayManager";
		}else{
			Log.d("Error", "short msg pay error");
			return null;
		}
		return sdkName;
	}
	
	/**
	 * Differs from getPaySdkNameBySimType only in the name for SIM type 0.
	 */
	public String getPaySdkNameBySimTypeA(int simType){
		String sdkName = null;
		if (simType == 0){
			sdkName = "cmgame.CmgameManager";
		}else if ((simType == 1)){
			sdkName = "unicom.UniPayManager";
		}else if ((simType == 2)){
			sdkName = "egame.EgamePayManager";
		}else{
			Log.i("Error", "short msg pay error");
			return null;
		}
		return sdkName;
	}
	
	public void payPush(String param){
		mstrParam = param;
		String []args = param.split("-");
		// A non-numeric first field throws NumberFormatException out of payPush.
		int payType = Integer.parseInt(args[0]);
		String sdkName = getPaySdkNameByPayType(payType);
		if (sdkName == null)
		{
			sdkName = PaySdkSelector.getPaySdkName(Tools.getInstance().getSimType());
		}
		if (sdkName == null)
		{
			TipMgrUtil.getInstance().tip("很抱歉，您的手机卡不支持此项充值，请更换其他方式");
			return;
		}
		if (sdkName.equals("popChoose"))//选运营商
		{
			
		}
		else
		{
			payRetry(sdkName);
		}
		
	}
	
	public void payRetry(final String sdkName){
		
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// mstrParam is read when this runs, so it holds the latest payPush or
				// ENDTransactionPush string, not necessarily the one that posted it.
				IPayBaseSdk  traget = IPayBaseSdk.getInstance(sdkName);
				Log.v("cocos2dx","getInstance:"+traget);
				if(traget!=null){
					traget.Pay(mstrParam);
				}else{
					TipMgrUtil.getInstance().tip("未知错误");
				}					
			}
		});
		
	}
	
	public void googlePayInit()
	{
		String sdkName = getPaySdkNameByPayType(2);
		if (sdkName == null)
		{
			TipMgrUtil.getInstance().tip("很抱歉，您的手机卡不支持此项充值，请更换其他方式");
		}
		else
		{
			googlePayInitRetry(sdkName);
		}
	}
	public void googlePayInitRetry(final String sdkName)
	{
		{
			AppActivity.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only creates the backend: the first call runs its init, later calls return
					// the cached instance.
					IPayBaseSdk  traget = IPayBaseSdk.getInstance(sdkName);
					Log.v("cocos2dx","getInstance:"+traget);
				}
			});
			
		}
	}
	/**
	 * Same routing as payPush, but the backend gets EndTransaction; e.g. "2-sku1" reaches
	 * GooglePayManager, which marks "sku1".
	 */
	public void ENDTransactionPush(String param){
		mstrParam = param;
		String []args = param.split("-");
		int payType = Integer.parseInt(args[0]);
		String sdkName = getPaySdkNameByPayType(payType);
		if (sdkName == null)
		{
			sdkName = PaySdkSelector.getPaySdkName(Tools.getInstance().getSimType());
		}
		if (sdkName == null)
		{
			TipMgrUtil.getInstance().tip("很抱歉，您的手机卡不支持此项充值，请更换其他方式");
		}
		else
		{
			ENDTransactionRetry(sdkName);
		}
	}
	
	public void ENDTransactionRetry(final String sdkName){		
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IPayBaseSdk  traget = IPayBaseSdk.getInstance(sdkName);
				Log.v("cocos2dx","getInstance:"+traget);
				if(traget!=null){
					traget.EndTransaction(mstrParam);
				}else{
					TipMgrUtil.getInstance().tip("未知错误");
				}					
			}
		});		
	}
	
	public void preMoney(String billingNo)
	{
		mstrBillingNo = billingNo;
	}
	
	public void payMoney(int modeType){
		miModeType = modeType;
		// E.g. billing number "B1" and mode 3 give "B1|3|2" for native command 20100.
		String strParam = mstrBillingNo + "|" + miModeType + "|2";
		JniHelper.callCCommand(20100,strParam);
	}
	
	public int getModeType()
	{
		return miModeType;
	}
	
	public void setModeType(int modeType)
	{
		miModeType = modeType;
	}
	
	public String getBillingNo()
	{
		return mstrBillingNo;
	}
	
	public void setBillingNo(String strBillingNo)
	{
		mstrBillingNo = strBillingNo;
	}
	
	public String getParam()
	{
		return mstrParam;
	}
}
