/*
 * An Android screen for creating or editing a shell-transfer sale listing. onCreate calls FindID
 * to bind the views, then SetSPinner, which fills the area, plate and currency spinners from three
 * SharedPreferences files and also reads the biaozhi extra that onCreate needs next. When biaozhi
 * is "1", the form is prefilled from intent extras. The save and publish buttons validate the
 * input and call one of four request builders, chosen by new-versus-edit and save-versus-publish.
 * Each builder sends a Volley GET and turns the JSON "result" field into a handler code. The
 * handler shows a toast and may open MySellInfomationBase. Delete asks for confirmation first.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.DatePicker;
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
import com.solbelia.utils.EditextSet;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖壳-编辑-转让壳
 */
@SuppressLint("HandlerLeak")
public class EditingOtherActivity extends Activity implements View.OnClickListener {

	private Button saveBtn, publishBtn, dateBtn, delBtn;
	private ImageButton backBtn;
	private Spinner moduleSpinner1, moduleSpinner2, moduleSpinner3;
	private RadioButton rb1, rb2, rb3, rb4, rb5, rb6;
	private TextView dateTv, marketTv, netnesstTv, transferpriceTv;
	private StringRequest request;
	private RequestQueue queue;
	/**
	 * Index of the spinner entry that matches the id passed in the intent. It stays 0 when no
	 * entry matches, and only a nonzero value triggers an explicit setSelection.
	 */
	private int areaPosition = 0, platePosition = 0, currencyPosition = 0;
	/**
	 * Each file stores names under the numbered keys "1", "2" and so on, and is also looked up in
	 * both directions: from an id to its name in SetSPinner, and from a name to its id in the
	 * request builders.
	 */
	private SharedPreferences otherAreaPreferences, typePreferences,
			currencyPreferences;
	private EditText nameEt, transpericeEt, regicapitalEt, marketEt, enNameEt,
			zhuyingEt, stockcodeEt, ratioEt, netnesstEt;
	private ArrayAdapter<String> areaAdapter, plateAdapter, currencyAdapter;
	private String[] areaNames, plateNames, currencyNames;
	// 地区
	private int aeraSize;
	// 板块
	private int plateSize;
	private String typeStr, plate;
	// 币种
	private int currencySize;
	/**
	 * The three *Index fields are cursors into the numbered preference keys and persist between
	 * loop iterations. The *_open fields hold the 0/1 flags sent with each request and are written
	 * only by the request builders.
	 */
	private int areaIndex = 0, plateIndex = 0, currencyIndex = 0, name_open,
			enname_open, number_open;
	// 年，月，天
	private int mYear, mMonth, mDay;
	/**
	 * id is the listing id from the intent; the edit and delete paths overwrite it with its
	 * URL-encoded form. uid comes from the login preferences in onCreate. biaozhi marks edit mode:
	 * onCreate prefills only when it equals "1", while onClick treats any non-empty value as
	 * editing.
	 */
	private String id, uid = "", areaidStr, crStr, biaozhi, currencyid;
	/**
	 * 地区
	 */
	private String areaName;
	/**
	 * 板块
	 */
	private String plateName;
	/**
	 * 币种
	 */
	private String currencyName;

	/**
	 * Created on the UI thread, so handleMessage runs there. The codes are: 0 publish ok, 1 delete
	 * ok, 2 delete failed, 3 save ok, 4 publish failed, 5 save failed. Codes 0 and 3 both open
	 * MySellInfomationBase with edmain "1" and close this screen. Code 1 only closes it, and the
	 * failure codes leave the form open so the user can retry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case 0:
				intent = new Intent(EditingOtherActivity.this,
						MySellInfomationBase.class);
				intent.putExtra("edmain", "1");
				Toast.makeText(EditingOtherActivity.this, "发布成功!",
						Toast.LENGTH_LONG).show();
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(EditingOtherActivity.this, "删除成功!",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				Toast.makeText(EditingOtherActivity.this, "删除失败!",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				intent = new Intent(EditingOtherActivity.this,
						MySellInfomationBase.class);
				intent.putExtra("edmain", "1");
				Toast.makeText(EditingOtherActivity.this, "保存成功!",
						Toast.LENGTH_LONG).show();
				startActivity(intent);
				finish();
				break;
			case 4:
				Toast.makeText(EditingOtherActivity.this, "发布失败!",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(EditingOtherActivity.this, "保存失败，请填写相关信息!",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before FindID, because every findViewById call depends on it.
		setContentView(R.layout.activity_sell_other_publish_ed);
		ToastUtils.MyToast(this, "点击标题可帮助您更好的填写信息！");
		// 点击标题弹出帮助
		findViewById(R.id.btn_publish_title).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CommonUtil.ShowPopup(EditingOtherActivity.this);
					}
				});
		// The order matters. SetSPinner needs the spinners bound by FindID, and it assigns
		// biaozhi, which the edit-mode check below reads.
		FindID();
		SetSPinner();
		// A tap on the root layout reaches onClick, which hides the soft keyboard.
		findViewById(R.id.traceroute_rootview).setOnClickListener(this);

		// 获取传递过来的数据
		String name_open = getIntent().getStringExtra(
				Config.MY_INFOR_ED_NAMEOPEN);
		// These local strings shadow the int fields with the same names. The fields stay untouched
		// here and are set from the radio buttons only when a request is built.
		String enname_open = getIntent().getStringExtra(
				Config.MY_INFOR_ED_ENNAME_OPEN);
		String number_open = getIntent().getStringExtra(
				Config.MY_INFOR_ED_NUMBER_OPEN);

		String date = getIntent().getStringExtra(Config.MY_INFOR_ED_ESDATE);
		id = getIntent().getStringExtra(Config.MY_INFOR_ED_ID);
		String business = getIntent()
				.getStringExtra(Config.MY_INFOR_ED_BUSINESS);

		// Prefilling happens only when the flag is exactly "1". Any other non-empty value leaves
		// the fields blank but still routes save and publish to the edit requests.
		if (biaozhi != null && biaozhi.length() != 0 && biaozhi.equals("1")) {
			delBtn.setVisibility(View.VISIBLE);
			nameEt.setText(getIntent().getStringExtra(Config.MY_INFOR_ED_TITLE));
			enNameEt.setText(getIntent().getStringExtra(
					Config.MY_INFOR_ED_ENNAME));
			stockcodeEt.setText(getIntent().getStringExtra(
					Config.MY_INFOR_ED_STACKCODE));
			dateTv.setText(date);
			regicapitalEt.setText(getIntent().getStringExtra(
					Config.MY_INFOR_ED_REGCAPITAL));
			marketEt.setText(getIntent().getStringExtra(
					Config.MY_INFOR_ED_MARKETCAP));
			netnesstEt.setText(getIntent().getStringExtra(
					Config.MY_INFOR_ED_NETASSETS));
			ratioEt.setText(getIntent().getStringExtra(
					Config.MY_INFOR_ED_PROPORTION));
			transpericeEt.setText(getIntent().getStringExtra(
					Config.MY_INFOR_ED_TRANSFERPRICE));
			if (!TextUtils.isEmpty(business)) {
				zhuyingEt.setText(business);
			}
			// Only the exact string "0" selects rb5. A missing, empty or other value selects rb6.
			// For example, "1" and null both end up on rb6.
			if (number_open == null || number_open.length() == 0
					|| !number_open.equals("0")) {
				rb6.setChecked(true);
			} else if (number_open.equals("0")) {
				rb5.setChecked(true);
			}
			// The same rule applies to the Chinese-name pair: "0" checks rb1, and everything else
			// checks rb2.
			if (name_open == null || name_open.length() == 0
					|| !name_open.equals("0")) {
				rb2.setChecked(true);
			} else if (name_open.equals("0")) {
				rb1.setChecked(true);
			}
			// For the English name, "0" checks rb3, and a missing or any other value checks rb4.
			// The result matches the two pairs above.
			if (enname_open != null && enname_open.length() != 0
					&& enname_open.equals("0")) {
				rb3.setChecked(true);
			} else {
				rb4.setChecked(true);
			}
			dateTv.setText(date);
			// The picker button label is cleared once a date is shown, the same as after a date is
			// picked in dateListener.
			dateBtn.setText("");
			delBtn.setOnClickListener(this);
		} else {
			// A new listing cannot be deleted, so the button is hidden and the three "0" choices
			// are checked as defaults.
			delBtn.setVisibility(View.INVISIBLE);
			rb1.setChecked(true);
			rb3.setChecked(true);
			rb5.setChecked(true);
		}

		backBtn.setOnClickListener(this);
		dateBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		publishBtn.setOnClickListener(this);

		SharedPreferences loginPreferences = getSharedPreferences(Config.SP,
				MODE_PRIVATE);
		// The user id is sent only by upload and onlysaved. The edit requests identify the listing
		// by id instead.
		uid = loginPreferences.getString(Config.ID, "");
	}

	// 设置三个spinner控件
	private void SetSPinner() {
		// biaozhi is read here rather than in onCreate because onCreate calls this method before
		// it tests the flag.
		biaozhi = getIntent().getStringExtra(Config.MY_INFOR_ED_BIAOZHI);
		otherAreaPreferences = getSharedPreferences(Config.AERA_INFOR_OTHER,
				MODE_PRIVATE);
		// A size of 0 gives empty name arrays and empty spinners. The selected-name fields then
		// stay null, and publish is refused.
		aeraSize = otherAreaPreferences.getInt(Config.AERA_INFOR_OTHER_SIZE, 0);
		areaidStr = getIntent().getStringExtra(Config.MY_INFOR_ED_AERA);
		String areaidname = otherAreaPreferences.getString(areaidStr, "");
		areaNames = new String[aeraSize];
		// Each slot i walks areaIndex forward from where the previous slot stopped until a
		// numbered key holds a non-empty name, so gaps in the numbering are skipped. For example,
		// with keys "1", "2", "4" and size 3, the slots get keys 1, 2 and 4; key 3 is probed and
		// passed over, and the cursor resets to 0 after the last slot.
		for (int i = 0; i < aeraSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				areaIndex = areaIndex + 1;
				if (otherAreaPreferences.getString("" + areaIndex, "") != null
						&& otherAreaPreferences.getString("" + areaIndex, "")
								.length() != 0) {
					areaNames[i] = otherAreaPreferences.getString(
							"" + areaIndex, "");
					if (i == aeraSize - 1) {
						areaIndex = 0;
					}
					break;
				}
			}
		}
		// In edit mode, the area id from the intent was looked up to a name above. The first array
		// entry equal to that name becomes the preselected position and the initial areaName.
		if (biaozhi != null && biaozhi.length() != 0) {
			for (int i = 0; i < areaNames.length; i++) {
				Log.d("areaidname", "m1[i]" + areaNames[i] + "areaidname"
						+ areaidname);
				if (areaNames[i].equals(areaidname)) {
					areaPosition = i;
					areaName = areaNames[i];
					break;
				}
			}
		}
		areaAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, areaNames);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moduleSpinner1.setAdapter(areaAdapter);
		// Position 0 is already the spinner's default, so only another position needs an explicit
		// selection.
		if (areaPosition != 0) {
			moduleSpinner1.setSelection(areaPosition, true);
		}

		/**
		 * 板块-----板块-----板块-----板块-----板块-----板块-----板块-----板块
		 */
		typePreferences = getSharedPreferences(Config.TYPE_INFOR,
				MODE_PRIVATE);
		// Plates are filled with the same numbered-key walk as areas, using the plateIndex cursor
		// and the TYPE_INFOR preferences.
		plateSize = typePreferences.getInt(Config.TYPE_INFOR_SIZE, 0);
		// This is the listing's type id from the intent. Its name, looked up from the same
		// preferences, is what selects the initial plate below.
		typeStr = getIntent().getStringExtra(Config.MY_INFOR_ED_TYPEID);
		String typename = typePreferences.getString(typeStr, "");
		Log.d("areaidname", typename);
		plateNames = new String[plateSize];
		for (int i = 0; i < plateSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				Log.d("tag", typePreferences.getString("" + i, ""));
				plateIndex = plateIndex + 1;
				if (typePreferences.getString("" + plateIndex, "") != null
						&& typePreferences.getString("" + plateIndex, "")
								.length() != 0) {
					plateNames[i] = typePreferences.getString(
							"" + plateIndex, "");
					if (i == plateSize - 1) {
						plateIndex = 0;
					}
					break;
				}
			}
		}
		// The plate match mirrors the area match: the first equal name sets platePosition and
		// plateName, and no match leaves the position at 0.
		if (biaozhi != null && biaozhi.length() != 0) {
			for (int i = 0; i < plateNames.length; i++) {
				Log.d("areaidname", "m2[i]" + plateNames[i] + "areaidname"
						+ typename);
				if (plateNames[i].equals(typename)) {
					platePosition = i;
					plateName = plateNames[i];
					break;
				}
			}
		}
		plateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, plateNames);
		plateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moduleSpinner2.setAdapter(plateAdapter);
		if (platePosition != 0) {
			moduleSpinner2.setSelection(platePosition, true);
		}

		/**
		 * 币种-----币种-----币种-----币种-----币种-----币种------币种------币种
		 */
		currencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR,
				MODE_PRIVATE);
		// Currencies follow the same two steps. The numbered keys fill currencyNames, then the
		// intent's currency id is mapped to a name to choose the starting entry.
		currencySize = currencyPreferences.getInt(Config.CURRENCY_INFOR_SIZE, 0);
		crStr = getIntent().getStringExtra(Config.MY_INFOR_ED_CURRENCYID);
		String crname = currencyPreferences.getString(crStr, "");
		currencyNames = new String[currencySize];
		for (int i = 0; i < currencySize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				currencyIndex = currencyIndex + 1;
				if (currencyPreferences.getString("" + currencyIndex, "") != null
						&& currencyPreferences.getString("" + currencyIndex, "")
								.length() != 0) {
					currencyNames[i] = currencyPreferences.getString(""
							+ currencyIndex, "");
					if (i == currencySize - 1) {
						currencyIndex = 0;
						Log.d("tag", i + "");
					}
					break;
				}
			}
		}
		// When a currency matches, currencyName starts set even before any selection event. This
		// matters because publish refuses an empty currency.
		if (biaozhi != null && biaozhi.length() != 0) {
			for (int i = 0; i < currencyNames.length; i++) {
				Log.d("areaidname", "m3[i]" + currencyNames[i] + "areaidname"
						+ crname);
				if (currencyNames[i].equals(crname)) {
					currencyPosition = i;
					currencyName = currencyNames[i];
					break;
				}
			}
		}
		currencyAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, currencyNames);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moduleSpinner3.setAdapter(currencyAdapter);
		if (currencyPosition != 0) {
			moduleSpinner3.setSelection(currencyPosition, true);
		}

		/**
		 * 地区spinner显示地区的名称
		 */
		moduleSpinner1
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// The listener keeps only the chosen display name. The request builders later
					// map it back to an id through otherAreaPreferences.
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.v("spmainland", areaNames[arg2]);
						areaName = areaNames[arg2];
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		/**
		 * 板块spinner显示板块名称
		 */
		moduleSpinner2
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Like the area listener, this stores only the plate name. The request
					// builders convert it to a type id through typePreferences.
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.v("spmainland", plateNames[arg2]);
						plateName = plateNames[arg2];
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		/**
		 * 币种spinner显示币种名称
		 */
		moduleSpinner3
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Besides remembering the currency, the selection labels the unit beside
						// the market value, net assets and transfer price fields with the chosen
						// currency name.
						Log.v("spmainland", currencyNames[arg2]);
						currencyName = currencyNames[arg2];
						marketTv.setText(currencyName);
						netnesstTv.setText(currencyName);
						transferpriceTv.setText(currencyName);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Binds every view used elsewhere and must run before SetSPinner and the prefill code.
	 */
	private void FindID() {
		moduleSpinner1 = (Spinner) findViewById(R.id.spinner_ed_sell_one);
		moduleSpinner2 = (Spinner) findViewById(R.id.spinner_ed_sell_two);
		moduleSpinner3 = (Spinner) findViewById(R.id.spinner_ed_sell_three);

		marketTv = (TextView) findViewById(R.id.tv_otherland_marketvaule);
		netnesstTv = (TextView) findViewById(R.id.tv_otherland_netnessts);
		transferpriceTv = (TextView) findViewById(R.id.tv_otherland_transferpreice);

		backBtn = (ImageButton) findViewById(R.id.btn_publish_back);
		nameEt = (EditText) findViewById(R.id.et_otherland_name);
		enNameEt = (EditText) findViewById(R.id.et_otherland_enname);
		marketEt = (EditText) findViewById(R.id.et_otherland_marketvaule);
		// TYPE_CLASS_NUMBER brings up a digit keyboard for the numeric fields. This is why the
		// ratio check only has to handle out-of-range digit strings.
		marketEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		stockcodeEt = (EditText) findViewById(R.id.et_otherland_stackcode);
		stockcodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		regicapitalEt = (EditText) findViewById(R.id.et_otherland_recapital);
		regicapitalEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		netnesstEt = (EditText) findViewById(R.id.et_otherland_netassets);
		netnesstEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		ratioEt = (EditText) findViewById(R.id.et_otherland_turnratio);
		ratioEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		transpericeEt = (EditText) findViewById(R.id.et_otherland_transprice);
		transpericeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		zhuyingEt = (EditText) findViewById(R.id.et_business);

		dateTv = (TextView) findViewById(R.id.tv_otherland_date);
		dateBtn = (Button) findViewById(R.id.btn_otherland_datepick);
		delBtn = (Button) findViewById(R.id.btn_publish_del);

		rb1 = (RadioButton) findViewById(R.id.rb_otherland_1);
		rb2 = (RadioButton) findViewById(R.id.rb_otherland_2);
		rb3 = (RadioButton) findViewById(R.id.rb_otherland_3);
		rb4 = (RadioButton) findViewById(R.id.rb_otherland_4);
		rb5 = (RadioButton) findViewById(R.id.rb_otherland_5);
		rb6 = (RadioButton) findViewById(R.id.rb_otherland_6);
		// These defaults are overwritten in edit mode by the extras that onCreate reads.
		rb1.setChecked(true);
		rb3.setChecked(true);
		rb5.setChecked(true);
		// 上传为0
		publishBtn = (Button) findViewById(R.id.btn_otherland_publish);
		// 保存为1
		saveBtn = (Button) findViewById(R.id.btn_otherland_saveonly);
	}

	@Override
	public void onClick(View arg0) {
		// Handles clicks from the back, date, delete, save and publish buttons and from the root
		// layout, which hides the soft keyboard.
		switch (arg0.getId()) {
		case R.id.btn_publish_back:
			finish();
			break;
		case R.id.traceroute_rootview:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0); // 强制隐藏键盘
			break;
		case R.id.btn_publish_del:
			delSellotherIfo();
			break;
		case R.id.btn_otherland_datepick:
			// The picker opens on today's date each time. The zero-based Calendar month goes
			// straight to DatePickerDialog, which also counts months from zero.
			final Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(this, dateListener,
					mYear, mMonth, mDay);
			dialog.show();
			break;

		// Saving needs only a title and a transfer ratio. All the other fields may be empty and
		// are sent as empty parameters.
		case R.id.btn_otherland_saveonly:
			if (nameEt == null || nameEt.getText().length() == 0) {
				ToastUtils.MyToast(this, "请把标题信息填写完整！");
				return;
			}
			// getText().toString() never returns null here, so the length test is the real
			// emptiness check.
			if (ratioEt.getText().toString() != null
					&& ratioEt.getText().toString().length() != 0) {
				int turnratio;
				try {
					turnratio = Integer.parseInt(ratioEt.getText().toString());
				} catch (NumberFormatException e) {
					// more digits than an int holds: out of range like any ratio over 100
					turnratio = -1;
				}
				// The ratio must lie in 0..100 inclusive. For example, "100" passes, while "101"
				// and an overflowing "99999999999" (turned into -1 above) are both refused with
				// the same message.
				if (turnratio > 100 || turnratio < 0) {
					Toast.makeText(this, "转股比例不能超过100", Toast.LENGTH_LONG).show();
					return;
				}
				// Any non-empty biaozhi sends the edit request, which carries the listing id.
				// Otherwise a new listing is created with the user id.
				if (biaozhi != null && biaozhi.length() != 0) {
					onlysavedEdited();
				} else {
					onlysaved();
				}
			} else {
				ToastUtils.MyToast(this, "请填写转让比例!");
			}
			break;
		case R.id.btn_otherland_publish:
			// Publishing requires the English name, stock code, date, the three spinner names,
			// registered capital, market value, ratio and transfer price. The title, main business
			// and net assets may stay empty.
			if (enNameEt == null || enNameEt.getText().length() == 0
					|| stockcodeEt == null || stockcodeEt.getText().length() == 0
					|| dateTv == null || dateTv.getText().length() == 0
					|| areaName == null || areaName.length() == 0 || plateName == null
					|| plateName.length() == 0 || currencyName == null
					|| currencyName.length() == 0|| regicapitalEt == null || regicapitalEt.getText().length() == 0
					|| marketEt == null || marketEt.getText().length() == 0
					|| ratioEt == null || ratioEt.getText().length() == 0
					|| transpericeEt == null || transpericeEt.getText().length() == 0) {
				Toast.makeText(this, "请把必填选项填写完整，才能完成发布!",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				int turnratio;
				try {
					turnratio = Integer.parseInt(ratioEt.getText().toString());
				} catch (NumberFormatException e) {
					// more digits than an int holds: out of range like any ratio over 100
					turnratio = -1;
				}
				// This is the same 0..100 range rule as the save path, applied after the
				// required-field check has passed.
				if (turnratio > 100 || turnratio < 0) {
					Toast.makeText(this, "转股比例不能超过100", Toast.LENGTH_LONG).show();
					return;
				}
				// As with save, edit mode is chosen by any non-empty biaozhi. It decides between
				// the pubtransfer and modiftransfer request types.
				if (biaozhi != null && biaozhi.length() != 0) {
					uploadEdited();
				} else {
					upload();
				}
			}

			break;

		default:
			break;
		}

	}

	private void upload() {
		// Here the preference file is used in reverse: the stored area name is the key, and its id
		// is the value sent to the server.
		String areaid = otherAreaPreferences.getString(areaName, "");
		areaid = URLEncoder.encode(areaid);
		plate = typePreferences.getString(plateName, "");
		plate = URLEncoder.encode(plate);
		// 中文名称是否保密
		if (rb1.isChecked()) {
			name_open = 0;
		} else if (rb2.isChecked()) {
			name_open = 1;
		}
		// 英文名称是否保密
		if (rb3.isChecked()) {
			enname_open = 0;
		} else if (rb4.isChecked()) {
			enname_open = 1;
		}
		// 股票代码是否保密
		if (rb5.isChecked()) {
			number_open = 0;
		} else if (rb6.isChecked()) {
			number_open = 1;
		}
		String regcapital = URLEncoder
				.encode(regicapitalEt.getText().toString());
		String transferperice = URLEncoder.encode(transpericeEt.getText()
				.toString());
		String marketcap = URLEncoder.encode(marketEt.getText().toString());
		String dateStr = URLEncoder.encode(dateTv.getText().toString());
		String business = URLEncoder.encode(zhuyingEt.getText().toString());
		String nameStr;
		// An empty title is sent as an empty name parameter rather than being left out of the URL.
		if (nameEt.getText().toString() == null || nameEt.getText().toString()
				.length() == 0) {// 标题	
			nameStr = URLEncoder.encode("");
		} else {
			nameStr = URLEncoder.encode(nameEt.getText().toString());
		}
		String ennameStr = URLEncoder.encode(enNameEt.getText().toString());
		String stockStr = URLEncoder.encode(stockcodeEt.getText().toString());
		String netassetStr = URLEncoder
				.encode(netnesstEt.getText().toString());
		String turnratio = URLEncoder.encode(ratioEt.getText().toString());

		currencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR,
				MODE_PRIVATE);
		// The currency name picked in the spinner is converted back to its id through the same
		// preferences that supplied the names.
		currencyid = currencyPreferences.getString(currencyName, "");
		currencyid = URLEncoder.encode(currencyid);
		// This builds a new-listing publish: issave=0, isup=1, type=pubtransfer, with uid and
		// without the listing id. Each value was URL-encoded above, while the three flags are
		// plain integers.
		String url = "http://www.tradeportal.example/Ajax/jiekou.ashx?bimg=&&simg=&&areaid="
				+ areaid + "&&business=" + business
				+ "&&transferprice=" + transferperice + "&&regcapital="
				+ regcapital + "&&marketcap=" + marketcap
				+ "&&issave=0&&typeid=" + plate + "&&esdate=" + dateStr
				+ "&&name=" + nameStr + "&&enname=" + ennameStr
				+ "&&number=" + stockStr + "&&currencyid=" + currencyid
				+ "&&enname_open=" + enname_open
				+ "&&netassets=" + netassetStr
				+ "&&proportion=" + turnratio + "&&uid=" + uid
				+ "&&isup=1&&number_open=" + number_open + "&&name_open="
				+ name_open + "&&type=pubtransfer";
		Log.d("otherurl", url);
		// A new queue is created for every request and kept in the field, so onStop works on the
		// most recent one.
		queue = Volley.newRequestQueue(this);
		request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.d("otherresult", arg0);
				// A result of "1" posts code 0 and anything else posts 4. Malformed JSON is only
				// logged, so the user then sees no toast.
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String resultStr = jsonObject.getString("result");
					Log.d("otherresult", resultStr);
					if (resultStr != null && resultStr.length() != 0
							&& resultStr.equals("1")) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Any network or HTTP error is reported the same way as a rejected publish.
				handler.sendEmptyMessage(4);
			}
		});
		queue.add(request);
	}

	/**
	 * This has the same inputs and flow as upload, but edits an existing listing. It sends id
	 * instead of uid and type=modiftransfer, with the same issave=0/isup=1 flags and handler codes
	 * 0/4.
	 */
	private void uploadEdited() {
		String areaid = otherAreaPreferences.getString(areaName, "");
		areaid = URLEncoder.encode(areaid);
		plate = typePreferences.getString(plateName, "");
		plate = URLEncoder.encode(plate);
		// 中文名称是否保密
		if (rb1.isChecked()) {
			name_open = 0;
		} else if (rb2.isChecked()) {
			name_open = 1;
		}
		// 英文名称是否保密
		if (rb3.isChecked()) {
			enname_open = 0;
		} else if (rb4.isChecked()) {
			enname_open = 1;
		}
		// 股票代码是否保密
		if (rb5.isChecked()) {
			number_open = 0;
		} else if (rb6.isChecked()) {
			number_open = 1;
		}
		String regcapital = URLEncoder
				.encode(regicapitalEt.getText().toString());
		String business = URLEncoder.encode(zhuyingEt.getText().toString());
		String transferperice = URLEncoder.encode(transpericeEt.getText()
				.toString());
		String marketcap = URLEncoder.encode(marketEt.getText().toString());
		String dateStr = URLEncoder.encode(dateTv.getText().toString());
		String nameStr;
		if (nameEt.getText().toString() == null || nameEt.getText().toString()
				.length() == 0) {// 标题	
			nameStr = URLEncoder.encode("");
		} else {
			nameStr = URLEncoder.encode(nameEt.getText().toString());
		}
		String ennameStr = URLEncoder.encode(enNameEt.getText().toString());
		String stockStr = URLEncoder.encode(stockcodeEt.getText().toString());
		String netassetStr = URLEncoder
				.encode(netnesstEt.getText().toString());
		String turnratio = URLEncoder.encode(ratioEt.getText().toString());
		// The field itself is replaced by the encoded id, so later edit or delete calls reuse the
		// already-encoded value.
		id = URLEncoder.encode(id);
		currencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR,
				MODE_PRIVATE);
		currencyid = currencyPreferences.getString(currencyName, "");
		currencyid = URLEncoder.encode(currencyid);
		String url = "http://www.tradeportal.example/Ajax/jiekou.ashx?bimg=&&simg=&&areaid="
				+ areaid + "&&business=" + business
				+ "&&transferprice=" + transferperice + "&&regcapital="
				+ regcapital + "&&marketcap=" + marketcap
				+ "&&issave=0&&typeid=" + plate + "&&esdate=" + dateStr
				+ "&&name=" + nameStr + "&&enname=" + ennameStr
				+ "&&number=" + stockStr + "&&currencyid=" + currencyid
				+ "&&enname_open=" + enname_open + "&&netassets="
				+ netassetStr + "&&proportion="
				+ turnratio + "&&isup=1&&number_open=" + number_open
				+ "&&name_open=" + name_open + "&&id=" + id
				+ "&&type=modiftransfer";
		Log.d("otherurl", url);
		queue = Volley.newRequestQueue(this);
		request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.d("otherresult", arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String resultStr = jsonObject.getString("result");
					Log.d("otherresult", resultStr);
					if (resultStr != null && resultStr.length() != 0
							&& resultStr.equals("1")) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				handler.sendEmptyMessage(4);
			}
		});
		queue.add(request);
	}

	/**
	 * This is a draft save of a new listing: issave=1, isup=0, type=pubtransfer, with uid. Success
	 * posts 3, and a rejection or network error posts 5.
	 */
	private void onlysaved() {
		String areaid = otherAreaPreferences.getString(areaName, "");
		areaid = URLEncoder.encode(areaid);
		plate = typePreferences.getString(plateName, "");
		plate = URLEncoder.encode(plate);
		// 中文名称是否保密
		if (rb1.isChecked()) {
			name_open = 0;
		} else if (rb2.isChecked()) {
			name_open = 1;
		}
		// 英文名称是否保密
		if (rb3.isChecked()) {
			enname_open = 0;
		} else if (rb4.isChecked()) {
			enname_open = 1;
		}
		// 股票代码是否保密
		if (rb5.isChecked()) {
			number_open = 0;
		} else if (rb6.isChecked()) {
			number_open = 1;
		}
		String regcapital = URLEncoder
				.encode(regicapitalEt.getText().toString());
		String transferperice = URLEncoder.encode(transpericeEt.getText()
				.toString());
		String marketcap = URLEncoder.encode(marketEt.getText().toString());
		String dateStr = URLEncoder.encode(dateTv.getText().toString());
		String business = URLEncoder.encode(zhuyingEt.getText().toString());
		String nameStr;
		if (nameEt.getText().toString() == null || nameEt.getText().toString()
				.length() == 0) {// 标题	
			nameStr = URLEncoder.encode("");
		} else {
			nameStr = URLEncoder.encode(nameEt.getText().toString());
		}
		String ennameStr = URLEncoder.encode(enNameEt.getText().toString());
		String stockStr = URLEncoder.encode(stockcodeEt.getText().toString());
		String netassetStr = URLEncoder
				.encode(netnesstEt.getText().toString());
		String turnratio = URLEncoder.encode(ratioEt.getText().toString());

		currencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR,
				MODE_PRIVATE);
		currencyid = currencyPreferences.getString(currencyName, "");
		currencyid = URLEncoder.encode(currencyid);
		// This has the same parameter layout as upload, except the issave and isup values are
		// reversed.
		String url = "http://www.tradeportal.example/Ajax/jiekou.ashx?bimg=&&simg=&&areaid="
				+ areaid + "&&business=" + business
				+ "&&transferprice=" + transferperice + "&&regcapital="
				+ regcapital + "&&marketcap=" + marketcap
				+ "&&issave=1&&typeid=" + plate + "&&esdate=" + dateStr
				+ "&&name=" + nameStr + "&&enname=" + ennameStr
				+ "&&number=" + stockStr + "&&currencyid=" + currencyid
				+ "&&enname_open=" + enname_open
				+ "&&netassets=" + netassetStr
				+ "&&proportion=" + turnratio + "&&uid=" + uid
				+ "&&isup=0&&number_open=" + number_open + "&&name_open="
				+ name_open + "&&type=pubtransfer";
		Log.d("otherurl", url);
		queue = Volley.newRequestQueue(this);
		request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.d("otherresult", arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String resultStr = jsonObject.getString("result");
					Log.d("otherresult", resultStr);
					if (resultStr != null && resultStr.length() != 0
							&& resultStr.equals("1")) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				handler.sendEmptyMessage(5);
			}
		});
		queue.add(request);
	}

	/**
	 * This is a draft save of an existing listing: issave=1, isup=0, type=modiftransfer, carrying
	 * the id and no uid. It uses handler codes 3/5 like onlysaved.
	 */
	private void onlysavedEdited() {
		String areaid = otherAreaPreferences.getString(areaName, "");
		areaid = URLEncoder.encode(areaid);
		plate = typePreferences.getString(plateName, "");
		plate = URLEncoder.encode(plate);
		// 中文名称是否保密
		if (rb1.isChecked()) {
			name_open = 0;
		} else if (rb2.isChecked()) {
			name_open = 1;
		}
		// 英文名称是否保密
		if (rb3.isChecked()) {
			enname_open = 0;
		} else if (rb4.isChecked()) {
			enname_open = 1;
		}
		// 股票代码是否保密
		if (rb5.isChecked()) {
			number_open = 0;
		} else if (rb6.isChecked()) {
			number_open = 1;
		}
		String regcapital = URLEncoder
				.encode(regicapitalEt.getText().toString());
		String transferperice = URLEncoder.encode(transpericeEt.getText()
				.toString());
		String marketcap = URLEncoder.encode(marketEt.getText().toString());
		String dateStr = URLEncoder.encode(dateTv.getText().toString());
		String business = URLEncoder.encode(zhuyingEt.getText().toString());
		id = URLEncoder.encode(id);
		String nameStr;
		if (nameEt.getText().toString() == null || nameEt.getText().toString()
				.length() == 0) {// 标题	
			nameStr = URLEncoder.encode("");
		} else {
			nameStr = URLEncoder.encode(nameEt.getText().toString());
		}
		String ennameStr = URLEncoder.encode(enNameEt.getText().toString());
		String stockStr = URLEncoder.encode(stockcodeEt.getText().toString());
		String netassetStr = URLEncoder
				.encode(netnesstEt.getText().toString());
		String turnratio = URLEncoder.encode(ratioEt.getText().toString());
		currencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR,
				MODE_PRIVATE);
		currencyid = currencyPreferences.getString(currencyName, "");
		currencyid = URLEncoder.encode(currencyid);
		// This is the same URL as uploadEdited apart from the reversed issave and isup flags.
		String url = "http://www.tradeportal.example/Ajax/jiekou.ashx?bimg=&&simg=&&areaid="
				+ areaid + "&&business=" + business
				+ "&&transferprice=" + transferperice + "&&regcapital="
				+ regcapital + "&&marketcap=" + marketcap
				+ "&&issave=1&&typeid=" + plate + "&&esdate=" + dateStr
				+ "&&name=" + nameStr + "&&enname=" + ennameStr
				+ "&&number=" + stockStr + "&&currencyid=" + currencyid
				+ "&&enname_open=" + enname_open + "&&netassets="
				+ netassetStr + "&&proportion="
				+ turnratio + "&&isup=0&&number_open=" + number_open
				+ "&&name_open=" + name_open + "&&id=" + id
				+ "&&type=modiftransfer";
		Log.d("otherurl", url);
		queue = Volley.newRequestQueue(this);
		request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Log.d("otherresult", arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String resultStr = jsonObject.getString("result");
					Log.d("otherresult", resultStr);
					if (resultStr != null && resultStr.length() != 0
							&& resultStr.equals("1")) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(5);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				handler.sendEmptyMessage(5);
			}
		});
		queue.add(request);
	}

	/**
	 * The picked date is written as year-month-day without zero padding, with month shifted from
	 * zero-based. For example, month 0 and day 5 give "-1-5" after the year.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker datePicker, int year, int month,
				int dayOfMonth) {
			dateTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
			dateBtn.setText("");
		}
	};

	/**
	 * Deletion runs only after the user confirms in the dialog. Cancelling just dismisses it
	 * without any request.
	 */
	private void delSellotherIfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否删除该信息?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The background thread only builds and enqueues the request. Volley performs the
				// network call on its own threads and returns the response through the listeners.
				new Thread(new Runnable() {
					@Override
					public void run() {

						id = URLEncoder.encode(id);
						// id must be a plain decimal integer string. It is parsed and sent as an
						// integer with type=del_transfer.
						int idi = Integer.parseInt(id);
						String urlStrDel = "http://www.tradeportal.example/Ajax/jiekou.ashx?id="
								+ idi + "&&type=del_transfer";
						Log.v("url", urlStrDel);
						queue = Volley.newRequestQueue(EditingOtherActivity.this);
						request = new StringRequest(urlStrDel,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String arg0) {
										try {
											JSONObject jsonObject = new JSONObject(
													arg0);
											String state = jsonObject
													.getString("result");
											// A result of "1" posts code 1, which closes the
											// screen. Any other value posts 2, and the form stays
											// open.
											if (state.equals("1")) {
												handler.sendEmptyMessage(1);
											} else {
												handler.sendEmptyMessage(2);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError arg0) {
										// A network failure is treated the same as a refused
										// delete.
										handler.sendEmptyMessage(2);
									}
								});
						queue.add(request);
					}
				}).start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
		/**
		 * On every ACTION_DOWN, the keyboard is hidden when EditextSet.isShouldHideInput decides
		 * the touch falls outside the focused input. The event is then dispatched normally. Other
		 * actions go straight to the window and fall back to onTouchEvent when the window does not
		 * consume them.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (EditextSet.isShouldHideInput(v, ev)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(
								v.getWindowToken(),
								0);
					}

				}
				return super.dispatchTouchEvent(ev);
			}
			if (getWindow().superDispatchTouchEvent(ev)) {
				return true;

			}
			return onTouchEvent(ev);
		}

		@Override
		protected void onStop() {
			super.onStop();
			// The queue is null until the first request is sent. Only the most recently created
			// queue is reached here, cancelling its requests tagged with this activity.
			if (queue != null) {
				queue.cancelAll(EditingOtherActivity.this);
			}
		}
}
