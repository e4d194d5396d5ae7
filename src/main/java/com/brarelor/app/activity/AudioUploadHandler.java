package com.brarelor.app.activity;

import com.brarelor.app.widget.AppToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * When a recording is uploaded, sends it to the peer as a voice message (its key in recordPath,
 * its length already in recordSeconds).
 */
final class AudioUploadHandler implements UpCompletionHandler {
	private final PMActivity activity;

	AudioUploadHandler(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		if (info.statusCode != 200 || key == null) {
			AppToast.makeText("语音发送失败");
			return;
		}
		activity.recordPath = key;
		activity.sendMessage("audio");
	}
}
