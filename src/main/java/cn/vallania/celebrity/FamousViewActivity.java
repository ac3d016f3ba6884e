/*
 * Shows one person's profile screen from the parcelable under the "famous" Intent extra, with a
 * single ListView that switches between three adapters: that person's product list, a paged
 * comment list and a details view with photo and video albums. onCreate starts the user-detail and
 * profile-detail requests, then initViews builds the list header and loads the product list.
 * Comment pages are fetched with HttpClient on a plain thread and passed as a Message to
 * FamousHandler on the main thread. page, count and famousCommentList are shared between the
 * scroll listener, the tabs, the refresh callback and that handler. The comment, like and chat
 * actions send the user to LoginActivity when no login id is stored.
 */
package cn.vallania.celebrity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.VideoCoverLoader;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListViewItem;
import cn.vallania.setting.AlbumPhotoInfo;
import cn.vallania.setting.NotMineAlbumAdapter;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnScrollListener so it can be attached to the list only while the comment tab is
 * active, and detached again for the product and details views.
 */
public class FamousViewActivity extends WineActivity implements AbsListView.OnScrollListener {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = WineApplication.getDefaultOptionsBuilder().build();

	private TextView tv_noResult;

	private View v_line, loadMoreView;

	private LinearLayout ll_input;

	private Button btn_send;

	private ListView replylist;

	private EditText et_reply;

	private SwipeRefreshLayout id_swipe_ly;

	/**
	 * Stays null until the first successful product response, so the product tab checks it for
	 * null or empty before reusing it.
	 */
	List<Product> productList;

	/**
	 * The same list instance is given to FamousCommentAdapter and filled in place by
	 * FamousHandler, so the adapter sees appended pages without being rebuilt.
	 */
	List<FamousComment> famousCommentList = new ArrayList<FamousComment>();

	Famous famous;

	/**
	 * List position of the last visible row, header included; onScroll updates it and
	 * onScrollStateChanged compares it against the adapter size.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引

	private int visibleItemCount; // 当前窗口可见项总数

	TextView tv_lovenum, tv_commentnum, tv_city;

	FamousHandler handler;

	/**
	 * One-based comment page index: the scroll listener increments it, the tabs and
	 * pull-to-refresh reset it to 1, and FamousHandler steps it back when a later page fails.
	 */
	int page = 1;

	int perpage = 10;

	// 评论总数
	int count = 0;

	/**
	 * Label/value rows for the details view, appended once by getFamousInfo and read by every
	 * FamousInfoAdapter built in showFamousInfo.
	 */
	List<KeyValue> famousInfo = new ArrayList<KeyValue>();

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	/**
	 * Both adapters are filled by getFamousInfo, with each entry going to one or the other by its
	 * IsVideo flag.
	 */
	private NotMineAlbumAdapter mAlbumAdapter, mVideoAdapter;

	private VideoCoverLoader videoCoverLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famous_view);
		Intent intent = getIntent();
		// famous is assigned only when the extra exists, but getFamousInfo and initViews read it
		// directly, so the screen must be started with that extra.
		if (intent != null && intent.hasExtra("famous")) {
			famous = intent.getParcelableExtra("famous");
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mImageLoader = ImageLoader.getInstance();
		videoCoverLoader = VideoCoverLoader.getInstance();
		mImageOptions = WineApplication.getDefaultOptionsBuilder().showImageOnLoading(WineApplication.getLoadingDrawable())
				.showImageOnFail(R.drawable.setting_1_user).showImageForEmptyUri(R.drawable.setting_1_user).build();
		handler = new FamousHandler(this);
		// User details are needed only to fill in comments posted from this screen, so they are
		// requested only for a logged-in user.
		if (!TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
			getUserInfo();
		}
		// The detail callback writes to tv_city and the album adapters created in initViews, so it
		// depends on the response arriving after initViews has run.
		getFamousInfo();
		initViews();
	}

	private void initProductList() {
		// 名人酒单
		showProgress();
		// Fetches the person's product list, and on success makes it the list's current content,
		// replacing whatever tab was shown.
		WineHttpService.get2(String.format("/Famous/User/%s", famous.getId()), null, new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(final int statusCode, final JSONObject response) {
				FamousViewActivity.this.hideProgress();
				super.onSuccess(statusCode, response);
				if (isExist()) {
					try {
						String result = response.toString();
						Gson gson = new Gson();
						ProductListResponse productListResponse = gson.fromJson(result, ProductListResponse.class);
						// Only a res of 1 counts as success here; any other value shows the server
						// message and an empty list.
						if (Integer.parseInt(productListResponse.getRes()) == 1) {
							productList = productListResponse.getList();
							productAdapter = new ProductAdapter(FamousViewActivity.this, productList, imageLoader);
							replylist.setAdapter(productAdapter);
							// Products are not paged, so the scroll listener and pull-to-refresh
							// are switched off while they are shown.
							replylist.setOnScrollListener(null);
							id_swipe_ly.setEnabled(false);
							if (productList == null || productList.isEmpty()) {
								tv_noResult.setText("没有酒单");
								tv_noResult.setVisibility(View.VISIBLE);
							} else {
								tv_noResult.setVisibility(View.GONE);
							}
							replylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									try {
										// The header view takes list position 0, so rows are
										// offset by one; tapping the first product gives position
										// 1 and index 0.
										Product product = productList.get(position - 1);
										Intent intent = new Intent(FamousViewActivity.this, WineDetialActivity.class);
										String.format("/ProductService/%s", product.getId());
										// Only the id and title come from the product; the rest
										// are fixed filler values for the detail screen.
										WineListViewItem wineListViewItem = new WineListViewItem(product.getId(), product.getTitle(),
												"", 0, 0, "0", "0", "", "0");
										intent.putExtra("wineitem", wineListViewItem);
										startActivity(intent);
									} catch (Exception e) {
										Log.e("FamousViewActivity", "start wineDetail error:" + e.toString());
									}
								}
							});
						} else {
							WineUtil.showToast(productListResponse.getMess());
							productAdapter = new ProductAdapter(FamousViewActivity.this, new ArrayList<Product>(), imageLoader);
							replylist.setAdapter(productAdapter);
						}
					} catch (Exception e) {
						// A parse failure or a non-numeric res still leaves the list with an empty
						// product adapter.
						productAdapter = new ProductAdapter(FamousViewActivity.this, new ArrayList<Product>(), imageLoader);
						replylist.setAdapter(productAdapter);
					}
				}
			}
		});
	}

	/**
	 * Defaults used by sendComment when the user-detail request has not answered or has failed.
	 */
	String username = "", nickname = "", position = "", userphoto = "", usertype = "", userlevel = "", jifen = "0";

	private void getUserInfo() {
		WineHttpService.get2(String.format("/user/Detail/%s", LoginInformation.getInstance().getId()), null,
				new WineJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(final int statusCode, final JSONObject response) {
						super.onSuccess(statusCode, response);
						if (isExist()) {
							try {
								int res = Integer.parseInt(response.get("res").toString());
								// Unlike the product request, any nonzero res is treated as
								// success here.
								if (res != 0) {
									JSONObject info = response.getJSONObject("info");
									username = info.optString("username");
									nickname = info.optString("nickname");
									position = info.optString("position");
									userphoto = info.optString("userphoto");
									usertype = info.optString("usertype");
									userlevel = info.optString("userlevel");
									jifen = info.optString("jifen");
								}
							} catch (Exception e) {
								Log.e("FamousViewActivity", "userinfo error:" + e.toString());
							}
						}
					}
				});
	}

	ProductAdapter productAdapter;

	FamousCommentAdapter famousCommentAdapter;

	/* 初始化数据 */
	private void initData() {
		// Runs the comment request off the main thread; the result always comes back through
		// handler.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
				// page and perpage are read when the thread runs, so page 3 with perpage 10 sends
				// pagesize=10&pageindex=3.
				params.add(new BasicNameValuePair("pagesize", String.valueOf(perpage)));
				params.add(new BasicNameValuePair("pageindex", String.valueOf(page)));
				String param = URLEncodedUtils.format(params, "UTF-8");
				String baseUrl = cn.vallania.common.http.WineURL.kBaseURL + String.format("/Famous/post/%s", famous.getId());
				HttpGet getMethod = new HttpGet(baseUrl + "?" + param);
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(getMethod); // 发起GET请求
					String result = EntityUtils.toString(response.getEntity(), "utf-8");
					Log.i("FamousViewActivity", "resCode = " + response.getStatusLine().getStatusCode());
					Log.i("FamousViewActivity", "result = " + result);
					// Only HTTP 200 counts as success; its body goes through unchanged, and any
					// other status becomes an error text in obj with arg1 0.
					if (response.getStatusLine().getStatusCode() == 200) {
						message.arg1 = 1;
						message.obj = result;
					} else {
						message.arg1 = 0;
						message.obj = "网络错误!" + response.getStatusLine().getStatusCode();
					}
				} catch (ClientProtocolException e) {
					message.arg1 = 0;
					message.obj = "网络错误!" + e.toString();
					e.printStackTrace();
				} catch (IOException e) {
					message.arg1 = 0;
					message.obj = "网络错误!" + e.toString();
					e.printStackTrace();
				} catch (Exception e) {
					message.arg1 = 0;
					message.obj = "网络错误!" + e.toString();
				} finally {
					// Sending in finally means every call yields exactly one message, so
					// FamousHandler always hides the progress shown by the caller.
					httpClient.getConnectionManager().shutdown();
					handler.sendMessage(message);
				}
			}
		};
		thread.start();
	}

	/* 初始化页面 */
	private void initViews() {
		replylist = (ListView) findViewById(R.id.replylist);
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		et_reply = (EditText) findViewById(R.id.et_reply);
		btn_send = (Button) findViewById(R.id.btn_send);
		tv_noResult = (TextView) findViewById(R.id.tv_noResult);

		v_line = findViewById(R.id.v_line);
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		// header
		View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_famous_header, null);
		ImageView iv_back = (ImageView) headerView.findViewById(R.id.iv_back);
		ImageView iv_profile = (ImageView) headerView.findViewById(R.id.iv_profile);
		TextView tv_nick = (TextView) headerView.findViewById(R.id.tv_nick);
		TextView tv_postion = (TextView) headerView.findViewById(R.id.tv_postion);
		tv_city = (TextView) headerView.findViewById(R.id.tv_city);
		tv_commentnum = (TextView) headerView.findViewById(R.id.tv_commentnum);
		tv_lovenum = (TextView) headerView.findViewById(R.id.tv_lovenum);
		RadioGroup rg_tab = (RadioGroup) headerView.findViewById(R.id.rg_tab);
		ImageButton btn_chat = (ImageButton) headerView.findViewById(R.id.btn_chat);
		// footer
		loadMoreView = getLayoutInflater().inflate(R.layout.drop_down_list_footer, null);

		Button button = (Button) loadMoreView.findViewById(R.id.drop_down_list_footer_button);

		// The header is added before any adapter is set, which keeps it at position 0 under all
		// three adapters.
		replylist.addHeaderView(headerView);
		famousCommentAdapter = new FamousCommentAdapter(this, famousCommentList, imageLoader);
		mAlbumAdapter = new NotMineAlbumAdapter(this, mImageLoader, mImageOptions, videoCoverLoader);
		mVideoAdapter = new NotMineAlbumAdapter(this, mImageLoader, mImageOptions, videoCoverLoader);
		// These counts come from the passed-in object; tv_commentnum is later overwritten with the
		// server's comment total.
		tv_lovenum.setText(famous.getCaresum());
		tv_commentnum.setText(famous.getCommentsum());
		tv_postion.setText(famous.getPosition());
		initProductList();
		String userPhoto = famous.getUserphoto();
		// 去掉多余的图片地址前缀
		if (userPhoto != null && (userPhoto.length() == 20 || (userPhoto.length() >= 24 && TextUtils.equals(userPhoto.substring(20, 24), "http")))){
			userPhoto = userPhoto.replace("http://i.wn.example/", "");
		}
		if(!TextUtils.isEmpty(userPhoto))
			imageLoader.displayImage(userPhoto, iv_profile, options);
		tv_nick.setText(famous.getNickname());
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		id_swipe_ly.setEnabled(false);
		// Unlike the comment tab, this always reloads page 1, even if comments are cached.
		tv_commentnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress();
				v_line.setVisibility(View.VISIBLE);
				ll_input.setVisibility(View.VISIBLE);
				page = 1;
				initData();
			}
		});
		iv_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_noResult.setVisibility(View.GONE);
				showFamousInfo();
			}
		});
		rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab swaps the list's adapter and turns paging and pull-to-refresh on only
				// for comments.
				if (checkedId == R.id.rb_wineList) {
					replylist.setOnScrollListener(null);
					id_swipe_ly.setEnabled(false);
					if (productList != null && !productList.isEmpty()) {
						productAdapter = new ProductAdapter(FamousViewActivity.this, productList, imageLoader);
						replylist.setAdapter(productAdapter);
					} else {
						initProductList();
					}
				} else if (checkedId == R.id.rb_commentList) {
					replylist.setOnScrollListener(FamousViewActivity.this);
					id_swipe_ly.setEnabled(true);
					// Cached comments are shown with a new adapter without any request; only an
					// empty cache triggers a page-1 load.
					if (famousCommentList != null && !famousCommentList.isEmpty()) {
						famousCommentAdapter = new FamousCommentAdapter(FamousViewActivity.this, famousCommentList, imageLoader);
						replylist.setAdapter(famousCommentAdapter);
					} else {
						showProgress();
						v_line.setVisibility(View.VISIBLE);
						ll_input.setVisibility(View.VISIBLE);
						page = 1;
						initData();
					}
				} else if (checkedId == R.id.rb_albumList) {
					replylist.setOnScrollListener(null);
					id_swipe_ly.setEnabled(false);
					tv_noResult.setVisibility(View.GONE);
					showFamousInfo();
				}
			}
		});
		btn_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkChat();
			}
		});
		tv_lovenum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLove();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	// 显示详情
	private void showFamousInfo() {
		// The details view has no paging, item clicks or comment input, so all three are removed.
		replylist.setOnScrollListener(null);
		id_swipe_ly.setEnabled(false);
		FamousInfoAdapter famousInfoAdapter = new FamousInfoAdapter(this, famousInfo, mAlbumAdapter, mVideoAdapter);
		replylist.setAdapter(famousInfoAdapter);
		replylist.setOnItemClickListener(null);
		v_line.setVisibility(View.GONE);
		ll_input.setVisibility(View.GONE);
	}

	// 获取名人详情
	private void getFamousInfo() {
		WineHttpService.get2(String.format("/Famous/Detail/%s", famous.getId()), null, new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(final int statusCode, final JSONObject response) {
				super.onSuccess(statusCode, response);
				if (isExist()) {
					try {
						int res = Integer.parseInt(response.get("res").toString());
						if (res == 0) {
							WineUtil.showToast("获取名人信息失败!");
						} else {
							JSONObject info = response.getJSONObject("info");
							// Only the part before the first space is kept and slashes become
							// dashes, so "1980/5/3 0:00:00" is shown as "1980-5-3".
							String[] sourceStrArray = info.optString("birthdate").split(" ");
							famousInfo.add(new KeyValue("生日", sourceStrArray[0].replace("/", "-")));
							famousInfo.add(new KeyValue("性别", info.optString("gender")));
							famousInfo.add(new KeyValue("职业", info.optString("position")));
							// Province, city and area are joined with no separator, the same text
							// as tv_city.
							famousInfo.add(new KeyValue("地址", info.optString("province") + info.optString("city") + info.optString("area")));
							famousInfo.add(new KeyValue("个人介绍", info.optString("mark")));
							tv_city.setText(info.optString("province") + info.optString("city") + info.optString("area"));
							JSONArray imgList = response.getJSONArray("imglist");
							if (imgList != null) {
								int s = imgList.length();

								for (int i = 0; i < s; i++) {
									JSONObject img = imgList.getJSONObject(i);
									AlbumPhotoInfo album = new AlbumPhotoInfo();
									album.IsVideo = img.optString("IsVideo");
									album.fileName = img.optString("fileName");
									album.fileType = img.optString("fileType");
									album.ID = img.optString("id");
									// Boolean.parseBoolean is true only for "true" in any letter
									// case, so a missing or other value puts the entry in the
									// photo album.
									if (Boolean.parseBoolean(img.optString("IsVideo"))) {
										mVideoAdapter.add(album);
									} else {
										mAlbumAdapter.add(album);
									}
								}
							}
						}
					} catch (Exception e) {
						WineUtil.showToast("获取名人信息失败!");
					}
				}
			}
		});
	}

	// 点赞
	private void sendLove() {
		// A user who is not logged in gets a toast and is sent to LoginActivity instead of the
		// request.
		if (android.text.TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
			WineUtil.showToast(R.string.gift_login);
			startActivity(new Intent(FamousViewActivity.this, LoginActivity.class));
		} else {
			RequestParams requestParams = new RequestParams();
			requestParams.add("uid", LoginInformation.getInstance().getId());
			requestParams.add("famousid", famous.getId());

			WineHttpService.post2("/Famous/AddPraise", requestParams, new WineJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(final int statusCode, final JSONObject response) {
					super.onSuccess(statusCode, response);
					if (isExist()) {
						try {
							int res = Integer.parseInt(response.get("res").toString());
							if (res == 1) {
								// The shown count is incremented locally from its current text
								// rather than reloaded; non-numeric text throws and is only
								// logged.
								tv_lovenum.setText(String.valueOf(Integer.parseInt(tv_lovenum.getText().toString()) + 1));
								Drawable d = getResources().getDrawable(R.drawable.ic_love_p);
								d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
								tv_lovenum.setCompoundDrawables(d, null, null, null);
							}
						} catch (Exception e) {
							Log.e("FamousViewActivity", "famousAddPraise error:" + e.toString());
						}
					}
				}

				@Override
				public void onFailure(final int returnCode, final Throwable t, final JSONObject errorResponse) {
					super.onFailure(returnCode, t, errorResponse);
					if (isExist()) {
						Log.e("FamousViewActivity", "famousAddPraise error:" + errorResponse);
					}
				}
			});
		}
	}

	/* 检查会话是否开启 */
	private void checkChat() {
		if (android.text.TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
			WineUtil.showToast(R.string.gift_login);
			startActivity(new Intent(FamousViewActivity.this, LoginActivity.class));
		} else {
			showProgress();
			RequestParams requestParams = new RequestParams();
			requestParams.add("to_uid", famous.getId());
			WineHttpService.get2(String.format("/Famous/call/%s", LoginInformation.getInstance().getId()), requestParams,
					new WineJsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(final int statusCode, final JSONObject response) {
							super.onSuccess(statusCode, response);
							FamousViewActivity.this.hideProgress();
							// If the activity is gone, only a generic error toast is shown and the
							// response is ignored.
							if (!isExist()) {
								WineUtil.showToast("发生错误!");
							} else {
								try {
									int res = Integer.parseInt(response.get("res").toString());
									if (res == 1) {
										NimUIKit.startChatting(FamousViewActivity.this, famous.getId(), SessionTypeEnum.P2P, null);
									} else {
										// Each non-success res code from the call endpoint maps to
										// its own toast; unlisted codes fall to the generic error.
										switch (res) {
										case 0:
											WineUtil.showToast("用户不存在!");
											break;
										case 2:
											WineUtil.showToast("会话已关闭!");
											break;
										case 3:
											WineUtil.showToast("该用户正忙，可以文字留言!");
											break;
										case 4:
											WineUtil.showToast("不好意思，该用户拒绝接受会话要求!");
											break;
										case 5:
											WineUtil.showToast("该用户设置了对话级别，您的级别不够。增加级别方法：下订单，邀请好友注册，分享喜欢的商品等都可以。");
											break;
										default:
											WineUtil.showToast("发生错误!");
											break;
										}
									}
								} catch (Exception e) {
									WineUtil.showToast("启动对话失败!");
								}
							}
						}

						@Override
						public void onFailure(final int returnCode, final Throwable t, final JSONObject errorResponse) {
							super.onFailure(returnCode, t, errorResponse);
							if (isExist()) {
								WineUtil.showToast("启动对话失败!");
							}
						}
					});
		}
	}

	// 添加评论
	private void sendComment() {
		if (android.text.TextUtils.isEmpty(LoginInformation.getInstance().getId())) {
			WineUtil.showToast(R.string.gift_login);
			startActivity(new Intent(FamousViewActivity.this, LoginActivity.class));
		} else {
			// Trimmed, so a reply of only spaces counts as empty and is rejected before any
			// request.
			final String reply = et_reply.getText().toString().trim();
			if (android.text.TextUtils.isEmpty(reply)) {
				WineUtil.showToast("评论不能为空!");
			} else {
				// 清除输入框，隐藏键盘
				et_reply.setText("");
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				RequestParams requestParams = new RequestParams();
				requestParams.add("uid", LoginInformation.getInstance().getId());
				requestParams.add("message", reply);
				requestParams.add("famousid", famous.getId());
				WineHttpService.post2("/Famous/AddPost", requestParams, new WineJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(final int statusCode, final JSONObject response) {
						super.onSuccess(statusCode, response);
						if (isExist()) {
							try {
								int res = Integer.parseInt(response.get("res").toString());
								if (res == 1) {
									// On success the comment is built locally with id "0" and the
									// user fields from getUserInfo, and is not fetched back from
									// the server.
									FamousComment famousComment = new FamousComment("0", reply,
											WineUtil.getMilliToDate2(System.currentTimeMillis()),
											LoginInformation.getInstance().getId(), username, nickname, position, userphoto, usertype,
											userlevel, jifen);
									// Inserted at index 0 so the new comment appears first, above
									// the loaded pages.
									famousCommentAdapter.addItem(0, famousComment);
									tv_noResult.setVisibility(View.GONE);
									// count holds the server total from the last comment page, so
									// posting raises the displayed number by one from that total.
									tv_commentnum.setText(String.valueOf(++count));
								} else {
									WineUtil.showToast("添加评论失败!" + response.getString("mess"));
								}
							} catch (Exception e) {
								WineUtil.showToast("添加评论失败!");
								Log.e("FamousViewActivity", "add comment error:" + e.toString());
							}
						}
					}

					@Override
					public void onFailure(final int returnCode, final Throwable t, final JSONObject errorResponse) {
						super.onFailure(returnCode, t, errorResponse);
						if (isExist()) {
							WineUtil.showToast("添加评论失败!");
							Log.e("FamousViewActivity", "add comment error:" + errorResponse);
						}
					}
				});
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With one header row, the last comment's list position equals the adapter count; with 10
		// comments, lastIndex is 10.
		int itemsLastIndex = famousCommentAdapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上列表头部项
		// A page is requested only when scrolling stops with the last comment in view, not on
		// every scroll event.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			page += 1;
			initData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// With first visible position 5 and 6 visible rows, the last visible position is 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Holds the activity only weakly so that a thread finishing after the screen closes does not
	 * keep it in memory; messages for a collected activity are dropped.
	 */
	static class FamousHandler extends Handler {
		WeakReference<FamousViewActivity> mActivity;

		FamousHandler(final FamousViewActivity activity) {
			mActivity = new WeakReference<FamousViewActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final FamousViewActivity aActivity = mActivity.get();
			if (aActivity == null) {
				return;
			}
			aActivity.hideProgress();
			// initData always sets obj to either the response body or an error text, so it is not
			// null here.
			String rs = msg.obj.toString();
			aActivity.id_swipe_ly.setRefreshing(false);
			switch (msg.arg1) {
			case 0:
				// Undoes the increment from onScrollStateChanged so the same page is requested
				// again next time; page 1 is never lowered.
				if (aActivity.page > 1) {
					aActivity.page--;
				}
				// 显示数据获取状况
				WineUtil.showToast(rs);
				break;
			case 1:
				// 解析数据
				if (aActivity.page == 1) {
					// A page-1 result replaces the cached comments, while later pages are appended
					// to them.
					aActivity.famousCommentList.clear();
				}
				try {
					Gson gson = new Gson();
					FamousCommentListResponse famousCommentListResponse = gson.fromJson(rs, FamousCommentListResponse.class);
					// The server total replaces count and the header text, so it also corrects any
					// local increments from posting.
					aActivity.count = Integer.parseInt(famousCommentListResponse.getCount());
					aActivity.tv_commentnum.setText(String.valueOf(aActivity.count));
					aActivity.id_swipe_ly.setEnabled(true);
					aActivity.famousCommentList.addAll(famousCommentListResponse.getList());
					if (aActivity.famousCommentAdapter == null)
						aActivity.famousCommentAdapter = new FamousCommentAdapter(aActivity, aActivity.famousCommentList,
								aActivity.imageLoader);
					// Page 1 sets the adapter, which scrolls to the top and shows the empty notice
					// if needed; later pages only notify, so the scroll position stays.
					if (aActivity.page == 1) {
						aActivity.replylist.setAdapter(aActivity.famousCommentAdapter);
						if (famousCommentListResponse.getList() == null || famousCommentListResponse.getList().isEmpty()) {
							aActivity.tv_noResult.setText("没有评论");
							aActivity.tv_noResult.setVisibility(View.VISIBLE);
						} else {
							aActivity.tv_noResult.setVisibility(View.GONE);
						}
					} else {
						aActivity.famousCommentAdapter.notifyDataSetChanged();
					}
					aActivity.replylist.setOnScrollListener(aActivity);
					// Pull-to-refresh reloads from page 1 and reuses the same request path.
					aActivity.id_swipe_ly.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							aActivity.page = 1;
							aActivity.initData();
						}
					});
					aActivity.replylist.setOnItemClickListener(null);
				} catch (Exception e) {
					Log.e("CelebrityFragment", "gson error:" + e.toString());
					WineUtil.showToast("没有更多了!");
				}
				break;
			default:
				break;
			}
		}
	}
}
