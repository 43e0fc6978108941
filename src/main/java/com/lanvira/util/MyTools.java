/*
 * Static helpers for the game's activity: random integers in a range, comma grouping of number
 * strings, wrappers over the named RMS store, an in-app WebView browser, phone dialing, avatar and
 * render index mapping, resource lookup by name, host-name resolution that blocks the caller,
 * character-class checks, a key lookup in a raw text resource and share dispatch. Every UI call
 * goes through GameActivity.getCurActivity() and is posted with runOnUiThread, so these methods
 * can be called from other threads. The only shared state is the Random instance and the cached
 * host address with the name it belongs to.
 */
package com.lanvira.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvira.download.VersionUpdateAsyncTask;
import com.lanvira.sbwergp.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class MyTools {
	/**
	 * One generator is shared by all four random helpers, and every call draws the next value from
	 * it.
	 */
	static Random r = new Random();

	//取 0 - num 的随机整数
	public static int getRan(int num){
		// The remainder keeps the sign of nextInt(), so abs folds it into 0..num-1. num must be
		// nonzero, or the remainder throws ArithmeticException. Example: num 5 gives 0..4.
		return Math.abs(r.nextInt()%num);
	}
	
	//取 0 - (m-n) 间的随机整数 然后再加n 即为取n - m 之间的随机分布   
	public static int getRan(int n,int m){
		// Example: n 3 and m 7 call getRan(4), which gives 0..3, then add 3, giving 3..6. So m
		// itself is never returned, and m equal to n divides by zero.
		return getRan(m-n)+n;
	}
	
	
	//取 -num - num 的随机整数
	public static int getRanx(int num){
		// Without abs the result spans -(num-1)..num-1, for example -4..4 when num is 5.
		return r.nextInt()%num;
	}
	
	//取 -(m-n) - (m-n) 间的随机整数 然后再加n   
	//有可能返回负数
	public static int getRanx(int n,int m){
		// Example: n 10 and m 15 give -4..4 plus 10, which is 6..14.
		return getRanx(m-n)+n;
	}

	//每三位加","分隔
	public static String getNumber(int num){
		// Digits are grouped from the right. Each inserted comma shifts later positions by one,
		// which is why the offset is j*4 and not j*3.
		StringBuffer t_sb   =   new   StringBuffer(num+"");   
		int j=0;   
		// ti counts digits only, leaving out a leading minus, and the loop runs while more than
		// three ungrouped digits remain. Example: 1234567 first inserts at 4, giving 1234,567,
		// then at 8-4-3=1, giving 1,234,567. For -1234 there is one insert at index 2, giving
		// -1,234.
		for(int   ti   =   t_sb.length() - (num < 0 ? 1 : 0);   ti   >=4;   ti   -=3,j++)     
		{   
		    t_sb.insert(t_sb.length()-j*4   -   3   ,   ",");   
		}   
		return t_sb.toString();   
	}
	
	
	
	/**
	 * These are bit flags. isWithType accepts each single flag and the sums of NUM, CHN and ENG.
	 */
	public static final int DHQ_TEXT_TYPE_NULL 	= 1;
	public static final int DHQ_TEXT_TYPE_NUM 	= 1<<1;
	public static final int DHQ_TEXT_TYPE_CHN 	= 1<<2;
	public static final int DHQ_TEXT_TYPE_ENG 	= 1<<3;
	
	public static void saveStringsRMS(String RMS_Name,String[] key,Object[] value)
	{
        // Each helper looks the store up by name on every call, so no handle is kept between
        // calls.
        RMS rms = RMS.getRms(RMS_Name);
        rms.putStrings(key, value);
	}
	
	public static void saveStringRMS(String RMS_Name,String key,Object value)
	{
        RMS rms = RMS.getRms(RMS_Name);
        // Concatenation turns any object, null included, into its string form before it is stored.
        rms.putString(key, value+"");
	}
	
	public static String loadStringRMS(String RMS_Name,String key)
	{
        RMS rms = RMS.getRms(RMS_Name);
        // A missing key reads back as an empty string.
        String result = rms.getString(key, "");
        return result;
	}
	
	public static void saveIntRMS(String RMS_Name,String key,int value)
	{
        RMS rms = RMS.getRms(RMS_Name);
        rms.putInt(key, value);
	}
	
	public static int loadIntRMS(String RMS_Name,String key)
	{
        RMS rms = RMS.getRms(RMS_Name);
        // A missing key reads back as 0, so a stored 0 and an absent key look the same.
        int result = rms.getInt(key, 0);
        return result;
	}
	
	public static void clearAllRMS(String RMS_Name)
	{
        RMS rms = RMS.getRms(RMS_Name);
        rms.clearAll();
	}
	
	//每三位加","分隔
	public static String getNumber(String num){
		StringBuffer t_sb   =   new   StringBuffer(num);   
		int j=0;   
		// The grouping is the same as in the int version. The input is expected to hold only
		// digits with an optional leading minus, because every other character is counted as a
		// digit.
		for(int   ti   =   t_sb.length() - (num.startsWith("-") ? 1 : 0);   ti   >=4;   ti   -=3,j++)     
		{   
		    t_sb.insert(t_sb.length()-j*4   -   3   ,   ",");   
		}   
		return t_sb.toString();   
	}
	
	//打开网页
	public static void openHttpWeb(String url)
	{
		try{
			final Uri uri = Uri.parse(url);
			// All view work is posted to the UI thread. Only the URL parsing and the posting run
			// inside the try, so a failure inside this runnable never reaches the toast handler
			// below.
			GameActivity.getCurActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					// Any earlier page is torn down first, so only one browser overlay is ever on
					// screen.
					GameActivity.getCurActivity().destroyWebView();
					FrameLayout topView = GameActivity.getCurActivity().getTopView();
					
					WebView webView = new WebView(GameActivity.getCurActivity());
					
					webView.getSettings().setJavaScriptEnabled(true);
					webView.getSettings().setBuiltInZoomControls(true);
					webView.loadUrl(uri.toString());
					webView.requestFocus();
					
					//LinearLayout 由于没有浏览器控制栏 会让网页预留一块区域  所以必须再添加一最外层LinearLayout  然后在这里设置其高度
					//这样就能让网页区域自适应无浏览器控制栏了
					LinearLayout webViewContainer = new MyLinearLayout(GameActivity.getCurActivity());
					webViewContainer.setOrientation(LinearLayout.VERTICAL);
					//这里吧LinearLayout的参数什么也不设置最好
					webViewContainer.addView(webView);
					topView.addView(webViewContainer,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
					
					// Registering both views lets destroyWebView remove them later, either from
					// the close button or from the URL check below.
					GameActivity.getCurActivity().setWebView(webView);
					GameActivity.getCurActivity().setWebViewContainer(webViewContainer);
					//HTML5 不开放全屏 所以添加一透明RelativeLayout让一个小按钮悬浮在网页区域上 作为关闭按钮, 这样的效果更好
					RelativeLayout relativeLayout = new RelativeLayout(GameActivity.getCurActivity());
					// This layout is added after the web container, so it is drawn above the page.
					// It fills the parent and has no background, so the button sits over the
					// page's top-left corner.
					topView.addView(relativeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
					final ImageButton closeBtn = new ImageButton(GameActivity.getCurActivity());
					closeBtn.setBackgroundResource(R.drawable.close_btn);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.topMargin = 0;
					params.leftMargin = 0;
					closeBtn.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							GameActivity.getCurActivity().destroyWebView();
							
						}
					});
					relativeLayout.addView(closeBtn,params);
					
					webView.setWebViewClient(new WebViewClient() {
						// This field holds the first URL that reaches shouldOverrideUrlLoading. A
						// later navigation to that exact URL closes the browser.
						String rootUri = null;
						@Override
						public boolean shouldOverrideUrlLoading(
								WebView view, String url) {
							if(rootUri != null){
								// contains together with equal length means the two strings are
								// equal.
								if(rootUri.contains(url) && rootUri.length() == url.length())
								{
									GameActivity.getCurActivity().destroyWebView();
									return true;
								}
							}
							else
							{
								rootUri = url;
							}
							// Loading the URL here and returning true keeps every link inside this
							// WebView instead of handing it to another app.
							view.loadUrl(url);
							return true;
						}
						@Override
						public void onReceivedSslError(WebView view,
								SslErrorHandler handler, SslError error) {
							handler.cancel();//证书无效时不加载
						}
					});
					
					
					webView.setWebChromeClient(new WebChromeClient() {
						// A spinner is shown centred over the top view while the page loads. It is
						// created on the first progress callback and removed once a later callback
						// reports 100.
						ProgressBar bar = null; 
						@Override
						public void onProgressChanged(WebView view, int newProgress) {
							super.onProgressChanged(view, newProgress);
							if(bar == null){
								bar = new ProgressBar(GameActivity.getCurActivity());
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);    
				        		params.gravity = Gravity.CENTER; 
								GameActivity.getCurActivity().getTopView().addView(bar, params);
							}else if(newProgress >= 100){
								// Clearing the field lets the next page load create a new spinner.
								GameActivity.getCurActivity().getTopView().removeView(bar);
								bar = null;
							}
						}
						}); 
					
					webView.setDownloadListener(new DownloadListener(){
						@Override
						public void onDownloadStart(final String url, String userAgent,
								String contentDisposition, String mimetype,
								long contentLength) {
							// The WebView does not save downloads itself. The URL is passed to
							// VersionUpdateAsyncTask, which is started from the UI thread.
							GameActivity.getCurActivity().runOnUiThread(new Runnable(){
								@Override
								public void run() {
									new VersionUpdateAsyncTask(url).execute(new Integer[]{0});
								}
							});
							
							
						}
						
					});
				}
				
			});
		}catch(Exception e1){
			GameActivity.getCurActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(GameActivity.getContext(), "无法启动浏览器，请手动启动浏览器访问。", Toast.LENGTH_SHORT).show();		
				}
				
			});
		}
		

	}
	
	public static void openTelephone(String telephoneNumber) {
		// 直接拨打电话
		Intent intent = new Intent();
		// ACTION_CALL dials at once, without the dialer's confirmation step, which on Android
		// needs the CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + telephoneNumber));
		GameActivity.getContext().startActivity(intent);
	}

	//转换render
	public static int convertRender(int render){
		int res;
		// Even values map to 2 and odd values keep the remainder: 4 gives 2, 5 gives 1, and -3
		// gives -1, because Java remainders keep the sign of the dividend.
		if( (render%2) == 0)
			res =  2;
		else
			res =  render%2;
		return res;
	}
	
	public static int convertFace(int faceID, int bSex){
		int c_nHeadNum			=8;			//头像最大数目
		int wFaceIndex = 0;
		// For ids up to 8 both branches give (faceID-1) mod 8, so 3 gives 2 and 0 gives 1. Ids
		// 9..28 take faceID mod 21 mod 8 whatever bSex is, so 25 gives 4 and 20 gives 4. Ids above
		// 28 stay 0.
		if (faceID <= c_nHeadNum && bSex==1){
			wFaceIndex = Math.abs(faceID - 1) % c_nHeadNum;
		}
		else if(faceID<= 28){
			wFaceIndex = Math.abs(faceID) % 21 % c_nHeadNum;
			if (faceID <= c_nHeadNum){
				wFaceIndex = Math.abs(faceID - 1) % c_nHeadNum;	
			}
		}
		return wFaceIndex;
	}
	
	/**
	      *  根据名称取 drawable 资源ID
	      * @param context
	      * @param name
	      * @return
	      */
	     public static int getDrawbleIDByName(Context context , String name) {
	         // getIdentifier returns 0 when this package has no resource of that name and type.
	         return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	     }
	     
	    /**
	      *  根据名称取 id 资源ID
	      * @param context
	      * @param name
	      * @return
	      */
	     public static int getIDByName(Context context , String name) {
	         return context.getResources().getIdentifier(name, "id", context.getPackageName());
	     }
	     
	     /**
	      * The field is volatile so the waiting caller sees the value written by the resolver
	      * thread. null means a lookup is still in progress.
	      */
	     private static volatile String ip = null;
	     private static String ipName = null;
	     //查不到时返回""
	     public static String getIPFromName(final String name)
	     {
	    	// A cached non-empty address is reused only for the same name. Otherwise the cache is
	    	// cleared and a background thread resolves the name.
	    	if(ip == null || ip.length() == 0 || !name.equals(ipName))
	    	{
	    		ip = null;
	    		ipName = name;
		    	 new Thread(new Runnable(){
					@Override
					public void run() {
					      try {
					        ip = InetAddress.getByName(name).getHostAddress();
					      } catch (UnknownHostException e) {
					        e.printStackTrace();    
					        // An empty string marks a failed lookup and also ends the caller's
					        // wait.
					        ip = "";
					      }
									
					}
		    	 }).start();
	    	}
	    	// The caller stays here until the thread stores a result, so the call takes as long as
	    	// the DNS lookup.
	    	while(ip == null){}//等待异步线程返回ip
	    	
	        return ip;
	     }
	     
	     public static String getStringFromId(int id)
	     {
	    	 return GameActivity.getContext().getString(id);
	     }
	     
	 //检验字符串是否由 type 类型组成(定义在MyTools中) 由多种类型相加(字符在进行与操作 比如(DHQ_TEXT_TYPE_CHN + DHQ_TEXT_TYPE_NUM))
	 public static boolean isWithType(String s,int type){
		 // An empty string returns true. A type that matches no case, such as DHQ_TEXT_TYPE_NULL,
		 // checks nothing and also returns true.
		 int j = s.length();
		 for(int i = 0;i<j;i++){
			 char tch = s.charAt(i);
			 // type is matched exactly, so only the listed flag sums are checked. For a combined
			 // type, a character passes if it belongs to any of the named classes.
			 switch(type){
				case DHQ_TEXT_TYPE_NUM:{if(!isNUM(tch))return false;}break;
				case DHQ_TEXT_TYPE_CHN:{if(!isCHN(tch))return false;}break;
				case DHQ_TEXT_TYPE_NUM + DHQ_TEXT_TYPE_CHN:{if(!isNUM(tch) && !isCHN(tch))return false;}break;
				case DHQ_TEXT_TYPE_ENG:{if(!isENG(tch))return false;}break;
				case DHQ_TEXT_TYPE_NUM + DHQ_TEXT_TYPE_ENG:{if(!isNUM(tch) && !isENG(tch))return false;}break;
				case DHQ_TEXT_TYPE_ENG + DHQ_TEXT_TYPE_CHN:{if(!isENG(tch) && !isCHN(tch))return false;}break;
				case DHQ_TEXT_TYPE_NUM + DHQ_TEXT_TYPE_CHN + DHQ_TEXT_TYPE_ENG:{if(!isNUM(tch) && !isCHN(tch) && !isENG(tch))return false;}break;
			 }; 
		 }
		 
		 return true;
	 }
	 public static boolean isCHN(char ch){
		// The range is the basic CJK Unified Ideographs block.
		return  ch>=0x4E00 && ch<=0x9fa5;
	 }
	 public static boolean isNUM(char ch){
		return  ch>='0' && ch<='9';
	 }
	 public static boolean isENG(char ch){
	  return  (ch>='a' && ch<='z') || (ch>='A' && ch<='Z');
	 }
	
	 
	 public static String getExtraInfo(String name)
	 {
		 String result = "";
		 // Each line of the raw resource is read as <key=value>, and the text between '<' and '='
		 // is compared with name.
		 InputStream inputStream = GameActivity.getCurActivity().getResources().openRawResource(R.raw.strings_ext);
		 InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		 BufferedReader reader = new BufferedReader(inputStreamReader);

		 String line = null;

		 try {
			 // The loop does not stop at a match, so the last matching line wins. If nothing
			 // matches, the result stays the empty string.
			 while ((line = reader.readLine()) != null) {

				 if(line.substring(line.indexOf("<") + 1, line.indexOf("=")).equals(name))
				 {
					 result = line.substring(line.indexOf("=") + 1, line.indexOf(">"));
				 }

			 }
			 reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		 Log.v("Test", name + " = " + result);
		 
		 return result;
	 }
	 
	 public static void weiXinShare(final int type, final String content, final String title, final String targetUrl, final String imgPath)
	 {
		 // Sharing runs on the UI thread. Type 1 shares directly to WEIXIN and type 2 to
		 // WEIXIN_CIRCLE. Any other value, 3 included, goes through GameActivity.weiXinShare.
		 GameActivity.getCurActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				switch(type)
				{
				case 1:
					GameActivity.getCurActivity().directShare(SHARE_MEDIA.WEIXIN, content, title, targetUrl, imgPath);
					break;
				case 2:
					GameActivity.getCurActivity().directShare(SHARE_MEDIA.WEIXIN_CIRCLE, content, title, targetUrl, imgPath);
					break;
				case 3:
					GameActivity.getCurActivity().weiXinShare(content, title, targetUrl, imgPath);
					break;
				default:
					GameActivity.getCurActivity().weiXinShare(content, title, targetUrl, imgPath);
					break;
				}
			
			}
			 
		 });
	 }
	 
}
