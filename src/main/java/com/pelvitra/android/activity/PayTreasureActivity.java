/*
 * Takes a utility payment (electricity, water or gas, chosen by the "type" extra) through the
 * Alipay SDK. onCreate wires the back button and calls LoadData, which reads the intent extras,
 * fills the shared order and product objects, turns them into JSON and shows the bill type,
 * account number and amount. pay sends that JSON to the web service through addOrderAndProduct,
 * and only an "OK" reply leads on to zhifu. zhifu signs the order string and runs PayTask on a
 * worker thread. The raw result is posted to mHandler, which reports it and finishes this screen
 * along with earlier screens of the flow, which are held in static _interface fields.
 */
package com.pelvitra.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelvitra.android.commons.Cache;
import com.pelvitra.android.commons.LoadingDialog;
import com.pelvitra.android.commons.ThreadHandler;
import com.pelvitra.android.commons.ThreadHelper;
import com.pelvitra.android.config.ConfigManager;
import com.pelvitra.data.entity.GasQueryResArrearsItem;
import com.pelvitra.data.entity.GasQueryResponse;
import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.RealTimePaymentQueryAnswerArrearItem;
import com.pelvitra.data.entity.S_Order;
import com.pelvitra.data.entity.S_Product;
import com.pelvitra.data.entity.SystemUser;
import com.pelvitra.data.webservices.AlipayPaymentRequestWebService;
import com.pelvitra.util.alipay.Result;
import com.pelvitra.util.alipay.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Screen that shows one bill and drives the register, sign, pay and report steps. It also finishes
 * earlier activities of the flow when it closes.
 */
public class PayTreasureActivity extends FragmentActivity {
	ImageButton backBtn;
	private TextView product_type, product_Number, product_price;
	private Button payButton;
	String price;
	private String packedId;
	/**
	 * 签约合作者身份ID
	 */
	public static final String PARTNER = "YOUR_PARTNER_ID";

	/**
	 * 签约卖家支付宝账号
	 */
	public static final String SELLER = "YOUR_PARTNER_ID";

	/**
	 * 商户私钥，pkcs8格式
	 */
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	/**
	 * 支付宝公钥
	 */
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	/**
	 * Each ThreadHandler passed to dataHander does the web-service call in run and handles the
	 * reply, or an Exception, in result. The Handler is created along with the activity.
	 */
	private ThreadHelper threadHelper = new ThreadHelper(
			new Handler());
	/**
	 * Filled only by the electricity and water branch of LoadData. The gas branch uses locals of
	 * the same names instead.
	 */
	private RealTimePayment rp = new RealTimePayment();
	private List<RealTimePaymentQueryAnswerArrearItem> rpitemlist = new ArrayList<RealTimePaymentQueryAnswerArrearItem>();
	/**
	 * LoadData fills order and product. getOrderInfo later reads order.getOrderNo() as
	 * out_trade_no, so LoadData must run before any payment.
	 */
	private S_Order order = new S_Order();
	private S_Product product = new S_Product();

	/**
	 * Read from the cache while the activity is being constructed, before onCreate. This requires
	 * a logged-in user to be cached by then.
	 */
	SystemUser systemUser = (SystemUser) Cache.getInstance().get(
			Cache.CACHE_USERLOGIN_KEY);
	/**
	 * The trim applies only to the empty literal, so userId is just the id in string form.
	 */
	String userId = systemUser.getId() + "".trim();
	private String type = "";// P电费、W水费、G燃气费
	private String jftype = "";// J缴费、Y预付费
	/**
	 * JSON forms of order and product, built by LoadData and sent unchanged by pay.
	 */
	String orders = "";
	String products = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_main);
		product_type = (TextView) findViewById(R.id.product_type);
		product_Number = (TextView) findViewById(R.id.product_Number);
		product_price = (TextView) findViewById(R.id.product_price);
		payButton = (Button) findViewById(R.id.pay);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		// Back button: for "J" it finishes the payment screen that matches the bill type.
		// Otherwise it finishes the stored-value and method-choice screens. It then clears each
		// static reference and closes this screen.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (jftype.equals("J")) {
					if (type.equals("W")) {
						ConSerSDQShuiPaymentActivity._interface.finish();
						ConSerSDQShuiPaymentActivity._interface = null;
					}
					if (type.equals("P")) {

						ConSerSDQPaymentActivity._interface.finish();
						ConSerSDQPaymentActivity._interface = null;
					}
					if (type.equals("G")) {

						ConSerRQPaymentActivity._interface.finish();
						ConSerRQPaymentActivity._interface = null;
					}
				} else {
					ConSerSDQStoredActivity._interface.finish();
					ChoicePaymentMethodActivity._interface.finish();
					ConSerSDQStoredActivity._interface = null;
					ChoicePaymentMethodActivity._interface = null;
				}
				finish();
			}
		});
		// LoadData sets text on the views, so it must run after the findViewById calls above.
		LoadData();

	}

	private void LoadData() {
		SimpleDateFormat ordermatter = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		// The pattern has a single space between date and time, so index 0 of the split holds the
		// date and index 1 holds the time.
		String orderDate = ordermatter.format(curDate);
		String[] orderDates = orderDate.split(" ");
		Bundle bundle = this.getIntent().getExtras();
		jftype = bundle.getString("jftype");
		type = bundle.getString("type");
		// Gas bills arrive as GasQueryResponse objects. The order number comes from the first
		// arrears item, so rpitemlist must hold at least one entry.
		if (type.equals("G")) {
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.title);
			relativeLayout.setBackgroundResource(R.drawable.powr_bar_rq_top);
			packedId = bundle.getString("packedId");
			GasQueryResponse rp = (GasQueryResponse) bundle
					.getSerializable("rp");
			List<GasQueryResArrearsItem> rpitemlist = (List<GasQueryResArrearsItem>) bundle
					.getSerializable("rpitemlist");
			String OrderAmount = "";
			if (jftype.equals("J")) {
				// The gas total is used as given, with no scaling, unlike the other bill types
				// below.
				OrderAmount = rp.getTotalPayment();
			}
			order.setOrderNo(rpitemlist.get(0).getArrearsNumber());
			order.setOrderUser(userId);
			order.setOrderPayPlatform("PO5");
			order.setOrderAmount(Double.parseDouble(OrderAmount));
			order.setOrderDate(orderDates[0]);
			order.setOrderDes("燃气费");
			order.setOrderStatus("01");
			order.setOrderStatusDes("待支付");
			order.setOrderTime(orderDates[1]);
			order.setPayAmount(Double.parseDouble(OrderAmount));
			order.setPaymentNum(rp.getUserNum());

			// The packedId extra must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException.
			product.setId(Integer.valueOf(packedId));
			product.setOrderId(order.getOrderNo());
			product.setBusinessType(jftype);
			product.setUserId(userId);
			product.setProductType(type);

			Gson gson = new Gson();
			orders = gson.toJson(order);
			products = gson.toJson(product);
			product_type.setText("燃气费");
			product_Number.setText(rp.getUserNum());
			product_price.setText(OrderAmount.toString() + "元");
			// price is the same text shown on screen. zhifu later sends it as total_fee.
			price = OrderAmount.toString();
		} else {
			packedId = bundle.getString("packedId");
			rp = (RealTimePayment) bundle.getSerializable("rp");
			rpitemlist = (List<RealTimePaymentQueryAnswerArrearItem>) bundle
					.getSerializable("rpitemlist");
			// Stays 0.0 when jftype is neither "J" nor "Y".
			Double OrderAmount = 0.0;
			if (jftype.equals("J")) {
				// The service reports amounts in hundredths. For example, "5000" becomes 50.0, is
				// shown as "50.0元" and is later sent as total_fee "50.0".
				OrderAmount = Double.parseDouble(rp.getYQFM()) / 100;
			} else if (jftype.equals("Y")) {
				OrderAmount = Double
						.parseDouble(rpitemlist.get(0).getQFXQFJE()) / 100;
			}

			// The trimmed order number also becomes the product's order id and the out_trade_no
			// sent to the SDK.
			order.setOrderNo(rp.getYOLZ().trim());
			order.setOrderUser(userId);
			order.setOrderPayPlatform("PO5");
			order.setOrderAmount(OrderAmount);
			order.setOrderDate(orderDates[0]);
			order.setOrderDes("水电费");
			order.setOrderStatus("01");
			order.setOrderStatusDes("待支付");
			order.setOrderTime(orderDates[1]);
			order.setPayAmount(OrderAmount);
			order.setPaymentNum(rp.getYJFH());

			product.setId(Integer.valueOf(packedId));
			product.setOrderId(order.getOrderNo());
			product.setBusinessType(jftype);
			product.setUserId(userId);
			product.setProductType(type);

			Gson gson = new Gson();
			orders = gson.toJson(order);
			products = gson.toJson(product);
			// Any type other than "P" gets the water label in this branch.
			if (type.equals("P")) {
				product_type.setText("电费");
			} else {
				product_type.setText("水费");
			}
			product_Number.setText(rp.getYJFH().trim());
			product_price.setText(OrderAmount.toString() + "元");
			price = OrderAmount.toString();
		}

	}

	/**
	 * Registers the order and product with the server before payment. The pay button is made
	 * unclickable first, so a second tap cannot submit again. An Exception reply shows a network
	 * error, "OK" starts zhifu, and "PKERROR" and "ERROR" get their own messages. Any other reply,
	 * or null, only dismisses the dialog.
	 */
	private void addOrderAndProduct(final String orders, final String products) {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		payButton.setClickable(false);
		LoadingDialog.showDialog(PayTreasureActivity.this, dialog,
				" 正在验证用户...");
		ThreadHandler response = new ThreadHandler() {

			@Override
			public Object run() {
				AlipayPaymentRequestWebService service = new AlipayPaymentRequestWebService();
				return service.addOrderAndProduct(orders, products);
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof Exception) {
					Toast.makeText(PayTreasureActivity.this, "网络连接失败",
							3).show();
				} else if (result != null) {
					if (result.toString().equals("OK")) {
						zhifu();
					} else if (result.toString().equals("PKERROR")) {
						Toast.makeText(PayTreasureActivity.this, "水电接口通信失败",
								5).show();
					} else if (result.toString().equals("ERROR")) {
						Toast.makeText(PayTreasureActivity.this, "插入订单和产品数据失败",
								5).show();
					}

				}
			}
		};
		threadHelper.dataHander(response);
	}

	/**
	 * Sends orderNo and money to the service's chongZhang call behind a loading dialog. Any
	 * non-null reply other than "OK" is reported as a failure.
	 */
	private void chongZhang(final String orderNo, final String money) {
		final Dialog dialog = LoadingDialog.makeDialog(this);
		LoadingDialog.showDialog(PayTreasureActivity.this, dialog, "冲账中...");
		ThreadHandler response = new ThreadHandler() {

			@Override
			public Object run() {
				AlipayPaymentRequestWebService service = new AlipayPaymentRequestWebService();
				return service.chongZhang(orderNo, money);
			}

			@Override
			public void result(Object result) {
				dialog.dismiss();
				if (result instanceof Exception) {
					Toast.makeText(PayTreasureActivity.this, "网络连接失败",
							3).show();
				} else if (result != null) {
					if (result.toString().equals("OK")) {
						Toast.makeText(PayTreasureActivity.this, "冲账成功",
								5).show();
					} else {
						Toast.makeText(PayTreasureActivity.this, "销账接口通信失败",
								5).show();
					}
				}
			}
		};
		threadHelper.dataHander(response);
	}

	/**
	 * Runs with no loading dialog. An "OK" reply is silent. Only an Exception or another non-null
	 * reply shows a message.
	 */
	private void XiaoZhang(final String orderNo) {
		ThreadHandler response = new ThreadHandler() {

			@Override
			public Object run() {
				AlipayPaymentRequestWebService service = new AlipayPaymentRequestWebService();
				return service.XiaoZhang(orderNo);
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(PayTreasureActivity.this, "网络连接失败",
							3).show();
				} else if (result != null) {
					if (result.toString().equals("OK")) {

					} else {
						Toast.makeText(PayTreasureActivity.this, "销账接口通信失败",
								5).show();
					}

				}
			}
		};
		threadHelper.dataHander(response);
	}

	/**
	 * Inside run, the name result still means this method's argument. Inside result(Object), it
	 * means the service's reply, and only an Exception from the service is reported.
	 */
	private void SavePayResult(final String result) {
		ThreadHandler response = new ThreadHandler() {

			@Override
			public Object run() {
				AlipayPaymentRequestWebService service = new AlipayPaymentRequestWebService();
				return service.AddPayResult(result);
			}

			@Override
			public void result(Object result) {
				if (result instanceof Exception) {
					Toast.makeText(PayTreasureActivity.this, "网络连接失败",
							3).show();
				} else if (result != null) {
					if (result.toString().equals("OK")) {

					} else {

					}

				}
			}

		};
		threadHelper.dataHander(response);
	}

	/**
	 * @Description: call pay procedure
	 */
	public void pay(View v) {
		// First step of the payment chain. The SDK is reached only after the server accepts the
		// order here.
		addOrderAndProduct(orders, products);
	}

	/**
	 * The order string uses the type letter as subject and the displayed account number as body.
	 * The signature is URL-encoded because RSA signatures in base64 can contain '+', '/' and '='.
	 * The final form is orderInfo&sign="…"&sign_type="RSA".
	 */
	private void zhifu() {
		String orderInfo = getOrderInfo(type, product_Number.getText()
				.toString(), price);
		String sign = sign(orderInfo);
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below does not run
			// in practice.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();
		// PayTask.pay blocks until the payment UI returns, so it runs on a new thread. The result
		// string is then handed to mHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayTreasureActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * @Description: call check procedure
	 */
	public void check(View v) {
		// checkAccountIfExist also blocks, so it runs off the main thread. The Boolean result is
		// posted under SDK_CHECK_FLAG and shown as a toast.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(PayTreasureActivity.this);
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	/**
	 * Runs on the caller's thread and shows the SDK version string in a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	// /////////////////////////////////////////////支付宝/////////////////////////////////////////////
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity. That
	 * lets the worker threads above update the UI through sendMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw SDK string. Only its resultStatus field is used to pick
				// the outcome.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success the flow's screens close only after the user taps the confirm
					// button, not when the dialog first appears.
					Dialog dialog = new AlertDialog.Builder(
							PayTreasureActivity.this).setTitle("提示")
							.setMessage("支付成功")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (jftype.equals("J")) {
										if (type.equals("W")) {
											ConSerSDQShuiPaymentActivity._interface
													.finish();
											ConSerSDQShuiPaymentActivity._interface = null;
										}
										if (type.equals("P")) {

											ConSerSDQPaymentActivity._interface
													.finish();
											ConSerSDQPaymentActivity._interface = null;
										}
									} else {
										ConSerSDQStoredActivity._interface
												.finish();
										ChoicePaymentMethodActivity._interface
												.finish();
										ConSerSDQStoredActivity._interface = null;
										ChoicePaymentMethodActivity._interface = null;
									}
									PayTreasureActivity.this.finish();
								}
							}).create();
					dialog.show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayTreasureActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(PayTreasureActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
					// For pending and failed payments the screens close right after the toast. The
					// same screen-closing rules as the success path apply.
					if (jftype.equals("J")) {
						if (type.equals("W")) {
							ConSerSDQShuiPaymentActivity._interface.finish();
							ConSerSDQShuiPaymentActivity._interface = null;
						}
						if (type.equals("P")) {

							ConSerSDQPaymentActivity._interface.finish();
							ConSerSDQPaymentActivity._interface = null;
						}
					} else {
						ConSerSDQStoredActivity._interface.finish();
						ChoicePaymentMethodActivity._interface.finish();
						ConSerSDQStoredActivity._interface = null;
						ChoicePaymentMethodActivity._interface = null;
					}

					PayTreasureActivity.this.finish();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(PayTreasureActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Builds the key="value" pairs, joined by '&', that zhifu signs. For example, subject "P",
	 * body set to the account number, and price "50.0" give
	 * …&subject="P"&body="…"&total_fee="50.0"&…. notify_url is the configured web host followed by
	 * a fixed path.
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + order.getOrderNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ ConfigManager.getInstance().getConfig().getWebHost()
				+ "/SmartLife/alipay/notify_url.jsp" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号
	 * 
	 */
	public String getOutTradeNo() {
		// The "MMddHHmmss" pattern gives 10 characters. Appending the text of a random int, which
		// may start with '-', and keeping the first 15 characters yields 10 time characters plus
		// the first 5 characters of that number.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the RSA_PRIVATE constant through SignUtils. The result still needs URL
		// encoding, which zhifu does.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended after the signature in payInfo so the SDK knows which algorithm produced it.
		return "sign_type=\"RSA\"";
	}

	/**
	 * The Back key closes the same screens as the back button, then finishes this one. Other keys
	 * fall through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isConsumed = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (jftype.equals("J")) {
				if (type.equals("W")) {
					ConSerSDQShuiPaymentActivity._interface.finish();
					ConSerSDQShuiPaymentActivity._interface = null;
				}
				if (type.equals("P")) {

					ConSerSDQPaymentActivity._interface.finish();
					ConSerSDQPaymentActivity._interface = null;
				}

			} else {
				ConSerSDQStoredActivity._interface.finish();
				ChoicePaymentMethodActivity._interface.finish();
				ConSerSDQStoredActivity._interface = null;
				ChoicePaymentMethodActivity._interface = null;
			}
			PayTreasureActivity.this.finish();
			// isConsumed is never changed from false, so Back reports the event as not consumed
			// even after finishing.
			return isConsumed;
		}

		return super.onKeyDown(keyCode, event);
	}
}
