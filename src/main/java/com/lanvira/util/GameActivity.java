/*
 * Keeps the most recently created game activity in a static field, so helper code that has no
 * context of its own can reach it. The layout's top_view frame is the layer that web pages are
 * stacked on. The web view and its container are stored through setters so that destroyWebView can
 * later tear down everything added with them. Shares go to ShareAction, either directly or after
 * the user picks between the two WeChat targets in a dialog.
 */
package com.lanvira.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvira.sbwergp.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class GameActivity extends Activity {
	private static GameActivity curActivity;
	private WebView webView;
	private LinearLayout webViewContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the layout is inflated. getCurActivity and getContext return null
		// until the first onCreate, and afterwards the last instance created.
		curActivity = this;
		setContentView(R.layout.main);
	}

	public static GameActivity getCurActivity(){
		return curActivity;
	}

	public static Context getContext(){
		return curActivity;
	}

	public FrameLayout getTopView(){
		return (FrameLayout)findViewById(R.id.top_view);
	}

	public void setWebView(WebView webView){
		this.webView = webView;
	}

	public void setWebViewContainer(LinearLayout webViewContainer){
		this.webViewContainer = webViewContainer;
	}

	//关闭网页: 移除网页、关闭按钮层和加载圈 (都在网页之后加入)
	public void destroyWebView(){
		if(webView == null)
			return;
		FrameLayout topView = getTopView();
		// Everything from the container onward is removed. For example, with children [container,
		// close layer, spinner], i is 0 and all three views go. The container must be a direct
		// child of topView, because indexOfChild gives -1 otherwise.
		int i = topView.indexOfChild(webViewContainer);
		topView.removeViews(i, topView.getChildCount() - i);
		webView.destroy();
		webView = null;
	}

	public void directShare(SHARE_MEDIA platform, String content, String title, String targetUrl, String imgPath){
		new ShareAction(this).share(platform, content, title, targetUrl, imgPath);
	}

	//让用户选择分享到微信好友或朋友圈
	public void weiXinShare(final String content, final String title, final String targetUrl, final String imgPath){
		new AlertDialog.Builder(this).setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the friends entry, so the only other item, 1, goes to moments.
				directShare(which == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE, content, title, targetUrl, imgPath);
			}
		}).show();
	}
}
