/*
 * Static client for a shop server's HTTP API: most public calls build a parameter map, post it,
 * and turn the JSON reply into a typed response object. Requests authenticate one of two ways:
 * token-only calls send a token derived from their own endpoint URL, while member actions send a
 * member id plus a password passed through getCloudPwd. Parameters go through the putMap
 * overloads, which silently drop empty strings and negative numbers, so optional fields can be
 * passed unconditionally. Replies go through getResponse, which turns a blank body, an unparsable
 * body or a null parse result into AppException. Login state and the current user id are read from
 * the Provider singleton at call time.
 */
package com.zalrelor.qian100.net;

import com.google.gson.Gson;
import com.zalrelor.qian100.constant.Provider;
import com.zalrelor.qian100.exception.AppException;
import com.zalrelor.qian100.net.response.cloudshop.BuyingListResponse;
import com.zalrelor.qian100.net.response.cloudshop.CloudIndexResponse;
import com.zalrelor.qian100.net.response.cloudshop.CloudLastResponse;
import com.zalrelor.qian100.net.response.cloudshop.CloudResponse;
import com.zalrelor.qian100.net.response.cloudshop.CurrentShopRecordResponse;
import com.zalrelor.qian100.net.response.cloudshop.DeliverInfoResponse;
import com.zalrelor.qian100.net.response.cloudshop.ExtraConfigResponse;
import com.zalrelor.qian100.net.response.cloudshop.ExtraIndexResponse;
import com.zalrelor.qian100.net.response.cloudshop.FinalistsListResponse;
import com.zalrelor.qian100.net.response.cloudshop.GoodsDetailIngResponse;
import com.zalrelor.qian100.net.response.cloudshop.GoodsDetailResponse;
import com.zalrelor.qian100.net.response.cloudshop.GoodsListResponse;
import com.zalrelor.qian100.net.response.cloudshop.GoodsResultNewResponse;
import com.zalrelor.qian100.net.response.cloudshop.MessageBoxListResponse;
import com.zalrelor.qian100.net.response.cloudshop.MessageUnreadResponse;
import com.zalrelor.qian100.net.response.cloudshop.MyBuyingInfoResponse;
import com.zalrelor.qian100.net.response.cloudshop.OnlinePaymentResponse;
import com.zalrelor.qian100.net.response.cloudshop.OrderResponse;
import com.zalrelor.qian100.net.response.cloudshop.PaymentResponse;
import com.zalrelor.qian100.net.response.cloudshop.ReciverAddressListResponse;
import com.zalrelor.qian100.net.response.cloudshop.RecordListResponse;
import com.zalrelor.qian100.net.response.cloudshop.RedeemListResponse;
import com.zalrelor.qian100.net.response.cloudshop.ShareCommentResponse;
import com.zalrelor.qian100.net.response.cloudshop.ShareHistoryResponse;
import com.zalrelor.qian100.net.response.cloudshop.SharePostInfo;
import com.zalrelor.qian100.net.response.cloudshop.ShareUploadResponse;
import com.zalrelor.qian100.net.response.cloudshop.ShopResultResponse;
import com.zalrelor.qian100.net.response.cloudshop.entity.GoodsListRequest;
import com.zalrelor.qian100.net.response.cloudshop.entity.MyBuyingInfoRequest;
import com.zalrelor.qian100.net.response.cloudshop.entity.ShareUploadUrl;
import com.zalrelor.qian100.util.LogUtils;
import com.zalrelor.qian100.util.RsaHelper;
import com.zalrelor.qian100.util.StringUtils;
import com.zalrelor.qian100.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class keeps no mutable state of its own; per-user data comes
 * either from arguments or from Provider at the moment a call is made.
 */
public class CloudShopBusiness {

	/**
	 * 2 * 60 * 1000 is 120000, two minutes if read as milliseconds; the int product is far inside
	 * range before it widens to long.
	 */
	public static final long GOODS_RESULT_NEW_TIMES = 2 * 60 * 1000;
	/**
	 * Common prefix of every endpoint below; getToken strips exactly this prefix from a URL before
	 * encrypting, so changing it changes every token-authenticated request as well as every
	 * address.
	 */
	private static final String SERVER = "https://cloudshop.example/Api/";
	private static final String HISTORY_SHARE = SERVER
			+ "Share/getHistoryShareList";
	private static final String UPLOAD_SHARE_IMAGE = SERVER
			+ "Share/uploadShareImage";
	private static final String POST_SHAREINFO = SERVER + "Share/postShareInfo";
	private static final String COMMENT_LIST = SERVER + "Share/getCommentList";
	private static final String POST_COMMENT = SERVER + "Share/postComment";
	private static final String POST_PRAISE = SERVER + "Share/postPraise";

	private static final String BUYINGLIST = SERVER
			+ "Share/getUserBuyingList"; // 用户云购列表

	private static final String EXTRACONFIG = SERVER + "Tab/extraConfig";
	private static final String EXTRA_INDEX = SERVER + "Tab/extraIndex";

	private static final String CLOUD_INDEX = SERVER
			+ "CloudBuying/cloudBuyingIndex"; // 云购首页
	private static final String CLOUD_INDEX_LAST = SERVER
			+ "CloudBuying/getUpComingRecord"; // 晒单首页最新揭晓
	private static final String GOODSLIST = SERVER
			+ "CloudBuying/getGoodsList"; // 商品列表
	private static final String GET_GOODS_DETAIL = SERVER
			+ "CloudBuying/getGoodsDetail"; // 商品详情
	private static final String GET_LATEST_GOOD_DETAIL = SERVER
			+ "CloudBuying/getLatestGoodDetail"; // 最新揭晓商品详情
	private static final String GET_UP_COMINGLIST = SERVER
			+ "CloudBuying/getUpComingList"; // 最新揭晓列表
	private static final String GET_MY_BUYING_INFO = SERVER
			+ "CloudBuying/getMyBuyingInfo"; // 商品号码
	private static final String CLOUD_BUYING_ORDER = SERVER
			+ "CloudBuying/order"; // 云购订单

	private static final String PAY_ORDER_WITH_LEFT = SERVER
			+ "CloudBuying/payOrderWithLeft"; // 单独支付订单

	private static final String GET_MY_RECIEVER_ADDRESS = SERVER
			+ "Express/getMyAddressList"; // 我的收货地址
	private static final String ADD_RECIEVER_ADDRESS = SERVER
			+ "Express/addAddress"; // 添加收货地址
	private static final String EDIT_RECIEVER_ADDRESS = SERVER
			+ "Express/editAddress"; // 编辑收货地址
	private static final String DELETE_RECIEVER_ADDRESS = SERVER
			+ "Express/delAddress"; // 删除收货地址
	private static final String DELIVER_INFO = SERVER
			+ "Express/getDeliverInfoList"; // 发货信息列表

	private static final String CURRENT_SHOP_RECORD = SERVER
			+ "CloudBuying/getBuyingRecord"; // 本期云购记录
	private static final String SHOP_RESULT = SERVER + "CloudBuying/getResult"; // 揭晓结果页面数据接口
	private static final String ALL_CODE = SERVER
			+ "CloudBuying/getBuyingResultList"; // 全部云购码
	private static final String FINALISTS_CODE = SERVER
			+ "CloudBuying/getBuyingFinalists"; // 入围云购码
	private static final String GOODS_BUYING_CLOUD_CODE = SERVER
			+ "CloudBuying/getGoodsBuyingCloudcode"; // 商品详细
	private static final String REDEEM_CODE = SERVER
			+ "PanicGoods/getExchangeCodeList"; // 兑换码列表
	private static final String URL_CHECK_ORDER_STATUS = SERVER
			+ "Order/checkOrderStatus";
	
	private static final String URL_MESSAGEBOX_LIST = SERVER
			+ "RebateLog/getMyRebateList"; // 消息盒子列表
	
	private static final String URL_MESSAGEBOX_UNREAD = SERVER
			+ "RebateLog/getNewRebateNum"; // 消息盒子未读消息

	private static final String URL_SET_MESSAGEBOX_READED = SERVER
			+ "RebateLog/setRebateSta"; // 消息盒子设置消息读取状态

	private static final String REQUEST_OPEN_LUCYNUMBER = SERVER
			+ "CloudBuying/requestOpenLucyNumber"; // 请求开奖接口

	public static final int GOODS_TYPE_CINEMA = 4;

	// 替换接口地址前缀后用于生成 token
	private static final String _TOKEN_ = "YOUR_TOKEN_PREFIX";

	/**
	 * 获取发货信息列表
	 * 
	 * @param userId
	 *            用户编号
	 * @param password
	 *            用户密码
	 * @return DeliverInfoResponse
	 * @throws AppException
	 */
	public static DeliverInfoResponse getDeliverInfoList(int userId,
			String password) throws AppException {
		// Member credentials authenticate this call instead of a URL token, and the fixed
		// returnType value html5 is sent with them.
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", userId, params);
		putMap("pwd", getCloudPwd(password), params);
		putMap("returnType", "html5", params);
		String response = NetHandler.getInstance().doPost(DELIVER_INFO, params);
		// The raw body is logged before parsing, so a malformed reply is still visible in the log
		// when getResponse throws.
		LogUtils.yejh(response);
		return getResponse(response, DeliverInfoResponse.class);
	}

	/**
	 * 我的兑换码
	 * 
	 * @param userId
	 *            会员号
	 * @param password
	 *            会员密码
	 */
	public static RedeemListResponse getRedeemCode(int userId, String password)
			throws AppException {
		// Same credential pair as the deliver list, with no further fields.
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", userId, params);
		putMap("pwd", getCloudPwd(password), params);
		String response = NetHandler.getInstance().doPost(REDEEM_CODE, params);
		LogUtils.yejh(response);
		return getResponse(response, RedeemListResponse.class);
	}

	/**
	 * 额外的配置项
	 * 
	 * @throws AppException
	 */
	public static ExtraConfigResponse extraConfig() throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Token-only call: getToken(EXTRACONFIG) encrypts the endpoint path with the server prefix
		// swapped for _TOKEN_, so each endpoint carries a different token and the token must be
		// computed from the same URL constant that is posted to.
		putMap("token", getToken(EXTRACONFIG), params);
		String response = NetHandler.getInstance().doPost(EXTRACONFIG, params);
		return getResponse(response, ExtraConfigResponse.class);
	}

	/**
	 * 获取额外的首页数据
	 * 
	 * @throws AppException
	 */
	public static ExtraIndexResponse getExtraIndex() throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(EXTRA_INDEX), params);
		String response = NetHandler.getInstance().doPost(EXTRA_INDEX, params);
		return getResponse(response, ExtraIndexResponse.class);
	}

	/**
	 * 获取云购首页的数据
	 * 
	 * @throws AppException
	 */
	public static CloudIndexResponse getCloudIndex() throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same token-only pattern; no user data is sent, so the reply does not depend on login
		// state.
		putMap("token", getToken(CLOUD_INDEX), params);
		String response = NetHandler.getInstance()
				.doPost(CLOUD_INDEX, params);
		return getResponse(response, CloudIndexResponse.class);
	}

	/**
	 * 获取晒单首页的最新揭晓数据
	 * 
	 * @throws AppException
	 */
	public static CloudLastResponse getCloudIndexLast() throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(CLOUD_INDEX_LAST), params);
		String response = NetHandler.getInstance().doPost(CLOUD_INDEX_LAST,
				params);
		return getResponse(response, CloudLastResponse.class);
	}

	/**
	 * 用户云购列表
	 * 
	 * @param userId
	 *            用户id
	 * @param status
	 *            晒单状态
	 * @param pageIndex
	 *            请求的页数
	 * @param pageSize
	 *            一页内容的数量
	 * @param isSelf
	 *            是否请求自己的数据（已登录时附带密码）
	 * @return BuyingListResponse
	 * @throws AppException
	 */
	public static BuyingListResponse getBuyingList(String userId, int status,
			int pageIndex, int pageSize, boolean isSelf) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(BUYINGLIST), params);
		// status and the paging ints pass through putMap, so a negative value for any of them is
		// left out of the request instead of being sent.
		putMap("userId", userId, params);
		putMap("status", status, params);
		putMap("pageIndex", pageIndex, params);
		putMap("pageSize", pageSize, params);
		// The password is added only when the caller asks for its own list and Provider reports a
		// login; otherwise the request goes out with just the token, user and paging fields.
		if (isSelf) {
			if (Provider.getInstance().isLogin()) {
				try {
					// This uses params.put directly instead of putMap, so no empty check is
					// applied; if reading or encrypting the password throws, the stack trace is
					// printed and the request still proceeds without pwd, because the exception
					// happens before put runs.
					params.put("pwd",
							getCloudPwd(Provider.getInstance().getPassword()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		String response = NetHandler.getInstance().doPost(BUYINGLIST, params);
		LogUtils.leidd(response);
		return getResponse(response, BuyingListResponse.class);
	}

	/**
	 * 晒单分享图片上传接口
	 * 
	 * @param memberId
	 *            会员id
	 * @param pwd
	 *            会员密码
	 * @param itemNo
	 *            图片索引值
	 * @param file
	 *            图片路径
	 * @return ShareUploadResponse
	 * @throws AppException
	 */
	public static ShareUploadResponse uploadShareImage(String memberId,
			String pwd, String itemNo, String file) throws AppException {
		// This map holds only strings and is filled with plain put, so null arguments are not
		// filtered out before the multipart upload.
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId);
		// The password is RSA-encrypted with a public key parsed from an inline XML key value
		// rather than with getCloudPwd, so this endpoint receives a differently encoded password
		// from the other share calls.
		String encrPwd = RsaHelper.encryptDataFromStr(pwd,
				RsaHelper.decodePublicKeyFromXml("<RSAKeyValue><Modulus>AMbzUnANACLF1dK62PYyBzF183XKpj/RDiW6H0VQXKl6Grvg9MJBD68f6tmiBK0XqVmEsJ2K0V1vubFjL+dyjPJOGl9gAMpUM7dJfiZXfC2bxGWtWqMXAnWzek72CKB6LIQ7mNr5Vcb0g9PRZj8HIYNz2LiTKI1Q6M6o8u+ogaSB</Modulus><Exponent>AQAB</Exponent></RSAKeyValue>"));
		params.put("pwd", encrPwd);
		params.put("itemNo", itemNo);
		// files maps the form field name to a local path; formUpload is called statically rather
		// than through getInstance and takes the text fields and the file fields as separate maps.
		Map<String, String> files = new HashMap<String, String>();
		files.put("file", file);
		String response = NetHandler.formUpload(UPLOAD_SHARE_IMAGE, params,
				files);
		LogUtils.leidd(response);
		return getResponse(response, ShareUploadResponse.class);
	}

	/**
	 * 晒单发表接口
	 * 
	 * @param memberId
	 *            会员id
	 * @param pwd
	 *            会员密码
	 * @param goodsCycleId
	 *            商品期数id
	 * @param title
	 *            晒单标题
	 * @param details
	 *            晒单内容
	 * @param imagesList
	 *            晒单图片链接列表
	 * @param location
	 *            晒单发表位置
	 * @return SharePostInfo
	 * @throws AppException
	 */
	public static SharePostInfo postShareInfo(String memberId, String pwd,
			String goodsCycleId, String title, String details,
			List<ShareUploadUrl> imagesList, String location)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", memberId, params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("goodsCycleId", goodsCycleId, params);
		putMap("title", title, params);
		putMap("details", details, params);
		// Images are flattened into bracketed form keys: with two images the map gains
		// imagesList[0][orign], imagesList[0][thumb], imagesList[1][orign] and
		// imagesList[1][thumb]. A null or empty list adds no image keys, and a null or empty orign
		// or thumb is dropped by putMap.
		if (imagesList != null && imagesList.size() > 0) {
			for (int i = 0; i < imagesList.size(); i++) {
				putMap("imagesList[" + i + "][orign]", imagesList.get(i)
						.getOrign(), params);
				putMap("imagesList[" + i + "][thumb]", imagesList.get(i)
						.getThumb(), params);
			}
		}
		putMap("location", location, params);
		String response = NetHandler.getInstance().doPost(POST_SHAREINFO,
				params);
		LogUtils.leidd(response);
		return getResponse(response, SharePostInfo.class);
	}

	/**
	 * 获取晒单分享或提问列表
	 * 
	 * @param type
	 *            类型
	 * @param goodsId
	 *            产品id
	 * @param userId
	 *            用户id
	 * @param pageIndex
	 *            请求的页数
	 * @param pageSize
	 *            一页内容的数量
	 * @return ShareHistoryResponse
	 * @throws AppException
	 */
	public static ShareHistoryResponse getHistoryShareList(int type,
			int goodsId, int userId, int pageIndex, int pageSize)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(HISTORY_SHARE), params);
		putMap("type", type, params);
		putMap("goodsId", goodsId, params);
		putMap("userId", userId, params);
		putMap("pageIndex", pageIndex, params);
		putMap("pageSize", pageSize, params);
		// memberId is added only when Provider reports a login, next to the userId argument;
		// because putMap skips negative ints, passing -1 for goodsId or userId omits that field
		// entirely.
		if (Provider.getInstance().isLogin()) {
			putMap("memberId", Provider.getInstance().getUser().getUserId(),
					params);
		}
		String response = NetHandler.getInstance()
				.doPost(HISTORY_SHARE, params);
		LogUtils.leidd(response);
		return getResponse(response, ShareHistoryResponse.class);
	}

	/**
	 * 获取晒单分享评论列表
	 * 
	 * @param shareId
	 *            分享id
	 * @param pageIndex
	 *            请求的页面
	 * @param pageSize
	 *            页面的内容数量
	 * @throws AppException
	 */
	public static ShareCommentResponse getCommentList(int shareId,
			int pageIndex, int pageSize) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(COMMENT_LIST), params);
		putMap("shareId", shareId, params);
		putMap("pageIndex", pageIndex, params);
		putMap("pageSize", pageSize, params);
		String response = NetHandler.getInstance()
				.doPost(COMMENT_LIST, params);
		LogUtils.leidd(response);
		return getResponse(response, ShareCommentResponse.class);
	}

	/**
	 * 发表晒单评论
	 * 
	 * @param memberId
	 *            会员id
	 * @param pwd
	 *            会员密码
	 * @param shareId
	 *            晒单id
	 * @param comment
	 *            评论信息
	 * @return CloudResponse
	 * @throws AppException
	 */
	public static CloudResponse postComment(int memberId, String pwd,
			int shareId, String comment) throws AppException {
		// memberId and comment pass through putMap, so a negative id or an empty comment is left
		// out of the request rather than rejected locally.
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", memberId, params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("shareId", shareId, params);
		putMap("comment", comment, params);
		String response = NetHandler.getInstance().doPost(POST_COMMENT, params);
		LogUtils.leidd(response);
		return getResponse(response, CloudResponse.class);
	}

	/**
	 * 晒单点赞
	 * 
	 * @param memberId
	 *            用户id
	 * @param pwd
	 *            用户密码
	 * @param shareId
	 *            晒单id
	 * @param isPraise
	 *            是否点赞
	 * @throws AppException
	 */
	public static CloudResponse postPraise(int memberId, String pwd,
			int shareId, int isPraise) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", memberId, params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("shareId", shareId, params);
		// isPraise is an int flag; as with every int field here, a negative value is dropped by
		// putMap rather than sent.
		putMap("isPraise", isPraise, params);
		String response = NetHandler.getInstance().doPost(POST_PRAISE, params);
		LogUtils.leidd(response);
		return getResponse(response, CloudResponse.class);
	}

	/**
	 * 获取商品列表
	 * 
	 * @param info
	 *            商品请求参数实体
	 * @return GoodsListResponse
	 * @throws AppException
	 */
	public static GoodsListResponse getGoodsList(GoodsListRequest info)
			throws AppException {
		// Each request field goes through putMap, so values it rejects (empty strings, the text
		// null, negative numbers) are omitted and the server sees those filters as absent.
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(GOODSLIST), params);
		putMap("type", info.getType(), params);
		putMap("goodsType1", info.getGoodsType1(), params);
		putMap("goodsType2", info.getGoodsType2(), params);
		putMap("goodsType3", info.getGoodsType3(), params);
		putMap("goodsType4", info.getGoodsType4(), params);
		putMap("pageIndex", info.getPageIndex(), params);
		putMap("pageSize", info.getPageSize(), params);
		String response = NetHandler.getInstance().doPost(GOODSLIST, params);
		return getResponse(response, GoodsListResponse.class);
	}

	/**
	 * 获取商品详情
	 *
	 * @param goodsCycleId
	 *            商品期数ID
	 * @return GoodsDetailResponse
	 * @throws AppException
	 */
	public static GoodsDetailResponse getGoodsDetail(String goodsCycleId)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(GET_GOODS_DETAIL), params);
		putMap("goodsCycleId", goodsCycleId, params);
		String response = NetHandler.getInstance().doPost(GET_GOODS_DETAIL,
				params);
		return getResponse(response, GoodsDetailResponse.class);
	}

	/**
	 * 获取最新揭晓商品详情
	 * 
	 * @param goodsId
	 *            商品id
	 * @return GoodsDetailResponse
	 * @throws AppException
	 */
	public static GoodsDetailResponse getLatestGoodDetail(String goodsId)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Keyed by goodsId rather than a cycle id, but parsed into the same GoodsDetailResponse
		// type as getGoodsDetail.
		putMap("token", getToken(GET_LATEST_GOOD_DETAIL), params);
		putMap("goodsId", goodsId, params);
		String response = NetHandler.getInstance().doPost(
				GET_LATEST_GOOD_DETAIL, params);
		return getResponse(response, GoodsDetailResponse.class);
	}

	/**
	 * 最新揭晓列表
	 * 
	 * @param info
	 *            商品请求参数实体
	 * @return GoodsResultNewResponse
	 * @throws AppException
	 */
	public static GoodsResultNewResponse getUpComingList(GoodsListRequest info)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Only the paging fields of GoodsListRequest are used; its type fields are not sent to
		// this endpoint.
		putMap("token", getToken(GET_UP_COMINGLIST), params);
		putMap("pageIndex", info.getPageIndex(), params);
		putMap("pageSize", info.getPageSize(), params);
		String response = NetHandler.getInstance().doPost(GET_UP_COMINGLIST,
				params);
		return getResponse(response, GoodsResultNewResponse.class);
	}

	/**
	 * 云购号码
	 * 
	 * @param request
	 *            我的商品请求参数实体
	 * @return MyBuyingInfoResponse
	 * @throws AppException
	 */
	public static MyBuyingInfoResponse getMyBuyingInfo(
			MyBuyingInfoRequest request) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// memberId comes from Provider's current user, not from the request object, so a current
		// user must be set before calling; the password still comes from the request.
		putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
		putMap("pwd", getCloudPwd(request.getPwd()), params);
		putMap("goodsCycleId", request.getGoodsCycleId(), params);
		String response = NetHandler.getInstance().doPost(GET_MY_BUYING_INFO,
				params);
		LogUtils.zhangx("response：" + response);
		return getResponse(response, MyBuyingInfoResponse.class);
	}

	/**
	 * 请求订单号
	 * 
	 * @param pwd
	 * @param orderId
	 *            订单id
	 * @param goodsCycleId
	 *            商品期数id
	 * @param codeList
	 *            商品编码列表
	 * @throws AppException
	 */
	public static OrderResponse getOrderInfo(String pwd, int orderId,
			String goodsCycleId, List<String> codeList) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("orderId", orderId, params);
		putMap("goodsCycleId", goodsCycleId, params);
		// Codes are joined with a comma after each one, including the last: ["101", "102"] becomes
		// "101,102,". A null or empty list sends no codeList field at all.
		StringBuffer buffer = new StringBuffer();
		if (codeList != null && codeList.size() > 0) {
			for (String code : codeList) {
				buffer.append(code + ",");
			}
			putMap("codeList", buffer.toString(), params);
		}
		String response = NetHandler.getInstance().doPost(CLOUD_BUYING_ORDER,
				params);
		LogUtils.zhangx("response：" + response);
		return getResponse(response, OrderResponse.class);
	}

	/**
	 * 余额支付订单
	 * 
	 * @param pwd
	 * @param orderId
	 *            订单id
	 * @param amount
	 *            金额
	 * @param payPwd
	 *            用户支付密码
	 * @param payType
	 *            支付方式
	 * @throws AppException
	 */
	public static PaymentResponse getPaymentOrderInfo(String pwd,
			String orderId, String amount, String payPwd, String payType)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both the login password and the payment password pass through getCloudPwd, and
		// deviceType is always android.
		putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("orderId", orderId, params);
		putMap("amount", amount, params);
		putMap("deviceType", "android", params);
		putMap("payPwd", getCloudPwd(payPwd), params);
		putMap("payType", payType, params);
		String response = NetHandler.getInstance().doPost(PAY_ORDER_WITH_LEFT,
				params);
		LogUtils.zhangx("response：" + response);
		return getResponse(response, PaymentResponse.class);
	}

	/**
	 * 在线支付订单
	 * 
	 * @param pwd
	 * @param orderId
	 *            订单id
	 * @param amount
	 *            金额
	 * @param payPwd
	 *            用户支付密码
	 * @param payType
	 *            支付方式
	 * @throws AppException
	 */
	public static OnlinePaymentResponse getOnlinePaymentOrderInfo(String pwd,
			String orderId, String amount, String payPwd, String payType)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the same fields to the same endpoint as getPaymentOrderInfo; only the log call and
		// the response type differ.
		putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("orderId", orderId, params);
		putMap("amount", amount, params);
		putMap("deviceType", "android", params);
		putMap("payPwd", getCloudPwd(payPwd), params);
		putMap("payType", payType, params);
		String response = NetHandler.getInstance().doPost(PAY_ORDER_WITH_LEFT,
				params);
		LogUtils.drayge("response：" + response);
		return getResponse(response, OnlinePaymentResponse.class);
	}

	/**
	 * 我的收货地址列表
	 * 
	 * @param memberId
	 *            会员号
	 * @param pwd
	 *            密码
	 */
	public static ReciverAddressListResponse getReciverAddressInfo(
			int memberId, String pwd) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", memberId, params);
		putMap("pwd", getCloudPwd(pwd), params);
		String response = NetHandler.getInstance().doPost(
				GET_MY_RECIEVER_ADDRESS, params);
		LogUtils.yangqh("地址列表：" + response);
		return getResponse(response, ReciverAddressListResponse.class);
	}

	/**
	 * 添加地址
	 */
	public static CloudResponse getAddAddressInfos(int memberId, String pwd,
			String Province, String City, String Region, String Address,
			String Zipcode, String Default, String Consignee, String Mobile,
			String Tel) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Keys are spelled with capitals exactly as the parameter names; putMap drops empty
		// values, so an omitted optional field such as Tel is simply not sent.
		putMap("memberId", memberId, params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("Province", Province, params);
		putMap("City", City, params);
		putMap("Region", Region, params);
		putMap("Address", Address, params);
		putMap("Zipcode", Zipcode, params);
		putMap("Default", Default, params);
		putMap("Consignee", Consignee, params);
		putMap("Mobile", Mobile, params);
		putMap("Tel", Tel, params);
		String response = NetHandler.getInstance().doPost(ADD_RECIEVER_ADDRESS,
				params);
		LogUtils.yangqh("添加地址" + response);
		return getResponse(response, CloudResponse.class);
	}

	/**
	 * 编辑地址
	 */
	public static CloudResponse getEditAddressInfos(String AddressId,
			int memberId, String pwd, String Province, String City,
			String Region, String Address, String Zipcode, String Default,
			String Consignee, String Mobile, String Tel) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// AddressId selects the address to change and the remaining fields mirror
		// getAddAddressInfos; an empty AddressId is dropped by putMap like any other empty string.
		putMap("AddressId", AddressId, params);
		putMap("memberId", memberId, params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("Province", Province, params);
		putMap("City", City, params);
		putMap("Region", Region, params);
		putMap("Address", Address, params);
		putMap("Zipcode", Zipcode, params);
		putMap("Default", Default, params);
		putMap("Consignee", Consignee, params);
		putMap("Mobile", Mobile, params);
		putMap("Tel", Tel, params);
		String response = NetHandler.getInstance().doPost(
				EDIT_RECIEVER_ADDRESS, params);
		LogUtils.yangqh("编辑收货地址:" + response);
		return getResponse(response, CloudResponse.class);
	}

	/**
	 * 删除地址
	 */
	public static CloudResponse getDeleteAddressInfo(int memberId, String pwd,
			String AddressId) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", memberId, params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("AddressId", AddressId, params);
		String response = NetHandler.getInstance().doPost(
				DELETE_RECIEVER_ADDRESS, params);
		LogUtils.yangqh("删除收货地址" + response);
		return getResponse(response, CloudResponse.class);
	}

	/**
	 * 本期云购记录
	 * 
	 * @param goodsCycleId
	 *            商品期数Id
	 */
	public static CurrentShopRecordResponse getCurrentShopRecordInfo(
			String goodsCycleId, int pageIndex, int pageSize)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Token plus cycle id and paging; no credentials, so the same record page is requested for
		// every user.
		putMap("token", getToken(CURRENT_SHOP_RECORD), params);
		putMap("goodsCycleId", goodsCycleId, params);
		putMap("pageIndex", pageIndex, params);
		putMap("pageSize", pageSize, params);
		String response = NetHandler.getInstance().doPost(CURRENT_SHOP_RECORD,
				params);
		LogUtils.yangqh("本期云筹记录" + response);
		return getResponse(response, CurrentShopRecordResponse.class);
	}

	/**
	 * 揭晓结果页面数据接口
	 * 
	 * @param goodsId
	 *            商品id
	 * @param cycleNo
	 *            商品期数
	 */
	public static ShopResultResponse getShopResultInfo(int goodsId, int cycleNo)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Identified by goodsId plus cycleNo instead of goodsCycleId; a negative value for either
		// is dropped by putMap.
		putMap("token", getToken(SHOP_RESULT), params);
		putMap("goodsId", goodsId, params);
		putMap("cycleNo", cycleNo, params);
		String response = NetHandler.getInstance().doPost(SHOP_RESULT, params);
		LogUtils.yangqh("揭晓结果页面数据" + response);
		return getResponse(response, ShopResultResponse.class);
	}

	/**
	 * 获取全部云购码
	 * 
	 * @param goodsCycleId
	 *            商品期数id
	 */
	public static RecordListResponse getRecordListInfo(String goodsCycleId,
			int pageIndex, int pageSize) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(ALL_CODE), params);
		putMap("goodsCycleId", goodsCycleId, params);
		putMap("pageIndex", pageIndex, params);
		putMap("pageSize", pageSize, params);
		String response = NetHandler.getInstance().doPost(ALL_CODE, params);
		LogUtils.yangqh("全部云筹码" + response);
		return getResponse(response, RecordListResponse.class);
	}

	/**
	 * 获取入围云购码
	 * 
	 * @param goodsCycleId
	 *            商品期数id
	 */
	public static FinalistsListResponse getFinalistsListInfo(
			String goodsCycleId, int pageIndex, int pageSize)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		// Same token, cycle id and paging fields as getRecordListInfo, only against the finalists
		// endpoint.
		putMap("token", getToken(FINALISTS_CODE), params);
		putMap("goodsCycleId", goodsCycleId, params);
		putMap("pageIndex", pageIndex, params);
		putMap("pageSize", pageSize, params);
		String response = NetHandler.getInstance().doPost(FINALISTS_CODE,
				params);
		LogUtils.yangqh("入围云筹码" + response);
		return getResponse(response, FinalistsListResponse.class);
	}

	/**
	 * 获取正在进行的商品详细
	 * 
	 * @param memberId
	 *            会员id
	 * @param pwd
	 *            会员密码
	 * @param goodsCycleId
	 *            商品期数id
	 * @throws AppException
	 */
	public static GoodsDetailIngResponse getGoodsBuyingCloudcode(int memberId,
			String pwd, String goodsCycleId) throws AppException {
		// Combines member credentials with the cycle id, unlike the token-only cycle queries
		// above.
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("memberId", memberId, params);
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("goodsCycleId", goodsCycleId, params);
		String response = NetHandler.getInstance().doPost(
				GOODS_BUYING_CLOUD_CODE, params);
		LogUtils.zouyb("正在进行中商品详细" + response);
		return getResponse(response, GoodsDetailIngResponse.class);

	}

	/**
	 * 请求开奖接口
	 * 
	 * @param goodsCycleId
	 *            商品期号id
	 * @param goodsId
	 *            商品ID
	 * @throws AppException
	 */
	public static void requestOpenLucyNumbe(String goodsCycleId, String goodsId)
			throws AppException {
		// The reply is only logged and never passed to getResponse, so nothing in the body reaches
		// the caller; an exception from doPost is the only failure the caller can see.
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("token", getToken(REQUEST_OPEN_LUCYNUMBER), params);
		putMap("goodsCycleId", goodsCycleId, params);
		putMap("goodsId", goodsId, params);
		String response = NetHandler.getInstance().doPost(
				REQUEST_OPEN_LUCYNUMBER, params);
		LogUtils.zouyb("====请求开奖接口=====" + response);

	}

	/**
	 * Looks up an order by OrderNo for Provider's current user; the reply is parsed into the same
	 * PaymentResponse type as a balance payment.
	 */
	public static PaymentResponse checkOrderStatus(String pwd, String OrderNo)
			throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("OrderNo", OrderNo, params);
		putMap("memberId", Provider.getInstance().getUser().getUserId(), params);
		String response = NetHandler.getInstance().doPost(
				URL_CHECK_ORDER_STATUS, params);
		LogUtils.drayge(response);
		return getResponse(response, PaymentResponse.class);
	}
	
	/**
	 * Paging here uses the keys page and perPage rather than pageIndex and pageSize; negative
	 * values are dropped by putMap.
	 */
	public static MessageBoxListResponse getMessageBoxListInfo(int memberId,
			String pwd, int page, int perPage) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("memberId", memberId, params);
		putMap("page", page, params);
		putMap("perPage", perPage, params);
		LogUtils.yangqh("memberId:"+memberId);
		String response = NetHandler.getInstance().doPost(URL_MESSAGEBOX_LIST,
				params);
		LogUtils.yangqh("消息盒子列表："+ response);
		LogUtils.yangqh("page:"+ page+ " perPage" + perPage);
		return getResponse(response, MessageBoxListResponse.class);
	}

	public static MessageUnreadResponse getUnreadMessageInfo(int memberId,
			String pwd) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("memberId", memberId, params);
		String response = NetHandler.getInstance().doPost(URL_MESSAGEBOX_UNREAD,
				params);
		LogUtils.yangqh("消息盒子未读消息："+ response);
		return getResponse(response, MessageUnreadResponse.class);
	}
	
	/**
	 * Id names the message whose read state is set; an empty Id is dropped by putMap and the
	 * request goes out without it.
	 */
	public static CloudResponse getSetMessageReadStaInfo(int memberId,
			String pwd, String Id) throws AppException {
		Map<String, Object> params = new HashMap<String, Object>();
		putMap("pwd", getCloudPwd(pwd), params);
		putMap("memberId", memberId, params);
		putMap("Id", Id, params);
		String response = NetHandler.getInstance().doPost(URL_SET_MESSAGEBOX_READED,
				params);
		LogUtils.yangqh("设置消息盒子消息读取状态："+ response);
		return getResponse(response, CloudResponse.class);
	}
	
	/**
	 * Shared parsing step for every typed call. A body rejected by StringUtils.isNull fails before
	 * Gson runs, and a null result from fromJson, which Gson returns for empty JSON input, is also
	 * turned into an error. Every exception inside the try, including that null-result one, passes
	 * through AppException.json, so callers see a single failure type.
	 */
	private static <T> T getResponse(String response, Class<T> clz)
			throws AppException {
		if (StringUtils.isNull(response)) {
			throw AppException.json(new NullPointerException("response null"));
		}
		try {
			// A new unconfigured Gson is made per call, so JSON fields map onto clz by field name.
			Gson gson = new Gson();
			T rsp = gson.fromJson(response, clz);
			if (rsp == null)
				throw AppException.json(new NullPointerException(
						"response null"));
			return rsp;
		} catch (Exception e) {
			throw AppException.json(e);
		}
	}

	/**
	 * Drops the pair when either key or value counts as empty under isStringEmpty, which lets
	 * callers pass optional values without checks.
	 */
	private static void putMap(String key, String val,
			Map<String, Object> params) {
		if (isStringEmpty(key) || isStringEmpty(val))
			return;
		params.put(key, val);
	}

	/**
	 * Negative ints are treated as unset and skipped while zero is sent: -1 omits the key, 0 puts
	 * 0.
	 */
	private static void putMap(String key, int val, Map<String, Object> params) {
		if (isStringEmpty(key) || val < 0)
			return;
		params.put(key, val);
	}

	/**
	 * Same rule for doubles: anything below zero is skipped, 0.0 is sent.
	 */
	private static void putMap(String key, double val,
			Map<String, Object> params) {
		if (isStringEmpty(key) || val < 0)
			return;
		params.put(key, val);
	}

	private static void putMap(String key, File val, Map<String, Object> params) {
		if (isStringEmpty(key) || val != null)
			return;
		params.put(key, val);
	}

	/**
	 * The text null counts as empty as well, so a value made by concatenating or formatting a null
	 * reference is not sent.
	 */
	private static boolean isStringEmpty(String val) {
		return val == null || "".equals(val) || "null".equals(val);
	}

	/**
	 * Token for a token-only call: the endpoint URL with the SERVER prefix replaced by _TOKEN_,
	 * then encrypted by Utils.encryptToken. For EXTRACONFIG the input is _TOKEN_ followed by
	 * Tab/extraConfig; replace swaps every occurrence, and SERVER appears once in each constant.
	 */
	private static String getToken(String url) {
		return Utils.getInstance().encryptToken(
				url.replace(SERVER, _TOKEN_));
	}

	/**
	 * Passwords go through the same encryptToken routine as endpoint tokens before being sent;
	 * callers in this class pass the password as they received it.
	 */
	private static String getCloudPwd(String pwd) {
		return Utils.getInstance().encryptToken(pwd);
	}

	/**
	 * Builds a share detail path without network access: base URL, share id, optional flag
	 * segments in fixed order, and finally the member id when logged in. For base b, shareId 7,
	 * isSelf true, the other flags false and logged-in user 5 the result is b/7/self/1/mid/5, with
	 * no trailing slash after the id.
	 */
	public static String getShareDetailUrl(String sBaseUrl, int shareId,
			boolean isSelf, boolean isCommonOn, boolean isOutLink) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(sBaseUrl).append("/").append(shareId).append("/");
		if (isSelf) {
			sBuilder.append("self/1/");
		}
		if (isCommonOn) {
			sBuilder.append("comment_on/1/");
		}
		if (isOutLink) {
			sBuilder.append("outlink/1/");
		}
		if (Provider.getInstance().isLogin()) {
			sBuilder.append("mid/" + Provider.getInstance().getUser().getUserId());
		}
		return sBuilder.toString();
	}
}
