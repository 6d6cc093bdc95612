/*
 * Activates an experience card for a terminal number through chained server calls that share one
 * loading dialog. When logged in, the terminal number comes from the IcCidQueryEntity passed in
 * the intent and the field is locked. When not logged in, the user types it, and the terminal
 * status is queried first ("queryStatusByNo"); the flow continues only if that passes. The card is
 * then checked ("checkTyk"); on code "0000" a confirmation dialog appears, and confirming sends
 * the activation ("tykjh") with both the card and terminal numbers. onClick stores the entered
 * values in fields that the later requests read.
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
import com.nortarex.application.BaseApplication;
import com.nortarex.entity.IcCidQueryEntity;
import com.nortarex.entity.QueryStatusByNoEntity;
import com.nortarex.json.EcbBean;
import com.nortarex.parser.DataObjectParser;
import com.nortarex.ui.base.BaseActivity;
import com.nortarex.ui.widgtes.DialogView;
import com.nortarex.ui.widgtes.SimpleDialog;
import com.nortarex.utils.CookieUtil;
import com.nortarex.utils.CustomToastUtils;
import com.nortarex.utils.StateMonitorUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * @deprecation 体验卡激活
 */
public class ExperCardActActivity extends BaseActivity implements View.OnClickListener {

    private Context context;

    /**
     * Provides isLogin(), which decides both how initView fills the terminal field and which
     * request chain onClick starts.
     */
    private BaseApplication baseApplication;
    private DialogView loadingDialog;

    /**
     * Trimmed inputs captured in onClick; checkExperCard and activationExperCard read these
     * fields, not the text boxes, so edits made after the click don't reach a request already
     * started.
     */
    private String deviceno, exper_card;
    private TextView topBartitle;

    /**
     * Only set when logged in; supplies the displayDeviceNo shown in the terminal field.
     */
    private IcCidQueryEntity icqe;

    private LinearLayout topback;

    private EditText deviceno_tv, exper_card_no_et;

    private Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exper_card_act_activity);
        context = this;
        this.baseApplication = (BaseApplication) getApplication();
        findViewById();
        initView();

    }

    @Override
    protected void findViewById() {
        this.topBartitle = (TextView) findViewById(R.id.topBartitle);
        this.deviceno_tv = (EditText) findViewById(R.id.deviceno_tv);
        this.exper_card_no_et = (EditText) findViewById(R.id.exper_card_no_et);
        this.confirmBtn = (Button) findViewById(R.id.confirm_btn);
        this.topback = (LinearLayout) findViewById(R.id.topback);

    }

    @Override
    protected void initView() {

        this.loadingDialog = new DialogView(this);

        this.topBartitle.setText("体验卡激活");

        if (baseApplication.isLogin()) {
            // When logged in, the starting intent must carry extras with "icqe_key"; missing
            // extras or a missing key fail here or on the next line.
            this.icqe = (IcCidQueryEntity) getIntent().getExtras().getSerializable("icqe_key");
            this.deviceno_tv.setText(icqe.displayDeviceNo);
            // Disabled so the terminal number sent is the one passed in.
            this.deviceno_tv.setEnabled(false);
        } else {
            this.deviceno_tv.setEnabled(true);
        }

        topback.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button and the back bar have listeners, so these two cases cover every
        // click.
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Values are trimmed, so input made only of spaces counts as empty in inputCheck.
                deviceno = deviceno_tv.getText().toString().trim();
                exper_card = exper_card_no_et.getText().toString().trim();
                if (baseApplication.isLogin()) {
                    // The logged-in path skips the terminal status query and checks the card
                    // directly.
                    if (inputCheck(deviceno, exper_card)) {
                        checkExperCard();
                    }
                } else {
                    if (inputCheck(deviceno, exper_card)) {
                        //先查询终端状态，正常后再检验体验卡
                        getData(deviceno);
                    }
                }

                break;

            case R.id.topback:
                finish();
                break;

        }
    }

    /**
     * is not null
     * 判断我们不为空的
     *
     * @param deviceno
     * @param exper_card
     * @return
     */
    public boolean inputCheck(String deviceno, String exper_card) {
        // Checks the terminal number first, so when both fields are empty only the terminal
        // message shows; returns true only when both are non-empty.
        boolean flag = false;
        if (deviceno.equals("")) {
            CustomToastUtils.showDefault(context, "终端编码不能为空！");
        } else if (exper_card.equals("")) {
            CustomToastUtils.showDefault(context, "体验卡密码不能为空！");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Exper Card
     * 体验卡的检验
     */
    private void checkExperCard() {

        EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("checkTyk");
        ecbBean.setSingle("CARDID", exper_card);
        RequestParams params = new RequestParams();
        // The JSON goes in the request body here, while getData sends it as a query parameter.
        params.addBodyParameter("jsonParam", ecbBean.toString());

        System.out.println(ecbBean.toString());
        HttpUtils http = new HttpUtils();
        /** 加入cookie信息 */
        http.configCookieStore(CookieUtil.getCookie(ExperCardActActivity.this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-service.example/ecb",
                params, new RequestCallBack<String>() {

                    public void onStart() {
                        // Shown only when logged in, because on the other path getData has already
                        // shown the dialog and left it open before calling this method.
                        if (baseApplication.isLogin()) {
                            loadingDialog.show();

                        }
                    }

                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        /** 获取返回值做出处理 */
                        System.out.println("体验卡有效性的检验==" + responseInfo.result);

                        try {
                            JSONObject jsonObj = new JSONObject(responseInfo.result)
                                    .getJSONObject("resultMsg");
                            // Any code other than "0000" shows the server's message and stops;
                            // success only asks for confirmation and does not activate yet.
                            if (jsonObj.get("returnCore").equals("0000")) {
                                getDialog("您的体验卡处于正常状态，是否立即激活？");
                            } else {
                                CustomToastUtils.showDefault(context, jsonObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the catch, so the dialog hides even when the reply is not
                        // valid JSON.
                        loadingDialog.hide();
                    }

                    // A network failure or timeout hides the dialog and shows the timeout string,
                    // with no retry.
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context,
                                getString(R.string.loading_chaoshi));
                    }
                });


    }

    /**
     * Activation Exper Card
     * 激活体验卡
     */
    private void activationExperCard() {

        // Reached only from the confirmation dialog, after checkExperCard got "0000"; sends both
        // the card and the terminal number stored by onClick.
        EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("tykjh");
        ecbBean.setSingle("CARDID", exper_card);
        ecbBean.setSingle("DEVICENO", deviceno);
        RequestParams params = new RequestParams();
        params.addBodyParameter("jsonParam", ecbBean.toString());

        System.out.println(ecbBean.toString());
        HttpUtils http = new HttpUtils();
        /** 加入cookie信息 */
        http.configCookieStore(CookieUtil.getCookie(ExperCardActActivity.this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-service.example/ecb",
                params, new RequestCallBack<String>() {

                    public void onStart() {
                        loadingDialog.show();

                    }

                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        /** 获取返回值做出处理 */

                        try {
                            JSONObject jsonObj = new JSONObject(responseInfo.result)
                                    .getJSONObject("resultMsg");
                            if (jsonObj.get("returnCore").equals("0000")) {

                                // On success the message is shown through SimpleDialog, which also
                                // receives this activity.
                                SimpleDialog.getDialogs("尊敬的客户：您的体验卡已成功激活。", context, ExperCardActActivity.this);


                            } else {
                                CustomToastUtils.showDefault(context, jsonObj.getString("message"));
                            }

                        } catch (JSONException jsons) {
                            jsons.printStackTrace();
                        }
                        loadingDialog.hide();
                    }

                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context,
                                getString(R.string.loading_chaoshi));
                    }
                });


    }
    /**
     * 查询终端状态
     *
     * @param card
     */
    public void getData(final String card) {
        // card is the terminal number here, and "TYPE" is always "00".
        EcbBean ecbBean = new EcbBean();
        ecbBean.setBusiCode("queryStatusByNo");
        ecbBean.setSingle("DEVICENO", card);
        ecbBean.setSingle("TYPE", "00");
        RequestParams params = new RequestParams();
        // Sent as a query parameter of the POST, unlike the two card requests, which use the body.
        params.addQueryStringParameter("jsonParam", ecbBean.toString());
        HttpUtils http = new HttpUtils();
        /** 加入cookie信息 */
        http.configCookieStore(CookieUtil.getCookie(ExperCardActActivity.this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.ecb-service.example/ecb",
                params, new RequestCallBack<String>() {

                    public void onStart() {
                        loadingDialog.show();
                    }

                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {

                            System.out.println("根据卡ID查询余额返回的数据==="
                                    + responseInfo.result);
                            DataObjectParser parser = new DataObjectParser();
                            QueryStatusByNoEntity qsbn = (QueryStatusByNoEntity) parser
                                    .parse(responseInfo.result,
                                            QueryStatusByNoEntity.class);

                            // Two gates apply: the reply code must pass getErrorValidation, then
                            // the terminal state must pass getStatus. Failing either gate hides
                            // the dialog and stops the chain.
                            if (StateMonitorUtil.getErrorValidation(context,
                                    qsbn.resultMsg.returnCore, qsbn.resultMsg.message)) {
                                if (StateMonitorUtil.getStatus(qsbn.STATE_CODE,
                                        qsbn.STATE, context)) {

                                    // The dialog stays showing here; checkExperCard's callbacks
                                    // hide it when that request finishes.
                                    checkExperCard();
                                } else {
                                    loadingDialog.hide();
                                }
                            } else {
                                loadingDialog.hide();
                            }

                        } catch (Exception e) {
                            // Any exception, including a failed parse, hides the dialog so it does
                            // not stay open.
                            loadingDialog.hide();
                            e.printStackTrace();
                        }

                    }

                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.hide();
                        CustomToastUtils.showDefault(context,
                                getString(R.string.loading_chaoshi));
                    }
                });


    }

    /**
     * @param message
     * @Title: getDialog
     * @deprecation 提示框
     */
    private void getDialog(String message) {
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose, and
        // only "确定" starts activation.
        Dialog dialog = new AlertDialog.Builder(context).setMessage(message)
                .setCancelable(false).setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activationExperCard();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 点击“取消”后不做任何操作
                    }
                }).create();
        dialog.show();
    }
}
