/*
 * Splash screen that checks connectivity, runs an update check, and then opens MainActivity four
 * seconds later through a delayed Handler message. When the update check reports no update and the
 * network type was confirmed as wifi or mobile, it also starts six GET requests for lookup lists.
 * Each list is cached in its own SharedPreferences file as id-to-name and name-to-id pairs plus a
 * size key. The area list is also split into extra files by its family and levelid fields. onStop
 * cancels the unfinished requests that are still held in fields.
 */
package com.solbelia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.NetUtils;
import com.solbelia.utils.ToastUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	Map<String, String> prams = new HashMap<String, String>();
	String aeraJsonStr;
	Intent intent;
	/**
	 * Each running request is kept here so a repeated load can cancel the older one and onStop can
	 * cancel it when the screen stops.
	 */
	private HttpRequestResult areaTask;
	private HttpRequestResult regCapitalTask;
	private HttpRequestResult currencyTask;
	private HttpRequestResult typeTask;
	private HttpRequestResult yearTask;
	/**
	 * Each preferences/editor pair is opened in its load method and written by that request's
	 * success callback. They are fields so the anonymous callback can reach the same editor that
	 * may hold a pending clear().
	 */
	private SharedPreferences areaPreferences;
	private SharedPreferences.Editor areaEditor;

	private SharedPreferences currencyPreferences;
	private SharedPreferences.Editor currencyEditor;

	private SharedPreferences typePreferences;
	private SharedPreferences.Editor typeEditor;

	private SharedPreferences tradePreferences;
	private SharedPreferences.Editor tradeEditor;

	private SharedPreferences yearPreferences;
	private SharedPreferences.Editor yearEditor;

	private SharedPreferences regCapitalPreferences;
	private SharedPreferences.Editor regCapitalEditor;

	private SharedPreferences chinaAreaPreferences;
	private SharedPreferences.Editor chinaAreaEditor;

	private SharedPreferences otherAreaPreferences;
	private SharedPreferences.Editor otherAreaEditor;

	private SharedPreferences countryPreferences;
	private SharedPreferences.Editor countryEditor;
	/**
	 * Entry counts for the three area subsets, written as each subset file's size key after the
	 * last array entry.
	 */
	private int chinaNum = 0;
	private int otherNum = 0;
	private int countryNum = 0;

	/**
	 * Every message, whatever its content, opens MainActivity and finishes this screen. Each path
	 * posts it with a 4000 ms delay, so the requests have about that long before the screen stops
	 * and onStop cancels them.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			intent = new Intent(StartActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

	};

	private boolean isConnected = false;
	private boolean isWifi = false;
	private boolean isMobile = false;
	/**
	 * Connection type as reported by NetUtils. Only the values 1, 2 and -1 are tested below.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		type = NetUtils.getConnectedType(this);
		isConnected = NetUtils.isNetworkConnected(this);

		// Without a connection no update check runs and nothing is fetched; the screen only waits
		// out the delay.
		if (isConnected) {
			// Only the flag matching the reported type is checked. For any other type both flags
			// stay false, so the update check still runs but the lists are not loaded.
			if (type == 1) {
				isWifi = NetUtils.isWifiConnected(this);
			} else if (type == 2) {
				isMobile = NetUtils.isMobileConnected(this);
			}
			// A type of -1 skips the update check and shows the no-network toast.
			if (type == -1) {
				ToastUtils.MyToast(this, "没有网络");
				handler.sendEmptyMessageDelayed(0, 4000);
			} else {
				/**
				 * 友盟升级检查
				 */
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int updateStatus,
									UpdateResponse updateInfo) {
								// A status outside 0 to 3 posts no message and loads nothing, so
								// MainActivity is not opened from this callback.
								switch (updateStatus) {
								case 0: // has update
									// When an update exists, this screen finishes right after
									// showing the dialog. No message is posted, so MainActivity is
									// not opened.
									UmengUpdateAgent.showUpdateDialog(
											StartActivity.this, updateInfo);
									finish();
									break;
								case 1: // has no update
									// The countdown is posted before the loads start, so slow
									// requests never delay the switch; they only risk being
									// cancelled by onStop.
									handler.sendEmptyMessageDelayed(0, 4000);
									if (isWifi || isMobile) {
										loadAeraIfo();
										loadCurrencyIfo();
										loadTypesIfo();
										loadYearsIfo();
										loadRegCapitalIfo();
										loadTradeIfo();
									}
									break;
								case 2: // none wifi
									Toast.makeText(StartActivity.this,
											"没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
											.show();
									handler.sendEmptyMessageDelayed(0, 4000);
									break;
								case 3: // time out
									Toast.makeText(StartActivity.this, "超时",
											Toast.LENGTH_SHORT).show();
									handler.sendEmptyMessageDelayed(0, 4000);

									break;
								}
							}
						});
				UmengUpdateAgent.update(this);
			}
		} else {
			ToastUtils.MyToast(this, "没有网络连接，请设置网络");
			handler.sendEmptyMessageDelayed(0, 4000);
		}

	}

	/**
	 * 加载地区
	 */
	private void loadAeraIfo() {
		// Opens the main area file and three subset files and marks each non-empty one for
		// clearing. It then requests the full area list and writes every entry to the main file,
		// and also to a subset file when the entry matches that subset's test.
		final String url = "http://www.company-service.example/webserver/jiekou.asmx/GetArea";
		areaPreferences = getSharedPreferences(Config.AERA_INFOR,
				Context.MODE_PRIVATE);
		areaEditor = areaPreferences.edit();

		chinaAreaPreferences = getSharedPreferences(
				Config.AERA_INFOR_CHINA, Context.MODE_PRIVATE);
		chinaAreaEditor = chinaAreaPreferences.edit();

		otherAreaPreferences = getSharedPreferences(
				Config.AERA_INFOR_OTHER, Context.MODE_PRIVATE);
		otherAreaEditor = otherAreaPreferences.edit();

		countryPreferences = getSharedPreferences(
				Config.AERA_INFOR_Country, Context.MODE_PRIVATE);
		countryEditor = countryPreferences.edit();

		// The stored sizes are read only to decide which files to clear.
		int aerasize = areaPreferences.getInt(Config.AERA_INFOR_SIZE, 0);
		int chinasize = chinaAreaPreferences.getInt(
				Config.AERA_INFOR_CHINA_SIZE, 0);
		int othersize = otherAreaPreferences.getInt(
				Config.AERA_INFOR_OTHER_SIZE, 0);
		int countrysize = countryPreferences.getInt(
				Config.AERA_INFOR_Country_SIZE, 0);

		// The size key lives in the same file, so clear() removes it too. A file whose stored size
		// is 0 is left as it is. The clear takes effect with the commit after the response, so the
		// old lists stay if the request fails or is cancelled when this screen stops.
		if (aerasize > 0) {
			areaEditor.clear();
		}
		if (chinasize > 0) {
			chinaAreaEditor.clear();
		}
		if (othersize > 0) {
			otherAreaEditor.clear();
		}
		if (countrysize > 0) {
			countryEditor.clear();
		}

		// The request is described to HttpRequestResult by a method entry and a URL entry.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);

		// The field is about to be replaced. Cancelling first stops an older unfinished task from
		// running on where neither this method nor onStop can reach it.
		if (areaTask != null
				&& areaTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			areaTask.cancel(true);
		}

		areaTask = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {
					@Override
					public void GetResult(String jsonStr) {
						JSONArray array;
						try {
							// Each element must be an object with id, name, family and levelid. A
							// missing key throws JSONException and ends the loop, but the size key
							// and the entries written before the error are still committed below.
							array = new JSONArray(jsonStr);
							// The size is the full array length and is written before any entry is
							// read.
							areaEditor.putInt(Config.AERA_INFOR_SIZE,
									array.length());
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String aeraid = jsonObject.getString("id");
								String aeraname = jsonObject.getString("name");
								String family = jsonObject.getString("family");
								String levelID = jsonObject
										.getString("levelid");

								// A country has levelid "1" and an empty family. For example, an
								// item with id "2", family "" and levelid "1" lands in the country
								// file as well as the main file.
								if (levelID.equals("1") && family.equals("")) {
									countryNum = countryNum + 1;
									countryEditor.putString(aeraid,
											aeraname);
									countryEditor.putString(aeraname,
											aeraid);
									Log.d("count", aeraid + aeraname );
								}

								// The family must equal ",2," exactly. A value such as ",2,5,"
								// matches neither this test nor the next one, so that entry goes
								// only to the main file.
								if (family != null && family.length() != 0
										&& family.equals(",2,")) {
									chinaNum = chinaNum + 1;
									chinaAreaEditor.putString(aeraid,
											aeraname);
									chinaAreaEditor.putString(aeraname,
											aeraid);
								}

								if (family != null && family.length() != 0
										&& family.equals(",3,")) {
									otherNum = otherNum + 1;
									otherAreaEditor.putString(aeraid,
											aeraname);
									otherAreaEditor.putString(aeraname,
											aeraid);
								}

								Log.d("spstr", aeraid + aeraname);
								// Both directions are stored in one namespace, so lookups work by
								// id or by name. If a name equals another entry's id, the later
								// put overwrites the earlier one.
								areaEditor.putString(aeraid, aeraname);
								areaEditor.putString(aeraname, aeraid);
								// Subset sizes are written only inside the loop. For an empty
								// array the subset files get no size key, and their pending
								// clear() is still committed.
								if (i == array.length()-1) {
									chinaAreaEditor.putInt(Config.AERA_INFOR_CHINA_SIZE, chinaNum);
									otherAreaEditor.putInt(Config.AERA_INFOR_OTHER_SIZE, otherNum);
									countryEditor.putInt(Config.AERA_INFOR_Country_SIZE, countryNum);
								}
								Log.d("count", countryNum + "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// These commits run even after a JSONException, so a malformed response
						// still applies any pending clear(). The files then keep only what was
						// written before the error.
						areaEditor.commit();
						chinaAreaEditor.commit();
						otherAreaEditor.commit();
						countryEditor.commit();
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					@Override
					public void GetResultERROR(String jsonStr) {
						// A failure only shows the message. Nothing is committed, so the editors'
						// pending clear() never reaches disk.
						Log.d("spstr", jsonStr);
						ToastUtils.MyToast(StartActivity.this, jsonStr);
					}
				});
		
		areaTask.execute(param);

	}

	/**
	 * 加载币种
	 */
	private void loadCurrencyIfo() {

		// Same pattern as the area load, for one file: clear it if its stored size is above zero,
		// fetch, then write the size and the pairs in both directions.
		final String url = "http://www.company-service.example/webserver/jiekou.asmx/GetCurrency";
		currencyPreferences = getSharedPreferences(Config.CURRENCY_INFOR,
				Context.MODE_PRIVATE);
		currencyEditor = currencyPreferences.edit();
		int size = currencyPreferences.getInt(Config.CURRENCY_INFOR_SIZE,
				0);
		if (size > 0) {
			currencyEditor.clear();
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);

		if (currencyTask != null
				&& currencyTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			currencyTask.cancel(true);
		}

		currencyTask = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					@Override
					public void GetResult(String jsonStr) {
						JSONArray array;
						try {
							// Each element needs id and name. A parse error stops the loop, but
							// the commit below still runs.
							array = new JSONArray(jsonStr);
							currencyEditor.putInt(Config.CURRENCY_INFOR_SIZE,
									array.length());
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String currencyid = jsonObject.getString("id");
								String currencyname = jsonObject
										.getString("name");

								currencyEditor.putString(currencyid, currencyname);
								currencyEditor.putString(currencyname, currencyid);
								Log.d("spstr", currencyid + currencyname);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						currencyEditor.commit();
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					@Override
					public void GetResultERROR(String jsonStr) {
						// Nothing is committed on failure, so the cached currencies stay as they
						// were.
						ToastUtils.MyToast(StartActivity.this, jsonStr);
					}
				});
		currencyTask.execute(param);
	}

	/**
	 * 加载公司类型
	 */
	private void loadTypesIfo() {

		// Same clear, fetch and store-both-ways pattern as the other lookup lists, for the type
		// file.
		final String url = "http://www.company-service.example/webserver/jiekou.asmx/GetTypes";
		typePreferences = getSharedPreferences(Config.TYPE_INFOR,
				Context.MODE_PRIVATE);
		typeEditor = typePreferences.edit();
		int size = typePreferences.getInt(Config.TYPE_INFOR_SIZE, 0);
		if (size > 0) {
			typeEditor.clear();
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);

		if (typeTask != null
				&& typeTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			typeTask.cancel(true);
		}
		typeTask = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {
					@Override
					public void GetResult(String jsonStr) {
						// The raw response is logged at error level even on success.
						Log.e("errortype", jsonStr);
						JSONArray array;
						try {
							array = new JSONArray(jsonStr);
							typeEditor.putInt(Config.TYPE_INFOR_SIZE,
									array.length());
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String typeId = jsonObject.getString("id");
								String typeName = jsonObject.getString("name");
								typeEditor.putString(typeId, typeName);
								typeEditor.putString(typeName, typeId);
								Log.v("url", typeName + typeId);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						typeEditor.commit();
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					@Override
					public void GetResultERROR(String jsonStr) {
						// On failure the message is only logged, and no toast is shown.
						Log.e("errortype", jsonStr);
					}
				});
		typeTask.execute(param);
	}

	/**
	 * 加载注册年限
	 */
	private void loadYearsIfo() {

		// Same pattern as the other lookup lists, for the year file.
		final String url = "http://www.company-service.example/webserver/jiekou.asmx/GetRegYear";
		yearPreferences = getSharedPreferences(Config.YEAR_INFOR,
				Context.MODE_PRIVATE);
		yearEditor = yearPreferences.edit();
		int size = yearPreferences.getInt(Config.YEAR_INFOR_SIZE, 0);
		if (size > 0) {
			yearEditor.clear();
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);

		if (yearTask != null
				&& yearTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			yearTask.cancel(true);
		}
		yearTask = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					@Override
					public void GetResult(String jsonStr) {

						JSONArray array;
						try {
							array = new JSONArray(jsonStr);
							yearEditor.putInt(Config.YEAR_INFOR_SIZE,
									array.length());
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String yearid = jsonObject.getString("id");
								String yearname = jsonObject.getString("name");
								yearEditor.putString(yearid, yearname);
								yearEditor.putString(yearname, yearid);
								Log.v("year", yearid + yearname);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						yearEditor.commit();
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					// Failures are ignored. The pending clear() is never committed, so the stored
					// years remain.
					@Override
					public void GetResultERROR(String jsonStr) {

					}
				});
		yearTask.execute(param);
	}

	/**
	 * 加载注册资本
	 */
	private void loadRegCapitalIfo() {

		// Same pattern as the other lookup lists, for the registered-capital file.
		final String url = "http://www.company-service.example/webserver/jiekou.asmx/GetRegCapital";
		regCapitalPreferences = getSharedPreferences(
				Config.REGCAPITAL_INFOR, Context.MODE_PRIVATE);
		regCapitalEditor = regCapitalPreferences.edit();
		int size = regCapitalPreferences.getInt(
				Config.REGCAPITAL_INFOR_SIZE, 0);
		if (size > 0) {
			regCapitalEditor.clear();
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);

		if (regCapitalTask != null
				&& regCapitalTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			regCapitalTask.cancel(true);
		}

		regCapitalTask = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					@Override
					public void GetResult(String jsonStr) {

						JSONArray array;
						try {
							array = new JSONArray(jsonStr);
							regCapitalEditor.putInt(
									Config.REGCAPITAL_INFOR_SIZE,
									array.length());
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String regCapitalId = jsonObject.getString("id");
								String regCapitalName = jsonObject.getString("name");
								regCapitalEditor.putString(regCapitalId, regCapitalName);
								regCapitalEditor.putString(regCapitalName, regCapitalId);
								Log.v("year", regCapitalId + regCapitalName);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						regCapitalEditor.commit();
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					// Failures are ignored, so the previous cache stays in place.
					@Override
					public void GetResultERROR(String jsonStr) {

					}
				});
		regCapitalTask.execute(param);
	}

	/**
	 * 加载主营行业
	 */
	private void loadTradeIfo() {

		// Same pattern as the other lookup lists, for the trade file.
		final String url = "http://www.company-service.example/webserver/jiekou.asmx/GetTrade";
		tradePreferences = getSharedPreferences(Config.TRADE_INFOR,
				Context.MODE_PRIVATE);
		tradeEditor = tradePreferences.edit();
		int size = tradePreferences
				.getInt(Config.TRADE_INFOR_SIZE, 0);
		if (size > 0) {
			tradeEditor.clear();
		}
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(Config.METHOD, Config.GET);
		param.put(Config.URLSTR, url);

		// This task is held only in a local variable. A later call cannot cancel it, and onStop
		// does not cancel it either.
		HttpRequestResult tradeTask = new HttpRequestResult(this,
				new HttpRequestResult.JSONSuccessfulCallback() {

					@Override
					public void GetResult(String jsonStr) {
						JSONArray array;
						try {
							array = new JSONArray(jsonStr);
							tradeEditor.putInt(Config.TRADE_INFOR_SIZE,
									array.length());
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String tradeId = jsonObject.getString("id");
								String tradeName = jsonObject.getString("name");
								tradeEditor.putString(tradeId, tradeName);
								tradeEditor.putString(tradeName, tradeId);
								Log.v("year", tradeId + tradeName);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						tradeEditor.commit();
					}
				}, new HttpRequestResult.JSONFailureCallback() {

					// Failures are ignored, so the previous cache stays in place.
					@Override
					public void GetResultERROR(String jsonStr) {

					}
				});

		tradeTask.execute(param);
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static int getVerCode(Context context) {
		// Returns -1 when the package is not installed. The package name is fixed, so the result
		// describes that package whatever app the context belongs to.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.solbelia.ui", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("TAG", e.getMessage());
		}
		return verCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return 当前应用的版本名称
	 */
	public static String getVerName(Context context) {
		// Returns an empty string when the package is not found.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.solbelia.ui", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("TAG", e.getMessage());
		}
		return verName;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels each of the five request fields that has not finished. When a cancelled request
		// never reaches its success callback, its commit never runs and the earlier cache stays.
		if (areaTask != null
				&& areaTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			areaTask.cancel(true);
		}
		if (currencyTask != null
				&& currencyTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			currencyTask.cancel(true);
		}
		if (typeTask != null
				&& typeTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			typeTask.cancel(true);
		}
		if (yearTask != null
				&& yearTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			yearTask.cancel(true);
		}
		if (regCapitalTask != null
				&& regCapitalTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
			regCapitalTask.cancel(true);
		}
	}

}
