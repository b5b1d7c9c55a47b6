/*
 * Runs Google Play in-app purchases through IabHelper as one of the pay backends created by
 * IPayBaseSdk. init builds the helper and starts setup, and iap_is_ok becomes true only when setup
 * succeeds. Pay parses the game's dash-separated request, stores the product id, payload and
 * price, and posts message 0 so iapHandler launches the purchase flow; a successful purchase goes
 * to native code as command 91001. EndTransaction marks a SKU in the static mMapOrderList and
 * posts message 1, whose inventory query consumes the first owned purchase if it is marked or else
 * reports it to native code again. After each successful consume the inventory is queried again.
 */
package org.cocos2dx.gp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.config.Constants;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JniHelper;
import org.cocos2dx.cpp.TrackCollection;
import org.cocos2dx.pay.IPayBaseSdk;

public class GooglePayManager extends IPayBaseSdk {

	// Debug tag, for logging
	static final String TAG = "TrivialDrive";

	/**
	 * iap_is_ok is set only by the setup callback in init and gates Pay and both handler cases.
	 */
	private IInAppBillingService billingservice;
	private ArrayList<String> sku_list, price_list;
	private boolean iap_is_ok = false;
	
	// The helper object
	IabHelper mHelper;
	int mTank;
	/**
	 * Product id, payload and price are written by Pay and read later by the handler and the
	 * purchase listener, so they hold the latest request only.
	 */
	private String mStrProductId ="";
	private String mStrExtraData ="";
	/**
	 * False from a parsed Pay request until the purchase fails or EndTransaction runs; while
	 * false, Pay refuses new requests.
	 */
	private boolean mbProductFinished = true;
	private double mPrice = 0;
	
	public String mBase64EncodedPublicKey = "" ;

	// 0: launch the purchase flow, 1: query the inventory
	Handler iapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Until setup has succeeded, a purchase request only shows the init-failure
				// dialog.
				if (iap_is_ok)
				{
					if (mHelper!=null)
					{
						try {
							// mStrExtraData is the payload Pay built from the request fields.
							mHelper.launchPurchaseFlow(AppActivity.getInstance(), mStrProductId, RC_REQUEST, mPurchaseFinishedListener, mStrExtraData);
						} catch (IllegalStateException e) {
							showMessage("温馨提示","请稍后再试");
							mHelper.flagEndAsync();
						}
					}
				}
				else
				{
					showMessage("提示", "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
				}
				break;
			case 1:
				if (iap_is_ok)
				{
					try {
						// The result arrives in mGotInventoryListener.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IllegalStateException e) {
						showMessage("温馨提示","请稍后再试");
					}
				}
				else
				{
					showMessage("提示", "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
				}
				break;
			default:
				break;
			}
		}

	};

	// Request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// Called when a purchase flow finishes
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				// Item already owned: query the inventory to recover it
				if (result.mResponse==7)
					iapHandler.sendEmptyMessage(1);
				// A failed or cancelled purchase frees the guard, so Pay accepts the next request;
				// a success leaves it set until EndTransaction.
				mbProductFinished = true;
				return;
			} else {
				// The native side receives the signature and the original purchase JSON joined by
				// "|".
				JniHelper.callCCommand(91001,purchase.getSignature()+"|"+purchase.getOriginalJson()); 
				// mPrice is price/100 with its fraction, so for example price 650 gives mPrice
				// 6.5, which is reported as 6.5 * 0.0332 = 0.2158.
				TrackCollection.payment(purchase.getSku(), mPrice*0.0332, "USD", 1);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) 
			{
				Log.d(TAG, "成功消费"+result.toString());
				// Unmarking the SKU keeps a later query from consuming it again.
				mMapOrderList.remove(purchase.getSku());
				// Querying again handles the next owned purchase, since the inventory listener
				// deals with only one per query.
				iapHandler.sendEmptyMessage(1);
			} else {
				complain("Error while consuming: " + result);
			}
		}
	};

	
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, 
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			/*
			 * Handle the first owned purchase: consume it if its transaction
			 * was ended, otherwise report it to the game again.
			 */
			List<Purchase> Purchase_list = inventory.getAllPurchases();
			int size = Purchase_list.size();
			if (size >0)
			{
				Log.d(TAG, "查询到有需要恢复的商品.");
			}
			// Null entries are skipped, and both branches below break, so only the first non-null
			// purchase is handled per query.
			for (int i=0;i<size;i++)
			{
				Purchase _tmp = Purchase_list.get(i);
				if (_tmp == null)
				{
					continue;
				}
				// Only SKUs that EndTransaction marked are consumed.
				if (mMapOrderList.containsKey(_tmp.getSku()))
				{
					mHelper.consumeAsync(_tmp,mConsumeFinishedListener);
					break;
				}
				// A purchase whose transaction was not ended is reported to native code again so
				// the game can finish it.
				JniHelper.callCCommand(91001,_tmp.getSignature()+"|"+_tmp.getOriginalJson());
				break;
			}
		}
	};
	
	
	/**
	 * Logs the message as an error and also shows it in a dialog through alert.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(AppActivity.getInstance());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	/**
	 * Static, so marks survive across instances; each entry maps a SKU to itself and is used only
	 * for key lookups.
	 */
	static private Map<String,String> mMapOrderList = new HashMap<String,String>();

	@Override
	public boolean init() {
		// The public key comes from JniHelper.strGetPayKey and is read before the helper is built,
		// since the helper receives it at construction.
		mBase64EncodedPublicKey = JniHelper.strGetPayKey;
		if (mHelper == null)
		{
			// The helper is built once; startSetup below runs on every init call.
			mHelper = new IabHelper(AppActivity.getContext(), mBase64EncodedPublicKey);
			mHelper.enableDebugLogging(false);
		}
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					return;
				}
				else{
					iap_is_ok = true;
					Log.d(TAG, "Setup successful. Querying inventory.");
				}
			}
		});
		// Returns before setup finishes; success shows up later only through iap_is_ok.
		return true;
	}

	@Override
	public void Pay(String param) {
		try {
			// Before setup succeeds, a request does nothing and shows no message.
			if (iap_is_ok) {
				if (mHelper.getAsyncInProgress() || !mbProductFinished)
				{
					showMessage("温馨提示","请稍后再试");
					return ;
				}
				// For "2-5-sku1-1-650-7-9-30-1": item_id 5, product "sku1", price 650, meId 7,
				// dbid 9, giving payload "9-7-5-<channel>-650" and mPrice 6.5.
				String[] arr_list = param.split("-");
				if (arr_list.length < 9) {
					showMessage("支付传参", "参数个数不对!");
				} 
				else
				{
					int item_id = Integer.parseInt(arr_list[1]);
					String productId_ext = arr_list[2];
					int character = Integer.parseInt(arr_list[3]);
					int price = Integer.parseInt(arr_list[4]);
					int meId = Integer.parseInt(arr_list[5]);
					int dbid = Integer.parseInt(arr_list[6]);
					int level = Integer.parseInt(arr_list[7]);
					int serverid = Integer.parseInt(arr_list[8]);
					StringBuilder sb = new StringBuilder();
					sb.append(dbid);
					sb.append("-");
					sb.append(meId);
					sb.append("-");
					sb.append(item_id);
					sb.append("-");
					sb.append(Constants.getInstance().getChannelId());
					sb.append("-");
					sb.append(price);
		            mStrExtraData = new String(sb);
		            mStrProductId = productId_ext;
					// Set only after every field has parsed; a bad number goes to the catch below
					// and leaves the guard open.
					mbProductFinished = false;
					Log.e("JniHelper","购买："+mStrProductId);
					mPrice = price/100.0;
					iapHandler.sendEmptyMessage(0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void EndTransaction(String param) {
		// Expects "payType-sku"; e.g. "2-sku1" marks "sku1" for consumption.
		String[] values = param.split("-");
		if (values.length < 2) {
			showMessage("参数", "参数少于2个");
		}
		else
		{
			mbProductFinished = true;
			mMapOrderList.put(values[1], values[1]);
			iapHandler.sendEmptyMessage(1);
			
		}
	}
	
	final static private Map<String, String> sResultStatus = new HashMap<String, String>(); // 状态码
	static {
		sResultStatus.put("{0}", "支付成功");
		sResultStatus.put("{2}", "用户取消");
		sResultStatus.put("{3}", "支付失败");
		sResultStatus.put("{4}", "支付中");
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dialog with a title and one confirm button that has no listener.
	 */
	private void showMessage(String title, String message) {
		new AlertDialog.Builder(AppActivity.getInstance()).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}	
	
}
