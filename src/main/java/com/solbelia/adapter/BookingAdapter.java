/*
 * Binds BookingSellBean items to booking rows that show a possibly masked title, a number line, a
 * contact button, a cancel button and an optional checkbox. The contact button opens
 * ContactActivity. Cancel asks for confirmation, sends a GET with the row's order id on a new
 * thread and, when the JSON result is "1", removes that bean from the shared list and redraws. The
 * checkbox mirrors each bean's flag string, and its visibility follows the static Config.ISCHECK
 * on every bind.
 */
package com.solbelia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.ui.ContactActivity;
import com.solbelia.ui.R;
import com.solbelia.utils.HttpGet;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingAdapter extends BaseAdapter {
	private Context context;
	private List<BookingSellBean> list;
	int index = 0;
	int lastPosition;
	String url;
	private BookingSellBean bean;
	private Activity activity;

	/**
	 * The list is kept by reference, so removals made by cancel also shrink the caller's list.
	 */
	public BookingAdapter(Context context, List<BookingSellBean> list,
			Activity activity) {
		super();
		this.context = context;
		this.list = list;
		index = 0;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		lastPosition = position;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_booking, null);

			holder.titleTv = (TextView) convertView
					.findViewById(R.id.booking_item_title);
			holder.randomnumTv = (TextView) convertView
					.findViewById(R.id.booking_item_random);
			holder.cancelBtn = (Button) convertView
					.findViewById(R.id.item_resever_cancel);
			holder.contactBtn = (Button) convertView
					.findViewById(R.id.item_resever_contact);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.box_mybook_list);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BookingSellBean bean = list.get(position);
		bean.getOrderid();
		// The real title shows only when name_open is exactly "1"; null, empty or any other value,
		// such as "0", gives the masked company name.
		if (bean.getName_open() == null || bean.getName_open().length() == 0
				|| !bean.getName_open().equals("1")) {// 如果后台返回的公开不为1

			holder.titleTv.setText("【******】股份有限公司");

		} else if (bean.getName_open().equals("1")) {
			// With name_open "1", a missing title shows a placeholder instead of an empty row.
			if (bean.getTitle() == null || bean.getTitle().length() == 0) {
				holder.titleTv.setText("暂无信息");
			} else {
				holder.titleTv.setText(bean.getTitle());
			}

		}

		// The number line gets a label prefix only when random has text.
		if (bean.getRandom() == null || bean.getRandom().length() <= 0) {
			holder.randomnumTv.setText("暂无信息");
		} else {
			holder.randomnumTv.setText("编号信息：" + bean.getRandom());

		}
		// Item中的“联系客服”Btn
		holder.contactBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The intent is built from the adapter context but started through the activity.
				Intent intent = new Intent(context, ContactActivity.class);
				activity.startActivity(intent);

			}
		});

		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setMessage("是否取消预订该信息?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The request runs off the main thread because Android forbids
								// network calls there; the dialog is dismissed right away, before
								// any answer arrives.
								new Thread(new Runnable() {

									@Override
									public void run() {

										// The order id is this row's bean's, whatever rows
										// have left the list since it was bound.
										url = "http://www.shop.example/Ajax/jiekou.ashx?orderid="
												+ bean.getOrderid()
												+ "&&type=c_order";
										String result = HttpGet
												.executeHttpGet(url);
										System.out.println("result" + result
												+ url);

										// A null or empty reply ends the thread with no toast and
										// no change to the list.
										if (result != null
												&& result.length() != 0) {
											// 解析json串
											String resultCode = "";// 定义一个字符串用验证是否返回1
											try {
												JSONObject jsonObject = new JSONObject(
														result);

												// getString throws when the key is missing, and the
												// catch then leaves resultCode empty.
												resultCode = jsonObject
														.getString("result");// 获取返回的数字1，存入字符串中
											} catch (JSONException e) {

												e.printStackTrace();
											}

											// Only a result of exactly "1" counts as success. A
											// JSON parse failure leaves resultCode empty and also returns
											// here.
											if (resultCode == null || resultCode.length() == 0
													|| !resultCode.equals("1"))
												return;

											// The row's bean leaves the list on the UI thread,
											// just before the list is redrawn.
											activity.runOnUiThread(new Runnable() {

												@Override
												public void run() {

													// remove drops the first element equal to this bean,
													// and the caller's list shrinks with it.
													list.remove(bean);
													notifyDataSetChanged();// 跑在ui线程中

													Toast.makeText(context,
															"取消预订成功",
															Toast.LENGTH_LONG)
															.show();
												}
											});

										}

									}
								}).start();
								dialog.dismiss();

							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});

		// The old row's listener is taken off before the box shows this bean's flag, so a
		// recycled row leaves the other bean's tick alone.
		holder.cb.setOnCheckedChangeListener(null);
		// A null or unexpected flag leaves the box unchecked; only the exact text "true" ticks it.
		holder.cb.setChecked("true".equals(bean.getFlag()));

		// Config.ISCHECK is read on each bind, so a change to it shows only after the list is
		// redrawn.
		if (Config.ISCHECK) {// 是否显示复选框

			holder.cb.setVisibility(View.VISIBLE);
		} else {
			holder.cb.setVisibility(View.GONE);

		}
		Log.d("ischecka", Config.ISCHECK + "");

		holder.cb
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

					// Each change is written back to the bean as "true" or "false", so the tick
					// survives scrolling and can be collected from the list.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							bean.setFlag("true");
						} else {
							bean.setFlag("false");
						}
						Log.d("flag", bean.getFlag());

					}
				});

		return convertView;
	}

	static class ViewHolder {
		TextView titleTv;
		TextView randomnumTv;
		Button cancelBtn;
		Button contactBtn;
		CheckBox cb;

	}
}
