/*
 * Binds a list of MyinformationBean listings to list rows, choosing a single action button per row
 * from the bean's save, check, up and order flags. Rows are recycled through a ViewHolder kept in
 * the view tag, so each bind resets the button's text, colours, clickability and listener. The
 * edit action looks up the bean's area id in a SharedPreferences file to choose
 * EditingMainlandActivity or EditingOtherActivity, sends the bean's fields as extras, and finishes
 * the host activity. The take-down action confirms, calls the server on a worker thread, and on a
 * "result" of "1" removes the bean from the shared list on the UI thread. A checkbox, shown while
 * Config.ISCHECK is set, stores the selection in each bean's flag string.
 */
package com.solbelia.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.pelrano.shellcompany.config.Config;
import com.solbelia.ui.EditingMainlandActivity;
import com.solbelia.ui.EditingOtherActivity;
import com.solbelia.ui.R;
import com.solbelia.utils.HttpGet;
import com.solbelia.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyinformationAdapter extends BaseAdapter
{
	/**
	 * The caller's list is held by reference, so successful take-downs remove the bean from the
	 * caller's list as well.
	 */
	private List<MyinformationBean> list;
	private ColorStateList  grayColor,blueColor,orangeColor,readColor;
	private Context context;
	private Activity activity;
	
	public MyinformationAdapter(Context context, List<MyinformationBean> list, Activity activity)
	{
		this.context = context;
		this.list    = list;
		this.activity = activity;
		
		blueColor   = context.getResources().getColorStateList(R.color.blue);
		grayColor   = context.getResources().getColorStateList(R.color.gray_drak);
		readColor   = context.getResources().getColorStateList(R.color.read);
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
		// The id is the position, so it shifts after an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		if (convertView == null)
		{
			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_information, null);
			
			holder.titleTv   = (TextView)convertView.findViewById(R.id.tv_my_information_title);
			holder.randomTv   = (TextView)convertView.findViewById(R.id.tv_my_information_random);
			holder.stateTv    = (TextView)convertView.findViewById(R.id.tv_my_information_state);
			holder.edstateBtn = (Button)convertView.findViewById(R.id.btn_my_information_ed_state);
			holder.cb         = (CheckBox)convertView.findViewById(R.id.box_mysell_list);
			
			convertView.setTag(holder);   //绑定ViewHolder对象
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();     //取出ViewHolder对象
		}
		
		// The bean is captured as final for the listeners. They are set again on every bind
		// because the row view may have shown another bean.
		final MyinformationBean bean = list.get(position);
		
		//空判断
		if(bean.getTitle() != null && bean.getTitle().length() != 0)
		{
			holder.titleTv.setText(bean.getTitle());
		}else{
			holder.titleTv.setText("暂无信息");
		}
		
		//空判断
		if(bean.getRandom() != null && bean.getRandom().length() != 0)
		{
			holder.randomTv.setText("信息编号:" + bean.getRandom());
		}else{
			holder.randomTv.setText("暂无信息编号");
		}
		
		Log.d("check", bean.getTitle() + bean.getIscheck()+"check"+bean.getIsorder()+"or"+bean.getIssave()+":issave"+bean.getIsup());
		
		// The order of the checks matters: a saved bean (issave "1") is always editable, whatever
		// its check flags are.
		if(bean.getIssave().equals("1"))
		{
			holder.stateTv.setText("未发布");
			// In every branch the state text is set but the view is INVISIBLE, so it keeps its
			// space and the button carries the visible state.
			holder.stateTv.setVisibility(View.INVISIBLE);
			holder.edstateBtn.setClickable(true);
			holder.edstateBtn.setText("修改");
			holder.edstateBtn.setTextColor(blueColor);
			holder.edstateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.edstateBtn.setVisibility(View.VISIBLE);
			holder.edstateBtn.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					// A non-empty name stored under the area id marks a mainland area. For
					// example, an area id with no entry returns the default "", which leads to
					// EditingOtherActivity.
					SharedPreferences chinaAreaPreferences = context.getSharedPreferences(Config.AERA_INFOR_CHINA,Context.MODE_PRIVATE);
					
					String aeraid = bean.getArea();
					
					String chinaAreaName = chinaAreaPreferences.getString(aeraid, "");
					
					Intent intent;
					
					// 地区在大陆地区列表中则进入大陆编辑页面
					if(chinaAreaName != null && chinaAreaName.length() != 0)
					{
						Log.v("strss",chinaAreaName);
						
						intent = new Intent(context, EditingMainlandActivity.class);
						
					}else
					{
						intent = new Intent(context, EditingOtherActivity.class);
					}
					
					// The "1" marker tells the editing screen it is editing an existing listing,
					// identified by the id extra below.
					intent.putExtra(Config.MY_INFOR_ED_BIAOZHI, "1");
					intent.putExtra(Config.MY_INFOR_ED_AERA, aeraid);
					intent.putExtra(Config.MY_INFOR_ED_TITLE, bean.getTitle());
					intent.putExtra(Config.MY_INFOR_ED_TRANSFERPRICE,bean.getTransferprice());
					intent.putExtra(Config.MY_INFOR_ED_REGCAPITAL,bean.getRegcapital());
					intent.putExtra(Config.MY_INFOR_ED_MARKETCAP,bean.getMarketcap());
					intent.putExtra(Config.MY_INFOR_ED_ESDATE,bean.getEsdate());
					intent.putExtra(Config.MY_INFOR_ED_NAME, bean.getTitle());
					intent.putExtra(Config.MY_INFOR_ED_ENNAME, bean.getEnname());//yingwenmingcheng
					intent.putExtra(Config.MY_INFOR_ED_STACKCODE, bean.getNumber());//gupiaodaima
					intent.putExtra(Config.MY_INFOR_ED_CURRENCYID, bean.getCurrencyid());
					intent.putExtra(Config.MY_INFOR_ED_ENNAME_OPEN,bean.getEnname_open());
					intent.putExtra(Config.MY_INFOR_ED_NETASSETS,bean.getNetassets());
					intent.putExtra(Config.MY_INFOR_ED_PROPORTION,bean.getProportion());
					intent.putExtra(Config.MY_INFOR_ED_NUMBER_OPEN,bean.getNumber_open());
					intent.putExtra(Config.MY_INFOR_ED_NAMEOPEN, bean.getName_open());
					intent.putExtra(Config.MY_INFOR_ED_TYPEID,bean.getTypeid());
					intent.putExtra(Config.MY_INFOR_ED_ID,bean.getId());
					intent.putExtra(Config.MY_INFOR_ED_BUSINESS,bean.getBusiness());
					
					context.startActivity(intent);
					
					activity.finish();
				}
				
			});
			
		}else if(bean.getIssave().equals("0") && bean.getIscheck().equals("0"))
		{
			holder.stateTv.setText("审核中");
			holder.stateTv.setVisibility(View.INVISIBLE);
			holder.edstateBtn.setText("审核中");
			holder.edstateBtn.setBackgroundResource(R.drawable.btn_orange);
			holder.edstateBtn.setTextColor(readColor);
			holder.edstateBtn.setVisibility(View.VISIBLE);
			// Making the button not clickable keeps an edit or take-down listener left from an
			// earlier bind of this row from firing.
			holder.edstateBtn.setClickable(false);
			
		}else if(bean.getIscheck().equals("1") && bean.getIsup().equals("1"))
		{
			// A published bean with isorder "1" is reserved. It shows a disabled reserved label
			// instead of the take-down button.
			if(bean.getIsorder().equals("1"))
			{
				holder.stateTv.setText("已发布");
				holder.stateTv.setVisibility(View.INVISIBLE);
				holder.edstateBtn.setText("预订中");
				holder.edstateBtn.setTextColor(orangeColor);
				holder.edstateBtn.setBackgroundResource(R.drawable.btn_orange);
				holder.edstateBtn.setVisibility(View.VISIBLE);
				
				holder.edstateBtn.setClickable(false);
				
			}else
			{
				holder.stateTv.setText("已发布");
				holder.stateTv.setVisibility(View.INVISIBLE);
				holder.edstateBtn.setVisibility(View.VISIBLE);
				holder.edstateBtn.setClickable(true);
				holder.edstateBtn.setText("下架");
				holder.edstateBtn.setTextColor(grayColor);
				holder.edstateBtn.setBackgroundResource(R.drawable.btn_grey);
				holder.edstateBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("是否暂停发布该信息?");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// The request runs off the main thread because Android does not
								// allow blocking network I/O there.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										
										String urlStr = "http://www.shell-market.example/Ajax/jiekou.ashx?transferid="+bean.getId()+"&&type=transferdown";
										
										Log.d("urlStr", urlStr+bean.getId());
										
										String jsonresult = HttpGet.executeHttpGet(urlStr);
										
										// A null or empty response, a JSON error or a result other
										// than "1" does nothing, and the row stays.
										if(jsonresult != null && jsonresult.length() != 0)
										{
											try {
												JSONObject jsonObject = new JSONObject(jsonresult);
												
												String resultStr = jsonObject.getString("result");
												//1:下架成功
												if(resultStr != null && resultStr.length() != 0)
												{
													if(resultStr.equals("1"))
													{
														// The list change and adapter refresh are posted to
														// the UI thread. remove(bean) matches by object, so
														// a position shift during the request does not
														// remove the wrong row.
														activity.runOnUiThread(new Runnable() {
															
															@Override
															public void run() 
															{
																ToastUtils.MyToast(context,"下架成功！");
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
								
								// The dialog closes at once, without waiting for the server's
								// answer.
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
			}
		}else
		{
			// Unmatched states hide only the button, with INVISIBLE, so the row layout keeps its
			// size.
			holder.edstateBtn.setVisibility(View.INVISIBLE);
		}
			
			// The listener is detached first so that setChecked does not write this row's restored
			// state into the bean the recycled row showed before.
			holder.cb.setOnCheckedChangeListener(null);
			// Only the exact string "true" shows as checked. A null or any other flag shows
			// unchecked.
			holder.cb.setChecked("true".equals(bean.getFlag()));
			
			// The global Config.ISCHECK is read only during binding, so a change shows once rows
			// are bound again.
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
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	static final class ViewHolder
	{
		TextView  stateTv,titleTv,randomTv;
		Button    edstateBtn;
		CheckBox  cb;
	}
}
