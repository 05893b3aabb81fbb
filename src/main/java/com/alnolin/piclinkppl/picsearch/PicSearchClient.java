/*
 * Sends a local image to a search or upload URL as a multipart/form-data POST and reads the JSON
 * reply. search builds the request and writes the form fields, then the image bytes, then hands
 * the response stream to parseResponse. parseResponse fills a PicDatas with one PicDataBean per
 * result and counts results whose similarity is at least 50. uploadPic builds the same kind of
 * body with more fields and returns only the reply's rs value. Both methods keep the open
 * connection in a shared field while the request runs, and the Context is used only on failure
 * paths to show a Toast.
 */
package com.alnolin.piclinkppl.picsearch;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alnolin.piclinkppl.DebugLog;
import com.alnolin.piclinkppl.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicSearchClient {

	/**
	 * Connection of the request in progress; search and uploadPic set it once the connection is
	 * opened.
	 */
	private HttpURLConnection connection;
	/**
	 * Reset to false at the start of search and checked once after connecting; when true, search
	 * returns before writing any body.
	 */
	private boolean cancelled = false;
	/**
	 * Must be an Activity for search's failure path, which casts it in order to finish the screen.
	 */
	private Context context;
	public PicSearchClient(){
		
	}
	
	public PicSearchClient(Context context){
		this.context = context;
	}
	
	/**
	 * 解析服务器返回的JSON搜索结果
	 */
	private PicDatas parseResponse(PicDatas picdatas, InputStream is) {
		String strResult = null;
		try {
			InputStreamReader in = new InputStreamReader(is, "UTF-8");
			BufferedReader buffer = new BufferedReader(in);
			StringBuilder sb = new StringBuilder();
			// The whole body is read as UTF-8 text in 1024-char chunks until read returns -1.
			char[] buf = new char[1024];
			int len = 0;
			do {
				len = buffer.read(buf, 0, buf.length);
				if (len > 0) {
					sb.append(new String(buf, 0, len));
				}
			} while (len != -1);

			strResult = sb.toString();
			System.out.println("strResult---------------------------" + strResult);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Expects an object with an integer rs and an array data; a missing key throws
			// JSONException, which is caught below, so beans added before the failure stay in
			// picdatas.
			JSONObject jsons = new JSONObject(strResult);
			int rs = jsons.getInt("rs");
			picdatas.setCode(rs);
			JSONArray data = jsons.getJSONArray("data");
			// Counts results whose sim is at least 50, only when rs is 0.
			int Bigto50per_num = 0;//50%以上相似度的数量
			for (int i = 0; i < data.length(); i++) {
				JSONObject arrayJson = (JSONObject) data.opt(i);
				if(arrayJson !=null){
					PicDataBean picDataBean = new PicDataBean();
					picDataBean.setPic(arrayJson.getString("pic"));
					picDataBean.setTitle(arrayJson.getString("title"));
					picDataBean.setDesc(arrayJson.getString("desc"));
					picDataBean.setLink(arrayJson.getString("link"));
					picDataBean.setVenue(arrayJson.getString("venue"));
					// sim is read only when rs is 0; for any other rs, total is not set here.
					if(rs == 0){
						String sim = arrayJson.getString("sim");
						picDataBean.setSim(sim);
						//计算>=50%相似度的数量
						if(sim!=null && !"".equals(sim)){
							// The cast truncates, so sims "72.5", "49.9" and "50" give 72, 49 and
							// 50, and the count becomes 2.
							int bigto50 = (int) Float.parseFloat(sim);
							if(bigto50 >= 50){
								Bigto50per_num = Bigto50per_num +1;
							}
						}
						// Set again on every item, so after the loop total equals the final count.
						picdatas.setTotal(Bigto50per_num);
					}
					JSONArray kw = arrayJson.getJSONArray("kw");
					String keyWords = "";
					// Each keyword is followed by a space: ["red","shoe"] becomes "red shoe ".
					for (int j = 0; j < kw.length(); j++) {
						keyWords = keyWords + kw.opt(j)+ " ";
					}
					picDataBean.setKeywords(keyWords);
					picdatas.getBeans().add(picDataBean);
				}
				DebugLog.debugLog("eleren", "Bigto50per_num------------"+Bigto50per_num);
			}
		} catch (JSONException e) {
			DebugLog.debugLog("eleren", "Jsons parse error !");
			e.printStackTrace();
		}
		return picdatas;
	}
	
	/**
	 * 上传图片进行搜索，返回解析后的搜索结果
	 * 
	 * @param map
	 *            参数：imgPath 图片路径，cat，n
	 * @param httpUrl
	 *            搜索地址
	 */
	public PicDatas search(HashMap<String, String> map,String httpUrl) {
		DebugLog.debugLog("eleren", "searchurl---httpUrl-------"+httpUrl);
		// A random UUID is the multipart boundary, which makes it unlikely to occur in field
		// values or image bytes.
		String boundary = UUID.randomUUID().toString();
		cancelled = false;
		
		PicDatas picdatas = new PicDatas();
		String strImgPath = map.get("imgPath");
		// Request time in milliseconds since the epoch, sent as the stime field.
		String stime = String.format("%d", (new Date()).getTime());
		String cat = map.get("cat");
		String n = map.get("n");
		
		System.out.println("cat--------------"+cat);
		// map must hold imgPath because the File constructor rejects null; a missing file returns
		// at once with an error message and no request.
		File targetFile = new File(strImgPath);
		if (targetFile == null || !targetFile.exists()) {
			picdatas.setErrorMessage("\u65e0\u6548\u56fe\u7247\u6587\u4ef6");
			connection = null;
			return picdatas;
		}

		HttpURLConnection urlConn = null;
		try {
			URL url = new URL(httpUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			connection = urlConn;
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			// Connecting and reading each time out after 60 seconds.
			urlConn.setConnectTimeout(60000);
			urlConn.setReadTimeout(60000);
			urlConn.setRequestProperty("connection", "keep-alive");
			urlConn.setRequestProperty("Charsert", "UTF-8");
			urlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			// Connecting comes before the cancel check, so a cancelled search still opens a
			// connection, which the finally block then disconnects.
			urlConn.connect();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cat", cat);
			params.put("n", n);
			params.put("stime", stime);
			params.put("p", "ppl");
			if (cancelled) {
				picdatas.setErrorMessage("\u53d6\u6d88\u53d1\u9001");
				return picdatas;
			}

			OutputStream out = urlConn.getOutputStream();
			DataOutputStream dos = new DataOutputStream(out);

			// Each field becomes one part: boundary line, headers, blank line, value. HashMap
			// gives no fixed field order.
			StringBuilder sb = new StringBuilder();
			Iterator<Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				sb.append("--");
				sb.append(boundary);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
				sb.append("Content-Type: application/octet-stream; charset=UTF-8\r\n");
				sb.append("Content-Transfer-Encoding: 8bit\r\n");
				sb.append("\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
			// getBytes uses the platform default charset.
			dos.write(sb.toString().getBytes());

			// 公用参数完毕开始写入图片数据
			if (strImgPath != null) {
				StringBuilder split = new StringBuilder();
				split.append("--");
				split.append(boundary);
				split.append("\r\n");
				split.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + targetFile.getName() + "\"\r\n");
				split.append("Content-Type: image/jpeg; charset=UTF-8\r\n");
				split.append("\r\n");

				String img_str = split.toString();
				dos.write(img_str.getBytes()); // 写分割
				InputStream fis = new FileInputStream(targetFile);
				try {
					byte[] datas = new byte[1024]; // buffer
					int count = 0;
					while ((count = fis.read(datas)) != -1) {
						dos.write(datas, 0, count);
					}
				} finally {
					fis.close();
				}
				// 完毕，换行
				dos.write("\r\n".getBytes());
				// 结尾分隔符
				dos.write(("--"+boundary+"--\r\n").getBytes());
				dos.flush();
			}
			
			// Only a 200 reply is parsed; any other code becomes an error message that names the
			// code.
			int responseCode = urlConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = urlConn.getInputStream();
				picdatas = parseResponse(picdatas, is);
				// A nonzero rs keeps any parsed beans but also sets an error message.
				if(picdatas !=null && picdatas.getCode() != 0){
					picdatas.setErrorMessage("rs!!!!!!!!!!!!!!!!!======0");
				}
				is.close();
			}else{
				picdatas.setErrorMessage("responseCode-"+Integer.toString(responseCode));
			}
			dos.close();
		} catch (Exception e2) {
			// Any failure sets a generic error message; when the exception has a message, the user
			// also sees a Toast and the Activity is finished with a slide animation.
			String strErr = e2.getMessage();
			if (null != strErr) {
				System.out.println("\u8fde\u63a5\u670d\u52a1\u5668\u5931 \u8d25"+strErr);
				Toast.makeText(context, "\u670d\u52a1\u5668\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u62cd\u7167", Toast.LENGTH_LONG).show();
				((Activity) context).overridePendingTransition(
						R.anim.push_left_in, R.anim.stay_now);
				((Activity) context).finish();
			}
			picdatas.setErrorMessage("\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25");
			e2.printStackTrace();
		} finally {
			// Disconnects on every path taken after the connection was opened, including the
			// cancel return.
			if (urlConn != null)
				urlConn.disconnect();
		}
		connection = null;
		return picdatas;
	}


	/**
	 * 以java方式模拟提交multipart/form-data表单里的上传文件
	 * 
	 * @param map
	 *            参数：imgPath 图片路径，cat，title，desc，link
	 * @param httpUrl
	 *            提交的目标地址
	 * @return 服务器返回的rs字段，失败时为-1
	 */
	public int uploadPic(HashMap<String, String> map,String httpUrl) {
		String boundary = UUID.randomUUID().toString();
		String strImgPath = map.get("imgPath");
		String stime = String.format("%d", (new Date()).getTime());
		String cat = map.get("cat");
		String title = map.get("title");
		String desc = map.get("desc");
		String link =map.get("link");


		// As in search, imgPath must be present, but here the file's existence is not checked
		// before sending.
		File targetFile = new File(strImgPath);
		HttpURLConnection urlConn = null;
		String strResult = null;
		// Stays -1 unless a 200 reply parses into an object with an integer rs.
		int rs = -1;
		try {
			URL url = new URL(httpUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			connection = urlConn;
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setConnectTimeout(60000);
			urlConn.setReadTimeout(60000);
			urlConn.setRequestProperty("connection", "keep-alive");
			urlConn.setRequestProperty("Charsert", "UTF-8");
			urlConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			urlConn.connect();
			// Same multipart layout as search, with title, desc and link in place of n.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cat", cat);
			params.put("title", title);
			params.put("desc",desc);
			params.put("link",link);
			params.put("stime", stime);
			params.put("p", "ppl");

			OutputStream out = urlConn.getOutputStream();
			DataOutputStream dos = new DataOutputStream(out);

			StringBuilder sb = new StringBuilder();
			Iterator<Entry<String, String>> iter = params.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				sb.append("--");
				sb.append(boundary);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
				sb.append("Content-Type: application/octet-stream; charset=UTF-8\r\n");
				sb.append("Content-Transfer-Encoding: 8bit\r\n");
				sb.append("\r\n");
				sb.append(entry.getValue());
				sb.append("\r\n");
			}
			dos.write(sb.toString().getBytes());

			// 公用参数完毕开始写入图片数据
			if (strImgPath != null) {
				StringBuilder split = new StringBuilder();
				split.append("--");
				split.append(boundary);
				split.append("\r\n");
				split.append("Content-Disposition: form-data; name=\"img\"; filename=\"" + targetFile.getName() + "\"\r\n");
				split.append("Content-Type: image/jpeg; charset=UTF-8\r\n");
				split.append("\r\n");

				String img_str = split.toString();
				dos.write(img_str.getBytes()); // 写分割
				InputStream fis = new FileInputStream(targetFile);
				try {
					byte[] datas = new byte[1024]; // buffer
					int count = 0;
					while ((count = fis.read(datas)) != -1) {
						dos.write(datas, 0, count);
					}
				} finally {
					fis.close();
				}
				// 完毕，换行
				dos.write("\r\n".getBytes());
				// 结尾分隔符
				dos.write(("--"+boundary+"--\r\n").getBytes());
				dos.flush();
			}
			// Stays 0 if getResponseCode throws, so the 200 check below then fails; the failure is
			// shown to the user as a Toast.
			int responseCode = 0;
			try {
				responseCode = urlConn.getResponseCode();
			} catch (IOException e2) {
				Toast.makeText(context, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20", Toast.LENGTH_LONG).show();
				System.out.println("e2----"+e2);
			}
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// Starts as a placeholder stream and is replaced by the connection's body stream
				// when that can be opened.
				InputStream is = new PlaceholderInputStream(this);
				try {
					is = urlConn.getInputStream();
				} catch (IOException e3) {
					System.out.println("e3----"+e3);
				}
				try {
					InputStreamReader in = new InputStreamReader(is, "UTF-8");
					BufferedReader buffer = new BufferedReader(in);
					StringBuilder sb1 = new StringBuilder();
					char[] buf = new char[1024]; // 根据实际情况，这个数字可以更改
					int len = 0;
					do {
						len = buffer.read(buf, 0, buf.length);
						if (len > 0) {
							sb1.append(new String(buf, 0, len));
						}
					} while (len != -1);

					strResult = sb1.toString();
					System.out.println("strResult------------"+strResult);
				} catch (IOException e3) {
					System.out.println("e4----"+e3);
				}
				try {
					// Any error here, including a null strResult, is caught and leaves rs at -1.
					JSONObject jsons = new JSONObject(strResult);
					rs = jsons.getInt("rs");
				} catch (Exception e4) {
					System.out.println("e5----"+e4);
				}
			}
		} catch (Exception e1) {
			System.out.println("e1----"+e1);
		} finally {
			if (urlConn != null)
				urlConn.disconnect();
			// Cleared in finally, so uploadPic does not leave the shared field set after it
			// returns.
			connection = null;
		}
		return rs;
	}
	
		
	
}
