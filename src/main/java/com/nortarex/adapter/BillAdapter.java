/*
 * Binds one bill JSON object to list rows: one row per subbillvo entry and, unless
 * businesstypecode is "00", further rows for depositAccountbooks and then balanceAccountbooks.
 * getCount sets the row total, and getView passes each position to getSubbillvo. That method looks
 * up every child view into the shared fields, picks the section from the position, and calls
 * getSubbillvoData, getDepositData or getBalance. Those three fill whatever views the fields last
 * held, so they are correct only right after getSubbillvo has set the fields for the same row.
 */
package com.nortarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.ui.R;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillAdapter extends BaseAdapter{
	
	private JSONArray subbillvo;
	private JSONArray depositAccountbooks;
	private JSONArray balanceAccountbooks;
	private Context context;
	private JSONObject bill;
	/**
	 * Indexes into subbillvo, depositAccountbooks and balanceAccountbooks of the row being filled,
	 * taken from its position.
	 */
	int subbill;
	int deposit;
	int balance;
	private String businesstypecode;
	/**
	 * 账单明细
	 */
	LinearLayout lin_bill;
	LinearLayout ll;
	TextView productcodeName;
	TextView billmoney;
	TextView canclemoney;
	TextView sta;

	TextView statedate;

	/**
	 * 押金、余额明细
	 */
	LinearLayout lin_ya;
	LinearLayout yue_ll;
	TextView ya_and_yu;
	TextView productname;
	TextView banlance;
	
	
	
	/**
	 * The three arrays are read in order; if one key is missing, the JSONException is printed and
	 * that array and any after it stay null.
	 */
	public BillAdapter(Context context,JSONObject bill,String businesstypecode) {
		this.context = context;
		this.subbill=0;
		this.deposit=0;
		this.balance=0;
		this.bill = bill;
		this.businesstypecode = businesstypecode;
		try {
			this.subbillvo = bill.getJSONArray("subbillvo");
			this.depositAccountbooks = bill.getJSONArray("depositAccountbooks");
			this.balanceAccountbooks = bill.getJSONArray("balanceAccountbooks");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		int count;
		// Example: with 2 bill entries, 1 deposit and 3 balance entries, a "00" bill has 2 rows
		// and any other code has 6.
		if(businesstypecode.equals("00")){
			count=subbillvo.length();
		}else{
			count=subbillvo.length()+depositAccountbooks.length()+balanceAccountbooks.length();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getSubbillvo(position,convertView);
	}

	public View getSubbillvo(int position, View convertView) {

		// A recycled convertView is filled again for its new position.
		if (convertView == null) {

			convertView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.item_zhangdanchaxun_user_detail, null);
		}

			// The lookups run on every call, not only after inflating, because the fields are
			// shared and must point at the row being filled now.
			lin_bill = (LinearLayout) convertView.findViewById(R.id.lin_bill);
			ll = (LinearLayout) convertView.findViewById(R.id.ll);
			productcodeName = (TextView) convertView
					.findViewById(R.id.productcodeName);
			billmoney = (TextView) convertView.findViewById(R.id.billmoney);
			canclemoney = (TextView) convertView.findViewById(R.id.canclemoney);
			sta = (TextView) convertView.findViewById(R.id.sta);
			statedate = (TextView) convertView.findViewById(R.id.statedate);

			lin_ya = (LinearLayout) convertView.findViewById(R.id.lin_ya);
			yue_ll = (LinearLayout) convertView.findViewById(R.id.yue_ll);
			ya_and_yu = (TextView) convertView.findViewById(R.id.ya_and_yu);
			productname = (TextView) convertView.findViewById(R.id.productname_banlance);
			banlance = (TextView) convertView.findViewById(R.id.banlance);
			
			if(businesstypecode.equals("00")){  //业务类型是电视
				lin_bill.setVisibility(View.VISIBLE);  //账单明细显示
				lin_ya.setVisibility(View.GONE);
				
				getSubbillvoData(position);  //账单明细的处理
			}else{
				// An empty subbillvo hides the bill block, and the range checks below then put
				// position 0 into the deposit or balance section.
				if(subbillvo.length()==0){
					lin_bill.setVisibility(View.GONE);
				}else{
					// position+1 <= length holds exactly when position is a valid subbillvo index,
					// since bill rows come first.
					if(position+1<=subbillvo.length()){	
						lin_bill.setVisibility(View.VISIBLE);  //账单明细显示
						lin_ya.setVisibility(View.GONE);
						
						getSubbillvoData(position);  //账单明细的处理
					}
				}

				// 位置依次对应：账单明细、押金明细、余额明细
				if(position+1>subbillvo.length()&&position+1<=subbillvo.length()+depositAccountbooks.length()){
					// Example with 2 bills and 1 deposit: only position 2 passes this check (3 > 2
					// and 3 <= 3), and positions 3 to 5 fall to the balance check below.
					lin_bill.setVisibility(View.GONE);
					lin_ya.setVisibility(View.VISIBLE);
					getDepositData(position);  //押金明细的处理
				}
				// Deposit and balance rows share the lin_ya block; only the header text set by the
				// fill method tells the two sections apart.
				if (position + 1 > subbillvo.length()+ depositAccountbooks.length() && position + 1 <= this.getCount()) {
					lin_bill.setVisibility(View.GONE);
					lin_ya.setVisibility(View.VISIBLE);
					getBalance(position);  //余额明细的处理
				}

			}

		return convertView;
	}

	/**
	 * Fills the row from subbillvo[position]; the section header ll shows only on the first bill
	 * row.
	 */
	public void getSubbillvoData(int position) {
		// Bill rows come first, so the position is used directly as the subbillvo index.
		subbill = position;

		// Both branches set ll, because a recycled row may still show the header from an earlier
		// position.
		if (subbill == 0) {
			ll.setVisibility(View.VISIBLE);   //第一条显示
		} else {
			ll.setVisibility(View.GONE);   //其余不显示
		}

		try {
			JSONObject joo = subbillvo.getJSONObject(subbill);
			productcodeName.setText("费用名称：" + joo.getString("productcodeName"));
			// The amounts arrive as strings and are parsed with Double.valueOf before
			// ValidateUtil.cancelZero formats them.
			billmoney.setText("金额："+ ValidateUtil.cancelZero(Double.valueOf(joo.getString("billmoney")))+"元");
			canclemoney.setText("销账金额："+ ValidateUtil.cancelZero(Double.valueOf(joo.getString("canclemoney")))+"元");
			sta.setText("支付方式："+ joo.getString("sta"));
			
			// An empty statedate hides the deduction-time line; otherwise the line is made visible
			// again, which a recycled row that had it hidden needs.
			if (joo.getString("statedate").equals("") || joo.getString("statedate").equals(null)) {
				statedate.setVisibility(View.GONE);
			} else {
				statedate.setVisibility(View.VISIBLE);
				statedate.setText("扣费时间："+ joo.getString("statedate"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 押金
	 * @param position
	 */
	public void getDepositData(int position){
		// Subtracting the bill count turns the position into a deposit index; for example,
		// position 2 with 2 bills gives index 0, which sets the header text and shows yue_ll.
		deposit = position - subbillvo.length();
		if(deposit == 0){
			ya_and_yu.setText("押金明细表");
			yue_ll.setVisibility(View.VISIBLE);
		}else{
			yue_ll.setVisibility(View.GONE);
		}
		try {
			JSONObject jo = depositAccountbooks.getJSONObject(deposit);
			productname.setText("名称：" + jo.getString("accounttypename"));
			banlance.setText("金额：" + ValidateUtil.cancelZero(Double.valueOf(jo.getString("balance"))) + "元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 余额
	 * @param position
	 */
	public void getBalance(int position){
		// The index is offset by both earlier sections: with 2 bills and 1 deposit, position 3
		// becomes balance index 0 and shows the balance header.
		balance = position - subbillvo.length() - depositAccountbooks.length();
		if(balance == 0){
			ya_and_yu.setText("余额明细表");
			yue_ll.setVisibility(View.VISIBLE);
		}else{
			yue_ll.setVisibility(View.GONE);
		}
		try {
			JSONObject jo = balanceAccountbooks.getJSONObject(balance);
			productname.setText("名称：" + jo.getString("accounttypename"));
			banlance.setText("金额：" + ValidateUtil.cancelZero(Double.valueOf(jo.getString("balance"))) + "元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
