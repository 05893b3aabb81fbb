package com.alnolin.piclinkppl.picsearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnolin.piclinkppl.AppConfig;
import com.alnolin.piclinkppl.DebugLog;

import java.util.HashMap;

/**
 * handle the search session
 *
 * when a result got, we deal with the output.
 */
class SearchHandler extends Handler{
	
	final PicSearchActivity activity;
	
	private Context context;
	private Handler replyHandler;
	
	public SearchHandler(PicSearchActivity activity,Looper looper, Context context, Handler handler){
		super(looper);
		this.activity = activity;
		this.context = context;
		this.replyHandler = handler;
	}
	
    @Override
    public void handleMessage(final Message msg) {

		switch (msg.what) {
			
			//开始搜索
			case 104:{
				
				// Runs on the worker thread; the blocking search call below happens here, not on
				// the UI thread.
				activity.searching = true;
				
				HashMap<String, String> params = new HashMap<String, String>();
				DebugLog.debugLog("devlog","devlog------picPath4load---" + activity.cachePath);
				params.put("imgPath", activity.cachePath);
				// A null category is sent as the text "null" through this concatenation.
				params.put("cat", "" + activity.searchCategory);
				params.put("n", "" + activity.resultCount);
				String url = "http://api.photo-search.example/q?uid="+AppConfig.userId;
				PicDatas rs = new PicSearchClient(activity).search(params, url);
				activity.searchResult = rs;
				if (rs != null)
					DebugLog.debugLog("devlog","PicSearchActivity--getRs()----" + rs.getCode() + "====getErr===" + rs.getErrorMessage() + "--size-----" + rs.getBeans().size());
				/*
				 * if the response code is 0,that means 
				 * no errors happen.and we pass the
				 * result to the UI handler
				 */
				if (rs != null && rs.getCode() == 0) {
					
					//the normal status.. 
					Message message = replyHandler.obtainMessage();
					message.arg1 = rs.getCode();
					//直接进入某款被搜索的商品的详细页面
					if (rs.getBeans().size() == 1 || rs.getTotal() == 1) {
						message.arg2 = 5;
					}
					//显示多款商品列表
					else {
						message.arg2 = 6;
					}
					// 102 matches msgSearchDone handled by UiHandler.
					message.what = 102;
					replyHandler.sendMessage(message);
				}
				/*
				 * any other response code finishes this
				 * session without a result.
				 */
				else {
					Message message = replyHandler.obtainMessage();
					message.arg1 = rs == null ? -1 : rs.getCode();
					message.arg2 = 1;
					message.what = 102;
					replyHandler.sendMessage(message);
				}
				break;
			}
        default:
        	break;
       
		}
    }
}
