/*
 * Wraps the status fields of a server response and supplies static helpers for the API layer:
 * turning result codes into user-facing exceptions, hex digests, and request signing. An instance
 * copies its fields from the response once in the constructor and is read-only after that through
 * getters. isSuccess combines the copied success flag with the presence of apdid. APIException
 * turns a result-code string into an exception carrying a Chinese message for known codes, and
 * picks a login-required subtype for a few of them. generateSignature joins a parameter dictionary
 * in sorted key order and signs it with HMAC-SHA1 under a key fixed in the code.
 */
package com.brarelor.app.api;

import com.brarelor.app.common.ApiException;
import com.brarelor.app.common.Logger;
import com.brarelor.app.common.LoginRequiredException;
import com.brarelor.app.model.SWDictionary;
import com.base.util.StringUtils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ApiResult {

    /**
     * Kept as the raw string from the response; APIException parses its own copy when a code has
     * to become an exception.
     */
    private String resultCode;
    /**
     * Starts false, so an instance built from a null response or with the no-arg constructor
     * reports failure.
     */
    private boolean success = false;
    /**
     * isSuccess returns false whenever this is empty, even when success is true.
     */
    private String apdid;
    private String token;
    private String currentTime;
    /**
     * The default of true only survives when no response is given; the response constructor always
     * overwrites it from the switch value.
     */
    private boolean bugTrackEnabled = true;
    private String appListVer;

    /**
     * Leaves every String field null, success false and bugTrackEnabled true.
     */
    public ApiResult() {
    }

    /**
     * A null argument is tolerated and gives the same state as the no-arg constructor.
     */
    public ApiResult(com.alipay.d.a.a.b.b.d result) {
        if (result != null) {
            resultCode = result.resultCode;
            success = result.success;
            apdid = result.apdid;
            token = result.token;
            currentTime = result.currentTime;
            appListVer = result.appListVer;
            // Only an exact "1" enables tracking; null, "0", "true" or " 1" all give false. A
            // response that lacks the switch therefore disables tracking, whereas a null response
            // leaves it enabled.
            bugTrackEnabled = "1".equals(result.bugTrackSwitch);
        }
    }

    /**
     * Returns an exception rather than throwing it. Known codes get a fixed message and unknown
     * ones get a generic message. The returned object is a LoginRequiredException for three codes
     * and a plain ApiException otherwise.
     */
    public static ApiException APIException(String resultCode) {
        // 10006 is the fallback when parsing fails. For example, null, "" or "abc" make parseInt
        // throw, the exception is caught below, and the caller gets the message listed under 10006
        // rather than the default branch.
        int returnCode = 10006;
        try {
            int temp = Integer.parseInt(resultCode);
            returnCode = temp;
        } catch (Exception e) {
        }
        String msg;
        // Codes not listed, including gaps such as 20088 between 20087 and 20089, fall through to
        // the default branch.
        switch (returnCode) {
            case 10001:
                msg = "系统错误";
                break;
            case 10002:
                msg = "服务不可用";
                break;
            case 10003:
                msg = "远程服务出错";
                break;
            case 10004:
                msg = "API不可用";
                break;
            case 10005:
                msg = "无调用此API权限";
                break;
            case 10006:
                msg = "程序APP KEY不存在";
                break;
            case 10007:
                msg = "参数错误";
                break;
            case 10008:
                msg = "API不支持此HTTP请求方式";
                break;
            case 10009:
                msg = "调用的API不存在";
                break;
            case 10010:
                msg = "缺少必须的参数";
                break;
            case 10020:
                msg = "参数签名错误";
                break;
            case 10021:
                msg = "您的手机时间误差过大，请调整";
                break;
            // 10022 and 10023 share one message, and both are routed to LoginRequiredException
            // after the switch.
            case 10022:
            case 10023:
                msg = "您的账号已经在其他设备登录，请重新登录";
                break;
            case 10024:
                msg = "MYSQL出错";
                break;
            case 20001:
                msg = "UID不能为空";
                break;
            case 20002:
                msg = "没有此用户";
                break;
            case 20003:
                msg = "邮箱已被使用";
                break;
            case 20004:
                msg = "用户名已被使用";
                break;
            case 20005:
                msg = "手机号已被使用";
                break;
            case 20006:
                msg = "不合规的用户名";
                break;
            case 20007:
                msg = "被禁用的用户名";
                break;
            case 20008:
                msg = "用户已被封禁";
                break;
            case 20009:
                msg = "用户名太长或太短";
                break;
            case 20010:
                msg = "不合规的昵称";
                break;
            case 20011:
                msg = "被禁用的昵称";
                break;
            case 20012:
                msg = "昵称过长或过短";
                break;
            case 20013:
                msg = "注册失败";
                break;
            case 20014:
                msg = "用户需要激活邮箱";
                break;
            case 20015:
                msg = "用户需要检查管理";
                break;
            case 20016:
                msg = "手机号码格式不正确";
                break;
            case 20017:
                msg = "邮箱地址不能为空";
                break;
            case 20018:
                msg = "邮箱地址格式不正确";
                break;
            case 20019:
                msg = "账号类型不正确";
                break;
            case 20020:
                msg = "账号格式不正确";
                break;
            case 20021:
                msg = "REDIS出错";
                break;
            case 20022:
                msg = "设备号不能为空";
                break;
            case 20023:
                msg = "设备已被封停";
                break;
            case 20024:
                msg = "需要先绑定OPEN ID";
                break;
            case 20025:
                msg = "设备类型不能为空";
                break;
            case 20026:
                msg = "添加用户失败";
                break;
            case 20027:
                msg = "手机和验证码不匹配";
                break;
            case 20028:
                msg = "密码错误";
                break;
            case 20029:
                msg = "发送邮件失败";
                break;
            case 20030:
                msg = "该账号已跟另外一个账号绑定";
                break;
            case 20031:
                msg = "远端照片不能为空";
                break;
            case 20032:
                msg = "与注册时绑定的邮箱不匹配";
                break;
            case 20033:
                msg = "注册时邮箱验证码不匹配";
                break;
            case 20034:
                msg = "注册绑定邮箱不能为空";
                break;
            case 20035:
                msg = "注册绑定邮箱验证码不能为空";
                break;
            case 20036:
                msg = "支付类型错误";
                break;
            case 20037:
                msg = "时间不能为空";
                break;
            case 20038:
                msg = "不能对其他用户调用获取自己PROFILE操作";
                break;
            case 20039:
                msg = "距离排序需要经纬度信息";
                break;
            case 20040:
                msg = "搜索关键字不能为空";
                break;
            case 20041:
                msg = "操作对象不存在";
                break;
            case 20042:
                msg = "只能对异性执行此操作";
                break;
            case 20043:
                msg = "长度不能超过280";
                break;
            case 20044:
                msg = "约会ID不能为空";
                break;
            case 20045:
                msg = "申请者UID不能为空";
                break;
            case 20046:
                msg = "支付类型不存在";
                break;
            case 20047:
                msg = "红豆余额不足";
                break;
            case 20048:
                msg = "支付已完成";
                break;
            case 20049:
                msg = "用户已经领取过免费红豆";
                break;
            case 20050:
                msg = "组合值只为1或2";
                break;
            case 20051:
                msg = "账号类型需要为微信或QQ";
                break;
            case 20052:
                msg = "提醒类型需要是date,seek,comment,fans,pmcomment,like中的一个";
                break;
            case 20053:
                msg = "请上传照片后再重试";
                break;
            case 20054:
                msg = "文件上传错误";
                break;
            case 20055:
                msg = "上传的文件过大";
                break;
            case 20056:
                msg = "文件名和后缀名不能为空";
                break;
            case 20057:
                msg = "BASE64编码格式错误";
                break;
            case 20058:
                msg = "上传的文件不能为空";
                break;
            case 20059:
                msg = "用户没有发布日期";
                break;
            case 20060:
                msg = "类型不正确";
                break;
            case 20061:
                msg = "SALT不能为空";
                break;
            case 20062:
                msg = "密码不能为空";
                break;
            case 20063:
                msg = "通讯录必须是JSON格式";
                break;
            case 20064:
                msg = "此手机号还没有发送验证码";
                break;
            case 20065:
                msg = "手机号还没发送正确验证码";
                break;
            case 20066:
                msg = "您已索要过联系方式";
                break;
            case 20067:
                msg = "联系方式不存在";
                break;
            case 20068:
                msg = "该用户已经接触绑定该社交关系";
                break;
            case 20069:
                msg = "无效的支付订单";
                break;
            case 20070:
                msg = "订单已完成充值";
                break;
            case 20071:
                msg = "无效的支付平台";
                break;
            case 20072:
                msg = "无效的支付服务";
                break;
            case 20073:
                msg = "会员充值服务至少大于1个月";
                break;
            case 20074:
                msg = "红豆充值服务至少大于1个";
                break;
            case 20075:
                msg = "无效的红豆充值请求";
                break;
            case 20076:
                msg = "无效的会员充值请求";
                break;
            case 20077:
                msg = "银联服务异常";
                break;
            case 20078:
                msg = "微信服务异常";
                break;
            case 20079:
                msg = "无效的运营商代码";
                break;
            case 20080:
                msg = "无效的卡片面额";
                break;
            case 20081:
                msg = "欧飞服务异常";
                break;
            case 20082:
                msg = "您的充值卡无效";
                break;
            case 20083:
                msg = "这张充值卡已经被使用";
                break;
            case 20084:
                msg = "支付失败";
                break;
            case 20085:
                msg = "苹果服务异常";
                break;
            case 20086:
                msg = "此订单已完成充值";
                break;
            case 20087:
                msg = "重复请求";
                break;
            case 20089:
                msg = "origin province id 和 living province id 不能为空";
                break;
            case 20090:
                msg = "必须付费才能查看联系方式";
                break;
            case 20101:
                msg = "添加消息到推送队列失败";
                break;
            case 20102:
                msg = "TOKEN队列错误或已过期";
                break;
            case 20103:
                msg = "iOS推送TOKEN错误";
                break;
            case 20201:
                msg = "消息不能为空";
                break;
            case 20202:
                msg = "消息ID不能为空";
                break;
            case 20203:
                msg = "消息ID不存在";
                break;
            case 20204:
                msg = "数量必须大于1";
                break;

            case 30001:
                msg = "用户ID不能为空";
                break;
            case 30002:
                msg = "角色ID不能为空";
                break;
            case 30003:
                msg = "绑定操作不能为空";
                break;
            case 30004:
                msg = "用户名已存在";
                break;
            case 30005:
                msg = "邮箱已存在";
                break;
            case 30006:
                msg = "用户不存在";
                break;
            case 30007:
                msg = "邮箱地址不能为空";
                break;
            case 30008:
                msg = "手机号码不存在";
                break;
            case 30009:
                msg = "验证码错误";
                break;
            case 30010:
                msg = "邮箱不存在";
                break;

            case 40001:
                msg = "愿望说明不能为空";
                break;
            case 40002:
                msg = "愿望不存在";
                break;
            case 40003:
                msg = "愿望号码不能为空";
                break;
            case 40004:
                msg = "发布者不存在";
                break;
            case 40005:
                msg = "评论内容不能为空";
                break;
            case 40006:
                msg = "只有会员可以剔除评论";
                break;
            case 40007:
                msg = "不能剔除会员的评论";
                break;
            default:
                // The default echoes the original string, not the parsed number. For example,
                // "099999" parses to 99999, has no case, and yields "Return Code:099999".
                msg = "Return Code:" + resultCode;
                break;
        }
        // Logged under the tag "msg" before returning, so every mapped code leaves a log line
        // whichever exception type is chosen.
        Logger.e("msg", "msg:" + msg);
        // The test uses the parsed value, so a string such as "010022" parses to 10022 and also
        // produces LoginRequiredException.
        if (returnCode != 10022 && returnCode != 10023 && returnCode != 20023) {
            return new ApiException(msg);
        }

        // Logged in elsewhere or device banned: the user has to log in again
        return new LoginRequiredException(msg);
    }

    /**
     * Encodes the input with the platform default charset, so the digest of non-ASCII text depends
     * on it. It returns 32 lowercase hex characters. Any exception, including the one a null
     * argument causes, is printed and turned into a null return.
     */
    public static String MD5(String s) {
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            StringBuffer sbuilder = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Masking turns a signed byte such as -1 into 255, so toHexString yields "ff"
                // instead of "ffffffff".
                int val = ((int) md[i]) & 0xff;
                String res = Integer.toHexString(val);
                // toHexString drops the leading zero: byte 0x0a gives "a", which is padded to "0a"
                // so every byte takes exactly two characters.
                if (res.length() == 1) {
                    sbuilder.append('0');
                }
                sbuilder.append(res);
            }
            return sbuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for null data and 40 uppercase hex characters otherwise, unlike the lowercase
     * output of MD5. Failures are wrapped in a RuntimeException instead of producing null.
     */
    public static String SHA1(final byte[] data) {
        if (null == data) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(data);
            byte[] digest = md.digest();
            String result = "";
            for (int i = 0; i < digest.length; i++) {
                // %02X pads and uppercases in one step; for example, 10 becomes "0A".
                result += String.format("%02X", Integer.valueOf(digest[i] & 0xFF));
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // HMAC-SHA1 over the "key=value" pairs concatenated in sorted key order, as lowercase hex
    public static String generateSignature(SWDictionary params) {
        String[] keys = params.allKeys();
        // Sorting makes the result independent of the order allKeys returns. For keys "b" and "a",
        // the string is built as "a=" plus the value of a, then "b=" plus the value of b, with
        // each value written as toSortedString renders it.
        Arrays.sort(keys);
        String sortedParam = "";
        for (int i = 0; i < keys.length; i++) {
            String k = keys[i];
            // Pairs are appended back to back with nothing between them, so the signed text is the
            // plain concatenation of every key=value piece.
            sortedParam += k;
            sortedParam += "=";
            sortedParam += params.objectForKey(k).toSortedString();
        }
        // The HMAC key is the default-charset bytes of a constant string, so every call signs with
        // the same key.
        SecretKeySpec key = new SecretKeySpec("API_SECRET_PLACEHOLDER".getBytes(), "HmacSHA1");
        StringBuffer sig = new StringBuffer();
        try {
            // If HmacSHA1 is unavailable or the key is rejected, the exception is printed and sig
            // stays empty, so the method returns "" instead of throwing.
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            // The joined parameters are encoded with the platform default charset before signing,
            // so non-ASCII values sign differently across charsets.
            byte[] bytes = mac.doFinal(sortedParam.getBytes());
            for (int i = 0; i < bytes.length; i++) {
                // Uses the same mask-and-pad step as MD5; the 20-byte MAC becomes 40 lowercase hex
                // characters.
                String inStr = Integer.toHexString(bytes[i] & 0xFF);
                if (inStr.length() == 1) {
                    sig.append('0');
                }
                sig.append(inStr);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return sig.toString();
    }

    /**
     * True only when StringUtils reports apdid as non-empty and the copied success flag is true;
     * an instance with success true but no apdid counts as failed.
     */
    public boolean isSuccess() {
        if (StringUtils.isEmpty(apdid))
            return false;
        return success;
    }

    public String getApdid() {
        return apdid;
    }

    public String getToken() {
        return token;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getResultCode() {
        return resultCode;
    }

    /**
     * Reflects whether the response's switch was exactly "1", or true when the instance was built
     * without a response.
     */
    public boolean isBugTrackEnabled() {
        return bugTrackEnabled;
    }

    public String getAppListVer() {
        return appListVer;
    }

}
