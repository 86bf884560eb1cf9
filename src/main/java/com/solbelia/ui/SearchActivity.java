/*
 * Builds a search form from three cached name lists (area, plate, trade), lets the user pick one
 * of each and a buy or sell mode, and opens the matching result activity with the picks. onCreate
 * fills each spinner's array by scanning numbered preference keys, attaches an adapter, and
 * registers listeners that copy the chosen name into a field. FindID binds views and wires the two
 * radio buttons to swap which of two layouts is visible. onClick reads the name fields at click
 * time: buy mode sends area and trade, sell mode sends area and plate.
 */
package com.solbelia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pelrano.shellcompany.config.Config;

public class SearchActivity extends Activity implements View.OnClickListener {

	
	private Spinner areaSpinner;
	private Spinner plateSpinner;
	private Spinner tradeSpinner;
	private RadioButton rb1;
	private RadioButton rb2;
	
	private Button searchBtn;

	/**
	 * Three separate preference files, one per list; each holds an int count under its size key
	 * plus names under decimal string keys starting at "1".
	 */
	private SharedPreferences areaPreferences,typePreferences,tradePreferences;
	
	private LinearLayout layout1;
	private LinearLayout layout2;

	private ImageButton backBtn;
	
	private ImageButton msgBtn;
	
	private ArrayAdapter<String> plateAdapter,areaAdapter,tradeAdapter;

	/**
	 * Backing arrays for the three adapters; the selection listeners index them directly with the
	 * spinner position, so they must stay the arrays the adapters were built from.
	 */
	private String[] areaNames,plateNames,tradeNames;
	
	/**
	 * ar, pl and tr hold the last numeric key read in each scan; they carry over between
	 * outer-loop passes so each name is searched for after the previous key, and are reset to 0
	 * once the final name is found.
	 */
	private int aeraSize=0,plateSize=0,tradeSize=0,ar=0,pl=0,tr=0;
	
	 /**
	  * Names of the current spinner selections, null until a selection callback has run; onClick
	  * sends them as extras.
	  */
	 private String areaName,tradeName,plateName;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		FindID();
		
		
		typePreferences= getSharedPreferences(Config.TYPE_INFOR,Context.MODE_PRIVATE);
		// A missing count reads as 0, which gives an empty array and an empty spinner.
		plateSize= typePreferences.getInt(Config.TYPE_INFOR_SIZE, 0);
		
		plateNames=new String[plateSize];
		// Names are stored under numeric keys; keys without a value are skipped.
		for(int i=0;i<plateSize;i++){
			
			// The inner loop advances pl until it meets a non-empty value; with size 3 and keys
			// 1="A", 2="", 3="B", 4="C", the array becomes A, B, C and pl reaches 4 before being
			// reset to 0.
			for(int z=0;z<Integer.MAX_VALUE;z++){
				pl++;
				if(typePreferences.getString(pl+"", "")==null||typePreferences.getString(pl+"", "").length()==0){
					continue;
				}else{
					plateNames[i]=typePreferences.getString(pl+"", "");
					if(i==plateSize-1){
						pl=0;
					}
					break;
				}
			}
			
		}
		plateAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, plateNames);
		plateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		plateSpinner.setAdapter(plateAdapter);
		
		
		
		tradePreferences=getSharedPreferences(Config.TRADE_INFOR, Context.MODE_PRIVATE);
		tradeSize= tradePreferences.getInt(Config.TRADE_INFOR_SIZE, 0);
		Log.d("url", tradeSize+"");
		// Same scan as for plates, using tr over the trade preferences.
		tradeNames=new String[tradeSize];
		for(int i=0;i<tradeSize;i++){
			
			for(int z=0;z<Integer.MAX_VALUE;z++){
				tr++;
				if(tradePreferences.getString(tr+"", "")==null||tradePreferences.getString(tr+"", "").length()==0){
					continue;
				}else{
					tradeNames[i]=tradePreferences.getString(tr+"", "");
					if(i==tradeSize-1){
						tr=0;
					}
					break;
				}
			}
			
		}
		tradeAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tradeNames);
		tradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tradeSpinner.setAdapter(tradeAdapter);
		
		
		
		areaPreferences= getSharedPreferences(Config.AERA_INFOR,Context.MODE_PRIVATE);
		aeraSize= areaPreferences.getInt(Config.AERA_INFOR_SIZE, 0);
		
		// Same scan with ar over the area file; SellActivity later looks up the chosen area name
		// as a key in this same file.
		areaNames=new String[aeraSize];
		for(int i=0;i<aeraSize;i++){
			
			for(int z=0;z<Integer.MAX_VALUE;z++){
				ar++;
				if(areaPreferences.getString(ar+"", "")==null||areaPreferences.getString(ar+"", "").length()==0){
					continue;
				}else{
					areaNames[i]=areaPreferences.getString(ar+"", "");
					if(i==aeraSize-1){
						ar=0;
					}
					break;
				}
			}
			
		}
		areaAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, areaNames);
		areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setAdapter(areaAdapter);
		
		
		// Each listener maps the selected position straight into its array, so the two indexes
		// match one to one.
		areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				areaName = areaNames[arg2];
				}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		plateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				plateName = plateNames[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		tradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				tradeName = tradeNames[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	}
	private void FindID(){
		areaSpinner=(Spinner)findViewById(R.id.spinner_search_aera);
		plateSpinner=(Spinner)findViewById(R.id.spinner_search_plate);
		tradeSpinner=(Spinner)findViewById(R.id.spinner_search_trade);
		rb1=(RadioButton)findViewById(R.id.search_rb1);
		rb2=(RadioButton)findViewById(R.id.search_rb2);
		searchBtn=(Button)findViewById(R.id.search_btn);
		// The activity itself handles the search and back buttons; see onClick.
		searchBtn.setOnClickListener(this);
		
		layout1=(LinearLayout)findViewById(R.id.search_lin1);
		layout2=(LinearLayout)findViewById(R.id.search_lin2);
		backBtn=(ImageButton)findViewById(R.id.btn_s_title_back);
		backBtn.setOnClickListener(this);
		
		// rb1 is checked before its listener is attached, so this initial check leaves layout
		// visibility as the layout file sets it.
		rb1.setChecked(true);
		rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking also fires the listener; returning early leaves the layouts to the
				// newly checked button's handler.
				if (!isChecked) return;
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
			}
		});
		rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) return;
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_s_title_back:
			finish();
			break;
		case R.id.search_btn:
			// Buy mode opens BuyActivity with the area, the trade name under the plate key, and
			// marker "3".
			if(rb1.isChecked()){
				Intent intent=new Intent(SearchActivity.this,BuyActivity.class);
				intent.putExtra(Config.SEARCH_BUY_AERA, areaName);
				intent.putExtra(Config.SEARCH_BUY_PLATE, tradeName);
				intent.putExtra(Config.SEARCH_BUY, "3");
				Log.d("url", areaName+""+plateName);
				startActivity(intent);
			}else{
				// Sell mode opens SellActivity; its marker "2" is what SellActivity compares to
				// switch to its search request. With neither button checked the click does
				// nothing.
				if(rb2.isChecked()){
					Intent intent=new Intent(SearchActivity.this,SellActivity.class);
					intent.putExtra(Config.SEARCH_SELL_AERA,areaName);
					intent.putExtra(Config.SEARCH_SELL_PLATE,plateName);
					Log.d("url", areaName+""+plateName);
					intent.putExtra(Config.SEARCH_SELL, "2");
					startActivity(intent);
				}
			}
			break;

		}
	}
}
