/*
 * Builds the server endpoint addresses the app calls, each constant being a base URL plus a fixed
 * path. The base comes from the system property shop.url and falls back to the built-in host when
 * it is unset; IMAGE_HOST reads shop.image.host the same way. Because getProperty is a runtime
 * call, none of these fields are compile-time constants: they are computed once when the class
 * initializes and are not inlined into callers, so a property set after first use has no effect.
 * An override must end with a slash, since the paths are appended without one.
 */
package com.selmetix.utils;

/**
 * URL must stay declared above every field that uses it, because static initializers run top to
 * bottom and reading a static field by simple name before its declaration does not compile.
 * IMAGE_HOST and URL_VERIFY_IMAGE are String.format templates rather than finished addresses. For
 * example, String.format(URL_VERIFY_IMAGE, 120, "abc") gives the base followed by
 * getVerificationCodeCH?w=120&id=abc. IMAGE_HOST takes one argument, which lands directly after
 * the image host.
 */
public class UrlAddress {
    //URL
    public static final String URL=System.getProperty("shop.url", "https://api.shop-saas.example/");
	//登录
	public static final String URL_LOGIN=URL+"API/user/login";
	//注册
	public static final String URL_REGISTER=URL+"API/user/register";
	//验证码
	public static final String URL_VERIFY_CODE=URL+"identify/verifyCode";
	//检查用户名
	public static final String URL_CHECK_CODE=URL+"API/user/checkCode";
	//用户信息
	public static final String URL_USER_INFO=URL+"API/user/getUserInfon";
	//版本检查更新
	public static final String URL_CHECK_UPDATE=URL+"version/checkUp ";
	//查询供应商
	public static final String URL_QUERY_STORE=URL+"API/store/queryStore ";
	//添加或编辑入库单
	public static final String URL_ADD_INBOUND=URL+"API/inboundController/addInbound";
	//查询或入库单列表
	public static final String URL_QUERY_IN_LIST=URL+"API/inboundController/queryInList";
	//按id查询入库单
	public static final String URL_IN_BOUND=URL+"API/inboundController/selectInboundById";
	//查询出库单列表
	public static final String URL_QUERY_OUT_LIST=URL+"API/outboundController/queryOutList";
	//按id查询出库单
	public static final String URL_OUT_BOUND=URL+"API/outboundController/selectOutboundById";
	//开通功能
	public static final String URL_QUERY_MODULES=URL+"API/msgController/queryModules";
	//根据类型发送消息
	public static final String URL_SEND_MESSAGE=URL+"API/msgController/sendMsg";
	//按模块id查询消息
	public static final String URL_SELECT_BY_MODULES=URL+"API/msgController/selectByModuleId";
	//查询购物车
	public static final String URL_SELCECT_CART=URL+"API/cart/selectCart";
	//查询消息数量
	public static final String URL_SELECT_MSG_NUM=URL+"API/msgController/selectMsgNum";
	//添加商品至购物车
	public static final String URL_ADD_CART =URL+"API/cart/addCart";
	//生成进货单
	public static final String URL_ADD_SALES =URL+"API/sales/addSales";
	//按条件查询进货单
	public static final String URL_SELECT_SALES  =URL+"API/sales/selectSales";
	//按供应商查询进货单
	public static final String URL_SELECT_SALES_BY_STORE  =URL+"API/sales/selectSalesByStore ";
	//根据id删除购物车
	public static final String URL_DELETE_CART  =URL+"API/cart/deleteCart";
	//广告接口
	public static final String URL_SELECT_ADD  =URL+"/Advertising/selectAll";
	//按商品分类查看商品
	public static final String URL_SELECT_GOODS_LIST  =URL+"API/goodsController/selectGoodsList ";
	//查询商品详情
	public static final String URL_SELECT_GOODS  =URL+"API/goodsController/selectGoodsById";
	//查询商品分类等级目录
	public static final String URL_SELECT_GOODS_CLASS  =URL+"API/goodsClassController/selectGoodsClass";
	//修改商品分类
	public static final String URL_UPD_GOODS_CLASS  =URL+"API/goodsClassController/updateGoodsClass";
	//添加商品分类
	public static final String URL_ADD_GOODS_CLASS  =URL+"API/goodsClassController/addGoodsClass";
	//删除分类
	public static final String URL_DEL_GOODS_CLASS  =URL+"API/goodsClassController/deleteGoodsClass";
	//商品名称验证是否重名
	public static final String URL_VERIFY_GOODS_NAME=URL+"API/goodsController/verifyGoodsName";
	//商品分类验证是否重名
	public static final String VERIFY_GOODS_CLASS_NAME=URL+"API/goodsClassController/verifyGoodsClassName";
	//商品条码验证是否重名
	public static final String URL_VERIFY_GOODS_CODE=URL+"API/goodsController/verifyGoodsCode";
	//添加商品
	public static final String URL_ADD_GOODS  =URL+"API/goodsController/addSaasGoods";
	//修改商品
	public static final String URL_UPDATE_GOODS  =URL+"API/goodsController/updateGoods";
	//添加或编辑商品属性
	public static final String URL_ADD_EDIT_ATTRIBUTE  =URL+"API/goodsAttributeController/addOrEditAttribute";
	//添加或编辑商品属性值
	public static final String URL_ADD_EDIT_ATTRIBUEVALUE  =URL+"API/goodsAttributeController/addOrEditAttributeValue";
	//查询商品属性
	public static final String URL_SELECT_ATTRI_BUTE  =URL+"API/goodsAttributeController/selectAttribute ";
	//删除商品
	public static final String URL_DELETE_GOODS  =URL+"API/goodsController/deleteGoods";
	//删除商品属性
	public static final String URL_DELETE_ATTRIBUTE  =URL+"API/goodsAttributeController/deleteAttribute ";
	//检查属性是否存在
	public static final String URL_CHECK_ATTRIBUTE=URL+"API/goodsAttributeController/checkAttribute";
	//清空购物车
	public static final String URL_CLEAR_CART=URL+"API/cart/clearCart";
	//修改购物车
	public static final String URL_UPDATE_CART=URL+"API/cart/updateCart";
	//创建订单
	public static final String URL_CREATE_ORDER=URL+"API/order/createOrder";
	//修改订单
	public static final String URL_UPDATE_ORDER=URL+"API/order/updateOrder";
	//查询订单列表
	public static final String URL_SELECT_ORDER=URL+"API/order/selectOrder";
	//查询订单详情
	public static final String URL_SELECT_ORDER_DETAIL=URL+"API/order/selectOrderDetail";
	//查询会员列表
	public static final String URL_SELECT_VIP =URL+"API/memberController/selectMemberList ";
	//添加或编辑支付方式
	public static final String URL_ADD_PAY_CODE =URL+"API/payCodeController/addPayCode";
	//查询支付方式
	public static final String URL_QUERY_PAY_CODE =URL+"API/payCodeController/queryPayCode ";
	//修改支付方式
	public static final String EDIT_PAYCODE_STATUS =URL+"API/payCodeController/editPayCodeStatus";
	//确认订单付款
	public static final String URL_VERFIY_ORDER =URL+"API/order/verfiyOrder";
	//根据时间范围查询首页销售额
	public static final String URL_GET_HOMESALE =URL+"API/order/gethomeSale";
	//入库申请专用
	public static final String ADD_GOODS_WARN = URL+"API/goodsWarnController/addGoodsWarn";
	//调拨出库单
	public static final String URL_ADD_TRANSTERS_ORDER=URL+"API/transfers/addTransfersOrder";
	//入库查询进货出库单
	public static final String URL_SELECT_TRANSFERS=URL+"API/transfers/selectTransfers";
	//查询调拨单明细
	public static final String URL_SELECT_TRANSFERS_DETAIL=URL+"API/transfers/selectTransfersDetail";
	//修改调拨出库单
	public static final String URL_UPDATE_TRANSFERS=URL+"API/transfers/updateTransfersOrder";
	//获取token
	public static final String URL_GET_TOKEN=URL+"API/File/getToken";
	//图片
	public static final String IMAGE_HOST = System.getProperty("shop.image.host", "http://file.shop-saas.example/") + "%s";
	// 左侧导航WebView
	public static final String SELECT_PAGE_URL = URL+"API/passController/selectPageUrl";
	//销量统计
	public static final String SALES_STATISTICS = URL+"API/order/getSaleTogether";
	//微信支付
	public static final String WX_PAY = URL + "API/pay/getOrderNo";
	//获取图形验证码
	public static final String URL_VERIFY_IMAGE= URL + "getVerificationCodeCH?w=%s&id=%s";
	//收益查询
	public static final String PROFIT_STAT = URL + "API/order/getprofit";
	//修改密码
	public static final String CHANGE_PSD= URL + "API/user/updateUserPassword";
	//获取商品ID
	public static final String Goods_ID = URL + "API/goodsUpgradeController/selectUserGoods";
	//找回密码
	public static final String RETRIEVE_PSD= URL + "API/user/updateUserPassword";
	//获取版本信息
	public static final String ALL_DEVICE = URL + "API/moduleController/selectAll";
	//生成账单
	public static final String GENERATEORDER = URL + "API/orderUpgradeController/addOrder";
	//获取所有未购买的商品信息
	public static final String SELECT_ALL = URL + "API/goodsUpgradeController/selectUpList";

	//员工信息 接口
	public static final String QUERY_USER_MODULES_BYUSERID = URL + "API/userModuleController/queryUserModulesByUserId";
	/**
	 * Shares the API/userModuleController prefix with QUERY_USER_MODULES_BYUSERID above. Like
	 * every field here it is built from URL, so it follows whatever shop.url value is in effect
	 * when the class loads.
	 */
	public static final String SYSADDOREDITUSERMODULES = URL + "API/userModuleController/sysAddOrEditUserModules";
	/**
	 * The staff list, delete and update addresses on this and the next two lines all go to the
	 * API/user controller, which also serves the login, register and password paths above.
	 */
	public static final String QUERY_STAFF_LIST = URL + "API/user/selectStaffList";
	/**
	 * Its path is deleteUserById under API/user, so staff removal goes through the same controller
	 * as the staff list query.
	 */
	public static final String DELETE_STAFF_LIST = URL + "API/user/deleteUserById";
	/**
	 * Update counterpart of the two lines above, pointing at API/user/updateUser; the constant is
	 * spelled UPDATA and must be referenced under that name.
	 */
	public static final String UPDATA_STAFF_LIST = URL + "API/user/updateUser";

	//获取用户信息
	public static final String GET_USER_INFON =URL +"API/user/getUserInfon";

	//验证手机号码是否重复
	public static final String VERIDY_PHONE =URL +"API/user/veridyPhone";

	//store 列表接口
	public static final String SELECT_STORE_LIST =URL +"API/storeController/selectStoreList";
	/**
	 * Holds the same path as SELECT_STORE_LIST under a second name. Both are built by runtime
	 * concatenation, so they are separate String objects; compare them with equals, because ==
	 * between them returns false.
	 */
	public static final String URL_SELECT_STORE_LIST =URL +"API/storeController/selectStoreList";
	//添加/编辑 store 接口
	public static final String ADD_OREDIT_STORE =URL +"API/storeController/addOrEditStore";
	//store--name 是否存在
	public static final String CHECK_STORE_NAME =URL +"API/storeController/checkStoreName";

//	 会员接口：
	public static final String SELECT_MEMBER_LIST =URL +"API/memberController/selectMemberList";
	/**
	 * The add, delete and update addresses for members all sit under API/memberController, next to
	 * SELECT_MEMBER_LIST and URL_SELECT_MEMBER_BY_STORE. Moving that controller path means editing
	 * each of these strings.
	 */
	public static final String ADD_MEMBER =URL +"API/memberController/addMember";
	/**
	 * Same controller prefix as ADD_MEMBER above, ending in deleteMember.
	 */
	public static final String DELETE_MEMBER =URL +"API/memberController/deleteMember";
	/**
	 * Same controller prefix again, ending in updateMember.
	 */
	public static final String UPDATE_MEMBER =URL +"API/memberController/updateMember";

	//按门店查询会员
	public static final String URL_SELECT_MEMBER_BY_STORE = URL + "API/memberController/selectMemberByStore";

}
