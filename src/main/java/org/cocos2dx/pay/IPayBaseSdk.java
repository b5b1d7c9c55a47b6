/*
 * Base class and registry for pay backends. getInstance turns a name into a class under
 * org.cocos2dx by reflection, runs init once and caches the instance; a failed lookup returns null
 * and is not cached, so it is retried next time. onActivityResult offers a result to each cached
 * backend until one claims it.
 */
package org.cocos2dx.pay;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class IPayBaseSdk {
	
	public void query(String strBillingNo){
		
	}
	private static Map<String, IPayBaseSdk> payMap=new HashMap<String, IPayBaseSdk>();      
	public static IPayBaseSdk getInstance(String payName){
		IPayBaseSdk traget;
		if (payMap.containsKey(payName)){
			traget = payMap.get(payName);
		}else{
			try {
				// E.g. "gp.GooglePayManager" loads org.cocos2dx.gp.GooglePayManager, which needs a
				// public no-argument constructor.
				Class<?> obj = Class.forName("org.cocos2dx."+payName);
				traget =(IPayBaseSdk) obj.newInstance();
			} catch (Exception e) {
				Log.v("cocos2dx","can't get pay class org.cocos2dx."+payName);
				e.printStackTrace();
				return null;					
			}
			Log.v("cocos2dx","getInstance:("+payName+")"+traget);
			// The boolean from init is ignored; the instance is cached either way.
			traget.init();
			Log.d("IPayBaseSdk init","init sdk");
			payMap.put(payName, traget);
			
		}
		return traget;
	}
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data){
		// HashMap order is undefined, so backends are asked in no fixed order.
		for(IPayBaseSdk traget: payMap.values()){
			boolean ret = traget.handleActivityResult(requestCode, resultCode, data);
			if (ret)
			{
				return ret;
			}
		}
		return false;
	}
	public boolean init(){
		return false;
	}
	public void Pay(String param){	
	}	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		return false;
	}
	public void EndTransaction(String product_id){
	}

}
