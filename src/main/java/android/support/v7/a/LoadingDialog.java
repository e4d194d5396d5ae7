package android.support.v7.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarelor.app.R;

/**
 * 加载中对话框
 * 
 *
 */
public class LoadingDialog {
	private AlertDialog dialog;
	private String info; //显示信息
	private TextView titleView;
	private Context context;

	public LoadingDialog() {
	}

//	初始化方法，接受Context参数
	public LoadingDialog(Context context) {
		this.info = "加载中...";
		this.context = context;

	}


//	消除方法
	public void dismiss() {
		// Does nothing if show was never called.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}


	public String getInfo() {
		return info;
	}


	/**
	 * Changes only the text for the next show; a dialog already shown keeps its text.
	 */
	public void setHint(String info) {
		this.info = info;
	}

//	显示方法
	public void show() {
		// Only one dialog is kept. A visible earlier one is closed before the new one replaces it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		//定义Dialog,AlertDialog dialog
		dialog = new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL).create();


		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.progress, null);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(this.info);
		dialog.show();
		// For an AlertDialog this must follow show(), which installs its own layout and would
		// replace earlier content.
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示对话框
	 */
	public void show(String info) {
		this.info = info;
		show();
	}
}
