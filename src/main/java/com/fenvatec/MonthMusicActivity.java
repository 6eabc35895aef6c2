/*
 * Shows the songs of one content item passed in by intent and downloads a chosen song through a
 * popup that reports progress. onCreate sets up the list and calls requstSongs, which fetches a
 * JSON list from the server and fills musicItemList. It then refreshes the adapter on mHander.
 * download(position) first asks the music SDK for a full-song URL and then hands it to
 * MeetingManager. MeetingManager reports back through imListener, which turns progress and result
 * callbacks into MSG_PROGRESS and MSG_RESULT messages. mHander handles those messages on its own
 * thread and updates the popup, whose buttons (ipwidowListener) retry, cancel or dismiss.
 */
package com.fenvatec;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zendarel.openmusic.download.dialog.IMeetingImportListener;
import com.zendarel.openmusic.download.dialog.MeetingManager;
import com.zendarel.openmusic.download.dialog.MeetingPopupWindow;
import com.zendarel.openmusic.vip.ContentItem;
import com.zendarel.openmusic.vip.MusicItem;
import com.zendarel.openmusic.vip.MusicListViewAdapter;
import com.zendarel.openmusic.vip.VipConstant;
import com.almevo.R;
import com.fenvatec.listview.XListView;
import com.fenvatec.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthMusicActivity extends Activity implements MusicListViewAdapter.OnDownloadListener{
	
	/**
	 * Used both as the folder name given to the popup and manager and as the subfolder in the path
	 * shown to the user, e.g. "<external storage>/RMLS/music/song/".
	 */
	private final String SONG_PATH = "song";
	private final String DOWNLOADPATH = Environment.getExternalStorageDirectory() + "/RMLS/music";
	
	private ImageButton mCloseImageButton;
	private View anchorView;
	private XListView mListView;
	private MusicListViewAdapter mAdapter;
	private List<MusicItem> musicItemList = new ArrayList<MusicItem>();
	private ContentItem contentItem;
	private MeetingManager mmager;
	private MeetingPopupWindow mpwidow;
	/**
	 * The size label is written only once per download; download() and the retry button reset this
	 * flag.
	 */
	private boolean isSizeInit = false;
	/**
	 * Kept after a successful URL query so that the retry button in the error dialog can run the
	 * same download again without a new query.
	 */
	private String downloadUrl = "", downloadName = "";
	/**
	 * Written by imListener before each progress message is sent, and read when the first
	 * MSG_PROGRESS of a download is handled.
	 */
	private long totalSize = 0;
	
	/**
	 * In both messages, obj carries a boxed Integer: the progress value or the result code.
	 */
	private final int MSG_PROGRESS = 8, MSG_RESULT = 9;
	
	/**
	 * Created with no looper argument while the activity is constructed, so its messages and
	 * posted runnables run on that creating thread.
	 */
	private Handler mHander = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_PROGRESS){
				int progress = (int)msg.obj;
				mpwidow.setProgress(progress);
				// The file size is formatted once per download, on the first progress message,
				// into a readable unit such as KB or MB.
				if(!isSizeInit){
					mpwidow.setSize(Formatter.formatFileSize(MonthMusicActivity.this, totalSize));
					isSizeInit = true;
				}
			}else if(msg.what == MSG_RESULT){
				int code = (int)msg.obj;
				if(code == MeetingManager.SUCCESS_CODE){
					mpwidow.showDoneDialog();
				}else{
					mpwidow.showDownloadErrorDialog();
				}
				
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_music);
		// 绑定View
		anchorView = findViewById(R.id.pop_anchor);
		
		// The caller must supply "contentitem": requstSongs and download both read it without a
		// null check.
		contentItem = (ContentItem)getIntent().getSerializableExtra("contentitem");
		
		mCloseImageButton = (ImageButton) findViewById(R.id.back_image_button);
		
		mCloseImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (XListView) findViewById(R.id.gdColumn);
		// Pull-to-refresh and load-more are both turned off, so the single requstSongs call in
		// onCreate is the only fetch.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		// The activity passes itself as the OnDownloadListener, so the row actions reach
		// download(position).
		mAdapter = new MusicListViewAdapter(this, musicItemList, this);
		
		mListView.setAdapter(mAdapter);
		
		requstSongs();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	protected void onDestroy() {
		// A download still running stops, and nothing left in the queue reaches the closed popup.
		if (mmager != null) {
			mmager.cancelTask();
		}
		mHander.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void requstSongs(){
		
		// Every outcome below closes this dialog: HTTP failure, a retCode other than "1", a parse
		// exception, or success.
		DialogUtils.getInstance().showProgressDialog(this);
		
		StringBuffer sb = new StringBuffer();
		// The URL has the form BaseUrl + musicUrl + "?id=<content id>", e.g. "...?id=42".
		sb.append(VipConstant.BaseUrl).append(VipConstant.musicUrl).append("?id="+contentItem.getId());
		
		Log.d("requestData", sb.toString());
		
		HttpUtil.get(sb.toString(), new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable throwable, String message) {
				mHander.post(new Runnable(){
					@Override
					public void run() {
						DialogUtils.getInstance().closeProgressDialog();
						// After the dialog closes, this clears every runnable and message still
						// queued on mHander.
						mHander.removeCallbacksAndMessages(null);
					}
					
				});
			}

			@Override
			public void onSuccess(int statusCode, final String content) {
				
	            try {
	            	JSONObject jObject = new JSONObject(content);
	    			
	    			String retcode = jObject.getString("retCode");
	    			
	    			// Only retCode "1" is treated as success; every other value just closes the
	    			// dialog and leaves the list empty.
	    			if("1".equals(retcode)){
	    				//请求成功
	    				JSONArray jArray = jObject.getJSONArray("data");
	    				int count = jArray.length();
	    				for(int i = 0; i< count; i++){
	    					JSONObject obj = jArray.getJSONObject(i);
	    					
	    					MusicItem item = new MusicItem();
	    					// A song can be downloaded only when the parent content item is
	    					// subscribed.
	    					item.setCanDownlaod(contentItem.isSubscribed());
	    					item.setCopyId(obj.getString("copyId"));
	    					item.setId(obj.getString("id"));
	    					item.setMusicId(obj.getString("musicId"));
	    					item.setName(obj.getString("name"));
	    					
	    					musicItemList.add(item);
	    				}
	    				// The list is filled here, and the adapter is told about the change inside
	    				// the posted runnable.
	    				mHander.post(new Runnable(){

							@Override
							public void run() {
								DialogUtils.getInstance().closeProgressDialog();
								mAdapter.notifyDataSetChanged();
								mHander.removeCallbacksAndMessages(null);
							}
	    					
	    				});
	    				
	    			}else{
	    				//请求失败
	    				mHander.post(new Runnable(){
							@Override
							public void run() {
								DialogUtils.getInstance().closeProgressDialog();
								mHander.removeCallbacksAndMessages(null);
							}
	    				});
	    			}
	            } catch (Exception e) {
	            	Log.d("requestCancel", "parse json error", e);
	            	mHander.post(new Runnable(){
						@Override
						public void run() {
							DialogUtils.getInstance().closeProgressDialog();
							mHander.removeCallbacksAndMessages(null);
						}
    				});
	            }
					
			}
			
		});
	}

	@Override
	public void download(int position) {
		// position indexes musicItemList. The popup and the manager are created on the first
		// download and reused for later ones.
		final MusicItem item = musicItemList.get(position);
		if(mpwidow == null){
			mpwidow = new MeetingPopupWindow(anchorView, 
					anchorView.getContext(), 
					ipwidowListener);
			mmager = new MeetingManager(anchorView.getContext(), imListener);
		}
		// Resets the per-download state so that the size label is refreshed for the new song.
		isSizeInit = false;
		totalSize = 0;
		mpwidow.setSaveFolder(SONG_PATH);
		mpwidow.setMusicInfo(item.getName(), "");
		mpwidow.setPath(DOWNLOADPATH + "/" + SONG_PATH + "/");
		
		// The singer is passed as "", so the saved file name becomes the song name plus ".mp3".
		requestDownloadUrl(contentItem.getServiceId(), item.getMusicId(), item.getName(), "", SONG_PATH);
	}
	
	private void requestDownloadUrl(String serviceId, String musicId, 
			final String musicName, final String singer, 
			final String saveFolder){
		CPManagerInterface.queryCPFullSongDownloadUrl(this, serviceId, musicId, "1", new CMMusicCallback<OrderResult>(){
			@Override
			public void operationResult(OrderResult result) {
				
				Log.d("download", result.getResCode() + ":" + result.getResMsg());
				// Only the result code "000000" counts as success; any other code shows a toast.
				if("000000".equals(result.getResCode())){
					//成功
					downloadUrl = result.getDownUrl();
					// Example: musicName "Song" with singer "" gives "Song", and then "Song.mp3".
					downloadName = musicName + singer;
					downloadName = downloadName + ".mp3";
					// Posted to mHander, so the progress dialog appears and the download starts on
					// the handler's thread.
					mHander.post(new Runnable(){
						@Override
						public void run() {
							mpwidow.showProgressDialog();
							mmager.doDownLoad(downloadUrl, downloadName, saveFolder);
						}
					});
				}else{
					//失败
					mHander.post(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "下载地址获取失败", Toast.LENGTH_LONG).show();
							
						}
					});
				}
			}
		});
	}
	
	/**
	 * The status argument says which dialog the pressed button belongs to.
	 */
	private MeetingPopupWindow.IMeetingPopupWindow ipwidowListener = new MeetingPopupWindow.IMeetingPopupWindow(){

		@Override
		public void rightEvent(int status, String path) {
			if(status == MeetingPopupWindow.TYPE_DOWNLOAD_SUCCESS_DIALOG){
				mpwidow.dismisPopupWindow();
			}else if(status == MeetingPopupWindow.TYPE_DOWNLOAD_ERROR_DIALOG){
				// Retry reuses the stored URL and name but takes the folder from the popup's path
				// argument. Only isSizeInit is reset here; totalSize keeps its last value.
				mpwidow.showProgressDialog();
				//执行下载
				isSizeInit = false;
				mmager.doDownLoad(downloadUrl, downloadName, path);
			}			
		}

		@Override
		public void middleEvent(int status, String path) {
			// The middle button of the downloading dialog cancels the running task and closes the
			// popup.
			if(status == MeetingPopupWindow.TYPE_DOWNLOADING_DIALOG){
				//取消下载
				mmager.cancelTask();
				mpwidow.dismisPopupWindow();
			}
		}

		@Override
		public void leftEvent(int status, String path) {
			
			if(status == MeetingPopupWindow.TYPE_DOWNLOAD_ERROR_DIALOG){
				mpwidow.dismisPopupWindow();
			}else if(status == MeetingPopupWindow.TYPE_DOWNLOAD_SUCCESS_DIALOG){
				mpwidow.dismisPopupWindow();
			}
		}
		
	};
	
	/**
	 * Bridges MeetingManager callbacks to mHander through messages, so the popup is updated only
	 * on the handler's thread.
	 */
	private IMeetingImportListener imListener = new IMeetingImportListener(){

		@Override
		public void progress(int progress, long total) {
			totalSize = total;
			mHander.sendMessage(mHander.obtainMessage(MSG_PROGRESS, progress));
		}

		@Override
		public void onResult(int code, String msg) {
			mHander.sendMessage(mHander.obtainMessage(MSG_RESULT, code));
		}
		
	};
}
