/*
 * Exposes a video SDK to Cordova JavaScript: execute() maps an action name to a private method
 * that reads arguments from the first element of args and calls MvSdkJar with credentials loaded
 * from string resources in initialize(). Each call's replies reach JavaScript through Android
 * Handlers that capture the callback of the execute() that created them. Most actions share one
 * ReplyHandler that sends a single success string, while the content-list actions use
 * ContentListHandler, which sends results tagged with node and page size and keeps the callback
 * open. A bad argument is caught, shown as a toast, and makes execute() return false.
 */
package com.almevo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cmcc.cmvsdk.main.MvSdkJar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class MiguPayPlugin extends CordovaPlugin{

	private static final String ACTION_DOLOGIN="doLogin";
	private static final String ACTION_DOAUTH="doAuth";
	private static final String ACTION_GETLIVINGLIST="getLivingList";
	private static final String ACTION_GETCONTENTDETAIL="getContentDetail";
	private static final String ACTION_GETALLCONTENT="getAllContent";
	private static final String ACTION_GETCONTENTLIST="getContentList";
	private static final String ACTION_DOSEARCHORDERLIST="doSearchOrderList";
	private static final String ACTION_GETTRIALPLAYURL="getTrialPlayUrl";
	private static final String ACTION_SHOWACTIVITY="showActivity";
	private ContentListHandler allContentResult;


	/**
	 * These five values are read once in initialize() and passed unchanged to each SDK call below.
	 */
	private String channelID;
	private String appID;
	private String packageName;
	private String key;
	private String rootNodeID;

	/**
	 * The callback of the latest execute(); each handler made during that call keeps it, so every
	 * reply goes to the call that asked for it.
	 */
	private CallbackContext currentCallbackContext;

	/**
	 * Made anew by each execute() for every action except the content-list ones. It sends the text
	 * of msg.obj as a success result.
	 */
	private Handler handler;

	/**
	 * Captures currentCallbackContext when constructed, so it must be created after execute() sets
	 * that field.
	 */
	private class ReplyHandler extends Handler{
		private CallbackContext callbackContext=currentCallbackContext;

		public void handleMessage(Message msg) {
			// Sends the text of msg.obj as one success result, with no check of msg.what.
			callbackContext.success(msg.obj.toString());
		};
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

		channelID=getString(R.string.channelID);
		appID=getString(R.string.appID);
		packageName=getString(R.string.packageName);
		key=getString(R.string.key);
		rootNodeID=getString(R.string.rootNodeID);
	}

	/**
	 * Reads a string resource through the Cordova activity; called only after super.initialize has
	 * set cordova.
	 */
	private String getString(int id){
		return cordova.getActivity().getResources().getString(id);
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

		// Set before the call's handlers are made, so that they keep this call's callback.
		currentCallbackContext=callbackContext;
		handler=new ReplyHandler();

		boolean bln=false;

		// The action names are distinct, so at most one branch runs; an unknown action leaves bln
		// false.
		if(ACTION_DOLOGIN.equals(action))
			bln = doLogin();
		if(ACTION_DOAUTH.equals(action))
			bln = doAuth(args);
		if(ACTION_GETLIVINGLIST.equals(action))
			bln = getLivingList(args);
		if(ACTION_GETCONTENTDETAIL.equals(action))
			bln = getContentDetail(args);
		if(ACTION_GETALLCONTENT.equals(action))
			bln = getAllContent(args);
		if(ACTION_GETCONTENTLIST.equals(action))
			bln = getContentList(args);
		if(ACTION_DOSEARCHORDERLIST.equals(action))
			bln = doSearchOrderList();
		if(ACTION_GETTRIALPLAYURL.equals(action))
			bln = getTrialPlayUrl(args);
		if(ACTION_SHOWACTIVITY.equals(action))
			bln = showActivity(args);
		// False is returned both for unknown actions and for actions whose arguments failed to
		// parse.
		return bln;
	}

	//	登陆
	private boolean doLogin(){
		boolean bln=false;
		try{
			// The returned int is only shown in a toast; the login result itself comes to the
			// JavaScript side through handler.
			int le=MvSdkJar.doLogin(cordova.getActivity().getApplicationContext()
					,channelID ,appID ,packageName,key,handler);
			Toast.makeText(cordova.getActivity(), "咪咕（"+le+"）", Toast.LENGTH_SHORT).show();
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "咪咕doLogin:参数错误", Toast.LENGTH_SHORT).show();
		}
		return bln;
	}
	//	播放任意点播节点内容（主要是m3u8地址）
	private boolean doAuth(JSONArray args){
		boolean bln=false;
		try{
			JSONObject json=args.getJSONObject(0);
			// Any missing key or wrong type in the first argument throws JSONException before the
			// SDK is called, landing in the catch with false.
			MvSdkJar.doAuth(cordova.getActivity()
					,rootNodeID
					,json.getString("nodeID")
					,json.getString("contentID")
					,json.getString("liveId")
					,json.getInt("playerType")
					,json.getString("rate")
					,channelID
					,appID
					,packageName
					,json.getInt("getUrl")
					,key
					,json.getString("tel")
					,json.getString("cpparam")
					,handler);
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "doAuth:参数错误", Toast.LENGTH_SHORT).show();
		}
		return bln;
	}
	//	获取直播列表
	private boolean getLivingList(JSONArray args){
		boolean bln=false;
		try{
			JSONObject json=args.getJSONObject(0);
			MvSdkJar.getLivingList(cordova.getActivity()
					,json.getString("nodeID")
					,channelID
					,appID
					,packageName
					,json.getInt("pageIdx")
					,key
					,handler);
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "getLivingList:参数错误", Toast.LENGTH_SHORT).show();
		}
		return bln;
	}
	//	获取节点明细
	private boolean getContentDetail(JSONArray args){
		boolean bln=false;
		try{
			JSONObject json=args.getJSONObject(0);
			MvSdkJar.getContentDetail(cordova.getActivity()
					,json.getString("nodeID")
					,json.getString("contentID")
					,channelID
					,appID
					,packageName
					,key
					,handler);
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "getContentDetail:参数错误", Toast.LENGTH_SHORT).show();
		}
		return bln;
	}
	//	获取所有视频列表(nodeIDs、pageSizes均为逗号分隔的字符串)
	private boolean getAllContent(JSONArray args){
		boolean bln=false;
		String result="";
		try{
			JSONObject json=args.getJSONObject(0);
			String nodes=json.getString("nodeIDs");
			String psizes=json.getString("pageSizes");

			// Both strings split on commas and are paired by index, e.g. nodeIDs "a,b" with
			// pageSizes "10,20" requests node a with 10 items and node b with 20.
			String[] nodeIds=nodes.split(",");
			String[] pageSizes=psizes.split(",");
			// One handler per node, so each node's list arrives as a separate OK result that keeps
			// this call's callback open.
			ContentListHandler[] contentListHandlers=new ContentListHandler[nodeIds.length];
			for(int i=0;i<nodeIds.length;i++){
				// If pageSizes has fewer entries than nodeIDs, this throws once the index runs
				// past it, after the earlier nodes' requests were already sent.
				int pageSize=Integer.parseInt(pageSizes[i]);
				contentListHandlers[i]=new ContentListHandler(nodeIds[i],pageSize);
				// The SDK return values are joined with trailing commas; the text appears only in
				// the error toast.
				result+=MvSdkJar.getContentList(cordova.getActivity()
						,nodeIds[i]
								,channelID
								,appID
								,packageName
								,1
								,pageSize
								,key
								,contentListHandlers[i]) + ",";
			}
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "getAllContent:参数错误["+result+"]"+ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return bln;
	}
	//	获取点播节点下的内容列表
	private boolean getContentList(JSONArray args){
		boolean bln=false;
		try{
			JSONObject json=args.getJSONObject(0);
			String node=json.getString("nodeID");
			int pSize=json.getInt("pageSize");
			// Created after execute() set currentCallbackContext, so the list reply goes to this
			// call's callback.
			ContentListHandler contentListHandler=new ContentListHandler(node,pSize);

			MvSdkJar.getContentList(cordova.getActivity()
					,node
							,channelID
							,appID
							,packageName
							,json.getInt("pageIdx")
							,pSize
							,key
							,contentListHandler);
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "getContentList:参数错误", Toast.LENGTH_SHORT).show();
		}
		return bln;
	}
	//	获取订购列表接口
	private boolean doSearchOrderList(){
		boolean bln=false;
		try{
			MvSdkJar.doSearchOrderList(cordova.getActivity()
					,channelID
					,appID
					,packageName
					,key
					,handler);
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "doSearchOrderList:参数错误", Toast.LENGTH_SHORT).show();
		}
		return bln;
	}
	//	播放节点内容（电影试看）
	private boolean getTrialPlayUrl(JSONArray args){
		boolean bln=false;
		try{
			JSONObject json=args.getJSONObject(0);
			MvSdkJar.getTrialPlayUrl(cordova.getActivity()
					,json.getString("nodeID")
					,json.getString("contentID")
					,json.getString("liveId")
					,json.getInt("playerType")
					,json.getString("rate")
					,channelID
					,appID
					,packageName
					,json.getInt("getUrl")
					,key
					,handler);
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "getTrialPlayUrl:参数错误", Toast.LENGTH_SHORT).show();
		}
		return bln;
	}
	//	显示原生页面
	private boolean showActivity(JSONArray args){
		boolean bln=false;
		try{
			JSONObject json=args.getJSONObject(0);
			Bundle b=new Bundle();
			b.putString("nodeID", json.getString("nodeID"));
			b.putString("contentID", json.getString("contentID"));
			b.putString("name", json.getString("name"));
			b.putString("desc", json.getString("desc"));
			b.putString("imgUrl", json.getString("imgUrl"));
			// The activity is found by this action string; the five fields are passed as Bundle
			// extras.
			Intent intent = new Intent("com.almevo.MainActivity");
			intent.putExtras(b);
			cordova.getActivity().startActivity(intent);
			bln=true;
		}catch(Exception ex){
			Toast.makeText(cordova.getActivity(), "showActivity:"+ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return bln;
	}

	/**
	 * Tags each list reply with the node and page size it was requested for, so replies for
	 * several nodes on one callback can be told apart.
	 */
	private class ContentListHandler extends Handler{
		private String nodeID;
		private int pageSize;
		private CallbackContext callbackContext=currentCallbackContext;

		public ContentListHandler(String node,int pSize){
			super();
			nodeID=node;
			pageSize=pSize;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages whose what is not 61 are ignored and send nothing to JavaScript.
			if(msg==null||msg.what!=61)return;

			// Drops the first character of the trimmed reply and puts node and psize in front,
			// e.g. node "n1", pageSize 10 and a reply of {"list":[]} give { "node": "n1", "psize":
			// 10, "list":[]}.
			String result="{ \"node\": \""+nodeID+"\", "
					+ "\"psize\": "+pageSize+", "
					+ msg.obj.toString().trim().substring(1);
			PluginResult reply=new PluginResult(PluginResult.Status.OK,result);
			// Keeping the callback lets the next node's reply from getAllContent use the same
			// callback.
			reply.setKeepCallback(true);
			callbackContext.sendPluginResult(reply);
		}
	}
}
