/*
 * Shows a subscriber device that is in normal state and waiting to be powered on, using the entity
 * passed in under "qsbn_key", and lets the user confirm the power-on. onCreate binds the views,
 * then initView copies the entity into fields, picks broadband or TV texts and calls getSubstatus
 * to show or hide the arrears message and amount input. A confirm click goes through moneyCheck,
 * but only when there are arrears, and then to the confirmation dialog, whose OK button calls
 * getSubmit. SUMFEE decides every branch: with arrears getTokenId requests a payment order and
 * opens TenpayActivity, otherwise getBootRequest posts the power-on request and getDialog shows
 * the result and closes the screen.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nortarex.config.Constants;
import com.nortarex.entity.OrderEntity;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.MTextView;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.JumpUiUtils;
import com.nortarex.utils.KCStringUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONObject;

/**
 * 正常状态---待开机界面
 */
public class KaiJiNormalActivity extends BaseActivity implements View.OnClickListener {

    // 正常待开机界面元素
    private LinearLayout topback;
    private TextView topBartitle;
    private TextView tv_type, business_type_tv, productname_tv, deviceno_tv,
            substatus_tv;
    private MTextView installaddress_tv, kaiji_msg_tv;
    private Button confirm_btn;
    private LinearLayout pay_amount_ll;// 缴纳金额
    private EditText pay_amount_et;// 输入金额

    /**
     * Filled only in initView, together with the fields below it, so the click handlers and
     * network callbacks depend on initView having run first.
     */
    private QueryStatusByNoEntity qsbn;// 设备信息对象
    /**
     * Checked by StateMonitorUtil.getOweValidation in getSubstatus, onClick and getSubmit; it is
     * assigned only in initView, so all three make the same choice. moneyCheck also parses it as a
     * float, which throws for a non-numeric value.
     */
    private String SUMFEE;// 欠费总金额
    private String businesstypecode;// 业务类型编码
    private Context context;
    /**
     * Shown in onStart of both requests and hidden in their success and failure callbacks;
     * getDialog dismisses it before the activity finishes.
     */
    private DialogView loadingDialog;
    private String substatuscode;
    private String subscriberid;// 用户ID
    private String deviceno;// 设备编号
    private String displayDeviceNo;
    /**
     * Confirmation prompt chosen in initView by business type and passed to getNormalDialog.
     */
    private String tishi;
    private String kaijiSucceed;//开机成功需要提示的消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaiji_normal);
        context = KaiJiNormalActivity.this;
        loadingDialog = new DialogView(context);
        // Must run before initView, which writes into these views and sets listeners on them.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        // 上方样式
        topBartitle = (TextView) findViewById(R.id.topBartitle);
        topback = (LinearLayout) findViewById(R.id.topback);
        // 正常时界面
        tv_type = (TextView) findViewById(R.id.tv_type);
        business_type_tv = (TextView) findViewById(R.id.business_type_tv);
        productname_tv = (TextView) findViewById(R.id.productname_tv);
        deviceno_tv = (TextView) findViewById(R.id.deviceno_tv);
        substatus_tv = (TextView) findViewById(R.id.substatus_tv);
        installaddress_tv = (MTextView) findViewById(R.id.installaddress_tv);
        kaiji_msg_tv = (MTextView) findViewById(R.id.kaiji_msg_tv);
        pay_amount_ll = (LinearLayout) findViewById(R.id.pay_amount_ll);
        pay_amount_et = (EditText) findViewById(R.id.pay_amount_et);
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
    }

    @Override
    protected void initView() {
        topBartitle.setText(R.string.boot_msg_confirm);
        // 获取传过来的数据，页面赋值
        qsbn = (QueryStatusByNoEntity) getIntent().getExtras().getSerializable(
                "qsbn_key");
        SUMFEE = qsbn.SUMFEE;
        businesstypecode = qsbn.businesstypecode;
        substatuscode = qsbn.STATE_CODE;
        deviceno = qsbn.deviceno;
        displayDeviceNo = qsbn.displayDeviceNo;
        subscriberid = qsbn.SUBSCRIBERID;
        // Broadband codes get the broadband prompt, success text and labels; every other business
        // type code falls into the TV branch.
        if (StateMonitorUtil.smartAndBroadband(businesstypecode)) {
            tishi = "尊敬的客户，您确认对宽带进行开机吗？";
            kaijiSucceed = "您的申请已受理，宽带于30分钟内开通，请重启上网设备即可使用网络，当日开始计费。";
            tv_type.setText(R.string.jiaofei_broadband_serialnumber);
            business_type_tv.setText(R.string.broadband);
        } else {
            kaijiSucceed = "尊敬的客户：办理开机成功。";
            tishi = getString(R.string.boot_normaldowntime_no_owe);
            tv_type.setText(R.string.jiaofei_digitaltv_card_id);
            business_type_tv.setText(R.string.jiaofei_digital_tv);
        }
        productname_tv.setText(qsbn.productname);
        deviceno_tv.setText(displayDeviceNo);
        substatus_tv.setText(qsbn.STATE);
        installaddress_tv.setMText(qsbn.installaddress);
        installaddress_tv.setTextColor(getResources().getColor(
                R.color.text_color));
        // 监听
        topback.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        // 页面控件初始化
        getSubstatus();
    }

    /**
     * With arrears it shows the message built from the state and SUMFEE and reveals the amount
     * input; otherwise it hides both, so the input is only visible when onClick will read it.
     */
    public void getSubstatus() {
        // 正常--待开机
        if (StateMonitorUtil.getOweValidation(SUMFEE)) {// 有欠费
            kaiji_msg_tv.setVisibility(View.VISIBLE);
            kaiji_msg_tv.setMText(KCStringUtils.getTextString(context,
                    R.string.boot_normaldowntime_yes_owe, qsbn.STATE, SUMFEE));
            pay_amount_ll.setVisibility(View.VISIBLE);
        } else {// 无欠费
            kaiji_msg_tv.setVisibility(View.GONE);
            pay_amount_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topback: // 左上方返回键
                finish();
                break;
            case R.id.confirm_btn: // 确认
                // Stays null when there are no arrears; that path ends in getBootRequest, which
                // does not take the amount.
                String pay_amount = null;
                if (StateMonitorUtil.getOweValidation(SUMFEE)) {// 有欠费
                    pay_amount = pay_amount_et.getText().toString();
                    // moneyCheck shows its own toast on failure, so a failed check simply leaves
                    // the screen as it is.
                    if (moneyCheck(pay_amount)) {
                        getNormalDialog(tishi, pay_amount);
                    }
                } else {
                    getNormalDialog(tishi, pay_amount);
                }
                break;
        }
    }

    // 开机确认对话框
    private void getNormalDialog(String str, final String pay_amount) {
        // Only the positive button triggers getSubmit; the negative button's empty listener just
        // lets the dialog close.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(str)
                .setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        getSubmit(substatuscode, pay_amount);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create();
        dialog.show();
    }

    // 开机提交结果的网络请求
    public void getSubmit(String substatuscode, String pay_amount) {
        // Arrears send the user to payment through an order request; without arrears the power-on
        // request is sent directly with subscriberid.
        if (StateMonitorUtil.getOweValidation(SUMFEE)) {// 正常--待开机,有欠费
            getTokenId(pay_amount);
        } else {
            getBootRequest(subscriberid, "03");
        }

    }

    // 检测输入的欠费金额是否正确（小于欠费总值，提示用户，不能给下单接口）
    public boolean moneyCheck(String pay_amount) {
        // Becomes true only when the input passes the format check and covers the arrears.
        boolean isOk = false;
        // pay_amount.equals(null) is always false, and a null argument would already have thrown
        // on the first equals call. A non-numeric input such as "." is asked for again.
        if (pay_amount.equals("") || pay_amount.equals(null)
                || pay_amount.length() == 0 || !ValidateUtil.sizeVerify(pay_amount, 0, Integer.MAX_VALUE)) {
            CustomToastUtils.showDefault(context, "请输入缴费金额！");
        } else {
            // Fails when the entered amount is below the absolute value of SUMFEE and passes when
            // it is equal or larger. For example, SUMFEE "-50" with input "40" gives 50 - 40 = 10
            // > 0 and is rejected, while input "50" gives 0 and is accepted.
            float m = Math.abs(Float.parseFloat(SUMFEE))
                    - Float.parseFloat(pay_amount);
            if (m > 0) {// 欠费总金额大，提示用户
                CustomToastUtils.showDefault(context, "输入的缴费金额需大于欠费金额！");
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * 设置开机的业务
     *
     * @param subscriberid 用户ID
     * @param busitype     业务类型
     */
    public void getBootRequest(String subscriberid, String busitype) {
        // Builds the request as business code "on" with subscriber, business type and channel
        // values; its toString output is sent as the single "jsonParam" query parameter of a POST.
        EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("on");
        ecbBean.setSingle("SUBSCRIBERID", subscriberid);
        ecbBean.setSingle("BUSITYPE", busitype);
        ecbBean.setSingle("channelcode", "ANDROID");
        System.out.println("参数===" + ecbBean);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("jsonParam", ecbBean.toString());
        HttpUtils http = new HttpUtils();
        // Attaches the cookie store from CookieUtil so the request carries the stored cookies;
        // getTokenId does the same.
        http.configCookieStore(CookieUtil.getCookie(this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.cable-service.example/ecb", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            System.out.println("开机接口返回数据===" + responseInfo.result);
                            // Expects an object "resultMsg" holding "returnCore" and, for other
                            // codes, "message"; a missing key or invalid JSON throws, is caught
                            // below and ends in the generic failure toast.
                            JSONObject json = new JSONObject(responseInfo.result);
                            JSONObject resultMsg = json.getJSONObject("resultMsg");
                            // Only "0000" shows the success text; any other code shows the
                            // server's message in the same closing dialog.
                            if (resultMsg.getString("returnCore").equals("0000")) {
                                getDialog(kaijiSucceed);
                                Constants.REFRESHMARK = 1;//开机成功，标记需要刷新
                            } else {
                                getDialog(resultMsg.getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToastUtils.showDefault(context, "获取数据失败");
                        }
                        // Runs after both the normal and the exception path, so the loading dialog
                        // never stays up after a response.
                        loadingDialog.hide();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network errors only hide the loading dialog and show a toast; the screen
                        // stays open so the user can confirm again.
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
                    }
                });
    }

    /**
     * Builds the order URL from the business type, entered amount, both device numbers and fixed
     * operation, pay-type and module values, then sends a GET.
     */
    private void getTokenId(String money) {
        String operType = "03";
        String paytype = "01";// 支付方式
        int module_type = 0;
        String url = StateMonitorUtil.getOrderUrl(businesstypecode, money, "0", paytype, deviceno, displayDeviceNo, operType, module_type);
        System.out.println("支付路径url====" + url);
        HttpUtils http = new HttpUtils();
        http.configCookieStore(CookieUtil.getCookie(this));
        http.send(HttpRequest.HttpMethod.GET, url, null,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            System.out.println("支付订单号内容返回的数据===" + responseInfo.result);
                            DataObjectParser parser = new DataObjectParser();
                            // Parses the body into an OrderEntity; a parse error or a missing
                            // resultMsg throws and is reported by the catch below.
                            OrderEntity oe = (OrderEntity) parser.parse(
                                    responseInfo.result, OrderEntity.class);
                            // Opens TenpayActivity with the order under "oe_key" only when
                            // getErrorValidation returns true for the returned code and message;
                            // this activity stays open behind it.
                            if (StateMonitorUtil.getErrorValidation(context,
                                    oe.resultMsg.returnCore, oe.resultMsg.message)) {
                                JumpUiUtils.jumpFromTo(context,
                                        TenpayActivity.class, "oe_key", oe);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CustomToastUtils.showDefault(context, "获取数据失败");
                        }
                        // Hides the loading dialog after the jump attempt or the failure toast
                        // alike.
                        loadingDialog.hide();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
                    }
                });
    }

    /**
     * Shows both success and error results of the power-on request; it cannot be cancelled, so OK
     * is the only way out, and OK always closes this screen.
     */
    private void getDialog(String str) {
        Dialog dialog = new AlertDialog.Builder(context).setMessage(str).setCancelable(false)
                .setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The loading dialog was already hidden in onSuccess; dismissing it here
                        // releases it before the activity finishes.
                        loadingDialog.dismiss();
                        finish();
                    }
                }).create();
        dialog.show();
    }
}
