/*
 * Wraps the app's user-account server endpoints: registration, codes and passwords, wallet and
 * payments, bank cards, orders, comments, contacts, avatar and version checks. Every method except
 * doLogin sends a blocking request through the HttpClientTool made in the constructor, takes the
 * reply as a string, and parses it with org.json, using Gson for each list element. Many methods
 * write the reply's "status" and "info" into the shared fields mStatus and mMessage, which
 * getStatus and getMessage read afterwards, so callers must read them right after the call that
 * set them. The private json* helpers turn list replies into ResultInfoVo objects holding a list
 * and counts. doLogin instead posts through the async client and reports through Handler messages,
 * the global Constant login fields and an EventBus event.
 */
package com.valrabex.master.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valrabex.master.network.HttpClientUtils;
import com.valrabex.master.utils.Constant;
import com.valrabex.master.utils.HttpClientTool;
import com.valrabex.master.utils.ToastUtil;
import com.valrabex.master.utils.UIUtils;
import com.valrabex.master.utils.Util;
import com.valrabex.master.vo.AppVersionVo;
import com.valrabex.master.vo.ResultInfoVo;
import com.valrabex.master.vo.comment.AllCommentHourVo;
import com.valrabex.master.vo.comment.MyCommentVo;
import com.valrabex.master.vo.comment.MyInstitutionsCommentVo;
import com.valrabex.master.vo.event.LoginEvent;
import com.valrabex.master.vo.teacher.AllCommentVo;
import com.valrabex.master.vo.user.ChildPeriodVo;
import com.valrabex.master.vo.user.ClasssmateVo;
import com.valrabex.master.vo.user.MyBankCardVo;
import com.valrabex.master.vo.user.MyContactVo;
import com.valrabex.master.vo.user.MyOrderDetailVo;
import com.valrabex.master.vo.user.OrderCourseVo;
import com.valrabex.master.vo.user.OrderVo;
import com.valrabex.master.vo.user.PreferentialVo;
import com.valrabex.master.vo.user.PullBackVo;
import com.valrabex.master.vo.user.TeacherVo;
import com.valrabex.master.vo.user.UserBalanceVo;
import com.valrabex.master.vo.user.UserInfoVo;
import com.valrabex.master.vo.user.UserPeriodVo;
import com.google.gson.Gson;
import com.loopj.android.http.DataAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ta.utdid2.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAction extends BaseAction {

    /**
     * Blocking HTTP helper built in the constructor and used by every request method except
     * doLogin; getHttp hands the same instance to callers.
     */
    private HttpClientTool http;
    /**
     * One Gson instance reused for every element conversion in this class, including inside
     * doLogin's response callback.
     */
    private Gson mGson;
    /**
     * Status text from the most recent reply that carried one. It is never cleared between calls,
     * so a call whose reply is empty leaves the previous request's status in place for getStatus
     * to return.
     */
    private String mStatus;
    /**
     * Server "info" text, or a local fallback set when parsing fails. Like mStatus it persists
     * across calls and is overwritten only when a method assigns it.
     */
    private String mMessage;

    /**
     * The context is used only to build the HttpClientTool; doLogin takes its context from
     * UIUtils.getContext instead.
     */
    public UserAction(Context context) {
        http = new HttpClientTool(context);
        mGson = new Gson();
    }

    public HttpClientTool getHttp() {
        return http;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * 注册
     *
     * @return
     */
    public String doRegister(ArrayList<NameValuePair> parms) {
        // Returns the server status, not a success flag. If the reply is null or empty, nothing is
        // assigned and the status from an earlier call comes back. If "status" parses but "info"
        // is missing, mStatus is updated and mMessage gets the fallback text.
        String strResult = http.doPost(parms, Constant.user_register);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                // The fallback message replaces any partial info, so callers showing getMessage
                // after a parse failure see this text rather than an empty string.
                mMessage = "加载超时";
            }
        }
        return getStatus();
    }

    /**
     * 获取用户余额
     *
     * @return
     */
    public String getMyWallet() {
        String result = null;
        // Returns the "amount" field exactly as the server sends it, as a string. The result is
        // null when the reply is empty or the field is missing, so callers must check for null
        // before showing or parsing it.
        String strResult = http.doPost(Constant.get_user_wallet);
        if (Util.isNotEmpty(strResult)) {
            try {
                JSONObject json = new JSONObject(strResult);
                result = json.getString("amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取我的订单明细
     *
     * @param param
     * @return
     */
    public List<MyOrderDetailVo> getMyOrderDetailList(String param) {
        List<MyOrderDetailVo> list = null;
        // The param string is concatenated directly onto the endpoint, so it must already include
        // whatever separator and encoding the endpoint expects.
        String strResult = http.doPost(Constant.myOrderDetail + param);
        if (Util.isNotEmpty(strResult)) {
            // The helper returns null when "period_list" is absent or the JSON is bad, and an
            // empty list when the array is empty. Callers get the same three outcomes as an empty
            // reply, which also yields null.
            list = jsonOrderDetailList(strResult);
        }
        return list;
    }

    /**
     * 获取退款原因数据
     *
     * @return
     */
    public List<PullBackVo> getPullBack() {
        List<PullBackVo> list = null;
        PullBackVo pullBackVo;
        // Only null is rejected here. An empty string reaches the JSONObject constructor, throws,
        // and ends in the catch that returns null. A reply without "pullback_type" also returns
        // null, while an empty array returns an empty list.
        String strResult = http.doPost(Constant.get_user_order_list);
        if (strResult != null) {
            try {
                JSONObject json = new JSONObject(strResult);
                if (json != null && json.has("pullback_type")) {
                    list = new ArrayList<PullBackVo>();
                    JSONArray jsonArr1 = json.getJSONArray("pullback_type");
                    if (jsonArr1 != null && jsonArr1.length() > 0) {
                        for (int i = 0; i < jsonArr1.length(); i++) {
                            // Each array element is re-read as JSON text with getString and parsed
                            // by Gson, so PullBackVo field names must match the server's keys.
                            pullBackVo = mGson.fromJson(jsonArr1.getString(i), PullBackVo.class);
                            list.add(pullBackVo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }

    /*
     * 获取订单详情
     */
    public OrderCourseVo getOrderCourseInfo(ArrayList<NameValuePair> parms) {
        // Starts from an empty OrderCourseVo so an empty reply still yields an object. Callers
        // should check its fields rather than the reference.
        OrderCourseVo orderCourseVoResult = new OrderCourseVo();
        String result = http.doGet(parms, Constant.select_order);
        if (result != null && !TextUtils.isEmpty(result)) {
            orderCourseVoResult = mGson.fromJson(result, OrderCourseVo.class);
            // Copies the server's amount into total_price whenever amount is present, so code
            // reading total_price sees the amount. For example, amount "120.00" makes total_price
            // "120.00".
            if (orderCourseVoResult.getAmount() != null) {
                orderCourseVoResult.setTotal_price(orderCourseVoResult.getAmount());
            }
        }
        return orderCourseVoResult;
    }

    /**
     * 退款
     */
    public String getRefund(ArrayList<NameValuePair> parms) {
        // Returns null both when the reply is empty and when it is not valid JSON. Otherwise it
        // returns mMessage, and the status and message are updated only for keys the reply
        // contains.
        String result = http.doPost(parms, Constant.refundMoney);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json != null) {
                    if (json.has("status")) {
                        setStatus(json.getString("status"));
                    }
                    if (json.has("info")) {
                        setMessage(json.getString("info"));
                    }
                }
                // If the reply lacked "info", this returns whatever message an earlier call left
                // in mMessage.
                return mMessage;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取银行名称
     */
    public String getBankName(String param) {
        // Returns the reply's "info" text through getMessage. The caller's param is appended to
        // the bankCard endpoint. A parse failure sets the message to an empty string, and an empty
        // reply returns the message left by an earlier call.
        String strResult = http.doGet(Constant.bankCard + param);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "";
            }
        }
        return getMessage();
    }

    /**
     * 获取银行卡
     */
    public ResultInfoVo getMyBankCardList(ArrayList<NameValuePair> parms) {
        // The empty default survives only an empty reply. A non-empty reply is handed to
        // jsonMyBankCardList, which returns null when "list" is missing or the JSON is bad, so
        // callers must also handle null.
        ResultInfoVo infoVo = new ResultInfoVo();
        String strResult = http.doGet(parms, Constant.myBankCard);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonMyBankCardList(strResult);
        }
        return infoVo;
    }

    /**
     * 添加银行卡
     */
    public String addUpdateBank(ArrayList<NameValuePair> parms) {
        // Unlike doRegister, a parse failure leaves mMessage untouched, so the returned message
        // may come from an earlier call. Status and info are each applied only when present.
        String result = http.doPost(parms, Constant.addUpdateBank);
        if (result != null && !"".equals(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("status")) {
                    setStatus(json.getString("status"));
                }
                if (json.has("info")) {
                    setMessage(json.getString("info"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return getMessage();
    }

    /**
     * 个人钱包收入
     */
    public ResultInfoVo getUserBalance(int page) {

        // The page number is appended to the endpoint as decimal text; for example, page 2
        // requests userBalanceIncome followed by "2". The method returns null when the reply is
        // empty, lacks "list", or fails to parse.
        String result = http.doGet(Constant.userBalanceIncome + page);
        if (result != null && !"".equals(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("list")) {

                    List<UserBalanceVo> list = new ArrayList<UserBalanceVo>();
                    // getString on an array value returns its JSON text, which is parsed back into
                    // a JSONArray, so the list is read the same way whether the server nests it or
                    // not.
                    JSONArray jsonArray = new JSONArray(json.getString("list"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(mGson.fromJson(jsonArray.getString(i), UserBalanceVo.class));
                    }
                    ResultInfoVo infoVo = new ResultInfoVo();
                    infoVo.setObject(list);
                    // "count" is optional. Without it the ResultInfoVo keeps its default count, so
                    // paging code should not trust count when the server omits it.
                    if (json.has("count")) {
                        infoVo.setCount(json.getInt("count"));
                    }
                    return infoVo;
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return null;
    }


    /**
     * 个人钱包支出
     */

    public ResultInfoVo getUserSpending(int page) {

        // Same parsing as getUserBalance but against the spending endpoint. It returns null on an
        // empty reply, a missing "list" or bad JSON.
        String result = http.doGet(Constant.userBalanceSpending + page);
        if (result != null && !"".equals(result)) {

            try {
                JSONObject json = new JSONObject(result);
                if (json.has("list")) {
                    List<UserBalanceVo> list = new ArrayList<UserBalanceVo>();
                    JSONArray jsonArray = new JSONArray(json.getString("list"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(mGson.fromJson(jsonArray.getString(i), UserBalanceVo.class));
                    }
                    ResultInfoVo infoVo = new ResultInfoVo();
                    infoVo.setObject(list);
                    if (json.has("count")) {
                        infoVo.setCount(json.getInt("count"));
                    }
                    return infoVo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @return
     */
    public String getCode(String phone) {
        // The phone number is concatenated onto the URL, so it must already be in the form the
        // endpoint accepts. The method returns the status, and on a parse failure sets a different
        // fallback message than the registration path.
        String strResult = http.doPost(Constant.get_code + phone);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "获取失败";
            }
        }
        return getStatus();
    }

    /**
     * 重置密码时发送验证码
     *
     * @param phone
     * @return
     */
    public String resetGetCode(String phone) {
        // Same flow as getCode but against the password-reset endpoint, with the timeout-style
        // fallback message on a parse failure.
        String strResult = http.doPost(Constant.reset_get_code + phone);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "加载超时";
            }
        }
        return getStatus();
    }

    /**
     * 修改密码
     *
     * @param parm
     * @return
     */
    public String doResetPassword(ArrayList<NameValuePair> parm) {
        // Uses Util.isNotEmpty where the sibling methods use a null and empty check. It returns
        // the status and leaves the earlier status in place when the reply is empty.
        String strResult = http.doPost(parm, Constant.reset_password);
        if (Util.isNotEmpty(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "加载超时";
            }
        }
        return getStatus();
    }

    /**
     * 设置支付密码
     *
     * @param parm
     * @return
     */
    public String setPayPwd(ArrayList<NameValuePair> parm) {
        // Returns the status from the pay-password endpoint. Both fields are overwritten from the
        // reply, or the message falls back when "status" or "info" is missing.
        String strResult = http.doPost(parm, Constant.set_pay_pwd);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "加载超时";
            }
        }
        return getStatus();
    }

    /**
     * 获取支付验证码
     *
     * @return
     */
    public String getPayCode() {
        // Sends no parameters; the endpoint alone identifies the request. Result handling matches
        // getCode.
        String strResult = http.doPost(Constant.get_pay_code);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "获取失败";
            }
        }
        return getStatus();
    }

    /**
     * 用户登录
     *
     * @param handler
     * @param phone
     * @param password
     */
    public void doLogin(String phone, String password, final Handler handler) {

        // Returns immediately. The outcome arrives later in the callbacks below, which update the
        // global login state and notify the handler, so callers must wait for message 1003 or 1004
        // rather than read Constant right after this call.
        RequestParams parms = new RequestParams();
        parms.put("mobile", phone);
        parms.put("password", password);

        HttpClientUtils.getAsyncHttpClient(UIUtils.getContext()).post(Constant.user_login, parms, new DataAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset and mapped straight onto
                // UserInfoVo.
                UserInfoVo userInfoVo = mGson.fromJson(new String(responseBody), UserInfoVo.class);
                // Constant.userInfo is replaced before the status check, so a rejected login also
                // overwrites the globally cached user info with the failed reply.
                Constant.userInfo = userInfoVo;
                // Only the exact status "1" counts as success. For example, {"status":"1",...}
                // sets isLogin, posts LoginEvent and sends what 1003 with the UserInfoVo, while
                // "0" or a missing status sends 1004.
                if (userInfoVo != null && userInfoVo.getStatus() != null && userInfoVo.getStatus().equals("1")) {
                    Constant.isLogin = true;
                    // The event is posted before the handler message is sent, so EventBus
                    // subscribers are notified no later than the caller's handler.
                    EventBus.getDefault().post(new LoginEvent());
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = 1003;
                        msg.obj = userInfoVo;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (handler != null) {
                        // A null handler is allowed; in that case only Constant.isLogin reflects
                        // the failure.
                        handler.sendEmptyMessage(1004);
                    }
                    Constant.isLogin = false;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure only shows a toast. The handler gets no message and
                // Constant.isLogin and Constant.userInfo stay as they were, so a caller waiting
                // for 1003 or 1004 hears nothing.
                ToastUtil.showToast(UIUtils.getContext(), "登录失败!");
            }
        });
    }

    public String sendPayState(ArrayList<NameValuePair> parms) {
        // Reports a payment state and returns the status. Parsing and fallback handling match
        // setPayPwd.
        String strResult = http.doPost(parms, Constant.send_pay_state);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "加载超时";
            }
        }
        return getStatus();
    }

    public UserInfoVo getUserInfo() {
        UserInfoVo userInfoVoResult;
        // Returns a fresh UserInfoVo or null, and unlike doLogin it does not update
        // Constant.userInfo. Bad JSON throws in the JSONObject constructor and yields null.
        String result = http.doGet(Constant.user_info);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // The JSONObject step only checks that the reply is a JSON object before Gson maps
                // its normalised text.
                userInfoVoResult = mGson.fromJson(json.toString(), UserInfoVo.class);
                return userInfoVoResult;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getMoneyPay(ArrayList<NameValuePair> parms) {
        // Returns the message, not the status. It is null when the JSON fails to parse, and it is
        // the previous call's message when the reply is empty. Both fields pass through
        // http.emptyNull before being stored.
        String result = http.doPost(parms, Constant.money_pay);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                mStatus = http.emptyNull(json.getString("status"));
                mMessage = http.emptyNull(json.getString("info"));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return mMessage;
    }

    /**
     * 发送消息至同班同学
     *
     * @return
     */
    public String doSendMessageToClassmate(ArrayList<NameValuePair> parms) {
        // Returns the status from the classmate-message endpoint, with the timeout-style fallback
        // message if parsing fails.
        String strResult = http.doPost(parms, Constant.send_message_to_classmate);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject jsonobj = new JSONObject(strResult);
                mStatus = jsonobj.getString("status");
                mMessage = jsonobj.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "加载超时";
            }
        }
        return getStatus();
    }

    /**
     * 获取我的联系人
     */
    public ResultInfoVo getMyContact(ArrayList<NameValuePair> parms, String url) {

        // The endpoint URL comes from the caller, so several contact lists can share this parser.
        // The result is null only for an empty reply. Otherwise an object is returned even without
        // "list", and if parsing fails after it is created, the partly filled object is returned.
        ResultInfoVo resultInfoVo = null;
        String result = http.doGet(parms, url);
        if (result != null && !"".equals(result)) {

            try {
                JSONObject json = new JSONObject(result);
                resultInfoVo = new ResultInfoVo();
                if (json.has("list") && json != null) {
                    JSONArray jsonArr = json.getJSONArray("list");
                    List<MyContactVo> list = new ArrayList<MyContactVo>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        list.add(mGson.fromJson(jsonArr.getString(i), MyContactVo.class));
                    }
                    resultInfoVo.setObject(list);
                }
                // "count" is read whether or not "list" was present.
                if (json.has("count")) {
                    resultInfoVo.setCount(json.getInt("count"));
                }
                return resultInfoVo;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return resultInfoVo;
    }

    /**
     * 设置头像
     *
     * @param urlImg 文件路径
     * @return
     */
    public String setHeadIcon(String urlImg) {
        // The local file path is passed as doPost's first argument, so the helper's overload that
        // takes a path is responsible for the upload.
        String result = http.doPost(urlImg, Constant.set_head_icon);
        if (result != null && !"".equals(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // getInt accepts a number or a numeric string, and String.valueOf then normalises
                // it; for example, 1 or "1" both become "1". A non-numeric status throws and goes
                // to the catch.
                setStatus(http.emptyNull(String.valueOf(json.getInt("status"))));
                setMessage(http.emptyNull(json.getString("info")));
                if (Constant.userInfo != null) {
                    // optString yields an empty string when "avatar_url" is absent, so the cached
                    // avatar is cleared rather than kept. Nothing is cached when no user info is
                    // loaded.
                    Constant.userInfo.setAvatar_url(json.optString("avatar_url"));
                }
            } catch (JSONException e) {
                // The status may already have been set before the failure; only the message is
                // reset here.
                setMessage("");
                e.printStackTrace();
            }
        }
        return getMessage();
    }

    /**
     * 发送请求进群
     *
     * @return
     */
    public String sendFromContact(ArrayList<NameValuePair> parms) {
        // Unlike the other endpoints, this URL is built by prefixing Constant.requestUrl onto the
        // relative path.
        String strResult = http.doPost(parms, Constant.requestUrl + Constant.send_from_to_group);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject json = new JSONObject(strResult);
                mStatus = json.getString("status");
                mMessage = json.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "";
            }
        }
        // Returns the message, not the status. An empty reply returns whatever an earlier call
        // left in mMessage.
        return mMessage;
    }

    /**
     * 删除消息接口
     *
     * @param param
     * @return
     */
    public String deleteMessage(String param) {
        // Deletion goes through GET with the caller's param appended to the URL, and the method
        // returns the status.
        String strResult = http.doGet(Constant.delete_message + param);
        if (strResult != null && !"".equals(strResult)) {
            try {
                JSONObject json = new JSONObject(strResult);
                mStatus = json.getString("status");
                mMessage = json.getString("info");
            } catch (JSONException e) {
                e.printStackTrace();
                mMessage = "加载超时";
            }
        }
        return getStatus();
    }


    /**
     * 获取用户阶级
     *
     * @return
     */
    public List<UserPeriodVo> getPeriod() {

        // Does not return null: an empty reply, a missing "list" or bad JSON all give the list
        // built so far, which may be empty or partly filled if a later element fails to parse.
        String result = http.doGet(Constant.userPeriod);
        List<UserPeriodVo> list = new ArrayList<UserPeriodVo>();

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json != null && json.has("list")) {

                    JSONArray jsonarr = json.getJSONArray("list");
                    if (jsonarr.length() > 0) {
                        for (int i = 0; i < jsonarr.length(); i++) {
                            // A fresh child list per period keeps children from one period from
                            // leaking into the next.
                            List<ChildPeriodVo> listChild = new ArrayList<ChildPeriodVo>();
                            JSONObject jsonobj = jsonarr.getJSONObject(i);
                            UserPeriodVo period = new UserPeriodVo();
                            period.setId(jsonobj.getString("id"));
                            period.setName(jsonobj.getString("name"));

                            // "child_list" is required on every period; a missing key throws and
                            // stops the loop, leaving only the periods already added.
                            JSONArray jsonArray = jsonobj.getJSONArray("child_list");
                            // When the child array is empty, setChild_list is skipped, so that
                            // period's child list stays at UserPeriodVo's default instead of an
                            // empty list.
                            if (jsonArray.length() > 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonobj1 = jsonArray.getJSONObject(j);
                                    ChildPeriodVo child = new ChildPeriodVo();
                                    child.setId(jsonobj1.getString("id"));
                                    child.setName(jsonobj1.getString("name"));
                                    listChild.add(child);
                                }
                                period.setChild_list(listChild);
                            }
                            list.add(period);
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }


    /**
     * 获取未评价列表
     *
     * @param param
     * @return
     */
    public List<AllCommentHourVo> getUnComment(ArrayList<NameValuePair> param) {

        // Does not return null. An empty reply, a missing "list" or bad JSON give an empty or
        // partly filled list of pending items, each mapped by Gson.
        String result = http.doGet(param, Constant.unComment);
        List<AllCommentHourVo> list = new ArrayList<AllCommentHourVo>();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.has("list")) {
                    JSONArray jsonArray = json.getJSONArray("list");
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(mGson.fromJson(jsonArray.getString(i), AllCommentHourVo.class));
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    /*****************************
     * json
     *************************************/
    private List<MyOrderDetailVo> jsonOrderDetailList(String strResult) {
        // Returns null when "period_list" is missing or the JSON is bad, and an empty list when
        // the array is empty. getMyOrderDetailList passes this result straight through.
        List<MyOrderDetailVo> list = null;
        MyOrderDetailVo orderVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("period_list")) {
                list = new ArrayList<MyOrderDetailVo>();
                JSONArray jsonArr = new JSONArray(json.getString("period_list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        orderVo = mGson.fromJson(jsonArr.getString(i), MyOrderDetailVo.class);
                        list.add(orderVo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    private ResultInfoVo jsonMyBankCardList(String strResult) {
        // Returns null when "list" is absent or the JSON fails to parse. When "list" is present,
        // even as an empty array, the ResultInfoVo holds a list, empty in that case. No count is
        // read here.
        ResultInfoVo infoVo = null;
        MyBankCardVo cardVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("list")) {
                List<MyBankCardVo> list = new ArrayList<MyBankCardVo>();
                JSONArray jsonArr = new JSONArray(json.getString("list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        cardVo = mGson.fromJson(jsonArr.getString(i), MyBankCardVo.class);
                        list.add(cardVo);
                    }
                }
                infoVo = new ResultInfoVo();
                infoVo.setObject(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoVo;
    }

    /**
     * All four keys are required by getString, so a missing one turns the whole result into null.
     * An empty reply also returns null before any parsing.
     */
    public AppVersionVo getVersionFromHttp(ArrayList<NameValuePair> nameValuePairs) {
        AppVersionVo appVersionVo = null;
        String strResult = http.doGet(nameValuePairs, Constant.get_newVersion);
        if (TextUtils.isEmpty(strResult)) {
            return null;
        }
        try {
            if (strResult != null && !strResult.equals("")) {
                appVersionVo = new AppVersionVo();
                JSONObject json = new JSONObject(strResult);
                if (json != null) {
                    appVersionVo.setDesc(json.getString("version_desc"));
                    // An empty version becomes 1; otherwise the text is parsed as a double, so
                    // "2.1" gives 2.1. Comparisons against the installed version therefore work on
                    // this numeric value.
                    appVersionVo.setVersion(TextUtils.isEmpty(http.emptyNull(json.getString("version"))) ? 1f : Double
                            .valueOf(http.emptyNull(json.getString("version"))));
                    appVersionVo.setUrl(http.emptyNull(json.getString("version_url")));
                    appVersionVo.setName(http.emptyNull(json.getString("version_name")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            appVersionVo = null;
        }
        return appVersionVo;
    }

    /**
     * 我的优惠券
     *
     * @return
     */
    public ResultInfoVo getMyCoupon(List<NameValuePair> parms) {
        // The empty default covers only an empty reply. jsonMyCouponList returns null for a
        // missing "list" or bad JSON, so callers must handle null as well.
        ResultInfoVo infoVo = new ResultInfoVo();
        String strResult = http.doGet(parms, Constant.myPreferential);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonMyCouponList(strResult);
        }
        return infoVo;
    }

    /**
     * Coupon tallies are stored in ResultInfoVo's comment-count fields: unuse_count goes to
     * positive_num, use_count to moderate_num, and isexpired_count to negative_num. Code reading
     * coupon totals must use those fields. Each count is optional and left at its default when
     * absent.
     */
    private ResultInfoVo jsonMyCouponList(String strResult) {
        ResultInfoVo infoVo = null;
        PreferentialVo voucherVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("list")) {
                List<PreferentialVo> list = new ArrayList<PreferentialVo>();
                JSONArray jsonArr = new JSONArray(json.getString("list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        voucherVo = mGson.fromJson(jsonArr.getString(i), PreferentialVo.class);
                        list.add(voucherVo);
                    }
                }
                infoVo = new ResultInfoVo();
                if (json.has("count")) {
                    infoVo.setCount(json.getInt("count"));
                }
                if (json.has("unuse_count")) {
                    infoVo.setPositive_num(json.getInt("unuse_count"));
                }
                if (json.has("use_count")) {
                    infoVo.setModerate_num(json.getInt("use_count"));
                }
                if (json.has("isexpired_count")) {
                    infoVo.setNegative_num(json.getInt("isexpired_count"));
                }
                infoVo.setObject(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            infoVo = null;
        }
        return infoVo;
    }

    /**
     * 评价
     *
     * @return
     */
    public ResultInfoVo getAllCommentList(String url, List<NameValuePair> parms) {
        // Returns null when the reply is empty, otherwise whatever jsonAllCommentList returns. The
        // caller chooses the endpoint, so different comment screens share this parser.
        ResultInfoVo infoVo = null;
        String strResult = http.doGet(parms, url);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonAllCommentList(strResult);
        }
        return infoVo;
    }
    /*******************************************************
     * 用户中心-评价
     ***************************************************/

    private ResultInfoVo jsonAllCommentList(String strResult) {
        // Unlike the sibling helpers, a reply without "list" still produces an object, but the
        // five mark_* keys are required. If any of them is missing, the throw discards everything
        // parsed so far and null is returned.
        ResultInfoVo infoVo = new ResultInfoVo();
        AllCommentVo commentVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("list")) {
                List<AllCommentVo> list = new ArrayList<AllCommentVo>();
                JSONArray jsonArr = new JSONArray(json.getString("list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        commentVo = mGson.fromJson(jsonArr.getString(i), AllCommentVo.class);
                        list.add(commentVo);
                    }
                }
                infoVo.setObject(list);
            }
            if (json.has("count")) {
                infoVo.setCount(json.getInt("count"));
            }
            if (json.has("total_num")) {
                infoVo.setTotal_num(json.getInt("total_num"));
            }
            if (json.has("positive_num")) {
                infoVo.setPositive_num(json.getInt("positive_num"));
            }
            if (json.has("moderate_num")) {
                infoVo.setModerate_num(json.getInt("moderate_num"));
            }
            if (json.has("negative_num")) {
                infoVo.setNegative_num(json.getInt("negative_num"));
            }
            // getDouble accepts numbers or numeric strings; the value is narrowed to float, so
            // 4.25 stays 4.25f.
            infoVo.setMark_identical((float) json.getDouble("mark_identical"));
            infoVo.setMark_attitude((float) json.getDouble("mark_attitude"));
            infoVo.setMark_professional((float) json.getDouble("mark_professional"));
            // mark_moral is read as text so that an empty value is skipped instead of failing the
            // whole parse; for example, "4.5" sets 4.5f, and "" leaves the default.
            String val = json.getString("mark_moral");
            if (!StringUtils.isEmpty(val)) {
                infoVo.setMark_moral(Float.parseFloat(val));
            }
            infoVo.setMark_avg((float) json.getDouble("mark_avg"));

        } catch (JSONException e) {
            e.printStackTrace();
            infoVo = null;
        }
        return infoVo;
    }

    // 我的评价
    private ResultInfoVo jsonMyCommentList(String strResult) {
        // Returns null when "list" is missing or the JSON is bad. The counts are read only inside
        // the list branch, so a reply with counts but no list yields null.
        ResultInfoVo infoVo = new ResultInfoVo();
        MyCommentVo commentVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("list")) {
                List<MyCommentVo> list = new ArrayList<MyCommentVo>();
                JSONArray jsonArr = new JSONArray(json.getString("list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        commentVo = mGson.fromJson(jsonArr.getString(i), MyCommentVo.class);
                        list.add(commentVo);
                    }
                }
                if (json.has("count")) {
                    infoVo.setCount(json.getInt("count"));
                }
                if (json.has("total_num")) {
                    infoVo.setTotal_num(json.getInt("total_num"));
                }
                if (json.has("positive_num")) {
                    infoVo.setPositive_num(json.getInt("positive_num"));
                }
                if (json.has("moderate_num")) {
                    infoVo.setModerate_num(json.getInt("moderate_num"));
                }
                if (json.has("negative_num")) {
                    infoVo.setNegative_num(json.getInt("negative_num"));
                }
                infoVo.setObject(list);
            } else {
                infoVo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            infoVo = null;
        }
        return infoVo;
    }

    // 我的机构评价
    private ResultInfoVo jsonMyInstitutionsCommentList(String strResult) {
        // Same shape and null rules as jsonMyCommentList, mapping elements to
        // MyInstitutionsCommentVo.
        ResultInfoVo infoVo = new ResultInfoVo();
        MyInstitutionsCommentVo commentVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("list")) {
                List<MyInstitutionsCommentVo> list = new ArrayList<MyInstitutionsCommentVo>();
                JSONArray jsonArr = new JSONArray(json.getString("list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        commentVo = mGson.fromJson(jsonArr.getString(i), MyInstitutionsCommentVo.class);
                        list.add(commentVo);
                    }
                }
                if (json.has("count")) {
                    infoVo.setCount(json.getInt("count"));
                }
                if (json.has("total_num")) {
                    infoVo.setTotal_num(json.getInt("total_num"));
                }
                if (json.has("positive_num")) {
                    infoVo.setPositive_num(json.getInt("positive_num"));
                }
                if (json.has("moderate_num")) {
                    infoVo.setModerate_num(json.getInt("moderate_num"));
                }
                if (json.has("negative_num")) {
                    infoVo.setNegative_num(json.getInt("negative_num"));
                }
                infoVo.setObject(list);
            } else {
                infoVo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            infoVo = null;
        }
        return infoVo;
    }

    /**
     * 用户中心评价接口
     *
     * @return
     */
    public ResultInfoVo getMyCommentList(List<NameValuePair> parms) {
        // Callers can receive three outcomes: an empty ResultInfoVo for an empty reply, null when
        // the reply lacks "list" or is bad JSON, or a filled object.
        ResultInfoVo infoVo = new ResultInfoVo();
        String strResult = http.doGet(parms, Constant.get_user_comment);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonMyCommentList(strResult);
        }
        return infoVo;
    }

    /**
     * 我的机构评价接口
     *
     * @return
     */
    public ResultInfoVo getMyInstitutionCommentList(List<NameValuePair> parms) {
        // Same three outcomes as getMyCommentList, against the institution-comment endpoint.
        ResultInfoVo infoVo = new ResultInfoVo();
        String strResult = http.doGet(parms, Constant.get_user__institution_comment);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonMyInstitutionsCommentList(strResult);
        }
        return infoVo;
    }

    /**
     * 添加评价
     *
     * @return
     */
    public ResultInfoVo getAddComment(ArrayList<NameValuePair> parms) {
        // Does not return null. An empty reply, bad JSON, or a reply missing "status" or "info"
        // all fall back to a new empty ResultInfoVo. The status and message are stored on the
        // returned object, not in mStatus or mMessage.
        ResultInfoVo infoVo = null;
        String strResult = http.doPost(parms, Constant.userAddComment);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonAddCommentList(strResult);
        }
        return infoVo == null ? new ResultInfoVo() : infoVo;
    }

    private ResultInfoVo jsonAddCommentList(String strResult) {
        ResultInfoVo infoVo = new ResultInfoVo();
        try {
            JSONObject json = new JSONObject(strResult);
            // Both keys must be present; a reply with only one of them is treated the same as bad
            // JSON.
            if (json != null && json.has("status") && json.has("info")) {
                infoVo.setStatus(json.getString("status"));
                infoVo.setMessage(json.getString("info"));
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return infoVo;
    }

    /**
     * 我的老师
     *
     * @return
     */
    public ResultInfoVo getMyTeacherList(ArrayList<NameValuePair> parms) {
        // Uses POST, unlike the comment lists, and returns null when the reply is empty or
        // jsonMyTeacherList rejects it.
        ResultInfoVo infoVo = null;
        String strResult = http.doPost(parms, Constant.get_user_teacher_list);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonMyTeacherList(strResult);
        }
        return infoVo;
    }


    /**
     * Returns null without "list" or on a parse failure. An empty array gives an object with an
     * empty list, with count set only when the server sends it.
     */
    private ResultInfoVo jsonMyTeacherList(String strResult) {
        ResultInfoVo infoVo = null;
        TeacherVo teacherVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("list")) {
                List<TeacherVo> list = new ArrayList<TeacherVo>();
                JSONArray jsonArr = new JSONArray(json.getString("list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        teacherVo = mGson.fromJson(jsonArr.getString(i), TeacherVo.class);
                        list.add(teacherVo);
                    }
                }
                infoVo = new ResultInfoVo();
                if (json.has("count")) {
                    infoVo.setCount(json.getInt("count"));
                }
                infoVo.setObject(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            infoVo = null;
        }
        return infoVo;
    }

    /**
     * 我的同学
     *
     * @return
     */
    public ResultInfoVo getMyClassmatesList(ArrayList<NameValuePair> parms) {
        // Same flow as getMyTeacherList against the classmate endpoint; null results come from an
        // empty reply or a rejected parse.
        ResultInfoVo infoVo = null;
        String strResult = http.doPost(parms, Constant.get_user_classmate_list);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonMyClassmatesList(strResult);
        }
        return infoVo;
    }

    /**
     * Mirrors jsonMyTeacherList, mapping elements to ClasssmateVo, with the same null rules and
     * optional count.
     */
    private ResultInfoVo jsonMyClassmatesList(String strResult) {
        ResultInfoVo infoVo = null;
        ClasssmateVo classsmateVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("list")) {
                List<ClasssmateVo> list = new ArrayList<ClasssmateVo>();
                JSONArray jsonArr = new JSONArray(json.getString("list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        classsmateVo = mGson.fromJson(jsonArr.getString(i), ClasssmateVo.class);
                        list.add(classsmateVo);
                    }
                }
                infoVo = new ResultInfoVo();
                if (json.has("count")) {
                    infoVo.setCount(json.getInt("count"));
                }
                infoVo.setObject(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            infoVo = null;
        }
        return infoVo;
    }

    /**
     * 用户中心-订单
     *
     * @param parms
     * @return
     */
    public ResultInfoVo getMyOrderList(ArrayList<NameValuePair> parms) {
        // Posts the caller's filter and page parameters and returns null on an empty reply, a
        // missing "list" or bad JSON.
        ResultInfoVo infoVo = null;
        String strResult = http.doPost(parms, Constant.get_user_order_list);
        if (Util.isNotEmpty(strResult)) {
            infoVo = jsonOrderList(strResult);
        }
        return infoVo;
    }

    /**
     * Starts with an object but replaces it with null when "list" is missing, so null means both
     * "no list" and "unparsable". The list is set before count, and count is optional.
     */
    private ResultInfoVo jsonOrderList(String strResult) {
        ResultInfoVo infoVo = new ResultInfoVo();
        OrderVo orderVo;
        try {
            JSONObject json = new JSONObject(strResult);
            if (json != null && json.has("list")) {
                List<OrderVo> list = new ArrayList<OrderVo>();
                JSONArray jsonArr = new JSONArray(json.getString("list"));
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {
                        orderVo = mGson.fromJson(jsonArr.getString(i), OrderVo.class);
                        list.add(orderVo);
                    }
                }
                infoVo.setObject(list);
                if (json.has("count")) {
                    infoVo.setCount(json.getInt("count"));
                }
            } else {
                infoVo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            infoVo = null;
        }
        return infoVo;

    }
}
