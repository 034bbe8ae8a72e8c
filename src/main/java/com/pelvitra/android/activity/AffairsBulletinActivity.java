/*
 * Shows one department's affairs totals, completed versus unfinished, as counts, percentages and a
 * two-slice pie chart. onCreate calls getDepartName with an empty string, and its background call
 * returns a JSON array of department names. The first name is queried at once through
 * getAffairsSituationThis before initDepartName fills the spinner, and each later spinner
 * selection queries the chosen name. getAffairsSituationThis stores the SLCOUNT and BJCOUNT totals
 * in fields and formats both percentages, then calls createPieChart, which reads those fields, so
 * they must be set before the chart is drawn.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.webservices.ComplaintsWebService;

import java.text.DecimalFormat;
import java.util.LinkedList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事务公告
 * 
 */
public class AffairsBulletinActivity extends Activity {
	/**
	 * Percentages formatted by df from the last reply; createPieChart uses them as slice labels.
	 */
	String finishPer, unFinishPer;
	String departName;
	
	LinearLayout layout;
	TextView finishTV, finishPerTV, unFinishTV, unFinishPerTV, totalTV;

    Spinner departNameSP;
    private ArrayAdapter<String> departNameAdapter;
    private LinkedList<String> mListItems;

    private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The view is inflated through getParent(), so this activity expects to be hosted inside a
        // parent activity; the loading dialogs use that parent as their context too.
        View viewToLoad = LayoutInflater.from(getParent()).inflate(R.layout.affairs_bulletin, null);
		setContentView(viewToLoad);
		
		// Configuration is loaded from the app assets before the first web-service query is
		// started.
		ConfigManager.getInstance().loader(getAssets());
		initView();
		
		getDepartName("");
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }
    private void initView()
    {
    	finishTV = (TextView)findViewById(R.id.finish);
    	finishPerTV = (TextView)findViewById(R.id.finishPer);
    	unFinishTV = (TextView)findViewById(R.id.unFinish);
    	unFinishPerTV = (TextView)findViewById(R.id.unFinishPer);
    	totalTV = (TextView)findViewById(R.id.total);
    	
    	departNameSP = (Spinner) findViewById(R.id.departName);
    	
        layout = (LinearLayout) findViewById(R.id.pieChart);
    }
    /**
     * Accepted (slNum) and completed (bjNum) counts from the last reply; the unfinished count is
     * derived as slNum - bjNum wherever it is shown.
     */
    int slNum = 0, bjNum = 0;
    /**
     * Pattern #.## keeps at most two decimals and drops trailing zeros, e.g. 100/3 = 33.333...
     * becomes "33.33" and 50.0 becomes "50".
     */
    DecimalFormat df = new DecimalFormat("#.##");
    int chartCount = 0;
    private void createPieChart(){
    	DefaultRenderer mRenderer = new DefaultRenderer();
    	
		mRenderer.setStartAngle(180);//设置饼图在图标中呈现的角度
		mRenderer.setShowLegend(false);  
		mRenderer.setDisplayValues(false);//设置是否显示数值
		mRenderer.setPanEnabled(false);
		mRenderer.setZoomEnabled(false);
		
		mRenderer.setLabelsTextSize(24);
		mRenderer.setLabelsColor(Color.parseColor("#000000"));
		
		CategorySeries mSeries = new CategorySeries("");
		
		// The chart view is built before the series is filled and the slice renderers are added;
		// repaint() below draws it with the final data.
		GraphicalView mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
		
		// Slices go in unfinished first, completed second, and renderers are matched by index, so
		// the red renderer colours the unfinished slice and the blue one the completed slice.
		mSeries.add(unFinishPer + "%" , slNum - bjNum);
		mSeries.add(finishPer + "%" , bjNum);
		
		SimpleSeriesRenderer unFinishRenderer = new SimpleSeriesRenderer();//区块对象
		unFinishRenderer.setColor(Color.parseColor("#DB494A"));//设置区块的颜色
		mRenderer.addSeriesRenderer(unFinishRenderer);//将该区块添加到图表中
		
		SimpleSeriesRenderer finishRenderer = new SimpleSeriesRenderer();
		finishRenderer.setColor(Color.parseColor("#39B3D8"));
		mRenderer.addSeriesRenderer(finishRenderer);
		
		mChartView.repaint();	
		
		// Clearing the container first keeps only the newest chart when another department is
		// selected.
		layout.removeAllViews();
		layout.addView(mChartView);
		
		chartCount++;
    }
    
    private void getAffairsSituationThis(final String data) {
		// Each call shows its own loading dialog, so overlapping queries, such as the first
		// department plus a spinner selection, each dismiss only their own.
		final Dialog dialog = LoadingDialog.makeDialog(getParent());
		LoadingDialog.showDialog(this, dialog, " 正在查询数据...");
		
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object obj) {
				dialog.dismiss();
				// Any Exception object from the service call is reported as a network failure;
				// null means the call produced no data.
				if (obj instanceof Exception) {
					Toast.makeText(AffairsBulletinActivity.this, "网络连接失败", 3).show();
				} else if (obj == null) {
					Toast.makeText(AffairsBulletinActivity.this, "操作失败", 5).show();
				} else {
					try {
						JSONObject jsoObject = new JSONObject(obj.toString());
						
						// The value is discarded, but a missing DEPARTNAME key still throws
						// JSONException and ends in the failure toast before any field is changed.
						jsoObject.getString("DEPARTNAME");
						slNum = jsoObject.getInt("SLCOUNT");//受理事务总数
						bjNum = jsoObject.getInt("BJCOUNT");//受理已完成事务总数
						
						// A zero accepted count gives 0 for both rates and avoids dividing by
						// zero; otherwise, e.g., 3 completed of 8 gives 37.5 and 62.5, labelled
						// "37.5%" and "62.5%".
						double finishRate = slNum == 0 ? 0 : bjNum*100.0/slNum;
						finishPer = df.format(finishRate);
						double unFinishRate = slNum == 0 ? 0 : (slNum - bjNum)*100.0/slNum;
						unFinishPer = df.format(unFinishRate);
						
						// createPieChart reads slNum, bjNum and both percentage strings, so it
						// runs only after they are updated here.
						createPieChart();
						
						finishTV.setText(String.valueOf(bjNum));	
						unFinishTV.setText(String.valueOf(slNum - bjNum));
						finishPerTV.setText(finishPer +  "%");
						unFinishPerTV.setText(unFinishPer +  "%");
						totalTV.setText(String.valueOf(slNum) +  "件");
					} catch (JSONException e) {
						Toast.makeText(AffairsBulletinActivity.this, "操作失败", 5).show();
					}
				}
			}

			@Override
			public Object run() {
				return new ComplaintsWebService().getAffairsSituationThis(data);
			}
		});
	}
    
    private void getDepartName(final String data) {
		final Dialog dialog = LoadingDialog.makeDialog(getParent());
		LoadingDialog.showDialog(this, dialog, " 正在查询数据...");
		
		threadHelper.dataHander(new ThreadHandler() {
			@Override
			public void result(Object obj) {
				dialog.dismiss();
				if (obj instanceof Exception) {
					Toast.makeText(AffairsBulletinActivity.this, "网络连接失败", 3).show();
				} else if (obj == null) {
					Toast.makeText(AffairsBulletinActivity.this, "操作失败", 5).show();
				} else {
					try {
						// Each array element becomes one spinner entry in order; an empty array
						// leaves the spinner empty and starts no figures query.
						JSONArray array = new JSONArray(obj.toString());
						mListItems = new LinkedList<String>();
						for(int i = 0; i < array.length(); i++) {
							mListItems.add(array.getString(i));
							// Only index 0 triggers a figures query, so the first department's
							// data appears before the user chooses anything.
							if (i == 0) {
								getAffairsSituationThis(array.getString(i));
							}
						}
						initDepartName();
					} catch (Exception e) {
						Toast.makeText(AffairsBulletinActivity.this, "操作失败", 5).show();
						e.printStackTrace();
					}
				}
			}

			@Override
			public Object run() {
				return new ComplaintsWebService().getAffairsDepartNameThis(data);
			}
		});
	}
    
    private void initDepartName() {
		departNameAdapter = new ArrayAdapter<String>(this, R.drawable.asset_spinner_hover, mListItems);

		departNameAdapter.setDropDownViewResource(R.drawable.asset_spinner_ys);
		departNameSP.setAdapter(departNameAdapter);
		// The first entry is selected before the listener is attached; later selections replace
		// slNum, bjNum and the chart with the chosen department's figures.
		departNameSP.setSelection(0,true);

		departNameSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mListItems directly because the adapter was built on that same
				// list.
				departName = mListItems.get(position);
				getAffairsSituationThis(departName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
}
