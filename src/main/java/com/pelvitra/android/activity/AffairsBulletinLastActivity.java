/*
 * Shows, for one department at a time, how many items were accepted and how many were completed,
 * as numbers, percentages and a two-slice pie chart. onCreate binds the views and calls
 * getDepartName(""), which fetches the department list through threadHelper. The first name in
 * that list starts getAffairsSituationLast, and the list then fills the spinner, whose selections
 * fetch again. Each fetch stores the counts in slNum and bjNum and the formatted percentages in
 * finishPer and unFinishPer, and createPieChart reads those shared fields, so it must run only
 * after they are set.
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
 *	上月政务情况
 */
public class AffairsBulletinLastActivity extends Activity {
	
	TextView finishTV,finishPerTV,unFinishTV,unFinishPerTV,totalTV;
	LinearLayout layout;
	Spinner departNameSP; 
	String departName;
	String finishPer,unFinishPer;

	private ArrayAdapter<String> departNameAdapter;
	
	private LinkedList<String> mListItems; // 部门名称列表
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	
	/**
	 * Accepted count (SLCOUNT) and completed count (BJCOUNT) from the latest response; the
	 * unfinished count is always derived as slNum - bjNum.
	 */
	int slNum = 0;
	int bjNum = 0;
	
	DecimalFormat df = new DecimalFormat("#.##");

	int chartCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The view is inflated with getParent(), the hosting TabActivity, because this activity is
		// shown as tab content; the loading dialogs below use the same parent.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.affairs_bulletin_last, null);
		setContentView(viewToLoad);
		ConfigManager.getInstance().loader(getAssets());
		initView();
		getDepartName("");

	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		finishTV = (TextView) this.findViewById(R.id.finish);
		finishPerTV = (TextView) this.findViewById(R.id.finishPer);
		unFinishTV = (TextView) this.findViewById(R.id.unFinish);
		unFinishPerTV = (TextView) this.findViewById(R.id.unFinishPer);
		totalTV = (TextView) this.findViewById(R.id.total);

		departNameSP = (Spinner) this.findViewById(R.id.departName);

		layout = (LinearLayout) this.findViewById(R.id.pieChart);
		
	}
	
	private void createPieChart(){
		DefaultRenderer mRenderer=new DefaultRenderer();
		mRenderer.setStartAngle(180);//饼图从180度开始
		mRenderer.setShowLegend(false);//不显示图例
		mRenderer.setDisplayValues(false); //不显示数值
		mRenderer.setPanEnabled(false); //不允许移动饼图
		mRenderer.setZoomEnabled(false); //不允许放大缩小
		mRenderer.setLabelsTextSize(24f); //标签大小

		mRenderer.setLabelsColor(Color.parseColor("#000000")); //标签颜色
		
		// The series has no title; its entries are added after the chart view is built and are
		// drawn by the repaint call below.
		CategorySeries mSeries=new CategorySeries("");
		
		GraphicalView mChartView=ChartFactory.getPieChartView(this, mSeries, mRenderer);
		
		// The unfinished slice is added first, so it takes the first series renderer (red) and the
		// finished slice takes the second (blue). For slNum 10 and bjNum 7 the slices are 3
		// labelled "30%" and 7 labelled "70%".
		mSeries.add(unFinishPer + "%",(slNum - bjNum));
		mSeries.add(finishPer + "%", bjNum);
		// A new renderer pair is built on every call, together with the renderer, series and view,
		// so colours never pile up across department changes.
		SimpleSeriesRenderer renderer1=new SimpleSeriesRenderer();
		renderer1.setColor(Color.parseColor("#DB494A")); 
		mRenderer.addSeriesRenderer(renderer1);
		
		SimpleSeriesRenderer renderer2=new SimpleSeriesRenderer();
		renderer2.setColor(Color.parseColor("#39B3D8")); 
		mRenderer.addSeriesRenderer(renderer2);
		
		mChartView.repaint();
		// Clearing the container first keeps exactly one chart in it after repeated queries.
		layout.removeAllViews();
		layout.addView(mChartView);
		chartCount ++;
	}
	
	private void getAffairsSituationLast(final String departName){

		final Dialog dialog = LoadingDialog
				.makeDialog(AffairsBulletinLastActivity.this.getParent());
		LoadingDialog.showDialog(AffairsBulletinLastActivity.this, dialog,
				" 正在查询数据...");

		// run() supplies the web-service reply, and result(Object) sorts it into three cases: an
		// Exception means a network failure, null means an empty answer, and anything else is
		// parsed as JSON.
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				if (obj instanceof Exception) {
					Toast.makeText(AffairsBulletinLastActivity.this, "网络连接失败",
							3).show();
				} else if (obj == null) {
					Toast.makeText(AffairsBulletinLastActivity.this, "操作失败",
							5).show();
				} else {
					try {
						// The reply must be a JSON object with integer SLCOUNT and BJCOUNT fields;
						// a missing or non-numeric field throws JSONException and shows the
						// failure toast, leaving the previous texts and chart in place.
						JSONObject jsoObject = new JSONObject(obj.toString());
						jsoObject.getString("DEPARTNAME");
						
						slNum = jsoObject.getInt("SLCOUNT");
						bjNum = jsoObject.getInt("BJCOUNT");
						
						// 受理数为0时百分比按0计
						double a  = slNum == 0 ? 0 : (bjNum*100.0)/(slNum); 
						// With df "#.##", at most two decimals are kept: 2 of 3 gives "66.67".
						finishPer = df.format(a);
						// This mirrors the finished percentage, so for a nonzero total the two
						// values add up to 100 before rounding.
						double b = slNum == 0 ? 0 : ((slNum-bjNum)*100.0)/slNum;
						unFinishPer = df.format(b);
						
						// The chart is drawn before the text views are set, but both read the same
						// fields computed just above.
						createPieChart();
						
						finishTV.setText(bjNum + "");
						
						unFinishTV.setText((slNum-bjNum)+"");
						
						finishPerTV.setText(finishPer + "%");
						
						unFinishPerTV.setText(unFinishPer +"%");
						
						totalTV.setText(slNum + "件");
						
					} catch (JSONException e) {
						Toast.makeText(AffairsBulletinLastActivity.this, "操作失败", 5).show();
					}

				}
			}

			@Override
			public Object run() {
				
				return new ComplaintsWebService().getAffairsSituationLast(departName);
			}
		});
	}
	
	private void getDepartName(final String name){

		final Dialog dialog = LoadingDialog
				.makeDialog(AffairsBulletinLastActivity.this.getParent());
		LoadingDialog.showDialog(AffairsBulletinLastActivity.this, dialog,
				" 正在查询数据...");

		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public void result(Object obj) {
				dialog.dismiss();
				if (obj instanceof Exception) {
					Toast.makeText(AffairsBulletinLastActivity.this, "网络连接失败", 3).show();
				} else if (obj == null) {
					Toast.makeText(AffairsBulletinLastActivity.this, "操作失败", 5).show();
				} else {
					try {
						// The reply is expected to be a JSON array of department-name strings.
						JSONArray jsonArray = new JSONArray(obj.toString());
						// The list is rebuilt from scratch, and the spinner's adapter and listener
						// both use this new list.
						mListItems = new LinkedList<String>();
						
						String tempDepartName = "";
						for (int i = 0; i < jsonArray.length(); i++) {
							mListItems.add(jsonArray.getString(i));
							// Only the first department is queried here, so the screen opens on
							// it; an empty array starts no query and leaves the spinner empty.
							if(i==0){
								tempDepartName = jsonArray.getString(i);
								getAffairsSituationLast(tempDepartName);
							}
						}
						
						initDepartName();
						

					} catch (Exception e) {

						Toast.makeText(AffairsBulletinLastActivity.this, "操作失败", 5).show();
						e.printStackTrace();
					}

				}
			}

			@Override
			public Object run() {
				
				return new ComplaintsWebService().getAffairsDepartNameLast(name);
			}
		});
	}
	
	private void initDepartName(){
		departNameAdapter = new ArrayAdapter<String>(AffairsBulletinLastActivity.this, R.drawable.asset_spinner_hover, mListItems);
		departNameAdapter.setDropDownViewResource(R.drawable.asset_spinner_ys);
		departNameSP.setAdapter(departNameAdapter);
		departNameSP.setSelection(0, true);
		departNameSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The name is looked up in mListItems by position, which works because the adapter
				// was built on that same list.
				departName = mListItems.get(position);
				getAffairsSituationLast(departName);
			}
	
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
}
