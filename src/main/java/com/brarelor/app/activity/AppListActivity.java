/*
 * Lists recommended apps page by page, shows the user's points, and lets the user exchange points,
 * download an app's package or open an app that is already installed. One AsyncTask class does all
 * the network work, chosen by a type code: 1 loads the first page, 2 loads the next page from the
 * footer, 3 exchanges points. Pages from HttpRequestApi are appended to the list that backs the
 * adapter. Downloads go through FinalHttp into the Download folder, hand the file to the system
 * installer, and refresh the list when the installer returns.
 */
package com.brarelor.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.adapter.AppInfoAdapter;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.api.MyPackageManager;
import com.brarelor.app.model.AppInfo;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.util.Utility;
import com.brarelor.app.widget.MyToast;
import com.handmark.pulltorefresh.library.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AppListActivity extends MyBasicActivity implements View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private MyListView myListView;
	private AppInfoAdapter adapter;
	/**
	 * Backs the adapter and is only appended to, so the list grows as pages arrive.
	 */
	private ArrayList<AppInfo> data=new ArrayList<AppInfo>();
	/**
	 * Number of pages loaded so far; the next request asks for page+1, so the first request asks
	 * for page 1.
	 */
	private int page=0; 
	private ViewSwitcher footerView ;
	private View more_btn,turn;
	/**
	 * True while the footer is attached, the only time that reaching the end of the list may start
	 * a load.
	 */
	private boolean hasfoot=false;
	private TextView point;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applist);
		actionBar.setTitle("精品应用推荐");
		// A ViewSwitcher: child 0 is the idle state, showNext switches away while a page loads and
		// showPrevious switches back.
		footerView=(ViewSwitcher)getLayoutInflater().inflate(R.layout.more_list_footer, null,false);
		point=(TextView)findViewById(R.id.point);
		// Precondition: HttpRequestApi.getUser() is already set when this screen opens.
		point.setText(HttpRequestApi.getUser().point);
		turn=findViewById(R.id.turn);
		turn.setOnClickListener(this);
		more_btn=footerView.findViewById(R.id.more_btn);
		more_btn.setOnClickListener(this);
		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.list);
		// Pull gestures are switched off; the view is used only for its last-item callback.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				// Loads the next page when the end comes into view, but only while a footer exists
				// and it shows child 0, so a page already loading is not requested twice.
				if(hasfoot&&footerView.getDisplayedChild()==0)more_btn.performClick();
			}
		});
		myListView=mPullRefreshListView.getRefreshableView();
		adapter=new AppInfoAdapter(this,data,this,myListView);
		myListView.setAdapter(adapter);
		task.add(new MyAsyntask().execute(1));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Points are read again each time the screen resumes, not only in onCreate.
		point.setText(HttpRequestApi.getUser().point);
	}
	class MyAsyntask extends AsyncTask<Integer, Void, Boolean>
	{
		String error;
		int type=1;ArrayList<AppInfo> listdata=null;
		boolean more_my=false;
		@Override
		protected Boolean doInBackground(Integer... params) {
			// Kept in a field so onPostExecute can branch on the same type.
			type=params[0];
			switch (type) {
			case 1:
			case 2:
				try {
					listdata=HttpRequestApi.getfriendlink((page+1)+"");
					// A page of 20 or more items means another page may follow; e.g. 20 items
					// keeps the footer, 12 items removes it.
					if(listdata!=null&&listdata.size()>=20)more_my=true;
				} catch (Exception e) {
					error=e.getMessage();
					return false;
				}
				break;
			case 3:
				try {
					HttpRequestApi.exchangepoint();
				} catch (ToastException e) {
					error=e.getMessage();
					return false;
				}
				break;
			default:
				break;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			switch (type) {
			case 1:
				if(result){
			    	// The footer is taken off first and added back only when more pages are
			    	// expected.
			    	hasfoot=false;
			    	myListView.removeFooterView(footerView);
					if(more_my){
						hasfoot=true;
					myListView.addFooterView(footerView, null, false);
					}
					data.addAll(listdata);
					// page advances only on success, so a failed load asks for the same page again
					// next time.
					myListView.setAdapter(adapter);page++;
				}else {
					MyToast.makeText(error);
				}
				break;
			case 2:
				// Switches the footer back from loading whether or not the load worked.
				footerView.showPrevious();
				if(result){
			    	hasfoot=false;
			    	myListView.removeFooterView(footerView);
					if(more_my){
						hasfoot=true;
					myListView.addFooterView(footerView, null, false);
					}
					data.addAll(listdata);
					// Type 2 keeps the existing adapter and only notifies it of the appended rows.
					adapter.notifyDataSetChanged();
					page++;
				}else {
					MyToast.makeText(error);
				}
				break;
			case 3:
				if(result)
				{
					// The points label is refreshed from the cached user after the exchange.
					point.setText(HttpRequestApi.getUser().point);;
					MyToast.makeText("兑换成功");
				}else {
					MyToast.makeText(error);
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_btn:
			footerView.showNext();
			task.add(new MyAsyntask().execute(2));
			break;
		case R.id.turn:
			task.add(new MyAsyntask().execute(3));
			break;
		case R.id.download:
			// The download button carries its data as tags: address, app name, package name and
			// status.
			String url=(String)v.getTag(R.string.temp_tag1);
			String appname=(String)v.getTag(R.string.temp_tag2);
			String packetname=(String)v.getTag(R.string.temp_tag3);
			String status=(String)v.getTag(R.string.temp_tag4);
			// Status "2" opens the installed app, status "1" does nothing, and any other status
			// downloads the package if an address is set.
			if("2".equals(status))
				MyPackageManager.startAppByPackageName(packetname, this);
			else if(url!=null&&!"1".equals(status))
			{
				String folder=Utility.getPath("Download");
				String target=folder+appname+".apk";
				// Skips the download when the app name would put the file outside the folder, e.g.
				// a name containing "../".
				if(!isInFolder(folder, target))break;
				FinalHttp fh = new FinalHttp(); 
				fh.download(url, target, new MyCallBack(appname,packetname,status));
			}
			break;
		default:
			break;
		}
	}
	 /**
	  * Owns one progress dialog per download, created in onStart and dismissed and cleared on
	  * success or failure.
	  */
	 class MyCallBack extends AjaxCallBack<File>
	{
		 ProgressDialog m_pDialog;String appname,packetname,status;
		 public MyCallBack(String appname,String packetname,String status)
		 {
			this.appname=appname;this.packetname=packetname;this.status=status;
		 }
		@Override
		public void onLoading(long count, long current) {
			// Percent done, multiplied before dividing in long arithmetic so it does not round
			// down to 0; e.g. 512 of 2048 bytes gives 25.
			if(m_pDialog!=null)
			 m_pDialog.setProgress((int)(current*100/count));
		} 
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			m_pDialog.dismiss();
        	m_pDialog=null;
        	MyToast.makeText("下载失败");
		}
		@Override
		public void onSuccess(File file) {
			m_pDialog.dismiss();
        	m_pDialog=null;
        	AppListActivity.this.setResult(RESULT_OK);
        	Intent intent = new Intent(Intent.ACTION_VIEW); 
        	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        	// Status "0" also passes the package name and handler to MyPackageManager.topActivity;
        	// the handler shows its messages as toasts.
        	if("0".equals(status))MyPackageManager.topActivity(packetname,handler);
        	// Request code 988 is matched in onActivityResult, which refreshes the list once the
        	// installer returns.
        	AppListActivity.this.startActivityForResult(intent, 988);
		}

		@Override
		public void onStart() {
			m_pDialog = new ProgressDialog(AppListActivity.this);
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			m_pDialog.setTitle("下载");
			m_pDialog.setIcon(R.drawable.icon);
			m_pDialog.setMessage("正在下载<"+appname+">...");
			m_pDialog.setCancelable(false);
			m_pDialog.setProgress(100);
			m_pDialog.show(); 
		}

	}
	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * test; a separator is added so a sibling such as Download2 does not match Download. An
	 * IOException counts as outside.
	 */
	private static boolean isInFolder(String folder, String path) {
		try {
			String base=new File(folder).getCanonicalPath();
			String target=new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator)?base:base+File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==988){
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Message what 1 shows a fixed points-received text; any other message shows msg.obj as text.
	 */
	private static Handler  handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			AibaLog.i("Class", msg.obj+" is over！");
			if(msg.what==1)MyToast.makeLongText("积分已获取");
			else MyToast.makeLongText(msg.obj+"");
		}
	};
	
}
