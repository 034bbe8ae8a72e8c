/*
 * Shows service bills (SnBillInfo) in two tabbed lists: a paged public list in tableListView and
 * the signed-in user's own list in tableListView2. onCreate wires the views and fills the public
 * list from the offline cache through SnBillInfoMate. It then either opens the personal tab or
 * requests page one from ComplaintsWebService. Each request goes through threadHelper: its run
 * callback fetches, and its result callback parses the JSON "data" field and updates the views.
 * pageindex, countLength, isLoading and snList are shared by the first-page request, the
 * scroll-triggered load-more and the tab buttons; a first page replaces snList and advances
 * pageindex, while load-more appends to it. finish writes the public list back to the cache.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvitra.android.commons.AppManager;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.SetValue;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.controls.SnBillInfoMate;
import com.pelvitra.android.listviewTable.TableAdapter;
import com.pelvitra.data.entity.SnBillInfo;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.ComplaintsWebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AffairsQueryActivity extends Activity {
	/**
	 * Reassigned to the running activity in onCreate; until then it holds an instance created with
	 * new, which the framework never started.
	 */
	public static AffairsQueryActivity instance = new AffairsQueryActivity();
	ImageButton btnBack;
	
	ImageButton loginBtn;
	Button queryBtn;
	Button btnPubic;
	Button btnMe;
	LinearLayout bar;
	LinearLayout bar2;
	EditText conContentET;
	String conContent;
	private ArrayAdapter<String> statusNameAdapter;
	/**
	 * Every web call is handed to this helper; the Handler is created while the activity is
	 * constructed, so it is bound to that thread.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(new Handler());
	
	
	/**
	 * Adapter over snList for the public list; null until cached rows or a first page arrive, and
	 * rebuilt each time a first page loads.
	 */
	private TableAdapter adapter = null;// tableListView适配器
	ListView tableListView;
	ListView tableListView2;
	private LinkedList<String> mListItems;
	List<SnBillInfo>  snList=new ArrayList<SnBillInfo>();
	/**
	 * Set once in loadLocalData; whether it held rows at start decides whether getSNBillInfoPublic
	 * shows and dismisses its loading dialog.
	 */
	List<SnBillInfo>  cacheList=new ArrayList<SnBillInfo>();//内部缓存数据
	String conditionType="手机号";
	/**
	 * Next page to request, starting at 1; a successful first page leaves it at 2, and each
	 * load-more asks for the current value and then adds one.
	 */
	private int pageindex=1;
	private int pagesize=20;
	/**
	 * Row count of the last response; it starts at 0, so no load-more can fire until a page of
	 * exactly 20 rows has arrived. The personal query writes it too.
	 */
	private int countLength=0;
	/**
	 * Index of the first row added by the latest load-more: 20 rows plus 20 new gives 40 - 20 =
	 * 20.
	 */
	private int listsel=0;
	/**
	 * Set before a load-more request and cleared as soon as its result arrives, whatever the
	 * outcome, so only one load-more is in flight at a time.
	 */
	private boolean isLoading=false;// 下一页请求未返回
	int avg_width=0;
	
	private int visibleItemCount;// 当前可见的item个数
	private int visibleLastIndex = 0;// 最后的可视项索引

	String senddata="";
	 
	private int isOne = 0;
	 
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.affairs_query); 
        AppManager.getAppManager().addActivity(this);
        instance =this;
        initViews();
        
        ViewGroup tableTitle=(ViewGroup) findViewById(R.id.table_title);
        
        tableTitle.setBackgroundColor(Color.rgb(242,242,242));
        tableListView = (ListView) findViewById(R.id.list);
        tableListView2 = (ListView) findViewById(R.id.list2);
        
        setListenEvent();	

        // Runs before the network request, so cached rows show while page one loads, and cacheList
        // is set before getSNBillInfoPublic tests it.
        loadLocalData();
		
		// 从用户中心"我的办件"进入时直接显示我的办件
		if (getIntent().getBooleanExtra("mine", false)) {
			// performClick runs btnMe's listener; with no signed-in user that opens LoginActivity
			// instead, and no public page is requested here.
			btnMe.performClick();
		} else {
			getSNBillInfoPublic(null);
		}
	        tableListView.setOnScrollListener(new AbsListView.OnScrollListener() 
	        {
	            @Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                    int visibleItemCount, int totalItemCount) 
	            {
	                  // Example: firstVisibleItem 15 with 5 rows showing gives 19, which equals
	                  // the last index of a 20-row adapter and so can trigger load-more.
	                  visibleLastIndex = firstVisibleItem + visibleItemCount - 1;// 获得最后一个可见项的索引
	            }

	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) 
	            {
	                // Load-more fires only when scrolling stops with the last row visible and the
	                // previous page came back full (countLength == 20, equal to pagesize). A short
	                // page means the server has nothing more, so no further request is sent, nor
	                // while the previous load-more has not answered.
	                int itemsLastIndex = adapter.getCount() - 1;// 获取最后一项的索引
	                               //最后一个可见的索引==数据索引
	                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
	                        && visibleLastIndex == itemsLastIndex   )
	                {if( countLength==20&&!isLoading)
	                	   {
	                	        isLoading=true;
	                	        // The filter is whatever the search box holds when scrolling
	                	        // stops, not necessarily the text that loaded the earlier pages.
	                	        String data=conContentET.getText().toString();
	                	        getSNBillInfoPublicZD(data);
	                	       
	                	}
	                }
	                
	            }

	        });
	
	 
        
    }

    /*
     * 跳转到公共事务受理
     * 
     */
    
	public void turnToSNBillDetailPublic(SnBillInfo snBill) 
	{
		 
		// Passes the whole bill as a Serializable extra under the key snBill; rows of the public
		// list open this screen.
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("snBill", snBill);
		intent.putExtras(bundle);
		intent.setClass(this, SNBillInfoActivityPublic.class);
		startActivity(intent);
		
		
	}
	
	/*
	 * 跳入个人受理业务
	 */
	public void turnToSNBillDetail(SnBillInfo snBill) 
	{
		// Same hand-off as the public variant but to SNBillInfoActivity; personal-list rows and a
		// single hit from getSNBillInfoByCon come here.
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("snBill", snBill);
		intent.putExtras(bundle);
		intent.setClass(this, SNBillInfoActivity.class);
		startActivity(intent);
		
	}
/*************************************************************************************************/
//离线缓存相关
	
	private void cacheData() {
		// With no public rows, an empty list is passed to saveSnBillInfo instead of the current
		// one.
		if (snList == null || snList.size() <= 0) {
			List<SnBillInfo> list = new LinkedList<SnBillInfo>();
			for (int i = 0; i < 20; i++) { 
			}
			new SnBillInfoMate().saveSnBillInfo(list, AffairsQueryActivity.this);
			return;
		}
		// Only a list of at most one page (20 rows) is saved; once load-more has grown it to 40,
		// saveSnBillInfo is not called and the cache stays as it was.
		if (snList.size() <= 20) {
			new SnBillInfoMate().saveSnBillInfo(snList, AffairsQueryActivity.this);
		}

	}
	
	
		private List<SnBillInfo> loadCacheData() {
		return new SnBillInfoMate()
				.getCacheSnBillInfo(AffairsQueryActivity.this);
	}

	@Override
	public void finish() {
		// Because the save sits in finish, it runs whenever the activity finishes itself, for
		// example from btnBack.
		cacheData();
		super.finish();
	}
/*************************************************************************************************/	
	
	
	private void initViews() {
		conContentET=(EditText) findViewById(R.id.conContent);
		
		
		queryBtn = (Button)findViewById(R.id.queryBtn);
		loginBtn =(ImageButton)findViewById(R.id.loginBtn);
	
		loginBtn.setOnClickListener(onClickListener);
		btnBack=(ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v)
           {
               finish();
           }
        });
		
		bar = (LinearLayout)findViewById(R.id.layout_title_bar);
        bar2 = (LinearLayout) findViewById(R.id.layout_title_bar2);
        btnPubic = (Button) findViewById(R.id.btnPubic);
        btnMe = (Button) findViewById(R.id.btnMe);
        
        btnPubic.setOnClickListener(new View.OnClickListener()
        {
           public void onClick(View v)
           {
        	   bar.setVisibility(View.VISIBLE);          	     
        	   v.setBackgroundResource(R.drawable.query_info_pubic);
               btnPubic.setTextColor(Color.BLACK);
               bar2.setVisibility(View.GONE);
        	     
        	   btnMe.setBackgroundResource(R.drawable.query_info_me);
               btnMe.setTextColor(Color.WHITE);
               // Switching to the public tab clears the search box and restarts at page one with a
               // null filter, so snList is replaced by a fresh first page.
               conContentET.setText("");
               pageindex=1;
               getSNBillInfoPublic(null);
           }
        });
        
		btnMe.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The signed-in user is read from the shared Cache; a null entry means nobody is
				// signed in, and the tab is not switched.
				SystemUser userLogin = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				if (userLogin == null)
				{
	         		loginInfo();
	     		}
	     		else
	     		{
	     			bar2.setVisibility(View.VISIBLE);     	     
	          	    v.setBackgroundResource(R.drawable.query_info_pubic);
	                btnMe.setTextColor(Color.BLACK);
	                bar.setVisibility(View.GONE);
	          	     
	                btnPubic.setBackgroundResource(R.drawable.query_info_me);
	                btnPubic.setTextColor(Color.WHITE);
	     			// The personal list is looked up by the user's phone number; pageindex is
	     			// reset after the request is queued, and this request does not read it.
	     			getSNBillInfoByMe(userLogin.getPhone());
	     			pageindex=1;
	     		}
	     	}
		});
		
		
		 
		
	}
	
	
	private void getSNBillInfoByMe(final String phone) {
		
		// Unlike the public request, this dialog is always shown and always dismissed in result; a
		// tap outside does not close it.
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(AffairsQueryActivity.this, dialog,
				" 正在查询数据...");
		dialog.setCanceledOnTouchOutside(false);
		
		threadHelper.dataHander(new ThreadHandler() {

			@Override
			public Object run() {
				 // 实现远程访问数据
				return new ComplaintsWebService().getSNBillInfoByMe(phone);
			}

			@Override
			public void result(Object obj) {
				// 获取结果后关闭进度条
				dialog.dismiss();

				// 如果出错通知用户
				if (obj instanceof Exception) {
					Toast.makeText(AffairsQueryActivity.this, "网络连接失败", Toast.LENGTH_SHORT)
							.show();
				}
				// 处理结果
				else {
					if (obj == null) {
						Toast.makeText(AffairsQueryActivity.this, "操作失败", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						try {
							
							JSONObject json = new JSONObject(obj.toString());
							
							JSONArray jsonArray= json.getJSONArray("data");
							// countLength is shared with the public list, so the size of this
							// response is what the next public load-more check sees.
							countLength=jsonArray.length();
							// The personal list is rebuilt from scratch on each query. It keeps its
							// own list and adapter, so snList and adapter stay the public list's.
							final List<SnBillInfo> meList=new ArrayList<SnBillInfo>();
							
							for(int i=0;i<jsonArray.length();i++)
							{
								SnBillInfo sbBILL = (SnBillInfo) SetValue.bindInstance(SnBillInfo.class, jsonArray.getJSONObject(i));
								 
								 
								meList.add(sbBILL);
								
							
							}
							 
							tableListView2.setAdapter(new TableAdapter(AffairsQueryActivity.this, meList));
							
							 
							// The listener captures meList, so click positions map onto the rows
							// this adapter was built from.
							tableListView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) { 
									SnBillInfo sbBILL = meList.get(position);
									turnToSNBillDetail(sbBILL);
								}
							});
							
							
						 
						} catch (JSONException e) {
							// A malformed response is only logged; setAdapter is not reached, so
							// the personal list keeps what it showed before.
							e.printStackTrace();
							return;
						}
					}

				}
			 
			}

		   });
	}

	
	
	private void loginInfo() 
	{
		Intent intent=new Intent();
		Bundle bundle=new Bundle();		
		intent.putExtras(bundle);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);	
	}
	
	/**
	 * Only loginBtn uses this listener: with no cached user it opens LoginActivity, otherwise
	 * UserAccountActivity.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == loginBtn) {
				SystemUser userLogin = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
				Intent intent = new Intent();
				if (userLogin == null) {
					intent.setClass(AffairsQueryActivity.this, LoginActivity.class);
				} else {
					intent.setClass(AffairsQueryActivity.this, UserAccountActivity.class);
				}
				startActivity(intent);
			}
	         
		}
	};

	
	
	private void setListenEvent()
	{
		queryBtn.setOnClickListener(new Button.OnClickListener() {
		@Override
		
		public void onClick(View v) 
		{
			// Searching requires a signed-in user; without one LoginActivity opens and the search
			// text is ignored.
			SystemUser userLogin = (SystemUser) Cache.getInstance().get(Cache.CACHE_USERLOGIN_KEY);
     		if (userLogin == null)
     		{
         		loginInfo();
     		}
     		else
     		{
     			conContent=conContentET.getText().toString();
     			// Text made only of spaces counts as empty; otherwise the untrimmed text is sent
     			// as the filter and the public list restarts at page one.
     			if (conContent==null||conContent.trim().equals(""))
     			{
     				Toast.makeText(AffairsQueryActivity.this, "请输入查询条件", 5).show();	
     			}
     			else
     			{
     				String data=conContentET.getText().toString();
    				pageindex=1;
   				  getSNBillInfoPublic(data);
     			}
     		}
 		}
	   });	
	}
	
	/*
	 * 通过条件查询实现
	 */
	private void getSNBillInfoByCon(final String data)
	{
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(AffairsQueryActivity.this, dialog,
		" 正在查询数据...");
		dialog.setCanceledOnTouchOutside(false);
		// Looks up one bill by condition: here the response's data field is a single object, not
		// an array.
		threadHelper.dataHander(new ThreadHandler() 
		{

			@Override
			public void result(Object obj) 
				{
				// 获取结果后关闭
						dialog.dismiss();	
					// 如果出错通知用户
						if (obj instanceof Exception) 
							{	
					    	Toast.makeText(AffairsQueryActivity.this, "网络连接失败", 3).show();
		   			 
							} 
		
						else 
						{
							// A null answer, an empty string and a bill with an empty billid each
							// give a toast; only a bill with a billid opens the detail screen.
							if (obj == null)
							{
								Toast.makeText(AffairsQueryActivity.this, "无查询结果", 5).show();
								return;
							}		
							else if (obj.toString().equals(""))
							{
								Toast.makeText(AffairsQueryActivity.this, "无返回结果", 5).show();
								return;
							}
							else 
							{	
							
								try 
								{
									JSONObject jsoObject = new JSONObject(obj.toString());
									SnBillInfo sbBILL = (SnBillInfo) SetValue.bindInstance(SnBillInfo.class, jsoObject.getJSONObject("data"));
									if (sbBILL.getBillid().equals(""))
									{
										Toast.makeText(AffairsQueryActivity.this, "无查询结果", 5).show();
									}
									else  
									{
										turnToSNBillDetail(sbBILL);	
									}
							 
								} 
								catch (JSONException e) 
								{
									Toast.makeText(AffairsQueryActivity.this, "操作失败", 5).show();
								}
						   }
						
						}
				     }
	
			@Override
			public Object run() 
			{
				return new ComplaintsWebService().getSNBillInfoByCon(data);	
		    }
		   });
		
	}
	
	// 补加载方法 
	private void loadLocalData() {
		// A null or empty cache leaves snList and adapter untouched, so the list stays blank until
		// a page arrives.
		cacheList = loadCacheData();
		if (cacheList != null && cacheList.size() > 0) {
			// snList and cacheList share one list object until a first page replaces snList with a
			// new list.
			snList=cacheList;
			 adapter = new TableAdapter(AffairsQueryActivity.this, snList);
			 tableListView.setAdapter(adapter);
			 adapter.notifyDataSetChanged();
			
		}

	}
	
 // 获取公用的条数据 
	private void getSNBillInfoPublic(final String data) 
	{
		final Dialog dialog = LoadingDialog.makeDialog(this);
		// The dialog is built on every call but shown only when there were no cached rows; with
		// cached rows the refresh runs behind them.
		if(cacheList==null||cacheList.size()==0)
		{LoadingDialog.showDialog(AffairsQueryActivity.this, dialog,
		" 初始化数据...");
		dialog.setCanceledOnTouchOutside(false);}
		
		threadHelper.dataHander(new ThreadHandler()
		{

			@Override
			public void result(Object obj) 
			{
				// Same cacheList test as when showing, so the dialog is dismissed exactly when it
				// was shown.
				if(cacheList==null||cacheList.size()==0)
				{ dialog.dismiss();	}
				// 如果出错通知用户
				if (obj instanceof Exception) 
				{
					Toast.makeText(AffairsQueryActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
				// 处理结果
				else 
				{
					if (obj == null) 
					{
						Toast.makeText(AffairsQueryActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
						return;
					} 
					else
					{
						try 
						{
							// 数据初始化
							JSONObject json = new JSONObject(obj.toString());
							JSONArray jsonArray= json.getJSONArray("data");
							countLength=jsonArray.length();
							// A first page replaces snList and adapter rather than appending, so a
							// new query or tab switch drops earlier pages and cached rows from the
							// view.
							snList=new ArrayList<SnBillInfo>();
							for(int i=0;i<jsonArray.length();i++)
							{
								SnBillInfo sbBILL = (SnBillInfo) SetValue.bindInstance(SnBillInfo.class, jsonArray.getJSONObject(i));
								snList.add(sbBILL);
							} 
							adapter = new TableAdapter(AffairsQueryActivity.this, snList);
							tableListView.setAdapter(adapter);
							tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) 
								{
									SnBillInfo sbBILL = snList.get(position);
									turnToSNBillDetailPublic(sbBILL);
								}
							});
							 
						} 
						catch (JSONException e) 
						{
							Toast.makeText(AffairsQueryActivity.this, "操作失败", 5).show();
							
						}
						// Sits after the try, so pageindex advances even when parsing failed; it
						// stays put on a failed connection or a null result.
						pageindex=pageindex+1;
					}
				 }
			}
			@Override
			public Object run() 
			{
				return new ComplaintsWebService().getSNBillInfoPublic(data,pageindex,pagesize);
				
			}
		});
	
	}
	
   // 获取公用的条数据 
		
		private void getSNBillInfoPublicZD(final String data)
		{
			// Load-more request: no dialog is shown, and the next page is appended to snList so
			// rows already loaded stay in place.
			threadHelper.dataHander(new ThreadHandler() {

				@Override
				public Object run() {
					 // 实现远程访问数据
		
					return new ComplaintsWebService().getSNBillInfoPublic(data,pageindex,pagesize);
					
				}

				@Override
				public void result(Object obj) {
					// Cleared first so a failed or null answer still lets the next idle scroll try
					// again.
					isLoading=false;
					if (obj instanceof Exception) {
						Toast.makeText(AffairsQueryActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
											 
					} else {
						if (obj == null) {
							Toast.makeText(AffairsQueryActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							return;
						} else {
							try {
								// 数据初始化
								JSONObject json = new JSONObject(obj.toString());
								JSONArray jsonArray= json.getJSONArray("data");
								// A page shorter than 20 rows stops further load-more from the
								// scroll listener.
								countLength=jsonArray.length();
								 
								for(int i=0;i<jsonArray.length();i++)
								{
									 SnBillInfo sbBILL = (SnBillInfo) SetValue.bindInstance(SnBillInfo.class, jsonArray.getJSONObject(i));
									 // Appending reaches the view only because adapter was built
									 // over this same snList object.
									 snList.add(sbBILL);
								}
								
								listsel=snList.size()-countLength;
								adapter.notifyDataSetChanged();
               
								tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
								{
									@Override
									public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) 
									{
										SnBillInfo sbBILL = snList.get(position);
										turnToSNBillDetailPublic(sbBILL);
									}
								});	
					 
							} catch (JSONException e) {
								Toast.makeText(AffairsQueryActivity.this, "操作失败", 5).show();
							}
							// Advanced even after a parse failure, so the next load-more asks for
							// the following page; not advanced on a network failure or null
							// result.
							pageindex++;
							adapter.notifyDataSetChanged();
							
						}

					}
				 
				}

			   });
			    
		}
	


}
