/*
 * Static client for a JSON-over-HTTP API: each public method builds a parameter dictionary, passes
 * it to getData, and reads one field out of the reply. getData adds the shared request fields and
 * signs them, then POSTs them form-encoded to Config.API_BASE plus the endpoint path. It parses
 * the body into an SWDictionary and turns any return_code other than 200 into a thrown exception.
 * The login and registration methods store the returned access_token through PrefsHelper, and
 * getData reads it back for every later request except the login endpoint, so requests carry a
 * token only after one of those methods has succeeded. All calls block on network I/O in the
 * caller's thread.
 */
package com.brarelor.app.api;

import com.brarelor.app.MyApplication;
import com.brarelor.app.model.SWArray;
import com.brarelor.app.model.SWDictionary;
import com.brarelor.app.model.ToastException;
import com.brarelor.app.util.AibaLog;
import com.brarelor.app.util.DataCheck;
import com.brarelor.app.util.PrefsHelper;
import com.brarelor.app.util.SWUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields of its own; the only state shared between calls is the access_token entry in
 * PrefsHelper, written by the login and register methods and read by getData.
 */
public class SWDataProvider {
	
	/**
	 * Sends one signed POST request and returns the whole parsed reply, for example
	 * {"return_code":200,"return_data":{...}}, so callers can pick return_data out of it. Network,
	 * URL and JSON failures, a missing return_code and any return_code other than 200 all surface
	 * as ToastException, so a normal return always means the server answered 200.
	 */
	public static SWDictionary getData( String api, SWDictionary params) throws ToastException{
		SWDictionary returnObj = null;
		try {
			URL url = new URL(Config.API_BASE+api);
			URLConnection conn = url.openConnection();
			// Enabling output makes URLConnection send a request body, which for HTTP turns the
			// request into a POST; the body is written below before the response is read.
			conn.setDoOutput(true);
			// A fresh random nonce per call means two otherwise identical requests still differ in
			// their signed content.
			String auth_nonce = UUID.randomUUID().toString();
			// Callers may pass null when an endpoint needs no parameters of its own; an empty
			// dictionary gives the same request.
			if (params == null) {
				params = new SWDictionary();
			}
			
			// These shared fields are added into the dictionary the caller passed in, not into a
			// copy, so a caller that reuses its dictionary will find these keys in it after the
			// call.
			params.addObject("app_key", "YOUR_APP_KEY");
			params.addObject("auth_nonce", auth_nonce);
			// The timestamp is Unix time in whole seconds: the millisecond clock divided by 1000,
			// with integer division dropping the fraction.
			params.addObject("auth_timestamp", ""+System.currentTimeMillis()/1000);
			params.addObject("app_version", Config._appversion());
			params.addObject("channel_code", "TEST");
			params.addObject("device_type", 3);
			params.addObject("device_serial", Config._deviceid());

			String access_token = (String) PrefsHelper.objectForKey("access_token");
			// The stored token is attached only when it is non-null and non-empty, and never to
			// the login endpoint itself. Other endpoints, getSalt included, carry whatever token
			// is stored at that moment.
			if (access_token != null && !"".equals(access_token) && !api.equals(APIConfig.login)) {
				params.addObject("access_token",access_token);
			}
			// The signature must be added last, because generateSignature sees only the fields
			// already in params; any field added after this line would be sent without being part
			// of the signature input.
			params.addObject("auth_signature", SWUtils.generateSignature(params));
			
			// The writer is closed in the finally block, so the output stream is released even
			// when encoding or writing fails.
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
			try {
			String postString = "";
			// Builds an application/x-www-form-urlencoded body: each key and value is URL-encoded
			// as UTF-8 and pairs are joined with "&". For example, keys a="x y" and b=2 give
			// "a=x+y&b=2". Key order is whatever allKeys returns.
			for (String key : params.allKeys()) {
				if (postString.length()>0) {
					postString += "&";
				}
				postString += URLEncoder.encode(key, "UTF-8")+"=";
				// A value whose stringValue is null is still sent, as a key with an empty value
				// such as "uid=".
				if (params.objectForKey(key).stringValue()==null) {
					postString += "";
				} else {
					postString += URLEncoder.encode(params.objectForKey(key).stringValue(), "UTF-8");
				}
			}
			wr.write(postString);
			wr.flush();
			} finally {
				wr.close();
			}
			
			// Lines are joined without their line breaks. This is harmless for JSON, where
			// newlines between tokens are insignificant, but it would change text that relies on
			// them.
			String sTotalString = "";
			InputStream l_urlStream;
			l_urlStream = conn.getInputStream();
			// InputStreamReader without a charset decodes the reply with the platform's default
			// charset.
			BufferedReader l_reader = new BufferedReader(new InputStreamReader(l_urlStream));
			try {
			String sCurrentLine = "";
			while ((sCurrentLine = l_reader.readLine()) != null) {
			sTotalString += sCurrentLine;
			}
			
			AibaLog.e("dopost", Config.API_BASE+api);
			AibaLog.d("dopost", "Json String:" +sTotalString);
			// Throws JSONException unless the whole body is a single JSON object; a JSON array or
			// an empty body ends up in the JSONException handler below.
			JSONObject json = new JSONObject(sTotalString);
			returnObj = new SWDictionary(json);
			} finally {
				l_reader.close();
				l_urlStream.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new ToastException("MalformedURLException");
		} catch (IOException e) {
			e.printStackTrace();
			// returnObj is set only after a successful parse, so it can be non-null here only when
			// closing the reader or stream failed. In that case the parsed reply is kept and
			// checked below rather than thrown away.
			if (returnObj == null) {
				throw new ToastException("网络错误");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ToastException("JSONException");
		} 
		// A reply without return_code is treated the same as no reply at all.
		if (returnObj != null && returnObj.objectForKey("return_code") != null) {
			int return_code = returnObj.objectForKey("return_code").intValue();
			if (200 != return_code) {
				// For these three codes the application is told to exit with that code, and the
				// API exception is still thrown afterwards, so the caller's flow stops either way.
				if (10022 == return_code || 10023 == return_code || 20023 == return_code) {
					MyApplication.ExitApp(return_code);
				}
				throw SWUtils.APIException(return_code);
			}
		} else {
			throw new ToastException("No Data Return");
		}
		return returnObj;
	}
	/**
	 * Fetches the server-side salt for an account, found by the given username under the "source"
	 * key; login needs it to hash the password the same way the server does.
	 */
	public static String getSalt(String username) throws ToastException{
		SWDictionary params = new SWDictionary();
		params.addObject("source", username);
		SWDictionary return_data = getData(APIConfig.getSalt, params).objectForKey("return_data").dictionaryValue();
		return return_data.objectForKey("salt").stringValue();
	}
	public static SWDictionary login( String username, String password) throws ToastException {
		// The salt request has to finish before hashing, because the salt is part of the hashed
		// input.
		String salt = getSalt(username);
		// Double MD5: the password is digested, the salt string is appended to that digest, and
		// the result is digested again. Only this final digest goes over the network, never the
		// plain password.
		String hashedPassword = SWUtils.MD5(SWUtils.MD5(password)+salt);
		SWDictionary params = new SWDictionary("source", username, "hash_password", hashedPassword,
				"profile", 1);
		// Sent to APIConfig.login, so getData leaves out any stored access_token for this request.
		SWDictionary return_data = getData(APIConfig.login, params).objectForKey("return_data").dictionaryValue();
		String access_token = return_data.objectForKey("access_token").stringValue();
		// Storing the token here is what makes getData attach it to every later request; a later
		// login or registration replaces it.
		PrefsHelper.saveObject("access_token", access_token);
		return return_data;
	}
	public static SWDictionary loginBySNS(String platform, String open_uid, String open_token, String open_expired,
			String open_name,int gender) throws ToastException{
		// Third-party account login: the platform's user id, token and expiry are sent instead of
		// a password, and the returned access_token is stored just as in login.
		SWDictionary params = new SWDictionary("open_source", platform, "open_uid", open_uid, "open_token", open_token,
				"open_expired", open_expired, "open_name", open_name,"gender",gender, "profile", 1);
		SWDictionary return_data = getData(APIConfig.loginBySNS, params).objectForKey("return_data").dictionaryValue();
		String access_token = return_data.objectForKey("access_token").stringValue();
		PrefsHelper.saveObject("access_token", access_token);
		return return_data;
	}
	/**
	 * Returns true when the server reports existed == 0, meaning no account uses this username.
	 * Any other value, not just 1, gives false.
	 */
	public static boolean checkUsername(String username) throws ToastException{
		SWDictionary params = new SWDictionary("username", username);
		int existed = getData(APIConfig.checkUsername, params).objectForKey("return_data").dictionaryValue().objectForKey("existed").intValue();
		return existed==0?true:false;
	}
	/**
	 * Same rule as checkUsername, keyed on email: true only when existed is 0.
	 */
	public static boolean checkEmail(String email) throws ToastException{
		SWDictionary params = new SWDictionary("email", email);
		int existed = getData(APIConfig.checkEmail, params).objectForKey("return_data").dictionaryValue().objectForKey("existed").intValue();
		return existed==0?true:false;
	}
	/**
	 * Sends no parameters of its own, only the shared signed fields that getData adds.
	 */
	public static SWDictionary getAppConfig() throws ToastException {
		SWDictionary return_data = getData(APIConfig.getAppConfig, null).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	/**
	 * Registration creates its own salt and sends it next to the hash, because there is no account
	 * yet to fetch a salt from. The salt is the first 6 characters of the MD5 of a random UUID,
	 * then hashed as in login.
	 */
	public static SWDictionary registerByEmail(String email, String password, String nickname, int gender) throws ToastException {
		String salt = SWUtils.MD5(UUID.randomUUID().toString()).substring(0, 6);
		String hash_password = SWUtils.MD5(SWUtils.MD5(password)+salt);
		SWDictionary params = new SWDictionary("hash_password", hash_password,"salt",salt,
				"nickname", nickname, "gender", gender, "email", email, "profile", 1);
		SWDictionary return_data = getData(APIConfig.registerByEmail, params).objectForKey("return_data").dictionaryValue();
		String access_token = return_data.objectForKey("access_token").stringValue();
		PrefsHelper.saveObject("access_token", access_token);
		return return_data;
	}
	/**
	 * Same salting and hashing as registerByEmail, with the mobile number and the code from
	 * sendAuthCode in place of the email; the returned token is stored for later requests.
	 */
	public static SWDictionary registerByMobile(String mobile, String code, String password, String nickname, int gender) throws ToastException {
		String salt = SWUtils.MD5(UUID.randomUUID().toString()).substring(0, 6);
		String hash_password = SWUtils.MD5(SWUtils.MD5(password)+salt);
		SWDictionary params = new SWDictionary("hash_password", hash_password, "mobile", mobile, "code", code,"salt",salt,
				"nickname", nickname, "gender", gender, "profile", 1);
		SWDictionary return_data = getData(APIConfig.registerByMobile, params).objectForKey("return_data").dictionaryValue();
		String access_token = return_data.objectForKey("access_token").stringValue();
		PrefsHelper.saveObject("access_token", access_token);
		return return_data;
	}
	/**
	 * Checks the number locally with DataCheck first, so a badly formed number throws before any
	 * network request is made.
	 */
	public static SWDictionary sendAuthCode(String mobile) throws ToastException {
		if (!DataCheck.isPhoneNumber(mobile)) {
			throw new ToastException("手机号不正确");
		}
		SWDictionary params = new SWDictionary("mobile", mobile);
		SWDictionary return_data = getData(APIConfig.sendAuthCode, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	/**
	 * Always returns true; a wrong or expired code comes back as a non-200 return_code, which
	 * getData throws, so callers only see the result through the exception.
	 */
	public static boolean checkAuthCode(String mobile, String code) throws ToastException {
		SWDictionary params = new SWDictionary("mobile", mobile, "code", code);
		getData(APIConfig.checkAuthCode, params);
		return true;
	}
	/**
	 * Like the other boolean actions, the true result carries no information: success is the
	 * absence of a ToastException.
	 */
	public static boolean findPassword(String account) throws ToastException {
		SWDictionary params = new SWDictionary("source", account);
		getData(APIConfig.findPassword, params);
		return true;
	}
	public static SWArray getPMTips() throws ToastException {
		SWArray return_data = getData(APIConfig.getPMTips, null).objectForKey("return_data").arrayValue();
		return return_data;
	}
	/**
	 * Returns the code field of return_data as a string.
	 */
	public static String getAuthCode(String mobile) throws ToastException {
		SWDictionary params = new SWDictionary("mobile", mobile);
		String code = getData(APIConfig.getAuthCode, params).objectForKey("return_data").dictionaryValue().objectForKey(
				"code").stringValue();
		return code;
	}
	/**
	 * Chooses the search endpoint from orderType: 0, 1 and 2 map to the login, registration and
	 * nearby orders, and any other value falls back to search_login. A keyword that is not blank
	 * overrides that choice.
	 */
	public static SWArray searchUser(SWDictionary filter, int orderType,String keyword) throws ToastException {
		String api = "";
		switch (orderType) {
		case 0:
			api = APIConfig.search_login;
			break;
		case 1:
			api = APIConfig.search_reg;
			break;
		case 2:
			api = APIConfig.search_near;
			break;
		default:
			api = APIConfig.search_login;
			break;
		}
		// Blankness is tested after removing plain spaces only, so "  " counts as empty while a
		// tab does not. The keyword is written into the caller's filter, so filter must be
		// non-null whenever a keyword is given.
		if (keyword != null && !keyword.replace(" ","").equals("")) {
			api = APIConfig.search_keyword;
			filter.addObject("keyword", keyword);
		}
		SWDictionary dict = getData(api, filter);
		SWArray ary = null;
		// The one caller here that checks return_data for null: when the reply has no return_data,
		// it returns null instead of an array.
		if (dict.objectForKey("return_data")!=null) {
			ary = dict.objectForKey("return_data").arrayValue();
		}
		return ary;
	}
	/**
	 * With a null uid no parameters are passed, which makes this exactly the same request as
	 * getMyProfile.
	 */
	public static SWDictionary getProfile(String uid) throws ToastException {
		SWDictionary params = null;
		if (uid!=null) {
			params = new SWDictionary("uid", uid);
		}
		SWDictionary profile = getData(APIConfig.getProfile, params).objectForKey("return_data").dictionaryValue();
		return profile;
	}
	public static SWDictionary getContactInfo(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		SWDictionary data = getData(APIConfig.getContactInfo, params).objectForKey("return_data").dictionaryValue();
		return data;
	}
	/**
	 * Page 0 is turned into 1, so callers may count pages from either 0 or 1; negative numbers are
	 * sent unchanged. The same normalisation appears in the other paged list methods that take a
	 * page alone.
	 */
	public static SWDictionary getFellowList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getFellowList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static boolean applyVideoAuth(String fileid) throws ToastException {
		SWDictionary params = new SWDictionary("video_fileid", fileid);
		getData(APIConfig.applyVideoAuth, params);
		return true;
	}
	public static boolean deletePhoto(String photoID) throws ToastException {
		SWDictionary params = new SWDictionary("id", photoID);
		getData(APIConfig.deletePhoto, params);
		return true;
	}
	public static boolean setAvatar(String photoID) throws ToastException {
		SWDictionary params = new SWDictionary("id", photoID);
		getData(APIConfig.setAvatar, params);
		return true;
	}
	/**
	 * Turns standard Base64 into the URL-safe alphabet before sending: '+' becomes '-', '/'
	 * becomes '_' and '=' padding is dropped. For example "ab+/==" is sent as "ab-_". face is sent
	 * as 1 or 0.
	 */
	public static boolean uploadPhoto(String pic, String file_type, boolean face) throws ToastException {
		String base64_string = pic.replace("+","-").replace("/","_").replace("=", "");
		SWDictionary params = new SWDictionary("is_faced", face?1:0, "ext_name", file_type, "base64_string", base64_string);
		getData(APIConfig.uploadPhoto, params);
		return true;
	}
	/**
	 * Same URL-safe Base64 conversion as uploadPhoto, with auth_type sent as type.
	 */
	public static boolean applyAuth(String content, String file_type, String auth_type) throws ToastException {
		String base64_string = content.replace("+","-").replace("/","_").replace("=", "");
		SWDictionary params = new SWDictionary("type", auth_type, "ext_name", file_type, "base64_string", base64_string);
		getData(APIConfig.applyAuth, params);
		return true;
	}
	/**
	 * Pages are normalised like getFellowList, and page_size is fixed at 40 rows for this list.
	 */
	public static SWDictionary getDateList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		params.addObject("page_size", 40);
		SWDictionary return_data = getData(APIConfig.getDateList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary getDateDetail(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		SWDictionary return_data = getData(APIConfig.getDateDetail, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	/**
	 * uid is sent as dating_id, and reply_to is sent as to_uid.
	 */
	public static boolean commentDate(String uid, String reply_to, String comment) throws ToastException {
		SWDictionary params = new SWDictionary("dating_id", uid, "to_uid", reply_to, "comment", comment);
		getData(APIConfig.commentDate, params);
		return true;
	}
	/**
	 * Sends no parameters of its own, so it acts on whatever the server ties to the stored
	 * access_token.
	 */
	public static boolean deleteDate() throws ToastException {
		getData(APIConfig.deleteDate, null);
		return true;
	}
	/**
	 * return_data is read as an array here, unlike the dictionary-shaped list replies of
	 * getApplyList and the methods that follow it.
	 */
	public static SWArray getCommentList(String uid, int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("uid", uid, "page", page);
		SWArray return_data = getData(APIConfig.getCommentList, params).objectForKey("return_data").arrayValue();
		return return_data;
	}
	public static SWDictionary getApplyList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getApplyList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static boolean applyDate(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.applyDate, params);
		return true;
	}
	public static boolean refuseDate(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.refuseDate, params);
		return true;
	}
	/**
	 * All five fields are passed through as strings; when is sent under the key "when" with no
	 * local formatting or checks.
	 */
	public static boolean createDate(String purpose, String subject, String payment, String memo, String when) throws ToastException {
		SWDictionary params = new SWDictionary("purpose", purpose, "subject", subject, "payment", payment, "memo", memo,"when",when);
		getData(APIConfig.createDate, params);
		return true;
	}
	/**
	 * Same open_* fields as loginBySNS, without gender and profile. The existing access_token is
	 * not replaced, because the reply is not read.
	 */
	public static boolean bindSNS(String platform, String open_uid, String open_token, String open_expired,
			String open_name) throws ToastException {
		SWDictionary params = new SWDictionary("open_source", platform, "open_uid", open_uid, "open_token", open_token,
				"open_expired", open_expired, "open_name", open_name);
		getData(APIConfig.bindSNS, params);
		return true;
	}
	public static boolean blockUser(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.blockUser, params);
		return true;
	}	
	public static boolean unblockUser(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.unblockUser, params);
		return true;
	}
	public static SWDictionary getAppliedDateList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getAppliedDateList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary getAskedMyContactList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getAskedMyContactList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary getAskContactList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getAskContactList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary getLikeMeList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getLikeMeList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary getMyLikeList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getMyLikeList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary getFollowedList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getFollowedList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary getMyFollowList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getMyFollowList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static boolean sendBindEmail(String email) throws ToastException {
		SWDictionary params = new SWDictionary("email", email);
		getData(APIConfig.sendBindEmail, params);
		return true;
	}
	public static boolean bindEmail(String email, String code) throws ToastException {
		SWDictionary params = new SWDictionary("email", email, "code", code);
		getData(APIConfig.bindEmail, params);
		return true;
	}
	public static boolean bindMobile(String mobile, String code) throws ToastException {
		SWDictionary params = new SWDictionary("mobile", mobile, "code", code);
		getData(APIConfig.bindMobile, params);
		return true;
	}
	/**
	 * The rows sit one level deeper than in the other lists, under return_data.rowsets.
	 */
	public static SWArray getBlockedList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWArray return_data = getData(APIConfig.getBlockedList, params).objectForKey("return_data").objectForKey("rowsets").arrayValue();
		return return_data;
	}
	/**
	 * A logged-in password change: a new 6-character salt is generated and the new password is
	 * hashed with it as in registerByEmail, so the salt is replaced along with the hash.
	 */
	public static boolean changePassword(String password) throws ToastException {
		String salt = SWUtils.MD5(UUID.randomUUID().toString()).substring(0, 6);
		String hash_password = SWUtils.MD5(SWUtils.MD5(password)+salt);
		SWDictionary params = new SWDictionary("hash_password",hash_password,"salt", salt);
		getData(APIConfig.changePassword, params);
		return true;
	}
	/** The forgotten-password form: no log-in, the SMS code sent to mobile vouches for the account. */
	public static boolean changePassword(String mobile, String code, String password) throws ToastException {
		// Same salting and hashing as the one-argument form, sent to the same endpoint with the
		// mobile number and code added.
		String salt = SWUtils.MD5(UUID.randomUUID().toString()).substring(0, 6);
		String hash_password = SWUtils.MD5(SWUtils.MD5(password)+salt);
		SWDictionary params = new SWDictionary("mobile", mobile, "code", code, "hash_password",hash_password,"salt", salt);
		getData(APIConfig.changePassword, params);
		return true;
	}
	public static SWDictionary getNoticeConfig() throws ToastException {
		SWDictionary return_data = getData(APIConfig.getNoticeConfig, null).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static boolean reportUser(String uid, int type) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid, "type", type);
		getData(APIConfig.reportUser, params);
		return true;
	}
	/**
	 * The caller's dictionary is sent as it is and receives the shared fields from getData; the
	 * same holds for updateMatchInfo, updateProfile and updateIntroduction.
	 */
	public static boolean updateNoticeConfig(SWDictionary params) throws ToastException {
		getData(APIConfig.updteNoticeConfig, params);
		return true;
	}
	public static boolean uploadContactList(SWArray contactList) throws ToastException {
		// The array's toString output is turned into bytes with the platform default charset,
		// Base64-encoded, then made URL-safe as in uploadPhoto.
		String phonebook = Base64.encodeBytes(contactList.toString().getBytes()).replace("+","-").replace("/","_").replace("=", "");
		SWDictionary params = new SWDictionary("phonebook", phonebook);
		getData(APIConfig.uploadContactList, params);
		return true;
	}
	public static boolean updateMatchInfo(SWDictionary params) throws ToastException {
		getData(APIConfig.updateMatchInfo, params);
		return true;
	}
	public static boolean bindDeviceToken(String device_token) throws ToastException {
		SWDictionary params = new SWDictionary("device_token", device_token);
		getData(APIConfig.bindDeviceToken, params);
		return true;
	}
	public static SWDictionary getVisitorList(int page) throws ToastException {
		if(page==0){
			page = 1;
		}
		SWDictionary params = new SWDictionary("page", page);
		SWDictionary return_data = getData(APIConfig.getVisitorList, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary getMyProfile() throws ToastException {
		SWDictionary profile = getData(APIConfig.getProfile, null).objectForKey("return_data").dictionaryValue();
		return profile;
	}
	public static boolean updateProfile(SWDictionary params) throws ToastException {
		getData(APIConfig.updateProfile, params);
		return true;
	}
	public static boolean updateIntroduction(SWDictionary params) throws ToastException {
		getData(APIConfig.updateIntroduction, params);
		return true;
	}
	public static SWDictionary getFreeBeanStatus() throws ToastException {
		SWDictionary return_data = getData(APIConfig.getFreeBeanStatus, null).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	/**
	 * Returns the bean count from the reply; the String overload further down sends the same combo
	 * key with a string value.
	 */
	public static int getFreeBean(int combo) throws ToastException {
		SWDictionary params = new SWDictionary("combo", combo);
		int bean = getData(APIConfig.getFreeBean, params).objectForKey("return_data").dictionaryValue().objectForKey("bean").intValue();
		return bean;
	}
	public static SWDictionary getPrompts() throws ToastException {
		SWDictionary return_data = getData(APIConfig.getPrompts, null).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	/**
	 * Latitude and longitude are handed to SWDictionary as doubles; their string form comes from
	 * stringValue when the body is built.
	 */
	public static boolean updateLocation(double lat,double lon) throws ToastException {
		SWDictionary params = new SWDictionary("lat", lat, "lon", lon);
		getData(APIConfig.updateLocation, params);
		return true;
	}
	public static boolean likeUser(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.likeUser, params);
		return true;
	}
	public static boolean unlikeUser(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.unlikeUser, params);
		return true;
	}
	public static boolean followUser(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.follow, params);
		return true;
	}
	public static boolean unFollowUser(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.unFollow, params);
		return true;
	}
	public static boolean inviteAuth(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.inviteAuth, params);
		return true;
	}
	public static boolean inviteUploadPhoto(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.inviteUploadPhoto, params);
		return true;
	}
	public static boolean agreeContact(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.agreeContact, params);
		return true;
	}
	public static boolean askContact(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.askContact, params);
		return true;
	}
	public static boolean refuseContact(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.refuseContact, params);
		return true;
	}
	/**
	 * The unlock and pay methods from here on share one shape: send the uid and return the bean
	 * field of return_data.
	 */
	public static int payForContact(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		int bean = getData(APIConfig.payForContact, params).objectForKey("return_data").dictionaryValue().objectForKey("bean").intValue();
		return bean;
	}
	public static int unlockDate(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		int bean = getData(APIConfig.payDate, params).objectForKey("return_data").dictionaryValue().objectForKey("bean").intValue();
		return bean;
	}
	public static int unlockUser(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		int bean = getData(APIConfig.unlockUser, params).objectForKey("return_data").dictionaryValue().objectForKey("bean").intValue();
		return bean;
	}
	public static int payMatchMaker(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		int bean = getData(APIConfig.payMatchMaker, params).objectForKey("return_data").dictionaryValue().objectForKey("bean").intValue();
		return bean;
	}
	public static int unlockDateUser(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		int bean = getData(APIConfig.unlockDateUser, params).objectForKey("return_data").dictionaryValue().objectForKey("bean").intValue();
		return bean;
	}
	/**
	 * pay_service is fixed at 1 here, and amount is sent as pay_vip_months.
	 */
	public static SWDictionary getOrderNumber(String platform, int amount) throws ToastException {
		SWDictionary params = new SWDictionary("pay_platform", platform, "pay_service", 1);
		params.addObject("pay_vip_months", amount);
		SWDictionary return_data = getData(APIConfig.getOrderNumber, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	/**
	 * Card details, including the card password, go into the signed body exactly as passed in.
	 */
	public static SWDictionary getOFOrderNumber(int pay_type,String agency,int card_value,String card_no,String card_password) throws ToastException {
		SWDictionary params = new SWDictionary("pay_service", pay_type, "agency", agency, "card_value", card_value, "card_no", card_no, "card_password", card_password);
		SWDictionary return_data = getData(APIConfig.getOFOrderNumber, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary checkOrderNumber(String order_number) throws ToastException {
		SWDictionary params = new SWDictionary("order_number", order_number);
		SWDictionary return_data = getData(APIConfig.checkOrderNumber, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWDictionary publishWish(String photos, String description, String poi_name, String weixin) throws ToastException {
		SWDictionary params = new SWDictionary("photos", photos, "description", description, "poi_name", poi_name, "weixin", weixin);
		SWDictionary return_data = getData(APIConfig.publishWish, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	/**
	 * The wish and comment lists do not normalise page, so 0 is sent as 0.
	 */
	public static SWArray userWishList(String uid, int page) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid, "page", page);
		SWArray return_data = getData(APIConfig.userWishList, params).objectForKey("return_data").arrayValue();
		return return_data;
	}
	public static SWArray myWishList(int page) throws ToastException {
		SWDictionary params = new SWDictionary("page", page);
		SWArray return_data = getData(APIConfig.myWishList, params).objectForKey("return_data").arrayValue();
		return return_data;
	}
	public static SWArray getWishList(int page) throws ToastException {
		SWDictionary params = new SWDictionary("page", page);
		SWArray return_data = getData(APIConfig.wishList, params).objectForKey("return_data").arrayValue();
		return return_data;
	}
	public static SWArray getWishList(String gender, int page, String category) throws ToastException {
		SWDictionary params = new SWDictionary("gender", gender, "page", page, "category", category);
		SWArray return_data = getData(APIConfig.wishList, params).objectForKey("return_data").arrayValue();
		return return_data;
	}
	/**
	 * Returns the whole reply, return_code included, rather than return_data; delWish, commentWish
	 * and removeComment do the same.
	 */
	public static SWDictionary closeWish(String wish_id) throws ToastException {
		SWDictionary params = new SWDictionary("wish_id", wish_id);
		return getData(APIConfig.closeWish, params);
	}
	public static SWDictionary delWish(String wish_id) throws ToastException {
		SWDictionary params = new SWDictionary("wish_id", wish_id);
		return getData(APIConfig.delWish, params);
	}
	/**
	 * Returns nothing; a refused request still surfaces as a ToastException from getData.
	 */
	public static void attendWish(String wish_id) throws ToastException {
		SWDictionary params = new SWDictionary("wish_id", wish_id);
		getData(APIConfig.attendWish, params);
	}
	public static SWArray attenderList(String wish_id, int page) throws ToastException {
		SWDictionary params = new SWDictionary("wish_id", wish_id,"page", page);
		SWArray return_data = getData(APIConfig.attenderList, params).objectForKey("return_data").arrayValue();
		return return_data;
	}
	public static SWDictionary commentWish(String wish_id, String content, String related_uid) throws ToastException {
		SWDictionary params = new SWDictionary("wish_id", wish_id, "content", content, "related_uid", related_uid);
		return getData(APIConfig.commentWish, params);
	}
	public static SWDictionary removeComment(int comment_id) throws ToastException {
		SWDictionary params = new SWDictionary("comment_id", comment_id);
		return getData(APIConfig.removeComment, params);
	}
	public static SWArray commentList(String wish_id, int page) throws ToastException {
		SWDictionary params = new SWDictionary("wish_id", wish_id, "page", page);
		SWArray return_data = getData(APIConfig.commentList, params).objectForKey("return_data").arrayValue();
		return return_data;
	}
	/**
	 * An empty dictionary here behaves the same as null, since getData builds one when given null.
	 */
	public static SWDictionary getNoticeInfo() throws ToastException {
		SWDictionary params = new SWDictionary();
		SWDictionary return_data = getData(APIConfig.getNoticeInfo, params).objectForKey("return_data").dictionaryValue();
		return return_data;
	}
	public static SWArray getNoticeList(String timeline) throws ToastException {
		SWDictionary params = new SWDictionary("timeline", timeline);
		SWArray return_data = getData(APIConfig.getNoticeList, params).objectForKey("return_data").arrayValue();
		return return_data;
	}
	/**
	 * Same endpoint and key as getFreeBean(int); only the Java type of the combo value differs.
	 */
	public static int getFreeBean(String type) throws ToastException {
		SWDictionary params = new SWDictionary("combo", type);
		int bean = getData(APIConfig.getFreeBean, params).objectForKey("return_data").dictionaryValue().objectForKey("bean").intValue();
		return bean;
	}
	/**
	 * Uses the same endpoint as followUser but reads return_data.status as a string instead of
	 * discarding the reply.
	 */
	public static String followUserStatus(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		return getData(APIConfig.follow, params).objectForKey("return_data").objectForKey("status").stringValue();
	}
	public static SWDictionary getBanner() throws ToastException {
		return getData(APIConfig.getBanner, null).objectForKey("return_data").dictionaryValue();
	}
	public static SWDictionary getAuthStatus() throws ToastException {
		return getData(APIConfig.getAuthStatus, null).objectForKey("return_data").dictionaryValue();
	}
	public static boolean unbindAccount(String type) throws ToastException {
		SWDictionary params = new SWDictionary("type", type);
		getData(APIConfig.unbindAccount, params);
		return true;
	}
	public static SWDictionary getWeiboInfo(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		return getData(APIConfig.getWeiboInfo, params).objectForKey("return_data").dictionaryValue();
	}
	public static SWArray getFriendLink(int page) throws ToastException {
		SWDictionary params = new SWDictionary("page", page);
		return getData(APIConfig.getFriendLink, params).objectForKey("return_data").arrayValue();
	}
	public static int exchangePoint() throws ToastException {
		return getData(APIConfig.exchangePoint, null).objectForKey("return_data").objectForKey("bean").intValue();
	}
	public static SWArray getPMUserList(int page) throws ToastException {
		SWDictionary params = new SWDictionary("page", page);
		return getData(APIConfig.getPMUserList, params).objectForKey("return_data").arrayValue();
	}
	public static SWArray getPMList(String uid, int page) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid, "page", page);
		return getData(APIConfig.getPMList, params).objectForKey("return_data").arrayValue();
	}
	public static boolean deleteAllPM(String type) throws ToastException {
		SWDictionary params = new SWDictionary("type", type);
		getData(APIConfig.deleteAllPM, params);
		return true;
	}
	public static SWArray getSeekList(String uid, int page) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid, "page", page);
		return getData(APIConfig.getSeekList, params).objectForKey("return_data").arrayValue();
	}
	public static SWArray getVillagerList(int page) throws ToastException {
		SWDictionary params = new SWDictionary("page", page);
		return getData(APIConfig.getVillagerList, params).objectForKey("return_data").arrayValue();
	}
	/**
	 * page is written into the caller's filter, which therefore must be non-null; later uses of
	 * that dictionary will still hold page and the shared request fields.
	 */
	public static SWArray getRecommendList(SWDictionary filter, int page) throws ToastException {
		filter.addObject("page", page);
		return getData(APIConfig.getRecommendList, filter).objectForKey("return_data").arrayValue();
	}
	public static SWArray getUserRecommendList(String uid, int page) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid, "page", page);
		return getData(APIConfig.getUserRecommendList, params).objectForKey("return_data").arrayValue();
	}
	public static String commentRecommend(String type, String rid, String content, String reply_to) throws ToastException {
		SWDictionary params = new SWDictionary("type", type, "rid", rid, "content", content, "reply_to", reply_to);
		return getData(APIConfig.commentRecommend, params).objectForKey("return_data").objectForKey("commentnum").stringValue();
	}
	public static SWArray getRecommendComments(String type, String rid, int page, int page_size) throws ToastException {
		SWDictionary params = new SWDictionary("type", type, "rid", rid, "page", page, "page_size", page_size);
		return getData(APIConfig.getRecommendComments, params).objectForKey("return_data").arrayValue();
	}
	public static String saveRecommend(SWDictionary params) throws ToastException {
		return getData(APIConfig.saveRecommend, params).objectForKey("return_data").objectForKey("rid").stringValue();
	}
	public static SWDictionary getMeetingList(SWDictionary params) throws ToastException {
		return getData(APIConfig.getMeetingList, params).objectForKey("return_data").dictionaryValue();
	}
	public static SWDictionary getMeetingDetail(String mid) throws ToastException {
		SWDictionary params = new SWDictionary("mid", mid);
		return getData(APIConfig.getMeetingDetail, params).objectForKey("return_data").dictionaryValue();
	}
	public static String saveMeeting(SWDictionary params) throws ToastException {
		return getData(APIConfig.saveMeeting, params).objectForKey("return_data").objectForKey("mid").stringValue();
	}
	/**
	 * uid is optional: with null, only mid and action are sent. The reply's result field is
	 * returned as a string.
	 */
	public static String meetingAction(String mid, String action, String uid) throws ToastException {
		SWDictionary params = new SWDictionary("mid", mid, "action", action);
		if (uid != null) {
			params.addObject("uid", uid);
		}
		return getData(APIConfig.meetingAction, params).objectForKey("return_data").objectForKey("result").stringValue();
	}
	public static SWArray getMeetingUserList(String mid, int page) throws ToastException {
		SWDictionary params = new SWDictionary("mid", mid, "page", page);
		return getData(APIConfig.getMeetingUserList, params).objectForKey("return_data").arrayValue();
	}
	public static SWDictionary getPMCount() throws ToastException {
		return getData(APIConfig.getPMCount, null).objectForKey("return_data").dictionaryValue();
	}
	public static boolean updatePM(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.updatePM, params);
		return true;
	}
	public static boolean updatePMPrivacy(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.updatePMPrivacy, params);
		return true;
	}
	public static boolean playPM(String uid, String key) throws ToastException {
		// Calls getData through the class name; this is the same static method every other wrapper
		// uses.
		SWDataProvider.getData(APIConfig.playPM, new SWDictionary("uid", uid, "key", key));
		return true;
	}
	public static SWArray getBannerList() throws ToastException {
		return getData(APIConfig.getBannerList, null).objectForKey("return_data").arrayValue();
	}
	public static SWArray getPayMent() throws ToastException {
		return getData(APIConfig.getPayMent, null).objectForKey("return_data").arrayValue();
	}
	/** The offers of one pay service (1 VIP months, 2 diamond packs). */
	public static SWArray getPayMent(int pay_service) throws ToastException {
		SWDictionary params = new SWDictionary("pay_service", pay_service);
		return getData(APIConfig.getPayMent, params).objectForKey("return_data").arrayValue();
	}
	public static SWDictionary getVipDiscount() throws ToastException {
		return getData(APIConfig.getVipDiscount, null).objectForKey("return_data").dictionaryValue();
	}
	public static boolean signInVip() throws ToastException {
		getData(APIConfig.signInVip, null);
		return true;
	}
	public static boolean getVipTicketStatus() throws ToastException {
		// true only when available equals 1; 0 or any other number gives false.
		return getData(APIConfig.getVipTicketStatus, null).objectForKey("return_data").objectForKey("available").intValue() == 1;
	}
	/**
	 * The result is always true once getData returns, as with the other action methods.
	 */
	public static boolean sayHi(String uid) throws ToastException {
		SWDictionary params = new SWDictionary("uid", uid);
		getData(APIConfig.sayHi, params);
		return true;
	}
}
