/*
 * Shared base for the SDK's screens. Its handler delivers every message to the subclass's
 * onMessage, so background threads drive the UI by posting message codes. Toasts and the loading
 * dialog run directly only when the calling thread id matches threadId, and otherwise go through
 * the same handler as runnables. Layouts, styles, drawables and view ids are all looked up by name
 * at runtime through getIdentifier against the app's package.
 */
package com.priravan.djpay.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.priravan.djpay.sdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {

	/**
	 * Created while the activity is constructed, so posted runnables and messages run on that
	 * thread's looper.
	 */
	Handler handler = new BaseActivityHandler(BaseActivity.this);
	protected Dialog progressDialog;
	/**
	 * Subclasses attach this to input fields to receive onInputChanged calls with the focused
	 * view's id.
	 */
	protected TextWatcher textWatcher = new ActivityTextWatcher(
			BaseActivity.this);
	private static List activities = new ArrayList();
	/**
	 * Thread id the UI helpers compare against; it is only assigned in onNewIntent.
	 */
	private int threadId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void startActivity(Intent intent) {

		super.startActivity(intent);
	}

	public abstract void onMessage(Message msg);

	public void exit() {
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back is always consumed and routed to exit(), which subclasses can
		// override to ask first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		threadId = Process.myTid();
	}

	public void postRunnable(Runnable runnable) {
		handler.post(runnable);
	}

	/**
	 * On a different thread the toast is wrapped in a ToastRunnable and posted to the handler
	 * instead.
	 */
	public void showToast(String msg, int duration) {
		if (Process.myTid() == threadId) {
			Toast.makeText(BaseActivity.this, msg, duration).show();
		} else {
			postRunnable(new ToastRunnable(BaseActivity.this, msg, duration));
		}
	}

	private void showProgressDialog(int theme) {
		// A finishing activity gets no dialog at all, neither shown directly nor posted.
		if(!isFinishing()){
		if (Process.myTid() == threadId) {
			try {
				// The dialog is built once and reused; later calls only show it again.
				if (progressDialog == null) {
					progressDialog = new Dialog(BaseActivity.this, theme);
					View loadingView = View.inflate(BaseActivity.this,
							getLayoutId("azdj_progress_loading"), null);
					progressDialog.addContentView(loadingView,
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				progressDialog.show();
			} catch (Exception e) {
				LogUtils.error("BaseActivity", e);
			}
		} else {
			postRunnable(new ProgressDialogRunnable(BaseActivity.this, theme));
		}
	}
	}

	public void showLoading() {
		showProgressDialog(getStyleId("azdj_Transparent"));
	}

	public void dismissLoading() {
		if (Process.myTid() == threadId) {
			try {
				if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
					this.progressDialog.dismiss();
			} catch (Exception e) {
				LogUtils.error("BaseActivity", e);
			}
			return;
		}
		try {
			if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
				this.progressDialog.dismiss();
		} catch (Exception e) {
			LogUtils.error("BaseActivity", e);
		}
	}

	/**
	 * Message codes and their payloads are interpreted by the subclass's onMessage.
	 */
	public void sendMessageWithObject(int what, Object obj) {
		Message msg = handler.obtainMessage(what, obj);
		msg.sendToTarget();
	}

	public void postEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * Smaller of the two display sides, e.g. 1080 for a 1080x1920 screen, so sizes derived from it
	 * fit in either orientation.
	 */
	public int getScreenMinSize() {
		Display display = getWindowManager().getDefaultDisplay();
		return Math.min(display.getWidth(), display.getHeight());
	}

	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

	protected void onInputChanged(int id, CharSequence text) {
	}

	protected Drawable getDrawableByName(String name) {

		return getResources().getDrawable(getDrawableId(name));
	}

	public int getDrawableId(String name) {
		return getResourceId("drawable", name);
	}

	protected int getStyleId(String name) {
		return getResourceId("style", name);
	}

	public int getLayoutId(String name) {
		return getResourceId("layout", name);
	}

	/**
	 * Style and theme lookups both resolve against the "style" resource type.
	 */
	public int getThemeId(String name) {
		return getResourceId("style", name);
	}

	public View findViewByName(View view, String name) {
		return view.findViewById(getResourceId("id", name));
	}

	/**
	 * Resolves a resource by type and name in this app's package; getIdentifier returns 0 when no
	 * such resource exists.
	 */
	protected int getResourceId(String type, String name) {
		return getResources().getIdentifier(name, type,
				getPackageName());
	}


	
}
