/*
 * Draws each BookingBingBean as a booking row through a ViewHolder kept in the row's tag, filling
 * the title and number lines and wiring three controls on every bind. Contact opens
 * ContactActivity. Cancel runs a confirm dialog, then a background GET, then, on a "1" result, a
 * removal on the UI thread and a toast. The checkbox is bound again on each call from the bean's
 * flag and from Config.ISCHECK.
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
import com.solbelia.utils.SplitString;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same row layout as BookingAdapter, but for BookingBingBean items. The title is never masked
 * here, and cancel sends this row's order id (clist_maaorder), removing the row on "1".
 */
public class BookingBingAdapter extends BaseAdapter {
	private Context context;
	private List<BookingBingBean> list;
	int index = 0;
	int lastPosition;
	String url;
	private BookingBingBean bean;
	private Activity activity;

	public BookingBingAdapter(Context context, List<BookingBingBean> list,
			Activity activity) {
		super();
		this.context = context;
		// The caller's list is stored without copying, so a cancelled row disappears from it as
		// well.
		this.list = list;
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

		BookingBingBean bean = list.get(position);
		// Null or empty titles show a placeholder; no other field affects the title.
		if (bean.getTitle() == null || bean.getTitle().length() == 0) {
			holder.titleTv.setText("暂无信息");
		} else {
			holder.titleTv.setText(bean.getTitle());
		}

		// Only a non-empty random number gets the labelled line.
		if (bean.getRandom() == null || bean.getRandom().length() <= 0) {
			holder.randomnumTv.setText("暂无信息");
		} else {
			holder.randomnumTv.setText("编号信息：" + bean.getRandom());

		}

		holder.contactBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactActivity.class);
				activity.startActivity(intent);
			}
		});

		holder.cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setMessage("是否取消预订该信息?");
				builder.setTitle("提示");
				// Confirming cancels this row's booking; the row leaves only after the server answers "1".
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The network call runs on its own thread because Android rejects
								// it on the main thread, and the dismiss below runs without
								// waiting for it.
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The id is wrapped in commas before encoding, so id "42"
										// is sent as the encoded form of ",42,".
										String result = HttpGet.executeHttpGet("http://www.booking-service.example/Ajax/jiekou.ashx?orderlist="
												+ SplitString.urlEncoderString("," + bean.getId() + ",")
												+ "&&type=clist_maaorder");
										try {
											// A null reply returns here. An empty or non-JSON
											// reply, or one without a result key, throws and
											// returns through the catch, so only a result of
											// exactly "1" goes on.
											if (result == null || !new JSONObject(result).getString("result").equals("1"))
												return;
										} catch (JSONException e) {
											e.printStackTrace();
											return;
										}
										activity.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// Removal and redraw run on the UI thread, the
												// thread the ListView reads the list from.
												list.remove(bean);
												notifyDataSetChanged();
												Toast.makeText(context, "取消预订成功",
														Toast.LENGTH_LONG).show();
											}
										});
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
		// Only the exact text "true" ticks the box; null and any other flag leave it clear.
		holder.cb.setChecked("true".equals(bean.getFlag()));

		// The static flag is read on every bind, so a change appears only after the list is
		// redrawn.
		if (Config.ISCHECK) {// 是否显示复选框
			holder.cb.setVisibility(View.VISIBLE);
		} else {
			holder.cb.setVisibility(View.GONE);

		}

		Log.d("ischecka", Config.ISCHECK + "");

		holder.cb
				.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The bean keeps "true" or "false", so its tick comes back when the row
						// scrolls into view again and can be gathered from the list.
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
