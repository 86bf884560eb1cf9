/*
 * Shows a list of BinggouBuyBean records as rows with a title, an info number, two state buttons
 * and a selection checkbox. The bean's issave, ischeck and isup strings decide which button shows
 * and what it does: an edit button that opens AcquisitionReorganizationActivity with the bean's
 * fields, a review-pending label, or a take-down button that asks for confirmation, sends a GET
 * request and removes the bean on success. The checkbox writes its state back into the bean's
 * flag, and its visibility follows the global Config.ISCHECK switch. The list is shared with the
 * caller, so removals here change the caller's list too.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelrano.shellcompany.config.Config;
import com.solbelia.ui.AcquisitionReorganizationActivity;
import com.solbelia.ui.R;
import com.solbelia.utils.HttpRequestResult;
import com.solbelia.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBinggouBuyinforAdapter extends BaseAdapter {

	
	private Context context;
	private Activity activity;
	private List<BinggouBuyBean> list;
	private ColorStateList blueColor,grayColor,readColor,orangeColor;

	/**
	 * The hosting activity is kept so the edit button can close it after starting the edit screen.
	 */
	public MyBinggouBuyinforAdapter(Context context, List<BinggouBuyBean> list,
			Activity activity) {
		super();
		this.context = context;
		this.list = list;
		this.activity=activity;
		// Color lists are resolved once here rather than on every getView call.
		blueColor=context.getResources().getColorStateList(R.color.blue);
		grayColor=context.getResources().getColorStateList(R.color.gray_drak);
		
		readColor=context.getResources().getColorStateList(R.color.read);
		orangeColor=context.getResources().getColorStateList(R.color.orange);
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
    
	/**
	 * Refreshes the list after the take-down callback has removed a bean.
	 */
	public void changeData(){
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its child views are cached in a
		// ViewHolder through setTag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_mybuy_information, null);
			holder.titleTv=(TextView) convertView.findViewById(R.id.tv_my_information_title);
			holder.randomTv=(TextView) convertView.findViewById(R.id.tv_my_information_random);
			holder.stateBtn=(Button) convertView.findViewById(R.id.btn_my_information_state);
			holder.edstateBtn=(Button) convertView.findViewById(R.id.btn_my_information_ed_state);
			holder.cb=(CheckBox) convertView.findViewById(R.id.box_mybuy_list);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		final BinggouBuyBean bean=list.get(position);


		// A null or empty title or info number falls back to the same fixed placeholder text.
		if(bean.getTitle()!=null&&bean.getTitle().length()!=0){
			holder.titleTv.setText(bean.getTitle());
		}else{
			holder.titleTv.setText("暂无信息");
		}
		
		if(bean.getRandom()!=null&&bean.getRandom().length()!=0){
			holder.randomTv.setText("信息编号："+bean.getRandom());
		}else{
			holder.randomTv.setText("暂无信息");
		}
		
		Log.d("ischeck",bean.getIscheck()+bean.getIssave()+bean.getIsup());
		// issave is compared with equals on the bean's value, so it must be non-null; when it is
		// not "1", ischeck (and then isup) must be non-null as well.
		if(bean.getIssave().equals("1")){
			holder.edstateBtn.setText("删除");
			holder.edstateBtn.setVisibility(View.GONE);
			
			holder.stateBtn.setVisibility(View.VISIBLE);
			// For a saved record, only stateBtn is visible, and it acts as the edit button.
			holder.stateBtn.setText("修改");
			holder.stateBtn.setTextColor(blueColor);
			holder.stateBtn.setBackgroundResource(R.drawable.btn_blue);
			holder.stateBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every bean field the edit screen needs travels as an Intent extra under its
					// Config key; the bean object itself is not passed.
					Intent intent=new Intent(context, AcquisitionReorganizationActivity.class);
					intent.putExtra(Config.BINGGOU_TITLE, bean.getTitle());
					intent.putExtra(Config.BINGGOU_RANDOM, bean.getRandom());
					intent.putExtra(Config.BINGGOU_LOOKCOUNT, bean.getLookcount());
					intent.putExtra(Config.BINGGOU_AERAID,bean.getAreaid());
					intent.putExtra(Config.BINGGOU_TRADEID,bean.getTradeid());
					intent.putExtra(Config.BINGGOU_REGCAPITALID,bean.getRegcapitalid());
					intent.putExtra(Config.BINGGOU_CAPITAL,bean.getCapital());
					intent.putExtra(Config.BINGGOU_PROFIT,bean.getProfit());
					intent.putExtra(Config.BINGGOU_ONEYEAR,bean.getOneyear());
					intent.putExtra(Config.BINGGOU_TWOYEAR,bean.getTwoyear());
					intent.putExtra(Config.BINGGOU_THREEYEAR,bean.getThreeyear());
					intent.putExtra(Config.BINGGOU_SALEPRO,bean.getSalepro());
					intent.putExtra(Config.BINGGOU_COMPETITIVENESS,bean.getCompetitveness());
					intent.putExtra(Config.BINGGOU_VALIDITY,bean.getValidity());
					intent.putExtra(Config.BINGGOU_DESCRIPTION,bean.getDescription());
					intent.putExtra(Config.BINGGOU_TYPEID,bean.getTypeid());
					intent.putExtra(Config.BINGGOU_CURRENCYID,bean.getCurrencyid());
					intent.putExtra(Config.BINGGOU_ID,bean.getId());
					intent.putExtra(Config.BINGGOU_ISORDER,bean.getIsorder());
					intent.putExtra(Config.BINGGOU_STATE_ED,bean.getSellbuy());
					context.startActivity(intent);
					// The list screen is closed after starting the edit screen.
					activity.finish();
				}
			});
			holder.edstateBtn.setClickable(true);
			holder.stateBtn.setClickable(true);
		}else{
		// Saved flag "0" and check flag "0" shows a review-pending label; its click listener is
		// cleared here.
		if(bean.getIssave().equals("0")&&bean.getIscheck().equals("0")){
			
			holder.edstateBtn.setOnClickListener(null);
			holder.edstateBtn.setText("审核中");
			holder.edstateBtn.setBackgroundResource(R.drawable.btn_orange);
			holder.edstateBtn.setTextColor(orangeColor);
			holder.stateBtn.setVisibility(View.GONE);
			holder.edstateBtn.setVisibility(View.VISIBLE);
			
		}else if(bean.getIscheck().equals("1")&&bean.getIsup().equals("1")){
			
			// Reached when issave is not "1" and the record is not pending review, with both
			// ischeck and isup "1"; only edstateBtn stays visible and becomes the take-down
			// button.
			holder.stateBtn.setText("已发布");
			holder.edstateBtn.setText("下架");
			holder.edstateBtn.setTextColor(grayColor);
			holder.edstateBtn.setBackgroundResource(R.drawable.btn_grey);
			
			holder.stateBtn.setVisibility(View.GONE);
			holder.edstateBtn.setVisibility(View.VISIBLE);
			// A click only opens a confirm dialog; the request is sent from the positive button,
			// and the negative button just dismisses it.
			holder.edstateBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setMessage("是否下架该条信息?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	// Sent as a GET carrying the bean's id; the request runs
                                	// asynchronously via takeDownTask.execute.
                                	String url="http://www.shop.example/Ajax/jiekou.ashx?id="+bean.getId()+"&&type=maaup";
            						
            						// HttpRequestResult reads the HTTP method and the URL from
            						// this map under the Config.METHOD and Config.URLSTR keys.
            						Map<String, Object> param=new HashMap<String, Object>();
            						param.put(Config.METHOD, Config.GET);
            						param.put(Config.URLSTR, url);
            					   HttpRequestResult takeDownTask=new HttpRequestResult(context, new HttpRequestResult.JSONSuccessfulCallback() {
            								
            								@Override
            								public void GetResult(String jsonStr) {
            									JSONObject jsonObject=null;
            									try {
            										jsonObject=new JSONObject(jsonStr);
            							    		// A reply such as {"result":"1"} counts as success;
            							    		// {"result":"0"} or an empty value shows the failure
            							    		// toast, and a missing key throws JSONException,
            							    		// which is only logged.
            							    		String result=jsonObject.getString("result");
            							    		if(result!=null&&result.length()!=0&&result.equals("1")){
            							    			ToastUtils.MyToast(context, "下架成功！");
            							    			// Removes this row's bean, wherever the list has
            							    			// shifted it since it was bound.
            							    			list.remove(bean);
            							    			// notifyDataSetChanged redraws the list without the
            							    			// removed bean.
            							    			changeData();
            							    		}else{
            							    			ToastUtils.MyToast(context, "下架失败");
            							    		}
            							    	} catch (JSONException e) {
            										e.printStackTrace();
            									}	
            								}
            							}, new HttpRequestResult.JSONFailureCallback() {
            								
            								@Override
            								public void GetResultERROR(String jsonStr) {
            									// Network or request failures show the same failure
            									// toast as a non-"1" result, and the list is left
            									// unchanged.
            									ToastUtils.MyToast(context, "下架失败");
            								}
            							});
            						takeDownTask.execute(param);
                                    // The dialog closes right away; the toast appears later, when
                                    // the request returns.
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
				}
			});
		}else{
			// Any other flag combination hides both buttons, so the row shows only its text and
			// checkbox.
			holder.stateBtn.setVisibility(View.GONE);
			holder.edstateBtn.setVisibility(View.GONE);
		}
		}
		// The old row's listener is taken off before the box shows this bean's flag.
		holder.cb.setOnCheckedChangeListener(null);
		// Without clearing the listener first, setChecked on a recycled row would fire the
		// previous row's listener and overwrite that other bean's flag; a null or non-"true" flag
		// leaves the box unchecked.
		holder.cb.setChecked("true".equals(bean.getFlag()));
		// Config.ISCHECK is a shared switch, so every row shows or hides its checkbox together.
		if(Config.ISCHECK){
			holder.cb.setVisibility(View.VISIBLE);
		}else{
			holder.cb.setVisibility(View.GONE);
		}
		Log.d("ischecka",Config.ISCHECK+"");
		// The selection lives in the bean as "true" or "false", so it survives row recycling and
		// can be read back from the list.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					bean.setFlag("true");
				}else{
					bean.setFlag("false");
				}
				Log.d("flag",bean.getFlag());
			}
		});
		
		return convertView;
	}
	/**
	 * Caches the five child views of one row; it is stored as the row view's tag.
	 */
	static class ViewHolder{
		TextView titleTv;
		TextView randomTv;
		Button stateBtn,edstateBtn;
		CheckBox cb;
	}

}
