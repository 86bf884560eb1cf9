/*
 * Account hub screen: on each resume it reads the stored login record, binds the layout's rows and
 * buttons, and either wires them to send a signed-out user to LoginActivity or, when a uid is
 * stored, shows the account name and loads five counts from the server. Counts come from plain
 * worker threads and from HttpRequestResult tasks; each writes an int field and posts a message
 * code, and the handler copies that field into its TextView. The reservation count has two stages:
 * the POST in uidsend sets reNum, message 5 then starts BinggouBooking, which adds its own array
 * length before message 0 shows the total.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.binggoufragment.MyBinggouBuyBase;
import com.solbelia.binggoufragment.MyBinggouSellBase;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.SimpleClient;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前类用于显示登录后，用户中心信息
 * 该Activity是帐户相关信息操作与跳转
 */
public class PublishActivity extends Activity implements View.OnClickListener {
	static final int REQUEST_CODE = 10000;
	private Button accountBtn;
	/**
	 * Account name, nickname and uid, re-read from the Config.SP preferences on every resume with
	 * "" when absent; an empty id is what every branch treats as signed out.
	 */
	private String name;
	private String nickname;
	private String id;
	private LinearLayout view1;
	private LinearLayout view2;
	private LinearLayout view31;
	private LinearLayout view32;
	private LinearLayout view41;
	private LinearLayout view42;
	private LinearLayout view51;
	private LinearLayout view52;
	private LinearLayout view7;
	private LinearLayout view8;
	private LinearLayout view9;
	private TextView mysellnumTv;
	private TextView mybuynumTv;
	private TextView sellbinggouNumTv;
	private TextView buybinggouNumTv;
	private Button sellBtn;
	private Button buyBtn;
	private ImageView iv;// 我的公司头像ImageView
	private Button edBtn;
	private String state;
	private Button logoutBtn;
	private ImageButton backBtn;
	private Button bingouBtn;
	private TextView bookTv;
	/**
	 * Overwritten for each element of the uidsend reply, so after the loop it holds the transferid
	 * of the last element only.
	 */
	String transferid;
	/**
	 * Counters written on worker threads or in task callbacks and read by the handler when the
	 * matching message arrives; each holds its last value until a new reply replaces it.
	 */
	int myinfoNum = 0;
	int mybuyinfoNum = 0;
	int reNum = 0;
	int bingbuyNum = 0;
	int bingsellNum = 0;
	/**
	 * Static reference to the most recently created instance of this activity, assigned in
	 * onCreate.
	 */
	static Activity nologin;

	/**
	 * The handler is created along with the activity on the main thread, so handleMessage runs
	 * there and the worker threads only touch views through these message codes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {// 根据消息内容更新ＵＩ

			// Code 0 arrives from BinggouBooking once the second reservation reply has been added
			// to reNum.
			case 0:
				bookTv.setText(reNum + "");
				break;
			case 1:
				mysellnumTv.setText(myinfoNum + "");
				break;
			case 2:
				mybuynumTv.setText(mybuyinfoNum + "");
				break;
			case 3:
				sellbinggouNumTv.setText(bingsellNum + "");
				break;
			case 4:
				buybinggouNumTv.setText(bingbuyNum + "");
				break;
			// Code 5 changes no view; it starts the second reservation request from the main
			// thread only after uidsend has stored its count in reNum.
			case 5:
				BinggouBooking();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// Set before onResume runs, so the static field points at this screen while it is open.
		nologin=this;
	}

	@Override
	protected void onResume() {
		// Login data is read here rather than in onCreate, so a login or logout made on another
		// screen shows up when the user returns to this one.
		super.onResume();
		SharedPreferences loginPreferences = getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
		name = loginPreferences.getString(Config.USERNAME, "");// 帐号獲取
		nickname = loginPreferences.getString(Config.NICKNAME, "");// 暱稱獲取
		id = loginPreferences.getString(Config.ID, "");// uid獲取
		// Null when the starting intent carries no such extra.
		state = this.getIntent().getStringExtra(Config.LOGIN_STATE);
		// Must run before any listener or visibility call below, since the view fields stay null
		// until it has looked them up.
		FindID();

		// 判断登录状态决定加载内容
		if (id == null || id.length() == 0) {
			// Signed out: every row and button gets the listener, and onClick re-checks id to send
			// the tap to the login screen; logout is hidden and the edit button removed.
			view1.setOnClickListener(this);
			view2.setOnClickListener(this);
			view31.setOnClickListener(this);
			view32.setOnClickListener(this);
			view41.setOnClickListener(this);
			view42.setOnClickListener(this);
			view51.setOnClickListener(this);
			view52.setOnClickListener(this);
			view7.setOnClickListener(this);
			view8.setOnClickListener(this);
			view9.setOnClickListener(this);
			// INVISIBLE keeps the button's space in the layout, while edBtn below uses GONE and
			// gives up its space.
			logoutBtn.setVisibility(View.INVISIBLE);
			iv.setVisibility(View.VISIBLE);
			accountBtn.setText("点击登录/注册");
			accountBtn.setOnClickListener(this);

			backBtn.setOnClickListener(this);
			edBtn.setVisibility(View.GONE);
			bingouBtn.setOnClickListener(this);
			sellBtn.setOnClickListener(this);
			buyBtn.setOnClickListener(this);

		} else {
			// Label choice: nickname first, then account name, then a fixed text; for example
			// nickname "" and name "abc" shows "abc" at 17sp, and only the fixed text keeps the
			// default size.
			if (nickname != null && nickname.length() != 0) {
				accountBtn.setText("" + nickname.toString());
				accountBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17); // 字体大小为17sp
			} else if (name != null && name.length() != 0) {
				accountBtn.setText("" + name.toString());
				accountBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17); // 字体大小为17sp
			} else {
				accountBtn.setText("无账号");
			}

			// 控件跳转
			logoutBtn.setVisibility(View.VISIBLE);
			view2.setOnClickListener(this);
			view31.setOnClickListener(this);
			view32.setOnClickListener(this);
			view41.setOnClickListener(this);
			view42.setOnClickListener(this);
			view51.setOnClickListener(this);
			view52.setOnClickListener(this);
			view9.setOnClickListener(this);
			view8.setOnClickListener(this);
			view7.setOnClickListener(this);
			logoutBtn.setOnClickListener(this);
			bingouBtn.setOnClickListener(this);
			backBtn.setOnClickListener(this);
			edBtn.setOnClickListener(this);
			sellBtn.setOnClickListener(this);
			buyBtn.setOnClickListener(this);

			// 用户发送UID到服务器，获取预约信息个数、出售信息个数、求购信息个数
			uidsend();
			MySellInforLoad(); // 获得出售信息个数，更新TextView
			MyBuyInforLoad(); // 获得求购信息个数，更新TextView

			// These two reuse their task fields and cancel an unfinished earlier task first, so
			// repeated resumes do not leave two requests writing the same counter.
			BinggouSell();
			BinggouBuy();

		}
	}

	/**
	 * 控件声明初始化
	 */
	private void FindID() {
		// Each cast must match the view type declared for that id in activity_personal, or the
		// lookup throws a ClassCastException.
		view1 = (LinearLayout) findViewById(R.id.pesonal_liner1);
		view2 = (LinearLayout) findViewById(R.id.pesonal_liner2);
		view31 = (LinearLayout) findViewById(R.id.pesonal_liner3_one);
		view32 = (LinearLayout) findViewById(R.id.pesonal_liner3_two);
		view41 = (LinearLayout) findViewById(R.id.pesonal_liner4_one);
		view42 = (LinearLayout) findViewById(R.id.pesonal_liner4_two);
		view51 = (LinearLayout) findViewById(R.id.pesonal_liner5_one);
		view52 = (LinearLayout) findViewById(R.id.pesonal_liner5_two);
		view7 = (LinearLayout) findViewById(R.id.pesonal_liner7);
		view8 = (LinearLayout) findViewById(R.id.pesonal_liner8);
		view9 = (LinearLayout) findViewById(R.id.pesonal_liner9);
		sellbinggouNumTv = (TextView) findViewById(R.id.tv_binggou_sell_num);
		buybinggouNumTv = (TextView) findViewById(R.id.tv_binggou_buy_num);
		sellBtn = (Button) findViewById(R.id.btn_pesonal_publish_sell);
		buyBtn = (Button) findViewById(R.id.btn_pesonal_publish_buy);
		logoutBtn = (Button) findViewById(R.id.btn_pesonal_publish_bottom_logout);
		backBtn = (ImageButton) findViewById(R.id.btn_personal_back);
		edBtn = (Button) findViewById(R.id.btn_ed);
		iv = (ImageView) findViewById(R.id.pesonal_iv_icon);
		accountBtn = (Button) findViewById(R.id.pesonal_btn_account);
		mysellnumTv = (TextView) findViewById(R.id.tv_publish_sellnum);
		mybuynumTv = (TextView) findViewById(R.id.tv_publish_buynum);
		bookTv = (TextView) findViewById(R.id.tv_pesonal_reserve);
		bingouBtn = (Button) findViewById(R.id.btn_pesonal_publish_trans);
	}

	@Override
	public void onClick(View arg0) {
		// Most cases follow one rule: with a non-empty id the tap opens its screen, otherwise
		// LoginActivity starts with Config.PUB_LOGIN set to Config.PUB_LOGIN_NUM.
		switch (arg0.getId()) {
		// Back closes this screen whether or not a user is signed in.
		case R.id.btn_personal_back:
			if (id != null && id.length() != 0) {
				finish();
			} else {
				finish();
			}
			break;
		case R.id.btn_ed: // 编辑按钮
			Intent intent = new Intent(PublishActivity.this, MyAcount.class);
			startActivity(intent);
			break;
		case R.id.pesonal_liner1:
			if (id != null && id.length() != 0) {
				Intent accountIntent = new Intent(PublishActivity.this, MyAcount.class);
				startActivity(accountIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;

		case R.id.pesonal_btn_account:
			// When signed in, tapping the account label does nothing; only a signed-out tap opens
			// the login screen.
			if (id != null && id.length() != 0) {

			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.btn_pesonal_publish_buy: // 加号求购
			if (id != null && id.length() != 0) {
				Intent addBuy = new Intent(PublishActivity.this, PublishBuyActivity.class);
				startActivity(addBuy);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.btn_pesonal_publish_sell: // 加号出售
			if (id != null && id.length() != 0) {
				// Unlike the other entries, a signed-in tap here shows the area popup from
				// CommonUtil instead of starting an activity.
				CommonUtil.showPopArea(PublishActivity.this);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.btn_pesonal_publish_trans: // 公司转让
			if (id != null && id.length() != 0) {
				Intent tran = new Intent(PublishActivity.this, AcquisitionReorganizationActivity.class);
				startActivity(tran);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}

			break;
		case R.id.pesonal_liner3_one: // 发布出售
			if (id != null && id.length() != 0) {
				Intent areaChooseIntent = new Intent(PublishActivity.this, AreaChooseActivity.class);
				startActivity(areaChooseIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.pesonal_liner4_one: // 发布求购
			if (id != null && id.length() != 0) {
				Intent publishBuyIntent = new Intent(PublishActivity.this, PublishBuyActivity.class);
				startActivity(publishBuyIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.btn_pesonal_publish_bottom_logout: // 退出登录
			// Reached only when signed in, since this button gets its listener only in the
			// signed-in branch of onResume.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否退出登录?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) { // 清空保存的登录信息
					SharedPreferences loginPreferences = getSharedPreferences(Config.SP, Activity.MODE_PRIVATE);
					// clear() removes every key in the Config.SP file, not just the login fields,
					// and commit writes it synchronously before the screen closes.
					loginPreferences.edit().clear().commit();
					finish();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			builder.create().show();
			break;
		case R.id.pesonal_liner5_two:// 关于
			if (id != null && id.length() != 0) {
				Intent aboutIntent = new Intent(PublishActivity.this, AboutActivity.class);
				startActivity(aboutIntent);
			} else {
				// Unlike the other login redirects, this one starts LoginActivity without the
				// Config.PUB_LOGIN extra.
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.pesonal_liner5_one: // 聊天室
			if (id != null && id.length() != 0) {
				Intent chatRoomIntent = new Intent(PublishActivity.this, ChatRoomActivity.class);
				startActivity(chatRoomIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.pesonal_liner7: // 我求购的
			if (id != null && id.length() != 0) {
				Intent binggouBuyIntent = new Intent(PublishActivity.this, MyBinggouBuyBase.class);
				startActivity(binggouBuyIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}

			break;
		case R.id.pesonal_liner8: // 我出售的
			if (id != null && id.length() != 0) {
				Intent binggouSellIntent = new Intent(PublishActivity.this, MyBinggouSellBase.class);
				startActivity(binggouSellIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.pesonal_liner2: // 我的预约
			if (id != null && id.length() != 0 && id != null && id.length() != 0) {
				Intent bookingIntent = new Intent(PublishActivity.this, BookingFragmentBase.class);
				startActivity(bookingIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.pesonal_liner4_two: // 查看我的求购信息
			if (id != null && id.length() != 0) {
				Intent myBuyIntent = new Intent(PublishActivity.this, MyBuylInfomationBase.class);
				startActivity(myBuyIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.pesonal_liner3_two: // 查看我的出售信息
			if (id != null && id.length() != 0) {
				Intent mySellIntent = new Intent(PublishActivity.this, MySellInfomationBase.class);
				startActivity(mySellIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		case R.id.pesonal_liner9: // 站内信
			if (id != null && id.length() != 0 && id != null && id.length() != 0) {
				Intent instationIntent = new Intent(PublishActivity.this, InstationActivity.class);
				startActivity(instationIntent);
			} else {
				Intent loginIntent = new Intent(PublishActivity.this, LoginActivity.class);
				loginIntent.putExtra(Config.PUB_LOGIN, Config.PUB_LOGIN_NUM);
				startActivity(loginIntent);
			}
			break;
		default:
			break;
		}
	}

	// 用户发送UID到服务器
	private void uidsend() {
		// Runs on a new thread after a 100 ms pause and POSTs the uid with type "order" as form
		// fields; only a 200 reply sets reNum and sends message 5, so any other status or
		// exception leaves bookTv untouched and the second reservation request unstarted.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				String pathUrl = "http://www.shop.example/Ajax/jiekou.ashx";
				// Uses the platform default encoding of the one-argument URLEncoder.encode.
				String uidstr = URLEncoder.encode(id);
				String order = URLEncoder.encode("order");
				HttpPost httpPost = new HttpPost(pathUrl);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", uidstr));
				params.add(new BasicNameValuePair("type", order));
				HttpResponse httpResponse;
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					httpResponse = new DefaultHttpClient().execute(httpPost);
					int stateCode = httpResponse.getStatusLine().getStatusCode();
					if (stateCode == 200) {
						String result = EntityUtils.toString(httpResponse.getEntity());
						System.out.println("result:" + result);
						if (result != null && result.length() != 0) {
							if(result.equals("[]")){
								reNum = 0;
								// An empty body or "[]" counts as zero reservations, but message 5
								// is still sent so the second request runs.
								handler.sendEmptyMessage(5);
							}else{
								JSONArray array = new JSONArray(result);
								// Example: a reply holding three objects sets reNum to 3; if
								// BinggouBooking then gets two, bookTv shows 5.
								reNum = array.length();
								handler.sendEmptyMessage(5);
								System.out.println("----reNum"+reNum);
								// Message 5 is already queued before this loop, so a missing
								// "transferid" key throws into the JSONException catch without
								// stopping the count from being shown.
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject = array.getJSONObject(i);
									transferid = jsonObject.getString("transferid");
									System.out.println("----trans"+transferid);
								}
							}
						} else {
							reNum = 0;
							handler.sendEmptyMessage(5);

						}
					}
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	// 获得求购信息个数
	private void MyBuyInforLoad() {
		// Fetches the buy-listing count by GET on a worker thread after a 100 ms pause; the URL is
		// the configured prefix, the encoded uid and the configured suffix.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String uid = URLEncoder.encode(id);
				String url = Config.URL_MYBUYINFOR + uid + Config.URL_MYBUYINFOR_TYPE;
				String str = "";
				try {
					// The client returned here is discarded; the request itself goes through
					// SimpleClient.doGet.
					SimpleClient.getHttpClient();
					str = SimpleClient.doGet(url, null);
					try {
						if (str != null && str.length() != 0) {
							
							if (str.equals("[]")) {
								mybuyinfoNum = 0;
							
							} else {
								
								
								JSONArray jsonArray = new JSONArray(str);
								// Example: a reply of two objects gives 2; an unparsable reply
								// throws before message 2, so the TextView keeps its old number.
								mybuyinfoNum = jsonArray.length();
							}
						} else {
							mybuyinfoNum = 0;
						}
						handler.sendEmptyMessage(2); // 更新TextView
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 获得出售信息
	String urlSell;

	/**
	 * Same flow as MyBuyInforLoad for sell listings, posting code 1, but it also caches the raw
	 * reply in the Config.SELLINFO preferences.
	 */
	private void MySellInforLoad() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String uid = URLEncoder.encode(id);
				urlSell = Config.URL_MYSELLINFOR + uid + Config.URL_MYSELLINFOR_TYPE;
				String str = "";

				try {
					SimpleClient.getHttpClient();
					str = SimpleClient.doGet(urlSell, null);
					// The cache is written before any parsing, so it stores the reply even when it
					// is empty or not valid JSON.
					SharedPreferences sellInfoPreferences = getSharedPreferences(Config.SELLINFO, Activity.MODE_PRIVATE);
					SharedPreferences.Editor sellInfoEditor = sellInfoPreferences.edit();
					sellInfoEditor.putString(Config.SELLINFO_JSON, str);
					sellInfoEditor.putString(Config.SELLINFO_JSON_NUM, "1");// 保存出售信息Json及其标记
					sellInfoEditor.commit();

					if (str != null && str.length() != 0) {
						if (str.equals("[]")) {
							myinfoNum = 0;
						} else {
							Log.d("error", str.toString());
							JSONArray jsonArray = new JSONArray(str);
							myinfoNum = jsonArray.length();
						}
					} else {
						myinfoNum = 0;
					}
					handler.sendEmptyMessage(1); // 更新TextView
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	// 获取并购出售信息的json
	private HttpRequestResult sellTask;

	/**
	 * Requests the merger sell count through HttpRequestResult with the method and URL passed in a
	 * single map; success and failure both end by posting code 3.
	 */
	private void BinggouSell() {
		String uid = URLEncoder.encode(id);
		String url = "http://www.shop.example/Ajax/jiekou.ashx?uid=" + uid + "&&type=salemaa";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);
		if (sellTask != null && sellTask.getStatus() != AsyncTask.Status.FINISHED) {
			sellTask.cancel(true);
		}
		sellTask = new HttpRequestResult(this, new HttpRequestResult.JSONSuccessfulCallback() {
			@Override
			public void GetResult(String str) {
				// "[]" gives zero; any other reply is parsed, and if parsing throws, bingsellNum
				// keeps its previous value while code 3 is still posted.
				if (str != null && str.length() != 0 && str.equals("[]")) {
					bingsellNum = 0;
				} else {
					try {
						JSONArray jsonArray = new JSONArray(str);
						bingsellNum = jsonArray.length();
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(3);
			}
		}, new HttpRequestResult.JSONFailureCallback() {
			@Override
			public void GetResultERROR(String res) {
				// On failure the message is shown in a toast and the count reset to zero, so the
				// TextView reads 0 rather than a stale number.
				ToastUtils.MyToast(PublishActivity.this, "Erorr" + res);
				bingsellNum = 0;
				handler.sendEmptyMessage(3);
			}
		});
		// The task takes its parameters as a one-element Map array.
		sellTask.execute(new Map[] { param });
	}

	// 获取并购求购信息的json
	private HttpRequestResult buyTask;

	/**
	 * Same flow as BinggouSell with type "buymaa", writing bingbuyNum and posting code 4.
	 */
	private void BinggouBuy() {
		String uid = URLEncoder.encode(id);
		String url = "http://www.shop.example/Ajax/jiekou.ashx?uid=" + uid + "&&type=buymaa";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);
		if (buyTask != null && buyTask.getStatus() != AsyncTask.Status.FINISHED) {
			buyTask.cancel(true);
		}
		buyTask = new HttpRequestResult(this, new HttpRequestResult.JSONSuccessfulCallback() {
			@Override
			public void GetResult(String str) {
				if (str != null && str.length() != 0 && str.equals("[]")) {
					bingbuyNum = 0;
				} else {
					try {
						JSONArray jsonArray = new JSONArray(str);
						bingbuyNum = jsonArray.length();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(4);
			}
		}, new HttpRequestResult.JSONFailureCallback() {
			@Override
			public void GetResultERROR(String res) {
				ToastUtils.MyToast(PublishActivity.this, "Erorr" + res);
				bingbuyNum = 0;
				handler.sendEmptyMessage(4);
			}
		});
		buyTask.execute(new Map[] { param });
	}

	// 获取并购预约信息的json，累加到预约个数
	private HttpRequestResult bookingTask;

	/**
	 * Started only by handler code 5, after uidsend has set reNum; this reply's array length is
	 * added to that value instead of replacing it.
	 */
	private void BinggouBooking() {
		String uid = URLEncoder.encode(id);
		String url = "http://www.shop.example/Ajax/jiekou.ashx?uid=" + uid + "&&type=maaorder";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);
		if (bookingTask != null && bookingTask.getStatus() != AsyncTask.Status.FINISHED) {
			bookingTask.cancel(true);
		}
		bookingTask = new HttpRequestResult(this, new HttpRequestResult.JSONSuccessfulCallback() {
			@Override
			public void GetResult(String str) {
				if (str != null && str.length() != 0 && str.equals("[]")) {
					// Adding zero leaves the uidsend count as the total, and code 0 is still
					// posted so bookTv shows it.
					reNum += 0;
				} else {
					try {
						JSONArray jsonArray = new JSONArray(str);
						reNum += jsonArray.length();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(0);
			}
		}, new HttpRequestResult.JSONFailureCallback() {
			@Override
			public void GetResultERROR(String res) {
				// A failed request toasts the message and still posts code 0, so bookTv shows the
				// count from uidsend alone.
				ToastUtils.MyToast(PublishActivity.this, "Erorr" + res);
				reNum += 0;
				handler.sendEmptyMessage(0);
			}
		});
		bookingTask.execute(new Map[] { param });
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the three HttpRequestResult tasks are cancelled here. The Thread-based loads keep
		// running and can still post to the handler after stop.
		if (sellTask != null && sellTask.getStatus() != AsyncTask.Status.FINISHED) {
			sellTask.cancel(true);
		}
		if (buyTask != null && buyTask.getStatus() != AsyncTask.Status.FINISHED) {
			buyTask.cancel(true);
		}
		if (bookingTask != null && bookingTask.getStatus() != AsyncTask.Status.FINISHED) {
			bookingTask.cancel(true);
		}
	}
}
