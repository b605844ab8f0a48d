package com.iflytek.cloud.ui;

// Stand-in for the speech SDK (not served): stands in for microphone and speech service, the user types what he would say.

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * show() opens a dialog with a text field (id android.R.id.input); OK hands the text to the listener as one last
 * RecognizerResult {"ws":[{"cw":[{"w":text}]}]}, or, when it is empty, SpeechError 10119 (no
 * speech).
 */
public class RecognizerDialog {
	private final Context context;
	private RecognizerDialogListener listener;
	private AlertDialog dialog;

	public RecognizerDialog(Context context, InitListener initListener) {
		this.context = context;
		if (initListener != null)
			initListener.onInit(0);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setParameter(String key, String value) {
		// typed text needs no recognition parameters
	}

	public void show() {
		final EditText input = new EditText(context);
		input.setId(android.R.id.input);
		dialog = new AlertDialog.Builder(context).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						deliver(input.getText().toString().trim());
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null)
			dialog.dismiss();
	}

	private void deliver(String text) {
		if (listener == null)
			return;
		if (text.length() == 0) {
			listener.onError(new SpeechError(10119)); // 没有检测到说话
			return;
		}
		try {
			JSONObject w = new JSONObject().put("w", text);
			JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
			String json = new JSONObject().put("ws", new JSONArray().put(ws)).toString();
			listener.onResult(new RecognizerResult(json), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
