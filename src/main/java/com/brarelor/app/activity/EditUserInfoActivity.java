/*
 * Lets the signed-in user edit their own profile and their partner requirements on one screen. All
 * edits go to a private User copy built from ApiService._user(); nothing is sent until a save task
 * runs. Clicking a row opens either a picker fragment or a text dialog. Pickers answer through
 * getItem, which writes the chosen code into the copy, redraws the row's label and adjusts one of
 * three completion counters (basic, details, partner) shown at the top. Photos appear as tiles,
 * and camera, gallery and crop results all flow through onActivityResult. Three dirty flags decide
 * whether saving does anything and whether leaving asks first.
 */
package com.brarelor.app.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelor.app.MainActivity;
import com.brarelor.app.MyApp;
import com.brarelor.app.MyBasicActivity;
import com.brarelor.app.R;
import com.brarelor.app.api.FormatUtils;
import com.brarelor.app.api.RegionTables;
import com.brarelor.app.data.ApiService;
import com.brarelor.app.data.AppUtils;
import com.brarelor.app.fragment.BaseCondition;
import com.brarelor.app.fragment.ConditionType;
import com.brarelor.app.fragment.FilterItemListener;
import com.brarelor.app.fragment.XunYuanCondition;
import com.brarelor.app.fragment.XunYuanCondition2;
import com.brarelor.app.fragment.XunYuanCondition3;
import com.brarelor.app.model.LogUtil;
import com.brarelor.app.model.Photo;
import com.brarelor.app.model.User;
import com.brarelor.app.widget.AppToast;
import com.brarelor.app.widget.ConfirmDialog;
import com.brarelor.app.widget.CustomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click, focus, long-click and touch listener for its own views, and
 * the FilterItemListener that every picker fragment reports back to.
 */
public class EditUserInfoActivity extends MyBasicActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener, View.OnTouchListener, FilterItemListener {

	/**
	 * Intent extra key. When the starting intent sets it to true, onCreate opens the add-photo
	 * chooser right away.
	 */
	public static String autoShowDialog = "auto_show_dialog";
	/**
	 * Request code for PhotoNewActivity. Any OK result from that page starts SaveProfileTask with
	 * parameter 10.
	 */
	private static final int EDIT_PHOTOS_RESULT = 10000;

	private String[] educationValues, houseValues, wedlockValues, salaryValues;
	/**
	 * The picker fragment opened last. Each row click replaces it, so only the newest picker is
	 * held here.
	 */
	private BaseCondition currentCondition;
	/**
	 * Arguments for the picker being opened: a "values" array or a from/to range, a "title", and
	 * for region pickers a mode plus the current codes.
	 */
	private Bundle conditionExtras;

	private RelativeLayout workLayout,saveButtonLayout;
	private LinearLayout cityLayout, nativeProvinceLayout,	nationLayout ,bloodLayout ,birthdayLayout,heightLayout,weightLayout,
	                      educationLayout ,schoolLayout ,nicknameLayout,housingLayout ,wedlockLayout, salaryLayout,loveStateLayout;

	private TextView nicknameText, schoolText,nationText,houseList,
			workText, nativeProvinceText, provinceCityText, heightText, weightText,
			bloodText, educationText, salaryText,wedlockList,user_my_value_love_state;
	TextView birthdayText;
	private TextView mateAgeText, mateHeightText, mateCityText, mateNativeProvinceText, mateLevelText,
			mateEduText, mateSalaryText,mateWedText,matehouseList;
	private TextView titleAgeText, titleHeightText, titleNativeProvinceText, titleProvinceText, titleLevelText,
			titleHouseText, titleWedlockText, titleEduText, titleSalaryText;

	EditText editDialogEdit;
	private View editDialogYes, editDialogNo;

	private View profileView0, profileView1, profileView2,profileView3,profileView4,
			     profileView5,profileView6,profileView7,profileView8;
	
	private boolean autoShow = false;
	Dialog photoDialog;
	private Dialog editDialog;
	private AlertDialog.Builder photoDialogBuilder;
	/**
	 * Shows the basic completion counter.
	 */
	TextView scaleText;
	private TextView detailsNumText, matingDataNumText;
	String cameraPhotoPath;
	/**
	 * Completion counters. basicInformationNum feeds scaleText, detailsInformationNum feeds
	 * detailsNumText and mateInformationNum feeds matingDataNumText. onCreate seeds them from the
	 * stored user, and getItem moves them as values change.
	 */
	int unusedCounter = 0,basicInformationNum= 0 ,mateInformationNum= 0 ,detailsInformationNum= 0;
	/**
	 * Dirty flags. If profileChanged, photoChanged or schoolChanged is true, Back and the toolbar
	 * back ask before discarding, and save actually starts a task.
	 */
	boolean profileChanged = false;
	  
	/**
	 * A change to the details counter waiting on the name/school dialog: 2 adds one, 3 takes one
	 * away, and -1 means none. Confirm_Name_school_change applies it and ifPressCancle drops it.
	 */
	int pendingChangeType = -1;
	boolean photoChanged = false;
	boolean schoolChanged = false;
	 
	/**
	 * Text staged in the name/school dialog. The Yes button copies the draft into the matching
	 * TextView; the backup keeps the value the dialog opened with.
	 */
	String nicknameDraft = "";
	String nicknameBackup = "";
	String schoolDraft = "";
	String schoolBackup = "";
	/**
	 * Working copy of the profile. Pickers write their choices here rather than to
	 * ApiService._user().
	 */
	User userInfo;

	/**
	 * Which field the edit dialog targets: 1 is the nickname and 2 is the school. onClick reads it
	 * when Yes is pressed.
	 */
	private int editMode;
	
	private TextWatcher nicknameWatcher, schoolWatcher;

	/**
	 * The value a field held just before getItem overwrote it. It is passed to
	 * FormatUtils.isAddOrReduce together with the new value and the current counter.
	 */
	String previousValue;
	/**
	 * Bitmap decoded from the cropped file in onActivityResult for request 2802.
	 */
	Bitmap tempBitmap;
	private boolean uploading;
	boolean active;
	/**
	 * Id of the photo tile last long-pressed. confirmDeletePhoto does nothing while this is null.
	 */
	String selectedPhotoId;
	
	/**
	 * Copies each profile and partner field from ApiService._user() one by one, so the copy
	 * reflects the user as it was when the activity object was built, before onCreate runs. weixin
	 * is set to empty, and mate_gender and the photos are not copied; photos are read straight
	 * from ApiService._user() elsewhere. The screen starts in edit mode 1 with no selected photo.
	 */
	public EditUserInfoActivity() {
		this.userInfo = new User();
		this.userInfo.uid = ApiService._user().uid;
		this.userInfo.weixin = "";
		this.userInfo.nickname = ApiService._user().nickname;
		this.userInfo.birthday = ApiService._user().birthday;
		this.userInfo.nation = ApiService._user().nation;
		this.userInfo.province = ApiService._user().province;
		this.userInfo.city = ApiService._user().city;

		this.userInfo.native_province = ApiService._user().native_province;
		this.userInfo.native_city = ApiService._user().native_city;

		this.userInfo.height = ApiService._user().height;
		this.userInfo.weight = ApiService._user().weight;
		this.userInfo.bloodtype = ApiService._user().bloodtype;
		this.userInfo.education = ApiService._user().education;
		this.userInfo.graduate_sc = ApiService._user().graduate_sc;
		this.userInfo.work = ApiService._user().work;
		this.userInfo.year = ApiService._user().year;
		this.userInfo.salary = ApiService._user().salary;
		this.userInfo.wedlock = ApiService._user().wedlock;
		this.userInfo.house = ApiService._user().house;
		this.userInfo.ma_flag = ApiService._user().ma_flag;

		this.userInfo.mate_minage = ApiService._user().mate_minage;
		this.userInfo.mate_maxage = ApiService._user().mate_maxage;
		this.userInfo.mate_minheight = ApiService._user().mate_minheight;
		this.userInfo.mate_maxheight = ApiService._user().mate_maxheight;
		this.userInfo.mate_province = ApiService._user().mate_province;
		this.userInfo.mate_city = ApiService._user().mate_city;

		this.userInfo.mate_native_province = ApiService._user().mate_native_province;
		this.userInfo.mate_native_city = ApiService._user().mate_native_city;
		
		this.userInfo.mate_level = ApiService._user().mate_level;
		this.userInfo.mate_house = ApiService._user().mate_house;
		this.userInfo.mate_wedlock = ApiService._user().mate_wedlock;

		this.userInfo.mate_edu = ApiService._user().mate_edu;
		this.userInfo.mate_salary = ApiService._user().mate_salary;

		editMode = 1;

		nicknameWatcher = new NicknameWatcher(this);
	    schoolWatcher = new SchoolWatcher(this);

		previousValue = "";
		tempBitmap = null;
		uploading = false;
		active = true;
		selectedPhotoId = null;
	}

	// Helpers used by the listeners and tasks of this screen
	static void confirmDeletePhoto(EditUserInfoActivity activity) {
		// Asks before deleting the long-pressed photo. If the user has exactly one photo, a toast
		// refuses the delete. Otherwise a ConfirmDialog runs DeletePhotoListener on confirm, and
		// Cancel gets a null listener. The dialog is three quarters of the screen width, e.g. 810
		// px on a 1080 px screen.
		if (activity.selectedPhotoId != null) {
			if (ApiService._user().photoes.size() == 1) {
				AppToast.makeText("必须保留一张照片");
			} else {
				ConfirmDialog dialog = new ConfirmDialog(activity);
				dialog.setMessage(R.string.confirmdelphoto);
				dialog.btnRight(R.string.cancel, null);
				dialog.btnLeft(R.string.confirm, new DeletePhotoListener(activity));
				dialog._width(MainActivity.screenWidth * 3 / 4);
				dialog.show();
			}
		}
	}

	static Bitmap clearTempBitmap(EditUserInfoActivity activity, Bitmap bitmap) {
		activity.tempBitmap = null;
		return null;
	}

	static boolean clearProfileChanged(EditUserInfoActivity activity, boolean changed) {
		activity.profileChanged = false;
		return false;
	}

	static String clearSelectedPhotoId(EditUserInfoActivity activity, String photoId) {
		activity.selectedPhotoId = null;
		return null;
	}

	static boolean isUploading(EditUserInfoActivity activity) {
		return false;
	}

	private void showEditDialog(int mode) {

		// Mode 1 is titled as the nickname edit; any other mode gets the school title, though only
		// mode 2 loads the school text.
		String title = (mode == 1) ? "修改姓名" : "修改学校";
		if (mode == 1) {
			// Backup and draft both start as the trimmed current text, so pressing Yes without
			// typing writes the same value back.
			this.nicknameBackup = this.nicknameText.getText().toString().trim();
			this.nicknameDraft = this.nicknameText.getText().toString().trim();
		} else if (mode == 2) {
			this.schoolBackup = this.schoolText.getText().toString().trim();
			this.schoolDraft = this.schoolText.getText().toString().trim();
		}

		this.editMode = mode;

		// A new Dialog and EditText are built on every call, so each watcher is attached to a
		// fresh field.
		this.editDialog = new Dialog(this);
		this.editDialog.setTitle(title);
		this.editDialog.setCancelable(true);
		View editDialogView = getLayoutInflater().inflate(
				R.layout.edit_dialog_layout, null);

		this.editDialogEdit = (EditText) editDialogView
				.findViewById(R.id.edit_dialog_edit);
		this.editDialogEdit.setHint("请输入新的名称");
		
		this.editDialogYes = editDialogView.findViewById(R.id.edit_dialog_yes);
		// Yes and No both route to this activity's onClick, which tells them apart by view id.
		this.editDialogYes.setOnClickListener(this);
		this.editDialogNo = editDialogView.findViewById(R.id.edit_dialog_no);
		this.editDialogNo.setOnClickListener(this);
		
		this.editDialog.setContentView(editDialogView);
		// Mode 1 attaches nicknameWatcher to the field; any other mode attaches schoolWatcher.
		this.editDialogEdit.addTextChangedListener((mode == 1) ? this.nicknameWatcher : this.schoolWatcher);
		this.editDialog.show();
	}

	private void openCondition(Bundle extras, BaseCondition fragment) {
		// Lays the picker fragment over the whole window (android.R.id.content) and puts it on the
		// back stack, so Back removes it. setIconItem(this) hands the fragment this activity,
		// which receives the choice through getItem.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		fragment.setIconItem(this);
		fragment.setArguments(extras);
		ft.add(android.R.id.content, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	private void cropPhoto(String path) {
		// A path containing "%" is decoded first. If decoding throws or returns null, the path is
		// used unchanged.
		LogUtil.e("aiba", "path:" + path);
		if (path.contains("%")) {
			String newpath = null;
			try {
				newpath = AppUtils.DecodeURL(path);
			} catch (Exception exception) {
			}
			if (newpath != null)
				path = newpath;
		}
		// Asks the system crop action for a square 640 x 640 image written to cameraPhotoPath
		// rather than returned in the intent, so the result for request 2802 is read from that
		// file. When a camera capture is cropped, the source and output are the same file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(cameraPhotoPath)));
		// If no app handles the crop action, the exception is swallowed and no result arrives.
		try {
			startActivityForResult(intent, 2802);
		} catch (Exception e) {
		}
	}

	private void showPhotoPicker() {
		// Builds the add-photo chooser from R.array.album, and AlbumItemListener handles the
		// chosen entry. The shown dialog is kept in photoDialog.
		photoDialogBuilder = new AlertDialog.Builder(this);
		photoDialogBuilder.setItems(R.array.album, new AlbumItemListener(this));
		photoDialogBuilder.setTitle(R.string.addphoto);
		photoDialog = photoDialogBuilder.show();
	}

	private void refreshCityText(int cFlag) {
		// MeHome is the user's own residence and updates the basic counter. Any other flag is
		// treated as the partner's residence and updates the partner counter.
		if (cFlag == ConditionType.MeHome.value) {
			// previousValue must already hold the old province and city joined as text, which
			// getItem sets before calling here.
			basicInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.province + userInfo.city, basicInformationNum);
			scaleText.setText("" + basicInformationNum);
			// A province of "0", empty or null shows the 未填 placeholder. Putting the literal first
			// in each equals call keeps a null province from throwing before the null test is
			// reached.
			if ("0".equals(userInfo.province)
					|| "".equals(userInfo.province)
					|| userInfo.province == null) {
				provinceCityText.setText("未填");
				return;
			}
			// With a province but no city, only the province name is shown.
			if ("0".equals(userInfo.city) || "".equals(userInfo.city)
					|| userInfo.city == null) {
				provinceCityText.setText((CharSequence) RegionTables.provinceNames.get(userInfo.province));
				return;
			}
			// With both set, the label is the province name, a space, then the city name looked up
			// in that province's CityTable.
			android.support.v7.a.CityTable cities = (android.support.v7.a.CityTable) RegionTables.citiesByProvince.get(userInfo.province);
			provinceCityText.setText((String) RegionTables.provinceNames.get(userInfo.province)
					+ " " + (String) cities.cities.get(userInfo.city));
		} else {
			
			// The same three-way display as above, applied to mate_province and mate_city and
			// written to mateCityText.
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.mate_province + userInfo.mate_city, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);

			if ("0".equals(userInfo.mate_province)
					|| "".equals(userInfo.mate_province)
					|| userInfo.mate_province == null) {
				mateCityText.setText("未填");
				return;
			}
			if ("0".equals(userInfo.mate_city) || "".equals(userInfo.mate_city)
					|| userInfo.mate_city == null) {
				mateCityText.setText((CharSequence) RegionTables.provinceNames.get(userInfo.mate_province));
				return;
			}
			android.support.v7.a.CityTable cities = (android.support.v7.a.CityTable) RegionTables.citiesByProvince.get(userInfo.mate_province);
			mateCityText.setText((String) RegionTables.provinceNames.get(userInfo.mate_province)
					+ " " + (String) cities.cities.get(userInfo.mate_city));
		}
	}

	final void confirmDiscard() {
		// The 放弃 (discard) button runs OnDiscardListener; the 继续编辑 (keep editing) button has a
		// null listener. The Back key and the toolbar back call this only when a dirty flag is
		// set.
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("你要确定放弃修改吗?");
		dialog.btnRight("继续编辑", null);
		dialog.btnLeft("放弃", new OnDiscardListener(this));
		dialog._width(MainActivity.screenWidth * 3 / 4);
		dialog.show();
	}

	private void refreshHeightText(int cFlag) {
		// The user's own height is stored as a bare number and shown with " CM", e.g. "170" shows
		// as "170 CM".
		if (cFlag == ConditionType.MeHeight.value) {
			heightText.setText(userInfo.height + " CM");
			basicInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.height, basicInformationNum);
			scaleText.setText("" + basicInformationNum);
		} else {
			// For the partner range, both ends are parsed to ints and 0 means no bound. Min 160
			// with max 0 shows "160cm以上"; min 0 with max 180 shows "180cm以下"; 160 and 180 show
			// "160~180cm".
			int minHeight = FormatUtils.parseInt(userInfo.mate_minheight);
			int maxHeight = FormatUtils.parseInt(userInfo.mate_maxheight);
			
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.mate_minheight + userInfo.mate_maxheight, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);
			if (maxHeight == 0 && minHeight == 0) {
				mateHeightText.setText("未填");
				return;
			}
			if (maxHeight == 0 && minHeight != 0) {
				mateHeightText.setText(minHeight + "cm以上");
				return;
			}
			if (maxHeight != 0 && minHeight == 0) {
				mateHeightText.setText(maxHeight + "cm以下");
				return;
			}
			mateHeightText.setText((minHeight + "~" + maxHeight + "cm"));
		}
	}

	private void refreshNativeText(int cFlag) {
		// Same logic as refreshCityText but for birthplace. MeTown uses native_province and
		// native_city with the basic counter; any other flag uses the partner's mate_native fields
		// with the partner counter.
		if (cFlag == ConditionType.MeTown.value) {
			basicInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.native_province + userInfo.native_city, basicInformationNum);
			scaleText.setText("" + basicInformationNum);
			if ("0".equals(userInfo.native_province)
					|| ""
							.equals(userInfo.native_province) || userInfo.native_province == null) {
				nativeProvinceText.setText("未填");
				return;
			}
			if ("0".equals(userInfo.native_city)
					|| "".equals(userInfo.native_city)
					|| userInfo.native_city == null) {
				nativeProvinceText.setText((CharSequence) RegionTables.provinceNames.get(userInfo.native_province));
				return;
			}
			android.support.v7.a.CityTable cities = (android.support.v7.a.CityTable) RegionTables.citiesByProvince.get(userInfo.native_province);
			nativeProvinceText.setText((String) RegionTables.provinceNames.get(userInfo.native_province)
					+ " " + (String) cities.cities.get(userInfo.native_city));
		} else {
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.mate_native_province + userInfo.mate_native_city, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);
			if ("0".equals(userInfo.mate_native_province)
					|| ""
							.equals(userInfo.mate_native_province)
					|| userInfo.mate_native_province == null) {
				mateNativeProvinceText.setText("未填");
				return;
			}
			if ("0".equals(userInfo.mate_native_city)
					|| "".equals(userInfo.mate_native_city)
					|| userInfo.mate_native_city == null) {
				mateNativeProvinceText.setText((CharSequence) RegionTables.provinceNames.get(userInfo.mate_native_province));
				return;
			}
			android.support.v7.a.CityTable cities = (android.support.v7.a.CityTable) RegionTables.citiesByProvince.get(userInfo.mate_native_province);
			mateNativeProvinceText.setText((String) RegionTables.provinceNames.get(userInfo.mate_native_province)
					+ " " + (String) cities.cities.get(userInfo.mate_native_city));
		}
	}

	public void Confirm_Name_school_change() {
		// Applies the pending change to the details counter when the name/school dialog's Yes is
		// pressed. Only 2 and 3 change the counter. The type is reset to -1 in every case, so a
		// second Yes cannot apply it again.
		switch (pendingChangeType) {
		case 2: 
			detailsInformationNum++;
			break;
		case 3: 
			detailsInformationNum--;
			break;
		}
		pendingChangeType =-1;
		detailsNumText.setText("" + detailsInformationNum);
	}

	@Override
	public void getItem(String... objects) {
		// Integer.parseInt throws NumberFormatException if the first element is not a number.
		int cFlag = Integer.parseInt(objects[0]);
		if (cFlag == ConditionType.Gender.value) {
			String gender = objects[1];
			// The label 男 maps to "1"; any other label maps to "2".
			this.userInfo.mate_gender = ("男".equals(gender)) ? "1" : "2"; 
		} else if (cFlag == ConditionType.Home.value) {
			previousValue = userInfo.mate_province + userInfo.mate_city;
			this.userInfo.mate_province = objects[1];
			this.userInfo.mate_city = objects[2];
			refreshCityText(ConditionType.Home.value);
		} else if (cFlag == ConditionType.MeHome.value) {
			previousValue = userInfo.province + userInfo.city;
			this.userInfo.province = objects[1];
			this.userInfo.city = objects[2];
			refreshCityText(ConditionType.MeHome.value);
		} else if (cFlag == ConditionType.Age.value) {
			// Partner age is a range, so previousValue is min and max joined as text, e.g. "25"
			// and "35" give "2535".
			previousValue = userInfo.mate_minage + userInfo.mate_maxage;
			this.userInfo.mate_minage = objects[1];
			this.userInfo.mate_maxage = objects[2];
			
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.mate_minage + userInfo.mate_maxage, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);
			
			int minAge = FormatUtils.parseInt(this.userInfo.mate_minage);
			int maxAge = FormatUtils.parseInt(this.userInfo.mate_maxage);

			// A 0 at either end leaves that end open. Min 25 with max 0 shows "25岁以上"; min 0 with
			// max 35 shows "35岁以下"; both 0 show 未填. Each early return leaves getItem once the
			// label is set.
			if (maxAge == 0 && minAge == 0) {
				mateAgeText.setText("未填");
				return;
			}

			if (maxAge == 0 && minAge != 0) {
				mateAgeText.setText(minAge + "岁以上");
				return;
			}

			if (maxAge != 0 && minAge == 0) {
				mateAgeText.setText(maxAge + "岁以下");
				return;
			}

			mateAgeText.setText(minAge + "~" + maxAge + "岁");
		} else if (cFlag == ConditionType.Height.value) {
			previousValue = userInfo.mate_minheight + userInfo.mate_maxheight;
			this.userInfo.mate_minheight = objects[1];
			this.userInfo.mate_maxheight = objects[2];
			refreshHeightText(cFlag);
		} else if (cFlag == ConditionType.MeHeight.value) {
			previousValue = userInfo.height;
			// The picker's label is "170 CM"; the profile holds the number.
			this.userInfo.height = objects[1].replace(" CM", "");
			refreshHeightText(cFlag);
		} else if (cFlag == ConditionType.SureName.value) {
			previousValue = userInfo.mate_level;
			// Single-choice pickers hand back the stored code in objects[2], and the label is
			// looked up by that code in a RegionTables map.
			this.userInfo.mate_level = objects[2];
			
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.mate_level, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);
			
			mateLevelText.setText((CharSequence) RegionTables.mateLevelNames.get(this.userInfo.mate_level));
		} else if (cFlag == ConditionType.House.value) {
			previousValue =(this.userInfo.mate_house);
			this.userInfo.mate_house = objects[2];
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, this.userInfo.mate_house, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);
			matehouseList.setText((CharSequence) RegionTables.mateHouseNames.get(this.userInfo.mate_house));
		} else if (cFlag == ConditionType.MeHouse.value) {
			previousValue =(this.userInfo.house);
			this.userInfo.house = objects[2];
			
			// The user's own housing, marriage, education, work, salary and relationship state
			// count toward the details counter. Nation, blood type, residence, birthplace and
			// height count toward the basic counter.
			detailsInformationNum = FormatUtils.isAddOrReduce(previousValue, this.userInfo.house, detailsInformationNum);
			detailsNumText.setText("" + detailsInformationNum);
			houseList.setText((CharSequence) RegionTables.houseNames.get(this.userInfo.house));
		} else if (cFlag == ConditionType.Married.value) {
			previousValue = userInfo.mate_wedlock;
			this.userInfo.mate_wedlock = objects[2];
			
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.mate_wedlock, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);
			
			mateWedText.setText((CharSequence) RegionTables.wedlockNames.get(this.userInfo.mate_wedlock));
		} else if (cFlag == ConditionType.MeMarried.value) {
			previousValue = userInfo.wedlock;
			this.userInfo.wedlock = objects[2];
			
			detailsInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.wedlock, detailsInformationNum);
			detailsNumText.setText("" + detailsInformationNum);
			wedlockList.setText((CharSequence) RegionTables.wedlockNames.get(this.userInfo.wedlock));
		} else if (cFlag == ConditionType.Edu.value) {
			previousValue = userInfo.mate_edu;
			this.userInfo.mate_edu = objects[2];
			
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.mate_edu, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);
			
			mateEduText.setText((CharSequence) RegionTables.eduNames.get(this.userInfo.mate_edu));
		} else if (cFlag == ConditionType.MeEdu.value) {
			previousValue = userInfo.education;
			this.userInfo.education = objects[2];
			
			detailsInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.education, detailsInformationNum);
			detailsNumText.setText("" + detailsInformationNum);
			
			educationText.setText((CharSequence) RegionTables.educationNames.get(this.userInfo.education));
		} else if (cFlag == ConditionType.Meony.value) {
			previousValue = userInfo.mate_salary;
			this.userInfo.mate_salary = objects[2];
			
			mateInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.mate_salary, mateInformationNum);
			matingDataNumText.setText("" + mateInformationNum);
			
			mateSalaryText.setText((CharSequence) RegionTables.mateSalaryNames.get(this.userInfo.mate_salary));
		} else if (cFlag == ConditionType.MeMeony.value) {
			previousValue = userInfo.salary;
			this.userInfo.salary = objects[2];
			
			detailsInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.salary, detailsInformationNum);
			detailsNumText.setText("" + detailsInformationNum);
			
			salaryText.setText((CharSequence) RegionTables.salaryNames.get(this.userInfo.salary));
		} else if (cFlag == ConditionType.Town.value) {
			previousValue = userInfo.mate_native_province + userInfo.mate_native_city;
			this.userInfo.mate_native_province = objects[1];
			this.userInfo.mate_native_city = objects[2];
			refreshNativeText(cFlag);
		} else if (cFlag == ConditionType.MeTown.value) {
			previousValue = userInfo.native_province + userInfo.native_city;
			this.userInfo.native_province = objects[1];
			this.userInfo.native_city = objects[2];
			refreshNativeText(cFlag);
		} else if (cFlag == ConditionType.MeNation.value) {
			previousValue = userInfo.nation;
			this.userInfo.nation = objects[2];
			this.nationText.setText((CharSequence) RegionTables.nationNames.get(this.userInfo.nation));
			basicInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.nation, basicInformationNum);
			scaleText.setText("" + basicInformationNum);
		} else if (cFlag == ConditionType.MeWork.value) {
			previousValue = userInfo.work;
			this.userInfo.work = objects[2];
			workText.setText((CharSequence) RegionTables.workNames.get(this.userInfo.work));
			
			detailsInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.work, detailsInformationNum);
			detailsNumText.setText("" + detailsInformationNum);
			
		} else if (cFlag == ConditionType.MeWeight.value) {
			previousValue = userInfo.weight;
			// A weight label such as "65 KG" is stored as "65" and shown again with " KG". This
			// branch leaves the counters unchanged.
			this.userInfo.weight = objects[1].replace(" KG", "");
			weightText.setText((userInfo.weight + " KG"));
		} else if (cFlag == ConditionType.MeBlood.value) {
			previousValue = userInfo.bloodtype;
			this.userInfo.bloodtype = objects[2];
			bloodText.setText((CharSequence) RegionTables.bloodTypeNames.get(this.userInfo.bloodtype));
			basicInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.bloodtype, basicInformationNum);
			scaleText.setText("" + basicInformationNum);
		}else if (cFlag == ConditionType.Meemotionalstate.value) {
			previousValue = userInfo.ma_flag;
			this.userInfo.ma_flag = objects[2];
			user_my_value_love_state.setText((CharSequence) RegionTables.maFlagNames.get(this.userInfo.ma_flag));
			
			detailsInformationNum = FormatUtils.isAddOrReduce(previousValue, userInfo.ma_flag, detailsInformationNum);
			detailsNumText.setText("" + detailsInformationNum);
		}
	}

	public void ifPressCancle() {
		// Cancel of the name/school dialog resets both drafts to what the TextViews show now, with
		// all spaces removed. It also drops the pending counter change, so the details counter
		// stays as it was.
		this.nicknameDraft = this.nicknameText.getText().toString().trim()
				.replace(" ", "");
		this.schoolDraft = this.schoolText.getText().toString().trim()
				.replace(" ", "");
		this.pendingChangeType = -1;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// The camera capture was written to cameraPhotoPath and is cropped in place.
		case 2800: // Photo Camera
			cropPhoto(cameraPhotoPath);
			break;

		case 2801: // Path passed back in the "data" extra
			if (data != null) {
				String path = data.getStringExtra("data");
				if (path != null)
					cropPhoto(path);
			}
			break;
		case 2802: // Cropped image
			{
				// RGB_565 uses 2 bytes per pixel instead of 4, so a 640 x 640 crop takes 819,200
				// bytes rather than 1,638,400.
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inPreferredConfig = Bitmap.Config.RGB_565;
				// The old bitmap reference is dropped before the new one is decoded.
				if (this.tempBitmap != null && !this.tempBitmap.isRecycled()) {
					this.tempBitmap = null;
				}
				// decodeFile returns null if the file cannot be decoded, and tempBitmap then holds
				// null when PhotoDecodeTask starts with parameter 1.
				this.tempBitmap = BitmapFactory.decodeFile(cameraPhotoPath, o);
				new PhotoDecodeTask(this, (byte) 0).execute(1);
			}
			break;

		case 2803: // Image picked by URI
			if (data != null) {
				Uri selectedImageUri = data.getData();
				LogUtil.e("PIC", selectedImageUri.toString());
				String path;
				if (selectedImageUri.toString().startsWith("file://")) {
					path = selectedImageUri.toString().replace("file://", "");
				} else {
					path = AppUtils.getPath(this, selectedImageUri);
				}
				LogUtil.e("PIC", path+":2");
				if (path != null)
					cropPhoto(path);
			}
			break;

		case EDIT_PHOTOS_RESULT: // photo page
			// An OK return from the photo page starts SaveProfileTask with parameter 10 on the
			// thread pool.
			new SaveProfileTask(this, (byte) 0).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, 10);

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click on this screen lands here and is told apart by view id. Picker rows set
		// profileChanged before opening, so opening a picker counts as a change even if nothing is
		// picked.
		if (v.getId() == R.id.edit_dialog_yes) {
			this.Confirm_Name_school_change();
			// The pending counter change is applied before the draft is shown, whatever editMode
			// is.
			if (editMode == 1) {
				this.nicknameText.setText(this.nicknameDraft);
				editDialog.dismiss();
			} else if (editMode == 2) {
				this.schoolText.setText(this.schoolDraft);
				editDialog.dismiss();
			}
		} else if (v.getId() == R.id.edit_dialog_no) {
			ifPressCancle();
			editDialog.dismiss();
		}else if (v.getId() == R.id.actionbar_back) {
			// Toolbar back asks first if any dirty flag is set. Otherwise it closes the keyboard
			// and finishes the screen.
			if (profileChanged || schoolChanged || photoChanged) {
				confirmDiscard();
			} else {
				closeInputMethod();
				finish();
			}
		} else if (v.getId() == R.id.ll_nickname) {
			showEditDialog(1);
		} else if (v.getId() == R.id.ll_birthday) {
			// Users whose idcard_status is "accept" cannot change the birthday; a toast explains
			// and no picker opens.
			if ((ApiService._user().idcard_status != null)
					&& ("accept".equals(ApiService._user().idcard_status))) {
				AppToast.makeText("实名用户无法修改出生日期");
				return;
			}
			profileChanged = true;
			// Defaults when no birthday is stored: year 1980, month 0 (January, since Calendar
			// months start at 0) and day 1.
			int year = 1980;
			int month = 0;
			int day = 1;
			// The "未填" placeholder is excluded here as well.
			if(userInfo.birthday != null && ! userInfo.birthday.replace(" ", "").equals("")
					&& !"未填".equals(userInfo.birthday)){
				// The birthday is stored as seconds, and appending "000" turns it into
				// milliseconds, e.g. "1000" becomes 1000000. Long.parseLong throws if the text is
				// not numeric.
				Calendar tmpBirthDay = Calendar.getInstance();  
				tmpBirthDay.setTimeInMillis(Long.parseLong(userInfo.birthday + "" + "000"));
				year = tmpBirthDay.get(Calendar.YEAR);
				month = tmpBirthDay.get(Calendar.MONTH);
				day = tmpBirthDay.get(Calendar.DAY_OF_MONTH);  
			}

			DatePickerDialog dlg = new DatePickerDialog(this,
					new BirthdayPickedListener(this), year, month, day);

			DatePicker birthdatePicker = dlg.getDatePicker();
			Calendar cal = Calendar.getInstance();
			// Latest date the picker allows: December 30 (month 11) of the year 18 years before
			// now.
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 18);
			cal.set(Calendar.MONTH, 11);
			cal.set(Calendar.DAY_OF_MONTH, 30);

			birthdatePicker.setMaxDate(cal.getTimeInMillis());
			cal = Calendar.getInstance();
			// Earliest date the picker allows: January 1 of the year 70 years back, moved one
			// second earlier. The time of day stays that of now.
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 70);
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			birthdatePicker.setMinDate(cal.getTimeInMillis() - 1000);
			dlg.show();

		} else if (v.getId() == R.id.ll_height) {
			profileChanged = true;
			List<String> heightList = new ArrayList<String>();
			// Offers 50 choices, from "151 CM" to "200 CM"; getItem strips the suffix.
			for (int i = 151; i <= 200; i++) {
				heightList.add(i + " CM");
			}
			String[] heightArray = new String[heightList.size()];
			heightList.toArray(heightArray);
			conditionExtras = new Bundle();
			conditionExtras.putStringArray("values", heightArray);
			conditionExtras.putString("title", "身高");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeHeight.value);
			this.openCondition(conditionExtras, currentCondition);

		} else if (v.getId() == R.id.ll_weight) {
			List<String> weightList = new ArrayList<String>();
			// 体重
			profileChanged = true;
			// Offers 61 choices, from "40 KG" to "100 KG".
			for (int i = 40; i <= 100; i++) {
				weightList.add(i + " KG");
			}
			String[] weightArray = new String[weightList.size()];
			weightList.toArray(weightArray);
			conditionExtras = new Bundle();
			conditionExtras.putStringArray("values", weightArray);
			conditionExtras.putString("title", "体重");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeWeight.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.ll_city) {
			profileChanged = true;
			conditionExtras = new Bundle();
			conditionExtras.putString("title", "居住地");
			// Region pickers get mode 1 and the current codes. A null code is left out of the
			// bundle.
			conditionExtras.putInt("mode", 1);
			if (userInfo.province != null)
				conditionExtras.putString("province", userInfo.province);
			if (userInfo.city != null)
				conditionExtras.putString("city", userInfo.city);
			currentCondition = new XunYuanCondition2();
			currentCondition.setCFlag(ConditionType.MeHome.value);
			this.openCondition(conditionExtras, currentCondition);
			
		} else if (v.getId() == R.id.ll_native_provincename) {
			profileChanged = true;
			conditionExtras = new Bundle();
			conditionExtras.putString("title", "贯籍");
			conditionExtras.putInt("mode", 1);
			if (userInfo.native_province != null)
				conditionExtras.putString("province", userInfo.native_province);
			if (userInfo.native_city != null)
				conditionExtras.putString("city", userInfo.native_city);
			currentCondition = new XunYuanCondition2();
			currentCondition.setCFlag(ConditionType.MeTown.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.ll_nationname) {
			profileChanged = true;
			conditionExtras = new Bundle();
			String[] nationArray = getResources().getStringArray(R.array.nation);
			conditionExtras.putStringArray("values", nationArray);
			conditionExtras.putString("title", "民族");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeNation.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.ll_bloodname) {
			profileChanged = true;
			String[] stringArray = getResources().getStringArray(R.array.blood);
			conditionExtras = new Bundle();
			conditionExtras.putStringArray("values", stringArray);
			conditionExtras.putString("title", "血型");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeBlood.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.ll_edu) {
			profileChanged = true;
			conditionExtras = new Bundle();
			educationValues = getResources().getStringArray(R.array.education);
			conditionExtras.putStringArray("values", educationValues);
			conditionExtras.putString("title", "学历");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeEdu.value);
			this.openCondition(conditionExtras, currentCondition);
		}else if (v.getId() == R.id.ll_schoolname) {
			// The nickname and school rows use the text dialog and set no dirty flag here.
			showEditDialog(2);
		} else if (v.getId() == R.id.ll_workname) {
			profileChanged = true;
			conditionExtras = new Bundle();
			String[] stringArray = getResources().getStringArray(R.array.work);
			conditionExtras.putStringArray("values", stringArray);
			conditionExtras.putString("title", "职业");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeWork.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.ll_salaryname) {
			// 收入
			profileChanged = true;
			conditionExtras = new Bundle();
			salaryValues = getResources().getStringArray(R.array.salary);
			conditionExtras.putStringArray("values", salaryValues);
			conditionExtras.putString("title", "收入");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeMeony.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.ll_wed) {
			// 婚姻状况
			profileChanged = true;
			conditionExtras = new Bundle();
			wedlockValues = getResources().getStringArray(R.array.mate_wedlock);
			conditionExtras.putStringArray("values", wedlockValues);
			conditionExtras.putString("title", "婚姻");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeMarried.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.ll_housename) {
			profileChanged = true;
			conditionExtras = new Bundle();
			houseValues = getResources().getStringArray(R.array.house);
			conditionExtras.putStringArray("values", houseValues);
			conditionExtras.putString("title", "住房");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.MeHouse.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.ll_user_my_love_state) {
			profileChanged = true;
			conditionExtras = new Bundle();
			String[] stringArray = getResources().getStringArray(R.array.maflag);
			conditionExtras.putStringArray("values", stringArray);
			conditionExtras.putString("title", "情感状态");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.Meemotionalstate.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.profile_view_0) {
			profileChanged = true;
			conditionExtras = new Bundle();
			conditionExtras.putString("title", "年龄");
			conditionExtras.putString("tag", "岁");
			conditionExtras.putInt("from", 18);
			conditionExtras.putInt("to", 80);
			
			// Blank or null bounds become "0" before parsing, so the picker receives 0 for an open
			// end. The age picker spans 18 to 80.
			if (userInfo.mate_maxage == null || userInfo.mate_maxage.replace(" ", "").equals("")) {
				userInfo.mate_maxage = "0";
			}
			if (userInfo.mate_minage == null || userInfo.mate_minage.replace(" ", "").equals("")) {
				userInfo.mate_minage = "0";
			}
			conditionExtras.putInt("currentfrom",
					FormatUtils.parseInt(userInfo.mate_minage));
			conditionExtras.putInt("currentto",
					FormatUtils.parseInt(userInfo.mate_maxage));
			currentCondition = new XunYuanCondition();
			currentCondition.setCFlag(ConditionType.Age.value);
			this.openCondition(conditionExtras, currentCondition);
			
		} else if (v.getId() == R.id.profile_view_1) {
			profileChanged = true;
			conditionExtras = new Bundle();
			conditionExtras.putString("title", "身高范围");
			conditionExtras.putString("tag", "厘米");
			// The partner height picker spans 145 to 200, and blank bounds are normalised to "0"
			// in the same way.
			conditionExtras.putInt("from", 145);
			conditionExtras.putInt("to", 200);
			
			if (userInfo.mate_maxheight == null || userInfo.mate_maxheight.replace(" ", "").equals("")) {
				userInfo.mate_maxheight = "0";
			}
			if (userInfo.mate_minheight == null || userInfo.mate_minheight.replace(" ", "").equals("")) {
				userInfo.mate_minheight = "0";
			}
			
			conditionExtras.putInt("currentfrom",FormatUtils.parseInt(userInfo.mate_minheight));
			conditionExtras.putInt("currentto",FormatUtils.parseInt(userInfo.mate_maxheight));
			
			currentCondition = new XunYuanCondition();
			currentCondition.setCFlag(ConditionType.Height.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.profile_view_2) {

			profileChanged = true;
			conditionExtras = new Bundle();
			conditionExtras.putString("title", "居住地");
			conditionExtras.putInt("mode", 1);
			if (userInfo.mate_province != null)
				conditionExtras.putString("province", userInfo.mate_province);
			if (userInfo.mate_city != null)
				conditionExtras.putString("city", userInfo.mate_city);
			currentCondition = new XunYuanCondition2();
			currentCondition.setCFlag(ConditionType.Home.value);
			this.openCondition(conditionExtras, currentCondition);
			
		} else if (v.getId() == R.id.profile_view_8) {

			profileChanged = true;
			conditionExtras = new Bundle();
			conditionExtras.putString("title", "贯籍");
			conditionExtras.putInt("mode", 1);
			if (userInfo.mate_native_province != null)
				conditionExtras.putString("province", userInfo.mate_native_province);
			if (userInfo.mate_native_city != null)
				conditionExtras.putString("city", userInfo.mate_native_city);
			currentCondition = new XunYuanCondition2();
			currentCondition.setCFlag(ConditionType.Town.value);
			this.openCondition(conditionExtras, currentCondition);
			
		} else if (v.getId() == R.id.profile_view_3) {
			profileChanged = true;
			conditionExtras = new Bundle();
			// The level picker offers two fixed labels instead of a resource array.
			String values[] = {"未填","实名"};
			conditionExtras.putStringArray("values",values);
			conditionExtras.putString("title", "实名");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.SureName.value);
			this.openCondition(conditionExtras, currentCondition);

		} else if (v.getId() == R.id.profile_view_7) {
			// 收入
			profileChanged = true;
			conditionExtras = new Bundle();
			salaryValues = getResources().getStringArray(R.array.mate_salary);
			conditionExtras.putStringArray("values", salaryValues);
			conditionExtras.putString("title", "收入");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.Meony.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.profile_view_4) {
			profileChanged = true;
			conditionExtras = new Bundle();
			houseValues = getResources().getStringArray(R.array.mate_house_setting);
			conditionExtras.putStringArray("values", houseValues);
			conditionExtras.putString("title", "住房");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.House.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.profile_view_5) {
			// 婚姻
			profileChanged = true;
			conditionExtras = new Bundle();
			wedlockValues = getResources().getStringArray(R.array.mate_wedlock);
			conditionExtras.putStringArray("values", wedlockValues);
			conditionExtras.putString("title", "婚姻");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.Married.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.profile_view_6) {
			profileChanged = true;
			conditionExtras = new Bundle();
			educationValues = getResources().getStringArray(R.array.mate_education);
			conditionExtras.putStringArray("values", educationValues);
			conditionExtras.putString("title", "学历");
			currentCondition = new XunYuanCondition3();
			currentCondition.setCFlag(ConditionType.Edu.value);
			this.openCondition(conditionExtras, currentCondition);
		} else if (v.getId() == R.id.photo) {
			// showPhotoes tags the add tile with "-1", so tapping it opens the chooser instead of
			// the photo page.
			boolean newPhoto = "-1".equals(v.getTag());

			if (newPhoto) {
				showPhotoPicker();
				return;
			} else {
				// A photo tile opens PhotoNewActivity at the first photo's id and passes the full
				// list as a JSON array of id, pic, pic_s and status. A photo whose fields throw
				// while encoding is left out of the array. FLAG_ACTIVITY_REORDER_TO_FRONT brings
				// an existing instance of that page forward.
				Intent i = new Intent(this, PhotoNewActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.putExtra("id", ((Photo) ApiService._user().photoes.get(0)).id);
				JSONArray jsonArray = new JSONArray();

				for (int j = 0; j < ApiService._user().photoes.size(); j++) {
					Photo p = (Photo) ApiService._user().photoes.get(j);
					try {
						JSONObject photoInfo = new JSONObject();
						photoInfo.put("id", p.id);
						photoInfo.put("pic", p.pic);
						photoInfo.put("pic_s", p.pic_s);
						photoInfo.put("status", p.status);
						jsonArray.put(photoInfo);
					} catch (Exception e) {
					}
				}
				i.putExtra("json", jsonArray.toString());
				this.startActivityForResult(i, EDIT_PHOTOS_RESULT);
			}
		}else if (v.getId() == R.id.set_save_no) {
			// If nothing changed, save closes the screen with a toast and sends nothing.
			if (!(profileChanged || photoChanged || schoolChanged)) {
				finish();
				AppToast.makeText("资料没有修改，无需更新");
				return;
			}
			LogUtil.e("msg", "item.getItemId() == 0");
			// All spaces are removed from the nickname, not only those at the ends, and an empty
			// result blocks saving.
			userInfo.nickname = nicknameText.getText().toString()
					.replace(" ", "");
			if (userInfo.nickname == null || "".equals(userInfo.nickname)) {
				AppToast.makeText("昵称不能为空");
				return;
			}
			userInfo.graduate_sc = schoolText.getText().toString()
					.replace(" ", "");
			// The save task runs with parameter 5 on the thread pool and is added to the inherited
			// tasks list.
			tasks.add(new SaveProfileTask(this, (byte) 0).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, 5));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_profile);
		// One file path serves as the camera output, the crop input and the crop output.
		cameraPhotoPath = FormatUtils.getPath("cam_pic") + "aiba_cam.jpg";
		
		this.getToolBarHelper().setTitle("个人资料");
		this.getToolBarHelper().backEnable(true);
		this.getToolBarHelper().showAsUpEnable(true);
		this.getToolBarHelper().setOnBacklisterner(new BackPressListener(this));
		
		titleAgeText = (TextView) findViewById(R.id.title_age);
		titleHeightText = (TextView) findViewById(R.id.title_height);
		titleNativeProvinceText = (TextView) findViewById(R.id.title_native_province);
		titleProvinceText = (TextView) findViewById(R.id.title_province);
		titleLevelText = (TextView) findViewById(R.id.title_level);
		titleHouseText = (TextView) findViewById(R.id.title_house);
		titleWedlockText = (TextView) findViewById(R.id.title_wedlock);
		titleEduText = (TextView) findViewById(R.id.title_edu);
		titleSalaryText = (TextView) findViewById(R.id.title_salary);

		// When the user's gender is "1", the partner titles are rewritten with 她的 (her); otherwise
		// the layout's own texts stay.
		String gender = ApiService._user().gender;
		if ("1".equals(gender)) {
			titleAgeText.setText("她的年龄");
			titleHeightText.setText("她的身高");
			titleNativeProvinceText.setText("她的籍贯");
			titleProvinceText.setText("她的居住地");
			titleLevelText.setText("她的身份认证");
			titleHouseText.setText("她的住房条件");
			titleWedlockText.setText("她的婚姻状况");
			titleEduText.setText("她的最低学历");
			titleSalaryText.setText("她的最低收入");
		}
		// populateData binds the TextViews, so it has to run before any getItem call below writes
		// labels.
		populateData();
		// SaveProfileTask is started with parameter 2 as the screen opens.
		new SaveProfileTask(this, (byte) 0)
				.executeOnExecutor(
						android.os.AsyncTask.THREAD_POOL_EXECUTOR,
						2);

		findViewById(R.id.data_view);
		getSystemService("window");
		 
		// Basic counter, at most 8. The nickname and birthday count when they are not null; every
		// other field counts unless it equals "0". A place counts if either its province or its
		// city is not "0".
		User basicInformationData = ApiService._user();
		int isAddOrReduce = 0;
		if (basicInformationData.nickname != null) isAddOrReduce++;
		if (basicInformationData.birthday != null)  isAddOrReduce++;
		if (!"0".equals(basicInformationData.height)) isAddOrReduce++;
		if (!"0".equals(basicInformationData.weight)) isAddOrReduce++;
		if (!"0".equals(basicInformationData.province) || !"0".equals(basicInformationData.city)) isAddOrReduce++;
		if (!"0".equals(basicInformationData.native_province) || !"0".equals(basicInformationData.native_city)) isAddOrReduce++;
		if (!"0".equals(basicInformationData.nation)) isAddOrReduce++;
		if (!"0".equals(basicInformationData.bloodtype)) isAddOrReduce++;
		basicInformationNum = isAddOrReduce;
		// Each counter is also written to shared preferences under its own key, and commit writes
		// synchronously.
		MyApp._perferences().edit().putInt("basic_information_num", isAddOrReduce).commit();
		
		User detailsData = ApiService._user();
		isAddOrReduce = 0;

		if (!"0".equals(detailsData.education))  isAddOrReduce++;
		// Details counter, at most 7. The school counts only when it is non-null and non-empty.
		if (detailsData.graduate_sc != null && !"".equals(detailsData.graduate_sc)) isAddOrReduce++;
		if (!"0".equals(detailsData.work)) isAddOrReduce++;
		if (!"0".equals(detailsData.salary)) isAddOrReduce++;
		if (!"0".equals(detailsData.wedlock)) isAddOrReduce++;
		if (!"0".equals(detailsData.house)) isAddOrReduce++;
		if (!"0".equals(detailsData.ma_flag)) isAddOrReduce++;
		detailsInformationNum = isAddOrReduce;
		MyApp._perferences().edit().putInt("details_imformation_num", isAddOrReduce).commit();
		
		User matrimonialData = ApiService._user();
		isAddOrReduce = 0;
		// Partner counter, at most 9. A range or a place counts if either of its two parts is not
		// "0".
		if (!"0".equals(matrimonialData.mate_house)) isAddOrReduce++;
		if (!"0".equals(matrimonialData.mate_minage) || !"0".equals(matrimonialData.mate_maxage)) isAddOrReduce++;
		if (!"0".equals(matrimonialData.mate_minheight) || !"0".equals(matrimonialData.mate_maxheight)) isAddOrReduce++;
		if (!"0".equals(matrimonialData.mate_province) || !"0".equals(matrimonialData.mate_city)) isAddOrReduce++;
		if (!"0".equals(matrimonialData.mate_native_province) || !"0".equals(matrimonialData.mate_native_city)) isAddOrReduce++;
		if (!"0".equals(matrimonialData.mate_level)) isAddOrReduce++;
		if (!"0".equals(matrimonialData.mate_wedlock)) isAddOrReduce++;
		if (!"0".equals(matrimonialData.mate_edu)) isAddOrReduce++;
		if (!"0".equals(matrimonialData.mate_salary)) isAddOrReduce++;
		mateInformationNum = isAddOrReduce;
		MyApp._perferences().edit().putInt("mate_information_num", isAddOrReduce).commit();
		
		autoShow = getIntent().getBooleanExtra(autoShowDialog, false);
		
		// These three views must be found before the getItem calls below, which write the counters
		// into them.
		scaleText = (TextView) findViewById(R.id.sacle);
		detailsNumText = (TextView) findViewById(R.id.details_num);
		matingDataNumText = (TextView) findViewById(R.id.mating_data_num);
		
		scaleText.setText(basicInformationNum + "");
		detailsNumText.setText(detailsInformationNum + "");
		matingDataNumText.setText(mateInformationNum + "");
		
		saveButtonLayout = (RelativeLayout) findViewById(R.id.set_save_no);
	
		this.saveButtonLayout.setOnClickListener(this);
		// The photo strip is drawn after the save button is wired; if the intent asked for it, the
		// chooser then opens on top.
		showPhotoes();

		if (autoShow) {
			showPhotoPicker();
		}

		// A null school shows 未填 in schoolText.
		if (this.userInfo.graduate_sc != null)
			this.schoolText.setText(this.userInfo.graduate_sc);
		else
			this.schoolText.setText("未填");
		// A null birthday, or one made only of spaces, shows 未填; otherwise
		// FormatUtils.timestamp2Date2 formats the stored seconds.
		if(this.userInfo.birthday == null || "".equals(this.userInfo.birthday.replace(" ", ""))){
			this.birthdayText.setText("未填");
		} else {
			this.birthdayText.setText(FormatUtils.timestamp2Date2(this.userInfo.birthday));
		}
		if ("0".equals(this.userInfo.height))
			this.heightText.setText("未填");
		else
			this.heightText.setText(this.userInfo.height + " CM");
		if ("0".equals(this.userInfo.weight))
			this.weightText.setText("未填");
		else
			this.weightText.setText(this.userInfo.weight + " KG");
		// Replays each stored value through getItem to draw its label. Both the old and new values
		// come from userInfo, so in each call previousValue equals the value written back. The ""
		// passed as objects[1] goes to branches that do not read it.
		getItem("" + ConditionType.Meemotionalstate.value, "", this.userInfo.ma_flag);
		getItem("" + ConditionType.MeNation.value, "", this.userInfo.nation);
		getItem("" + ConditionType.MeHouse.value, "", this.userInfo.house);
		getItem("" + ConditionType.MeWork.value, "", this.userInfo.work);
		getItem("" + ConditionType.MeHome.value, this.userInfo.province, this.userInfo.city);
		getItem("" + ConditionType.MeTown.value, this.userInfo.native_province, this.userInfo.native_city);
		getItem("" + ConditionType.MeMarried.value, "", this.userInfo.wedlock);
		getItem("" + ConditionType.MeBlood.value, "", this.userInfo.bloodtype);
		getItem("" + ConditionType.MeMeony.value, "", this.userInfo.salary);
		getItem("" + ConditionType.MeEdu.value, "", this.userInfo.education);
		getItem("" + ConditionType.Town.value, this.userInfo.mate_native_province,
						this.userInfo.mate_native_city);
		getItem("" + ConditionType.Home.value, this.userInfo.mate_province,
				this.userInfo.mate_city);
		
		getItem("" + ConditionType.Edu.value, "", this.userInfo.mate_edu);
		getItem("" + ConditionType.Meony.value, "", this.userInfo.mate_salary);
		getItem("" + ConditionType.Married.value, "", this.userInfo.mate_wedlock);
		getItem("" + ConditionType.SureName.value, "", this.userInfo.mate_level);
		getItem("" + ConditionType.House.value, "",this.userInfo.mate_house);
		getItem("" + ConditionType.Height.value, this.userInfo.mate_minheight,this.userInfo.mate_maxheight);
		
		getItem("" + ConditionType.Age.value, this.userInfo.mate_minage,this.userInfo.mate_maxage);
		// The nine partner rows get this activity as their click and touch listener.
		profileView0 = findViewById(R.id.profile_view_0);
		this.profileView0.setOnClickListener(this);
		this.profileView0.setOnTouchListener(this);
	
		profileView1 = findViewById(R.id.profile_view_1);
		this.profileView1.setOnClickListener(this);
		this.profileView1.setOnTouchListener(this);

		profileView2 = findViewById(R.id.profile_view_2);
		this.profileView2.setOnClickListener(this);
		this.profileView2.setOnTouchListener(this);

		profileView3 = findViewById(R.id.profile_view_3);
		this.profileView3.setOnClickListener(this);
		this.profileView3.setOnTouchListener(this);
		
		profileView4 = findViewById(R.id.profile_view_4);
		this.profileView4.setOnClickListener(this);
		this.profileView4.setOnTouchListener(this);
		
		profileView5 = findViewById(R.id.profile_view_5);
		this.profileView5.setOnClickListener(this);
		this.profileView5.setOnTouchListener(this);
		
		profileView6 = findViewById(R.id.profile_view_6);
		this.profileView6.setOnClickListener(this);
		this.profileView6.setOnTouchListener(this);
		
		profileView7 = findViewById(R.id.profile_view_7);
		this.profileView7.setOnClickListener(this);
		this.profileView7.setOnTouchListener(this);
		
		profileView8 = findViewById(R.id.profile_view_8);
		this.profileView8.setOnClickListener(this);
		this.profileView8.setOnTouchListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates R.menu.edit_user_info_activity; selecting any item triggers the save path in
		// onOptionsItemSelected.
		getMenuInflater().inflate(R.menu.edit_user_info_activity, menu);
		return true;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus acts like a click: the row is marked changed, gets the click listener and
		// is handled at once. Losing focus removes the click listener.
		if (hasFocus) {
			profileChanged = true;
			view.setOnClickListener(this);
			this.onClick(view);
		} else {
			view.setOnClickListener(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK. With a dirty flag set, the discard dialog is shown and
		// returning true consumes the key; otherwise normal Back handling runs.
		if ((keyCode == 4)
				&& (this.profileChanged||this.schoolChanged||this.photoChanged)) {
			confirmDiscard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		// Tiles carry the photo id under tag_first and the status under tag_second. The add tile
		// and untagged views are skipped but still report the long press as handled.
		String photoId = (String) v.getTag(R.id.tag_first);
		String photoStatus = (String) v.getTag(R.id.tag_second);
		if ((photoId == null) || ("-1".equals(v.getTag())))
			return true;
		LogUtil.e("onLongClick", "onLongClick");
		selectedPhotoId = photoId;
		AlertDialog.Builder alertOptionsDialog = new AlertDialog.Builder(this);
		// PhotoOptionListener handles the chosen option and is given the photo's status.
		alertOptionsDialog.setItems(R.array.photooption2,
				new PhotoOptionListener(this, photoStatus));
		alertOptionsDialog.setTitle(getString(R.string.select_option));
		alertOptionsDialog.show();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Same path as the save button: close if unchanged, reject an empty nickname, then start
		// SaveProfileTask with 5. Every menu item returns true.
		if (!(this.profileChanged || this.photoChanged || this.schoolChanged)) {
			finish();
			AppToast.makeText("资料没有修改，无需更新");

			return true;
		}
		LogUtil.e("msg", "item.getItemId() == 0");
		this.userInfo.nickname = this.nicknameText.getText().toString()
				.replace(" ", "");
		if ((this.userInfo.nickname == null)
				|| ("".equals(this.userInfo.nickname))) {
			AppToast.makeText("昵称不能为空");
			return true;
		}

		this.userInfo.graduate_sc = this.schoolText.getText().toString()
				.replace(" ", "");
		tasks.add(new SaveProfileTask(this, (byte) 0).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, 5));
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e("%%%%%---------------------->>>>>>>>>>>>>>>>>>>>>>>>>>",
				"onResume() ");
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the event unconsumed, so the view's click listener still
			// runs.
			return false;
			
	}

	public void populateData() {
		// Finds each own-profile TextView and its row, and makes this activity the row's click
		// listener. The partner TextViews are only found here; their rows are wired in onCreate.
		nicknameText = (TextView) this.findViewById(R.id.nickname_txt);
		nicknameLayout = (LinearLayout) this.findViewById(R.id.ll_nickname);
		this.nicknameText.setText(this.userInfo.nickname);
		this.nicknameLayout.setOnClickListener(this);
		
		user_my_value_love_state = (TextView) this.findViewById(R.id.user_my_value_love_state);
		loveStateLayout = (LinearLayout) this.findViewById(R.id.ll_user_my_love_state);
		this.loveStateLayout.setOnClickListener(this);
		
		schoolText = (TextView) this.findViewById(R.id.school);
		schoolLayout  = (LinearLayout) this.findViewById(R.id.ll_schoolname);
	    this.schoolLayout.setOnClickListener(this);
		
		nationText = (TextView) this.findViewById(R.id.nation);
		nationLayout = (LinearLayout) this.findViewById(R.id.ll_nationname);
		 this.nationLayout.setOnClickListener(this);
		
		houseList = (TextView) this.findViewById(R.id.houseList);
		housingLayout = (LinearLayout) this.findViewById(R.id.ll_housename);
		this.housingLayout.setOnClickListener(this);
		
		birthdayLayout = (LinearLayout) this.findViewById(R.id.ll_birthday);
		this.birthdayText = (TextView) this.findViewById(R.id.birthday_txt);
		birthdayLayout.setOnClickListener(this);
		
		
		workText = (TextView) this.findViewById(R.id.work);
		workLayout = (RelativeLayout) this.findViewById(R.id.ll_workname);
		this.workLayout.setOnClickListener(this);
		
		heightLayout = (LinearLayout) this.findViewById(R.id.ll_height);
		heightText = (TextView) this.findViewById(R.id.heightText);
	
		this.heightLayout.setOnClickListener(this);
		
		weightText = (TextView) this.findViewById(R.id.weightText);
		weightLayout = (LinearLayout) this.findViewById(R.id.ll_weight);
		this.weightLayout.setOnClickListener(this);
		
		provinceCityText = (TextView) this.findViewById(R.id.provincecity);
		
		cityLayout = (LinearLayout) this.findViewById(R.id.ll_city);
		cityLayout.setOnClickListener(this);
		
		nativeProvinceText = (TextView) this.findViewById(R.id.native_province);
		nativeProvinceLayout = (LinearLayout) this.findViewById(R.id.ll_native_provincename);
		nativeProvinceLayout.setOnClickListener(this);
		
		wedlockList = (TextView) this.findViewById(R.id.wedlockList);
		wedlockLayout = (LinearLayout) this.findViewById(R.id.ll_wed);
		this.wedlockLayout.setOnClickListener(this);
		
		bloodText = (TextView) this.findViewById(R.id.bloodList);
		bloodLayout = (LinearLayout) this.findViewById(R.id.ll_bloodname);
		this.bloodLayout.setOnClickListener(this);
	
		
		salaryText = (TextView) this.findViewById(R.id.salaryList);
		salaryLayout = (LinearLayout) this.findViewById(R.id.ll_salaryname);
		this.salaryLayout.setOnClickListener(this);

		educationText = (TextView) this.findViewById(R.id.educationList);
		educationLayout = (LinearLayout) this.findViewById(R.id.ll_edu);
		this.educationLayout.setOnClickListener(this);
		
		
		mateAgeText = (TextView) this.findViewById(R.id.mate_age);
		
		mateHeightText = (TextView) this.findViewById(R.id.mate_height);

		mateCityText = (TextView) this.findViewById(R.id.mate_province);
		mateNativeProvinceText = (TextView) this.findViewById(R.id.mate_native_province);
		mateLevelText = (TextView) this.findViewById(R.id.mate_level);
		matehouseList = (TextView) this.findViewById(R.id.mate_house);
		mateWedText = (TextView) this.findViewById(R.id.mate_wedlock);
		mateEduText = (TextView) this.findViewById(R.id.mate_edu);
		mateSalaryText = (TextView) this.findViewById(R.id.mate_salary);
	}

	public void showPhotoes() {

		LinearLayout mPhotoListLayout = (LinearLayout) findViewById(R.id.my_photo_list);
		// The strip is rebuilt from scratch on each call from ApiService._user().photoes, and a
		// null list counts as zero photos.
		mPhotoListLayout.removeAllViews();
		int count = 0;
		if (ApiService._user().photoes != null) {
			count = ApiService._user().photoes.size();
		}
		// Loops over one slot per photo plus one add tile, capped at 8 slots. With 3 photos, i
		// runs 0 to 3 and the tile is at i = 3; with 8 or more photos, i runs 0 to 7, all slots
		// are photos and no tile is added.
		for (int i = 0; (i <= count) && (i < 8); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.photo_view, null);
			// Each tile is a square a quarter of the screen width, e.g. 270 px on a 1080 px
			// screen.
			int WRAP_CONTENT = MainActivity.screenWidth / 4;
			view.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT));
			
			CustomImageView photo = (CustomImageView) view.findViewById(R.id.photo);
			View check = view.findViewById(R.id.check);
			if (i < count) {
				// Photos whose status is not "1" show the check overlay.
				if (!"1".equals(((Photo) ApiService._user().photoes.get(i)).status))
					check.setVisibility(View.VISIBLE);
				photo.setTag(R.id.tag_first, ((Photo) ApiService._user().photoes.get(i)).id);
				photo.setTag(R.id.tag_second, ((Photo) ApiService._user().photoes.get(i)).status);
				photo.setOnLongClickListener(this);
				photo.setOnClickListener(this);
				photo.setDefaultAndErrorImageResId(R.drawable.default_avatar_corner);
				photo.setImageUrlCorner(((Photo) ApiService._user().photoes.get(i)).pic_s);
			}
			// The add tile is inserted at index 0, so it appears before the photos.
			if ((i == count) && (count < 8)) {
				photo.setDefaultAndErrorImageResId(R.drawable.addpic);
				photo.setTag("-1");
				photo.setOnClickListener(this);
				mPhotoListLayout.addView(view,0);
			} else {
				mPhotoListLayout.addView(view);
			}
		}
	}

	public void shownativeprovince() {
		// Draws the same three-way birthplace label as refreshNativeText without touching any
		// counter.
		if ("0".equals(this.userInfo.native_province)|| ""
						.equals(this.userInfo.native_province)
				|| this.userInfo.native_province == null) {
			this.nativeProvinceText.setText("未填");
			return;
		}
		if ("0".equals(this.userInfo.native_city)
				|| "".equals(this.userInfo.native_city)
				|| this.userInfo.native_city == null) {
			this.nativeProvinceText.setText((CharSequence) RegionTables.provinceNames.get(
					this.userInfo.native_province));
			return;
		}
		android.support.v7.a.CityTable cities = (android.support.v7.a.CityTable) RegionTables.citiesByProvince.get(
				this.userInfo.native_province);
		this.nativeProvinceText.setText((String) RegionTables.provinceNames.get(
				this.userInfo.native_province)
				+ " " + (String) cities.cities.get(this.userInfo.native_city));
	}

	public void showprovince() {
		// Draws the residence label without counters; a missing province leaves the text empty
		// rather than showing 未填.
		if ("0".equals(this.userInfo.province)
				|| "".equals(this.userInfo.province)
				|| this.userInfo.province == null) {
			this.provinceCityText.setText("");
			return;
		}
		if ("0".equals(this.userInfo.city) || "".equals(this.userInfo.city)
				|| this.userInfo.city == null) {
			this.provinceCityText.setText((CharSequence) RegionTables.provinceNames.get(
					this.userInfo.province));
			return;
		}
		android.support.v7.a.CityTable cities = (android.support.v7.a.CityTable) RegionTables.citiesByProvince.get(
				this.userInfo.province);

		this.provinceCityText.setText((String) RegionTables.provinceNames.get(
				this.userInfo.province)
				+ " "
				+ (String) cities.cities.get(this.userInfo.city));
	}
}
