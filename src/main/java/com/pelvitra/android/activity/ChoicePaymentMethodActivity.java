/*
 * Shows the payment-method choices for a bill, filling llyoutpayment through PaymentMethodUtilRQ
 * with ConSerSDQPaymentBankListActivity as the next screen. The launching intent's paymentType
 * decides the input. "ZC" passes the serialized payment and its arrear items with the flag "Y".
 * Any other value passes only an order number.
 */
package com.pelvitra.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelvitra.data.entity.RealTimePayment;
import com.pelvitra.data.entity.RealTimePaymentQueryAnswerArrearItem;
import com.pelvitra.util.PaymentMethodUtilRQ;

import java.util.ArrayList;
import java.util.List;

/**
*@description 缴费管理--选择缴费方式
*/
public class ChoicePaymentMethodActivity extends Activity{
	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static ChoicePaymentMethodActivity _interface;
	private LinearLayout llyoutpayment;
	private ImageButton backBtn;
	
	private String paymentType,OrderNum;
	
    private String packedId,type;
    List<RealTimePaymentQueryAnswerArrearItem> rpitemlist = new ArrayList<RealTimePaymentQueryAnswerArrearItem>();
    private RealTimePayment rp = new RealTimePayment();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cs_sdq_paymentmethod);
		_interface=this;
		
		// init runs first so llyoutpayment is found before either branch fills it; the extras must
		// carry paymentType, or the equals call throws.
		init();
		Bundle bundle = this.getIntent().getExtras();
		paymentType = bundle.getString("paymentType");
		if(paymentType.equals("ZC"))
			LoadData(bundle);
		else{
			OrderNum = bundle.getString("OrderNum");
			PaymentMethodUtilRQ.loadPaymentMethod(this, llyoutpayment, ConSerSDQPaymentBankListActivity.class,OrderNum);
		}
	}

	private void init()
	{
		llyoutpayment =(LinearLayout)findViewById(R.id.llyoutpayment);
        // 返回键
		backBtn = (ImageButton)findViewById(R.id.backBtn);		
		backBtn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				finish();
			}			
		});
	}	
	
	private void LoadData(Bundle bundle) 
	{
		packedId = bundle.getString("packedId");
		type = bundle.getString("type");
		rp = (RealTimePayment) bundle.getSerializable("rp");
		// Unchecked cast; the extra must have been put as a serializable List of arrear items.
		rpitemlist = (List<RealTimePaymentQueryAnswerArrearItem>)bundle.getSerializable("rpitemlist");
		PaymentMethodUtilRQ.loadPaymentMethod(this, llyoutpayment, ConSerSDQPaymentBankListActivity.class,
		rp,rpitemlist, type,packedId, "Y");
	}
	
}
