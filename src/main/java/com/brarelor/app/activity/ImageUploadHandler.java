package com.brarelor.app.activity;

import com.brarelor.app.widget.AppToast;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/** When a photo is uploaded, sends it to the peer as a photo message (its key in recordPath). */
final class ImageUploadHandler implements UpCompletionHandler {
	private final PMActivity activity;

	ImageUploadHandler(PMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		if (info.statusCode != 200 || key == null) {
			AppToast.makeText("图片发送失败");
			return;
		}
		activity.recordPath = key;
		activity.sendMessage("image");
	}
}
