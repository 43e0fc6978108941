//Stand-in for Umeng's share action (the social SDK is served by no registry here, and WeChat is not on
//this machine): it hands the share to Android as an ACTION_SEND intent that carries the platform and the share.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
	private Activity activity;

	public ShareAction(Activity activity){
		this.activity = activity;
	}

	/**
	 * Umeng sends through the platform's own client, while this stub only starts a plain
	 * ACTION_SEND intent.
	 */
	public void share(SHARE_MEDIA platform, String text, String title, String targetUrl, String imgPath){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra("platform", platform.name());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra("targetUrl", targetUrl);
		intent.putExtra("imgPath", imgPath);
		activity.startActivity(intent);
	}
}
