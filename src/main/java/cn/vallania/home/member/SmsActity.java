/*
 * Screen for sending one text to a group of members: numbers arrive as a ';'-separated intent
 * extra and names as another, and only the names are shown in the recipient field. On the send
 * button the body is checked, numbers are deduplicated into a set, one conversation thread id is
 * fetched for the whole set, and sendSMS sends the split message to each number and writes a row
 * for it into the SMS content provider. A receiver registered in onCreate and unregistered in
 * onDestroy shows a toast for each sent-status broadcast.
 */
package cn.vallania.home.member;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony.Threads;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.vallania.R;
import cn.vallania.common.WineActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SmsActity extends WineActivity {
	
	 private EditText edit_no;
	 private EditText edit_body;
	 private String[] address;
	 private Button button;
	 String SENT_SMS_ACTION="SENT_SMS_ACTION"; 
	 String DELIVERED_SMS_ACTION="DELIVERED_SMS_ACTION"; 
	 /**
	  * Last body sent; the click handler refuses a body equal to it, so the same text cannot be
	  * sent twice in a row.
	  */
	 private String body = "";
	 private String phoneNumbers = "";
	 private String MemberNames = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.sms_send);

		mTextView.setText("群发短信");
		mDownButton.setVisibility(View.GONE);
		
		phoneNumbers = getIntent().getStringExtra("memberphones");
		MemberNames = getIntent().getStringExtra("membernames");
	    
		edit_no   = (EditText) findViewById(R.id.sms_send_mobile);
		
		// Only names are shown; editing this field does not change the recipients, which come from
		// phoneNumbers alone.
		edit_no.setText(MemberNames);
		// Registered before any send so sent-status broadcasts are caught; paired with the
		// unregister in onDestroy.
		registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		
	    edit_body = (EditText) findViewById(R.id.sms_send_content);
	    button = (Button) findViewById(R.id.sms_send_button);
	    button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs before the duplicate check, so that check only ever compares non-empty text
				// against the last body.
				if("".equals(edit_body.getText().toString())) {
					Toast.makeText(SmsActity.this,"短信内容不能为空！",Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(body.equals(edit_body.getText().toString())) {
					Toast.makeText(SmsActity.this,"不能重复发送相同的内容！",Toast.LENGTH_SHORT).show();
					return;
				}
				
				body = edit_body.getText().toString();
				// Duplicates collapse in the set: "a;b;a" splits to a, b, a and leaves two
				// recipients, so two messages go out; trailing empty pieces are dropped by split.
				address = phoneNumbers.split(";");
				Set<String> addr = new HashSet<String>();
				for (int i = 0; i < address.length; i++) {
					addr.add(address[i]);
				}
				// One thread id for the whole recipient set, stored on every row inserted below.
				long id = Threads.getOrCreateThreadId(SmsActity.this, addr);
				sendSMS(addr, body, id);
			}
		});
				
	}
	
	public static final Uri SMS_URI = Uri.parse("content://sms/");

    public void sendSMS(final Set<String> phone, String body, long threadId) {
        SmsManager msg = SmsManager.getDefault();

        Intent send = new Intent(SENT_SMS_ACTION);
        // Same action and request code 0, so this pending intent is shared by every part and every
        // recipient.
        PendingIntent sendPI = PendingIntent.getBroadcast(this, 0, send, 0);

        Intent delive = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, delive, 0);
        
        ContentValues cv = new ContentValues();
        // divideMessage splits the body into parts that each fit one message; the loop below adds
        // one sent and one delivery intent per part, matched to the parts by index.
        ArrayList<String> parts = msg.divideMessage(body);
        ArrayList<PendingIntent> sendPIs = new ArrayList<PendingIntent>();
        ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++) {
        	sendPIs.add(sendPI);
        	deliverPIs.add(deliverPI);
        }
        
        for (Iterator<String> iterator = phone.iterator(); iterator.hasNext();) {
        	String element = iterator.next();
        	msg.sendMultipartTextMessage(element, null, parts, sendPIs, deliverPIs);
        	// record the sent message in the system SMS store
        	cv.put("thread_id", threadId);
        	// The same ContentValues is reused across recipients, and every key is put again on
        	// each pass, so each inserted row carries the current recipient and time.
        	cv.put("date", System.currentTimeMillis());
        	cv.put("body",       body);
        	cv.put("read", 0);
        	cv.put("type", 2);   
        	cv.put("address", element); 
            ContentResolver cr = this.getContentResolver();
        	cr.insert(SMS_URI, cv);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(sendMessage);
        super.onDestroy();  
    }

    BroadcastReceiver sendMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each part sent to a recipient fires its own broadcast, so one toast shows per part. Any
            // code but RESULT_OK counts as failure.
            switch (this.getResultCode()) {
                // 正常服务
                case Activity.RESULT_OK:
                	Toast.makeText(SmsActity.this, "发送成功！",
                    Toast.LENGTH_SHORT).show();
                    break;
                default:
                	Toast.makeText(SmsActity.this, "发送失败！",
                    Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
