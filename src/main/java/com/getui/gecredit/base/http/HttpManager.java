/*
 * Sends the fast-auth request as an encrypted, compressed POST and returns the decrypted reply
 * text, or null on any failure. fastAuth builds a JSON body and hands it to postRequest, which
 * encodes it through encryptRequest, writes it, reads the whole reply and decodes it through
 * decryptResponse. encryptRequest stores a fresh key in the shared rc4Key field and
 * decryptResponse reads that same field. Each reply must therefore be decoded before another
 * request starts on the single shared instance.
 */
package com.getui.gecredit.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.getui.gecredit.base.util.CryptoUtil;
import com.getui.gecredit.base.util.DebugLog;
import com.getui.gecredit.base.util.DeviceUtil;
import com.getui.gecredit.base.util.GzipUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Dsecription http请求管理类
 */
public class HttpManager {

	/**
	 * Created once by getInstance; every later call returns it and ignores the context passed in.
	 */
	private static HttpManager instance = null;

	private Context appContext;

	/**
	 * 加密密钥，每次请求时由随机UUID生成
	 */
	private String rc4Key = "";

	private HttpManager() {}

	public static HttpManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpManager.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance.
				if (instance == null) {
					instance = new HttpManager();
					instance.init(context);
				}
			}
		}

		return instance;
	}

	private void init(Context context) {
		// Keeps the application context rather than the caller's, so the long-lived singleton does
		// not hold a shorter-lived context.
		this.appContext = context.getApplicationContext();
	}

	/**
	 * 快速认证接口
	 * @param imei 手机的设备id
	 * @param app_key 商户app_key
	 * @param phone 手机号
	 * @return 返回获取到的服务器返回结果
	 */
	public String fastAuth(String imei, String app_key, String phone) {
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("imei", imei);
			jsonParam.put("app_key", app_key);
			jsonParam.put("phone", phone);
		} catch (JSONException e) {
			// A failed put is only printed; the request is still sent with whatever fields were
			// set.
			e.printStackTrace();
		}

		String apiUrl = "http://api.credit-service.example:8080/credit/fastAuth?action=fastAuth";
		// Returns null when the exchange fails or the decoded reply is empty.
		return postRequest(apiUrl, jsonParam.toString());
	}

	/**
	 * 发送POST请求
	 * @param url 请求地址
	 * @param requestParam 请求参数
	 * @return 服务器返回结果
	 */
	private String postRequest(String url, String requestParam) {
		// Stays null unless every step succeeds, which is what callers get from each caught
		// exception.
		String result = null;
		HttpURLConnection conn = null;
		try {
			// 请求参数包加密
			byte[] encryptRequestParams = encryptRequest(requestParam);
			URL httpUrl = new URL(url);
			conn = (HttpURLConnection)httpUrl.openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Content-Length", "" + encryptRequestParams.length);
			conn.setRequestProperty("User-Agent", "Mozilla/5.0");
			conn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			conn.setDoOutput(true);// 发送POST请求必须设置为true
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Connecting gives up after 5 * 1000 = 5000 milliseconds.
			conn.setConnectTimeout(5 * 1000);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// A failed write is only printed; the code still goes on to read the response.
			try{
				out.write(encryptRequestParams);
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			InputStream inputStream = conn.getInputStream();
			byte[] bytes = new byte[1024];
			int len = 0;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// Reads 1024-byte chunks until end of stream, so a reply of any length is collected.
			while ((len = inputStream.read(bytes, 0, bytes.length)) != -1) {
				buffer.write(bytes, 0, len);
				DebugLog.log("HttpManager", ""+len);
			}

			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Decoding uses the rc4Key that encryptRequest set for this same request.
			result = decryptResponse(buffer.toByteArray());
			// An empty decoded reply is reported as null, the same as a failure.
			if (TextUtils.isEmpty(result)) {
				result = null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ConnectException e) {
			e.printStackTrace();
			DebugLog.log("HttpUrlConnection", "time out");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path once a connection exists, releasing it whether or not the
			// exchange succeeded.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return result;
	}

	/**
	 * 解密服务器返回的内容
	 * @param encryptResponse 加密的响应结果
	 * @return 解密后的结果
	 * @throws UnsupportedEncodingException
	 */
	private String decryptResponse(byte[] encryptResponse) throws UnsupportedEncodingException {
		// Undoes encryptRequest in reverse order: decompress first, then run rc4Crypt with the
		// same key.
		byte[] responseDecData = GzipUtil.decompress(encryptResponse);
		responseDecData = CryptoUtil.rc4Crypt(responseDecData, rc4Key);
		// UnsupportedEncodingException is an IOException, so postRequest's IOException handler
		// catches it.
		String result = new String(responseDecData, "UTF-8");
		DebugLog.log("HttpManager", "result_content解密后:\n" + result);
		return result;
	}

	/**
	 * 加密请求参数
	 * @param requestParams 请求参数
	 * @return 加密后的请求参数
	 */
	private byte[] encryptRequest(String requestParams) {
		// A new random UUID per request, hashed with md5Hex, becomes the key and overwrites the
		// shared field.
		String uuidKey = UUID.randomUUID().toString();
		rc4Key = CryptoUtil.md5Hex(uuidKey);
		byte[] rc4KeyBytes = rc4Key.getBytes();
		byte[] rc4EncData = CryptoUtil.rc4Crypt(requestParams.getBytes(), rc4Key);
		// The frame is a 4-byte key-length prefix, then ciphertext, then key bytes. For example, a
		// 32-character key and 100 bytes of ciphertext give 4 + 100 + 32 = 136 bytes, so array()
		// has no unused tail.
		ByteBuffer requestBuffer = ByteBuffer.allocate(rc4KeyBytes.length + rc4EncData.length + 4);
		requestBuffer.put(DeviceUtil.intToBytes(rc4Key.length()));
		requestBuffer.put(rc4EncData);
		requestBuffer.put(rc4KeyBytes);
		// The whole frame, key included, is gzip-compressed before sending.
		return GzipUtil.compress(requestBuffer.array());
	}
}
