/*
 * Fetches news from the server through an HttpClientTool: a single article by id and a paged list
 * by posted params. Replies are parsed with org.json, and the news objects are mapped with Gson.
 * Both public methods return null for an empty reply or a failed parse.
 */
package com.valrabex.master.action;

import android.content.Context;

import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.news.NewsVo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAction extends BaseAction {
		private HttpClientTool http;
		private Gson mGson;
		public NewsAction(Context mContext){
			http=new HttpClientTool(mContext);
			mGson=new Gson();
		}
		/**
		 * Appends newsid to the detail endpoint. The result is null when the reply is empty or
		 * jsonNewsDetail fails.
		 */
		public NewsVo getNewsDetail(String newsid){
			String result=http.doGet(Constant.get_news_detail+newsid);
			NewsVo newsDetailVo = null;
			if(Util.isNotEmpty(result)){
				newsDetailVo = jsonNewsDetail(result);
			}
			return newsDetailVo;
		}
		/**
		 * The article is read from the "message" key. The catch takes any Exception, so Gson
		 * mapping errors also end in null here.
		 */
		private NewsVo jsonNewsDetail(String result) {
			NewsVo newsDetailVo = null;
			try {
				JSONObject jsonObject = new JSONObject(result);
					newsDetailVo = mGson.fromJson(jsonObject.getString("message"),NewsVo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newsDetailVo;
		}
		/**
		 * Posts the params to the list endpoint. The result is null when the reply is empty or
		 * lacks a "list" key.
		 */
		public ResultInfoVo getNewsList(ArrayList<NameValuePair> params){
			String result = http.doPost(params, Constant.get_news_list);
			ResultInfoVo info = null;
			if(Util.isNotEmpty(result)){
				info=jsonNewsList(result);
			}
			return info;
		}
		/**
		 * Example: {"list":[{..}],"count":7} yields one NewsVo and count 7. Without "count",
		 * setCount is not called. A JSONException returns null.
		 */
		private ResultInfoVo jsonNewsList(String result) {
			ResultInfoVo info = new ResultInfoVo();
			JSONObject json;
			try {
				json = new JSONObject(result);
				if(json==null||!json.has("list")){
					return null;
				}
				List<NewsVo> list=new ArrayList<NewsVo>();
				
				JSONArray jsonArr=new JSONArray(json.getString("list"));
				if(jsonArr!=null&&jsonArr.length()>0)
				for(int i=0;i<jsonArr.length();i++){
					NewsVo hnm=new NewsVo();
					hnm=mGson.fromJson(jsonArr.getString(i), NewsVo.class);
					list.add(hnm);
				}
				if(json.has("count")){
					info.setCount(json.getInt("count"));
				}
				info.setObject(list);
				return info;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
			
		}
}
