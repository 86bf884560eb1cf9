/*
 * Binds a list of MyBuyBean buy requests to list rows, choosing per row which action button to
 * show from the bean's save, check and up flags. Each inflated row keeps a ViewHolder in its tag,
 * so recycled rows skip view lookups but must have every button state and listener reset on each
 * bind. The edit button copies the bean's fields into Intent extras for PublishBuyActivity and
 * then finishes the host activity. The delete and take-down buttons ask for confirmation, call the
 * server on a worker thread, and only on a "result" of "1" remove the bean from the shared list on
 * the UI thread and refresh. A checkbox, shown only while Config.ISCHECK is set, mirrors each
 * bean's string flag.
 */
package com.solbelia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.ui.PublishBuyActivity;
import com.solbelia.ui.R;
import com.solbelia.utils.HttpGet;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBuyinformationAdapter extends BaseAdapter
{
	/**
	 * The caller's list is kept, not copied, so beans removed after a successful server call also
	 * disappear from the caller's view of it.
	 */
	private List<MyBuyBean> list;
	/**
	 * Colour state lists are resolved once here so that getView does not query resources for every
	 * row.
	 */
	private ColorStateList  blueColor,grayColor,readColor, orangeColor;
	private Context context;
	/**
	 * The activity is finished after the editor starts, and worker threads use it to post list
	 * updates back to the UI thread.
	 */
	private Activity activity;
	
	public MyBuyinformationAdapter(Context context,List<MyBuyBean> list,Activity activity)
	{
		this.context = context;
		this.list = list;
		this.activity = activity;
		
		blueColor = context.getResources().getColorStateList(R.color.blue);
		grayColor = context.getResources().getColorStateList(R.color.gray_drak);
		readColor = context.getResources().getColorStateList(R.color.read);
		orangeColor = context.getResources().getColorStateList(R.color.orange);
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are plain positions, so an item's id shifts after an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		if (convertView == null)
		{
			holder = new ViewHolder();
			
			// A new row is inflated only when there is no recycled view, and the holder is
			// attached by tag so later binds can reuse it.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mybuy_information, null);
			
			holder.titleTv   = (TextView)convertView.findViewById(R.id.tv_my_information_title);
			holder.randomTv   = (TextView)convertView.findViewById(R.id.tv_my_information_random);
			holder.stateBtn   = (Button)convertView.findViewById(R.id.btn_my_information_state);
			holder.edstateBtn = (Button)convertView.findViewById(R.id.btn_my_information_ed_state);
			holder.cb = (CheckBox)convertView.findViewById(R.id.box_mybuy_list);
			
			convertView.setTag(holder);   //绑定ViewHolder对象
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();     //取出ViewHolder对象
		}
		
		// The bean is final because the click and check listeners below capture it, and each bind
		// replaces those listeners on the recycled row.
		final MyBuyBean bean = list.get(position);
		
		holder.randomTv.setText("添加时间:" + bean.getAddtime());
		if(bean.getTitle() != null && bean.getTitle().length() != 0)
		{
			holder.titleTv.setText(bean.getTitle());
		}else{
			holder.titleTv.setText("暂无信息");
		}
		
		Log.d("ischeck", bean.getIscheck()+bean.getIssave()+bean.getIsup());
		
		// The branches are tested in order, so a saved bean (issave "1") always gets the edit
		// button, whatever its check and up flags are.
		if(bean.getIssave().equals("1"))
		{
			
			holder.edstateBtn.setText("删除");
			// The delete button gets its text and listener but stays hidden in this state. Only
			// the edit button is shown.
			holder.edstateBtn.setVisibility(View.GONE);
			holder.stateBtn.setVisibility(View.VISIBLE);
			holder.stateBtn.setText("修改");
			holder.stateBtn.setTextColor(blueColor);
			holder.stateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.stateBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PublishBuyActivity.class);
					// The identify extra tells PublishBuyActivity to open in edit mode, prefilled
					// from the extras that follow.
					intent.putExtra(Config.MY_BUY_ED_IDENTIFY, Config.MY_BUY_ED_IDENTIFY_NUMBER);
					intent.putExtra(Config.MY_BUY_ED_NCURRENCYID, bean.getNcurrencyid());
					intent.putExtra(Config.MY_BUY_ED_NETASSETS, bean.getNetassets());
					intent.putExtra(Config.MY_BUY_ED_OTHER, bean.getOther());
					intent.putExtra(Config.MY_BUY_ED_PCURRENCYID, bean.getPcurrencyid());
					intent.putExtra(Config.MY_BUY_ED_PRICE, bean.getPrice());
					intent.putExtra(Config.MY_BUY_ED_REGCAPITALID, bean.getRegcapitalid());
					intent.putExtra(Config.MY_BUY_ED_REGYEARID, bean.getRegyearid());
					intent.putExtra(Config.MY_BUY_ED_TITLE, bean.getTitle());
					intent.putExtra(Config.MY_BUY_ED_TRADEID, bean.getTradeid());
					intent.putExtra(Config.MY_BUY_ED_ID, bean.getId());
					intent.putExtra(Config.MY_INFOR_ED_AERAID, bean.getAreaid());
					context.startActivity(intent);
					
					activity.finish();
				}
			});
			
			holder.edstateBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("是否删除该信息?");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// The HTTP call blocks, so it runs on a new thread. Android does
								// not allow network I/O on the main thread.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
	
										String url = "http://www.shell-market.example/Ajax/jiekou.ashx?id="+bean.getId()+"&&type=del_buy";
										
										Log.d("url", url+bean.getId());
										
										String jsonStr = HttpGet.executeHttpGet(url);
										
										// A null or empty response, a JSON error or any result
										// other than "1" ends silently, and the row stays in the
										// list.
										if(jsonStr != null && jsonStr.length() != 0)
										{
											
											try {
												JSONObject jsonObject = new JSONObject(jsonStr);
												String resultStr = jsonObject.getString("result");
												
												if(resultStr != null && resultStr.length() != 0)
												{
													if(resultStr.equals("1"))
													{
														// The list change and notifyDataSetChanged must run
														// on the UI thread. remove(bean) matches by object,
														// so it still works if positions changed while the
														// request ran.
														activity.runOnUiThread(new Runnable() {
															
															@Override
															public void run() {
																Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
																list.remove(bean);
																notifyDataSetChanged();
															}
														});
														
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}).start();
									
								
								// The dialog closes at once, before the background request has
								// finished.
								dialog.dismiss();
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
			});
			
			holder.edstateBtn.setClickable(true);
			holder.stateBtn.setClickable(true);
			
		}else if(bean.getIssave().equals("0") && bean.getIscheck().equals("0"))
		{
			
			holder.stateBtn.setVisibility(View.VISIBLE);
			holder.stateBtn.setText("审核中");
			holder.stateBtn.setTextColor(orangeColor);
			holder.stateBtn.setBackgroundResource(R.drawable.btn_orange);
			holder.stateBtn.setOnClickListener(null);
			holder.edstateBtn.setVisibility(View.GONE);
			
			
		}else if(bean.getIscheck().equals("1") && bean.getIsup().equals("1"))
		{
			holder.edstateBtn.setText("下架");
			holder.stateBtn.setVisibility(View.GONE);
			holder.edstateBtn.setVisibility(View.VISIBLE);
			holder.edstateBtn.setBackgroundResource(R.drawable.btn_grey);
			holder.edstateBtn.setTextColor(grayColor);
			
			holder.edstateBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("是否下架该信息?");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								new Thread(new Runnable() {
									
									@Override
									public void run() {
	
										String url = "http://www.shell-market.example/Ajax/jiekou.ashx?id="+bean.getId()+"&&type=buydown";
										
										Log.d("url", url+bean.getId());
										
										String jsonStr = HttpGet.executeHttpGet(url);
										
										if(jsonStr != null && jsonStr.length() != 0)
										{
											
											try {
												JSONObject jsonObject = new JSONObject(jsonStr);
												String resultStr = jsonObject.getString("result");
												
												if(resultStr != null && resultStr.length() != 0)
												{
													if(resultStr.equals("1"))
													{
														activity.runOnUiThread(new Runnable() {
															
															@Override
															public void run() {
																Toast.makeText(context, "下架成功", Toast.LENGTH_LONG).show();
																list.remove(bean);
																notifyDataSetChanged();
															}
														});
														
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}).start();
									
								
								dialog.dismiss();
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
			});
			
			
		}else
		{
			holder.stateBtn.setVisibility(View.GONE);
			holder.edstateBtn.setVisibility(View.GONE);
		}
		
		// The old listener is removed before setChecked. Otherwise restoring this row's state
		// would fire the listener of the bean the recycled row showed before and overwrite that
		// bean's flag.
		holder.cb.setOnCheckedChangeListener(null);
		// Only the exact string "true" shows as checked. A null or any other flag shows unchecked.
		holder.cb.setChecked("true".equals(bean.getFlag()));
		
		// Config.ISCHECK is a global setting read only while binding, so rows show a change in it
		// only after they are bound again.
		if(Config.ISCHECK)
		{
			holder.cb.setVisibility(View.VISIBLE);
		}else
		{
			holder.cb.setVisibility(View.GONE);
		}
			
		Log.d("ischecka", Config.ISCHECK+"");
		
		holder.cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked)
				{
					bean.setFlag("true");
				}else
				{
					bean.setFlag("false");
				}
				
				Log.d("flag",bean.getFlag());
			}
			
		});
		
		return convertView;
	}

	
	/**
	 * Holds the row's child views so they are looked up once per inflation rather than on every
	 * bind.
	 */
	static class ViewHolder
	{
		TextView  titleTv,randomTv;
		Button	  stateBtn,edstateBtn;
		CheckBox cb;
	}
}
