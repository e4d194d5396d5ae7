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
public class i {
	private AlertDialog b;
	private String d; //显示信息
	private TextView c;
	private Context a;

	public i() {
	}

//	初始化方法，接受Context参数
	public i(Context context) {
		this.d = "加载中...";
		this.a = context;

	}


//	消除方法
	public void dismiss() {
		// Does nothing if show was never called.
		if (b != null) {
			if (b.isShowing()) {
				b.dismiss();
			}

		}
	}


	public String getInfo() {
		return d;
	}


	/**
	 * Changes only the text for the next show; a dialog already shown keeps its text.
	 */
	public void setHint(String info) {
		this.d = info;
	}

//	显示方法
	public void show() {
		// Only one dialog is kept. A visible earlier one is closed before the new one replaces b.
		if (b != null && b.isShowing()) {
			b.dismiss();
		}
		//定义Dialog,AlertDialog dialog
		b = new AlertDialog.Builder(a, AlertDialog.THEME_TRADITIONAL).create();


		b.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(a).inflate(R.layout.progress, null);
		c = (TextView) view.findViewById(R.id.title);
		c.setText(this.d);
		b.show();
		// For an AlertDialog this must follow show(), which installs its own layout and would
		// replace earlier content.
		b.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示对话框
	 */
	public void show(String info) {
		this.d = info;
		show();
	}
}
