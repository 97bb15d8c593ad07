/*
 * Wraps each server endpoint in one static method that turns its arguments into a request and
 * parses the reply. Every method builds a key-to-value map, mostly through the putMap overloads,
 * which leave out empty, "null" or negative values. It posts the map with
 * NetHandler.getInstance().doPost to one of the URL constants built from SERVER, then passes the
 * reply string to getResponse. getResponse parses it with Gson into the requested response class
 * or throws AppException. Methods that take no member id or password read them from the Provider
 * singleton, so a user must be present there first. Many methods pass passwords through
 * Utils.escapePwd, while others send them exactly as the caller gives them.
 */
package com.zalrelor.qian100.net;

import android.util.Log;

import com.google.gson.Gson;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.entity.AutobidReq;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.model.RegInfoModel;
import com.zalrelor.qian100.net.response.ActionCenterResponse;
import com.zalrelor.qian100.net.response.ActivityCenterResponse;
import com.zalrelor.qian100.net.response.ActivityDetailResponse;
import com.zalrelor.qian100.net.response.AgreementResponse;
import com.zalrelor.qian100.net.response.AutoInvestInfoResponse;
import com.zalrelor.qian100.net.response.AwardResponse;
import com.zalrelor.qian100.net.response.BankCardListResponse;
import com.zalrelor.qian100.net.response.BaoDetailResponse;
import com.zalrelor.qian100.net.response.BidLoanResponse;
import com.zalrelor.qian100.net.response.BillBusinessResponse;
import com.zalrelor.qian100.net.response.BorrowMoneyResponse;
import com.zalrelor.qian100.net.response.BorrowTeacherResponse;
import com.zalrelor.qian100.net.response.BorrowerConfigResponse;
import com.zalrelor.qian100.net.response.CardRecordResponse;
import com.zalrelor.qian100.net.response.CashRebateRuleResponse;
import com.zalrelor.qian100.net.response.ChargeFeeResponse;
import com.zalrelor.qian100.net.response.ConfigResponse;
import com.zalrelor.qian100.net.response.ContractCardCodeResponse;
import com.zalrelor.qian100.net.response.ContractCardListResponse;
import com.zalrelor.qian100.net.response.FriendsInvestmentResponse;
import com.zalrelor.qian100.net.response.FriendsRecommendResponse;
import com.zalrelor.qian100.net.response.GetNewerLoanResponse;
import com.zalrelor.qian100.net.response.GuardBaoResponse;
import com.zalrelor.qian100.net.response.HeadResponse;
import com.zalrelor.qian100.net.response.HelpCenterResponse;
import com.zalrelor.qian100.net.response.HistoryRecordResponse;
import com.zalrelor.qian100.net.response.HomeIndexBannerResponse;
import com.zalrelor.qian100.net.response.InvestLogResponse;
import com.zalrelor.qian100.net.response.InvestMax5Response;
import com.zalrelor.qian100.net.response.InvestTop5Response;
import com.zalrelor.qian100.net.response.InvestmentExpressResponse;
import com.zalrelor.qian100.net.response.LLPayOrderResponse;
import com.zalrelor.qian100.net.response.LoanInfoResponse;
import com.zalrelor.qian100.net.response.LoanIntroResponse;
import com.zalrelor.qian100.net.response.LoginResponse;
import com.zalrelor.qian100.net.response.MemberIndexResponse;
import com.zalrelor.qian100.net.response.MenberReferrerResponse;
import com.zalrelor.qian100.net.response.MessageDetailResponse;
import com.zalrelor.qian100.net.response.MessageListResponse;
import com.zalrelor.qian100.net.response.MessageUnreadHomeResponse;
import com.zalrelor.qian100.net.response.MyBorrowResponse;
import com.zalrelor.qian100.net.response.MyCapitalHistoryResponse;
import com.zalrelor.qian100.net.response.MyInvestResponse;
import com.zalrelor.qian100.net.response.NewRepaymentDayResponse;
import com.zalrelor.qian100.net.response.NewcomerLoanInfoResponse;
import com.zalrelor.qian100.net.response.OrderLoanResponse;
import com.zalrelor.qian100.net.response.ProductListResponse;
import com.zalrelor.qian100.net.response.ReadNewsResponse;
import com.zalrelor.qian100.net.response.RecommendReceivedResponse;
import com.zalrelor.qian100.net.response.RepaymentDateFlagResponse;
import com.zalrelor.qian100.net.response.RepaymentDayResponse;
import com.zalrelor.qian100.net.response.Response;
import com.zalrelor.qian100.net.response.SignPayCallCodeResponse;
import com.zalrelor.qian100.net.response.SpecialAwardResponse;
import com.zalrelor.qian100.net.response.TotalRewardMoneyResponse;
import com.zalrelor.qian100.net.response.TradingRecordResponse;
import com.zalrelor.qian100.net.response.TurnIntoResponse;
import com.zalrelor.qian100.net.response.TwoKindBaoResponse;
import com.zalrelor.qian100.net.response.VCodeResponse;
import com.zalrelor.qian100.net.response.VersionResponse;
import com.zalrelor.qian100.net.response.VisitorIndexResponse;
import com.zalrelor.qian100.net.response.WithdrawResponse;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Business {
	/**
	 * Base prefix for almost every endpoint constant below; each constant concatenates its path
	 * onto this string once, at class initialisation, so changing it moves every endpoint except
	 * the literal URL used inside TestSetUserIcon.
	 */
	private static final String SERVER = "https://app.lending.example/Mobile/";

	public static final String MEMBER_REG_URL = SERVER + "/MemberReg";	// 会员注册
	public static final String EXIT_USER_IDNUMBER_MOBILE_URL = SERVER
			+ "/IsExitUserIDNumberAndMobile";// 实名认证与手机号是否匹配
	private static final String MENBER_REFERRER = SERVER + "/menberReferrer";// 引荐人
	public static final String FIND_PWD_URL = SERVER + "/FindPwd";	// 忘记（找回）密码
	public static final String CALL_MOBILE_CODE = SERVER + "/CallMobileCode";// 获取短信验证码
	private static final String URL_VERIFY_OLD_PHONE = SERVER + "/VerifyCode";// 验证原手机号码
	public static final String CHANGE_MOBILE_URL = SERVER + "/ChangeMobile";// 修改手机号码
	public static final String CHANGE_PWD_URL = SERVER + "/ChangePwd";// 修改密码
	private static final String MODIFY_NICK = SERVER + "/ModifyNick";// 修改呢称
	private static final String SET_USER_HEAD = SERVER + "/SetUserHead";// 设置用户头像
	private static final String IS_CERTIFICATION = SERVER + "/IsCertification";// 是否认证
	public static final String URL_SETUSERICON = SERVER + "/SetUserIcon";// 设置图像
	public static final String CHECK_USERNAME_URL = SERVER + "/CheckUName"; // 验证用户名是否可用
	public static final String CHECK_MOBILE_URL = SERVER + "/CheckMobile";// 验证手机号码是否可用
	public static final String MEMBER_LOGIN_URL = SERVER	+ "/MemberLogin";// 用户登录
	public static final String REAL_NAME_URL = SERVER + "/RealName"; // 实名认证
	public static final String INDEX_VISITOR_URL = SERVER + "/Index"; // 获取首页信息
	public static final String PRODUCT_VISITOR_URL = SERVER	+ "/getLoanList";// 获取首页产品列表
	public static final String URL_ADDFEEDBACK = SERVER + "/AddFeedBack";// 意见反馈
	public static final String INVEST_PLAN_LIST = SERVER + "/RepaymentDayList";// 投资日历
	public static final String NEW_REPAYMENT_DAY_LIST = SERVER	+ "/NewRepaymentDayList";	// 投资日历
	private static final String INDEX_BANNER = SERVER + "/IndexBanner";// 获取首页滚动图片
	private static final String ACTION_CENTER = SERVER + "/ActionCenter";// 动态管理中心
	private static final String CANCEL_WITHDRAW_URL = SERVER	+ "/Delwithdrawlog"; // 取消提现
	public static final String URL_CHARGEFEES = SERVER + "/ChargeFees";	// 提现手续费
	/**
	 * Both ActivityCenter and ActivityDetailCenter post to this one path; only the detail call
	 * adds an activityId parameter, and each parses the reply into a different response class.
	 */
	private static final String ACTIVITY_CENTER = SERVER	+ "/Activity"; // 活动中心
	public static final String CASH_REBATE_RULE = SERVER + "/CashRebateRule";// 现金红包规则
	public static final String BILL_BUSINESS_DETAIL = SERVER + "/BillBusinessDetail";// 票据业务详情
	/**
	 * Shared by getpayBankCardList and both getBankcardInfos overloads; the only difference
	 * between their requests is whether a non-negative payWay is included.
	 */
	public static final String BANK_CARD_LIST = SERVER + "/PayBankCardList";// 支付渠道列表
	public static final String APP_CONFIG = SERVER + "/Config";// 获取APP配置
	public static final String ACTIVITY_LOAD_LIST = SERVER	+ "/ActivityLoanList";// 获取活动产品列表
	public static final String RECOMMEND_AWARD_RECEIVED = SERVER + "/RecommendAwardReceived";// 推荐奖励领取
	/**
	 * Same path as URL_ADD_BANKCARD; getAddCardInfos posts through this constant.
	 */
	public static final String ADD_BANK_CARD = SERVER + "/AddBankCard";// 绑卡
	public static final String DEL_BANK_CARD = SERVER + "/DeleteBankCard";// 解绑(老用户)
	public static final String DEL_LL_BANK_CARD = SERVER + "/LLUnbindCard";// 连连解绑银行卡
	public static final String MY_SPECIAL_AWARD = SERVER + "/MySpecialAward";// 我的专属王牌
	private static final String MY_CAPITAL_HISTORY = SERVER+ "/MyCapitalHistory";// 充值记录明细

	private static final String HELPCENTER = SERVER + "/HelpCenter";	// 获取帮助中心内容

	public static final String GUARD_BAO_INFO = SERVER	+ "/GuardBaoInfo";	// 担保宝信息接口
	public static final String INVEST_MAX_FIVE = SERVER	+ "/InvestMax5";// 单笔投资达人榜列表
	public static final String INVEST_TOP_FIVE = SERVER	+ "/InvestTop5";// 当日投资达人榜列表
	public static final String INVEST_LOG_URL = SERVER	+ "/InvestLog";	// 投资日志
	public static final String MYINVEST = SERVER + "/MyInvestNew";// 我的投资列表（含其它产品）
	public static final String ORDER_LOAN_URL = SERVER + "/OrderLoan";// 预约投标及待定标的列表

	public static final String REVOKE_INVEST_URL = SERVER	+ "/RevokeInvest";// 撤销投标
	public static final String MYINVEST_STATISTIC = SERVER + "/MemberIndex";// 我的投资相关统计数据
	public static final String URL_AUTOINVESTSET = SERVER + "/AutoInvestSet";// 自动投标设置信息
	public static final String URL_AUTOINVESTINFO = SERVER	+ "/AutoInvestInfo";// 自动投标设置详细信息
	public static final String MY_FINANCE_LOG = SERVER + "/MyFinanceLog";// 财务记录
	public static final String MY_GUARDBAO_LOG = SERVER + "/MyGuardBaoLog";// 担保宝记录
	public static final String MY_AWARD = SERVER + "/MyAward";// 我的奖励
	private static final String URL_FRIENDS_INVESTMENT = SERVER + "/investRewards"; // 投资好友奖赏记录
	private static final String URL_FRIENDS_RECOMMEND = SERVER + "/recommendRecords"; // 推荐好友奖赏记录
	/**
	 * Both getReadNews overloads post here, one with member credentials and one with the message
	 * id alone.
	 */
	public static final String URL_MESSAGE_READNEWS = SERVER + "/readNews";
	public static final String URL_MESSAGE_READNEWS_ALL = SERVER
			+ "/readAllNews";
	public static final String URL_MESSAGE = SERVER + "/Message";
	/**
	 * Used by getAllBankCardList and getDrawBankCardList, which differ only by the isWithdraw
	 * parameter.
	 */
	public static final String URL_BANKCARD_LIST = SERVER + "/BankCardList";// 所有银行卡列表接口
	public static final String URL_MESSAGE_DETAIL = SERVER + "/MessageDetail";
	public static final String URL_MESSAGE_SELECTNEWS = SERVER + "/selectNews";
	public static final String URL_SET_MSG_READ = SERVER
			+ "/SetMessageRead";
	public static final String TURNINTO = SERVER + "/TurnInto";// 转入接口
	/** 添加银行卡 */
	public static final String URL_ADD_BANKCARD = SERVER + "/AddBankCard";
	/** 删除银行卡 */
	public static final String URL_DELETE_BANKCARD = SERVER
			+ "/DeleteBankCard";
	public static final String ROLLOUT = SERVER + "/RollOut";// 转出接口
	/** 验证银行卡 */
	public static final String URL_VALIDATE_BANKCARD = SERVER + "/ValidateBankCard";
	// 充值接口
	public static final String URL_RECHARGE = SERVER + "/Recharge";

	/** 提现 */
	public static final String URL_WITHDRAW = SERVER + "/Withdraw";
	/** 提现记录 */
	private static final String URL_WITHDRAW_RECORD = SERVER	+ "/WithdrawalRecord";
	/** 投资快讯 */
	public static final String MONEY_EXPRESS_URL = SERVER + "/MoneyExpressInfo";
	/** 签约银行卡 */
	public static final String URL_SIGNED_BANKCARD = SERVER + "/SignBankCard";
	public static final String URL_CONTRACT_CARD = SERVER + "/SignedBankCard";
	/** 解除签约 */
	public static final String URL_CANCEL_CONTRACT_CARD = SERVER + "/deleteSignBankLastStepApp";
	/** 银行卡列表 */
	public static final String URL_CONTRACT_CARD_LIST = SERVER + "/ListSignedBankCard";
	/** 发送验证码 */
	public static final String URL_SIGNED_BANKCARD_CALLCODE = SERVER + "/SignedBankCardCallCode";
	/** 解除签约获取校验码 */
	private static final String URL_UNBIND_CODE = SERVER + "/deleteSignBankGetPhoneApp";
	/**
	 * Used by getSignPayCallCodeInfo and getSignPayCallCodeInfoCurrentBao, which send the amount
	 * under the same "money" key but with different Java types.
	 */
	public static final String URL_SIGN_PAY_CALL_CODE = SERVER	+ "/SignPayCallCode";// 签名支付发送校验码
	public static final String URL_SIGN_PAY = SERVER + "/SignedPay";	// 签约支付
	public static final String URL_SET_DEFAULT_CARD = SERVER + "/SetDefaultCard";	// 设置默认银行卡
	public static final String URL_TOTAL_REWARDMONEY = SERVER	+ "/getRewardMoney"; // 可用债权与红包接口
	/**
	 * Target of all three LL pay-order methods; they differ only in which extra keys (province and
	 * city, or rechargeType) they add.
	 */
	public static final String URL_LL_PayOrder = SERVER	+ "/LLPayOrder";// 连连支付
	public static final String URL_GRARDBAO_LIST = SERVER	+ "/GetGuardBaoList";// 担保宝列表
	public static final String URL_GRARDBAO_DETAIL = SERVER + "/GetGuardBaoInfo";	// 担保宝详情
	private static final String ASSIGN_OFFICER = SERVER + "/AssignOfficer";// 指定借款专员
	private static final String RANDOM_OFFICER = SERVER + "/RandomOfficer";// 随机借款专员
	private static final String URL_CHECK_IF_REGISTERED = SERVER	+ "/IsRegister";// 验证手机是否已经被注册
	private static final String URL_ADD_PAY_PWD = SERVER + "addPayPwd";	// 设置支付密码
	private static final String URL_VERIFY_OLD_PAYMENT_PWD = SERVER + "/verifyPayPwd";	// 验证原支付密码
	private static final String URL_RESET_PAY_PWD = SERVER + "/FindPayPwd";	// 找回/重置 支付密码
	private static final String URL_MODIFY_PAY_PWD = SERVER + "editPayPwd";	// 修改支付密码
	/** 担保宝协议 */
	private static final String AGREEMENT = SERVER + "/Deal";
	private static final String BORROWER_CONFIG = SERVER + "/BorrowerConfig";	// 借款取得配置接口

	public static final String SUB_BORROW_MONEY = SERVER + "/SubBorrowMoney";// 申请借款
	private static final String MY_BORROW_LIST = SERVER + "/MyBorrowList";// 我的借款记录
	public static final String MYINVEST_TRANS = SERVER + "/TransferInvest";	// 我的债权转让
	public static final String LOAN_LIST_URL = SERVER + "/LoanList";// 贷款列表
	private static final String URL_MESSAGEBOX_UNREAD = SERVER + "unreadNewsCount"; // 消息盒子未读消息数目
	public static final String VALIDATE_BANK_CARD = SERVER + "/ValidateBankCard";
	public static final String REPAYMENT_DATE_LIST = SERVER + "/RepaymentDateList";

	public static final String CHEC_VESION_URL = SERVER + "/CheckVesion";
	public static final String LOAN_INFO_URL = SERVER + "/LoanInfo";
	/**
	 * Posted to by getNewcomerLoanInfo with a loanId and by getNewerLoanInfo with no parameters at
	 * all, and the two parse the reply into different classes.
	 */
	public static final String NEWCOMER_LOANINFO_URL = SERVER
			+ "/GetNewerLoan";
	public static final String LOAN_BID_URL = SERVER + "/BidLoan";
	public static final String LOAN_DATUM_LIST_URL = SERVER + "/LoanDatumList";

	/**
	 * A single process-wide value shared by every caller; it is only written by setClazzName and
	 * read by getClazzName, so the last write wins.
	 */
	private static String clazzName;

	// 更新百度云推送
	public static final String UPDATE_BAIDUYUN_INFO = SERVER + "/UpdateBaiduYunInfo";

	private static final String RECOMREWARD = SERVER + "/recomReward"; // 推荐奖励

	/**
	 * Unlike most methods here, parameters go in with map.put rather than putMap, so no value is
	 * filtered out; the member id comes from the Provider's current user and the password is
	 * escaped before sending.
	 */
	public static RecommendReceivedResponse receiveRecommend(String pwd)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("memberId", Provider.getInstance().getUser().getUserId());
		param.put("pwd", Utils.getInstance().escapePwd(pwd));
		String jsonStr = NetHandler.getInstance().doPost(RECOMMEND_AWARD_RECEIVED, param);
		return getResponse(jsonStr, RecommendReceivedResponse.class);
	}

	/**
	 * All seven values are added with map.put, so negative ints are sent as they are (overdue = -1
	 * goes out as -1) and pwd is forwarded without escapePwd; callers must pass it in the form
	 * this endpoint expects.
	 */
	public static SpecialAwardResponse getSpecailAward(int memberId, String pwd, int type,
			int status, int overdue, int pageIndex, int pageSize)
			throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("memberId", memberId);
		param.put("pwd", pwd);
		param.put("type", type);
		param.put("status", status);
		param.put("overdue", overdue);
		param.put("pageIndex", pageIndex);
		param.put("pageSize", pageSize);
		String jsonStr = NetHandler.getInstance().doPost(MY_SPECIAL_AWARD, param);
		return getResponse(jsonStr, SpecialAwardResponse.class);
	}

	/**
	 * loanId is put directly, so 0 or a negative id is still sent rather than dropped as putMap
	 * would do.
	 */
	public static CashRebateRuleResponse getCashRule(int loanID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("loanId", loanID);
		String jsonStr = NetHandler.getInstance().doPost(CASH_REBATE_RULE, param);
		return getResponse(jsonStr, CashRebateRuleResponse.class);
	}

	/**
	 * Same request shape as getCashRule, a single unfiltered loanId, but posted to the bill-detail
	 * path and parsed into BillBusinessResponse.
	 */
	public static BillBusinessResponse billDetail(int loanID) throws AppException {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("loanId", loanID);
		String jsonStr = NetHandler.getInstance().doPost(BILL_BUSINESS_DETAIL, param);
		return getResponse(jsonStr, BillBusinessResponse.class);

	}

	/**
	 * 我的奖励接口
	 * 
	 * @param pwd
	 * @param isUsed
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static AwardResponse getMyAward(String pwd, int isUsed, int pageIndex,
			int pageSize) throws AppException {
		// The member id comes from Provider, so this cannot be called without a current user.
		// Through the int overload of putMap a negative isUsed, pageIndex or pageSize is left out
		// entirely; for example isUsed = -1 sends only memberId, pwd and the paging keys.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("pwd", pwd, map);
		putMap("isUsed", isUsed, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(MY_AWARD, map);
		return getResponse(response, AwardResponse.class);
	}

	/**
	 * 担保宝列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public static TwoKindBaoResponse getTwoBaoList() throws AppException {
		// No parameters: a null map is handed to doPost, so how an empty body is sent is decided
		// inside NetHandler.
		String response = NetHandler.getInstance().doPost(URL_GRARDBAO_LIST, null);
		return getResponse(response, TwoKindBaoResponse.class);
	}

	/**
	 * 担保宝详情
	 * 
	 * @param type
	 * @param memberId
	 * @param pwd
	 * @return
	 */
	public static BaoDetailResponse getTwoBaoDetail(int type, int memberId, String pwd)
			throws AppException {
		// pwd is put as given, without escapePwd; a negative type or memberId is dropped by the
		// int overload of putMap.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("type", type, map);
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		String response = NetHandler.getInstance().doPost(URL_GRARDBAO_DETAIL, map);
		LogUtils.liaobaocheng20(response);
		return getResponse(response, BaoDetailResponse.class);
	}

	public static TotalRewardMoneyResponse getTotalRewardMoney(int memberId, String pwd)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		String response = NetHandler.getInstance().doPost(URL_TOTAL_REWARDMONEY, map);
		// The raw reply is written to the Android log at info level before it is parsed.
		Log.i("devtag88888", response);
		return getResponse(response, TotalRewardMoneyResponse.class);
	}

	public static LLPayOrderResponse getLLPayOrder(String memberId, String pwd, String cardNo,
			String amount, String bankProvince, String bankCity) throws AppException {
		// amount and cardNo are Strings, so the String overload of putMap drops them when empty or
		// equal to "null", while memberId is also a String here and follows the same rule.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("amount", amount, map);
		putMap("cardNo", cardNo, map);
		putMap("pwd", pwd, map);
		putMap("memberId", memberId, map);
		putMap("bankProvince", bankProvince, map);
		putMap("bankCity", bankCity, map);
		String response = NetHandler.getInstance().doPost(URL_LL_PayOrder, map);
		return getResponse(response, LLPayOrderResponse.class);
	}

	public static LLPayOrderResponse getLLPayOrderCurrentBao(String memberId, String pwd,
			String cardNo, String amount, int rechargeType) throws AppException {
		// Variant of the pay order that adds rechargeType instead of the province and city keys; a
		// negative rechargeType is omitted.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("amount", amount, map);
		putMap("cardNo", cardNo, map);
		putMap("pwd", pwd, map);
		putMap("memberId", memberId, map);
		putMap("rechargeType", rechargeType, map);
		String response = NetHandler.getInstance().doPost(URL_LL_PayOrder, map);
		return getResponse(response, LLPayOrderResponse.class);
	}

	public static LLPayOrderResponse getLLPayOrder(String memberId, String pwd, String cardNo,
			String amount) throws AppException {
		// Minimal pay-order request with the four shared keys only; calling the six-argument
		// overload with empty province and city produces the same map.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("amount", amount, map);
		putMap("cardNo", cardNo, map);
		putMap("pwd", pwd, map);
		putMap("memberId", memberId, map);
		String response = NetHandler.getInstance().doPost(URL_LL_PayOrder, map);
		return getResponse(response, LLPayOrderResponse.class);
	}

	/**
	 * 支付渠道列表
	 * @param payWay 支付渠道
	 */
	public static BankCardListResponse getpayBankCardList(int memberId, String pwd, int payWay)
			throws AppException {
		// With payWay < 0 the int overload of putMap drops it, and the resulting request is
		// identical to getBankcardInfos(memberId, pwd).
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("payWay", payWay, map);
		String response = NetHandler.getInstance().doPost(BANK_CARD_LIST, map);
		LogUtils.yangqh(response.toString());
		return getResponse(response, BankCardListResponse.class);
	}
	
	// 获取所有银行卡列表接口
	public static BankCardListResponse getAllBankCardList(int memberId, String pwd)
			throws AppException {
		// Member id and raw password only; the reply is logged before parsing.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		String response = NetHandler.getInstance().doPost(URL_BANKCARD_LIST, map);
		LogUtils.yangqh(response.toString());
		return getResponse(response, BankCardListResponse.class);
	}
	
	// 获取提现所有银行卡列表接口
	public static BankCardListResponse getDrawBankCardList(int memberId, String pwd, int isWithdraw)
			throws AppException {
		// Same endpoint and keys as getAllBankCardList plus isWithdraw; passing a negative
		// isWithdraw makes the two requests identical.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("isWithdraw", isWithdraw, map);
		String response = NetHandler.getInstance().doPost(URL_BANKCARD_LIST, map);
		LogUtils.yangqh(response.toString());
		return getResponse(response, BankCardListResponse.class);
	}

	/**
	 * APP配置信息
	 * 
	 * @return
	 * @throws AppException
	 */
	public static ConfigResponse getConfig() throws AppException {
		// Sends no parameters (null map) and parses the reply into ConfigResponse.
		String response = NetHandler.getInstance().doPost(APP_CONFIG, null);
		return getResponse(response, ConfigResponse.class);
	}

	/**
	 * 获取游客首页汇总信息
	 * 
	 * @return
	 */
	public static VisitorIndexResponse getVisitorIndexInfo(int pageIndex, int pageSize)
			throws AppException {

		// The int overload keeps zero, so pageIndex = 0 is sent; only negative paging values are
		// left out.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(INDEX_VISITOR_URL, map);
		return getResponse(response, VisitorIndexResponse.class);
	}

	/**
	 * 游客首页产品列表
	 * 
	 * @param type
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static ProductListResponse getProductInfo(int type, int pageIndex, int pageSize)
			throws AppException {
		// A negative type is omitted, which leaves only the paging keys in the request.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("type", type, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(PRODUCT_VISITOR_URL, map);
		return getResponse(response, ProductListResponse.class);
	}

	/**
	 * 首页Banner列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public static HomeIndexBannerResponse IndexBanner() throws AppException {
		// Null parameter map; the reply is logged with an "IndexBanner:" prefix before parsing.
		String response = NetHandler.getInstance().doPost(INDEX_BANNER, null);
		LogUtils.zouyb("IndexBanner:" + response);
		return getResponse(response, HomeIndexBannerResponse.class);
	}

	/**
	 * 更新百度云推送账号id
	 * 
	 * @return
	 * @throws AppException
	 */
	public static Response updateBAIDUYUNInfo(String pwd, String userId, String channelId)
			throws AppException {
		// memberId comes from Provider and pwd is sent unescaped. DevType is always the literal
		// "android", and userId or channelId are dropped when empty or equal to the string "null".
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("pwd", pwd, map);
		putMap("userid", userId, map);
		putMap("ChannelID", channelId, map);
		putMap("DevType", "android", map);
		String response = NetHandler.getInstance().doPost(UPDATE_BAIDUYUN_INFO, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 版本更新
	 * 
	 * @return
	 * @throws AppException
	 */
	public static VersionResponse updateVersion() throws AppException {
		// Sends the local version code from Utils under the key "vesion", spelled as the endpoint
		// receives it, together with a fixed "os" value.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("vesion", Utils.getInstance().getLocalVersionCode(), map);
		putMap("os", "Android", map);
		String response = NetHandler.getInstance().doPost(CHEC_VESION_URL, map);
		return getResponse(response, VersionResponse.class);
	}

	/**
	 * 获取贷款列表
	 * 
	 * @param type
	 * @param loanTitle
	 * @param repaymentWay
	 * @param loanPurpose
	 * @param sort
	 * @param status
	 * @return
	 * @throws AppException
	 */
	public static LoanIntroResponse getLoanList(int type, String loanTitle, int repaymentWay,
			int loanPurpose, String sort, int status, int pageIndex, int pageSize)
			throws AppException {
		// Every filter passes through putMap, so a caller drops any of them by passing -1 or "".
		// For example getLoanList(-1, "", -1, -1, "", 2, 1, 10) sends only status=2, pageIndex=1
		// and pageSize=10.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("type", type, map);
		putMap("loantitle", loanTitle, map);
		putMap("RepaymentWay", repaymentWay, map);
		putMap("LoanPurpose", loanPurpose, map);
		putMap("sort", sort, map);
		putMap("status", status, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(LOAN_LIST_URL, map);
		return getResponse(response, LoanIntroResponse.class);
	}

	/**
	 * 获取借贷详情页面 除新手之外
	 * 
	 * @param loanId
	 * @return
	 * @throws AppException
	 */
	public static LoanInfoResponse getLoanInfo(int loanId) throws AppException {
		// Single loanId request; the raw reply is logged before parsing into LoanInfoResponse.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("loanId", loanId, map);
		String response = NetHandler.getInstance().doPost(LOAN_INFO_URL, map);
		LogUtils.liaobaocheng20(response);
		return getResponse(response, LoanInfoResponse.class);
	}

	/**
	 * 新手详情
	 * 
	 * @param loanId
	 * @return
	 * @throws AppException
	 */
	public static NewcomerLoanInfoResponse getNewcomerLoanInfo(int loanId) throws AppException {
		// Same single-key request as getLoanInfo but posted to the newcomer path and parsed into
		// NewcomerLoanInfoResponse.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("loanId", loanId, map);
		String response = NetHandler.getInstance().doPost(NEWCOMER_LOANINFO_URL, map);
		LogUtils.liaobaocheng20(response);
		return getResponse(response, NewcomerLoanInfoResponse.class);
	}

	/**
	 * 新手推荐
	 * 
	 * @return
	 * @throws AppException
	 */
	public static GetNewerLoanResponse getNewerLoanInfo() throws AppException {
		// Same path as getNewcomerLoanInfo, but with a null map, so no loanId is sent, and the
		// reply is parsed into GetNewerLoanResponse.
		String response = NetHandler.getInstance().doPost(NEWCOMER_LOANINFO_URL, null);
		LogUtils.leidd("response:" + response);
		return getResponse(response, GetNewerLoanResponse.class);
	}

	/**
	 * 当前达人榜
	 * 
	 * @throws AppException
	 */
	public static InvestTop5Response getInvestTop5(int loanId) throws AppException {
		// loanId is omitted if negative, in which case an empty map is posted.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("loanId", loanId, map);
		String response = NetHandler.getInstance().doPost(INVEST_TOP_FIVE, map);
		return getResponse(response, InvestTop5Response.class);
	}

	/**
	 * 历史达人榜
	 * 
	 * @throws AppException
	 */
	public static InvestMax5Response getInvestMax5(int loanId) throws AppException {
		// Same request as getInvestTop5 against the max-five path, with the reply logged before
		// parsing.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("loanId", loanId, map);
		String response = NetHandler.getInstance().doPost(INVEST_MAX_FIVE, map);
		LogUtils.leidd("response:" + response);
		return getResponse(response, InvestMax5Response.class);
	}

	/**
	 * 我的投资列表
	 * 
	 * @throws AppException
	 */
	public static MyInvestResponse getMyInvestList(String memberId, String pwd, int type,
			int pageIndex, int pageSize) throws AppException {
		// memberId is a String here, so it is dropped when empty or "null" rather than when
		// negative; the password is escaped before it is added.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("type", type, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(MYINVEST, map);
		LogUtils.leidd("response:" + response);
		return getResponse(response, MyInvestResponse.class);
	}

	/**
	 * 债权转让投资
	 * 
	 * @param memberId
	 * @param pwd
	 * @param code
	 * @param id
	 * @param days
	 * @return
	 * @throws AppException
	 */
	public static Response transferMyInvest(int memberId, String pwd,String code, int id, int days)
			throws AppException {
		// The keys Code, Id and Days are capitalised as the transfer endpoint names them; a
		// negative id or days is left out.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("Code", code, map);
		putMap("Id", id, map);
		putMap("Days", days, map);
		String response = NetHandler.getInstance().doPost(MYINVEST_TRANS, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 投标
	 * 
	 * @param memberId
	 * @param pwd
	 * @param loanId
	 * @param amount
	 * @param awards
	 * @param awardAmount
	 * @param awardList
	 * @return
	 * @throws AppException
	 */
	public static BidLoanResponse bidLoan(int memberId, String pwd, int loanId, double amount,
			Object awards, double awardAmount, String awardList) throws AppException {
		// amount and awardAmount use the double overload, which drops negatives but keeps 0.0; NaN
		// also passes, since !(NaN < 0) is true. awards goes through the Object overload and is
		// dropped only when null, and "op" is always "android".
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("loanId", loanId, map);
		putMap("amount", amount, map);
		putMap("awards", awards, map);
		putMap("awardAmount", awardAmount, map);
		putMap("awardList", awardList, map);
		putMap("op", "android", map);
		String response = NetHandler.getInstance().doPost(LOAN_BID_URL, map);
		LogUtils.leidd(response);
		return getResponse(response, BidLoanResponse.class);
	}

	/**
	 * 投资日历
	 * 
	 * @param memberId
	 * @param pwd
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws AppException
	 */
	public static RepaymentDateFlagResponse getRepaymentDateList(int memberId, String pwd,
			String startDate, String endDate) throws AppException {
		// StartDate and EndDate are sent as the caller formats them and are left out if empty or
		// "null".
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("StartDate", startDate, map);
		putMap("EndDate", endDate, map);
		String response = NetHandler.getInstance().doPost(REPAYMENT_DATE_LIST, map);
		LogUtils.leidd(response);
		return getResponse(response, RepaymentDateFlagResponse.class);
	}
	
	/**
	 * 投资日历
	 * 
	 * @param memberId
	 * @param pwd
	 * @param nowDate
	 * @return
	 * @throws AppException
	 */
	public static RepaymentDayResponse getRepaymentDayList(
			int memberId, String pwd, String nowDate) throws AppException {
		// Three-argument overload: caller-supplied credentials and a NowDate string, posted to
		// INVEST_PLAN_LIST and parsed into RepaymentDayResponse.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("NowDate", nowDate, map);
		String response = NetHandler.getInstance().doPost(INVEST_PLAN_LIST, map);
		LogUtils.leidd(response);
		return getResponse(response, RepaymentDayResponse.class);
	}
	
	/**
	 * 新的付款计划列表
	 * @return
	 * @throws AppException
	 */
	public static NewRepaymentDayResponse getRepaymentDayList() throws AppException {
		// No-argument overload with a different endpoint and response type; credentials are read
		// from Provider instead of being passed in.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		// If reading or escaping the stored password throws, the stack trace is printed and the
		// request still goes out without a pwd key.
		try {
			putMap("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = NetHandler.getInstance().doPost(NEW_REPAYMENT_DAY_LIST, map);
		LogUtils.leidd(response);
		return getResponse(response, NewRepaymentDayResponse.class);
	}

	/**
	 * 我的投资相关统计数据
	 * 
	 * @param memberId
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static MemberIndexResponse getMyInvestIndex(String memberId, String pwd)
			throws AppException {
		// Both values are Strings, so an empty or "null" memberId is dropped; the password is
		// escaped first.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		String response = NetHandler.getInstance().doPost(MYINVEST_STATISTIC, map);
		LogUtils.leidd(response);
		return getResponse(response, MemberIndexResponse.class);
	}

	/**
	 * 投资快递情
	 * 
	 * @param loanId
	 * @return
	 * @throws AppException
	 */
	public static InvestmentExpressResponse getInvestmentExpress(int loanId)
			throws AppException {
		// Single loanId request whose reply is logged before parsing into
		// InvestmentExpressResponse.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("loanId", loanId, map);
		String response = NetHandler.getInstance().doPost(MONEY_EXPRESS_URL, map);
		LogUtils.leidd(response);
		return getResponse(response, InvestmentExpressResponse.class);
	}

	/**
	 * 撤销投标
	 * 
	 * @param memberId
	 * @param pwd
	 * @param investId
	 * @return
	 * @throws AppException
	 */
	public static Response revokeInvest(int memberId, String pwd, int investId)
			throws AppException {
		// investId is dropped if negative, so the request then carries only the credentials.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("investId", investId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		String response = NetHandler.getInstance().doPost(REVOKE_INVEST_URL, map);
		LogUtils.leidd(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 投资达人榜
	 * 
	 * @param loanId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static InvestLogResponse getInvestLog(int loanId, int pageIndex, int pageSize)
			throws AppException {
		// Paged request keyed by loanId; any negative value among the three ints is left out.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("loanId", loanId, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(INVEST_LOG_URL, map);
		LogUtils.leidd(response);
		return getResponse(response, InvestLogResponse.class);
	}

	/**
	 * 预约投标及待定标的列表
	 * 
	 * @param loanId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static OrderLoanResponse getOrderLoan(int loanId, int pageIndex,
			int pageSize) throws AppException {
		// Same parameter set as getInvestLog, posted to ORDER_LOAN_URL and parsed into
		// OrderLoanResponse.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("loanId", loanId, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(ORDER_LOAN_URL, map);
		LogUtils.leidd(response);
		return getResponse(response, OrderLoanResponse.class);
	}

	/**
	 * 获取自动投标的设置
	 * 
	 * @return
	 * @throws AppException
	 */
	public static AutoInvestInfoResponse getAutoInvestInfo(String pwd, int memberId)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();

		// HashMap keeps no key order, so the order of these putMap calls does not decide the order
		// of fields in the request.
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("memberId", memberId, map);
		String response = NetHandler.getInstance().doPost(URL_AUTOINVESTINFO, map);
		LogUtils.zouyb(response);
		return getResponse(response, AutoInvestInfoResponse.class);
	}

	/**
	 * 自动投标投标设置
	 * 
	 * @return
	 * @throws AppException
	 */
	public static Response setAutoInvest(AutobidReq info) throws AppException {
		// Which putMap overload each value takes depends on the AutobidReq getter's return type:
		// int values are dropped when negative, Strings when empty or "null", and other object
		// types only when null.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", info.getMemberId(), map);
		putMap("pwd", Utils.getInstance().escapePwd(info.getPwd()), map);
		putMap("LoanRateMin", info.getLoanRateMin(), map);
		putMap("LoanRateMax", info.getLoanRateMax(), map);
		putMap("LoanTermMin", info.getLoanTermMin(), map);
		putMap("LoanTermMax", info.getLoanTermMax(), map);
		putMap("InvestAmount", info.getInvestAmount(), map);
		putMap("IsOpen", info.getIsOpen(), map);
		String response = NetHandler.getInstance().doPost(URL_AUTOINVESTSET, map);
		LogUtils.zouyb(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 担保宝信息接口
	 * 
	 * @param pwd
	 * @param memberId
	 * 
	 * @return GuardBaoResponse
	 */
	public static GuardBaoResponse getGuardBaoInfo(String pwd, int memberId)
			throws AppException {
		// Escaped password and member id, posted to GUARD_BAO_INFO.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("memberId", memberId, map);
		String response = NetHandler.getInstance().doPost(GUARD_BAO_INFO, map);
		LogUtils.zhangx(response);
		return getResponse(response, GuardBaoResponse.class);
	}

	/**
	 * 转入接口
	 * 
	 * @param pwd
	 *            用户密码
	 * @param memberId
	 *            用户Id
	 * @param money
	 *            转入金额
	 * @param type
	 *            转入类型
	 * @return TurnIntoResponse
	 */
	public static TurnIntoResponse getTurnInto(String pwd, int memberId, String money,
			int type) throws AppException {
		// money is a String, so an empty amount is omitted rather than sent as zero; a negative
		// type is also left out.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("memberId", memberId, map);
		putMap("money", money, map);
		putMap("type", type, map);
		String response = NetHandler.getInstance().doPost(TURNINTO, map);
		LogUtils.zhangx(response);
		return getResponse(response, TurnIntoResponse.class);
	}

	/**
	 * 转出接口
	 * 
	 * @param pwd
	 *            用户密码
	 * @param memberId
	 *            用户Id
	 * @param money
	 *            转出金额
	 * @param type
	 *            转出类型
	 * @return Response
	 */
	public static Response getRollOut(String pwd, int memberId, String money, int type)
			throws AppException {
		// Same keys and filtering as getTurnInto, but posted to ROLLOUT and parsed into the plain
		// Response.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("memberId", memberId, map);
		putMap("money", money, map);
		putMap("type", type, map);
		String response = NetHandler.getInstance().doPost(ROLLOUT, map);
		LogUtils.zhangx(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 用户登陆接口
	 * 
	 * @param username
	 * @param pwd
	 * @return LoginResponse
	 */
	public static LoginResponse userLogin(String username, String pwd) throws AppException {
		// The username is sent under the key "mobile", and a device serial number from Utils is
		// added as devId; the password is escaped.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("mobile", username, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("devId", Utils.getInstance().getSerialNumber(), map);
		String response = NetHandler.getInstance().doPost(MEMBER_LOGIN_URL, map);
		LogUtils.yangqh(response.toString());
		return getResponse(response, LoginResponse.class);
	}

	/**
	 * 实名认证接口
	 * 
	 * @param map
	 * @return Response
	 */
	public static Response realnameAuth(Map<String, Object> map) throws AppException {
		// The caller-built map is posted as it is, with no putMap filtering, so the caller owns
		// every key, value and password encoding.
		String response = NetHandler.getInstance().doPost(REAL_NAME_URL, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 获取验证码接口
	 * 
	 * @param phoneCodeType
	 * @param phoneNum
	 * @return VCodeResponse
	 */
	public static VCodeResponse getVerificationCode(String phoneCodeType, String phoneNum)
			throws Exception {
		// memberId is read from Provider for every code type, so a current user must exist even
		// for the registration and recovery types.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("sendPhoneCodeType", phoneCodeType, map);
		putMap("mobileNumber", phoneNum, map);
		putMap("devId", Utils.getInstance().getSerialNumber(), map);
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		// Only the two literal types for password recovery and member registration skip the
		// escaped stored password; every other value of phoneCodeType adds it. A null
		// phoneCodeType throws NullPointerException here.
		if (!phoneCodeType.equals("密码找回") && !phoneCodeType.equals("注册会员")) {
			putMap("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), map);
		}
		String response = NetHandler.getInstance().doPost(CALL_MOBILE_CODE, map);
		return getResponse(response, VCodeResponse.class);
	}

	/**
	 * 修改手机号码接口
	 * 
	 * @return Response
	 */
	public static Response changePhoneNum(String code, String phoneNum) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), map);
		// code and mobile go in with map.put, so they are sent even when empty.
		map.put("code", code);
		map.put("mobile", phoneNum);

		String response = NetHandler.getInstance().doPost(CHANGE_MOBILE_URL, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 修改密码
	 * 
	 * @param pwd
	 * @param code
	 * @param newPwd
	 * @param newConfirmPwd
	 * @return Response
	 * @throws AppException
	 */
	public static Response changePwd(String pwd, String code, String newPwd, String newConfirmPwd)
			throws AppException {
		// pwd, newPwd and newConfirmPwd are all forwarded as given, without escapePwd.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("pwd", pwd, map);
		putMap("code", code, map);
		putMap("newPwd", newPwd, map);
		putMap("newConfirmPwd", newConfirmPwd, map);
		String response = NetHandler.getInstance().doPost(CHANGE_PWD_URL, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 修改支付密码
	 * 
	 * @param pwd
	 * @return Response
	 * @throws Exception
	 */
	public static Response changePaymentPwd(String pwd, String code, String newPwd,
			String newConfirmPwd) throws Exception {
		// Posts to CHANGE_PWD_URL, the path changePwd also uses, with the pay-password keys
		// oldPayPwd, msgCode, payPwd and payPwdConfirm. The stored login password is added
		// unescaped.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("oldPayPwd", pwd, map);
		putMap("msgCode", code, map);
		putMap("payPwd", newPwd, map);
		putMap("payPwdConfirm", newConfirmPwd, map);
		putMap("pwd", Provider.getInstance().getPassword(), map);
		String response = NetHandler.getInstance().doPost(CHANGE_PWD_URL, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 我的交易记录
	 * 
	 * @param memberId
	 * @param pwd
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static TradingRecordResponse getRecordInfos(int memberId, String pwd, String Type,
			int pageIndex, int pageSize) throws AppException {
		// The filter goes under the capitalised key "Type"; pwd is sent as given.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("Type", Type, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(MY_FINANCE_LOG, map);
		LogUtils.zhangx(response);
		return getResponse(response, TradingRecordResponse.class);
	}

	/**
	 * 历史交易记录
	 * 
	 * @param memberId
	 * @param pwd
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static HistoryRecordResponse getHistoryRecord(int memberId, String pwd,
			String Type, int pageIndex, int pageSize, int guardbaoType) throws AppException {
		// Unlike getRecordInfos, the filter key here is lower-case "type", and guardbaoType is
		// added; a negative guardbaoType is omitted.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("type", Type, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		putMap("guardbaoType", guardbaoType, map);
		String response = NetHandler.getInstance().doPost(MY_GUARDBAO_LOG, map);
		LogUtils.zhangx(response);
		return getResponse(response, HistoryRecordResponse.class);
	}

	/**
	 * 我的银行卡列表
	 * 
	 * @param memberId
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static BankCardListResponse getBankcardInfos(int memberId, String pwd, int payWay)
			throws AppException {
		// payWay is dropped if negative, which makes this request match the two-argument overload
		// below.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("payWay", payWay, map);
		String response = NetHandler.getInstance().doPost(BANK_CARD_LIST, map);
		LogUtils.yangqh(response.toString());
		return getResponse(response, BankCardListResponse.class);
	}

	/**
	 * 我的银行卡列表
	 * 
	 * @param memberId
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static BankCardListResponse getBankcardInfos(int memberId, String pwd)
			throws AppException {
		// Credentials only, posted to BANK_CARD_LIST; the raw reply is logged before parsing.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		String response = NetHandler.getInstance().doPost(BANK_CARD_LIST, map);
		LogUtils.yangqh(response.toString());
		return getResponse(response, BankCardListResponse.class);
	}
	
	/**
	 * 连连删除银行卡接口
	 * 
	 * @return
	 * @throws AppException
	 */
	public static Response getDeleteLLCardInfos(int memberId, String pwd, int BankID)
			throws AppException {
		// The card id goes under "bankCardId" for this unbind endpoint, while getDeleteCardInfos
		// sends it as "BankID".
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankCardId", BankID, map);
		String response = NetHandler.getInstance().doPost(DEL_LL_BANK_CARD, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 删除银行卡接口
	 * 
	 * @return
	 * @throws AppException
	 */
	public static Response getDeleteCardInfos(int memberId, String pwd, int BankID)
			throws AppException {
		// Older delete path; the card id is keyed "BankID", and a negative id is left out.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("BankID", BankID, map);

		String response = NetHandler.getInstance().doPost(DEL_BANK_CARD, map);
		return getResponse(response, Response.class);
	}
	
	/** 设置默认银行卡 */
	public static Response getSetDefaultCardInfos(int memberId, String pwd, int bankCardId)
			throws AppException {
		// The member and card ids are logged before the post and the raw reply after it.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankCardId", bankCardId, map);
		LogUtils.yangqh("设置默认银行卡参数：memberId:" + memberId + " bankCardId" + bankCardId);
		String response = NetHandler.getInstance().doPost(URL_SET_DEFAULT_CARD, map);
		LogUtils.yangqh("设置默认银行卡返回信息：" + response);
		return getResponse(response, Response.class);
	}

	/**
	 * 添加银行卡
	 * 
	 * @param memberId
	 * @param pwd
	 */
	public static Response getAddCardInfos(int memberId, String pwd, String BankName,
			String BankNumber, String Province, String City, String Subbranch) throws AppException {
		// The seven values go through the String and int overloads of putMap, so any empty card
		// field is left out of the request rather than sent blank.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("BankName", BankName, map);
		putMap("BankNumber", BankNumber, map);
		putMap("Province", Province, map);
		putMap("City", City, map);
		putMap("Subbranch", Subbranch, map);
		String response = NetHandler.getInstance().doPost(ADD_BANK_CARD, map);
		LogUtils.yangqh("memberId:" + memberId + "BankName:"
				+ BankName + "BankNumber:" + BankNumber + "Province:" + Province
				+ "City:" + City + "Subbranch:" + Subbranch);
		LogUtils.yangqh(response);
		return getResponse(response, Response.class);

	}

	/**
	 * 银行卡验证码
	 * 
	 * @param memberId
	 * @param pwd
	 * @param BankID
	 * @param money
	 * @return
	 * @throws AppException
	 */
	public static Response getValidateInfos(int memberId, String pwd, int BankID, double money)
			throws AppException {
		// money uses the double overload: a negative amount is dropped, while 0.0 is kept.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("BankID", BankID, map);
		putMap("money", money, map);
		String response = NetHandler.getInstance().doPost(URL_VALIDATE_BANKCARD,
				map);
		return getResponse(response, Response.class);
	}

	/**
	 * 提现
	 * 
	 * @param memberId
	 * @param pwd
	 * @param mobileCode
	 * @param withdrawMoeny
	 * @param bankCardId
	 * @return
	 * @throws AppException
	 */
	public static WithdrawResponse getWithdrawInfos(int memberId, String pwd,
			String mobileCode, double withdrawMoeny, int bankCardId) throws AppException {
		// The amount is keyed "withdrawMoeny", the same spelling getChargeFees uses, and is
		// dropped if negative.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("mobileCode", mobileCode, map);
		putMap("withdrawMoeny", withdrawMoeny, map);
		putMap("bankCardId", bankCardId, map);
		String response = NetHandler.getInstance().doPost(URL_WITHDRAW, map);
		LogUtils.yangqh(response);
		return getResponse(response, WithdrawResponse.class);
	}

	/**提现手续费
	 * @param memberId
	 * @param pwd
	 * @param withdrawMoeny
	 * @return
	 * @throws AppException
	 */
	public static ChargeFeeResponse getChargeFees(int memberId, String pwd,
			double withdrawMoeny) throws AppException
	{
		// Same member, password and "withdrawMoeny" keys as getWithdrawInfos, without the code or
		// card, posted to URL_CHARGEFEES.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("withdrawMoeny", withdrawMoeny, map);
		String response = NetHandler.getInstance().doPost(URL_CHARGEFEES, map);
		LogUtils.yangqh(response);
		return getResponse(response, ChargeFeeResponse.class);
	}
	
	/**
	 * 取消提现
	 * 
	 * @param memberId
	 * @param pwd
	 * @param withdrawlogId
	 * @return
	 * @throws AppException
	 */
	public static Response CancelWithdraw(int memberId, String pwd, int withdrawlogId)
			throws AppException {
		// Unlike getWithdrawInfos, the password is escaped here before sending.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("withdrawlogId", withdrawlogId, map);
		LogUtils.yangqh("memberId：" + memberId + "withdrawlogId:"
				+ withdrawlogId);
		String response = NetHandler.getInstance().doPost(CANCEL_WITHDRAW_URL, map);
		LogUtils.yangqh(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 返回消息盒子未读/全部信息
	 * 
	 * @return MessageListResponse
	 */
	public static MessageListResponse getMessageInfos(int memberId, String pwd,
			int pageIndex, int pageSize) throws AppException {
		// Paged message list with caller credentials, posted to URL_MESSAGE_SELECTNEWS.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance()
				.doPost(URL_MESSAGE_SELECTNEWS, map);
		return getResponse(response, MessageListResponse.class);
	}

	/**
	 * 阅读消息
	 * 
	 * @return ReadNewsResponse
	 */
	public static ReadNewsResponse getReadNews(int memberId, String pwd, int id)
			throws AppException {
		// Marks or reads one message by id with credentials; a negative id is left out.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("id", id, map);
		String response = NetHandler.getInstance()
				.doPost(URL_MESSAGE_READNEWS, map);
		return getResponse(response, ReadNewsResponse.class);
	}
	/**
	 * 阅读消息
	 * 
	 * @return ReadNewsResponse
	 */
	public static ReadNewsResponse getReadNews(int id)
			throws AppException {
		// Same endpoint as the three-argument overload but sends only the message id, with no
		// member credentials.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("id", id, map);		
		String response = NetHandler.getInstance()
				.doPost(URL_MESSAGE_READNEWS, map);
		return getResponse(response, ReadNewsResponse.class);
	}

	/**
	 * 全部已读
	 * 
	 * @param memberId
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static Response getreadAllNews(int memberId, String pwd) throws AppException {
		// Credentials only; the raw reply is logged before parsing.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		String response = NetHandler.getInstance().doPost(URL_MESSAGE_READNEWS_ALL,
				map);
		LogUtils.yangqh(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 返回消息列表
	 * 
	 * @return MessageListResponse
	 */
	public static MessageListResponse getMessageInfos() throws AppException {
		// Posts an empty map rather than null to the same path the paged overload uses, so no
		// paging or credentials are sent.
		Map<String, Object> map = new HashMap<String, Object>();
		String response = NetHandler.getInstance().doPost(URL_MESSAGE_SELECTNEWS, map);
		return getResponse(response, MessageListResponse.class);
	}

	/**
	 * 返回消息详情
	 * 
	 * @return MessageDetailResponse
	 */
	public static MessageDetailResponse getMessageDetailInfos(int memberId, String pwd,
			int id) throws AppException {
		// Credentials plus the message id, parsed into MessageDetailResponse.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("id", id, map);
		String response = NetHandler.getInstance().doPost(URL_MESSAGE_DETAIL, map);
		return getResponse(response, MessageDetailResponse.class);
	}

	/**
	 * 设置已读
	 * 
	 * @param memberId
	 * @param pwd
	 * @param ids
	 * @return
	 * @throws AppException
	 */
	public static Response getSetReadInfos(int memberId, String pwd, String ids)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		// ids is a single String sent as it is; it is left out if empty or "null".
		putMap("ids", ids, map);
		String response = NetHandler.getInstance().doPost(URL_SET_MSG_READ, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 意见反馈
	 * 
	 * @param memberId
	 * @param pwd
	 * @param Contents
	 */
	public static Response getFeedbackInfos(int memberId, String pwd, String Contents)
			throws AppException {
		// The feedback text goes under the capitalised key "Contents" and is omitted if empty.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("Contents", Contents, map);
		String response = NetHandler.getInstance().doPost(URL_ADDFEEDBACK, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 给账户加钱
	 * 
	 * @param name
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static Response addMoney(String name, String pwd) throws AppException {
		// The amount is the fixed int 100000, kept by the int overload because it is non-negative.
		// The URL is built inline from SERVER rather than from a constant.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("name", name, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("money", 100000, map);
		String response = NetHandler.getInstance().doPost(SERVER + "/AddMoney", map);
		return getResponse(response, Response.class);
	}
	
	/**
	 * 解除签约 获取银行卡列表
	 * 
	 * @param memberId
	 * @param pwd
	 * @return ContractCardListResponse
	 */
	public static ContractCardListResponse getContractCardListInfos(int memberId, String pwd)
			throws AppException {
		// Credentials only, posted to URL_CONTRACT_CARD_LIST; the raw reply is logged.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		String response = NetHandler.getInstance().doPost(URL_CONTRACT_CARD_LIST, map);
		LogUtils.yangqh(response.toString());
		return getResponse(response, ContractCardListResponse.class);
	}

	/**
	 * 解除签约
	 * 
	 * @param memberId
	 * @param pwd
	 * @param bankID
	 * @param code
	 * @param orderNo
	 * @return Response
	 * @throws AppException
	 */
	public static Response getRemoveContractCardInfos(int memberId, String pwd,
			int bankID, String code, String orderNo) throws AppException {
		// The order number is sent as "hidOrderNo" and the code as "mobileCode", names that differ
		// from the Java parameters.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankId", bankID, map);
		putMap("hidOrderNo", orderNo, map);
		putMap("mobileCode", code, map);
		LogUtils.yangqh("memberId:" + memberId + "bankId:" + bankID
				+ "hidOrderNo:" + orderNo);
		String response = NetHandler.getInstance().doPost(URL_CANCEL_CONTRACT_CARD,
				map);
		LogUtils.yangqh(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 认证签约之 获取验证码
	 * 
	 * @param memberId
	 * @param pwd
	 * @param BANKACCT
	 * @param OPENBANK
	 * @param BankName
	 * @param BANKADDR
	 * @param PHONENUM
	 * @param CERTTYPE
	 * @param CERTNO
	 * @param Money
	 * @return ContractCardCodeResponse
	 * @throws AppException
	 */
	public static ContractCardCodeResponse getContractCodeInfos(int memberId, String pwd,
			String BANKACCT, String OPENBANK, String BankName, String BANKADDR,
			String PHONENUM, String CERTTYPE, String CERTNO, int Money,
			String bankcode, String selectProvince, String selectArea) throws AppException {
		// Java parameter names differ from the wire keys: BANKACCT becomes bankAccount, OPENBANK
		// subbranch, BANKADDR bankAddress, PHONENUM mobile and CERTNO certNO. Money is an int, so
		// a negative amount is omitted.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankAccount", BANKACCT, map);
		putMap("subbranch", OPENBANK, map);
		putMap("bankAddress", BANKADDR, map);
		putMap("mobile", PHONENUM, map);
		putMap("certType", CERTTYPE, map);
		putMap("bankName", BankName, map);
		putMap("certNO", CERTNO, map);
		putMap("money", Money, map);
		
		putMap("bankCode", bankcode, map);
		putMap("selectProvince", selectProvince, map);
		putMap("selectArea", selectArea, map);
		LogUtils.yangqh("memberid:" + memberId + " bankAccount:"
				+ BANKACCT + " subbranch:" + OPENBANK + " bankAddress:"
				+ BANKADDR + " mobile:" + PHONENUM + " certType:" + CERTTYPE
				+ " certNO:" + CERTNO + " money:" + Money + " bankName:"
				+ BankName + "bankCode:" + bankcode + " selectProvince:" + selectProvince
				+ " selectArea:" + selectArea);
		String response = NetHandler.getInstance()
				.doPost(URL_SIGNED_BANKCARD_CALLCODE, map);
		LogUtils.yangqh(response);
		return getResponse(response, ContractCardCodeResponse.class);
	}

	/**
	 * 认证签约提交
	 * 
	 * @param memberId
	 * @param pwd
	 * @param OPENBANK
	 * @param BANKADDR
	 * @param BankName
	 * @param BANKACCT
	 * @param CERTTYPE
	 * @param CERTNO
	 * @param PHONENUM
	 * @param MobileCode
	 * @param OrderNo
	 * @param Money
	 * @param TransNo
	 * @return Response
	 * @throws AppException
	 */
	public static Response getContractCardInfos(int memberId, String pwd, String OPENBANK,
			String BANKADDR, String BankName, String BANKACCT, String CERTTYPE, String CERTNO,
			String PHONENUM, String MobileCode, String OrderNo, String TransNo, int Money, 
			String bankCode, String selectProvince, String selectArea)
			throws AppException {
		// Sends the same keys as getContractCodeInfos plus code, orderNo and transNo. Its
		// parameters come in a different order (OPENBANK first, Money after TransNo), and because
		// most are Strings, swapped arguments still compile.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankAccount", BANKACCT, map);
		putMap("subbranch", OPENBANK, map);
		putMap("bankAddress", BANKADDR, map);
		putMap("mobile", PHONENUM, map);
		putMap("certType", CERTTYPE, map);
		putMap("certNO", CERTNO, map);
		putMap("money", Money, map);
		putMap("bankName", BankName, map);
		putMap("code", MobileCode, map);
		putMap("orderNo", OrderNo, map);
		putMap("transNo", TransNo, map);
		
		putMap("bankCode", bankCode, map);
		putMap("selectProvince", selectProvince, map);
		putMap("selectArea", selectArea, map);
		
		LogUtils.yangqh("memberid:" + memberId + " bankAccount:"
				+ BANKACCT + " subbranch:" + OPENBANK + " bankAddress:"
				+ BANKADDR + " mobile:" + PHONENUM + " certType:" + CERTTYPE
				+ " certNO:" + CERTNO + " money:" + Money + " orderNo:"
				+ OrderNo +" transNo:" + TransNo  + " bankName:" + BankName
				+ "bankCode:" + bankCode + " selectProvince:" + selectProvince
				+ " selectArea:" + selectArea);
		String response = NetHandler.getInstance().doPost(URL_SIGNED_BANKCARD, map);
		LogUtils.yangqh(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 签名支付发送验证码
	 * 
	 * @param memberId
	 * @param pwd
	 * @param bankId
	 * @param Money
	 * @return SignPayCallCodeResponse
	 * @throws AppException
	 */
	public static SignPayCallCodeResponse getSignPayCallCodeInfo(int memberId, String pwd,
			int bankId, int Money) throws AppException {
		// Money is an int here and is dropped if negative; the parameters are logged before the
		// post.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankId", bankId, map);
		putMap("money", Money, map);
		LogUtils.yangqh("memberId:" + memberId + "bankId:"
				+ bankId + "money:" + Money);
		String response = NetHandler.getInstance().doPost(URL_SIGN_PAY_CALL_CODE,
				map);
		LogUtils.yangqh(response);
		return getResponse(response, SignPayCallCodeResponse.class);
	}
	
	/**
	 * 签名支付发送验证码
	 * @param memberId
	 * @param pwd
	 * @param bankId
	 * @param amount
	 * @param rechargeType
	 * @return SignPayCallCodeResponse
	 * @throws AppException
	 */
	public static SignPayCallCodeResponse getSignPayCallCodeInfoCurrentBao(int memberId, String pwd,
			int bankId, String amount, int rechargeType) throws AppException {
		// Same endpoint and "money" key as getSignPayCallCodeInfo, but the amount is a String
		// (dropped when empty) and rechargeType is added.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankId", bankId, map);
		putMap("money", amount, map);
		putMap("rechargeType", rechargeType, map);
		LogUtils.yangqh("memberId:" + memberId + "bankId:"
				+ bankId + "money:" + amount);
		String response = NetHandler.getInstance().doPost(URL_SIGN_PAY_CALL_CODE,
				map);
		LogUtils.yangqh(response);
		return getResponse(response, SignPayCallCodeResponse.class);
	}

	/**
	 * 签约支付
	 * 
	 * @param memberId
	 * @param pwd
	 * @param bankID
	 * @param Money
	 * @param code
	 * @return Response
	 * @throws AppException
	 */
	public static Response getSignPayInfo(int memberId, String pwd, int bankID, String Money,
			String code, String OrderNo, String TransNo) throws AppException {
		// Money is a String, and the order and transaction numbers go under "hidOrderNo" and
		// "hidTransNo".
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankId", bankID, map);
		putMap("money", Money, map);
		putMap("code", code, map);
		putMap("hidOrderNo", OrderNo, map);
		putMap("hidTransNo", TransNo, map);
		LogUtils.yangqh("memberId:" + memberId + "bankId:"
				+ bankID + "money:" + Money + "hidOrderNo" + OrderNo
				+ "hidTransNo" + TransNo);
		String response = NetHandler.getInstance().doPost(URL_SIGN_PAY, map);
		LogUtils.yangqh(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 修改用户头像
	 * 
	 * @param memberId
	 * @param pwd
	 * @param urlpic
	 * @return Response
	 * @throws AppException
	 */
	public static Response SetUserIcon(int memberId, String pwd, String urlpic)
			throws AppException {
		// urlpic is a String sent as a plain field, not a file; it is left out if empty or "null".
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("urlpic", urlpic, map);
		String response = NetHandler.getInstance().doPost(URL_SETUSERICON, map);
		LogUtils.zouyb(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 测试上传分享图片到文件服务器
	 * 
	 * @param memberId
	 * @param pwd
	 * @param urlpic
	 * @return
	 * @throws AppException
	 */
	public static Response TestSetUserIcon(int memberId, String pwd, File urlpic)
			throws AppException {
		// The File goes through the File overload of putMap and is dropped only when null. itemNo
		// is the fixed string "4", and the post targets a literal URL outside SERVER.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("itemNo", "4", map);
		putMap("file", urlpic, map);
		String response = NetHandler.getInstance().doPost(
				"http://192.168.20.75:8089/index.php/api/share/uploadShareImage",
				map);
		LogUtils.zouyb(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 认证签约时 实名认证和手机号是否匹配
	 * 
	 * @param IDNumber
	 * @param mobile
	 * @return Response
	 * @throws AppException
	 */
	public static Response verifyIDNPhone(String IDNumber, String mobile)
			throws AppException {
		// No credentials; just the id number and mobile, each omitted if empty.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("IDNumber", IDNumber, map);
		putMap("mobile", mobile, map);
		String response = NetHandler.getInstance().doPost(
				EXIT_USER_IDNUMBER_MOBILE_URL, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 忘记密码，重置密码
	 * 
	 * @param IDNumber
	 * @param mobile
	 * @param Code
	 * @param pwd
	 * @return
	 * @throws Exception
	 */
	public static Response resetPwd(String IDNumber, String mobile, String Code, String pwd)
			throws Exception {
		// The same password is escaped twice, once for enPwd and once for enConfirmPwd, so the two
		// values always match.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("IDNumber", IDNumber, map);
		putMap("mobile", mobile, map);
		putMap("Code", Code, map);
		putMap("enPwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("enConfirmPwd", Utils.getInstance().escapePwd(pwd), map);
		String response = NetHandler.getInstance().doPost(FIND_PWD_URL, map);
		return getResponse(response, Response.class);

	}

	/**
	 * 验证用户名是否已被使用
	 * 
	 * @param username
	 * @return
	 */
	public static Response checkUsername(String username) throws Exception {
		// A single "UName" key; an empty username produces an empty map.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("UName", username, map);
		String response = NetHandler.getInstance().doPost(CHECK_USERNAME_URL, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 注册方法
	 * 
	 * @param model
	 * @return
	 */
	public static Response register(RegInfoModel model) throws Exception {
		// The password fields are taken from the model as they are, with no escapePwd applied
		// here; devId is added from Utils.
		Map<String, Object> map = new HashMap<String, Object>();

		putMap("enPwd", model.getEnPwd(), map);
		putMap("enConfirmPwd", model.getEnConfirmPwd(), map);
		putMap("mobile", model.getMobile(), map);
		putMap("code", model.getCode(), map);
		putMap("recommendType", model.getRefType(), map);
		putMap("referrer", model.getReferrer(), map);
		putMap("devId", Utils.getInstance().getSerialNumber(), map);
		putMap("RegTypeID", model.getRegTypeId(), map);

		String response = NetHandler.getInstance().doPost(MEMBER_REG_URL, map);
		return getResponse(response,Response.class);
	}

	/**
	 * Posts only the mobile number to CHECK_MOBILE_URL; checkIfRegistered sends the same key plus
	 * devId to a different path.
	 */
	public static Response checkPhone(String phone) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("mobile", phone, map);
		String response = NetHandler.getInstance().doPost(CHECK_MOBILE_URL, map);
		return getResponse(response, Response.class);
	}

	/**
	 * 添加交易密码
	 * 
	 * @param pwd
	 * @param txPwd
	 * @return
	 * @throws AppException
	 */
	public static Response addPayPwd(String pwd, String txPwd, String txPwdConfirm)
			throws AppException {
		// All three passwords are escaped, and memberId comes from Provider.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("payPwd", Utils.getInstance().escapePwd(txPwd), map);
		putMap("payPwdConfirm", Utils.getInstance().escapePwd(txPwdConfirm), map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);

		String response = NetHandler.getInstance().doPost(URL_ADD_PAY_PWD, map);
		LogUtils.zhangx("response：" + response);
		return getResponse(response, Response.class);
	}

	/**
	 * 修改交易密码接口
	 * 
	 * @param pwd
	 * @param txPwd
	 * @return
	 * @throws AppException
	 */
	public static Response modifyPayPwd(String pwd, String oldPayPwd, String txPwd)
			throws AppException {
		// txPwd fills both payPwd and payPwdConfirm, so the confirmation always equals the new
		// value.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("oldPayPwd", Utils.getInstance().escapePwd(oldPayPwd), map);
		putMap("payPwd", Utils.getInstance().escapePwd(txPwd), map);
		putMap("payPwdConfirm", Utils.getInstance().escapePwd(txPwd), map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);

		String response = NetHandler.getInstance().doPost(URL_MODIFY_PAY_PWD, map);
		LogUtils.zhangx("response：" + response);
		return getResponse(response, Response.class);
	}

	/**
	 * 重置支付密码
	 * 
	 * @param pwd
	 * @param txPwd
	 * @return
	 * @throws AppException
	 */
	public static Response resetPayPwd(String pwd, String txPwd, String txPwdConfirm,
			String code) throws AppException {
		// All three passwords are escaped; the SMS code goes under "msgCode", as changePaymentPwd
		// also sends it.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("payPwd", Utils.getInstance().escapePwd(txPwd), map);
		putMap("payPwdConfirm", Utils.getInstance().escapePwd(txPwdConfirm), map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("msgCode", code, map);

		String response = NetHandler.getInstance().doPost(URL_RESET_PAY_PWD, map);
		LogUtils.drayge("response：" + response);
		return getResponse(response, Response.class);
	}

	/**
	 * 验证手机是否已经被注册
	 * 
	 * @param mobile
	 * @return
	 * @throws AppException
	 */
	public static Response checkIfRegistered(String mobile) throws AppException {
		// Adds the device serial number as devId next to the mobile number.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("mobile", mobile, map);
		putMap("devId", Utils.getInstance().getSerialNumber(), map);

		String response = NetHandler.getInstance().doPost(
				URL_CHECK_IF_REGISTERED, map);
		LogUtils.drayge("response：" + response);
		return getResponse(response, Response.class);
	}

	/**
	 * 验证原支付密码
	 * 
	 * @param payPwd
	 * @return
	 */
	public static Response verifyOldPaymentPwd(String payPwd) throws Exception {
		// The login password is read from Provider and escaped; only the pay password comes from
		// the caller.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), map);
		putMap("payPwd", Utils.getInstance().escapePwd(payPwd), map);
		putMap("pwd", Utils.getInstance().escapePwd(Provider.getInstance().getPassword()), map);

		String response = NetHandler.getInstance().doPost(
				URL_VERIFY_OLD_PAYMENT_PWD, map);
		LogUtils.drayge("response：" + response);
		return getResponse(response, Response.class);
	}

	/**
	 * 修改用户呢称
	 * 
	 * @return
	 */
	public static Response modifyNick(int memberId, String pwd, String nick)
			throws AppException {
		// The nickname is omitted if empty or "null"; the password is escaped.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("nick", nick, map);

		String response = NetHandler.getInstance().doPost(MODIFY_NICK, map);
		LogUtils.zouyb("ModifyNick：" + response);
		return getResponse(response, Response.class);
	}

	/**
	 * 修改头像
	 * 
	 * @return
	 */
	public static HeadResponse setUserHead(int memberId, String pwd, String head)
			throws AppException {
		// Uses Map<String, String> and the static NetHandler.formUpload instead of doPost, so no
		// putMap filtering applies. memberId is turned into text by concatenation, for example 42
		// becomes "42".
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId + "");
		map.put("pwd", Utils.getInstance().escapePwd(pwd));

		Map<String, String> file = new HashMap<String, String>();
		// The second map holds the form-upload part: the field name "head" mapped to the caller's
		// head string.
		file.put("head", head);

		String response = NetHandler.formUpload(
				SET_USER_HEAD, map, file);
		LogUtils.zouyb(response);
		return getResponse(response, HeadResponse.class);
	}

	/**
	 * 验证原手机
	 * 
	 * @param code
	 * @param phone
	 * @return
	 * @throws AppException
	 */
	public static Response verifyOldPhone(String code, String phone) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("code", code, map);
		putMap("mobile", phone, map);
		String response = NetHandler.getInstance().doPost(URL_VERIFY_OLD_PHONE, map);
		LogUtils.drayge("response：" + response);
		return getResponse(response, Response.class);
	}

	/**
	 * 提现记录
	 * 
	 * @param memberId
	 * @param pwd
	 * @param bankCardNum
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static CardRecordResponse getCardRecord(int memberId, String pwd,
			String bankCardNum, int pageIndex, int pageSize) throws AppException {
		// Every value is added with map.put, so nothing is filtered: memberId is sent as a String
		// and the paging ints as boxed Integers, negatives included.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("memberId", memberId + "");
		map.put("pwd", Utils.getInstance().escapePwd(pwd));
		map.put("bankCardNum", bankCardNum);
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);

		LogUtils.yangqh("memberId: " + memberId + " bankCardNum:"
				+ bankCardNum + " pageIndex:" + pageIndex + " pageSize:"
				+ pageSize);
		String response = NetHandler.getInstance().doPost(URL_WITHDRAW_RECORD, map);
		LogUtils.yangqh(response);
		return getResponse(response, CardRecordResponse.class);
	}

	/**
	 * 好友投资奖赏记录
	 * 
	 * @param memberId
	 * @param pwd
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static FriendsInvestmentResponse getfriendInvestment(int memberId, String pwd,
			int pageIndex, int pageSize) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		// Paging values bypass putMap, so a negative pageIndex is still sent, while memberId and
		// pwd remain filtered.
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);

		String response = NetHandler.getInstance().doPost(URL_FRIENDS_INVESTMENT, map);
		LogUtils.yangqh(response);
		return getResponse(response, FriendsInvestmentResponse.class);
	}

	/**
	 * 好友推荐奖赏记录
	 * 
	 * @param memberId
	 * @param pwd
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static FriendsRecommendResponse getfriendRecommend(int memberId, String pwd,
			int pageIndex, int pageSize) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		// Same mix as getfriendInvestment: filtered credentials and unfiltered paging keys, posted
		// to URL_FRIENDS_RECOMMEND.
		map.put("pageIndex", pageIndex);
		map.put("pageSize", pageSize);

		String response = NetHandler.getInstance().doPost(URL_FRIENDS_RECOMMEND, map);
		LogUtils.yangqh(response);
		return getResponse(response, FriendsRecommendResponse.class);
	}

	/**
	 * 动态管理中心
	 * 
	 * @return
	 * @throws AppException
	 */
	public static ActionCenterResponse ActionCenter(int pageIndex, int pageSize)
			throws AppException {
		// Paging only; the reply is logged with an "ActionCenter" prefix.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(ACTION_CENTER, map);
		LogUtils.zouyb("ActionCenter：" + response);
		return getResponse(response, ActionCenterResponse.class);
	}

	/**
	 * 获取未读消息
	 * 
	 * @param memberId
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static MessageUnreadHomeResponse getUnreadMessageInfo(int memberId, String pwd)
			throws AppException {
		// The password is escaped before being added; the reply is logged with a label before
		// parsing.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("memberId", memberId, map);
		String response = NetHandler.getInstance().doPost(
				URL_MESSAGEBOX_UNREAD, map);
		LogUtils.yangqh("消息盒子未读消息：" + response);
		return getResponse(response, MessageUnreadHomeResponse.class);
	}

	/**
	 * 活动中心
	 * 
	 * @return
	 * @throws AppException
	 */
	public static ActivityCenterResponse ActivityCenter() throws AppException {
		// Null parameter map, posted to ACTIVITY_CENTER.
		String response = NetHandler.getInstance().doPost(ACTIVITY_CENTER, null);
		return getResponse(response, ActivityCenterResponse.class);
	}
	
	/**
	 * 活动列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public static LoanIntroResponse ActivityLoanList(String loanFeature, int pageIndex, int pageSize) throws AppException {
		// Parsed into LoanIntroResponse, the same type getLoanList returns; loanFeature is left
		// out if empty.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("loanFeature", loanFeature, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(ACTIVITY_LOAD_LIST, map);
		return getResponse(response, LoanIntroResponse.class);
	}

	/**
	 * 活动详情
	 * 
	 * @return
	 * @throws AppException
	 */
	public static ActivityDetailResponse ActivityDetailCenter(int activityId)
			throws AppException {
		// Same path as ActivityCenter with an activityId added, parsed into
		// ActivityDetailResponse; a negative id leaves the map empty.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("activityId", activityId, map);
		String response = NetHandler.getInstance().doPost(ACTIVITY_CENTER,
				map);
		LogUtils.liaobaocheng20(response);
		return getResponse(response, ActivityDetailResponse.class);
	}

	/**
	 * 充值记录明细
	 * 
	 * @return
	 * @throws AppException
	 */
	public static MyCapitalHistoryResponse MyCapitalHistory(int memberId, String pwd,
			int year) throws AppException {
		// year is an int and is left out if negative.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("year", year, map);
		String response = NetHandler.getInstance().doPost(MY_CAPITAL_HISTORY,
				map);
		LogUtils.zouyb("MyCapitalHistory:" + response);
		return getResponse(response, MyCapitalHistoryResponse.class);
	}

	/**
	 * 引荐人
	 * 
	 * @return
	 * @throws AppException
	 */
	public static MenberReferrerResponse memberReference(int memberId, String pwd)
			throws AppException {
		// Escaped password plus member id, posted to MENBER_REFERRER.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		String response = NetHandler.getInstance().doPost(MENBER_REFERRER,
				map);
		LogUtils.zouyb("menberReferrer:" + response);
		return getResponse(response, MenberReferrerResponse.class);
	}

	/**
	 * 担保宝协议
	 * 
	 * @return
	 * @throws AppException
	 */
	public static AgreementResponse Agreement(int code) throws AppException {
		// The caller's code is sent under the key "type".
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("type", code, map);
		String response = NetHandler.getInstance().doPost(AGREEMENT, map);
		LogUtils.zouyb("Agreement:" + response);
		return getResponse(response, AgreementResponse.class);
	}

	/**
	 * pwd is sent unescaped, and the reply is parsed into AgreementResponse rather than a type of
	 * its own.
	 */
	public static AgreementResponse RecommendAward(int memberId, String pwd, int isAnchor)
			throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("isAnchor", isAnchor, map);
		String response = NetHandler.getInstance().doPost(RECOMREWARD, map);
		return getResponse(response, AgreementResponse.class);
	}

	/**
	 * 帮助中心
	 * 
	 * @return
	 * @throws AppException
	 */
	public static HelpCenterResponse HelpCenter(int type) throws AppException {
		// The help category is sent as "type" and left out if negative.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("type", type, map);
		String response = NetHandler.getInstance().doPost(HELPCENTER, map);
		LogUtils.zouyb("HelpCenter:" + response);
		return getResponse(response, HelpCenterResponse.class);
	}

	/**
	 * 是否认证
	 */
	public static Response IsCertification(String mobile) throws AppException {
		// The mobile number is logged before the post and the raw reply after it.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("mobile", mobile, map);
		LogUtils.zouyb("mobile：" + mobile);
		String response = NetHandler.getInstance().doPost(IS_CERTIFICATION, map);
		LogUtils.zouyb(response);
		return getResponse(response, Response.class);
	}

	/**
	 * 解绑时获取验证码
	 * 
	 * @param memberId
	 * @param pwd
	 * @param bankId
	 * @return SignPayCallCodeResponse
	 * @throws AppException
	 */
	public static SignPayCallCodeResponse getUnbindCodeInfo(int memberId, String pwd,
			int bankId) throws AppException {
		// Member, password and bank id are posted to URL_UNBIND_CODE, and the reply is parsed into
		// SignPayCallCodeResponse.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", pwd, map);
		putMap("bankId", bankId, map);
		LogUtils.yangqh("memberId:" + memberId + "bankId:"
				+ bankId);
		String response = NetHandler.getInstance().doPost(URL_UNBIND_CODE, map);
		LogUtils.yangqh(response);
		return getResponse(response, SignPayCallCodeResponse.class);
	}

	/**
	 * amount and the three text fields are Strings, dropped when empty. province and city are
	 * ints, dropped when negative, and the password is escaped.
	 */
	public static BorrowMoneyResponse getBorrowMoney(int memberId, String pwd,
			int borrowType, String amount, int borrowDateType, int borrowLimit,
			int repaymentWay, int province, int city, String borrowPurpose,
			String repaymentOrigin, String borrowDescribe) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("borrowType", borrowType, map);
		putMap("amount", amount, map);
		putMap("borrowDateType", borrowDateType, map);
		putMap("borrowLimit", borrowLimit, map);
		putMap("repaymentWay", repaymentWay, map);
		putMap("province", province, map);
		putMap("city", city, map);
		putMap("borrowPurpose", borrowPurpose, map);
		putMap("repaymentOrigin", repaymentOrigin, map);
		putMap("borrowDescribe", borrowDescribe, map);
		String response = NetHandler.getInstance().doPost(SUB_BORROW_MONEY, map);
		LogUtils.zhangx(response);
		return getResponse(response, BorrowMoneyResponse.class);
	}

	/**
	 * 借款取得配置
	 * 
	 * @param memberId
	 * @param pwd
	 * @return
	 * @throws AppException
	 */
	public static BorrowerConfigResponse getBorrowerConfig(int memberId, String pwd)
			throws AppException {
		// Escaped credentials only, posted to BORROWER_CONFIG.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		String response = NetHandler.getInstance().doPost(BORROWER_CONFIG, map);
		LogUtils.zhangx(response);
		return getResponse(response, BorrowerConfigResponse.class);
	}

	/**
	 * 我的借款列表
	 * 
	 * @param memberId
	 * @param pwd
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static MyBorrowResponse getMyBorrowList(int memberId, String pwd, int pageIndex,
			int pageSize) throws AppException {
		// Paged borrow list with escaped credentials; negative paging values are left out.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(MY_BORROW_LIST, map);
		LogUtils.zhangx(response);
		return getResponse(response, MyBorrowResponse.class);
	}

	/**
	 * 指定借款专员分配模式
	 * 
	 * @param memberId
	 * @param pwd
	 * @param borrowId
	 * @param mobile
	 *            借款专员手机号码
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static BorrowTeacherResponse getAssignOfficer(int memberId, String pwd,
			int borrowId, String mobile, int pageIndex, int pageSize) throws AppException {
		// The officer's mobile is dropped if empty, which leaves the same keys getRandomOfficer
		// sends, apart from the endpoint.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("borrowId", borrowId, map);
		putMap("mobile", mobile, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(ASSIGN_OFFICER, map);
		LogUtils.zhangx(response);
		return getResponse(response, BorrowTeacherResponse.class);
	}

	/**
	 * 随机分配借款专员
	 * 
	 * @param memberId
	 * @param pwd
	 * @param borrowId
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * @throws AppException
	 */
	public static BorrowTeacherResponse getRandomOfficer(int memberId, String pwd,
			int borrowId, int pageIndex, int pageSize) throws AppException {
		// Same keys as getAssignOfficer without the mobile, posted to RANDOM_OFFICER.
		Map<String, Object> map = new HashMap<String, Object>();
		putMap("memberId", memberId, map);
		putMap("pwd", Utils.getInstance().escapePwd(pwd), map);
		putMap("borrowId", borrowId, map);
		putMap("pageIndex", pageIndex, map);
		putMap("pageSize", pageSize, map);
		String response = NetHandler.getInstance().doPost(RANDOM_OFFICER, map);
		LogUtils.zhangx(response);
		return getResponse(response, BorrowTeacherResponse.class);
	}

	/**
	 * Shared tail of every request method; it turns the reply text into an instance of clz or
	 * throws AppException.
	 */
	public static <T> T getResponse(String response, Class<T> clz)
			throws AppException {
		// A reply that StringUtils.isNull rejects is reported as a JSON failure wrapping a
		// NullPointerException, before Gson sees it.
		if (StringUtils.isNull(response)) {
			throw AppException.json(new NullPointerException("response null"));
		}
		try {
			// A new Gson is built on each call, and fields are matched by name against the
			// response class.
			Gson gson = new Gson();
			T rsp = gson.fromJson(response, clz);
			// Prints the parsed object's toString to standard output.
			System.out.println(rsp);
			// Gson returns null rather than throwing for a body such as the JSON literal null, so
			// this check turns that case into the same failure as an empty reply.
			if (rsp == null) {
				throw AppException.json(new NullPointerException("response null"));
			}
			return rsp;
		} catch (Exception e) {
			LogUtils.quanqian("Gson解析有问题");
			LogUtils.quanqian("" + e);
			throw AppException.json(e);
		}
	}

	/**
	 * Fallback overload for objects and boxed values: only a null value or an empty key stops the
	 * put.
	 */
	private static void putMap(String key, Object val, Map<String, Object> map) {
		if (!isStringEmpty(key) && val != null) {
			map.put(key, val);
		}
	}

	/**
	 * Strings are skipped when null, "" or the literal "null"; for example putMap("sort", "null",
	 * map) adds nothing.
	 */
	private static void putMap(String key, String val, Map<String, Object> map) {
		if (!isStringEmpty(key) && !isStringEmpty(val)) {
			map.put(key, val);
		}
	}

	/**
	 * Chosen for int arguments; zero is kept and negatives are skipped, so -1 works as "leave this
	 * parameter out".
	 */
	private static void putMap(String key, int val, Map<String, Object> map) {
		if (!isStringEmpty(key) && val >= 0) {
			map.put(key, val);
		}
	}

	/**
	 * Doubles are skipped only when below zero; 0.0 and NaN are both kept, because !(val < 0) is
	 * true for NaN.
	 */
	private static void putMap(String key, double val, Map<String, Object> map) {
		if (!isStringEmpty(key) && !(val < 0)) {
			map.put(key, val);
		}
	}
	
	/**
	 * Keeps the File object itself in the map, so NetHandler receives a File rather than text for
	 * this key.
	 */
	private static void putMap(String key, File val, Map<String, Object> map) {
		if (!isStringEmpty(key) && val != null) {
			map.put(key, val);
		}
	}

	/**
	 * Treats the four-character string "null" the same as null or "", which is what lets the
	 * String putMap drop such values.
	 */
	private static boolean isStringEmpty(String key) {
		return key == null || "".equals(key) || "null".equals(key);
	}

	/**
	 * Overwrites the single static value for every caller.
	 */
	public static void setClazzName(String clazzName) {
		Business.clazzName = clazzName;
	}

	public static String getClazzName() {
		return clazzName;
	}

}
