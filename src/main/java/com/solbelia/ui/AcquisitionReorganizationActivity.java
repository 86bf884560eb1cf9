/*
 * Builds the form for adding or editing a merger and acquisition listing, fills it from Intent
 * extras when editing, and submits it as one HTTP GET whose query string is built from the form.
 * Each spinner is filled from its own SharedPreferences file. The same file maps numbered keys to
 * display names, names to ids, and ids back to names. onCreate runs initView, which reads the
 * extras and sets state, and then SpinnerInit, which uses state to preselect spinner rows. Both
 * submit buttons call StringToEncode, append the query to url and then call PubInfor. PubInfor
 * sets stateStr, and the asynchronous callback uses it to choose a Handler message that shows a
 * toast and may open the buy or sell list.
 */
package com.solbelia.ui;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.binggoufragment.MyBinggouBuyBase;
import com.solbelia.binggoufragment.MyBinggouSellBase;
import com.solbelia.utils.EditextSet;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.SplitString;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 并购信息填写与编辑页面
 */
public class AcquisitionReorganizationActivity extends Activity implements
		View.OnClickListener {
	/* 成员声明 */
	private Spinner sp1, sp2, sp3, sp4, sp5, sp6;
	/**
	 * The KeyIndex fields are only ever passed as starting key numbers to SpinnerSet, which works
	 * on its own copy. Because they stay 0, every list is read starting from key "1".
	 */
	private int countryKeyIndex = 0, otherAreaKeyIndex = 0,
			chinaAreaKeyIndex = 0, tradeKeyIndex = 0, spinnerCounter = 0,
			regCapitalKeyIndex = 0, typeint = 0, currencyKeyIndex = 0;
	private int countrySize, otherAreaSize, chinaAreaSize, tradSize, regicapitalSize,
			currencySize;
	private int aeraint, dataint, regcapitalint, tradint, currcyint;// 工商地址，年限，注册资本,运营行业,交易币种
	/**
	 * These hold the display names currently selected in the spinners. StringToEncode turns them
	 * back into ids when a submission is built.
	 */
	private String countryName, areaName, tradeName, regCapitalName, currencyName, durationName, stateStr;
	/**
	 * areaPreferences is not fixed. The country spinner's listener points it at either the
	 * overseas file or the domestic file, and StringToEncode later reads area ids from whichever
	 * file was chosen last.
	 */
	private SharedPreferences countryPreferences, areaPreferences,
			tradePreferences, regCapitalPreferences, currencyPreferences,
			sharedPreferences6;
	private ArrayAdapter<String> countryAdapter, areaAdapter, tradeAdapter, regCapitalAdapter,
			currencyAdapter, durationAdapter;
	private SharedPreferences loginPreferences;

	private EditText et1, et2, et3, et4, et5, et6, et7, et8, et9;
	private String et1Str, et2Str, et3Str, et4Str, et5Str, et6Str, et7Str,
			et8Str, et9Str;// 各编辑框内容
	private String regcapitalidStr, tradidStr, aeraidStr, currencyidStr,
			dataidStr, id;// 注册资本、运营行业、工商地址、币种、交易期限的ID及记录ID
	/**
	 * These raw ids come from the Intent when an existing record is edited. SpinnerInit looks each
	 * one up to find the row to preselect.
	 */
	private String regcapitalId, tradId, areaId, currcyId, dataId;

	/**
	 * A null or empty state means a new listing. Any other value means editing. "buy" selects rb0
	 * and every other non-empty value selects rb1.
	 */
	private String state;
	private RadioButton rb0, rb1;
	private Button topBtn, saveBtn, okBtn;// 发布标题栏、保存、确定
	private ImageButton backBtn;// 返回键
	private HttpRequestResult publishTask;// 网络请求操作
	private String uid;// 用户ID
	private String compessStr;// 竞争力
	private CheckBox box1, box2, box3, box4, box5;// 竞争力选择

	private TextView tv1, tv2, tv3, tv4, tv5;

	/**
	 * This is the base endpoint. Each submission resets url to it and appends fields joined with
	 * "&&", so parameters from a previous attempt never pile up.
	 */
	private String url = "http://www.trading-portal.example/Ajax/jiekou.ashx?";// 保存与发布借口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acquisition_reorganization);
		// This order is required, because SpinnerInit reads state and the ids that initView takes
		// from the Intent.
		initView();
		SpinnerInit();
	}

	/* 初始化所有控件 */
	private void initView() {
		ToastUtils.MyToast(this, "点击标题可帮助您更好的填写信息！");
		topBtn = (Button) findViewById(R.id.btn_publish_title);// 发布标题栏
		saveBtn = (Button) findViewById(R.id.btn_b_save);// 保存
		okBtn = (Button) findViewById(R.id.btn_b_ok);// 确定
		backBtn = (ImageButton) findViewById(R.id.btn_b_back);// 返回
		rb0 = (RadioButton) findViewById(R.id.radiobtn_b_0);
		// rb0 is checked by default, so a new listing counts as the buy side unless the user
		// switches to rb1.
		rb0.setChecked(true);
		rb1 = (RadioButton) findViewById(R.id.radiobtn_b_1);
		et1 = (EditText) findViewById(R.id.et_b_1);// 标题
		et1.setInputType(InputType.TYPE_CLASS_TEXT);
		et2 = (EditText) findViewById(R.id.et_b_2);// 出售价格
		et2.setInputType(InputType.TYPE_CLASS_NUMBER);
		et3 = (EditText) findViewById(R.id.et_b_3);// 一年预测收益
		et3.setInputType(InputType.TYPE_CLASS_NUMBER);
		et4 = (EditText) findViewById(R.id.et_b_4);// 二年预测收益
		et4.setInputType(InputType.TYPE_CLASS_NUMBER);
		et5 = (EditText) findViewById(R.id.et_b_5);// 三年预测收益
		et5.setInputType(InputType.TYPE_CLASS_NUMBER);
		et6 = (EditText) findViewById(R.id.et_b_6);// 利润率
		et6.setInputType(InputType.TYPE_CLASS_NUMBER);
		et7 = (EditText) findViewById(R.id.et_b_7);// 售出比例
		et7.setInputType(InputType.TYPE_CLASS_NUMBER);
		et8 = (EditText) findViewById(R.id.et_b_8);
		et8.setInputType(InputType.TYPE_CLASS_TEXT);
		et9 = (EditText) findViewById(R.id.et_b_9);// 项目描述
		et9.setInputType(InputType.TYPE_CLASS_TEXT);

		box1 = (CheckBox) findViewById(R.id.checkbox_1);
		box2 = (CheckBox) findViewById(R.id.checkbox_2);
		box3 = (CheckBox) findViewById(R.id.checkbox_3);
		box4 = (CheckBox) findViewById(R.id.checkbox_4);
		box5 = (CheckBox) findViewById(R.id.checkbox_5);
		// box5 starts checked, and the competitiveness extras below can only add checks, never
		// clear one.
		box5.setChecked(true);

		sp1 = (Spinner) findViewById(R.id.spinner_ed_b_1);// 工商注册地址种类
		sp2 = (Spinner) findViewById(R.id.spinner_ed_b_2);// 工商注册地区
		sp3 = (Spinner) findViewById(R.id.spinner_ed_b_3);// 经营行业
		sp4 = (Spinner) findViewById(R.id.spinner_ed_b_4);// 注册资金
		sp5 = (Spinner) findViewById(R.id.spinner_ed_b_5);// 交易币种
		sp6 = (Spinner) findViewById(R.id.spinner_ed_b_6);// 交易期限

		tv1 = (TextView) findViewById(R.id.tv_b_1);
		tv2 = (TextView) findViewById(R.id.tv_b_2);
		tv3 = (TextView) findViewById(R.id.tv_b_3);
		tv4 = (TextView) findViewById(R.id.tv_b_4);
		tv5 = (TextView) findViewById(R.id.tv_b_5);

		// 设置点击事件
		topBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		// 读取用户ID
		loginPreferences = getSharedPreferences(Config.SP, MODE_PRIVATE);
		// The user id comes from the login preferences. If it is missing, the empty string is sent
		// as uid when a listing is added.
		uid = loginPreferences.getString(Config.ID, "");

		// All extras are read without checking them. They are applied only when state is
		// non-empty, which marks an edit.
		state = getIntent().getStringExtra(Config.BINGGOU_STATE_ED);
		String title = getIntent().getStringExtra(Config.BINGGOU_TITLE);
		String capital = getIntent().getStringExtra(Config.BINGGOU_CAPITAL);
		String oneyear = getIntent().getStringExtra(Config.BINGGOU_ONEYEAR);
		String twoyear = getIntent().getStringExtra(Config.BINGGOU_TWOYEAR);
		String threeyear = getIntent().getStringExtra(Config.BINGGOU_THREEYEAR);
		String profit = getIntent().getStringExtra(Config.BINGGOU_PROFIT);
		String salepro = getIntent().getStringExtra(Config.BINGGOU_SALEPRO);
		String description = getIntent().getStringExtra(
				Config.BINGGOU_DESCRIPTION);
		String compess = getIntent().getStringExtra(
				Config.BINGGOU_COMPETITIVENESS);
		id = getIntent().getStringExtra(Config.BINGGOU_ID);

		// The extra is a comma-separated list of box numbers. For example, "1,3" checks box1 and
		// box3, and tokens outside 1 to 5 are ignored.
		if (!TextUtils.isEmpty(compess)) {
			String[] names = compess.split("\\,");
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals("1")) {
					box1.setChecked(true);
				} else if (names[i].equals("2")) {
					box2.setChecked(true);
				} else if (names[i].equals("3")) {
					box3.setChecked(true);
				} else if (names[i].equals("4")) {
					box4.setChecked(true);
				} else if (names[i].equals("5")) {
					box5.setChecked(true);
				}
			}
		}

		areaId = getIntent().getStringExtra(Config.BINGGOU_AERAID);
		tradId = getIntent().getStringExtra(Config.BINGGOU_TRADEID);
		regcapitalId = getIntent().getStringExtra(Config.BINGGOU_REGCAPITALID);
		currcyId = getIntent().getStringExtra(Config.BINGGOU_CURRENCYID);
		dataId = getIntent().getStringExtra(Config.BINGGOU_VALIDITY);

		// Text fields are filled only in edit mode. et8 is never filled from the Intent.
		if (state != null && state.length() != 0) {
			et1.setText(title);
			et2.setText(capital);
			et3.setText(oneyear);
			et4.setText(twoyear);
			et5.setText(threeyear);
			et6.setText(profit);
			et7.setText(salepro);
			et9.setText(description);
			// A non-empty state decides which radio button is checked: "buy" checks rb0 and any
			// other value checks rb1.
			if (state.equals("buy")) {
				rb0.setChecked(true);
			} else {
				rb1.setChecked(true);
			}
		}
	}

	/* 对spinner内容设置的操作 */
	private void SpinnerInit() {

		/* ************工商注册地址设置********** */
		// 所在地区编号 (地区种类)
		countryPreferences = this.getSharedPreferences(Config.AERA_INFOR_Country,
				MODE_PRIVATE); // 地区种类
		// The size stored under the SIZE key sets the array length, so a file that was never
		// filled gives an empty array and an empty spinner.
		countrySize = countryPreferences.getInt(Config.AERA_INFOR_Country_SIZE, 0); // 地区种类数量
		Log.d("country", new StringBuilder(String.valueOf(countrySize)).toString());
		countryNames = new String[countrySize];

		// 读取地区种类列表
		SpinnerSet(countrySize, countryKeyIndex, countryNames, countryPreferences);
		countryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryNames);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp1.setAdapter(countryAdapter);
		// The first automatic selection after the adapter is set also runs this listener. That is
		// what first sets areaPreferences and fills sp2, so the area fields depend on it.
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.v("spmainland", countryNames[position]);
				// The preselected index is reset on every country change, so an index found in the
				// other file never carries over.
				aeraint = 0;
				areaNames = null;
				countryName = countryNames[position];
				// Only the overseas entry switches to the overseas file. Every other country name
				// uses the domestic area file.
				if (countryName != null && countryName.length() != 0
						&& countryName.equals("海外")) {
					areaPreferences = AcquisitionReorganizationActivity.this
							.getSharedPreferences(Config.AERA_INFOR_OTHER,
									MODE_PRIVATE);
					otherAreaSize = areaPreferences.getInt(
							Config.AERA_INFOR_OTHER_SIZE, 0);
					Log.d("country", new StringBuilder(String.valueOf(otherAreaSize))
							.toString());
					areaNames = new String[otherAreaSize];

					// 读取海外地区列表
					SpinnerSet(otherAreaSize, otherAreaKeyIndex, areaNames,
							areaPreferences);
					areaAdapter = new ArrayAdapter<String>(
							AcquisitionReorganizationActivity.this,
							android.R.layout.simple_spinner_item, areaNames);
					// In edit mode, areaId is looked up to get its display name, and the loop
					// searches for the row with that name. If nothing matches, aeraint stays 0 and
					// the first row is shown.
					if (state != null && state.length() != 0) {
						String areaidname = areaPreferences.getString(areaId,
								"");
						for (int i = 0; i < areaNames.length; i++) {
							if (areaNames[i].equals(areaidname)) {
								aeraint = i;
								Log.d("m12l",
										""
												+ new StringBuilder(String
														.valueOf(aeraint))
														.toString());
								areaName = areaNames[i];
								break;
							}
						}
					}
					areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp2.setAdapter(areaAdapter);
					// Index 0 is already the default after setAdapter, so setSelection is needed
					// only for a later row.
					if (aeraint != 0) {
						sp2.setSelection(aeraint, true);
					}

				} else {
					areaPreferences = AcquisitionReorganizationActivity.this
							.getSharedPreferences(Config.AERA_INFOR_CHINA,
									MODE_PRIVATE);
					chinaAreaSize = areaPreferences.getInt(
							Config.AERA_INFOR_CHINA_SIZE, 0);
					Log.d("country", new StringBuilder(String.valueOf(chinaAreaSize))
							.toString());
					areaNames = new String[chinaAreaSize];
					// 读取国内地区列表
					SpinnerSet(chinaAreaSize, chinaAreaKeyIndex, areaNames,
							areaPreferences);
					if (state != null && state.length() != 0) {
						String areaidname = areaPreferences.getString(areaId,
								"");
						for (int i = 0; i < areaNames.length; i++) {
							if (areaNames[i].equals(areaidname)) {
								aeraint = i;
								areaName = areaNames[i];
								Log.d("m12l",
										""
												+ new StringBuilder(String
														.valueOf(aeraint))
														.append("m12.len")
														.append(areaNames.length)
														.toString());
								break;
							}
						}
					}
					Log.d("country", new StringBuilder(String.valueOf(aeraint))
							.toString());
					areaAdapter = new ArrayAdapter<String>(
							AcquisitionReorganizationActivity.this,
							android.R.layout.simple_spinner_item, areaNames);
					areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp2.setAdapter(areaAdapter);
					if (aeraint != 0) {
						sp2.setSelection(aeraint, true);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// areaNames is replaced on every country change, and this listener always reads the
		// current array.
		sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				areaName = areaNames[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		/* ************经营行业设置********** */
		// 所在运营行业编号
		tradePreferences = this.getSharedPreferences(Config.TRADE_INFOR,
				MODE_PRIVATE);
		tradSize = tradePreferences.getInt(Config.TRADE_INFOR_SIZE, 0);
		Log.d("country", new StringBuilder(String.valueOf(tradSize)).toString());
		// The trade, currency and capital spinners follow the same steps: read the size, fill the
		// names, map the edited id to a row, set the adapter, then preselect if the row is not 0.
		tradeNames = new String[tradSize];
		SpinnerSet(tradSize, tradeKeyIndex, tradeNames, tradePreferences);
		// tradId is used as a preference key to get a display name, and the loop finds that name's
		// row. The name also seeds tradeName in case no selection event comes later.
		if (state != null && state.length() != 0) {
			String traname = tradePreferences.getString(tradId, "");
			for (int i = 0; i < tradeNames.length; i++) {
				if (tradeNames[i].equals(traname)) {
					tradint = i;
					tradeName = tradeNames[i];
					break;
				}
			}
		}
		tradeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, tradeNames);
		tradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp3.setAdapter(tradeAdapter);
		if (tradint != 0) {
			sp3.setSelection(tradint, true);
		}
		sp3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				tradeName = tradeNames[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		/* ************交易币种设置************ */
		// 交易币种
		currencyPreferences = this.getSharedPreferences(Config.CURRENCY_INFOR,
				MODE_PRIVATE);
		currencySize = currencyPreferences
				.getInt(Config.CURRENCY_INFOR_SIZE, 0);
		currencyNames = new String[currencySize];

		SpinnerSet(currencySize, currencyKeyIndex, currencyNames, currencyPreferences);

		if (state != null && state.length() != 0) {
			String currcy = currencyPreferences.getString(currcyId, "");
			for (int i = 0; i < currencyNames.length; i++) {
				if (currencyNames[i].equals(currcy)) {
					currcyint = i;
					currencyName = currencyNames[i];
					break;
				}
			}
		}

		currencyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, currencyNames);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp5.setAdapter(currencyAdapter);
		if (currcyint != 0) {
			sp5.setSelection(currcyint, true);
		}
		// Each currency choice is copied into tv1 to tv5, so the labels next to the money fields
		// always show the selected currency.
		sp5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				currencyName = currencyNames[position];
				tv1.setText(currencyName);
				tv2.setText(currencyName);
				tv3.setText(currencyName);
				tv4.setText(currencyName);
				tv5.setText(currencyName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		/* ************注册资本设置********** */
		// 注册资本种类计算
		regCapitalPreferences = this.getSharedPreferences(Config.REGCAPITAL_INFOR,
				MODE_PRIVATE);
		regicapitalSize = regCapitalPreferences.getInt(
				Config.REGCAPITAL_INFOR_SIZE, 0);
		regCapitalNames = new String[regicapitalSize];
		SpinnerSet(regicapitalSize, regCapitalKeyIndex, regCapitalNames,
				regCapitalPreferences);
		if (state != null && state.length() != 0) {
			String regcapital = regCapitalPreferences.getString(regcapitalId, "");
			for (int i = 0; i < regCapitalNames.length; i++) {
				if (regCapitalNames[i].equals(regcapital)) {
					regcapitalint = i;
					regCapitalName = regCapitalNames[i];
					break;
				}
			}
		}
		regCapitalAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, regCapitalNames);
		regCapitalAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp4.setAdapter(regCapitalAdapter);
		if (regcapitalint != 0) {
			sp4.setSelection(regcapitalint, true);
		}
		sp4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				regCapitalName = regCapitalNames[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		/* ************交易期限设置************ */
		durationAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, durationOptions);
		durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp6.setAdapter(durationAdapter);

		// For edits, validity is a 1-based position in durationOptions. For example, "3" becomes
		// index 2, the third option.
		if (state != null && state.length() != 0) {
			dataidStr = dataId;
			dataint = Integer.parseInt(dataId) - 1;
		}

		// dataint stays 0 for new listings, so the first duration is shown and no explicit
		// selection is needed.
		if (dataint != 0) {
			sp6.setSelection(dataint, true);
		}
		sp6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				durationName = durationOptions[position];
				// The submitted validity is the 1-based position. For example, choosing the fourth
				// option sends "4", which matches the parse in edit mode.
				dataidStr = new StringBuilder(String.valueOf(position + 1))
						.toString();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {  
		case R.id.btn_publish_title:
			CommonUtil.ShowPopup(this);
			break;
		case R.id.btn_b_save:
			// Save resets url before it encodes anything, so every click builds a fresh query.
			url = "http://www.trading-portal.example/Ajax/jiekou.ashx?";
			StringToEncode();
			// Save requires only a title. The title is checked from the raw widget text, and empty
			// numeric fields are still sent.
			if (et1.getText().toString() == null
					|| et1.getText().toString().length() == 0) {
				ToastUtils.MyToast(this, "请填写标题信息！");
				break;
			} else {
				// The stateStr set in each branch is what PubInfor's callback later uses to pick
				// the toast and the next screen.
				if (rb0.isChecked()) {
					stateStr = "2";
					// An update of an existing record on the buy side is sent only when the edited
					// record's state was "buy". With rb0 checked, any other state adds a new
					// listing with typeid=1.
					if (state != null && state.length() != 0
							&& state.equals("buy")) {
						url += "id="
								+ id
								+ "&&areaid="
								+ aeraidStr
								+ "&&capital="
								+ et2Str
								+ "&&description="
								+ et9Str
								+ "&&competitiveness="
								+ compessStr
								+ "&&oneyear="
								+ et3Str
								+ "&&profit="
								+ et6Str
								+ "&&regcapitalid="
								+ regcapitalidStr
								+ "&&salepro="
								+ et7Str
								+ "&&threeyear="
								+ et5Str
								+ "&&title="
								+ et1Str
								+ "&&twoyear="
								+ et4Str
								+ "&&validity="
								+ dataidStr
								+ "&&currencyid="
								+ currencyidStr
								+ "&&isorder="
								+ "-1"
								+ "&&tradeid="
								+ tradidStr
								+ "&&issave=1&&isup=0&&type=modifmaa";
						Log.d("url", url);
					} else {
						// A new record is sent with uid instead of id, plus typeid and
						// type=addmaa. Saving always sends issave=1 and isup=0.
						url += "uid=" + uid + "&&areaid=" + aeraidStr
								+ "&&capital=" + et2Str + "&&description="
								+ et9Str + "&&competitiveness=" + compessStr
								+ "&&oneyear=" + et3Str + "&&profit=" + et6Str
								+ "&&regcapitalid=" + regcapitalidStr
								+ "&&salepro=" + et7Str + "&&threeyear="
								+ et5Str + "&&title=" + et1Str + "&&twoyear="
								+ et4Str + "&&validity=" + dataidStr
								+ "&&currencyid=" + currencyidStr
								+ "&&isorder=" + "-1" + "&&issave=1"
								+ "&&isup=0" + "&&typeid=1" + "&&tradeid="
								+ tradidStr + "&&type=addmaa";
					}
					PubInfor();
					break;

				} else {
					// With rb1 checked, any non-empty state sends an update by id. Otherwise a new
					// record is added with typeid=2 and isorder=0.
					stateStr = "4";
					if (state != null && state.length() != 0) {
						url += "id=" + id + "&&areaid=" + aeraidStr
								+ "&&capital=" + et2Str + "&&description="
								+ et9Str + "&&competitiveness=" + compessStr
								+ "&&oneyear=" + et3Str + "&&profit=" + et6Str
								+ "&&regcapitalid=" + regcapitalidStr
								+ "&&salepro=" + et7Str + "&&threeyear="
								+ et5Str + "&&title=" + et1Str
								+ "&&twoyear=" + et4Str + "&&validity="
								+ dataidStr + "&&currencyid=" + currencyidStr
								+ "&&tradeid=" + tradidStr + "&&issave=1"
								+ "&&isup=" + "0" + "&&type=modifmaa";
					} else {
						url += "uid=" + uid + "&&areaid=" + aeraidStr
								+ "&&capital=" + et2Str + "&&description="
								+ et9Str + "&&competitiveness=" + compessStr
								+ "&&oneyear=" + et3Str + "&&profit=" + et6Str
								+ "&&regcapitalid=" + regcapitalidStr
								+ "&&salepro=" + et7Str + "&&threeyear="
								+ et5Str + "&&title=" + et1Str
								+ "&&twoyear=" + et4Str + "&&validity="
								+ dataidStr + "&&currencyid=" + currencyidStr
								+ "&&isorder=" + "0" + "&&issave=1"
								+ "&&isup=0" + "&&typeid=2" + "&&tradeid="
								+ tradidStr + "&&type=addmaa";
					}
					PubInfor();
					break;
				}
			}

		case R.id.btn_b_back:
			finish();
			break;
		case R.id.btn_b_ok:
			// An empty sale-ratio field leaves turnratio at 0, which passes the range check below.
			int turnratio = 0;
			// length() here is the length of the EditText's text, so this checks the title before
			// anything is encoded.
			if (et1 == null || et1.length() == 0) {
				ToastUtils.MyToast(this, "请将标题信息填写完整！");
				break;
			}if (et7 != null && et7.length() != 0)
				try {
					turnratio = Integer.parseInt(et7.getText().toString());
				} catch (NumberFormatException e) {
					// more digits than an int holds: out of range like any ratio over 100
					turnratio = -1;
				}

			// The ratio must be an integer from 0 to 100. For example, "150" or a number too large
			// for int (which becomes -1) shows a toast and nothing is sent.
			if (turnratio < 0 || turnratio > 100) {
				ToastUtils.MyToast(this, "售出比例需在0-100！");
				break;
			}
			
			// Encoding must run before the completeness check, because the check reads the encoded
			// et*Str fields rather than the widgets.
			StringToEncode();
			
			url = "http://www.trading-portal.example/Ajax/jiekou.ashx?";

			// Publishing needs title and values in et3 to et7. et2 is only checked for null, and
			// the description and et8 are optional.
			if (et1Str == null || et1Str.length() == 0 || et2Str == null
					|| et3Str == null || et3Str.length() == 0 || et4Str == null
					|| et4Str.length() == 0 || et5Str == null
					|| et5Str.length() == 0 || et6Str == null
					|| et6Str.length() == 0 || et7Str == null
					|| et7Str.length() == 0) {
				ToastUtils.MyToast(this, "请将信息填写完整！");
				break;
			} else {
				if (rb0.isChecked()) {
					// Publishing sends issave=0 and isup=1. stateStr "1" (buy) or "3" (sell)
					// routes the result to the publish toasts.
					stateStr = "1";
					if (state != null && state.length() != 0) {
						url += "id=" + id + "&&areaid=" + aeraidStr
								+ "&&capital=" + et2Str + "&&description="
								+ et9Str + "&&competitiveness=" + compessStr
								+ "&&oneyear=" + et3Str + "&&profit=" + et6Str
								+ "&&regcapitalid=" + regcapitalidStr
								+ "&&salepro=" + et7Str + "&&threeyear="
								+ et5Str + "&&title=" + et1Str
								+ "&&twoyear=" + et4Str + "&&validity="
								+ dataidStr + "&&currencyid=" + currencyidStr
								+ "&&tradeid=" + tradidStr + "&&issave=0"
								+ "&&isup=1" + "&&type=modifmaa";
					} else {
						url += "uid=" + uid + "&&areaid=" + aeraidStr
								+ "&&capital=" + et2Str + "&&description="
								+ et9Str + "&&competitiveness=" + compessStr
								+ "&&oneyear=" + et3Str + "&&profit=" + et6Str
								+ "&&regcapitalid=" + regcapitalidStr
								+ "&&salepro=" + et7Str + "&&threeyear="
								+ et5Str + "&&title=" + et1Str
								+ "&&twoyear=" + et4Str + "&&validity="
								+ dataidStr + "&&currencyid=" + currencyidStr
								+ "&&isorder=" + "-1" + "&&issave=0"
								+ "&&isup=1" + "&&typeid=1" + "&&tradeid="
								+ tradidStr + "&&type=addmaa";
					}
					Log.d("urlpub", url);
					PubInfor();
					break;
				} else {
					stateStr = "3";
					if (state != null && state.length() != 0) {
						url += "id=" + id + "&&areaid=" + aeraidStr
								+ "&&capital=" + et2Str + "&&description="
								+ et9Str + "&&competitiveness=" + compessStr
								+ "&&oneyear=" + et3Str + "&&profit=" + et6Str
								+ "&&regcapitalid=" + regcapitalidStr
								+ "&&salepro=" + et7Str + "&&threeyear="
								+ et5Str + "&&title=" + et1Str
								+ "&&twoyear=" + et4Str + "&&validity="
								+ dataidStr + "&&currencyid=" + currencyidStr
								+ "&&tradeid=" + tradidStr + "&&issave=0"
								+ "&&isup=1" + "&&type=modifmaa";
					} else {
						url += "uid=" + uid + "&&areaid=" + aeraidStr
								+ "&&capital=" + et2Str + "&&description="
								+ et9Str + "&&competitiveness=" + compessStr
								+ "&&oneyear=" + et3Str + "&&profit=" + et6Str
								+ "&&regcapitalid=" + regcapitalidStr
								+ "&&salepro=" + et7Str + "&&threeyear="
								+ et5Str + "&&title=" + et1Str
								+ "&&twoyear=" + et4Str + "&&validity="
								+ dataidStr + "&&currencyid=" + currencyidStr
								+ "&&isorder=" + "0" + "&&issave=0"
								+ "&&isup=1" + "&&typeid=2" + "&&tradeid="
								+ tradidStr + "&&type=addmaa";
						Log.d("urlpub", url);
					}
					PubInfor();
					break;
				}
			}
		default:
			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN can hide the keyboard. EditextSet decides this from the focused view
		// and the touch, and then the event is dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (EditextSet.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 获得输入法管理器

				if (imm != null) { // 隐藏软键盘

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				}

			}
			return super.dispatchTouchEvent(ev);

		}

		// Other actions go to the window first, and to onTouchEvent only if no view consumes them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;

		}
		return onTouchEvent(ev);
	}

	/**
	 * These arrays back the spinner adapters. Each listener indexes its array by the selected
	 * position, so an array and its adapter must stay the same length.
	 */
	private String[] countryNames, areaNames, tradeNames, regCapitalNames,
			currencyNames;

	/*
	 * 按编号顺序从sharedPreferences中读取非空的值，依次填入names数组
	 */
	private void SpinnerSet(int length, int keyIndex, String[] names,
			SharedPreferences sharedPreferences) {
		// Each slot takes the next non-empty value under increasing numeric keys. For example,
		// with size 3 and keys "1", "2" and "4" set but "3" empty, names gets the values of keys
		// 1, 2 and 4.
		for (int i = 0; i < length; i++) {
			// The inner loop keeps moving to the next key until it finds a non-empty value. If the
			// file has fewer non-empty numbered values than its stored size, this loop does not
			// stop on its own.
			for (int j = 0; j < Integer.MAX_VALUE;) {
				keyIndex += 1;
				if (sharedPreferences.getString(keyIndex + "", "") == null
						|| sharedPreferences.getString(keyIndex + "", "")
								.length() == 0) {
					j++;
					continue;
				} else {
					names[i] = sharedPreferences.getString(keyIndex + "", "");
					if (i == (length - 1)) {
						keyIndex = 0;
					}
					break;
				}
			}
		}
	}

	// 将提交过来的字段进行转码
	private void StringToEncode() {

		/* 提交的ID号信息存储 */
		aeraidStr = areaPreferences.getString(areaName, ""); // 地区名转换为ID
		// Each selected display name is used as a key to read its id. This relies on
		// areaPreferences having been set by the country listener, and on the stored names
		// matching exactly.
		tradidStr = tradePreferences.getString(tradeName, ""); // 行业名转换为ID
		regcapitalidStr = regCapitalPreferences.getString(regCapitalName, ""); // 注册资本名转换为ID
		currencyidStr = currencyPreferences.getString(currencyName, ""); // 币种名转换为ID

		// Ids, the validity position and uid are URL-encoded before they go into the query. uid is
		// overwritten with its encoded form, so repeated clicks encode it again.
		aeraidStr = SplitString.urlEncoderString(aeraidStr);
		tradidStr = SplitString.urlEncoderString(tradidStr);
		regcapitalidStr = SplitString.urlEncoderString(regcapitalidStr);
		currencyidStr = SplitString.urlEncoderString(currencyidStr);
		dataidStr = SplitString.urlEncoderString(dataidStr);
		uid = SplitString.urlEncoderString(uid);

		/* 编辑框字段信息存储 */
		et1Str = et1.getText().toString().trim();
		et2Str = et2.getText().toString().trim();
		et3Str = et3.getText().toString().trim();
		et4Str = et4.getText().toString().trim();
		et5Str = et5.getText().toString().trim();
		et6Str = et6.getText().toString().trim();
		et7Str = et7.getText().toString().trim();
		et8Str = et8.getText().toString().trim();
		et9Str = et9.getText().toString().trim();

		et1Str = SplitString.urlEncoderString(et1Str);
		et2Str = SplitString.urlEncoderString(et2Str);
		et3Str = SplitString.urlEncoderString(et3Str);
		et4Str = SplitString.urlEncoderString(et4Str);
		et5Str = SplitString.urlEncoderString(et5Str);
		et7Str = SplitString.urlEncoderString(et7Str);
		et8Str = SplitString.urlEncoderString(et8Str);
		et9Str = SplitString.urlEncoderString(et9Str);

		/* 竞争力字符串转化 */
		StringBuffer sb = null;
		// SplitString builds the competitiveness value from the checked boxes. The null buffer
		// passed in is never used here.
		compessStr = SplitString.numToStringBox(box1, box2, box3, box4, box5,
				sb, this);

	}

	/* 发布网络请求提交内容 */
	private void PubInfor() {
		// The request is an asynchronous GET of the already-built url. Its callbacks run later and
		// report back only through handler.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(Config.METHOD, Config.GET);
		params.put(Config.URLSTR, url);
		publishTask = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					@Override
					public void GetResult(String jsonStr) {
						// An empty response is ignored, so no toast is shown and the form stays
						// open.
						if (jsonStr == null || jsonStr.length() == 0)
							return;

						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							String result = jsonObject.getString("result");
							// stateStr maps to message pairs: "1" gives 0 or 4, "2" gives 1 or 5,
							// "3" gives 2 or 6, and anything else ("4") gives 3 or 7. A result of
							// "1" means success.
							if (stateStr != null && stateStr.length() != 0
									&& stateStr.equals("1")) {
								if (result.equals("1")) {
									handler.sendEmptyMessage(0);
								} else
									handler.sendEmptyMessage(4);

							} else if (stateStr != null && stateStr.length() != 0
									&& stateStr.equals("2")) {
								if (result.equals("1")) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(5);
								}
							} else if (stateStr != null && stateStr.length() != 0
									&& stateStr.equals("3")) {
								if (result.equals("1")) {
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(6);
								}

							} else {
								if (result.equals("1")) {
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(7);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					@Override
					public void GetResultERROR(String jsonStr) {
						// Any request failure reported by HttpRequestResult becomes message 8,
						// which asks the user to check the form.
						handler.sendEmptyMessage(8);
					}
				});
		publishTask.execute(params);
	}

	/**
	 * The Handler carries callback results to the UI thread, where the toasts and activity changes
	 * happen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Messages 0 to 3 are successes. They open the buy list (0, 1) or the sell list (2, 3)
			// and finish this form, so going back does not return to it.
			case 0:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this,
						"发布成功！");
				Intent publishedBuyIntent = new Intent(
						AcquisitionReorganizationActivity.this,
						MyBinggouBuyBase.class);
				startActivity(publishedBuyIntent);
				finish();
				break;

			case 1:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this,
						"保存成功！");
				Intent savedBuyIntent = new Intent(
						AcquisitionReorganizationActivity.this,
						MyBinggouBuyBase.class);
				startActivity(savedBuyIntent);
				finish();
				break;

			case 2:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this,
						"发布成功！");
				Intent publishedSellIntent = new Intent(
						AcquisitionReorganizationActivity.this,
						MyBinggouSellBase.class);
				startActivity(publishedSellIntent);
				finish();
				break;
			case 3:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this,
						"保存成功！");
				Intent savedSellIntent = new Intent(
						AcquisitionReorganizationActivity.this,
						MyBinggouSellBase.class);
				startActivity(savedSellIntent);
				finish();
				break;

			// Messages 4 to 7 only show a toast, which keeps the form and its input for another
			// try.
			case 4:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this,
						"发布不成功！");
				break;
			case 5:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this,
						"保存不成功！");
				break;
			case 6:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this,
						"发布不成功！");
				break;
			case 7:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this,
						"保存不成功！");
				break;
			case 8:
				ToastUtils.MyToast(AcquisitionReorganizationActivity.this, "请认真核对您所填写信息是否完整！");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * The order of these options sets the 1-based validity values sent to the server and read back
	 * when editing.
	 */
	private static final String[] durationOptions = { "一个月", "三个月", "六个月", "一年", "两年" };
}
