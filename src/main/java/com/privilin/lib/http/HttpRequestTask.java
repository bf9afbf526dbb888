/*
 * Sends one HTTP POST to the task's url on the worker thread and turns the reply into a
 * TaskResult. Entries from getParams become extra request headers. getPostParams supplies form
 * fields that are URL-encoded into the body. On status 200 the body is joined, passed through
 * ZHEngyptor.encode and then handed to parseResponse. Any other status, and any exception on the
 * way, produces a failure result carrying the start() data.
 */
package com.privilin.lib.http;

import android.content.Context;

import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.constants.ResultCodes;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public abstract class HttpRequestTask extends UrlTask {

	/**
	 * 创建一个Http请求任务
	 * @param url 请求地址
	 */
	public HttpRequestTask(String url, Context context) {
		super(url,context);
	}
	/**
	 * 任务开始执行
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected final TaskResult doInBackground(Object data) {
		TaskResult result = null;
		HttpURLConnection conn=null;
		try {
			URL url;
			Map<String, String> params = this.getParams();
			List<NameValuePair> postparams = this.getPostParams();
			url = new URL(this.url);
			conn = (HttpURLConnection) url.openConnection();
			// Both limits are in milliseconds, 10 seconds each; hitting either throws and lands in
			// the catch below.
			conn.setReadTimeout(10000);  
			conn.setConnectTimeout(10000);   
			conn.setRequestProperty("accept", "*/*");    
			conn.setRequestProperty("connection", "Keep-Alive");    
			conn.setRequestProperty("Charset", "UTF-8");//设置请求报文的字符编码
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");    
			conn.setDoOutput(true);//设置是否允许往服务器写数据  
			conn.setUseCaches(false);//不缓存  
			conn.setDoInput(true);//设置是否允许读取服务器返回来的数据  
			conn.setRequestMethod("POST");    
			//填充http头数据
			if (params != null) {
				for (String key : params.keySet()) {
					// addRequestProperty appends rather than replaces, so a key already set above,
					// such as Content-Type, gets a second value.
					conn.addRequestProperty(key,params.get(key));//头部部分,
				}
			}
		    //填充http正文数据
			String paramString = "";
			if (postparams != null) {
				for (NameValuePair nameValuePair : postparams) {
					// Only values are encoded, in UTF-8; names are written as given. A space in a
					// value becomes "+".
					String value = URLEncoder.encode(nameValuePair.getValue(), "utf-8");
					paramString += nameValuePair.getName() + "="+ value + "&";
				}
				if (paramString != null && !paramString.equals("")) {
					// Drops the trailing "&": pairs (a,"1 2") and (b,"x") build "a=1+2&b=x&" and
					// end as "a=1+2&b=x".
					paramString = paramString.substring(0, paramString.length() - 1);
				}
			}
			conn.setDoOutput(true);
			DataOutputStream dos=new DataOutputStream(conn.getOutputStream());
			// A null or empty parameter list still sends an empty body.
			dos.write(paramString.getBytes("utf-8"));
			dos.close();//提交数据
			int code = conn.getResponseCode();//接受服务器的回应
			if (code == 200) {
				//读取到正文数据
				InputStream is = conn.getInputStream();    
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));    
				String line = null;    
				String responseStr = "";    
				while ((line = reader.readLine()) != null) {    
					// readLine strips line breaks, so a multi-line reply is joined with no
					// separator; the reader uses the platform default charset.
					responseStr += line;    
				}    
				is.close();    
				reader.close();
				conn.disconnect();
				// Only the encode output reaches the log and parseResponse; the raw text is kept
				// for the fallback below.
				String json = ZHEngyptor.encode(responseStr);
				//分析数据格式，封装到响应对象中
				Logger.debug(this.getTag() + "请求返回的JSON:" + json);
				result = this.parseResponse(data, json);
				// A null from parseResponse counts as success, with the raw unprocessed body as
				// data.
				if (result == null) {
					result = new TaskResult();
					result.success = true;
					result.data = responseStr;
				}
				// A message is only logged here; it does not change success.
				if (result.message != null && !"".equals(result.message)) {
					Logger.warn(getTag() + "请求返回的错误信息:" + result.message);
				}
			} else {
				//当服务器返回错误消息时
				result = new TaskResult();
				result.success = false;
				// Example: a 500 reply gives code -108 and a message ending in "500".
				result.code = -108;
				result.message = Messages.serverFailureMessage + code;
				result.data = getData();
			} 
		} catch (Exception e) {
			Logger.error(getTag() + "请求解析失败:" + e);
			// Reuses a result already built when the failure came after parsing; all four fields
			// are then overwritten.
			if (result == null) {
				result = new TaskResult();
			}
			result.success = false;
			result.code = ResultCodes.unknownErrorCode;
			result.message = Messages.checkNetworkMessage;
			result.data = getData();
		}
		return result;
	}
	/**
	 * 获取请求头
	 * @return 请求头
	 */
	protected abstract Map<String, String> getParams();
	/**
	 * 从PostParams中获取参数
	 * @return 请求参数
	 */
	protected abstract List<NameValuePair> getPostParams();
	/**
	 * 解析响应结果
	 * @param data 任务数据
	 * @param json 响应数据
	 * @return 任务结果
	 */
	protected abstract TaskResult parseResponse(Object data, String json) throws JSONException;
	
	/**
	 * 日志标签
	 */
	protected abstract String getTag();
}
