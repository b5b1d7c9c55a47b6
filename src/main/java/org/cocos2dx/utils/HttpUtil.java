/*
 * Sends form-encoded POST requests and returns the response body as one string. getInstance lazily
 * creates a single shared instance. urlPost writes the body, reads every response line and joins
 * the lines with no separators. It reports failure as an empty string, or as "-1" when the reply
 * is an HTML page.
 */
package org.cocos2dx.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {
	
	private static HttpUtil g_httpUtil = null;
	
	public static HttpUtil getInstance()
	{
		if( g_httpUtil == null )
			g_httpUtil = new HttpUtil();
		
		return g_httpUtil;
	}
	
	public String urlPost(String url, String strWrite, int outTime)
	{
		String strRet = "";
		HttpURLConnection urlConnection = null;
		
		try {
			URL serverUrl = new URL( url );
			
			urlConnection = (HttpURLConnection) serverUrl.openConnection(); 
			
			// outTime is in seconds, so 3 gives 3000 ms for both connect and read, while zero or a
			// negative value leaves the defaults. The two system properties change the JVM-wide
			// defaults for later connections as well.
			if( outTime > 0 )
			{
				System.setProperty( "sun.net.client.defaultConnectTimeout", String.valueOf(outTime * 1000) );
				System.setProperty( "sun.net.client.defaultReadTimeout", String.valueOf(outTime * 1000) );
				
				urlConnection.setConnectTimeout( outTime * 1000 );
				urlConnection.setReadTimeout( outTime * 1000 ); 
			}
			
			urlConnection.setDoInput(true);  
			urlConnection.setDoOutput(true); 
			urlConnection.setUseCaches(false); 
			urlConnection.setInstanceFollowRedirects(true); 
			urlConnection.setRequestMethod("POST"); 
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
	        
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream()));
			out.write(strWrite);
			out.flush();
			out.close();
			
			BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(urlConnection.getInputStream()) );  
			String inputLine = "";  
	        while( (inputLine = bufferedReader.readLine()) != null )
	        {  
	        	strRet += inputLine;
	        }  
	        bufferedReader.close();  
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also after an error status or a timeout, so the connection is not left open.
			if( urlConnection != null )
				urlConnection.disconnect();
		}
		
		// Errors are only printed, so an exception leaves strRet empty or holding the lines read
		// so far; a reply starting with "<html>" is then mapped to "-1".
		if( strRet.startsWith("<html>") )
			strRet = "-1";
		
		return strRet;
	}
	
}
