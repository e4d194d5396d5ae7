/*
 * Shows the signed-in user's own profile page and sends each tapped row to the screen that lists
 * or edits it. The page covers name, VIP state, uid, avatar, weixin and introduction text, like,
 * liked and view counters, and a profile-completion percentage. Every value is read from the
 * shared user object returned by ApiService._user() each time the views are refreshed. Views are
 * bound in onActivityCreated, which needs the rootView set in onCreateView; refreshUserInfo and
 * callBack then fill them, and onResume runs both. Pending view and like counts in
 * BackgroundService.pushCounts appear as badges and are added to the user object when the matching
 * list is opened. Screens started for a result trigger either a local refresh or a new
 * UserInfoLoadTask when they return RESULT_OK.
 */
package com.brarelor.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyApp;
import com.brarelor.app.R;
import com.brarelor.app.activity.EditUserInfoActivity;
import com.brarelor.app.activity.IdAuthActivity;
import com.brarelor.app.activity.IntroductionActivity;
import com.brarelor.app.activity.LikeActivity;
import com.brarelor.app.activity.LookActivity;
import com.brarelor.app.activity.PhotoNewActivity;
import com.brarelor.app.activity.SettingActivity;
import com.brarelor.app.activity.UserStatusActivity;
import com.brarelor.app.activity.VipShopListActivity;
import com.brarelor.app.activity.WeixinActivity;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.UserProfile;
import com.brarelor.app.service.BackgroundService;
import com.brarelor.app.api.FormatUtils;
import com.brarelor.app.widget.CircleImageView;
import com.brarelor.app.widget.ImageLoader;
import com.brarelor.app.widget.MessageDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoFragment extends BaseFragmentSupport implements View.OnClickListener {

	/**
	 * Shared by every click handler and the options menu; each one overwrites it before starting
	 * its activity, so it only ever holds the most recently built intent.
	 */
	private Intent intent = null;

	private TextView weixinText;
	
	private TextView pushViewTip;
	private TextView pushLikeTip;
	private TextView introText;
	
	private LocalBroadcastManager broadcastManager;
    private ImageView weixinTipImage;
	private TextView nameText;
	TextView likeCountText;
	private TextView likedCountText;
	private TextView viewCountText;
	private TextView aibaNoText;
	private CircleImageView avatarImage;
	private BroadcastReceiver receiver;

    private TextView buyVipText;
	private TextView vipExpireText;
	/**
	 * Captured from the name view before any VIP styling is applied, so a non-VIP refresh can
	 * restore the original color after a VIP refresh changed it.
	 */
	private ColorStateList nameDefaultColors;
	/**
	 * Layout text of the VIP button, put back when vip_status turns "0".
	 */
	private CharSequence buyVipDefaultText;
	/**
	 * Filled-item counts for the three profile sections, kept as doubles so the percentage
	 * division does not truncate, and cast to int whenever stored or passed in extras.
	 */
	private double completionTotal,mateInfoNum, basicInfoNum, detailsInfoNum;

	 private TextView topInfoText;
	 /**
	  * Only assigned when the user had no weixin value at creation and stays null otherwise, which
	  * is why the weixin click handler checks it.
	  */
	 private SharedPreferences weixinPrefs;

	 /**
	  * Depends on rootView, which onCreateView assigns, so calls are only valid from
	  * onActivityCreated onward.
	  */
	 private View findView(int id)
	 {
		 return rootView.findViewById(id);
	 }

	 /**
	  * Does nothing when no user is loaded. Counts filled items per section and stores each count
	  * in app preferences. It then renders VIP state, name, uid, avatar, counters and the
	  * completion percentage. Every view field must already be bound by onActivityCreated.
	  */
	 final void refreshUserInfo() {
		 if(ApiService._user()!=null){
			 UserProfile user = ApiService._user();
			 mateInfoNum = 0;
			 // A field counts as filled when it is anything other than "0", so a null field counts
			 // too. A range pair counts once if either end is set; for example, minage "0" and
			 // maxage "30" adds one.
			 if(!"0".equals(user.mate_house)){
				 mateInfoNum+=1;
			 }
			 if(!"0".equals(user.mate_minage)||!"0".equals(user.mate_maxage)){
				 mateInfoNum+=1;
			 }
			 if(!"0".equals(user.mate_minheight)||!"0".equals(user.mate_maxheight)){
				 mateInfoNum+=1;
			 }
			 if(!"0".equals(user.mate_province)||!"0".equals(user.mate_city)){
				 mateInfoNum+=1;
			 }
			 if(!"0".equals(user.mate_native_province)||!"0".equals(user.mate_native_city)){
				 mateInfoNum+=1;
			 }
			 if(!"0".equals(user.mate_level)){
				 mateInfoNum+=1;
			 }
			 if(!"0".equals(user.mate_wedlock)){
				 mateInfoNum+=1;
			 }
			 if(!"0".equals(user.mate_edu)){
				 mateInfoNum+=1;
			 }
			 if(!"0".equals(user.mate_salary)){
				 mateInfoNum+=1;
			 }
			// The keys written here are read back below and sent as extras to the edit screen.
			MyApp._perferences().edit()
            .putInt("mate_information_num", (int) mateInfoNum).commit();
			 UserProfile basic = ApiService._user();
			 basicInfoNum = 0;
			 // Name and birthday count whenever they are non-null, even when empty.
			 if(basic.nickname!=null){
				 basicInfoNum+=1;
			 }
			 if(basic.birthday!=null){
				 basicInfoNum+=1;
			 }
			 if(!"0".equals(basic.height)){
				 basicInfoNum+=1;
			 }
			 if(!"0".equals(basic.weight)){
				 basicInfoNum+=1;
			 }
			 if(!"0".equals(basic.province)||!"0".equals(basic.city)){
				 basicInfoNum+=1;
			 }
			 if(!"0".equals(basic.native_province)||!"0".equals(basic.native_city)){
				 basicInfoNum+=1;
			 }
			 if(!"0".equals(basic.nation)){
				 basicInfoNum+=1;
			 }
			 if(!"0".equals(basic.bloodtype)){
				 basicInfoNum+=1;
			 }
			 MyApp._perferences().edit()
			    .putInt("basic_information_num", (int) basicInfoNum).commit();
			 UserProfile detail = ApiService._user();
			 detailsInfoNum = 0;
			 if(!"0".equals(detail.education)){
				 detailsInfoNum+=1;
			 }
			 // Unlike the "0" checks, the school name must be both non-null and non-empty to
			 // count.
			 if(detail.graduate_sc!=null&&!"".equals(detail.graduate_sc)){
				 detailsInfoNum+=1;
			 }
			 if(!"0".equals(detail.work)){
				 detailsInfoNum+=1;
			 }
			 if(!"0".equals(detail.salary)){
				 detailsInfoNum+=1;
			 }
			 if(!"0".equals(detail.wedlock)){
				 detailsInfoNum+=1;
			 }
			 if(!"0".equals(detail.house)){
				 detailsInfoNum+=1;
			 }
			 if(!"0".equals(detail.ma_flag)){
				 detailsInfoNum+=1; 
			 }
		    		 MyApp._perferences().edit()
	                 .putInt("details_imformation_num", (int) detailsInfoNum).commit();

			 // vip_status "1" shows the expiry and a renewal label, and "0" clears the expiry and
			 // restores the label. Any other value leaves both texts as they were.
			 if ("1".equals(ApiService._user().vip_status)) {
				 vipExpireText.setText("有效期至" + FormatUtils.timestamp2Date2(ApiService._user().vip_expiretime));
				 buyVipText.setText("续费会员");
			 } else if("0".equals(ApiService._user().vip_status)){
                 vipExpireText.setText("");
                 buyVipText.setText(buyVipDefaultText);
            }

			 nameText.setText(ApiService._user().nickname);
			 
			 // The VIP badge goes in the right compound slot; setBounds is required because
			 // setCompoundDrawables draws nothing for a drawable without bounds.
			 if("1".equals(ApiService._user().vip_status)){
        		   Drawable nav_up =getResources().getDrawable(R.drawable.prove_vip);
        		   nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        		   nameText.setCompoundDrawables(null, null, nav_up, null); 
        		   nameText.setTextColor(Color.parseColor("#F5A623"));
        		   nameText.setTextColor(getResources().getColor(R.color.userinfo_vip_color));
        		 } else {
        		   // Keeps the left, top and bottom drawables and clears only the right slot,
        		   // where the VIP badge sits.
        		   Drawable[] nameDrawables = nameText.getCompoundDrawables();
        		   nameText.setCompoundDrawables(nameDrawables[0], nameDrawables[1], null, nameDrawables[3]);
        		   nameText.setTextColor(nameDefaultColors);
        		 }
			 
			 aibaNoText.setText("爱吧号：" + ApiService._user().uid);
			 // A null or empty weixin or introduction leaves whatever the view already shows.
			 if (ApiService._user().weixin != null && !ApiService._user().weixin.equals("")) {
				 	weixinText.setText(ApiService._user().weixin);
				 	 ApiService._user();
				 }
			 if (ApiService._user().introduction != null && !ApiService._user().introduction.equals("")) {
				 introText.setText(ApiService._user().introduction);
			 }
			 // The avatar URL is loaded only when the user has at least one photo. With none, the
			 // default head picture is set directly, and that same drawable serves as the loader's
			 // placeholder.
			 if (ApiService._user().photoes != null && ApiService._user().photoes.size() > 0) {
			
				 	ImageLoader.obtain().setUrl(avatarImage, ApiService._user().avatar, 
			 				getResources().getDrawable(R.drawable.user_info_defalut_headpictrue));
			 }
			 else
			 {
				   avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.user_info_defalut_headpictrue));
			 }
			 likeCountText.setText(ApiService._user().like_nums + "");
			 likedCountText.setText(ApiService._user().liked_nums + "");
			 viewCountText.setText(ApiService._user().view_num + "");
		     // Reads back the counts just committed, so the sum equals the values computed above.
		     mateInfoNum=MyApp._perferences().getInt("mate_information_num", 0);
			 basicInfoNum=MyApp._perferences().getInt("basic_information_num", 0);
			 detailsInfoNum = MyApp._perferences().getInt("details_imformation_num",0);
			 completionTotal=mateInfoNum+basicInfoNum+detailsInfoNum;
			 // 24 is the total number of profile items counted above
			 double d=completionTotal;
			 // Example: 6 mate, 8 basic and 4 detail items give 18/24*100 = 75, shown as "75%".
			 // Seventeen items give 70.83, which the int cast truncates to 70. The result stays
			 // within 0..100 while the sections keep their current number of checks.
			 d=d/24*100;
			 int p=0;
			 if (d!=0) {
				p=(int)d;
			 }
			// Built as HTML so the label and the percentage get different font colors.
			String inTopStr="<font color=\"#999999\",size=\"10px\">资料</font>"+"<font color=\"#F953AA\",size=\"12px\">"+p+"%</font>";  
			topInfoText.setText(Html.fromHtml(inTopStr));
		}
	 }

	/**
	 * Shows the message with a single confirm button that has no action attached.
	 */
	private void showMessage(String message) {
		MessageDialog dlg = new MessageDialog(getActivity());
		dlg.setMessage(message);
		dlg.btnEnter("确定", null);
		dlg.show();
	}
	
	/**
	 * Action the local receiver is registered for; broadcasts sent with it reach UserInfoReceiver
	 * between onActivityCreated and onDestroy.
	 */
	public static String USER_INFO_ACTION = "Userinfofragment";
	
	/**
	 * Runs after the introduction screen returns new text, and the last branch decides what is
	 * shown. An introduction made only of spaces clears the view, where the earlier check alone
	 * would leave old text. replace removes only space characters, so tabs or line breaks still
	 * count as content.
	 */
	final void refreshIntroduction() {
		if (ApiService._user().weixin != null && !ApiService._user().weixin.equals("")) {
			weixinText.setText(ApiService._user().weixin);
		}
		if (ApiService._user().introduction != null && !ApiService._user().introduction.equals("")) {
			introText.setText(ApiService._user().introduction);
		}
		if(ApiService._user().introduction!=null&&!ApiService._user().introduction.replace(" ", "").equals("")){
		introText.setText(ApiService._user().introduction);
		}else{
			 introText.setText("");
    	}
	}

	/**
	 * With action "push", the view and liked counters add the pending counts from
	 * BackgroundService.pushCounts; any other action, such as "pull" from onResume, shows stored
	 * values only. Example: view_num 10 with 3 pending shows 13 on push and 10 otherwise, until
	 * opening the viewer list adds the 3 into view_num.
	 */
	public void callBack(String action) {
		if (ApiService._user() != null) {
			if ("push".equals(action)) {
				viewCountText.setText((ApiService._user().view_num + BackgroundService.pushCounts.viewNum) + "");
				likedCountText.setText((ApiService._user().liked_nums + BackgroundService.pushCounts.likedNum) + "");
			} else {
				viewCountText.setText(ApiService._user().view_num + "");
				likedCountText.setText(ApiService._user().liked_nums + "");
			}
			// Badges appear only for positive pending counts; the text is reset to "0" before
			// hiding so an old number is not shown when the badge reappears.
			if (BackgroundService.pushCounts.likedNum > 0) {
				pushLikeTip.setVisibility(View.VISIBLE);
				pushLikeTip.setText(BackgroundService.pushCounts.likedNum + "");
			} else {
				pushLikeTip.setText("0");
				pushLikeTip.setVisibility(View.GONE);
			}
			if (BackgroundService.pushCounts.viewNum > 0) {
				pushViewTip.setVisibility(View.VISIBLE);
				pushViewTip.setText(BackgroundService.pushCounts.viewNum + "");
			} else {
				pushViewTip.setText("0");
				pushViewTip.setVisibility(View.GONE);
			}
		}

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// Registered here and unregistered in onDestroy, so the receiver stays attached for the
		// fragment's whole life after its activity is created.
		broadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction(USER_INFO_ACTION);

		receiver = new UserInfoReceiver(this);
		broadcastManager.registerReceiver(receiver, filter);
		
		 nameText = (TextView)this.findView(R.id.tv_user_name);
    	 vipExpireText = (TextView)this.findView(R.id.tv_vip_expiretime);
    	 avatarImage = (CircleImageView)this.findView(R.id.user_main_image);
    	 avatarImage.setOnClickListener(this);
    	 likeCountText=(TextView)this.findView(R.id.user_my_like);
    	 likedCountText=(TextView)this.findView(R.id.user_like_me);
    	 viewCountText=(TextView)this.findView(R.id.user_see_me);
    	 aibaNoText=(TextView)this.findView(R.id.user_my_value_aiba_no);
    	 weixinText = (TextView)this.findView(R.id.user_my_value_weixin);
    	 introText = (TextView)this.findView(R.id.user_my_value_desc);
    	 weixinTipImage = (ImageView)this.findView(R.id.user_my_value_weixin_tip);
    	 buyVipText = (TextView)this.findView(R.id.tv_buy_vip);
    	 // Captured right after binding, before refreshUserInfo can restyle these views.
    	 nameDefaultColors = nameText.getTextColors();
    	 buyVipDefaultText = buyVipText.getText();
    	 // The weixin-row tip is only considered when the user has no weixin value. It shows while
    	 // the preference flag is still true, its default, and the weixin click handler sets the
    	 // flag to false.
    	 if (ApiService._user() == null || ApiService._user().weixin == null
	        		|| ApiService._user().weixin.equals("")) {
	            weixinPrefs = getActivity().getSharedPreferences("WeiXin", Context.MODE_APPEND);
	        	if (weixinPrefs.getBoolean("shard_is_frits_login", true)) {
	        		weixinTipImage.setVisibility(View.VISIBLE);
	        	} else {
	        		weixinTipImage.setVisibility(View.GONE);
	        	}
	        }
    	 pushLikeTip= (TextView)this.findView(R.id.tip2);
    	 pushViewTip= (TextView)this.findView(R.id.tip1);
    	 topInfoText = (TextView) this.findView(R.id.top_user_info);
    	 topInfoText.setOnClickListener(this);
    	 this.findView(R.id.user_my_status).setOnClickListener(this);
    	 this.findView(R.id.user_info_check).setOnClickListener(this);
    	 this.findView(R.id.user_my_like_layout).setOnClickListener(this);
    	 this.findView(R.id.user_like_me_layout).setOnClickListener(this);
    	 this.findView(R.id.user_see_me_layout).setOnClickListener(this);
    	 this.findView(R.id.user_my_weixin).setOnClickListener(this);
    	 this.findView(R.id.user_my_info_vip).setOnClickListener(this);
    	 this.findView(R.id.user_my_info).setOnClickListener(this);
    	 this.findView(R.id.user_my_desc).setOnClickListener(this);
    	 
		 // Runs the loader on the shared thread pool rather than the serial executor, with
		 // argument 1; returning screens below start it with 1, 2 or 3.
		 UserInfoLoadTask myTask = new UserInfoLoadTask(this);
		 myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Results other than RESULT_OK are ignored, including a cancelled edit screen.
	    if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 871:
				UserInfoLoadTask myTask = new UserInfoLoadTask(this);
				myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{2});
				break;
			// 100 is the request code of every EditUserInfoActivity launch in onClick; only a
			// local refresh follows, with no reload.
			case 100:
				refreshUserInfo();
				break;
			// 10000 comes from the photo viewer opened by an avatar tap.
			case 10000:
				UserInfoLoadTask myTask2 = new UserInfoLoadTask(this);
				myTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
				break;
			// 903 is the introduction screen; its text replaces the in-memory field directly, and
			// a result without data leaves the field unchanged.
			case 903:
				if (data != null) {
					ApiService._user().introduction = data.getStringExtra("introduction");
					refreshIntroduction();
				}
				break;
			// 989 is the weixin screen.
			case 989:
				if (resultCode == Activity.RESULT_OK) {
					UserInfoLoadTask myTask3 = new UserInfoLoadTask(this);
					myTask3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{3});
				}
				break;
			};		
		}
	}
	

	@Override
	public void onClick(View view) {
		// Most branches dereference ApiService._user() without a null check, so taps assume a user
		// is loaded.
		switch (view.getId()) {
		case R.id.user_my_info_vip:
			intent = new Intent(getActivity(), VipShopListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
			break;
		case R.id.user_see_me_layout:
			// Adds the pending view count to the user's total and zeroes it before opening the
			// list, so a later "push" refresh does not count those views twice.
			ApiService._user().view_num += BackgroundService.pushCounts.viewNum;
    		BackgroundService.pushCounts.viewNum = 0;

			intent = new Intent(getActivity(), LookActivity.class);
			intent.putExtra("mode", 1);
			startActivity(intent);
			break;
		case R.id.user_my_like_layout:
			// With no likes given, only a dialog is shown and nothing is started.
			if (ApiService._user().like_nums == 0) {
				showMessage("你还没表达过好感！");
				break;
			}
			intent = new Intent(getActivity(), LikeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("mode", 2);
			startActivity(intent);
			break;
		case R.id.user_like_me_layout:
			// Pending likes count toward this check, so a user with zero stored likes but one
			// pending still opens the list. The cast below assumes the host activity is
			// MainActivity.
			if (ApiService._user().liked_nums + BackgroundService.pushCounts.likedNum == 0) {
				showMessage("您还没有获取好感！");
				break;
			}
			ApiService._user().liked_nums += BackgroundService.pushCounts.likedNum;
			BackgroundService.pushCounts.likedNum = 0;
			
			((MainActivity) this.getActivity()).setTip(3, 0);

			intent = new Intent(getActivity(), LikeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("mode", 1);
			startActivity(intent);
			break;
		case R.id.user_my_info:
			intent = new Intent(getActivity(), EditUserInfoActivity.class);
			// The edit screen gets the section counts as last computed by refreshUserInfo; they
			// stay zero until that has run with a loaded user.
			intent.putExtra("basic_information_num", (int) basicInfoNum);
			intent.putExtra("mate_information_num", (int) mateInfoNum);
			intent.putExtra("details_imformation_num", (int) detailsInfoNum);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 100);
			break;
		case R.id.top_user_info:
			intent = new Intent(getActivity(), EditUserInfoActivity.class);
			intent.putExtra("basic_information_num", (int) basicInfoNum);
			intent.putExtra("mate_information_num", (int) mateInfoNum);
			intent.putExtra("details_imformation_num", (int) detailsInfoNum);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 100);
			break;
		case R.id.user_my_status:
			intent = new Intent(getActivity(), UserStatusActivity.class);
			intent.putExtra("uid", ApiService._user().uid);
			intent.putExtra("nick_name", ApiService._user().nickname);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.user_main_image:
			// Without photos, the tap opens the edit screen with its dialog shown automatically;
			// with photos, it opens the viewer on the first photo.
			if (ApiService._user().photoes == null || ApiService._user().photoes.size() == 0) {
				intent = new Intent(getActivity(), EditUserInfoActivity.class);
    			intent.putExtra(EditUserInfoActivity.autoShowDialog, true);
    			intent.putExtra("basic_information_num", (int) basicInfoNum);
    			intent.putExtra("mate_information_num", (int) mateInfoNum);
    			intent.putExtra("details_imformation_num", (int) detailsInfoNum);
    			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    			startActivityForResult(intent, 100);
			} 
			else {
				intent = new Intent(getActivity(), PhotoNewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("id", ((Photo) ApiService._user().photoes.get(0)).id);
				// Each photo is copied into a JSON array with its id, pic, pic_s and status, and
				// the array is passed to the viewer as one string extra.
				JSONArray ja =new JSONArray();
				
				for(int y = 0;y<ApiService._user().photoes.size();y++)
				{
					Photo p = (Photo) ApiService._user().photoes.get(y);
					JSONObject jo;
					try {
						jo = new JSONObject();
						jo.put("id", p.id);
						jo.put("pic", p.pic);
						jo.put("pic_s", p.pic_s);
						jo.put("status", p.status);
						ja.put(jo);
					} catch (Exception e) {
					}
					
				}
				intent.putExtra("json", ja.toString());
				startActivityForResult(intent,10000);
			}
			break;
		case R.id.user_my_desc:
			intent= new Intent(getActivity(),IntroductionActivity.class);
			// The current introduction is sent only when it has non-space content, so otherwise
			// the screen opens empty.
			if (ApiService._user().introduction != null && !ApiService._user().introduction.replace(" ", "").equals("")) {
				intent.putExtra("introduction", ApiService._user().introduction);
			}
			startActivityForResult(intent,903);
			break;
		case R.id.user_my_weixin:
			// Turning the flag off keeps the tip hidden the next time the fragment is created.
			if (weixinPrefs != null) {
				weixinPrefs.edit().putBoolean("shard_is_frits_login", false).commit();
			}
			weixinTipImage.setVisibility(View.GONE);
			intent= new Intent(getActivity(),WeixinActivity.class);
			startActivityForResult(intent,989);
			break;
		case R.id.user_info_check:
			intent = new Intent(getActivity(), IdAuthActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, 911);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.useinfofragment, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView=inflater.inflate(R.layout.userinfo, container, false);
		return  rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, whatever its id, opens settings and returns true so the event is
		// consumed.
		intent = new Intent(getActivity(), SettingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Full refresh first; callBack("pull") then resets the counters to stored values and
		// updates the badges from the pending counts.
		refreshUserInfo();
			 callBack("pull");
		
	}
}
