package cn.vallania.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import cn.vallania.WineApplication;

/**
 * 工具类
 */
public class WineUtil {

	// 提示
	public static void showToast(int resId) {
		showToast(WineApplication.getInstance(), resId);
	}

	public static void showToast(String text) {
		showToast(WineApplication.getInstance(), text);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 确认对话框: onOk runs, with the OK button as its view, only when the user confirms.
	 */
	public static void showDialog(Context context, int msgId, View.OnClickListener onOk) {
		showDialog(context, context.getString(msgId), onOk);
	}

	public static void showDialog(Context context, String msg, final View.OnClickListener onOk) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onOk != null) {
							onOk.onClick(((AlertDialog) dialog).getButton(which));
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * 在线支付方式选择: Alipay or WeChat.
	 */
	public static void onlinePayChoice(Activity activity,
			CustomAlertDialog.onSeparateItemClickListener alipay,
			CustomAlertDialog.onSeparateItemClickListener wechat) {
		CustomAlertDialog dialog = new CustomAlertDialog(activity);
		dialog.setTitle("选择支付方式");
		dialog.addItem("支付宝支付", alipay);
		dialog.addItem("微信支付", wechat);
		dialog.show();
	}

	/**
	 * The server's success flag: res is "1" (or 1).
	 */
	public static boolean isSuccessResponse(JSONObject response) {
		return response != null && "1".equals(response.optString("res"));
	}

	/**
	 * Shows the response's "mess", if it has one.
	 */
	public static void toastMessResponse(JSONObject response) {
		if (response != null) {
			String mess = response.optString("mess");
			if (!TextUtils.isEmpty(mess)) {
				showToast(mess);
			}
		}
	}

	/**
	 * 保存登录信息, under the preference keys WineApplication and LoginActivity read.
	 */
	public static void saveLoginInformation(String id, String username, String password,
			String token, boolean isPartners) {
		WineApplication.putString("id", id);
		WineApplication.putString("username", username);
		WineApplication.putString("password", password);
		WineApplication.putString("token", token);
		WineApplication.putBoolean("ispartners", isPartners);

		LoginInformation loginInformation = LoginInformation.getInstance();
		loginInformation.setId(id);
		loginInformation.setPassword(password);
		loginInformation.setToken(token);
		loginInformation.setIsPartners(isPartners);
	}

	/**
	 * 清除登录信息
	 */
	public static void clearLoginInformation() {
		WineApplication.removeKey("id");
		WineApplication.removeKey("username");
		WineApplication.removeKey("password");
		WineApplication.removeKey("token");
		WineApplication.removeKey("ispartners");

		LoginInformation loginInformation = LoginInformation.getInstance();
		loginInformation.setId(null);
		loginInformation.setPassword(null);
		loginInformation.setToken(null);
		loginInformation.setIsPartners(false);
	}

	// 拨打电话
	public static void callPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

	/**
	 * 本机号码, or null when the device does not tell it.
	 */
	public static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) WineApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * The digest of str (UTF-8) by the given algorithm ("SHA1", "MD5"), in lower-case hex.
	 */
	public static String encode(String algorithm, String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			byte[] digest = messageDigest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 微信支付签名: "name=value" pairs joined by '&', in the given order, MD5 in upper-case hex.
	 */
	public static String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
		}
		return encode("MD5", sb.toString()).toUpperCase();
	}

	public static int getResID(Context context, String type, String name, String packageName) {
		return context.getResources().getIdentifier(name, type, packageName);
	}

	// 文件大小
	public static String getDataSize(long size) {
		DecimalFormat formater = new DecimalFormat("####.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return formater.format(size / 1024f) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return formater.format(size / 1024f / 1024f) + "MB";
		} else {
			return formater.format(size / 1024f / 1024f / 1024f) + "GB";
		}
	}

	/**
	 * The file name in a url without its extension: ".../abc.mp4" gives "abc".
	 */
	public static String getUrlFileName(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * The extension of a file name without the dot: ".../abc.jpg" gives "jpg"; none gives "".
	 */
	public static String getSuffix(String fileName) {
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	// 时间, in the server's style: 2015/03/08 14:05:09
	public static String getMilliToDate2(long millis) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
	}

	// #,#分割的字符串
	public static String[] getArrayFromListString(String listString) {
		return listString.split(MessageCode.Wine_STRING_SPLIT);
	}

	public static String builderListString(String[] values) {
		return TextUtils.join(MessageCode.Wine_STRING_SPLIT, values);
	}

	/**
	 * 清除缓存: the cached images, in memory and on disk.
	 */
	public static boolean DeleteCaptureCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		return true;
	}

	/**
	 * 清除缓存的偏好: the remembered search keywords.
	 */
	public static boolean deletePreferencesCache() {
		return WineApplication.getInstance()
				.getSharedPreferences("wine_preferences_query_keyvalues", Context.MODE_PRIVATE)
				.edit().clear().commit();
	}
}
