/*
 * Holds the app-wide server paths and the mutable login state. Each endpoint string is built by
 * appending a path to requestUrl when the class is initialized. The backend.url system property
 * must therefore be set before Constant is first used; later changes have no effect. userInfo,
 * isLogin, isShowAnimation and eventAdInfo are plain static fields without synchronization, read
 * and written by any caller.
 */
package com.valrabex.master.utils;

import com.valrabex.master.vo.EventAdInfo;
import com.valrabex.master.vo.user.UserInfoVo;

/**
 * 全局常量与状态：接口地址、登录用户等
 */
public class Constant {

	/** 服务器地址（系统属性 backend.url，默认本机） */
	public static final String requestUrl = System.getProperty("backend.url", "http://127.0.0.1:8080");

	/** 列表默认每页条数 */
	public static final int defautListCount = 10;

	/** 当前登录用户 */
	public static UserInfoVo userInfo;
	/** 是否已登录 */
	public static boolean isLogin = false;
	/** 主页是否显示启动动画 */
	public static boolean isShowAnimation = true;
	/** 当前活动信息 */
	public static EventAdInfo eventAdInfo;

	// 用户
	public static final String user_login = requestUrl + "/api/member/login";
	/**
	 * Constants ending in "=" expect the caller to append the value. get_code and reset_get_code
	 * need the mobile number after "mobile=".
	 */
	public static final String user_register = requestUrl + "/api/member/register";
	public static final String get_code = requestUrl + "/api/member/sendRegSms?mobile=";
	public static final String reset_get_code = requestUrl + "/api/member/sendResetSms?mobile=";
	public static final String reset_password = requestUrl + "/api/member/resetPassword";
	/**
	 * Student profile endpoints: the info itself, the avatar upload and the degree.
	 */
	public static final String user_info = requestUrl + "/api/student_info";
	public static final String set_head_icon = requestUrl + "/api/student_info/avatar";
	public static final String userPeriod = requestUrl + "/api/student_info/degree";
	/**
	 * Device statistics report, sent under the index path.
	 */
	public static final String DEVICE_STATISTICS = requestUrl + "/api/index/device";

	// 老师
	public static final String teacherList = requestUrl + "/api/teacher";
	/**
	 * teacherDetail and teacherVideo end in "uid=", so the teacher id must be appended;
	 * teacherLength takes no query.
	 */
	public static final String teacherDetail = requestUrl + "/api/teacher/info?uid=";
	public static final String teacherLength = requestUrl + "/api/teacher/region";
	public static final String teacherVideo = requestUrl + "/api/teacher/video?uid=";

	// 课程
	public static final String get_course_list = requestUrl + "/api/course";
	/**
	 * The city name appended here may contain non-ASCII text; HttpClientTool.encodeUrl
	 * percent-encodes it when the request goes through that class.
	 */
	public static final String courseLength = requestUrl + "/api/course/region?city_name=";
	/**
	 * The course id is appended after "id=".
	 */
	public static final String get_course_detail = requestUrl + "/api/course/info?id=";

	// 机构
	public static final String orgLength = requestUrl + "/api/org/region";

	// 订单、支付
	public static final String select_order = requestUrl + "/api/student_order/confirm";
	/**
	 * Order lifecycle: confirm, add, balance payment, pay-state report, cancel, list, detail, and
	 * the refund request and its cancellation.
	 */
	public static final String submit_order = requestUrl + "/api/student_order/add";
	public static final String money_pay = requestUrl + "/api/student_order/balancePay";
	public static final String send_pay_state = requestUrl + "/api/student_order/payState";
	public static final String CANCEL_ORDER = requestUrl + "/api/student_order/cancel";
	public static final String get_user_order_list = requestUrl + "/api/student_order";
	/**
	 * The order id is appended after "order_id=".
	 */
	public static final String myOrderDetail = requestUrl + "/api/student_order/detail?order_id=";
	public static final String CANCEL_PULL_BACK = requestUrl + "/api/student_order/cancelPullback";
	public static final String refundMoney = requestUrl + "/api/student_order/pullback";

	// 钱包、银行卡、优惠券
	public static final String get_user_wallet = requestUrl + "/api/student_wallet";
	/**
	 * The income and spending lists end in "page=", so the page number is appended.
	 */
	public static final String userBalanceIncome = requestUrl + "/api/student_wallet/income?page=";
	public static final String userBalanceSpending = requestUrl + "/api/student_wallet/spending?page=";
	public static final String set_pay_pwd = requestUrl + "/api/student_wallet/setPayPassword";
	public static final String get_pay_code = requestUrl + "/api/student_wallet/sendPaySms";
	public static final String myBankCard = requestUrl + "/api/student_bank";
	/**
	 * The card number is appended after "card_no=" to look up the bank name.
	 */
	public static final String bankCard = requestUrl + "/api/student_bank/bankName?card_no=";
	public static final String addUpdateBank = requestUrl + "/api/student_bank/save";
	public static final String myPreferential = requestUrl + "/api/student_coupon";

	// 评论
	public static final String unComment = requestUrl + "/api/student_comment/uncomment";
	/**
	 * Comment endpoints: pending items, adding a comment, the student's own comments and comments
	 * on organisations.
	 */
	public static final String userAddComment = requestUrl + "/api/student_comment/add";
	public static final String get_user_comment = requestUrl + "/api/student_comment";
	public static final String get_user__institution_comment = requestUrl + "/api/student_comment/org";

	// 我的老师、同学、联系人
	public static final String get_user_teacher_list = requestUrl + "/api/student_teacher";
	/**
	 * The contact list has separate student and teacher variants.
	 */
	public static final String get_user_classmate_list = requestUrl + "/api/student_classmate";
	public static final String get_my_contact = requestUrl + "/api/student_contact";
	public static final String get_my_contact_stu = requestUrl + "/api/student_contact/student";
	public static final String get_my_contact_teac = requestUrl + "/api/student_contact/teacher";

	// 消息
	public static final String get_news_list = requestUrl + "/api/student_message";
	/**
	 * get_news_detail and delete_message both need the message id appended.
	 */
	public static final String get_news_detail = requestUrl + "/api/student_message/info?id=";
	public static final String delete_message = requestUrl + "/api/student_message/del?id=";
	public static final String send_message_to_classmate = requestUrl + "/api/student_message/send";
	/** 相对地址，调用处加 requestUrl */
	public static final String send_from_to_group = "/api/student_message/sendGroup";

	// 首页、活动、版本、关于
	public static final String get_ads = requestUrl + "/api/index/ads";
	/**
	 * Home-page resources: the ad list, the event image and the latest-version lookup.
	 */
	public static final String EVENT_AD_IMAGE = requestUrl + "/api/index/activity";
	public static final String get_newVersion = requestUrl + "/api/index/version";
	/**
	 * A plain HTML page outside the /api path.
	 */
	public static final String about_us = requestUrl + "/about.html";
}
