/*
 * Runnable that carries the latest progress percentage and label to the UI. DownloadManager sets
 * the values from its worker thread and posts the runnable to a Handler, and run applies them to
 * the ProgressBar and, when set, the TextView.
 */
package ru.GallaLix.ETransport.api.server.Update;

import android.widget.ProgressBar;
import android.widget.TextView;

public class UpdateProgress implements Runnable {
	private int progress = 0;
	private ProgressBar viewProgress;
	
	private String prefix = "";
	private TextView textView;
	
	public UpdateProgress(ProgressBar progressBar){
		this.viewProgress = progressBar;
	}
	
	public void setPrefix(String string){
		this.prefix = string;
	}
	
	public void setTextView(TextView textView){
		this.textView = textView;
	}
	
	public void setProgress(int i){
		this.progress = i;
	}
	@Override
	public void run() {
		if (textView != null)
			textView.setText(String.format("%s (%d", prefix, progress) + "%)");
		viewProgress.setProgress(progress);
	}

}
