/*
 * Shows the user's gold balance, a grid of gold packages to buy, a list of monthly subscription
 * items and a list of lottery prizes. In onCreate, GetUserThread stores the device id in
 * VipConstant.userName and fetches the balance and prizes, which reach mHander as a message that
 * swaps in lotteryList. In parallel, requestData fills goldList and contentList, then
 * updateMonthSubscribe starts one UpdateThread per item to query and mark its subscription state.
 * A raffle tap calls requestLottery(pid), which reuses that user name, updates VipConstant.goldNum
 * and shows the server message in a dialog. All view changes go through mHander on the main
 * thread.
 */
package com.fenvatec;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zendarel.openmusic.vip.ContentItem;
import com.zendarel.openmusic.vip.GoldGridAdapter;
import com.zendarel.openmusic.vip.GoldItem;
import com.zendarel.openmusic.vip.LotteryItem;
import com.zendarel.openmusic.vip.VipConstant;
import com.zendarel.openmusic.vip.VipContentListViewAdapter;
import com.zendarel.openmusic.vip.VipDialog;
import com.almevo.R;
import com.fenvatec.listview.XListView;
import com.fenvatec.utils.HttpUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the content adapter's click callback, so tapping a monthly item arrives in exec.
 */
public class RechargeActivity extends Activity implements VipContentListViewAdapter.OnClickListener {
	/**
	 * Shared by reference with mGoldGridAdapter, so items appended by requestData appear once the
	 * adapter is notified.
	 */
	private List<GoldItem> goldList = new ArrayList<GoldItem>();
	private GridView gridView;
	private GoldGridAdapter mGoldGridAdapter;
	private ImageButton mCloseImageButton;// 关闭当前页面
	TextView mVipSconLeftTxt;// 可用蜜豆
	private View mVipSconRecordV;// 中奖记录
	/**
	 * The what code of the message that carries a freshly parsed prize list from GetUserThread's
	 * reply.
	 */
	public final int MSG_REQUEST_HEAD_SUCCESS = 111;
	private XListView gvColumn;
	Button bangDan;// 蜜豆榜
	ImageView imv;
	private XListViewAdapter mXListAdapter;
	/**
	 * Replaced as a whole by each index reply rather than appended to; it is null until the first
	 * reply, which getCount reports as zero rows.
	 */
	private List<LotteryItem> lotteryList;

	/**
	 * Lottery list adapter with no list of its own: every call reads the activity's lotteryList,
	 * so it shows whatever list the handler assigned last.
	 */
	class XListViewAdapter extends BaseAdapter {
		private int columnImageNum;
		private LayoutInflater mInflater;
		protected Context mContext;

		public XListViewAdapter(Context context) {
			mContext = context;
			try {
				mInflater = LayoutInflater.from(mContext);
			} catch (Exception e) {
				mInflater = null;
			}
		}

		@Override
		public int getCount() {
			return lotteryList == null ? 0 : lotteryList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Recycled rows are reused as they are; the image, texts, tag and listener below are
			// all set again, so nothing from an earlier position remains.
			if (view == null) {
				view = mInflater.inflate(R.layout.vip_area_item, null);
			}
			ImageView imv = (ImageView) view.findViewById(R.id.area_img);
			Picasso.with(RechargeActivity.this).load(lotteryList.get(position).getImg()).into(imv);

			TextView lotteryDesc = (TextView) view.findViewById(R.id.area_desc);
			lotteryDesc.setText(lotteryList.get(position).getDescription());

			TextView lotteryGold = (TextView) view.findViewById(R.id.area_money);
			// Example: a goldNum of 50 is shown as "50金币".
			lotteryGold.setText(lotteryList.get(position).getGoldNum() + "金币");

			// The listener reads the row back from this tag, and both are reset on each bind, so a
			// recycled view reports its current position.
			view.findViewById(R.id.area_raffle).setTag(position);
			view.findViewById(R.id.area_raffle).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					String pid = lotteryList.get(position).getId();
					// Sends the prize id together with the user name; the new balance and the
					// dialog arrive later through the reply.
					requestLottery(pid);
				}
			});
			return view;
		}
	};

	private List<ContentItem> contentList = new ArrayList<ContentItem>();
	/**
	 * Posted by sendMsg when a lottery request fails or its reply cannot be parsed.
	 */
	private final int MSG_REQUEST_FAILED = 0;
	boolean isUserInitSuccess = false;
	private boolean isLoading = false;
	/**
	 * Created while the activity is constructed on the main thread, so its messages and posted
	 * runnables run on the UI thread.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REQUEST_FAILED) {
				// Drops every pending message and runnable on this handler, including updates
				// queued by other replies.
				mHander.removeCallbacksAndMessages(null);
				try {
					Toast.makeText(getApplicationContext(), R.string.dataerror, Toast.LENGTH_LONG).show();
					if (isLoading) {
						isLoading = false;
						gvColumn.stopLoadMore();
					}
				} catch (Exception e) {
				}
			} else if (msg.what == MSG_REQUEST_HEAD_SUCCESS) {
				// Unchecked cast; the only sender of MSG_REQUEST_HEAD_SUCCESS puts a
				// List<LotteryItem> in obj.
				lotteryList = (List<LotteryItem>) msg.obj;
				// The index reply wrote the balance into VipConstant.goldNum before sending this
				// message.
				mVipSconLeftTxt.setText("" + VipConstant.goldNum);
				mXListAdapter.notifyDataSetChanged();
			}
		};
	};
	private VipContentListViewAdapter mVipContentListViewAdapter;
	private XListView contentLv;
	/**
	 * Set in onDestroy; updateMonthSubscribe and UpdateThread check it so no query starts and no
	 * refresh runs after the activity is gone.
	 */
	private boolean isDestroy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		HttpUtil.initPicasso(this);
		gvColumn = (XListView) findViewById(R.id.choujiang_list);
		gvColumn.setOverScrollMode(XListView.OVER_SCROLL_NEVER);

		// Both pull gestures are off, so the prize list only displays rows.
		gvColumn.setPullRefreshEnable(false);
		gvColumn.setPullLoadEnable(false);

		// Starts before mXListAdapter is assigned below; this is still safe because the result is
		// handled by mHander, which cannot run until onCreate returns on the same main thread.
		requestLottery();
		mCloseImageButton = (ImageButton) findViewById(R.id.back_image_button);
		mVipSconLeftTxt = (TextView) findViewById(R.id.vip_scon_left_txt);
		// Shows the last known balance until a reply updates it.
		mVipSconLeftTxt.setText("" + VipConstant.goldNum);
		System.out.println("11111111111111111111111111111111金币1=" + VipConstant.goldNum);
		mVipSconRecordV = findViewById(R.id.vip_record);
		bangDan = (Button) findViewById(R.id.migubangdan);
		imv = (ImageView) findViewById(R.id.area_img);

		mXListAdapter = new XListViewAdapter(this);
		gvColumn.setAdapter(mXListAdapter);

		bangDan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RechargeActivity.this, MainActivity.class));
			}
		});
		mVipSconRecordV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RechargeActivity.this, WinRecordActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		mCloseImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView = (GridView) findViewById(R.id.gridview);
		mGoldGridAdapter = new GoldGridAdapter(RechargeActivity.this, goldList);
		gridView.setAdapter(mGoldGridAdapter);

		contentLv = (XListView) findViewById(R.id.content_list);
		contentLv.setVisibility(View.VISIBLE);
		contentLv.setPullLoadEnable(false);
		contentLv.setPullRefreshEnable(false);
		// The activity is passed as the click listener, which is how exec gets called.
		mVipContentListViewAdapter = new VipContentListViewAdapter(RechargeActivity.this, contentList,
				RechargeActivity.this);
		contentLv.setAdapter(mVipContentListViewAdapter);

		// Shows a progress dialog that each of the reply paths below closes.
		requestData();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes goldList directly, matching the adapter's rows.
				GoldItem goldItem = goldList.get(position);
				Intent intent = new Intent();
				intent.putExtra("type", 0);
				intent.putExtra("goldItem", goldItem);
				intent.setClass(RechargeActivity.this, OrderPaymentActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		isDestroy = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Builds BaseUrl + lotteryUrl + "?userName=<name>&id=<pid>"; for example user "123" and prize
	 * "7" end in "?userName=123&id=7". Values are appended as they are.
	 */
	private void requestLottery(String pid) {
		StringBuffer sb = new StringBuffer();
		sb.append(VipConstant.BaseUrl).append(VipConstant.lotteryUrl);
		sb.append("?").append("userName").append("=").append(VipConstant.userName);
		sb.append("&").append("id").append("=").append(pid);

		Log.e("requestLottery", sb.toString());
		HttpUtil.get(sb.toString(), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String message) {
				sendMsg(MSG_REQUEST_FAILED);
				System.out.println("1111111111111111111111111111111111111111111111111111111抽奖失败");
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jObject = new JSONObject(content);
					String retCode = jObject.getString("retCode");
					final String msg = jObject.getString("retMsg");
					// Only retCode "1" changes the balance; any other code leaves it unchanged,
					// but the dialog below still shows retMsg.
					if ("1".equals(retCode)) {
						VipConstant.goldNum = jObject.getInt("goldNum");
						System.out.println("11111111111111111111111111111111金币2="+jObject.getInt("goldNum"));
					}
					System.out.println("1111111111111111111111111111111111111111111111111111111抽奖成功" + msg);
					// Posted to mHander so the label and the dialog are touched on the main
					// thread.
					mHander.post(new Runnable() {

						@Override
						public void run() {
							mVipSconLeftTxt.setText("" + VipConstant.goldNum);
							System.out.println("11111111111111111111111111111111金币3=" + VipConstant.goldNum);
							VipDialog mMyDialog = new VipDialog(RechargeActivity.this, R.style.define_dialog_style);
							mMyDialog.setMessage(msg);
							mMyDialog.setOkBtnListener("知道了", new VipDialog.OnButtonClickListener() {

								@Override
								public void OnClick(DialogInterface dialog) {
									dialog.dismiss();

								}

							});
							mMyDialog.show();
						}
					});

				} catch (Exception e) {
					// A missing retCode or retMsg, or a body that is not JSON, ends here as the
					// generic failure.
					sendMsg(MSG_REQUEST_FAILED);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("area_desc", "sdfas");
		outState.putString("area_money", "asdas");
	}

	/**
	 * Only what is set; the handler acts on that code alone.
	 */
	private void sendMsg(int flag) {
		Message msg = mHander.obtainMessage();
		msg.what = flag;
		mHander.sendMessage(msg);
	}

	/**
	 * GetUserThread is used here only as a Runnable, and the new Thread runs its run method.
	 */
	private void requestLottery() {
		new Thread(new GetUserThread()).start();
	}

	/**
	 * Fetches the product catalogue: "single.data" fills goldList when that block is present,
	 * "month.data" fills contentList, and then the views are refreshed and subscription states are
	 * queried.
	 */
	private void requestData() {
		System.out.println("1111111111111111111111111111111111111111111111111111111requestData");
		DialogUtils.getInstance().showProgressDialog(RechargeActivity.this);// 显示提示框
		StringBuffer sb = new StringBuffer();
		sb.append(VipConstant.BaseUrl).append(VipConstant.productUrl);

		Log.e("requestData", sb.toString());
		HttpUtil.get(sb.toString(), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String message) {
				mHander.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.getInstance().closeProgressDialog();// 取消提示框
						mHander.removeCallbacksAndMessages(null);
						Toast.makeText(getApplicationContext(), R.string.dataerror, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					System.out.println("1111111111111111111111111111111111111111111111111111111requestDatachengong");
					JSONObject jObject = new JSONObject(content);
					String retCode = jObject.getString("retCode");
					final String msg = jObject.getString("retMsg");
					if ("1".equals(retCode)) {
						// The single block is optional, while a missing month block makes
						// getJSONObject throw, so the catch below reports a data error.
						if (jObject.optJSONObject("single") != null
								&& jObject.getJSONObject("single").has("data")) {
							JSONArray jArray = jObject.getJSONObject("single").getJSONArray("data");
							for (int i = 0, count = jArray.length(); i < count; i++) {
								JSONObject obj = jArray.getJSONObject(i);
								GoldItem item = new GoldItem();
								item.setCopyId(obj.getString("copyId"));
								item.setCpId(obj.getString("cpId"));
								item.setDsc(obj.getString("dsc"));

								item.setGold(obj.getInt("gold"));
								item.setId(obj.getString("id"));
								item.setMusicId(obj.getString("musicId"));
								item.setName(obj.getString("name"));
								// The price arrives as a string and is parsed, so "9.90" becomes
								// 9.9f, and a non-numeric value throws into the catch.
								item.setPrice(Float.parseFloat(obj.getString("price")));
								item.setServiceId(obj.getString("serviceId"));
								goldList.add(item);
							}
						}
						JSONArray jMonthArray = jObject.getJSONObject("month").getJSONArray("data");
						for (int i = 0, count = jMonthArray.length(); i < count; i++) {
							JSONObject obj = jMonthArray.getJSONObject(i);
							System.out
									.println("1111111111111111111111111111111111111111111111111111111ContentItem.cpid="
											+ obj.getString("cpId"));
							ContentItem item = new ContentItem();
							item.setCopyId(obj.getString("copyId"));
							item.setCpId(obj.getString("cpId"));
							item.setDsc(obj.getString("dsc"));
							item.setGold(obj.getInt("gold"));
							item.setId(obj.getString("id"));
							item.setMusicId(obj.getString("musicId"));
							item.setName(obj.getString("name"));
							item.setPrice(Float.parseFloat(obj.getString("price")));
							item.setServiceId(obj.getString("serviceId"));
							contentList.add(item);
							System.out
									.println("1111111111111111111111111111111111111111111111111111111requestDatacontentList"
											+ contentList.size());
						}
						mHander.post(new Runnable() {

							@Override
							public void run() {
								DialogUtils.getInstance().closeProgressDialog();// 取消提示框
								mHander.removeCallbacksAndMessages(null);
								// When no single packages are returned, the grid is hidden instead
								// of showing an empty area.
								if (goldList.size() > 0) {
									runOnUiThread(new Runnable() {
										public void run() {
											mGoldGridAdapter.notifyDataSetChanged();
										}
									});

									mGoldGridAdapter.notifyDataSetChanged();
								} else {
									gridView.setVisibility(View.GONE);
								}
								runOnUiThread(new Runnable() {
									public void run() {
										mVipContentListViewAdapter.notifyDataSetChanged();
									}
								});
							}
						});
						// Runs on the callback right after the refresh is posted; each
						// UpdateThread refreshes the list again when its query finishes.
						updateMonthSubscribe();
					} else {
						// Any retCode other than "1" shows the server's retMsg instead of the
						// generic error.
						mHander.post(new Runnable() {
							@Override
							public void run() {
								DialogUtils.getInstance().closeProgressDialog();// 取消提示框
								mHander.removeCallbacksAndMessages(null);
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					mHander.post(new Runnable() {

						@Override
						public void run() {
							DialogUtils.getInstance().closeProgressDialog();// 取消提示框
							mHander.removeCallbacksAndMessages(null);
							Toast.makeText(getApplicationContext(), getString(R.string.dataerror), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
	}

	/**
	 * Opened for result so that a finished subscription can trigger a status refresh in
	 * onActivityResult.
	 */
	@Override
	public void exec(ContentItem item) {
		// ContentItem传入MonthlyPaymentActivity
		Intent intent = new Intent();
		intent.putExtra("contentitem", item);
		intent.setClass(RechargeActivity.this, MonthlyPaymentActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1000 re-queries every item; the request code is not checked.
		if (resultCode == 1000) {
			updateMonthSubscribe();
		}
	}

	@Override
	protected void onDestroy() {
		// 当该页面被销毁时,将保存的值设为true
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * Reads the device id as the user name, then fetches the balance and prize list for that user.
	 */
	class GetUserThread extends Thread {

		@Override
		public void run() {
			super.run();
			System.out.println("1111111111111111111111111111111111111111111111111111111加载数据");
			TelephonyManager mTelephonyMgr = (TelephonyManager) RechargeActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
			// 获取手机的串号作为用户名
			VipConstant.userName = mTelephonyMgr.getDeviceId();
			StringBuffer sb = new StringBuffer();
			sb.append(VipConstant.BaseUrl).append(VipConstant.indexUrl);
			sb.append("?").append("userName").append("=").append(VipConstant.userName);

			Log.e("requestLottery", sb.toString());
			HttpUtil.get(sb.toString(), new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error, String message) {
					System.out.println("1111111111111111111111111111111111111111111111111111111加载数据失败");
					showDataError();
				}

				@Override
				public void onSuccess(int statusCode, String content) {
					// Built locally and handed over in a message, so the displayed list is swapped
					// in one step on the main thread rather than filled while shown.
					List<LotteryItem> lotteryList = new ArrayList<LotteryItem>();

					try {
						JSONObject jObject = new JSONObject(content);
						String retCode = jObject.getString("retCode");
						// Any other retCode is only logged, so the old list and balance stay on
						// screen.
						if ("1".equals(retCode)) {
							VipConstant.goldNum = jObject.getInt("goldNum");
							System.out.println("11111111111111111111111111111111金币4="+VipConstant.goldNum);
							JSONArray lotteryArray = jObject.getJSONObject("lottery").getJSONArray("data");
							for (int i = 0, count = lotteryArray.length(); i < count; i++) {
								LotteryItem item = new LotteryItem();

								JSONObject obj = lotteryArray.getJSONObject(i);
								item.setId(obj.getString("id"));

								item.setTitle(obj.getString("title"));
								item.setDescription(obj.getString("description"));

								item.setGoldNum(obj.getInt("goldNum"));
								item.setImg(obj.getString("img"));
								System.out.println("1111111111111111111111111111111111111111111111111111111obj.getString"
										+ obj.getString("img"));
								
								lotteryList.add(item);
							}

							// 放在队首，requestData的回调清空队列时不会丢掉它
							mHander.sendMessageAtFrontOfQueue(mHander.obtainMessage(MSG_REQUEST_HEAD_SUCCESS, lotteryList));

						} else {
							Log.e("requestLottery parse error", jObject.getString("retMsg"));
						}
					} catch (Exception e) {
						Log.e("requestLottery parse error", String.valueOf(e.getMessage()));
						showDataError();
					}
				}
			});
		}
	}

	/**
	 * Shows the data error on the UI thread, outside mHander's queue, which requestData's reply
	 * clears.
	 */
	private void showDataError() {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), R.string.dataerror, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 联网获取该用户已經訂購的產品并更新按鈕状态
	 */
	private void updateMonthSubscribe() {
		// Each item gets its own thread, and index i tells the thread which item to mark; once
		// isDestroy is set, the remaining threads are not started.
		for (int i = 0, count = contentList.size(); i < count; i++) {
			if (!isDestroy) {
				new UpdateThread(contentList.get(i).getServiceId(), i).start();
			}
		}
	}

	/**
	 * Holds "name:mobile" from the most recent successful query; worker threads write it.
	 */
	String retMsg = "";

	/**
	 * Queries the subscription state of one service id and writes the result into the item at its
	 * position.
	 */
	class UpdateThread extends Thread {
		private String serviceId;
		private int position;

		public UpdateThread(String serviceId, int position) {
			this.serviceId = serviceId;
			this.position = position;
		}

		@Override
		public void run() {
			super.run();
			if (!isDestroy) {
				QueryResult result = CPManagerInterface.queryCPMonth(RechargeActivity.this, serviceId);
				String retCode = result.getResCode();
				Log.d("retCode", retCode);
				// "000000" marks the item subscribed; any other result code marks it unsubscribed.
				if ("000000".equals(retCode)) {
					contentList.get(position).setSubscribed(true);
					retMsg = result.getName() + ":" + result.getMobile();
				} else {
					contentList.get(position).setSubscribed(false);
				}
				mHander.post(new Runnable() {
					@Override
					public void run() {
						// Checked again because the activity may be destroyed while the query
						// runs.
						if (!isDestroy) {
							runOnUiThread(new Runnable() {
								public void run() {
									mVipContentListViewAdapter.notifyDataSetChanged();
								}
							});
						}
					}
				});
			}
		}
	}
}
