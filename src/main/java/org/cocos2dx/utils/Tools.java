/*
 * Gathers device identity, phone and carrier details and network reachability, kept in one lazily
 * created shared instance. init must run first: it stores the activity used for every
 * system-service lookup and starts a background thread that fills in the advertising id. The
 * identity and carrier getters each query a system service once and cache the answer in fields,
 * and getDeviceId and getWifiMac share one cache field. The two connectivity checks send POST
 * requests to a fixed web address, one through HttpUtil and one directly.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;

public class Tools {
	
	private static Tools g_tools = null;

	private AppActivity m_mainActivity = null;

	/**
	 * -1 means not yet resolved; checkSimType sets 0, 1 or 2, and leaves -1 when nothing matches.
	 */
	private int m_nSimType = -1;
	
	/**
	 * Cache shared by getDeviceId and getWifiMac: whichever runs first fills it, and the other
	 * then returns that same value.
	 */
	private String m_strServiceId = null;
	private String m_strChannelId = null;
	private String m_strPhoneNum = null;
	/**
	 * Written by the thread started in init, so it stays null until that lookup finishes, and for
	 * good if the lookup fails.
	 */
	public String m_adid = null;
	private boolean mbAdTrace = false;
	
	public static Tools getInstance()
	{
		if (g_tools == null)
			g_tools = new Tools();
		
		return g_tools;
	}

	public void init(Context context)
	{
		// The context must be an AppActivity, or the cast throws ClassCastException.
		m_mainActivity = (AppActivity)context;
		
		// The advertising id must be fetched off the main thread
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_mainActivity);
					m_adid = adInfo.getId();
					mbAdTrace =  adInfo.isLimitAdTrackingEnabled();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				// Sent whether the lookup succeeded or threw, so it marks only that the thread has
				// finished.
				mHandler.sendEmptyMessage(1000);
			}
		}).start();
	}
	
	public int getSimType()
	{
		// An unresolved type stays -1, so every call repeats the carrier lookup until one
		// succeeds.
		if ( m_nSimType == -1 ) checkSimType();
		
		return m_nSimType;
	}
	
	public boolean isMMSimType()
	{
		int nSimType = getSimType();
		if ( nSimType == 0 )
			return true;
		return false;
	}
	
	public String getDeviceId()
	{
		try{
			// The advertising id wins when present; the telephony id is read only when it is null
			// and the cache is empty.
			if(m_adid != null)
				return m_adid;
            if ( m_strServiceId == null || m_strServiceId.isEmpty() )
            {
                TelephonyManager telManager = (TelephonyManager)m_mainActivity.getSystemService( Context.TELEPHONY_SERVICE );
                m_strServiceId = telManager.getDeviceId();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
		
		return m_strServiceId;
	}
	
	public String getWifiMac()
	{
		try{
            if ( m_strServiceId == null || m_strServiceId.isEmpty() )
            {
		           WifiManager wifi = (WifiManager) m_mainActivity.getSystemService( Context.WIFI_SERVICE );
		           WifiInfo info = wifi.getConnectionInfo();
		           m_strServiceId = info.getMacAddress();
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
		
        // When no MAC could be read, falls back to the device id and then to the build-derived id.
        if (m_strServiceId==null) m_strServiceId = getDeviceId();
        if (m_strServiceId==null) m_strServiceId = getUniquePsuedoID();
		return m_strServiceId;
	}
	
	public String getDeviceName()
	{
		return Build.MODEL;
	}
	
	public String getUUid()
	{
		UUID guid = UUID.randomUUID();
		// A random UUID loses its four hyphens to leave 32 hex digits, and substring(16,32) keeps
		// the last 16, so "123e4567e89b12d3a456426614174000" becomes "a456426614174000".
		String strRet = guid.toString().replaceAll("-", "").trim();
		strRet = strRet.substring(16,32);
		return strRet;
	}
	
	public void checkSimType()
	{
		try{
			TelephonyManager telManager = ( TelephonyManager )m_mainActivity.getSystemService( Context.TELEPHONY_SERVICE );
			String operator = telManager.getSimOperator();
			// A null or empty operator code falls through to the phone-number prefix check below.
			if( operator != null && (!operator.isEmpty()) )
			{
				if ( operator.equals("46000") || operator.equals("46002") || operator.equals("46007") )// 中国移动
			    {   
			        m_nSimType = 0;
			    }   
			    else if ( operator.equals("46001") || operator.equals("46006") || operator.equals("46010"))// 中国联通
			    {   
			        m_nSimType = 1;
			    }   
			    else if ( operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))// 中国电信
			    {   
			        m_nSimType = 2;
			    }
			}
		}catch( Exception e )
		{
			e.printStackTrace();
		}
		
		if ( m_nSimType == -1 )
		{
			String strPhoneNum = getPhoneNum();
			// Only numbers that are 11 characters after trimming are classified, by their first
			// three digits; an unlisted prefix leaves the type at -1.
			if ( strPhoneNum != null && strPhoneNum.trim().length() == 11 )
			{
				final String strPreNum = strPhoneNum.substring( 0, 3 );
				//China Mobile
				if ( strPreNum.equals( "134" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "135" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "136" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "137" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "138" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "139" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "147" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "150" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "151" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "152" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "157" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "158" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "159" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "182" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "183" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "184" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "187" ) )
				{
					m_nSimType = 0;
				}
				else if ( strPreNum.equals( "188" ) )
				{
					m_nSimType = 0;
				}
				//China Unicome
				else if ( strPreNum.equals( "130" ) )
				{
					m_nSimType = 1;
				}
				else if ( strPreNum.equals( "131" ) )
				{
					m_nSimType = 1;
				}
				else if ( strPreNum.equals( "132" ) )
				{
					m_nSimType = 1;
				}
				else if ( strPreNum.equals( "145" ) )
				{
					m_nSimType = 1;
				}
				else if ( strPreNum.equals( "155" ) )
				{
					m_nSimType = 1;
				}
				else if ( strPreNum.equals( "156" ) )
				{
					m_nSimType = 1;
				}
				else if ( strPreNum.equals( "185" ) )
				{
					m_nSimType = 1;
				}
				else if ( strPreNum.equals( "186" ) )
				{
					m_nSimType = 1;
				}
				//China Telecom
				else if ( strPreNum.equals( "133" ) )
				{
					m_nSimType = 2;
				}
				else if ( strPreNum.equals( "153" ) )
				{
					m_nSimType = 2;
				}
				else if ( strPreNum.equals( "180" ) )
				{
					m_nSimType = 2;
				}
				else if ( strPreNum.equals( "181" ) )
				{
					m_nSimType = 2;
				}
				else if ( strPreNum.equals( "189" ) )
				{
					m_nSimType = 2;
				}
			}
		}
	}
	
	public String getPhoneNum()
	{
		// A null result, whether from the service or from an exception, is not cached, so the
		// lookup repeats on the next call.
		if( m_strPhoneNum == null )
		{
			try{
				TelephonyManager telManager = (TelephonyManager)m_mainActivity.getSystemService( Context.TELEPHONY_SERVICE );
				m_strPhoneNum = telManager.getLine1Number();
			}catch( Exception e ){
				e.printStackTrace();
			}
		}
		
		return m_strPhoneNum;
	}
	
	// Builds a stable id from hardware build properties and the serial number
	public static String getUniquePsuedoID()
	{
	    // The string is "35" followed by 13 digits, each the length modulo 10 of one Build field,
	    // so a BRAND of length 6 adds 6 and a BOARD of length 12 adds 2.
	    String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
	        (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + 
	        (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

	    String serial;
	    String m_szUniqueID = "";
	    try
	    {
	        // SERIAL is read by reflection as a static field; if that lookup or toString throws,
	        // the literal "serial" is hashed instead, so a UUID is still returned.
	        serial = android.os.Build.class.getField("SERIAL").get(null).toString();
	        // Both int hash codes are widened to long to form the UUID's high and low halves, so
	        // equal inputs give the same id on every run.
	        m_szUniqueID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	    }
	    catch (Exception exception)
	    {
	        serial = "serial";
	        m_szUniqueID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	    }
	    
	    return m_szUniqueID;
	}
	
	public boolean isValidOrder( String billingNo )
	{
		
		return false;
	}
	
	public boolean isConnectedInternet()
	{
		// Posts an empty body with a 3-second timeout, which urlPost turns into 3000 ms.
		String strResult = HttpUtil.getInstance().urlPost( "http://www.baidu.com", "", 3 );
		// An empty result is how urlPost reports a failed request, and "-1" an <html> page.
		if ( strResult.equals("-1") || strResult.isEmpty() )
			return false;
		
		return true;
	}
	 
    public boolean isConnectedServer()
    {
    	boolean bRet = false;
    	
    	String result = "";
    	HttpURLConnection http = null;
    	try {
    		URL url = new URL("http://www.baidu.com");
    		http = (HttpURLConnection) url.openConnection();
    		http.setDoInput(true);
    		http.setDoOutput(true);
    		http.setUseCaches(false);
    		http.setInstanceFollowRedirects(true);
    		http.setConnectTimeout(5000);
    		http.setReadTimeout(5000);
    		http.setRequestMethod("POST");
    		http.setRequestProperty("content-type",
    				"application/x-www-form-urlencoded");
    		
    		http.connect();
    		// Any status other than 200 leaves result empty, which counts as reachable; only an
    		// exception or a body starting with "<html" gives false.
    		if (http.getResponseCode() == 200) {
    			BufferedReader in = new BufferedReader(
    					new InputStreamReader(http.getInputStream(), "utf-8"));
    			String inputLine;
    			while ((inputLine = in.readLine()) != null) {
    				result += inputLine;
    			}
    			in.close();
    		}
    		if (http!=null)
    			http.disconnect();
    		
    		if (result.startsWith("<html"))
    			bRet = false;
    		else
    			bRet = true;
    	} catch (Exception e) {
    		if (http!=null)
    			http.disconnect();
    		bRet = false;
    	}
        	
    	return bRet;
    }
    
    Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
}
