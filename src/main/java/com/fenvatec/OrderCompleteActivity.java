/*
 * Shows a confirmation after a successful order, built from today's date and the details of the
 * ordered item. The "type" extra chooses the item: 0 reads a GoldItem with a one-off price, and
 * any other value reads a ContentItem with a monthly price. The back button, the OK button and the
 * back key all set result 1000 before finishing, so the calling activity also closes.
 */
package com.fenvatec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zendarel.openmusic.vip.ContentItem;
import com.zendarel.openmusic.vip.GoldItem;
import com.almevo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderCompleteActivity extends Activity{
    
    private ImageButton mCloseImageButton;
    private TextView okBtn, descTv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        mCloseImageButton = (ImageButton) findViewById(R.id.back_image_button);
        
        mCloseImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result 1000 makes MonthlyPaymentActivity set the same result and finish as well.
                OrderCompleteActivity.this.setResult(1000);
                OrderCompleteActivity.this.finish();
            }
        });
        
        okBtn = (TextView) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                OrderCompleteActivity.this.setResult(1000);
                OrderCompleteActivity.this.finish();
            }
        });
        
        // The pattern gives the year, month and day of the moment the screen is created.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        
        descTv = (TextView) findViewById(R.id.pay_desc);
        Intent intent = getIntent();
        // If the extra is missing, the default 0 selects the GoldItem branch;
        // MonthlyPaymentActivity sends 1.
        int type = intent.getIntExtra("type", 0);
        String msg = "尊敬的用户：\r\n" +  "     您好！您于" + formater.format(new Date());
        
        if(type==0){
            GoldItem goldItem = (GoldItem) intent.getSerializableExtra("goldItem");
            
            msg += "成功订购"+goldItem.getName()+"业务！\r\n" + 
                    "该业务为"+goldItem.getDsc()+ ",资费" + goldItem.getPrice() + "元。\r\n";
        }else{
            // Any type other than 0 lands here and shows the price "per month".
            ContentItem item = (ContentItem) intent.getSerializableExtra("contentitem");
            msg += "成功订购"+item.getName()+"业务！\r\n" + 
                    "该业务为"+item.getDsc()+ ",资费" + item.getPrice() + "元/月。\r\n";
        }
        
        msg += "客户服务热线为:400-123-4567\r\n"+
                "温馨提示：72小时内退订会导致账号异常";
        
        descTv.setText(msg);
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // The back key returns the same 1000 result as the two buttons before finishing.
            setResult(1000);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
