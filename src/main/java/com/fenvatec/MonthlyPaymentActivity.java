/*
 * Shows the monthly plan of one content item and lets the user either subscribe to it or
 * unsubscribe from it, depending on isSubscribed. Subscribing opens OrderPaymentActivity for a
 * result. A result of 1000 is passed on to this activity's caller, and then this activity
 * finishes. Unsubscribing runs CancelSubscriptionThread, which calls the music SDK's cancelCPMonth
 * and stores its code in retCode. It then posts a check to mHander; on "000000", requestCancel
 * informs the backend, updates VipConstant.goldNum, sets result 1000 and finishes. The song button
 * opens MonthMusicActivity for the same item.
 */
package com.fenvatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zendarel.openmusic.vip.ContentItem;
import com.zendarel.openmusic.vip.VipConstant;
import com.almevo.R;
import com.fenvatec.utils.HttpUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 包月缴费页面
 */
public class MonthlyPaymentActivity extends Activity{
    
    /**
     * Comes from the "contentitem" extra; onCreate reads it at once, so the caller must supply it.
     */
    private ContentItem contentItem;

    private ImageButton mCloseImageButton;
    private TextView titleTv, content, okBtn;
    
    private View songBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_payment);
        
        titleTv = (TextView) findViewById(R.id.title);
        okBtn = (TextView) findViewById(R.id.ok_btn);
        content = (TextView) findViewById(R.id.pay_desc);
        
        // Lets a long plan description scroll inside its TextView.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        
        contentItem = (ContentItem) getIntent().getSerializableExtra("contentitem");
        
        if(!contentItem.isSubscribed()){
            titleTv.setText(R.string.vip_activity_buy_txt);
            
            String str = getString(R.string.vip_monthly_business_desc);
            content.setText(str);
            
            okBtn.setText(R.string.vip_confirm_subscribe_btn_txt);
            
        }else{
            titleTv.setText(R.string.vip_activity_unsubscribe_txt);
            okBtn.setText(R.string.vip_confirm_unsubscribe_btn_txt);
            
            // The unsubscribe text is built from the item's name, its monthly price and its
            // description.
            String str = "感谢您订购"+contentItem.getName()+"业务，"+contentItem.getPrice()+"/月，" + 
                    contentItem.getDsc()+"\r\n72小时内退订，金币将回退到系统。";
            content.setText(str);
        }
        
        mCloseImageButton = (ImageButton) findViewById(R.id.back_image_button);
        
        mCloseImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!contentItem.isSubscribed()){
                    // 订购
                    Intent intent = new Intent();
                    // Type 1 makes OrderCompleteActivity describe a ContentItem with a per-month
                    // price, instead of a GoldItem.
                    intent.putExtra("type", 1);
                    intent.putExtra("contentitem", contentItem);
                    intent.setClass(MonthlyPaymentActivity.this, OrderPaymentActivity.class);
                    // The request code 0 is never checked; onActivityResult reacts only to
                    // resultCode 1000.
                    MonthlyPaymentActivity.this.startActivityForResult(intent, 0);
                    MonthlyPaymentActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else{
                    // 退订
                    CancelSubscriptionThread cancelThread = new CancelSubscriptionThread(contentItem.getServiceId());
                    cancelThread.start();
                }
            }
        });
        
        // The song list opens whether or not the item is subscribed; MonthMusicActivity enables
        // downloads per song from isSubscribed.
        songBtn = findViewById(R.id.song_btn);
        songBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("contentitem", contentItem);
                intent.setClass(MonthlyPaymentActivity.this, MonthMusicActivity.class);
                MonthlyPaymentActivity.this.startActivity(intent);
                MonthlyPaymentActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            
        });
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
    /**
     * Builds a URL of the form BaseUrl + cancelOrderUrl + "?proId=<id>&userName=<name>".
     */
    private void requestCancel(){
        StringBuffer sb = new StringBuffer();
        sb.append(VipConstant.BaseUrl).append(VipConstant.cancelOrderUrl);
        sb.append("?proId="+contentItem.getId());
        sb.append("&userName="+VipConstant.userName);
        
        Log.e("requestData", sb.toString());
        HttpUtil.get(sb.toString(), new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(Throwable throwable, String message) {
                // On HTTP failure the activity finishes without calling setResult, so the caller
                // receives RESULT_CANCELED.
                mHander.post(new Runnable(){
                    @Override
                    public void run() {
                        finish();
                        
                    }
                    
                });
            }

            @Override
            public void onSuccess(int statusCode, final String content) {
                
                try {
                    JSONObject jObject = new JSONObject(content);
                    
                    String retcode = jObject.getString("retCode");
                    
                    // goldNum is updated only when retCode is "1", but result 1000 is set and the
                    // activity finishes for any response that parses.
                    if("1".equals(retcode)){
                        VipConstant.goldNum = jObject.getInt("goldNum");
                    }
                    
                    mHander.post(new Runnable(){
                        @Override
                        public void run() {
                            setResult(1000);
                            finish();
                        }
                        
                    });
                    
                    
                } catch (Exception e) {
                    // On a parse error the exception is only logged, and the activity stays open.
                    Log.d("requestCancel", "parse json error", e);
                }                    
            }
            
        });
    }
    //退订包月
    class CancelSubscriptionThread extends Thread{
       
        private String serviceId;
        public CancelSubscriptionThread(String serviceId){
            this.serviceId = serviceId;
        }
        
        @Override
        public void run() {
            super.run();
            
            // The "#" pattern formats the price as a whole number, using DecimalFormat's default
            // half-even rounding. "00" is then appended, so a price of 10 becomes "1000".
            DecimalFormat df = new DecimalFormat("#");
            String s = df.format(contentItem.getPrice());
            CPManagerInterface.cancelCPMonth(MonthlyPaymentActivity.this, 
                    serviceId, s+"00", 
                    new CMMusicCallback<OrderResult>(){

                        @Override
                        public void operationResult(OrderResult result) {
                            if(result!=null){
                                Toast.makeText(getApplicationContext(), "退订信息="+result.toString(), Toast.LENGTH_LONG).show();
                                // Stores the SDK code in the shared retCode field, which the
                                // posted check reads.
                                retCode = result.getResCode();
                            }else{
                                // A null result gets a code that never equals "000000", so the
                                // backend is not contacted.
                                retCode = "12345678";
                            }
                        }
                    });
            
            // The check is posted once cancelCPMonth has returned, and it runs on mHander's
            // thread.
            mHander.post(new Runnable(){

                @Override
                public void run() {
                    if("000000".equals(retCode)){
                        //向后台请求退订包月业务
                        requestCancel();
                    }
                }                
            });
        }
        
    }
    
    /**
     * Shared between the SDK callback in CancelSubscriptionThread and the runnable it posts.
     */
    String retCode;
    
    private Handler mHander = new Handler(){};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the result code OrderCompleteActivity sets on every exit; receiving it closes
        // this screen and passes the same code to the caller.
        if(resultCode==1000){
            setResult(1000);
            finish();
        }
    }
}
