/*
 * Runs the payment screen for one item and its order flow. onCreate checks the payment SDK on a
 * background thread, calling initCmmEnv unless initCheck returns "000000", then reads either a
 * GoldItem (type 0) or a ContentItem from the intent, fills the labels and fixes one definedseq
 * for the screen. The pay button sends type 0 to a one-time exclusive order and any other type to
 * a monthly order. On SDK success both paths call requestSubscribe, which reports the order to the
 * server, stores the returned goldNum and opens OrderCompleteActivity. Callbacks reach the UI only
 * through mHandler.
 */
package com.fenvatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.ExclusiveManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.Result;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zendarel.openmusic.MiguMusicHelper;
import com.zendarel.openmusic.vip.ContentItem;
import com.zendarel.openmusic.vip.GoldItem;
import com.zendarel.openmusic.vip.VipConstant;
import com.almevo.R;
import com.fenvatec.utils.HttpUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class OrderPaymentActivity extends Activity {

	private ImageButton mCloseImageButton;
	private TextView payBtn;
	private TextView nameTv;
	private TextView priceTv;
	private TextView rightsTv;
	/**
	 * Type 0 means goldItem is set and any other value means contentitem is set, so only one of
	 * the two items is non-null and every branch must test type the same way.
	 */
	private int type;
	private GoldItem goldItem;
	private ContentItem contentitem;
	/**
	 * Set once per screen and sent both to openCPMonth and in the order URL, so the SDK order and
	 * the server record share one sequence.
	 */
	private String definedseq;
	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, the main
	 * thread, so posted runnables may touch views and start activities.
	 */
	private Handler mHandler = new Handler() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("1111111111111111支付");

		// 判断是否初始化支付
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 判断支付是否初始化
				Result checkresult = MiguMusicHelper
						.initCheck(OrderPaymentActivity.this);

				if (checkresult != null) {
					System.out.println("11111111111111111111111111111111支付前初始化结果="
							+ checkresult.getResCode() + "--"
							+ checkresult.getResMsg());
				}

				// A null result or any code other than "000000" falls through to initCmmEnv.
				if (checkresult != null
						&& checkresult.getResCode().equals("000000")) {// 初始化成功
					System.out.println("11111111111111111111111111111111支付前初始化成功");
				} else {
					Result result = MiguMusicHelper
							.initCmmEnv(OrderPaymentActivity.this);

					if (result != null) {
						System.out.println("111111111111111用户初始化resCode="
								+ result.getResCode() + "--resMsg="
								+ result.getResMsg());
					} else {
						System.out.println("111111111111111用户初始化失败");
					}

				}

			}

		}).start();

		setContentView(R.layout.activity_order_payment);

		nameTv = (TextView) this.findViewById(R.id.business_name);
		priceTv = (TextView) this.findViewById(R.id.business_price);
		rightsTv = (TextView) this.findViewById(R.id.user_right);

		Intent intent = this.getIntent();
		type = intent.getIntExtra("type", 0);
		// A missing "type" extra defaults to 0, so a GoldItem is then expected. A price of 5.0
		// shows as "5.0元".
		if (type == 0) {
			goldItem = (GoldItem) intent.getSerializableExtra("goldItem");
			nameTv.setText(goldItem.getName());
			priceTv.setText(goldItem.getPrice() + "元");
			rightsTv.setText(goldItem.getDsc());
		} else {
			contentitem = (ContentItem) intent
					.getSerializableExtra("contentitem");
			nameTv.setText(contentitem.getName());
			priceTv.setText(contentitem.getPrice() + "元");
			rightsTv.setText(contentitem.getDsc());
		}

		mCloseImageButton = (ImageButton) this
				.findViewById(R.id.back_image_button);

		mCloseImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		payBtn = (TextView) this.findViewById(R.id.pay_btn);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 0) {
					requestOnceSubscribe();
				} else {
					requestMonthSubscribe();
				}
			}
		});

		definedseq = VipConstant.uuid();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A 1000 result from OrderCompleteActivity is passed on, with its data, to this screen's
		// caller, and this screen closes so both unwind together; other codes leave it open.
		if (resultCode == 1000) {
			setResult(1000, data);
			finish();
		}
	}

	/**
	 * Passes on the same type and item extras this screen received, so the completion screen can
	 * rebuild the same item.
	 */
	private void goToCompleteActivity() {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		if (type == 0) {
			intent.putExtra("goldItem", this.goldItem);
		} else {
			intent.putExtra("contentitem", this.contentitem);
		}
		intent.setClass(OrderPaymentActivity.this, OrderCompleteActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	class MonthSubThread extends Thread {
		String serviceId;

		public MonthSubThread(String serviceId) {
			this.serviceId = serviceId;
		}

		@Override
		public void run() {
			super.run();
		}
	}

	private void requestMonthSubscribe() {
		// The "#" pattern drops the fraction with half-even rounding: 3.0 gives "3" and 2.5 gives
		// "2". The result is used only in the log below.
		DecimalFormat df = new DecimalFormat("#");// 格式化小数

		String price = df.format(contentitem.getPrice());// 返回的是String类型

		System.out.println("11111111111111111requestMonthSubscribe()contentitem.getServiceId()="
				+ contentitem.getServiceId()+"---definedseq="+definedseq);

		
		/**包月单曲订购*/
		CPManagerInterface.openCPMonth(OrderPaymentActivity.this,
				contentitem.getServiceId(),definedseq, new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult result) {
						System.out.println("11111111111111111requestMonthSubscribe()=msg="+result.getResMsg()+";resCode="+result.getResCode()+";resultCode="+result.getResultCode());
						
						final  String msg=result.getResMsg();
						final int resultCode=result.getResultCode();
						// The SDK callback may arrive off the UI thread, so the toast and the
						// server call are posted to mHandler. Only resultCode 1 swaps in the
						// success text and records the order; any other value shows the SDK
						// message.
						mHandler.post(new Runnable(){
							@Override
							public void run(){
								String mss=msg;
								if(1==resultCode){//成功
									mss="订购成功";
									requestSubscribe();
								}
								Toast.makeText(OrderPaymentActivity.this,mss, Toast.LENGTH_SHORT).show();
							}
						});
						
					}});
	// Runs as soon as openCPMonth returns, before the callback. substring(0, 10) throws if
	// definedseq has fewer than ten characters, and "00" is appended to the price, so "3" logs as
	// "300".
	System.out.println("11111111111111111支付ServiceId="+contentitem.getServiceId()+"--seq="+definedseq.substring(0, 10)+"--金额="+price+"00");
	}
	private void requestSubscribe() {
		StringBuffer sb = new StringBuffer();
		String pId;
		if (type == 0) {
			pId = goldItem.getId();
		} else {
			pId = contentitem.getId();
		}

		// Builds BaseUrl + orderUrl + "?proId=…&userName=…&definedseq=…"; the values are appended
		// as they are, without URL encoding.
		sb.append(VipConstant.BaseUrl).append(VipConstant.orderUrl).append("?proId=" + pId)
				.append("&userName=" + VipConstant.userName)
				.append("&definedseq=" + definedseq);
		System.out.println("1111111111111requestSubscribe()="+sb.toString());
		HttpUtil.get(sb.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jObject = new JSONObject(content);
					String retcode = jObject.getString("retCode");
					System.out.println("1111111111111requestSubscribe(2)="+retcode);
					// Only retCode "1" updates the shared VipConstant.goldNum and moves on. A
					// missing goldNum throws inside the try, so goldNum keeps its old value and
					// the screen stays.
					if ("1".equals(retcode)) {
						VipConstant.goldNum = jObject.getInt("goldNum");
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								goToCompleteActivity();
							}
						});
					}

				} catch (Exception e) {
					Log.d("requestSubscribe", "parse json error", e);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

			}
		});
	}

	private void requestOnceSubscribe() {

		/**专享歌曲单次订购*/
		ExclusiveManagerInterface.exclusiveOnce(OrderPaymentActivity.this, goldItem.getCopyId(),VipConstant.uuid(),
				new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult result) {
						System.out.println("111111111requestOnceSubscribe()="
								+ result.getResCode() + ":"
								+ result.getResMsg());
						final String msg = ":"
								+ goldItem.getCopyId()
								+ ",resCode:"
								+ result.getResCode() + ",resMsg:"
								+ result.getResMsg() + ",orderId:"
								+ result.getOrderId() + ",resultCode:"
								+ result.getResultCode();
						final String returnCode = result.getResCode();
						System.out.println("111111111requestOnceSubscribe(2)="
								+ msg);
						System.out.println("111111111requestOnceSubscribe(3)="
								+ returnCode);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderPaymentActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								// This path tests resCode "000000" for success, while the monthly
								// path tests resultCode 1. The toast appears in either case,
								// before the server call.
								if("000000".equals(returnCode)){
									requestSubscribe();
								}
							}
						});
					}
				});
	}

}
