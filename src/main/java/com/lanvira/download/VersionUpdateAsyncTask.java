/*
 * Downloads the file at the given address on a background thread into the app's external files
 * directory, then, back on the UI thread, either shows a failure toast or hands the file to the
 * package installer through an ACTION_VIEW intent. Both steps take their context from
 * GameActivity's static current activity, so one must have been created before the task runs.
 */
package com.lanvira.download;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanvira.util.GameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

//下载 url 的文件到应用的外部文件目录, 然后交给系统安装器
public class VersionUpdateAsyncTask extends AsyncTask<Integer, Integer, File> {
	private String url;

	public VersionUpdateAsyncTask(String url){
		this.url = url;
	}

	@Override
	protected File doInBackground(Integer... params) {
		File file = new File(GameActivity.getContext().getExternalFilesDir(null), Uri.parse(url).getLastPathSegment());
		try{
			InputStream in = new URL(url).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while((len = in.read(buffer)) > 0){
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return file;
		}catch(IOException e){
			e.printStackTrace();
			// null is the only failure signal, and onPostExecute turns it into the toast.
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if(file == null){
			Toast.makeText(GameActivity.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		GameActivity.getContext().startActivity(intent);
	}
}
