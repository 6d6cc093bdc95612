/*
 * Quick-order form for a TV package: the user enters a name, a contact phone and a terminal code,
 * and a two-step server exchange files the order. A confirm click validates the fields and shows
 * confirmation dialog 0. Accepting it calls QueryData, which asks the server for the terminal's
 * status. Only if StateMonitorUtil.getBuffetOrder approves that status does Dosubmit send the
 * order, and success shows dialog 3, whose button closes the screen. Both requests send their
 * EcbBean as the jsonParam query parameter with the cookie store from CookieUtil, and both drive
 * the one loadingDialog.
 */
package com.nortarex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.nortarex.json.EcbBean;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.StateMonitorUtil;
import com.nortarex.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Shuzidianshichanpindinggou_Taocan_Kuaijiedinggou_Activity extends BaseActivity implements View.OnClickListener {
    private TextView topBartitle;
    private LinearLayout topback;
    private EditText et_name, lianxidianhua, zhinengkaid;
    private Button btn_qrdg;
    private DialogView loadingDialog;
    private TextView productname;
    /**
     * Read from the package's "productcode" and sent as PRODUCTCODE in the order.
     */
    private String productcode;
    /**
     * Trimmed snapshots of the inputs taken on each confirm click; both requests read these
     * fields, so edits made after the click are not sent.
     */
    private String str_productname, str_name, str_lianxidianhua, str_zhinengkaid;
    private Context context;
    /**
     * Kept after onCreate because QueryData reads "producttypecode" from it.
     */
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuzidianshichanpindinggou_taocan_kuaijiedinggou);
        context = this;
        Intent in = getIntent();
        // Fields are read in order, so a package without "productcode" keeps its product name but
        // leaves productcode null; a JSONException is only logged.
        if (in.getExtras() != null) {
            try {
                data = new JSONObject(in.getExtras().getString("data"));
                str_productname = data.getString("productname");
                productcode = data.getString("productcode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        productname = (TextView) findViewById(R.id.productname);
        topBartitle = (TextView) findViewById(R.id.topBartitle);
        topback = (LinearLayout) findViewById(R.id.topback);
        et_name = (EditText) findViewById(R.id.et_name);
        lianxidianhua = (EditText) findViewById(R.id.lianxidianhua);
        zhinengkaid = (EditText) findViewById(R.id.zhinengkaid);
        btn_qrdg = (Button) findViewById(R.id.btn_qrdg);
    }

    @Override
    protected void initView() {
        // Created here, so initView must run before either request, since their callbacks show and
        // hide it.
        loadingDialog = new DialogView(context);
        topBartitle.setText("快捷订购");
        productname.setText(str_productname);

        topback.setOnClickListener(this);
        btn_qrdg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_qrdg:
                str_name = et_name.getText().toString().trim();
                str_lianxidianhua = lianxidianhua.getText().toString().trim();
                str_zhinengkaid = zhinengkaid.getText().toString().trim();
                // Checks run device code, then phone, then name, and && stops at the first
                // failure, so with every field empty only the terminal-code toast appears.
                if (deviceNoCheck() && phoneCheck() && usernameCheck()) {
                    // Id 0 is built by onCreateDialog as the confirmation prompt.
                    showDialog(0);
                }
                break;
            case R.id.topback:
                finish();
                break;
        }
    }

    // 检查联系电话
    private boolean phoneCheck() {
        // True only when the phone is non-empty and ValidateUtil.linkPhoneCheck accepts it, given
        // the message meant for a bad format.
        boolean phoneFlag = false;
        if (ValidateUtil.isEmpty(str_lianxidianhua)) {
            CustomToastUtils.showDefault(context, "联系电话不能为空！");
        } else {
            if (ValidateUtil.linkPhoneCheck(context, str_lianxidianhua, "电话号码格式不正确！")) {
                phoneFlag = true;
            }
        }
        return phoneFlag;
    }

    // 检查终端编码
    private boolean deviceNoCheck() {
        // Only emptiness is checked; the terminal code's format is left to the server's status
        // query.
        boolean deviceNoFlag = false;
        if (ValidateUtil.isEmpty(str_zhinengkaid)) {
            CustomToastUtils.showDefault(context, "终端编码不能为空！");
        } else {
            deviceNoFlag = true;
        }
        return deviceNoFlag;
    }

    private boolean usernameCheck() {
        boolean usernameflag = false;
        if (ValidateUtil.isEmpty(str_name)) {
            CustomToastUtils.showDefault(context, "客户姓名不能为空！");
        } else {
            usernameflag = true;
        }
        return usernameflag;
    }

    /**
     * First server step after confirmation: queries the status of the entered terminal code with
     * busiCode "queryStatusByNo".
     */
    private void QueryData() {
        EcbBean bean = new EcbBean();
        bean.setBusiCode("queryStatusByNo");
        bean.setSingle("DEVICENO", str_zhinengkaid);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("jsonParam", bean.toString());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(CookieUtil.getCookie(Shuzidianshichanpindinggou_Taocan_Kuaijiedinggou_Activity.this));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.cable-portal.example/ecb",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("查询用状态数据====" + responseInfo.result);
                        try {
                            JSONObject jsb = new JSONObject(responseInfo.result);
                            JSONObject resultMsg = jsb.getJSONObject("resultMsg");
                            // The status fields in the response and the package's producttypecode
                            // decide whether the order may go ahead. A false result from
                            // getBuffetOrder ends the flow without submitting, and a non-"0000"
                            // code shows the server's message instead.
                            if (resultMsg.get("returnCore").equals("0000")) {
                                if (StateMonitorUtil.getBuffetOrder(jsb
                                        .getString("STATE_CODE"), jsb
                                        .getString("STATE"), data
                                        .getString("producttypecode"), jsb
                                        .getString("productname"), jsb
                                        .getString("SUMFEE"), jsb
                                        .getString("displayDeviceNo"), context)) {
                                    Dosubmit();
                                }
                            } else {
                                loadingDialog.hide();
                                CustomToastUtils.showDefault(context,
                                        resultMsg.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Covers malformed JSON and any missing key, such as STATE_CODE or
                            // SUMFEE in an otherwise successful reply.
                            CustomToastUtils.showDefault(context, "获取数据失败");
                        }
                        // Runs on every success path, including after Dosubmit has been started.
                        loadingDialog.hide();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network errors and timeouts share one string resource as the message.
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context,
                                getString(R.string.loading_chaoshi));
                    }
                });
    }

    //提交订购
    private void Dosubmit() {
        // Second step: sends the contact phone, a fixed TYPE value, the product code, the name and
        // the terminal code with busiCode "orderapply".
        EcbBean bean = new EcbBean();
        bean.setBusiCode("orderapply");
        bean.setSingle("PHONE", str_lianxidianhua);
        bean.setSingle("TYPE", "4");
        bean.setSingle("PRODUCTCODE", productcode);
        bean.setSingle("USERNAME", str_name);
        bean.setSingle("DEVICENO", str_zhinengkaid);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("jsonParam", bean.toString());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCookieStore(CookieUtil
                .getCookie(Shuzidianshichanpindinggou_Taocan_Kuaijiedinggou_Activity.this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.cable-portal.example/ecb",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("提交订购返回数据====" + responseInfo.result);
                        try {

                            JSONObject jsb = new JSONObject(responseInfo.result);
                            JSONObject resultMsg = jsb
                                    .getJSONObject("resultMsg");
                            // "0000" opens the final notice dialog 3, "9001" marks a repeated
                            // order and shows a notice through SimpleDialog, and any other code
                            // shows the server's message.
                            if (resultMsg.get("returnCore").equals("0000")) {
                                showDialog(3);
                            } else if (resultMsg.get("returnCore").equals("9001")) {
                                //重复提交提示
                                SimpleDialog.getDialogs("尊敬的客户，请不要重复进行订购。", context);
                            } else {
                                CustomToastUtils.showDefault(context, resultMsg.getString("message"));
                                loadingDialog.hide();
                            }
                        } catch (JSONException e2) {
                            // Unlike QueryData, a parse error here shows no toast; only the
                            // loading dialog is hidden.
                            e2.printStackTrace();
                        }
                        loadingDialog.hide();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context, getString(R.string.loading_chaoshi));
                    }
                });
    }

    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("尊敬的客户，您确认要提交订购申请吗？");
                builder.setTitle("提示");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // removeDialog drops the cached instance, so the next
                                // showDialog(0) builds a fresh dialog; it is dismissed before the
                                // status query starts.
                                removeDialog(0);
                                QueryData();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeDialog(0);
                            }
                        });
                dialog = builder.create();
                break;
            case 3:
                AlertDialog.Builder builders = new AlertDialog.Builder(this);
                builders.setMessage("尊敬的客户，我们将在一个工作日与您联系，请您保持电话畅通。");
                builders.setTitle("提示");
                // Not cancelable, so back or an outside tap cannot skip the button that closes the
                // screen.
                builders.setCancelable(false);
                builders.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(3);
                        finish();
                    }
                });
                dialog = builders.create();
                break;
            default:
                // Any other id goes to the base implementation.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
