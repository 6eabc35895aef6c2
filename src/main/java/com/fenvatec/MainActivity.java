/*
 * Shows a fixed list of songs in an XListView, where each row can fetch a ring or a full-song
 * download through MiguMusicHelper. When a download URL comes back, MeetingManager downloads the
 * file into a sub-folder. Its progress and result callbacks post to the handler, which updates the
 * MeetingPopupWindow. The popup's buttons call back through ipwidowListener to close it, cancel
 * the task, or retry using the last stored URL and name. Which row is playing is tracked in
 * playerPosition and cleared by the shared AudioPlayer's callbacks.
 */
package com.fenvatec;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.data.CrbtPrelistenRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.zendarel.openmusic.AudioPlayer;
import com.zendarel.openmusic.MiguMusicHelper;
import com.zendarel.openmusic.MusicConstant;
import com.zendarel.openmusic.MusicDialog;
import com.zendarel.openmusic.MusicItem;
import com.zendarel.openmusic.download.dialog.IMeetingImportListener;
import com.zendarel.openmusic.download.dialog.MeetingManager;
import com.zendarel.openmusic.download.dialog.MeetingPopupWindow;
import com.zendarel.openmusic.vip.LotteryItem;
import com.almevo.R;
import com.fenvatec.downLoad.DownloadDialog;
import com.fenvatec.listview.XListView;
import com.fenvatec.utils.HttpUtil;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity  extends Activity{
	static final int MSG_REQUEST_NODATA_TOSHOWTITLE = 5;
    ImageView anchorView;
	/**
	 * 此处为自定义的列表控件
	 */
	private XListView gvColumn;
	 ListViewAdapter mXListAdapter;
	private ImageButton mCloseImageButton;
	private ImageButton mBackImageButton;
	private Button mSeqButton;
	private Button mTypeButton;
	private LinearLayout mLscreen;
	private GridView mTypeGridView;
	private View mView = null;
	private LayoutInflater mLayoutInflater = null;


	private ColumnListsBean mColumnListsBean = null;
	private ContentList mContentListBean = null;
	private boolean isActive;
	private final String RING_PATH="ring";
	private final String SONG_PATH="song";
	/**
	 * Computed once when the activity is constructed. The popup is shown this root plus the chosen
	 * sub-folder, while MeetingManager itself receives only the sub-folder name.
	 */
	private final String DOWNLOADPATH=Environment.getExternalStorageDirectory()+"/RMLS/music";
	/**
	 * Set by every progress callback and read when the handler formats the size for the popup.
	 */
	private long totalSize=0;//下载文件总大小
	public PopupWindow mTypePopWindow = null;
	public PopupWindow mOrderPopWindow = null;
	private List<LotteryItem> lotteryList;
	private MeetingManager mmager;
	private int gridItemCount = 10;
	private int orderType = 0;
	private boolean isLoading = false;
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	private final int MSG_REQUEST_FAILED = 0;
	private final int MSG_REQUEST_NODESUCCESS = 1;
	private final int MSG_REQUEST_NODATA = 2;
	private final int MSG_REQUEST_HEAD_SUCCESS = 3;
	private final int MSG_REQUEST_MORE_SUCCESS = 4;
	private String layoutForm = "0";
	private int headPosition = 0;
	private int titlePosition = 0;
	private String[] layoutForms;
	private String requestUrl;

	/**
	 * False until the first progress message of the current download has written the formatted
	 * size into the popup.
	 */
	private boolean isSizeInit=false;
	private View mVipSconRechargeV;
	private View mVipSconRecordV;
	private View mVipHeadV;
	private TextView mVipSconLeftTxt;
	/**
	 * 用于处理当前是彩铃还是会员切换
	 */
	private final int MSG_GETCAILING_LISTEN = 6;
	private final int MSG_ORDER_CAIING = 7;

	private final String CAILING = "cailing";
	private boolean isCailing = false;

	private ViewPager mPager;
	private List<View> viewList;
	private int livingPlayPosition;
	private MeetingPopupWindow mpwidow;//提示框

	private String productId;
	/**
	 * 记录header名称
	 */
	private String[] headerName;

	private String[] headerUrl;

	private String url = "http://downloads.example/wapcms/apk/MobileMusic503_014738X.apk";

	/**
	 * Unmarks the playing row and redraws the list only when a row is marked. The shared player is
	 * stopped in every case, even when no row was marked.
	 */
	private void stopPlayer(){
		if (playerPosition >= 0) {
			musicList.get(playerPosition).setPlaying(false);
			mXListAdapter.notifyDataSetChanged();
			playerPosition = -1;
		}

		AudioPlayer.getInstance().stop();
	}

	private void play(int position, String url){
		playerPosition = position;
		musicList.get(playerPosition).setPlaying(true);
		mXListAdapter.notifyDataSetChanged();
	}

	private boolean isVipNode = false;

	private final String VIP = "vip";
	
	/**
	 * -1 means no row is marked as playing; any other value is an index into musicList.
	 */
	private int playerPosition = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		HttpUtil.initPicasso(this);
		anchorView=(ImageView)findViewById(R.id.pop_anchor);
		gvColumn =  (XListView) findViewById(R.id.music_migu_xlistview);
		gvColumn.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
		 gvColumn.setPullRefreshEnable(false);
		
		// Must run before the adapter is built below, because the adapter sizes itself from
		// musicList.
		initMusicList();
	
		mCloseImageButton = (ImageButton) findViewById(R.id.back_image_button);
		mCloseImageButton.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View arg0) {
					MainActivity.this.finish();
				}
		});
		mXListAdapter = new ListViewAdapter(musicList);
	
			gvColumn.setAdapter(mXListAdapter);


		// The player is a single shared instance, so this screen's listener replaces any listener
		// set before it.
		AudioPlayer.getInstance().setListener(playerListener);
		// The popup and the download manager are created once. The manager reports through
		// imListener, which forwards everything to the handler.
		if(mpwidow==null){
			mpwidow=new MeetingPopupWindow(anchorView,anchorView.getContext(),ipwidowListener);
			//注册下载监听
			mmager = new MeetingManager(anchorView.getContext(),imListener);
		}
	}

	@Override
	protected void onDestroy() {
		// The player is shared by the whole app: stop it and let go of this screen's listener. A
		// download still running stops, and nothing left in the queue reaches the closed popup.
		stopPlayer();
		AudioPlayer.getInstance().setListener(null);
		mmager.cancelTask();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private final int MSG_PROGRESS=8;
	private final int MSG_RESULT=9;
	/**
	 * Created during activity construction on the main thread, so these messages are handled on
	 * that thread and may touch the popup and list views.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_REQUEST_NODATA:
				int m=(Integer)msg.obj;
				downloadDialog.setProgress(m);
				break;
			}
			// The message carries a map with the row position and the prelisten response. The
			// stream starts only if that row is still the selected one. For example, if row 3 is
			// tapped and then row 5, a late reply for 3 has pos 3, which is not 5, so it is
			// dropped.
			if (msg.what == MSG_GETCAILING_LISTEN) {
				Map<String, Object> map = (Map<String, Object>) msg.obj;
				int pos = Integer.parseInt(map.get("playerPosition").toString());
				CrbtPrelistenRsp c =  (CrbtPrelistenRsp)map.get("CrbtPrelistenRsp");
				if(pos == playerPosition){
				// Only this result code starts the stream. Any other code is shown as a toast and
				// the row is unmarked.
				if ("000000".equals(c.getResCode())) {

						AudioPlayer.getInstance().play(c.getStreamUrl());
					} else {
						Toast.makeText(MainActivity.this,	c.getResCode(), Toast.LENGTH_SHORT).show();
						stopPlayer();
					}
				}
			}else if(msg.what==MSG_PROGRESS){
				int progress=(Integer)msg.obj;
				mpwidow.setProgress(progress);
				// The size is formatted only once per download; each start of a download clears
				// isSizeInit.
				if(!isSizeInit){
					mpwidow.setSize(Formatter.formatFileSize(MainActivity.this,totalSize));
					isSizeInit=true;
				}
			}else if(msg.what==MSG_RESULT){
				// A code equal to SUCCESS_CODE opens the done dialog. Any other code opens the
				// error dialog, whose right button retries through ipwidowListener.
				int code=(Integer)msg.obj;
				if(code==MeetingManager.SUCCESS_CODE){
					mpwidow.showDoneDialog();
				}else{
					mpwidow.showDownloadErrorDialog();
				}
			}
		}
	};

	/**
	 * Only errors and completion change state here. Both clear the marked row the same way
	 * stopPlayer does, but they do not stop the player again.
	 */
	private AudioPlayer.IAudioPlayerListenr playerListener = new AudioPlayer.IAudioPlayerListenr() {
		
		@Override
		public void onPrepared() {
			 
		}
		@Override
		public void onError(int what, int extra) {
			if(playerPosition >= 0){
			musicList.get(playerPosition).setPlaying(false);
			mXListAdapter.notifyDataSetChanged();
			playerPosition = -1;
			}
		}
		@Override
		public void onCompletion() {
			
			if(playerPosition >= 0){
				musicList.get(playerPosition).setPlaying(false);
				mXListAdapter.notifyDataSetChanged();
				playerPosition = -1;
			}
		}
		
		@Override
		public void onBufferingUpdate(int percent) {
			
		}

	};

	public static void setPermission(String filePath){
        String[] command = { "chmod", "777", filePath };
        Runtime runtime = Runtime.getRuntime();
        try {
        	
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	DownloadDialog downloadDialog;
	private MusicDialog.OnButtonClickListener musicDialogListener=new MusicDialog.OnButtonClickListener() {
		@Override
		public void OnClick(DialogInterface dialog, int which, String musicid, String musicName, String singer) {
			switch(which){
				case 0://取消
					dialog.dismiss();
					break;
				case 1://彩铃
					dialog.dismiss();
					mpwidow.setSaveFolder(RING_PATH);
					mpwidow.setMusicInfo(musicName,singer);
					mpwidow.setPath(DOWNLOADPATH+"/"+RING_PATH+"/");
					downloadRing(musicid, musicName, singer, RING_PATH);
					break;
				case 2://音乐
					dialog.dismiss();
					mpwidow.setSaveFolder(SONG_PATH);
					mpwidow.setMusicInfo(musicName,singer);
					mpwidow.setPath(DOWNLOADPATH+"/"+SONG_PATH+"/");
					downloadSong(musicid, musicName, singer,SONG_PATH);
					break;
			}
		}
	};

	/**
	 * The manager's callbacks are passed to the handler as messages. The size is stored in
	 * totalSize before the message is posted so the handler can read it, and the text passed to
	 * onResult is discarded.
	 */
	private IMeetingImportListener imListener=new IMeetingImportListener() {
		@Override
		public void progress(int progress, long size) {
			totalSize=size;
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, progress));
		}
		@Override
		public void onResult(int code, String msg) {
			handler.sendMessage(handler.obtainMessage(MSG_RESULT, code));
		}
	};
	/**
	 * Kept after each successful URL lookup so the error dialog's retry can reissue exactly the
	 * last download.
	 */
	private String downloadUrl="";//下载url
	private String downloadName="";//下载名称
	/**
	 * Each button is dispatched by dialog type, and a type a button does not handle is ignored.
	 * The saveFolder passed in is reused when a download is retried.
	 */
	private MeetingPopupWindow.IMeetingPopupWindow ipwidowListener=new MeetingPopupWindow.IMeetingPopupWindow() {
		
		@Override
		public void rightEvent(int dialogType,String saveFolder) {
			if(dialogType==MeetingPopupWindow.TYPE_DOWNLOAD_SUCCESS_DIALOG){
				mpwidow.dismisPopupWindow();
			}else if(dialogType==MeetingPopupWindow.TYPE_DOWNLOAD_ERROR_DIALOG){
				// isSizeInit is cleared so the retried download writes its size again on its first
				// progress message.
				mpwidow.showProgressDialog();
				isSizeInit=false;
				mmager.doDownLoad(downloadUrl, downloadName,saveFolder);
			}
		}
		
		@Override
		public void middleEvent(int dialogType,String saveFolder) {
			if(dialogType==MeetingPopupWindow.TYPE_DOWNLOADING_DIALOG){
				// The task is cancelled before the popup closes, so no later progress is sent to a
				// closed popup.
				mmager.cancelTask();
				mpwidow.dismisPopupWindow();
			}
		}
		
		@Override
		public void leftEvent(int dialogType,String saveFolder) {
			if(dialogType==MeetingPopupWindow.TYPE_DOWNLOAD_ERROR_DIALOG){
				mpwidow.dismisPopupWindow();
			}else if(dialogType==MeetingPopupWindow.TYPE_DOWNLOAD_SUCCESS_DIALOG){
				mpwidow.dismisPopupWindow();
			}		
		}
	};

	/**
	 * Asks for the ring's download URL, then starts the download. A null result does nothing. The
	 * file name is built as name(singer).mp3, for example "Song" by "Band" becomes
	 * "Song(Band).mp3".
	 */
	private void downloadRing(String musicid, final String musicName, final String singer, final String saveFolder) {
		MiguMusicHelper.queryVibrateRingDownloadUrl(getApplicationContext(), musicid, new CMMusicCallback<OrderResult>() {
			@Override
			public void operationResult(OrderResult result) {
				// A null result ends the callback silently, with no toast and no popup.
				if (null != result) {
					// 调用下载接口下载彩铃
					if ("000000".equals(result.getResCode())) {
							downloadUrl=result.getDownUrl();
							downloadName=musicName+"("+singer+")";
							downloadName+=".mp3";
							mpwidow.showProgressDialog();
							// Cleared before the download starts so that its first progress
							// message sets the size text.
							isSizeInit=false;
							mmager.doDownLoad(downloadUrl, downloadName,saveFolder);
					} else {
						Toast.makeText(getApplicationContext(), "下载地址获取失败", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * function：下载音乐
	 */
	private void downloadSong(String musicid, final String musicName, final String singer,final String saveFolder) {
		// Follows the same path as downloadRing, but asks for the full-song URL. The caller
		// chooses the sub-folder, and the row button passes SONG_PATH.
		MiguMusicHelper.getFullSongDownloadUrl(getApplicationContext(), musicid, new CMMusicCallback<OrderResult>() {
			@Override
			public void operationResult(OrderResult result) {
				if (null != result) {
					
					// 调用下载接口下载歌曲
					if ("000000".equals(result.getResCode())) {
							downloadUrl=result.getDownUrl();
							downloadName=musicName+"("+singer+")";
							downloadName+=".mp3";
						
							System.out.println("下载downloadUrl="+downloadUrl+"--downloadName="+downloadName);
							mpwidow.showProgressDialog();
							isSizeInit=false;
							// The popup's progress view is shown before the download is started,
							// so progress messages find it already open.
							mmager.doDownLoad(downloadUrl, downloadName,saveFolder);
						
					} else {
						Toast.makeText(getApplicationContext(), "下载地址获取失败", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}


	/**
	 * function：初始化音乐列表
	 */
	private List<MusicItem> musicList;
	/**
	 * Builds one item per index from the parallel arrays in MusicConstant. The length comes from
	 * musicids, so the name, image and singer arrays must be at least that long or the loop
	 * throws.
	 */
	private void initMusicList() {
		musicList = new ArrayList<MusicItem>();
		for (int i = 0; i < MusicConstant.musicids.length; i++) {
			MusicItem item = new MusicItem();
			item.setName(MusicConstant.songnames[i]);
			item.setMusicid(MusicConstant.musicids[i]);
			item.setImage(MusicConstant.songimages[i]);
			item.setSinger(MusicConstant.singers[i]);
			System.out.println("1111111111item" + item.getName());
			musicList.add(item);
		}
	}

	/**
	 * 音乐列表的适配器，每项带彩铃和歌曲的下载按钮
	 */
	public   class ListViewAdapter extends BaseAdapter {
        View view =null;
        View[] itemViews;
        List<MusicItem> mlistInfo = null;

		public ListViewAdapter(List<MusicItem> mlistInfo) {
			itemViews = new View[mlistInfo.size()];
			this.mlistInfo= mlistInfo;
		}
	
		public 	int getCount(){
			return itemViews.length;
		}
		public View getItem(int position) {
			return itemViews[position];
		}
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView through a ViewHolder and then rebinds image, name and singer from
		 * musicList, which is the same list given to the constructor in onCreate.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			 
			LayoutInflater inflater = (LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 ViewHolder holder;
			 if (convertView==null) {
				 convertView = inflater.inflate(R.layout.cailing_music_item, null);
				 holder = new ViewHolder();
				 holder.imv = (ImageView) convertView.findViewById(R.id.item_image);
				 holder.music_name = (TextView) convertView.findViewById(R.id.music_name);
				 holder.music_singer = (TextView) convertView.findViewById(R.id.singer);
				 
			convertView.setTag(holder);
				 
			 }else {
				holder = (ViewHolder) convertView.getTag();
		 }
				Picasso.with(getApplicationContext()).load(musicList.get(position).getImage()).into(holder.imv);
				holder.music_name.setText(musicList.get(position).getName());
				holder.music_singer.setText(musicList.get(position).getSinger());
		
        // Click listeners are set again on every bind, because a recycled row would otherwise keep
        // the position of the row it showed before.
        convertView.findViewById(R.id.d_ling).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The popup is told the folder and path before the URL lookup starts, so it is
					// ready when downloadRing shows the progress view.
					mpwidow.setSaveFolder(RING_PATH);
					mpwidow.setMusicInfo(musicList.get(position).getName(),musicList.get(position).getSinger());
					mpwidow.setPath(DOWNLOADPATH+"/"+RING_PATH+"/");
					downloadRing(musicList.get(position).getMusicid(), musicList.get(position).getName(),musicList.get(position).getSinger(), RING_PATH);
				}
			});	
        // Same as the ring button, but uses SONG_PATH and the full-song lookup.
        convertView.findViewById(R.id.d_com).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpwidow.setSaveFolder(SONG_PATH);
				mpwidow.setMusicInfo(musicList.get(position).getName(),musicList.get(position).getSinger());
				mpwidow.setPath(DOWNLOADPATH+"/"+SONG_PATH+"/");
				downloadSong(musicList.get(position).getMusicid(), musicList.get(position).getName(),musicList.get(position).getSinger(), SONG_PATH);
			}
		});	
		return convertView;

}
	}

	/**
	 * Caches the row's image and text views so a recycled row does not look them up again.
	 */
	private static class ViewHolder {
		
		 ImageView imv;
		 TextView music_name;
		 TextView music_singer;
	 }
	
}
