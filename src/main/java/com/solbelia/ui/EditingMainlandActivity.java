/*
 * Runs a form for creating, editing, saving and deleting a share-transfer listing. Its two
 * spinners are filled from names held in SharedPreferences, and an intent extra of "1" in biaozhi
 * switches it into edit mode, where other extras preload the fields and the delete button is
 * shown. Publish and save check the fields in onClick, then one of four senders builds a GET URL
 * on a background thread and queues a Volley StringRequest. Each response is turned into a message
 * code for handler, which shows a toast and, on success, opens MySellInfomationBase and finishes.
 * The spinner choices (plateName, areaName), the record id and the user uid are kept in fields
 * that all these paths share.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelrano.shellcompany.config.Config;
import com.pelrano.shellcompany.config.State;
import com.solbelia.utils.EditextSet;
import com.solbelia.utils.ToastUtils;
import com.solbelia.view.CommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布修改  传转信息
 */
@SuppressLint("HandlerLeak")
public class EditingMainlandActivity extends Activity implements
		OnClickListener {

	protected static final int TO_UPLOAD_FILE = 1;

	protected static final int UPLOAD_FILE_DONE = 2;

	public static final int TO_SELECT_PHOTO = 3;

	private static String requestURL = "";

	private ImageButton backBtn;

	private Spinner moduleSpinner;

	private Spinner aeraSpinner;
	
	/**
	 * One preferences file read three ways: by index keys "1", "2"… for the spinner names, by type
	 * id to get a name (typeStr in FindID), and by name to get the type id that is sent (the
	 * senders).
	 */
	private SharedPreferences typePreferences;

	private SharedPreferences areaPreferences;

	/**
	 * Read the same three ways as typePreferences, but for areas: by index for the names, by the
	 * aeraStr id to preselect, and by areaName to get the areaid that is sent.
	 */
	private SharedPreferences chinaAreaPreferences;

	private EditText bussinessET;

	/**
	 * Backs plateAdapter, so a spinner position is also an index into this array; its length is
	 * plateSize.
	 */
	private String[] plateNames;

	/**
	 * Key cursor shared by the loops in FindID. It keeps counting across outer iterations and is
	 * reset to 0 only after the last name is found.
	 */
	private int plateIndex = 0;

	private String[] areaNames;

	private int areaIndex = 0;

	/**
	 * Type id sent as typeid. The senders update it only when the name lookup is non-empty;
	 * otherwise it keeps its previous value.
	 */
	private String plate;

	/**
	 * Name of the selected plate. It is set by the preselection in FindID and by the spinner
	 * listener, and publish refuses to run while it is empty.
	 */
	private String plateName = "";

	/**
	 * Title after UTF-8 URL encoding. It is written on the worker thread just before the URL is
	 * built.
	 */
	private String namestr;

	/**
	 * rb1 and rb2 map to name_open 0 and 1 in every sender.
	 */
	private RadioButton rb1;

	private RadioButton rb2;

	/**
	 * rb3 and rb4 map to number_open 0 and 1 in every sender.
	 */
	private RadioButton rb3;

	private RadioButton rb4;

	private EditText nameEt;

	private EditText stockcodeEt;

	private EditText recapitalEt;

	private EditText mvauleEt;

	private EditText netassetsEt;

	private EditText turnratioEt;

	private EditText transpriceEt;

	/**
	 * Holds the chosen date text, which is sent as esdate; publish requires it to be non-empty.
	 */
	private TextView tv;

	private Button timepickBtn;

	private Button publishBtn;

	/**
	 * Replaced by a new queue on every request, so it always refers to the most recent one.
	 */
	private RequestQueue queue;

	/**
	 * If neither radio button in a pair is checked, this field and nameOpen keep their previous
	 * values, starting from 0.
	 */
	private int numberOpen;

	private int nameOpen;
	
	private ArrayAdapter<String> plateAdapter;
	private ArrayAdapter<String> areaAdapter;
	private String uid;
	
	/**
	 * Number of names to collect. Read from TYPE_INFOR_SIZE, and 0 when that key is missing, which
	 * leaves the spinner empty.
	 */
	private int plateSize=0;
	/**
	 * Index of the preloaded plate. Because 0 is also the value when nothing matches, FindID
	 * applies the selection only for non-zero positions.
	 */
	private int platePosition=0;
	
	/**
	 * Read from the intent in FindID. Preselection there only needs it to be non-empty, while the
	 * edit-mode choices in onCreate and onClick need it to equal "1".
	 */
	private String biaozhi;
	
	private Button saveBtn;
	
	/**
	 * Listing id from the intent. The edit senders and delete replace it with its URL-encoded form
	 * before each use; digits only, such as "123", come out unchanged.
	 */
	private String id; 
	
	private Button delBtn;
	
	private int areaSize=0;
	private int areaPosition=0;
	private String aeraStr;
	
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	
	/**
	 * Maps result codes to UI actions: 1 publish ok, 5 publish failed, 4 (UPLOAD_INIT_PROCESS)
	 * save ok, 6 save failed, 0 delete ok, 3 delete failed. Only the success codes finish the
	 * activity.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			// After a publish or an edited publish succeeds, the list screen opens with the REVIEW
			// state.
			case 1:
				System.out.println("---biaozhi_re"+biaozhi);
				Intent intent = new Intent(EditingMainlandActivity.this,MySellInfomationBase.class);
				intent.putExtra("edmain", "1");
				intent.putExtra(Config.STATE, State.REVIEW);
				startActivity(intent);
				Toast.makeText(EditingMainlandActivity.this, "发布成功!", Toast.LENGTH_LONG).show();
				finish();
				break;

			case 0:
				Toast.makeText(EditingMainlandActivity.this, "删除成功!", Toast.LENGTH_LONG).show();
				finish();
				break;
				
			case 3:
				Toast.makeText(EditingMainlandActivity.this, "删除不成功!", Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(EditingMainlandActivity.this, "发布失败!", Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(EditingMainlandActivity.this, "保存失败!", Toast.LENGTH_LONG).show();
				break;
			// After a save succeeds, the list screen opens with the UNPUBLISH state instead of
			// REVIEW.
			case UPLOAD_INIT_PROCESS:
					if (biaozhi!=null) {
						biaozhi.length();
					}
	           
			    Intent intentloadsave = new Intent(EditingMainlandActivity.this,MySellInfomationBase.class);
			    intentloadsave.putExtra("edmain", "1");
	            intentloadsave.putExtra(Config.STATE, State.UNPUBLISH);
	            startActivity(intentloadsave);
				Toast.makeText(EditingMainlandActivity.this, "保存成功!", Toast.LENGTH_LONG).show();
				finish();
				break;	

			default:
				break;
			}
		}
	};

	/**
	 * FindID has to run right after setContentView. It looks up every view and sets biaozhi, and
	 * both Listener and the edit-mode check below depend on those.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_mainland_publish_ed);
		ToastUtils.MyToast(this, "点击标题可帮助您更好的填写信息！");
		findViewById(R.id.btn_publish_title).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommonUtil.ShowPopup(EditingMainlandActivity.this);
			}
		});
		FindID();
		Listener();
		SharedPreferences loginPreferences = this.getSharedPreferences(Config.SP, MODE_PRIVATE);
		// Becomes an empty string when no login id is stored; it is only sent by the two
		// new-listing senders.
		uid = loginPreferences.getString(Config.ID, "");
		this.getSharedPreferences(Config.TYPE_INFOR, MODE_PRIVATE);
		int platesize = loginPreferences.getInt(Config.TYPE_INFOR_SIZE, 0);
		System.out.println("---biaozhi"+biaozhi);
		String name_open = getIntent().getStringExtra(Config.MY_INFOR_ED_NAMEOPEN);
	    String number_open = getIntent().getStringExtra(Config.MY_INFOR_ED_NUMBER_OPEN);
		String date = getIntent().getStringExtra(Config.MY_INFOR_ED_ESDATE);
		String plate = getIntent().getStringExtra(Config.MY_INFOR_ED_TYPEID);
		id = getIntent().getStringExtra(Config.MY_INFOR_ED_ID);
		String business = getIntent().getStringExtra(Config.MY_INFOR_ED_BUSINESS);
		// Edit mode only when biaozhi is exactly "1"; null, empty or any other value leaves a
		// blank new listing.
		if (biaozhi!=null&&biaozhi.length()!=0&&biaozhi.equals("1")) {
				delBtn.setVisibility(View.VISIBLE);
		        nameEt.setText(getIntent().getStringExtra(Config.MY_INFOR_ED_TITLE));
		        stockcodeEt.setText(getIntent().getStringExtra(Config.MY_INFOR_ED_STACKCODE));
		        recapitalEt.setText(getIntent().getStringExtra(Config.MY_INFOR_ED_REGCAPITAL));
		        mvauleEt.setText(getIntent().getStringExtra(Config.MY_INFOR_ED_MARKETCAP));
		        netassetsEt.setText(getIntent().getStringExtra(Config.MY_INFOR_ED_NETASSETS));
		        turnratioEt.setText(getIntent().getStringExtra(Config.MY_INFOR_ED_PROPORTION));
		        transpriceEt.setText(getIntent().getStringExtra(Config.MY_INFOR_ED_TRANSFERPRICE));
		        if (!TextUtils.isEmpty(business)) {
		        	 bussinessET.setText(business);	
				}
		       
		        // An extra of "0" checks rb1, and anything else, including a missing extra, checks
		        // rb2. The same rule applies to number_open with rb3 and rb4.
		        if (name_open!=null&&name_open.length()!=0&&name_open.equals("0")) {
					 rb1.setChecked(true);
				}else {
					rb2.setChecked(true);
				}
		        if (number_open!=null&&number_open.length()!=0&&number_open.equals("0")) {
					 rb3.setChecked(true);
				}else {
					rb4.setChecked(true);
				}
		        tv.setText(date);
		        // The date now lives in tv, so the picker button's label is cleared, just as
		        // dateListener does.
		        timepickBtn.setText("");
		        // Looks up the stored name for the plate id in the login preferences and selects
		        // the spinner entry equal to it. The loop bound is platesize, read from that same
		        // file.
		        if (plate!=null) {
		     		if (plate.length()!=0) {
				           for (int i = 0; i < platesize; i++) {
				    			if (loginPreferences.getString(plate, "")!=null
				    					&&loginPreferences.getString(plate, "").length()!=0) {
						            if (plateNames[i].equals(loginPreferences.getString(plate, ""))) {
						            	 moduleSpinner.setSelection(i, true);
									}
								}
							}
					}
				}
		}else {
				// INVISIBLE keeps the delete button's space in the layout. A new listing defaults
				// to name_open 0 and number_open 0.
				delBtn.setVisibility(View.INVISIBLE);
				 rb1.setChecked(true);
				 rb3.setChecked(true);
		}
	}

	private void Listener() {
		backBtn.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		timepickBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
	}

	/**
	 * Besides looking up views, builds both spinners' data and preselection. The spinners are set
	 * up before the remaining views are found, and none of those steps needs them.
	 */
	private void FindID() {
		backBtn = (ImageButton) findViewById(R.id.btn_ed_mainland_back);
		// 模块选择
		moduleSpinner = (Spinner) findViewById(R.id.sell_ed_spinner);
		aeraSpinner = (Spinner) findViewById(R.id.sell_ed_spinner_1);
		typePreferences = this.getSharedPreferences(Config.TYPE_INFOR, MODE_PRIVATE);
		plateSize = typePreferences.getInt(Config.TYPE_INFOR_SIZE, 0);
		biaozhi = getIntent().getStringExtra(Config.MY_INFOR_ED_BIAOZHI);
		typeStr = getIntent().getStringExtra(Config.MY_INFOR_ED_TYPEID);
		plateNames = new String[plateSize];
		// 按 "1"、"2"… 依次读取，跳过空值，取满 plateSize 个名称
		for (int i = 0; i < plateSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				plateIndex++;
				if (typePreferences.getString(""
						+ plateIndex, "") == null
						|| typePreferences.getString(""
								+ plateIndex, "").length() == 0) {
				} else {
					plateNames[i] = typePreferences.getString(""
							+ plateIndex, "");
					// Restarting the cursor at 0 means a later pass over the file begins again at
					// key "1".
					if (i == plateSize - 1) {
						
						plateIndex = 0;
					}
					break;
				}
			}
		}
		// typeStr holds a type id. Its stored name is matched against plateNames, which sets both
		// the position to select and plateName, so publish has a plate even before the listener
		// runs.
		if (biaozhi!=null) {
			if (biaozhi.length()!=0) {
		String typename =typePreferences.getString(typeStr, "");
	       for (int i = 0; i < plateNames.length; i++) {
	    	   Log.d("areaidname", "m1[i]"+plateNames[i]+"areaidname"+typename);
	    	   if(plateNames[i].equals(typename)){
	    		   platePosition=i;
	    		   plateName = plateNames[i];
	    		   break;
	    	   }
		}
			}
		}
		plateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, plateNames);
		plateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		moduleSpinner.setAdapter(plateAdapter);
		// setSelection with animate true. Position 0 needs no call, because a new adapter already
		// shows its first item.
		if (platePosition!=0) {
			   moduleSpinner.setSelection(platePosition,true); 
		}
		chinaAreaPreferences = this.getSharedPreferences(Config.AERA_INFOR_CHINA, MODE_PRIVATE);
		areaSize = chinaAreaPreferences.getInt(Config.AERA_INFOR_CHINA_SIZE, 0);
		aeraStr = getIntent().getStringExtra(Config.MY_INFOR_ED_AERA);
		areaNames = new String[areaSize];
		// Same key walk as for plates, using areaIndex and AERA_INFOR_CHINA_SIZE. It has the same
		// rule that enough non-empty keys must exist.
		for (int i = 0; i < areaSize; i++) {
			for (int j = 0; j < Integer.MAX_VALUE; j++) {
				areaIndex++;
				if (chinaAreaPreferences.getString(""
						+ areaIndex, "") == null
						|| chinaAreaPreferences.getString(""
								+ areaIndex, "").length() == 0) {
				} else {
					areaNames[i] = chinaAreaPreferences.getString(""
							+ areaIndex, "");
					if (i == areaSize - 1) {
						
						areaIndex = 0;
					}
					break;
				}
			}
		}
		if (biaozhi!=null) {
			if (biaozhi.length()!=0) {
		// aeraStr is an area id from the intent; its stored name decides areaPosition and
		// areaName.
		String areaidname =chinaAreaPreferences.getString(aeraStr, "");
	       for (int i = 0; i < areaNames.length; i++) {
	    	   if(areaNames[i].equals(areaidname)){
	    		   areaPosition=i;
	    		   areaName=areaNames[i];
	    		   break;
	    	   }
		}
			}
		}
		areaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, areaNames);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aeraSpinner.setAdapter(areaAdapter);
		if (areaPosition!=0) {
			aeraSpinner.setSelection(areaPosition,true);	
		}
		// 发布时间
		tv = (TextView) findViewById(R.id.tv_timertext);
		timepickBtn = (Button) findViewById(R.id.btn_timepick);
		saveBtn = (Button) findViewById(R.id.btn_mainland_save);
		// The senders read plateName rather than the spinner, so this listener is what carries the
		// user's choice into the request.
		moduleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Log.v("spmainland", plateNames[arg2]);
				plateName = plateNames[arg2];
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		aeraSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// areaName is later turned back into an area id through chinaAreaPreferences in
				// each sender.
				areaName = areaNames[arg2];
			}
			
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		nameEt = (EditText) findViewById(R.id.et_mainland_name);
		nameEt.setInputType(InputType.TYPE_CLASS_TEXT);

		stockcodeEt = (EditText) findViewById(R.id.et_mainland_stock_code);
		// The number input type limits the keyboard to digits, which is what the ratio check and
		// the numeric fields expect.
		stockcodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);

		recapitalEt = (EditText) findViewById(R.id.et_mainland_recapital);
		recapitalEt.setInputType(InputType.TYPE_CLASS_NUMBER);

		mvauleEt = (EditText) findViewById(R.id.et_mainland_marketvaule);
		mvauleEt.setInputType(InputType.TYPE_CLASS_NUMBER);

		netassetsEt = (EditText) findViewById(R.id.et_mainland_netassets);
		netassetsEt.setInputType(InputType.TYPE_CLASS_NUMBER);

		turnratioEt = (EditText) findViewById(R.id.et_mainland_turnratio);
		turnratioEt.setInputType(InputType.TYPE_CLASS_NUMBER);

		transpriceEt = (EditText) findViewById(R.id.et_mainland_transprice);
		transpriceEt.setInputType(InputType.TYPE_CLASS_NUMBER);

		rb1 = (RadioButton) findViewById(R.id.radiobtn_mainland_0);
		rb2 = (RadioButton) findViewById(R.id.radiobtn_mainland_1);
		rb3 = (RadioButton) findViewById(R.id.radiobtn_mainland_2);
		rb4 = (RadioButton) findViewById(R.id.radiobtn_mainland_3);

		publishBtn = (Button) findViewById(R.id.btn_mainland_publish);
		delBtn = (Button) findViewById(R.id.btn_ed_mainland_del);
		bussinessET = (EditText) findViewById(R.id.et_mainland_zhu);
	}
	

	/**
	 * Selected area name, kept in step with the area spinner; publish requires it to be non-empty.
	 */
	private String areaName;

	/**
	 * Type id from the intent, used only to preselect the plate spinner.
	 */
	private String typeStr;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_ed_mainland_del:
	    	delSellIfo();
			break;
		case R.id.btn_ed_mainland_back:
			finish();
			break;

		case R.id.btn_timepick:
			// The picker opens on today's date; mYear, mMonth and mDay only carry those values
			// into the dialog.
			Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH);
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(
					EditingMainlandActivity.this, dateListener, mYear, mMonth,
					mDay);
			dialog.show();
			break;
		case R.id.btn_mainland_save:
				// Saving needs only a title and a ratio from 0 to 100. The other fields may be
				// empty and are sent as empty parameters.
				if (nameEt==null||nameEt.length()==0) {
					ToastUtils.MyToast(this, "请填写标题信息!");
					return;	
				}			
			    if (turnratioEt.getText().toString()!=null) {
			    	// An empty ratio only shows a prompt; no request is sent.
			    	if (turnratioEt.getText().toString().length()!=0) {
			    		int turnratio;
			    		try {
			    			turnratio = Integer.parseInt(turnratioEt.getText().toString());
			    		} catch (NumberFormatException e) {
			    			// not a whole number an int holds: out of range like any ratio over 100
			    			turnratio = -1;
			    		}
			    		// Example: "100" and "0" pass, while "101" is rejected with a toast. Text
			    		// that cannot be parsed becomes -1 and is rejected the same way.
			    		if (turnratio<=100&&turnratio>=0) {
			    			if (biaozhi!=null&&biaozhi.length()!=0&&biaozhi.equals("1")) {
			    				saveloadEdited();
			    			}else {
			    				saveload();
			    			}
			    		}else {
							Toast.makeText(this, "转股比例不能超过100!", Toast.LENGTH_LONG).show();
							return;
						}
					}else {
						ToastUtils.MyToast(this, "请填写转让比例!");
					}
				}
			break;
		case R.id.btn_mainland_publish:
			// Publishing needs every field here to be non-empty; netassets and business are the
			// only optional ones. For tv, the check is on the length of the date text.
			if (nameEt==null||nameEt.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}if (stockcodeEt==null||stockcodeEt.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}if (tv==null||tv.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}if (plateName==null||plateName.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}if (areaName==null||areaName.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}if (recapitalEt==null||recapitalEt.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}if (mvauleEt==null||mvauleEt.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}if (turnratioEt==null||turnratioEt.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}if (transpriceEt==null||transpriceEt.length()==0) {
				Toast.makeText(this, "请把必填选项填写完整,才能完成发布!", Toast.LENGTH_LONG).show();
				return;	
			}
			    	int turnratio;
			    	try {
			    		turnratio = Integer.parseInt(turnratioEt.getText().toString());
			    	} catch (NumberFormatException e) {
			    		// not a whole number an int holds: out of range like any ratio over 100
			    		turnratio = -1;
			    	}
					// Same 0..100 range as for saving; the empty body lets a valid ratio fall
					// through to sending.
					if (turnratio<=100&&turnratio>=0) {
					}else {
						Toast.makeText(this, "转股比例不能超过100!", Toast.LENGTH_LONG).show();
						return;
					}
					// Edit mode sends modiftransfer with the listing id; otherwise pubtransfer is
					// sent with uid.
					if (biaozhi!=null&&biaozhi.length()!=0&&biaozhi.equals("1")) {
					   		 uploadEdited();
					   		System.out.println("---biaozhi_l"+biaozhi);
					}else {
					   		 upload();
					}
			break;
		default:
			break;
		}
	}
	
	
	// 发布
		private void upload() {
				// The worker thread only collects the values and builds the URL. Volley runs the
				// request on its own threads and calls the listeners back on the main thread.
				new Thread(new Runnable() {
					public void run() {
						if (rb1.isChecked()) {
							nameOpen = 0;
						} else if (rb2.isChecked()) {
							nameOpen = 1;
						}
						if (rb3.isChecked()) {
							numberOpen = 0;
						} else if (rb4.isChecked()) {
							numberOpen = 1;
						}
						Log.v("spstr", plateName);
						// Reverse lookup from the plate name to its type id. A missing name leaves
						// plate at its previous value.
						if (typePreferences.getString(plateName,"")!=null&&typePreferences.getString(plateName,"").length()!=0) {
							plate = typePreferences.getString(plateName,"");
						} 
						
						// The one-argument encode uses the platform default charset; only the
						// title names UTF-8 explicitly.
						String stockcode = URLEncoder.encode(stockcodeEt.getText().toString());
						String recapital = URLEncoder.encode(recapitalEt.getText().toString());
						String mvaule = URLEncoder.encode(mvauleEt.getText().toString());
						String netassets = URLEncoder.encode(netassetsEt.getText().toString());
						String turnratio = URLEncoder.encode(turnratioEt.getText().toString());
						String transprice = URLEncoder.encode(transpriceEt.getText().toString());
						String datetv = URLEncoder.encode(tv.getText().toString());
						areaPreferences = getSharedPreferences(Config.AERA_INFOR, MODE_PRIVATE);
						// The area id comes from the chosen area name. An unknown name yields an
						// empty areaid.
						String areaid = URLEncoder.encode(chinaAreaPreferences.getString(areaName,""));
						String business = URLEncoder.encode(bussinessET.getText().toString());
						try {
							namestr  = URLEncoder.encode(nameEt.getText().toString(),"utf-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						URLEncoder.encode(plateName);

						// The four senders differ only in issave, isup, uid versus id, and type.
						// This one sends issave=0, isup=1, uid and type=pubtransfer. Parameters
						// are joined with "&&".
						String pathUrl = "http://www.transfer-board.example/Ajax/jiekou.ashx?bimg=&&simg=&&areaid="
								+ areaid
								+ "&&business="
								+ business
								+ "&&transferprice="
								+ transprice
								+ "&&regcapital="
								+ recapital
								+ "&&marketcap="
								+ mvaule
								+ "&&issave=0&&typeid="
								+ plate
								+ "&&esdate="
								+ datetv
								+ "&&name="
								+ namestr
								+ "&&enname="
								+ "&&number="
								+ stockcode
								+ "&&currencyid=1&&enname_open=0&&netassets="
								+ netassets
								+ "&&proportion="
								+ turnratio
								+ "&&uid="
								+ uid 
		        				+"&&isup=1&&number_open="	
						        +numberOpen
						        +"&&name_open="
						        +nameOpen
								+ "&&type=pubtransfer";
						Log.v("pathurl", pathUrl);
						// A new queue is created for each send and kept in the field that onStop
						// reads.
						queue = Volley.newRequestQueue(EditingMainlandActivity.this);
						StringRequest request = new StringRequest(pathUrl,new Listener<String>() {
									public void onResponse(String arg0) {
										try {
											JSONObject jsonObject = new JSONObject(
													arg0);
											// A missing "result" throws JSONException, which is
											// caught and only logged. That, or any result other
											// than "1", posts no message, so the user sees no
											// toast. Only a Volley error posts 5.
											String code = jsonObject.getString("result");
											if (code!=null&&code.length()!=0) {
												if (code.equals("1")) {
													handler.sendEmptyMessage(1);	
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								},new Response.ErrorListener() { 
									public void onErrorResponse(VolleyError arg0) {
										handler.sendEmptyMessage(5);
									}
								}
						); 
						queue.add(request);
					}
				}).start();
		}
		// 修改后发布
		private void uploadEdited() {

			// Same as upload but for an existing listing: it adds id, sends no uid and uses
			// type=modiftransfer. Results use codes 1 and 5.
			new Thread(new Runnable() {
				public void run() {
					if (rb1.isChecked()) {
						nameOpen = 0;
					} else if (rb2.isChecked()) {
						nameOpen = 1;
					}
					if (rb3.isChecked()) {
						numberOpen = 0;
					} else if (rb4.isChecked()) {
						numberOpen = 1;
					}
					Log.v("spstr", plateName);
					if (typePreferences.getString(plateName,"")!=null&&typePreferences.getString(plateName,"").length()!=0) {
						plate = typePreferences.getString(plateName,"");
					} 
					
					String stockcode = URLEncoder.encode(stockcodeEt.getText().toString());
					String recapital = URLEncoder.encode(recapitalEt.getText().toString());
					String mvaule = URLEncoder.encode(mvauleEt.getText().toString());
					String netassets = URLEncoder.encode(netassetsEt.getText().toString());
					String turnratio = URLEncoder.encode(turnratioEt.getText().toString());
					String transprice = URLEncoder.encode(transpriceEt.getText().toString());
					String datetv = URLEncoder.encode(tv.getText().toString());
					areaPreferences = getSharedPreferences(Config.AERA_INFOR, MODE_PRIVATE);
					String areaid = URLEncoder.encode(chinaAreaPreferences.getString(areaName,""));
					String business = URLEncoder.encode(bussinessET.getText().toString());
					id = URLEncoder.encode(id);
					try {
						namestr  = URLEncoder.encode(nameEt.getText().toString(),"utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					URLEncoder.encode(plateName);
					String pathUrl = "http://www.transfer-board.example/Ajax/jiekou.ashx?bimg=&&simg=&&areaid="
							+ areaid
							+ "&&business="
							+ business
							+ "&&transferprice="
							+ transprice
							+ "&&regcapital="
							+ recapital
							+ "&&marketcap="
							+ mvaule
							+ "&&issave=0&&typeid="
							+ plate
							+ "&&esdate="
							+ datetv
							+ "&&name="
							+ namestr
							+ "&&enname="
							+ "&&number="
							+ stockcode
							+ "&&currencyid=1&&enname_open=0&&netassets="
							+ netassets
							+ "&&proportion="
							+ turnratio
							+ "&&isup=1&&number_open="	
					        +numberOpen
					        +"&&name_open="
					        +nameOpen
							+ "&&id="
							+id
							+ "&&type=modiftransfer";
					Log.v("pathurl", pathUrl);
					queue = Volley.newRequestQueue(EditingMainlandActivity.this);
					StringRequest request = new StringRequest(pathUrl,new Listener<String>() {
								public void onResponse(String arg0) {
									Log.v("pathurl_result", arg0);
									System.out.println("---biaozhi_re"+arg0);
									try {
										JSONObject jsonObject = new JSONObject(
												arg0);
										String code = jsonObject.getString("result");
										if (code!=null&&code.length()!=0) {
											if (code.equals("1")) {
												handler.sendEmptyMessage(1);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							},new Response.ErrorListener() { 
								public void onErrorResponse(VolleyError arg0) {
									handler.sendEmptyMessage(5);
								}
							}
					); 
					queue.add(request);
				}
			}).start();
		}
		// 保存（不发布）
		private void saveload() {
			// Saves a new listing without publishing: issave=1, isup=0, uid and type=pubtransfer.
			// Success posts 4 and a Volley error posts 6.
			new Thread(new Runnable() {
				public void run() {
					if (rb1.isChecked()) {
						nameOpen = 0;
					} else if (rb2.isChecked()) {
						nameOpen = 1;
					}
					if (rb3.isChecked()) {
						numberOpen = 0;
					} else if (rb4.isChecked()) {
						numberOpen = 1;
					}
					if (typePreferences.getString(plateName,"")!=null&&typePreferences.getString(plateName,"").length()!=0) {
						plate = typePreferences.getString(plateName,"");
					} 
					String stockcode = URLEncoder.encode(stockcodeEt.getText().toString());
					String recapital = URLEncoder.encode(recapitalEt.getText().toString());
					String mvaule = URLEncoder.encode(mvauleEt.getText().toString());
					String netassets = URLEncoder.encode(netassetsEt.getText().toString());
					String turnratio = URLEncoder.encode(turnratioEt.getText().toString());
					String transprice = URLEncoder.encode(transpriceEt.getText().toString());
					String datetv = URLEncoder.encode(tv.getText().toString());
					areaPreferences = getSharedPreferences(Config.AERA_INFOR, MODE_PRIVATE);
					String areaid = URLEncoder.encode(chinaAreaPreferences.getString(areaName,""));
					String business = URLEncoder.encode(bussinessET.getText().toString());
					try {
						namestr  = URLEncoder.encode(nameEt.getText().toString(),"utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					URLEncoder.encode(plateName);

					String pathUrl = "http://www.transfer-board.example/Ajax/jiekou.ashx?bimg=&&simg=&&areaid="
							+ areaid
							+ "&&business="
							+ business
							+ "&&transferprice="
							+ transprice
							+ "&&regcapital="
							+ recapital
							+ "&&marketcap="
							+ mvaule
							+ "&&issave=1&&typeid="
							+ plate
							+ "&&esdate="
							+ datetv
							+ "&&name="
							+ namestr
							+ "&&enname="
							+ "&&number="
							+ stockcode
							+ "&&currencyid=1&&enname_open=0&&netassets="
							+ netassets
							+ "&&proportion="
							+ turnratio
							+ "&&uid="
							+ uid
		        		    +"&&isup=0&&number_open="	
					        +numberOpen
					        +"&&name_open="
					        +nameOpen
							+ "&&type=pubtransfer";
					Log.v("pathurl", pathUrl);
					queue = Volley.newRequestQueue(EditingMainlandActivity.this);
					StringRequest request = new StringRequest(pathUrl,new Listener<String>() {
								public void onResponse(String arg0) {
									Log.v("pathurl_result", arg0);
									try {
										JSONObject jsonObject = new JSONObject(
												arg0);
										String code = jsonObject.getString("result");
										if (code!=null&&code.length()!=0) {
											if (code.equals("1")) {
												handler.sendEmptyMessage(UPLOAD_INIT_PROCESS);	
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							},new Response.ErrorListener() { 
								public void onErrorResponse(VolleyError arg0) {
									handler.sendEmptyMessage(6);
								}
							}
					); 
					queue.add(request);
				}
			}).start();
		}
		// 修改后保存（不发布）
		private void saveloadEdited() {
			// Saves an edited listing without publishing: issave=1, isup=0, id and
			// type=modiftransfer. It uses the same codes 4 and 6 as saveload.
			new Thread(new Runnable() {
				public void run() {
					if (rb1.isChecked()) {
						nameOpen = 0;
					} else if (rb2.isChecked()) {
						nameOpen = 1;
					}
					if (rb3.isChecked()) {
						numberOpen = 0;
					} else if (rb4.isChecked()) {
						numberOpen = 1;
					}
					if (typePreferences.getString(plateName,"")!=null&&typePreferences.getString(plateName,"").length()!=0) {
						plate = typePreferences.getString(plateName,"");
					} 
					String stockcode = URLEncoder.encode(stockcodeEt.getText().toString());
					String recapital = URLEncoder.encode(recapitalEt.getText().toString());
					String mvaule = URLEncoder.encode(mvauleEt.getText().toString());
					String netassets = URLEncoder.encode(netassetsEt.getText().toString());
					String turnratio = URLEncoder.encode(turnratioEt.getText().toString());
					String transprice = URLEncoder.encode(transpriceEt.getText().toString());
					String datetv = URLEncoder.encode(tv.getText().toString());
					areaPreferences = getSharedPreferences(Config.AERA_INFOR, MODE_PRIVATE);
					String areaid = URLEncoder.encode(chinaAreaPreferences.getString(areaName,""));
					id = URLEncoder.encode(id);
					String business = URLEncoder.encode(bussinessET.getText().toString());
					try {
						namestr  = URLEncoder.encode(nameEt.getText().toString(),"utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					URLEncoder.encode(plateName);

					String pathUrl = "http://www.transfer-board.example/Ajax/jiekou.ashx?bimg=&&simg=&&areaid="
							+ areaid
							+ "&&business="
							+ business
							+ "&&transferprice="
							+ transprice
							+ "&&regcapital="
							+ recapital
							+ "&&marketcap="
							+ mvaule
							+ "&&issave=1&&typeid="
							+ plate
							+ "&&esdate="
							+ datetv
							+ "&&name="
							+ namestr
							+ "&&enname="
							+ "&&number="
							+ stockcode
							+ "&&currencyid=1&&enname_open=0&&netassets="
							+ netassets
							+ "&&proportion="
							+ turnratio
							+ "&&isup=0&&number_open="	
					        +numberOpen
							+"&&name_open="
					        +nameOpen
							+"&&id="
							+id
							+ "&&type=modiftransfer";
					Log.v("pathurl", pathUrl);
					queue = Volley.newRequestQueue(EditingMainlandActivity.this);
					StringRequest request = new StringRequest(pathUrl,new Listener<String>() {
								public void onResponse(String arg0) {
									Log.v("pathurl_result", arg0);
									try {
										JSONObject jsonObject = new JSONObject(
												arg0);
										String code = jsonObject.getString("result");
										if (code!=null&&code.length()!=0) {
											if (code.equals("1")) {
												handler.sendEmptyMessage(UPLOAD_INIT_PROCESS);	
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							},new Response.ErrorListener() { 
								public void onErrorResponse(VolleyError arg0) {
									handler.sendEmptyMessage(6);
								}
							}
					); 
					queue.add(request);
				}
			}).start();
		}
    	//删除
    	private void delSellIfo() {
    		// Nothing is sent until the user confirms; cancelling only dismisses the dialog.
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("是否删除该信息?");
    		builder.setTitle("提示");
    		builder.setPositiveButton("确定",
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface arg0, int arg1) {
    						new Thread(new Runnable() {
    				    		public void run() {
    				    		
        						id = URLEncoder.encode(id);
    				    		// id must be a decimal int; parseInt throws otherwise, and that
    				    		// happens on the worker thread.
    				    		int idi = Integer.parseInt(id);
    							String urlStrDel = "http://www.transfer-board.example/Ajax/jiekou.ashx?id="+idi+"&&type=del_transfer";
    							Log.v("url", urlStrDel);
    							queue = Volley.newRequestQueue(EditingMainlandActivity.this);
    							StringRequest request = new StringRequest(
    									urlStrDel,
    					    			new Listener<String>() {
    										public void onResponse(String arg0) {
    											try {
    												JSONObject jsonObject = new JSONObject(arg0);
    												// Unlike the senders, any result other than "1"
    												// posts 3, and a Volley error posts 3 too. A missing
    												// "result" key is caught and posts nothing.
    												if (jsonObject.getString("result").equals("1")) {
    													handler.sendEmptyMessage(0);
    												} else {
    													handler.sendEmptyMessage(3);
    												}
    											} catch (JSONException e) {
    												e.printStackTrace();
    											}
    										}
    									},
    					    			new Response.ErrorListener() {
    										public void onErrorResponse(VolleyError arg0) {
    											handler.sendEmptyMessage(3);
    										}
    									}
    							);
    							queue.add(request);
    				    		}
    						}).start();
    					}
    				});

    		builder.setNegativeButton("取消",
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				});
    		builder.create().show();

    	}
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Writes the chosen date into tv as year-month-day. monthOfYear is zero-based, hence the +1.
	 * There is no zero padding, so monthOfYear 2 and dayOfMonth 5 end in "-3-5".
	 */
	OnDateSetListener dateListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			tv.setText(new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
			timepickBtn.setText("");
		}
	};

   //触摸后使弹出的输入法自动关闭
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On ACTION_DOWN, the keyboard is hidden when EditextSet.isShouldHideInput returns true
		// for the focused view, and the event then goes through the normal dispatch. Every other
		// action goes to the window directly and falls back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();

			if (EditextSet.isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}

		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	/**
	 * cancelAll(this) cancels the requests in the latest queue whose tag is this activity.
	 */
	protected void onStop() {
		super.onStop();
		if (queue != null) {
			queue.cancelAll(this);
		}
	}
}
