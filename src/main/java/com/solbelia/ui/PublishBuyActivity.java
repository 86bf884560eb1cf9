/*
 * Shows a form for a buy listing, fills six spinners from label tables kept in SharedPreferences,
 * and sends the form to a server with Volley as either a save or a publish. onCreate reads the
 * listing's fields from the Intent, binds views in FindID, then builds the spinners with
 * SetSpinner for a new entry or with SetSpinner1 to preselect an existing entry's values, and
 * finally wires listeners in Lisenr. The spinner listeners keep the chosen labels in fields.
 * saveLoad and publishLoad read those labels back as keys into the same tables to get the ids they
 * put in the request URL. Results come back as codes on handler, which shows a toast and, on
 * success, opens the listing screen and finishes.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelrano.shellcompany.config.Config;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PublishBuyActivity extends Activity implements OnClickListener {
	private TextView tv;
	/**
	 * Request URLs built on the worker thread, for publish and save respectively.
	 */
	String url;
	String urlsave;
	/**
	 * Each label table maps numeric string keys from "1" upward to labels and keeps its entry
	 * count under a separate size key. The save and publish paths also read a label as a key to
	 * get the id sent to the server. areaPreferences points at the China or the other-region
	 * table, whichever radio button was checked when the spinners were last built.
	 */
	private SharedPreferences loginPreferences, areaPreferences, tradePreferences, yearPreferences, ncurrencyPreferences, pcurrencyPreferences, regCapitalPreferences;
	private TextView bizhiongTv;
	private Button publishBtn, saveBtn;
	private ImageButton backBtn;
	private EditText et1,et3,et4,et5 ;
	private RadioButton rab0, rab1;
	private Spinner sp1, sp2, sp3, sp4, sp5, sp6;
	private ArrayAdapter<String> areaAdapter, tradeAdapter, yearAdapter, ncurrencyAdapter, pcurrencyAdapter, regCapitalAdapter;
	/**
	 * URL-encoded request values, written on the worker thread in saveLoad or publishLoad just
	 * before the URL is built; a label with no table entry encodes as an empty string.
	 */
	private String aera, plate, year, ncurrencyid, regcapital, pcurrencyid, ettext1, ettext3, ettext4, ettext5;
	private String uid;
	private RequestQueue queue;
	private StringRequest request;
	/**
	 * Labels currently chosen in sp1 to sp6. They stay null until a spinner listener fires or
	 * SetSpinner1 matches an existing entry's label. The publish check rejects null or empty
	 * values for the first five.
	 */
	private String areaName, tradeName, yearName, ncurrencyName, pcurrencyName, regCapitalName;
	/**
	 * Label arrays backing the six adapters, in adapter order, so a listener's position indexes
	 * straight into them.
	 */
	private String[] areaNames, tradeNames, yearNames, ncurrencyNames, pcurrencyNames, regCapitalNames;
	/**
	 * Created while the activity is constructed, so it handles messages on the main looper. Codes
	 * 0 and 1 mean publish and save success; 2 and 3 are their failures.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Publish succeeded: open the listing screen, show the success toast and finish this
			// form so Back does not return to it.
			case 0:
				Intent intent = new Intent(PublishBuyActivity.this, MyBuylInfomationBase.class);
				startActivity(intent);
				Toast.makeText(PublishBuyActivity.this, "发布买壳信息成功!", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1:
				Intent savedIntent = new Intent(PublishBuyActivity.this,MyBuylInfomationBase.class);
				Toast.makeText(PublishBuyActivity.this, "保存买壳信息成功!", Toast.LENGTH_LONG).show();
				startActivity(savedIntent);
				finish();
				break;
			// Failures only toast, leaving the form and its input in place for another try.
			case 2:
				Toast.makeText(PublishBuyActivity.this, "发布买壳信息成失败!", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(PublishBuyActivity.this, "保存买壳信息失败!", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Values of an existing listing passed in the Intent; each is null when its extra is absent.
	 */
	private String areaidStr,tradeidStr,regyearidStr,regcapitalidStr,pcurrencyidStr,ncurrencyidStr,otherStr,netassetsStr,priceStr;
	private String titleStr,identifyStr, idStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_publish);
		ToastUtils.MyToast(PublishBuyActivity.this, "点击标题可帮助您更好的填写信息！");
		findViewById(R.id.btn_publish_title).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.ShowPopup(PublishBuyActivity.this);
			}
		});
		loginPreferences = getSharedPreferences(Config.SP, Context.MODE_PRIVATE);
		// The logged-in user's id, or an empty string when none is stored; it goes into the uid
		// parameter of new listings.
		uid = loginPreferences.getString(Config.ID, "");
		// The area id may arrive under either of two extra keys; the second is read only when the
		// first is missing or empty.
		areaidStr = getIntent().getStringExtra(Config.MY_BUY_ED_AERAID);
		if (TextUtils.isEmpty(areaidStr)) {
			areaidStr = getIntent().getStringExtra(Config.MY_INFOR_ED_AERAID);
		}
		tradeidStr = getIntent().getStringExtra(Config.MY_BUY_ED_TRADEID);
		regyearidStr = getIntent().getStringExtra(Config.MY_BUY_ED_REGYEARID);
		regcapitalidStr = getIntent().getStringExtra(Config.MY_BUY_ED_REGCAPITALID);
		pcurrencyidStr = getIntent().getStringExtra(Config.MY_BUY_ED_PCURRENCYID);
		ncurrencyidStr = getIntent().getStringExtra(Config.MY_BUY_ED_NCURRENCYID);
		otherStr = getIntent().getStringExtra(Config.MY_BUY_ED_OTHER);
		netassetsStr = getIntent().getStringExtra(Config.MY_BUY_ED_NETASSETS);
		priceStr = getIntent().getStringExtra(Config.MY_BUY_ED_PRICE);
		titleStr = getIntent().getStringExtra(Config.MY_BUY_ED_TITLE);
		// identifyStr marks whether the screen edits an existing entry; only the value
		// MY_BUY_ED_IDENTIFY_NUMBER turns on prefilling and the update request.
		identifyStr = getIntent().getStringExtra(Config.MY_BUY_ED_IDENTIFY);
		idStr = getIntent().getStringExtra(Config.MY_BUY_ED_ID);

		// FindID must run before the spinner builders, because it checks the radio button that
		// picks which area table they read.
		FindID();
		// editing an existing entry: prefill the form and preselect the spinners
		if (identifyStr != null && identifyStr.length() != 0 && identifyStr.equals(Config.MY_BUY_ED_IDENTIFY_NUMBER)) {
			et1.setText(titleStr);
			et3.setText(netassetsStr);
			et4.setText(priceStr);
			// Remarks are optional; a null or empty extra clears the field.
			if (otherStr != null && otherStr.length() != 0) {
				et5.setText(otherStr);
			} else {
				et5.setText("");
			}
			// Editing branch: build the spinners and select the entry's stored values. The else
			// branch builds them with the first item of each selected.
			SetSpinner1();
		} else {
			SetSpinner();
		}
		// Listeners are attached after the adapters are set, so they index into the arrays just
		// built.
		Lisenr();
	}

	/**
	 * 点击空白处隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press outside the focused text field, hide the keyboard, then pass the event on so
		// the press still reaches its target view.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isShouldHideInput(view, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			// Returning the super result keeps the normal dispatch for the press, including
			// onUserInteraction.
			return super.dispatchTouchEvent(ev);
		}
		// Other actions take the same route as the Activity's own dispatch: the window's view tree
		// first, then onTouchEvent if nothing consumed the event.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 点击空白处隐藏软键盘
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lands outside its
		// bounds. A null focus or any other view type returns false, so the keyboard is left as it
		// is.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			// Bounds are in window coordinates. Example: a field at left 40 and top 200 that is
			// 300 wide and 80 high gives right 340 and bottom 280. A touch at (100, 250) is inside
			// and returns false; a touch at (100, 300) returns true. The comparisons are strict,
			// so a touch exactly on an edge counts as outside.
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// queue is null until a save or publish has created it. Once it exists, requests tagged
		// with this activity are cancelled when it stops.
		if (queue != null)
			queue.cancelAll(this);
	}

	private void FindID() {
		et1 = (EditText) findViewById(R.id.editext1);
		et3 = (EditText) findViewById(R.id.editext3);
		// Net assets and price take digits only; remarks take plain text.
		et3.setInputType(InputType.TYPE_CLASS_NUMBER);
		et4 = (EditText) findViewById(R.id.editext4);
		et4.setInputType(InputType.TYPE_CLASS_NUMBER);
		et5 = (EditText) findViewById(R.id.editext5);
		et5.setInputType(InputType.TYPE_CLASS_TEXT);
		sp1 = (Spinner) findViewById(R.id.spinner_mybuy_1);
		sp2 = (Spinner) findViewById(R.id.spinner_mybuy_2);
		sp3 = (Spinner) findViewById(R.id.spinner_mybuy_3);
		sp4 = (Spinner) findViewById(R.id.spinner_mybuy_4);
		sp5 = (Spinner) findViewById(R.id.spinner_mybuy_7);
		sp6 = (Spinner) findViewById(R.id.spinner_mybuy_re);
		rab0 = (RadioButton) findViewById(R.id.rad_0);
		rab1 = (RadioButton) findViewById(R.id.rad_1);
		// The China table is the default; the checks below can switch to the other table for an
		// existing entry.
		rab0.setChecked(true);
		rab0.setOnClickListener(this);
		rab1.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.tv_net);
		saveBtn = (Button) findViewById(R.id.btn_save_buy);
		publishBtn = (Button) findViewById(R.id.btn_publish_buy);
		backBtn = (ImageButton) findViewById(R.id.btn_publish_back);
		bizhiongTv = (TextView)findViewById(R.id.tv_bizhong) ;

		SharedPreferences chinaAreaPreferences = getSharedPreferences(Config.AERA_INFOR_CHINA, Context.MODE_PRIVATE);
		SharedPreferences otherAreaPreferences = getSharedPreferences(Config.AERA_INFOR_OTHER, Context.MODE_PRIVATE);
		String chinaAreaName = null, otherAreaName = null;
		// An existing entry's area id is looked up in both area tables to find which one holds its
		// label.
		if (!TextUtils.isEmpty(areaidStr)) {
			chinaAreaName = chinaAreaPreferences.getString(areaidStr, "");
			otherAreaName=otherAreaPreferences.getString(areaidStr, "");
			Log.d("areasss",chinaAreaName+"str2:"+otherAreaName);
		}
		// The China table wins when both hold a label for the id; when neither does, rab0 stays
		// checked.
		if (!TextUtils.isEmpty(chinaAreaName)&&chinaAreaName.length()!=0){
			rab0.setChecked(true);
			Log.d("areasss","rab1:");
		}else if (!TextUtils.isEmpty(otherAreaName)&&otherAreaName.length()!=0){
			rab1.setChecked(true);
			Log.d("areasss","rab2:");
		}
	}

	/**
	 * Builds all six spinners with their first item selected. It is also the radio buttons'
	 * handler, so switching region rebuilds every spinner, not only the area one, and each returns
	 * to its first item.
	 */
	private void SetSpinner() {

		int aeraSize = 0;
		// The checked radio button picks the China or the other-region table, and with it the size
		// key that says how many labels to read.
		if (rab0.isChecked()) {
			areaPreferences = getSharedPreferences(Config.AERA_INFOR_CHINA, Context.MODE_PRIVATE);
			aeraSize = areaPreferences.getInt(Config.AERA_INFOR_CHINA_SIZE, 0);
		} else {
			areaPreferences = getSharedPreferences(Config.AERA_INFOR_OTHER, Context.MODE_PRIVATE);
			aeraSize = areaPreferences.getInt(Config.AERA_INFOR_OTHER_SIZE, 0);
		}
		// One slot per counted label. A size of 0 gives an empty array and an empty spinner.
		areaNames = new String[aeraSize];
		int aera = 0;
		// Fills slot i with the next non-empty value found by counting keys upward from the last
		// key used, so gaps in the numbering are skipped. Example: with keys "1" = A and "3" = B
		// and size 2, slot 0 reads key 1 and gets A. Slot 1 reads key 2, finds it empty, moves on
		// to key 3 and gets B.
		for (int i = 0; i < aeraSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				aera++;
				if (areaPreferences.getString(aera + "", "") == null
						|| areaPreferences.getString(aera + "", "").length() == 0) {
					continue;
				} else {
					areaNames[i] = areaPreferences.getString(aera + "", "");
					if (i == aeraSize - 1) {
						aera = 0;
					}
					break;
				}
			}
		}
		// simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item draws each
		// row of the open list.
		areaAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, areaNames);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(areaAdapter);

		// The trade, year, currency and registered-capital spinners below follow the same counting
		// pattern, each with its own table and size key.
		tradePreferences = getSharedPreferences(Config.TRADE_INFOR, Context.MODE_PRIVATE);
		int tradeSize = tradePreferences.getInt(Config.TRADE_INFOR_SIZE, 0);
		tradeNames = new String[tradeSize];
		int trade = 0;
		for (int i = 0; i < tradeSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				trade++;
				if (tradePreferences.getString(trade + "", "") == null
						|| tradePreferences.getString(trade + "", "").length() == 0) {
					continue;
				} else {
					tradeNames[i] = tradePreferences.getString(trade + "", "");
					if (i == tradeSize - 1) {
						trade = 0;
					}
					break;
				}
			}
		}
		tradeAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, tradeNames);
		tradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(tradeAdapter);

		yearPreferences = getSharedPreferences(Config.YEAR_INFOR, Context.MODE_PRIVATE);
		int yearSize = yearPreferences.getInt(Config.YEAR_INFOR_SIZE, 0);
		yearNames = new String[yearSize];
		int year = 0;
		for (int i = 0; i < yearSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				year++;
				if (yearPreferences.getString(year + "", "") == null
						|| yearPreferences.getString(year + "", "").length() == 0) {
					continue;
				} else {
					yearNames[i] = yearPreferences.getString(year + "", "");
					if (i == yearSize - 1) {
						year = 0;
					}
					break;
				}
			}
		}
		yearAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, yearNames);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp3.setAdapter(yearAdapter);

		// Both currency spinners read the same table, so sp4 and sp5 offer the same labels in the
		// same order.
		ncurrencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
		int currencySize = ncurrencyPreferences.getInt(Config.CURRENCY_INFOR_SIZE, 0);
		ncurrencyNames = new String[currencySize];
		int currency = 0;
		for (int i = 0; i < currencySize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				currency++;
				if (ncurrencyPreferences.getString(currency + "", "") == null
						|| ncurrencyPreferences.getString(currency + "", "").length() == 0) {
					continue;
				} else {
					ncurrencyNames[i] = ncurrencyPreferences.getString(currency + "", "");
					if (i == currencySize - 1) {
						currency = 0;
					}
					break;
				}
			}
		}
		ncurrencyAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, ncurrencyNames);
		ncurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp4.setAdapter(ncurrencyAdapter);

		pcurrencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
		int currencySize1 = pcurrencyPreferences.getInt(Config.CURRENCY_INFOR_SIZE, 0);
		pcurrencyNames = new String[currencySize1];
		int currency1 = 0;
		for (int i = 0; i < currencySize1; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				currency1++;
				if (pcurrencyPreferences.getString(currency1 + "", "") == null
						|| pcurrencyPreferences.getString(currency1 + "", "").length() == 0) {
					continue;
				} else {
					pcurrencyNames[i] = pcurrencyPreferences.getString(currency1 + "", "");
					if (i == currencySize1 - 1) {
						currency1 = 0;
					}
					break;
				}
			}
		}
		pcurrencyAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, pcurrencyNames);
		pcurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp5.setAdapter(pcurrencyAdapter);

		regCapitalPreferences = getSharedPreferences(Config.REGCAPITAL_INFOR, Context.MODE_PRIVATE);
		int regcapitalSize = regCapitalPreferences.getInt(Config.REGCAPITAL_INFOR_SIZE, 0);
		regCapitalNames = new String[regcapitalSize];
		int regcapital = 0;
		for (int i = 0; i < regcapitalSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				regcapital++;
				if (regCapitalPreferences.getString(regcapital + "", "") == null
						|| regCapitalPreferences.getString(regcapital + "", "").length() == 0) {
					continue;
				} else {
					regCapitalNames[i] = regCapitalPreferences.getString(regcapital + "", "");
					if (i == regcapitalSize - 1) {
						regcapital = 0;
					}
					break;
				}
			}
		}
		regCapitalAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, regCapitalNames);
		regCapitalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp6.setAdapter(regCapitalAdapter);
	}

	/**
	 * Builds the same six spinners as SetSpinner. For each one it also turns the entry's id from
	 * the Intent into its label through the table and selects the matching position. An id with no
	 * label, or a label not in the array, leaves the first item selected.
	 */
	private void SetSpinner1() {

		int aeraSize = 0;
		if (rab0.isChecked()) {
			areaPreferences = getSharedPreferences(Config.AERA_INFOR_CHINA, Context.MODE_PRIVATE);
			aeraSize = areaPreferences.getInt(Config.AERA_INFOR_CHINA_SIZE, 0);
		} else {
			areaPreferences = getSharedPreferences(Config.AERA_INFOR_OTHER, Context.MODE_PRIVATE);
			aeraSize = areaPreferences.getInt(Config.AERA_INFOR_OTHER_SIZE, 0);
		}
		String areaidname = "";
		// The id is read as a key, giving the label to search for; an unknown id gives an empty
		// string.
		areaidname = areaPreferences.getString(areaidStr, "");
		areaNames = new String[aeraSize];
		int aera = 0;
		for (int i = 0; i < aeraSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				aera++;
				if (areaPreferences.getString(aera + "", "") == null ||
						areaPreferences.getString(aera + "", "").length() == 0) {
					continue;
				} else {
					areaNames[i] = areaPreferences.getString(aera + "", "");
					if (i == aeraSize - 1) {
						aera = 0;
					}
					break;
				}
			}
		}
		// Stays 0 when no label matches, so the spinner stays on its first item. In that case
		// areaName is set only by the selection listener.
		int areaint = 0;
		// Linear search for the first slot equal to the label. That index becomes the selection,
		// and the label is stored at once, so areaName is set even before any listener runs.
		for (int i = 0; i < areaNames.length; i++) {
			Log.d("areaidname","m1[i]"+areaNames[i]+"areaidname"+areaidname);
			if (areaNames[i].equals(areaidname)) {
				areaint = i;
				areaName = areaNames[i];
				break;
			}
		}
		Log.d("areaidname",areaint+"");
		areaAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, areaNames);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(areaAdapter);
		// Index 0 is already the adapter's default position, so only other indices are selected
		// here; passing true asks the spinner to animate the change.
		if (areaint!=0){
			sp1.setSelection(areaint, true);
		}

		tradePreferences = getSharedPreferences(Config.TRADE_INFOR, Context.MODE_PRIVATE);
		int tradeSize = tradePreferences.getInt(Config.TRADE_INFOR_SIZE, 0);
		String tradeidname ="";
		// Trade, year, both currencies and registered capital repeat the same steps: look up the
		// label, fill the array, search and select, each with its own id extra.
		tradeidname = tradePreferences.getString(tradeidStr, "");
		tradeNames = new String[tradeSize];
		int trade = 0;
		for (int i = 0; i < tradeSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				trade++;
				if (tradePreferences.getString(trade + "", "") == null
						|| tradePreferences.getString(trade + "", "").length() == 0) {
					continue;
				} else {
					tradeNames[i] = tradePreferences.getString(trade + "", "");
					if (i == tradeSize - 1) {
						trade = 0;
					}
					break;
				}
			}
		}
		int tradeint = 0;
		for (int i = 0; i < tradeNames.length; i++) {
			Log.d("areaidname","m2[i]"+tradeNames[i]+"areaidname"+tradeidname);
			if (tradeNames[i].equals(tradeidname)) {
				tradeint = i;
				tradeName = tradeNames[i];
				break;
			}
		}
		Log.d("areaidname",tradeint+"");
		tradeAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, tradeNames);
		tradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(tradeAdapter);
		if (tradeint!=0){
			sp2.setSelection(tradeint, true);
		}

		yearPreferences = getSharedPreferences(Config.YEAR_INFOR, Context.MODE_PRIVATE);
		int yearSize = yearPreferences.getInt(Config.YEAR_INFOR_SIZE, 0);
		String yearidname = "";
		yearidname = yearPreferences.getString(regyearidStr, "");
		
		yearNames = new String[yearSize];
		int year = 0;
		for (int i = 0; i < yearSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				year++;
				if (yearPreferences.getString(year + "", "") == null
						|| yearPreferences.getString(year + "", "").length() == 0) {
					continue;
				} else {
					yearNames[i] = yearPreferences.getString(year + "", "");
					if (i == yearSize - 1) {
						year = 0;
					}
					break;
				}
			}
		}
		int yearint = 0;
		for (int i = 0; i < yearNames.length; i++) {
			Log.d("areaidname","m3[i]"+yearNames[i]+"areaidname"+yearidname);
			if (yearNames[i].equals(yearidname)) {
				yearint = i;
				yearName = yearNames[i];
				break;
			}
		}
		yearAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, yearNames);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp3.setAdapter(yearAdapter);
		if (yearint!=0){
			sp3.setSelection(yearint, true);
		}
		ncurrencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
		int currencySize = ncurrencyPreferences.getInt(Config.CURRENCY_INFOR_SIZE, 0);
		String ncurrencyidname = "";
		ncurrencyidname = ncurrencyPreferences.getString(ncurrencyidStr, "");
		
		ncurrencyNames = new String[currencySize];
		int currency = 0;
		for (int i = 0; i < currencySize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				currency++;
				if (ncurrencyPreferences.getString(currency + "", "") == null
						|| ncurrencyPreferences.getString(currency + "", "").length() == 0) {
					continue;
				} else {
					ncurrencyNames[i] = ncurrencyPreferences.getString(currency + "", "");
					if (i == currencySize - 1) {
						currency = 0;
					}
					break;
				}
			}
		}
		int ncurrencyint = 0;
		for (int i = 0; i < ncurrencyNames.length; i++) {
			Log.d("areaidname","m4[i]"+ncurrencyNames[i]+"areaidname"+yearidname);
			if (ncurrencyNames[i].equals(ncurrencyidname)) {
				ncurrencyint = i;
				ncurrencyName = ncurrencyNames[i];
				break;
			}
		}
		ncurrencyAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, ncurrencyNames);
		ncurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp4.setAdapter(ncurrencyAdapter);
		if (ncurrencyint!=0){
			sp4.setSelection(ncurrencyint, true);
		}
		pcurrencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR, Context.MODE_PRIVATE);
		int currencySize1 = pcurrencyPreferences.getInt(Config.CURRENCY_INFOR_SIZE, 0);
		String pcurrencyidname = "";
		pcurrencyidname = pcurrencyPreferences.getString(pcurrencyidStr, "");
		
		pcurrencyNames = new String[currencySize1];
		int currency1 = 0;
		for (int i = 0; i < currencySize1; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				currency1++;
				if (pcurrencyPreferences.getString(currency1 + "", "") == null
						|| pcurrencyPreferences.getString(currency1 + "", "").length() == 0) {
					continue;
				} else {
					pcurrencyNames[i] = pcurrencyPreferences.getString(currency1 + "", "");
					if (i == currencySize1 - 1) {
						currency1 = 0;
					}
					break;
				}
			}
		}
		int pcurrencyint = 0;
		for (int i = 0; i < pcurrencyNames.length; i++) {
			Log.d("areaidname","m5[i]"+pcurrencyNames[i]+"areaidname"+pcurrencyidname);
			if (pcurrencyNames[i].equals(pcurrencyidname)) {
				pcurrencyint = i;
				pcurrencyName = pcurrencyNames[i];
				break;
			}
		}
		pcurrencyAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, pcurrencyNames);
		pcurrencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp5.setAdapter(pcurrencyAdapter);
		if (pcurrencyint!=0){
			sp5.setSelection(pcurrencyint, true);
		}
		
		regCapitalPreferences = getSharedPreferences(Config.REGCAPITAL_INFOR, Context.MODE_PRIVATE);
		int regcapitalSize = regCapitalPreferences.getInt(Config.REGCAPITAL_INFOR_SIZE, 0);
		String regcapitalidname = "";
		regcapitalidname = regCapitalPreferences.getString(regcapitalidStr, "");
		regCapitalNames = new String[regcapitalSize];
		int regcapital = 0;
		for (int i = 0; i < regcapitalSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				regcapital++;
				if (regCapitalPreferences.getString(regcapital + "", "") == null
						|| regCapitalPreferences.getString(regcapital + "", "").length() == 0) {
					continue;
				} else {
					regCapitalNames[i] = regCapitalPreferences.getString(regcapital + "", "");
					if (i == regcapitalSize - 1) {
						regcapital = 0;
					}
					break;
				}
			}
		}
		int regcapitalint = 0;
		for (int i = 0; i < regCapitalNames.length; i++) {
			Log.d("areaidname","m6[i]"+regCapitalNames[i]+"areaidname"+regcapitalidname);
			if (regCapitalNames[i].equals(regcapitalidname)) {
				regcapitalint = i;
				regCapitalName = regCapitalNames[i];
				break;
			}
		}
		regCapitalAdapter = new ArrayAdapter<String>(PublishBuyActivity.this, android.R.layout.simple_spinner_item, regCapitalNames);
		regCapitalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp6.setAdapter(regCapitalAdapter);
		if (regcapitalint!=0){
			sp6.setSelection(regcapitalint, true);
		}
	}

	/**
	 * Wires the spinner listeners, which are the only place the chosen-label fields change after the
	 * initial build, and then the button clicks.
	 */
	private void Lisenr() {
		// Each listener stores the label at the chosen position; saveLoad and publishLoad turn
		// these fields back into ids.
		sp1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.v("spbuy", areaNames[position]);
				areaName = areaNames[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		sp2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.v("spbuy", tradeNames[position]);
				tradeName = tradeNames[position];
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp3.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.v("spbuy", yearNames[position]);
				yearName = yearNames[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		sp4.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.v("spbuy", ncurrencyNames[position]);
				ncurrencyName = ncurrencyNames[position];
				// The chosen currency label is also copied into tv and bizhiongTv so both show it.
				tv.setText(ncurrencyName);
				bizhiongTv.setText(ncurrencyName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		sp5.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.v("spbuy", pcurrencyNames[position]);
				pcurrencyName = pcurrencyNames[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		sp6.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Log.v("spbuy", regCapitalNames[position]);
				regCapitalName = regCapitalNames[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The radio buttons already got this listener in FindID; here the publish, save and back
		// buttons are added.
		publishBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_publish_back:
			finish();
			break;
		// Either radio button rebuilds the spinners from the table that matches the button now
		// checked.
		case R.id.rad_0:
			SetSpinner();
			break;
		case R.id.rad_1:
			SetSpinner();
			break;
		// Saving runs with no required-field check, unlike publishing.
		case R.id.btn_save_buy:
			saveLoad();
			break;
		case R.id.btn_publish_buy:
			// Required fields are spinners 1 to 5, the title, net assets and price. The
			// registered-capital spinner (regCapitalName) and the remarks field et5 may be left empty.
			if (areaName == null || areaName.length() == 0 || tradeName == null || tradeName.length() == 0 || yearName == null
					|| yearName.length() == 0 || ncurrencyName == null || ncurrencyName.length() == 0 || pcurrencyName == null
					|| pcurrencyName.length() == 0 || et1 == null || et1.getText().length() == 0 || et3 == null
					|| et3.getText().length() == 0 || et4 == null || et4.getText().length() == 0)
				Toast.makeText(this, "请把必填信息补充完整!", Toast.LENGTH_LONG).show();
			else
				publishLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the form as a draft. A worker thread builds the URL and adds a GET request to a new
	 * Volley queue. The response or error is forwarded to handler as code 1 or 3. It reads
	 * preference fields that SetSpinner or SetSpinner1 set, so one of them must have run first.
	 */
	private void saveLoad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each chosen label is read back as a key in its own table to get its id; an
				// unknown label gives an empty string, which is still sent as an empty parameter.
				aera = URLEncoder.encode(areaPreferences.getString(areaName, ""));
				plate = URLEncoder.encode(tradePreferences.getString(tradeName, ""));
				year = URLEncoder.encode(yearPreferences.getString(yearName, ""));
				ncurrencyid = URLEncoder.encode(ncurrencyPreferences.getString(ncurrencyName, ""));
				ettext1 = URLEncoder.encode(et1.getText().toString());
				regcapital = URLEncoder.encode(regCapitalPreferences.getString(regCapitalName, ""));
				ettext3 = URLEncoder.encode(et3.getText().toString());
				ettext4 = URLEncoder.encode(et4.getText().toString());
				ettext5 = URLEncoder.encode(et5.getText().toString());
				pcurrencyid = URLEncoder.encode(pcurrencyPreferences.getString(pcurrencyName, ""));
				// uid, and idStr when a marker is present, are replaced in the fields themselves
				// by their encoded form.
				uid = URLEncoder.encode(uid);
				if (identifyStr != null && identifyStr.length() != 0) {
					idStr = URLEncoder.encode(idStr);
				}

				// There are three cases. An entry marked for editing is updated by its id with
				// type modifbuy. Any other non-empty marker, or no marker, creates a new entry
				// under the user's uid with type pubbuy. For a save, issave is 1 and isup is 0.
				if (identifyStr != null && identifyStr.length() != 0) {
					if (identifyStr.equals(Config.MY_BUY_ED_IDENTIFY_NUMBER)) {
						urlsave = "http://www.shell-market.example/Ajax/jiekou.ashx?"
								+ "areaid=" + aera
								+ "&&tradeid=" + plate
								+ "&&regyearid=" + year
								+ "&&regcapitalid=" + regcapital
								+ "&&pcurrencyid=" + pcurrencyid 
								+ "&&ncurrencyid=" + ncurrencyid 
								+ "&&other=" + ettext5
								+ "&&netassets=" + ettext3
								+ "&&price=" + ettext4
								+ "&&title=" + ettext1
								+ "&&issave=1"
								+  "&&id=" + idStr
								+ "&&isup=0"
								+ "&&type=modifbuy";
					} else {
						urlsave = "http://www.shell-market.example/Ajax/jiekou.ashx?"
								+ "areaid=" + aera
								+ "&&tradeid=" + plate
								+ "&&regyearid=" + year
								+ "&&regcapitalid=" + regcapital
								+ "&&pcurrencyid=" + pcurrencyid
								+ "&&ncurrencyid=" + ncurrencyid
								+ "&&other=" + ettext5
								+ "&&netassets=" + ettext3
								+ "&&price=" + ettext4
								+ "&&title=" + ettext1
								+ "&&issave=1"
								+  "&&uid=" + uid
								+ "&&isup=" + "0"
								+ "&&type=pubbuy";
					}

				} else {
					urlsave = "http://www.shell-market.example/Ajax/jiekou.ashx?" + "areaid=" + aera + "&&tradeid=" + plate
							+ "&&regyearid=" + year + "&&regcapitalid=" + regcapital + "&&pcurrencyid=" + pcurrencyid
							+ "&&ncurrencyid=" + ncurrencyid + "&&other=" + ettext5 + "&&netassets=" + ettext3
							+ "&&price=" + ettext4 + "&&title=" + ettext1 + "&&issave=1&&uid=" + uid + "&&isup="
							+ "0" + "&&type=pubbuy";
				}
				Log.d("publishBuy", urlsave);
				// A new queue is created on each call and stored in the field through which onStop
				// cancels requests.
				queue = Volley.newRequestQueue(PublishBuyActivity.this);
				request = new StringRequest(urlsave, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String resultStr = jsonObject.getString("result");
							// A save counts as successful when "result" is present and non-empty,
							// whatever its value; a response without that key throws and is caught
							// below.
							if (resultStr != null && resultStr.length() != 0) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(3);
							}
						} catch (JSONException e) {
							// A response that is not JSON or lacks "result" is only logged, so no
							// toast is shown and the form stays open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network or server error reports a failed save.
						handler.sendEmptyMessage(3);
					}
				});
				queue.add(request);
			}

		}).start();
	}

	/**
	 * Same flow as saveLoad with the flags reversed: issave is 0 and isup is 1. The caller in
	 * onClick has already checked the required fields.
	 */
	private void publishLoad() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				aera = URLEncoder.encode(areaPreferences.getString(areaName, ""));
				plate = URLEncoder.encode(tradePreferences.getString(tradeName, ""));
				year = URLEncoder.encode(yearPreferences.getString(yearName, ""));
				ncurrencyid = URLEncoder.encode(ncurrencyPreferences.getString(ncurrencyName, ""));
				ettext1 = URLEncoder.encode(et1.getText().toString());
				regcapital = URLEncoder.encode(regCapitalPreferences.getString(regCapitalName, ""));
				ettext3 = URLEncoder.encode(et3.getText().toString());
				ettext4 = URLEncoder.encode(et4.getText().toString());
				ettext5 = URLEncoder.encode(et5.getText().toString());
				pcurrencyid = URLEncoder.encode(pcurrencyPreferences.getString(pcurrencyName, ""));
				uid = URLEncoder.encode(uid);
				if (identifyStr != null && identifyStr.length() != 0) {
					idStr = URLEncoder.encode(idStr);
				}

				// Same three-way choice as in saveLoad between updating by id and creating a new
				// entry under uid.
				if (identifyStr != null && identifyStr.length() != 0) {
					if (identifyStr.equals(Config.MY_BUY_ED_IDENTIFY_NUMBER)) {
						url ="http://www.shell-market.example/Ajax/jiekou.ashx?" 
								+ "areaid="+aera 
								+ "&&tradeid="+plate 
								+ "&&regyearid="+year 
								+ "&&regcapitalid="+regcapital 
								+ "&&pcurrencyid="+pcurrencyid
								+ "&&ncurrencyid="+ncurrencyid
								+ "&&other="+ettext5
								+ "&&netassets="+ettext3
								+ "&&price="+ettext4
								+ "&&title="+ettext1
								+ "&&issave=0"
								+ "&&id="+idStr
								+ "&&isup=1"
								+ "&&type=modifbuy";
						Log.d("url",identifyStr+"--"+url);
					} else {
						url ="http://www.shell-market.example/Ajax/jiekou.ashx?"
								+ "areaid="+aera 
								+ "&&tradeid="+plate 
								+ "&&regyearid="+year 
								+ "&&regcapitalid="+regcapital 
								+ "&&pcurrencyid="+pcurrencyid
								+ "&&ncurrencyid="+ncurrencyid
								+ "&&other="+ettext5
								+ "&&netassets="+ettext3
								+ "&&price="+ettext4
								+ "&&title="+ettext1
								+ "&&issave=0"
								+ "&&uid="+uid
								+ "&&isup="+"1"
								+ "&&type=pubbuy";
						Log.d("url",identifyStr+"--"+url);
					}

				} else {
					url ="http://www.shell-market.example/Ajax/jiekou.ashx?" 
							+ "areaid="+aera 
							+ "&&tradeid="+plate 
							+ "&&regyearid="+year 
							+ "&&regcapitalid="+regcapital 
							+ "&&pcurrencyid="+pcurrencyid
							+ "&&ncurrencyid="+ncurrencyid
							+ "&&other="+ettext5
							+ "&&netassets="+ettext3
							+ "&&price="+ettext4
							+ "&&title="+ettext1
							+ "&&issave=0"
							+ "&&uid="+uid
							+ "&&isup="+"1"
							+ "&&type=pubbuy";
					Log.d("url",identifyStr+"--"+url);
				}
				// Each publish makes its own queue and replaces any earlier one in the field.
				queue = Volley.newRequestQueue(PublishBuyActivity.this);
				request = new StringRequest(url, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.d("url", identifyStr + "--" + response);
							String resultStr = jsonObject.getString("result");
							// Publishing requires "result" to equal "1". Any other value is a
							// failure, even a non-empty one that a save would accept.
							if (resultStr != null && resultStr.length() != 0 && resultStr.equals("1")) {
								handler.sendEmptyMessage(0);
							} else {
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							// Parse failures are only logged; no message reaches handler.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors report a failed publish.
						handler.sendEmptyMessage(2);
					}
				});
				queue.add(request);
			}

		}).start();
	}

}
