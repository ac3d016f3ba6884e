/*
 * Screen for posting a comment with a score from 1 to 5 on the product passed in as "wineitem".
 * Tapping star n sets mScore to n, and showScore redraws the stars. Submit sends the user id,
 * product id, text and score to /comment/add and shows the loading dialog. The response handler
 * toasts the server's message. On res "1" it returns RESULT_OK and finishes, so CommentActivity
 * reloads its first page; otherwise the user stays to edit and resend.
 */
package cn.vallania.comment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineImageButton;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.query.WineListViewItem;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAddActivity extends WineActivity{

	private WineListViewItem wineItem;

	private WineImageButton mSubmitButton;
	private EditText mFeedbackEditText;
	
	private ImageView comment_score_image_1;
	private ImageView comment_score_image_2;
	private ImageView comment_score_image_3;
	private ImageView comment_score_image_4;
	private ImageView comment_score_image_5;
	
	/**
	 * Starts at 5, so submitting without tapping a star sends score 5.
	 */
	private int mScore = 5;
	private WineJsonHttpResponseHandler jsonHttpResponseHandler;
	private DialogInterface.OnCancelListener cancelListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.comment_add_activity_layout);

		wineItem = (WineListViewItem) getIntent().getSerializableExtra("wineitem");

		TextView comment_item_name = (TextView) this.findViewById(R.id.comment_item_name);
		comment_item_name.setText(wineItem.getItemName());
		// initView must come before showScore, which draws on the star views that initView looks
		// up. initHttpHandler attaches the cancel listener before any submit can show the dialog.
		initHttpHandler();
		initView();
		showScore();
	}

	private void initHttpHandler() {
		jsonHttpResponseHandler = new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				// Handled only while the dialog is showing, so a reply to a cancelled submit is
				// ignored.
				if (isExist() && getmLoadingDialog().isShowing()) {
					hideProgress();
					try {
						String msg = response.getString("res");
						// Any res other than "1" only shows the message and leaves the screen open
						// for another try.
						if(msg!=null && msg.equals("1")){
							WineUtil.showToast(response.getString("mess"));
							addreturntolist();
						}
						else
						{
							WineUtil.showToast(response.getString("mess"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable e,
					JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				if(isExist()){
					doError(errorCode,errorMsg);
					hideProgress();
				}
			}

		};
		cancelListener = new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling only stops the post. The text and mScore stay as entered, so nothing
				// needs rolling back.
				WineHttpService.stop(CommentAddActivity.this, true);
			}
		};
		getmLoadingDialog().setOnCancelListener(cancelListener);
	}

	private void initView() {
		mTextView.setText("意见反馈");
		mMenuButton.setText("");
		mDownButton.setVisibility(View.GONE);
		mSubmitButton = (WineImageButton) findViewById(R.id.feedback_button);
		mFeedbackEditText = (EditText) findViewById(R.id.feedback_content);
		mSubmitButton.setOnClickListener(this);
		
		comment_score_image_1 = (ImageView) this.findViewById(R.id.comment_score_image_1);
		comment_score_image_2 = (ImageView) this.findViewById(R.id.comment_score_image_2);
		comment_score_image_3 = (ImageView) this.findViewById(R.id.comment_score_image_3);
		comment_score_image_4 = (ImageView) this.findViewById(R.id.comment_score_image_4);
		comment_score_image_5 = (ImageView) this.findViewById(R.id.comment_score_image_5);
		comment_score_image_1.setOnClickListener(this);
		comment_score_image_2.setOnClickListener(this);
		comment_score_image_3.setOnClickListener(this);
		comment_score_image_4.setOnClickListener(this);
		comment_score_image_5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mSubmitButton) {
			String content = mFeedbackEditText.getText().toString();
			// Text over 200 characters, say 201, is refused with a toast and nothing is sent.
			// Empty text passes this check.
			if (content.length() > 200) {
				WineUtil.showToast(R.string.feedback_too_long);
			} else {
				RequestParams params = new RequestParams();
				params.add("uid", LoginInformation.getInstance().getId());
				params.add("id", wineItem.getItemId());
				params.add("content", content);
				params.add("score", ""+mScore);
				WineHttpService.post2("/comment/add", params, jsonHttpResponseHandler);
				// The dialog is shown after the post is queued, and onSuccess acts only while it
				// is showing.
				showProgress();
			}
		}
		else if(v == comment_score_image_1)
		{
			mScore=1;
			showScore();
		}
		else if(v == comment_score_image_2)
		{
			mScore=2;
			showScore();
		}
		else if(v == comment_score_image_3)
		{
			mScore=3;
			showScore();
		}
		else if(v == comment_score_image_4)
		{
			mScore=4;
			showScore();
		}
		else if(v == comment_score_image_5)
		{
			mScore=5;
			showScore();
		}
	}

	private void showScore()
	{
		// Same rule as the list rows: star n is yellow when mScore is at least n, so an mScore of
		// 2 shows two yellow stars and three gray.
		comment_score_image_1.setBackgroundResource(mScore < 1?R.drawable.evaluation_gray:R.drawable.evaluation_yellow);
		comment_score_image_2.setBackgroundResource(mScore < 2?R.drawable.evaluation_gray:R.drawable.evaluation_yellow);
		comment_score_image_3.setBackgroundResource(mScore < 3?R.drawable.evaluation_gray:R.drawable.evaluation_yellow);
		comment_score_image_4.setBackgroundResource(mScore < 4?R.drawable.evaluation_gray:R.drawable.evaluation_yellow);
		comment_score_image_5.setBackgroundResource(mScore >= 5?R.drawable.evaluation_yellow:R.drawable.evaluation_gray);
	}
	private void doError(String errorCode,String errorMsg){
		// A null errorCode shows nothing; a numeric code falls through to the default toast.
		if (errorCode != null){
			int error = Integer.parseInt(errorCode);
			switch(error)
			{
			default:
				WineUtil.showToast(R.string.unknow_login_error);
				break;
			}
		}
	}
	
	private void addreturntolist()
	{
		// RESULT_OK is the only code CommentActivity acts on. It clears its stored pages and
		// reloads page 1.
		setResult(RESULT_OK, null);
		this.finish();
	}

}
