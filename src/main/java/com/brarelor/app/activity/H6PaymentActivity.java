/*
 * Lets a signed-in user buy membership through a dialog offering WeChat, Alipay, UnionPay bank
 * card or recharge card, then confirms the order with the server and refreshes the shown profile.
 * Each purchase button hands its view id to the dialog, and the dialog click maps that id to a
 * purchase value and starts a worker thread that asks HttpRequestApi for an order. Worker threads
 * never touch views; they go through runOnUiThread or post coded messages to mHandler, whose codes
 * drive the next step. order_number and ordernumber_upay carry an order from its request to its
 * later confirmation, so a confirmation reads whatever the last request of that kind stored.
 */
package com.brarelor.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarelor.app.LoadingActivity;
import com.brarelor.app.MainActivity;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.CommonApi;
import com.brarelor.app.api.HttpRequestApi;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.model.User;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.util.Utility;
import com.brarelor.app.util.alipay.BaseHelper;
import com.brarelor.app.util.alipay.MobileSecurePayHelper;
import com.brarelor.app.util.alipay.MobileSecurePayer;
import com.brarelor.app.util.alipay.ResultChecker;
import com.brarelor.app.widget.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
@SuppressLint("InflateParams")
public class H6PaymentActivity extends MyBasicActivity implements View.OnClickListener, DialogInterface.OnClickListener {
	/**
	 * Codes double as mHandler message codes and as MyThread work ids; ALIPAYWEB is the request
	 * code onActivityResult checks.
	 */
	private static final int UPAY_SUCCESS = 10;
	private static final int PAY_SUCCESS = 20;
	public static final int GET_PROFILE = 30;
	public static final int INSTALL_UPAY = 31;
	public static final int UPAY_ORDER_FAIL = 32;
	public static final int ALIPAYWEB = 990;
	
	/**
	 * Order string from getUnionPayOrder; while null, onActivityResult ignores any UnionPay
	 * result.
	 */
	private String ordernumber_upay = null;
	private String order_number = null;
	
	private IWXAPI iwxapi;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h6_activity_payment);
		actionBar.setTitle("会员中心");
		
		// Created and registered once here; wxPay's sendReq relies on this instance.
		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		iwxapi.registerApp("YOUR_WX_APP_ID");
				
		View pay_0 = findViewById(R.id.pay_0);
		View pay_1 = findViewById(R.id.pay_1);
		View pay_2 = findViewById(R.id.pay_2);
		View pay_3 = findViewById(R.id.pay_3);
		pay_0.setOnClickListener(this);
		pay_1.setOnClickListener(this);
		pay_2.setOnClickListener(this);
		pay_3.setOnClickListener(this);
		
		TextView pay_777 = (TextView)findViewById(R.id.pay_777);
		// Only a cheap_vip value of "1" gives pay_777 a listener; otherwise it is disabled with
		// sold-out text, so its purchase path cannot start.
		if("1".equals(LoadingActivity.aibaConfig.cheap_vip)){
			pay_777.setEnabled(true);
			pay_777.setText("购买");
			pay_777.setOnClickListener(this);
		}
		else{
			pay_777.setEnabled(false);
			pay_777.setText("已售罄");
		}
		
		ImageView pay_banner = (ImageView)findViewById(R.id.pay_banner);
		// The banner needs on_sale "1" and a non-empty image URL; the pay_banner drawable shows
		// while the image loads.
		if("1".equals(LoadingActivity.aibaConfig.on_sale) && LoadingActivity.aibaConfig.on_sale_image!=null && !LoadingActivity.aibaConfig.on_sale_image.equals("")) {
			MainActivity._fb().configLoadingImage(R.drawable.pay_banner);
			MainActivity._fb().display(pay_banner, LoadingActivity.aibaConfig.on_sale_image);
			pay_banner.setVisibility(View.VISIBLE);
		}
		else pay_banner.setVisibility(View.GONE);
		
		
		View paycard = findViewById(R.id.paycard);
		paycard.setOnClickListener(this);
		
		setView();
		// The caller receives RESULT_OK as soon as the screen opens, whether or not anything is
		// bought.
		setResult(RESULT_OK);
		profile();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent is what lets profile read the new "success" extra instead of the
		// one that created the activity.
		setIntent(intent);
		profile();
	}
	
	/**
	 * Refreshes from the server only when the current intent carries "success" set to true.
	 */
	private void profile() {
		boolean success = getIntent().getBooleanExtra("success", false);
		if(success) {
			getProfile();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_777:
		case R.id.pay_3:
		case R.id.pay_2:
		case R.id.pay_1:
		case R.id.pay_0:
			showPaymentSelection(v.getId());
			break;

		case R.id.paycard:
			Intent data = new Intent(this, PaycardActivity.class);
			data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(data);
			break;
		}
	}
	
	/**
	 * The shared DialogInterface.OnClickListener receives only the dialog and an index, so the
	 * button id travels as a string tag on the dialog's ListView. Item order matters: indexes 0 to
	 * 3 match the which branches in onClick.
	 */
	public void showPaymentSelection(int resourceId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择充值方式");
		String[] items = {"使用微信充值", "使用支付宝充值", "使用银行卡充值", "使用充值卡充值"};
		builder.setItems(items, this);
		AlertDialog alert = builder.create();
		alert.getListView().setTag(resourceId + "");
		alert.show();
	}
	
	private void setView() {		
		TextView name = (TextView)findViewById(R.id.name);
		name.setText(HttpRequestApi.getUser().nickname);
		
		ImageView avatar = (ImageView)findViewById(R.id.avatar);
		MainActivity._fb().configLoadingImage(R.drawable.default_avatar_corner);
		MainActivity._fb().display_corner(avatar, HttpRequestApi.getUser().avatar, true, true, true, true);
		
		TextView vip_status = (TextView)findViewById(R.id.vip_status);
		TextView date = (TextView)findViewById(R.id.date);
		
		if ("1".equals(HttpRequestApi.getUser().vip_status) && HttpRequestApi.getUser().vip_expiretime!=null) {
			vip_status.setText("会员状态：爱吧会员");
			date.setText("有效期至："+Utility.timestamp_vip(HttpRequestApi.getUser().vip_expiretime));
			date.setVisibility(View.VISIBLE);
		}
		else {
			vip_status.setText("会员状态：非会员");
			date.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog alert = (AlertDialog)dialog;
		ListView lv = alert.getListView();
		// Parses back the id stored by showPaymentSelection.
		int tag = Integer.valueOf((String)lv.getTag());
		if(0==which || 1==which) {
			MobclickAgent.onEvent(this, "SWWillPurchase");
			
			// Clears the last Alipay order so a later confirmation cannot reuse it.
			order_number = null;
			// Example: a tag of R.id.pay_1 gives type 6; an unknown id keeps 1.
			int type = 1;
			switch (tag) {
			case R.id.pay_0:
				type = 12;
				break;
			case R.id.pay_1:
				type = 6;
				break;
			case R.id.pay_2:
				type = 3;
				break;
			case R.id.pay_3:
				type = 1;
				break;
			case R.id.pay_777:
				type = 777;
				break;

			default:
				break;
			}
			
			if(1==which){
				// When detectMobile_sp reports false, nothing further happens and no order is
				// requested.
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this,type);
				boolean isMobile_spExist = mspHelper.detectMobile_sp();
				if (!isMobile_spExist)
					return;	
				
				
				pay(type);
			}
			else{ //weixin	
				
				wxPay(type);
			}
							
		} else if (2==which) {//upay
			MobclickAgent.onEvent(this, "SWWillPurchase");
			
			// The worker gets the button id as its work id, which the R.id cases in MyThread turn
			// into a UnionPay order.
			ordernumber_upay = null;
			MyThread m = new MyThread();
			m.setWork(tag);
			new Thread(m).start();
			
		} else if (3==which) {//充值卡
			MobclickAgent.onEvent(this, "SWWillPurchase");
			
			Intent data = new Intent(this, PaycardActivity.class);
			data.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(data);
		}
	}
	
	/**
	 * The outer catch covers only creating and starting the thread; request failures arrive as
	 * ToastException inside run.
	 */
	public void pay(final int amount) {
		try{
			new Thread(new Runnable() {
				@Override
				public void run() { 
					try {						
						String[] ainfo = HttpRequestApi.getAlipayOrder(amount); 
						String orderInfo = "";
						// order_number is written on this worker thread and later read by
						// confirmPayment to check the order; a ToastException ends the attempt
						// with a message and no payment.
						order_number = ainfo[0]; 
						orderInfo = ainfo[1];
            			
						final String info = orderInfo;						 
						
						H6PaymentActivity.this.runOnUiThread(new Runnable() {
							public void run() {		                       		                    
								 MobileSecurePayer msp = new MobileSecurePayer();
			                     // The reply comes back to mHandler under code 1, which the
			                     // handler parses and verifies.
			                     msp.pay(info, mHandler, 1, H6PaymentActivity.this);
							}
						}); 
					} catch (ToastException e) {
						// Code -999 makes the handler show the text as a toast.
						mHandler.obtainMessage(-999, e.getMessage()).sendToTarget();
					}
				}
			}).start();
		}catch (Exception e) {
			MyToast.makeText("连接远程服务失败!");
		}
	}
	
	/**
	 * Fetches the signed prepay fields on a worker, copies them into finals, and builds the PayReq
	 * on the UI thread. A ToastException is reported the same way as in pay.
	 */
	private void wxPay(final int amount){
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SWDictionary dictionary = HttpRequestApi.getWXOrder(amount);
						final String partnerid = dictionary.objectForKey("partnerid").stringValue();
						final String prepayid = dictionary.objectForKey("prepayid").stringValue();
						final String noncestr = dictionary.objectForKey("noncestr").stringValue();
						final String timestamp = dictionary.objectForKey("timestamp").stringValue();
						final String sign = dictionary.objectForKey("sign").stringValue();
						
						H6PaymentActivity.this.runOnUiThread(new Runnable() {
							public void run() {	
								PayReq req = new PayReq();
								req.appId = "YOUR_WX_APP_ID";
								req.partnerId = partnerid;
								req.prepayId = prepayid;
								req.nonceStr = noncestr;
								req.timeStamp = timestamp;
								req.packageValue = "Sign=WXPay";
								req.sign = sign;
								
								iwxapi.sendReq(req);
							}
						}); 
						
					} catch (ToastException e) {
						mHandler.obtainMessage(-999, e.getMessage()).sendToTarget();
					}
				}
			}).start();
		} catch (Exception e) {
			MyToast.makeText("连接远程服务失败!");
		}
	}
	
	/**
	 * Runs after the handler sees a verified Alipay status; the server check of order_number
	 * happens on a worker.
	 */
	public void confirmPayment() {		
		MyThread m = new MyThread();
		m.setWork(PAY_SUCCESS);
		MobclickAgent.onEvent(this, "SWDidPurchase");
		
		new Thread(m).start();
	}
	
	/**
	 * Triggered from onActivityResult after the UnionPay plugin reports success; checks
	 * ordernumber_upay.
	 */
	public void confirmUnionPayment() {		
		MyThread m = new MyThread();
		m.setWork(UPAY_SUCCESS);
		MobclickAgent.onEvent(this, "SWDidPurchase");
		
		new Thread(m).start();
	}
	
	public void getProfile() {
		MyThread m = new MyThread();
		m.setWork(GET_PROFILE);
		new Thread(m).start();
	}
	
	/**
	 * Initialized during construction on the main thread, so messages from workers are handled on
	 * that thread.
	 */
	private Handler mHandler = new MyHandler(this);
	
	/**
	 * setWork must be called before the thread starts; run copies the id into myid once at the
	 * start.
	 */
	class MyThread implements Runnable {
		private int id = 0;
		public void setWork(int id) {
			this.id = id;
		}

		public void run() {	
			
			int myid = id;
			try {
				// Waits 100 ms before working; an interrupt is only printed, and the work still
				// runs.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			Message msg = new Message();   				
			switch (myid) {
			case R.id.pay_0:
			case R.id.pay_1:
			case R.id.pay_2:
			case R.id.pay_3:
			case R.id.pay_777:
				// Same mapping as the dialog click, for example R.id.pay_2 gives 3.
				int amount = 1;
				if(myid==R.id.pay_0) amount = 12;
				else if(myid==R.id.pay_1) amount = 6;
				else if(myid==R.id.pay_2) amount = 3;
				else if(myid==R.id.pay_3) amount = 1;
				else if(myid==R.id.pay_777) amount = 777;				
				
				String result = null;
				try {
					result = HttpRequestApi.getUnionPayOrder(amount);
				} catch (ToastException e) {
					// break skips the assignment below, so ordernumber_upay stays null and a later
					// UnionPay result is ignored.
					msg.what = -999;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
					break;
				}
				ordernumber_upay = result;
				// A null order shows the failure alert; a non-null order starts the UnionPay
				// plugin in the handler.
				if(result != null) {
					msg.what = INSTALL_UPAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} else {
					msg.what = UPAY_ORDER_FAIL;
					mHandler.sendMessage(msg);					
				}
				break;		
			
			case UPAY_SUCCESS:
				msg.what = UPAY_SUCCESS;
				try {
					// checkOrderNumber signals failure by throwing; the catch turns that into code
					// -666 with contact text appended.
					HttpRequestApi.checkOrderNumber(ordernumber_upay);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -666;
					msg.obj = e.getMessage() + ",请联系爱吧小秘书";
					mHandler.sendMessage(msg);
				}
				break;				
			
			case PAY_SUCCESS:
				msg.what = PAY_SUCCESS;
				try {
					HttpRequestApi.checkOrderNumber(order_number);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -666;
					msg.obj = e.getMessage() + ",请联系爱吧小秘书";
					mHandler.sendMessage(msg);
				}
				break;		
				
			case GET_PROFILE:
				msg.what = GET_PROFILE;
				try {
					// A null profile keeps the current user, and GET_PROFILE is still sent so the
					// view redraws.
					User user = HttpRequestApi.getProfile(HttpRequestApi.getUser().uid);
					if(user!=null) HttpRequestApi.setUser(user);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = -999;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for ALIPAYWEB only refreshes the profile; no order check runs here.
		if (requestCode == ALIPAYWEB) {
			if (resultCode == RESULT_OK) {
				MobclickAgent.onEvent(this, "SWDidPurchase");
				getProfile();	
			}	
		}
		
		// UnionPay results count only when data exists and an order is pending; a "pay_result"
		// other than "success" is silently dropped.
		if (data == null || null == ordernumber_upay)
			return;
		Bundle bundle = data.getExtras();
		if (null == bundle)
			return;

		String payResult = bundle.getString("pay_result");
		if ("success".equals(payResult)) {
			MobclickAgent.onEvent(this, "SWDidPurchase");
			confirmUnionPayment();
		}
	}
	
	private static class MyHandler extends Handler {
		H6PaymentActivity mActivity;
		
		public MyHandler(H6PaymentActivity activity) {
			WeakReference<H6PaymentActivity> mWeakActivity = new WeakReference<H6PaymentActivity>(activity);
			mActivity = mWeakActivity.get();
		}
		
		public void handleMessage(Message msg) {	
			// Concatenation turns a null obj into the text "null" rather than failing.
			String ret = msg.obj + "";
			switch (msg.what) {
			case -666:
			case -999:
				MyToast.makeText(ret);
				break;

			case 1: //支付
				
				// Example: for "resultStatus={9000};memo={...}" the start is 0 + 14 = 14 and the
				// end is 18, so tradeStatus is "9000". Both markers must be present in this order,
				// or substring throws.
				String tradeStatus = "resultStatus={";
				int imemoStart = ret.indexOf("resultStatus=");
				imemoStart += tradeStatus.length();
				int imemoEnd = ret.indexOf("};memo=");
				tradeStatus = ret.substring(imemoStart, imemoEnd);
				
				AibaLog.e("RQF_PAY",ret);
				
				// A checkSign result of 1 shows the tampering dialog; any other value goes on to
				// the status check.
				ResultChecker resultChecker = new ResultChecker(ret);
				int retVal = resultChecker.checkSign();
				// 验签失败
                if (retVal == 1) {
                    BaseHelper.showDialog(mActivity,
                            "提示",
                            "您的订单信息已被非法篡改。",
                            android.R.drawable.ic_dialog_alert);
                }else{
                //验签成功。验签成功后再判断充值状态
					if(tradeStatus.equals("9000")) {
						// Only status "9000" leads to the server confirmation; any other status
						// shows the failure dialog.
						mActivity.confirmPayment();
						
					} else {			
						BaseHelper.showDialog(mActivity,"提示", "支付失败, 交易终止",R.drawable.info);
					}	
                }
                break;
			
			case UPAY_SUCCESS:
			case PAY_SUCCESS:
				MyToast.makeText("支付成功");
				mActivity.setView();
				
				break;
				
			case INSTALL_UPAY:
				String mode = "00";
				// ret holds the UnionPay order string; -1 from startPay triggers the plugin
				// install, and the payment result later arrives through onActivityResult.
				int uppresult = UPPayAssistEx.startPay(mActivity, null, null, ret, mode);
				if (uppresult == -1) {
					UPPayAssistEx.installUPPayPlugin(mActivity);
				}
				break;
				
			case UPAY_ORDER_FAIL:
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("生成银联订单失败，请稍候再试");
				builder.show();
				break;
				
			// After redrawing, members also trigger CommonApi.api_updateall_pm_privacy.
			case GET_PROFILE:				
				mActivity.setView();
				
				if("1".equals(HttpRequestApi.getUser().vip_status)) {
					CommonApi.api_updateall_pm_privacy();
				}
				
				break;
			}
			// Every code, including unknown ones, reaches the base handler after the switch.
			super.handleMessage(msg);
		}
	}
}
