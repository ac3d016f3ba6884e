/*
 * Holds the server addresses the app talks to as string constants. These are a main and a demo
 * server, each given as a full base URL plus a host string and a port string, followed by relative
 * request paths, several complete page and download URLs, and image roots. Every relative path
 * starts with a slash, and kBaseURL and kDemoBaseURL do not end in one, so a full request address
 * is base plus path. Some paths end in an open slash for a trailing id, many carry %s slots for
 * String.format, and the tracking page URL uses bracket tokens that need text replacement instead
 * of formatting. The class has no methods; callers read the fields directly.
 */
package cn.vallania.common.http;

/*
 * 葡萄酒URL
 * */
public class WineURL {

    /**
     * These three host fields and the three demo fields below are not final, so any code can
     * reassign them at runtime. Every field from the download URLs onward is a final constant. The
     * URL field holds scheme, host and port as one string, while the Ip and Port fields hold a
     * host and a port separately; nothing in this class ties their values together.
     */
    public static String kBaseURL = "http://app2.wineshop.example";
    public static String kBaseIp = "app.wineshop.example";
    public static String kBasePort = "80";
    // 测试
    public static String kDemoBaseURL = "http://10.10.17.100:4567";
    /**
     * These two repeat the host and port already written inside kDemoBaseURL, so changing one of
     * the three without the others leaves them out of step.
     */
    public static String kDemoBaseIp = "10.10.17.100";
    public static String kDemoBasePort = "4567";

    /**
     * These are complete URLs, not paths, so putting kBaseURL in front of them would produce a
     * malformed address.
     */
    public static final String kDownloadURL = "http://app.wineshop.example/download/wineshop.apk";// app下载地址
    public static final String kDownloadURL1 = "http://app.wineshop.example/download/#.apk";// app下载地址

    public static final String kDownloadURL_Service = "http://app.wineshop.example/download/wineshop1.apk";// app下载地址

    /**
     * Relative endpoint paths start here. Because each begins with a slash and kBaseURL has none
     * at its end, kBaseURL + kLoginURL joins into a request URL with exactly one slash between
     * host and path.
     */
    public static final String kLoginURL = "/login/normal";// 登陆
    public static final String kLoginSinaWeiboURL = "/openlogin/weibo";// 新浪微博登录
    public static final String kRegisterURL = "/setting/v1/register"; // 注册
    /**
     * A path ending in a slash, like this one and the list paths further down, leaves its last
     * segment open. Appending a user id of 15 by plain concatenation gives /userindex/15.
     */
    public static final String kFetchInformationURL = "/userindex/";// 获取用户信息
    public static final String kBindInformationURL = "/setting/v1/linkuserinfo"; // 修改用户信息
    // 分类查询
    public static final String kCategoryQueryURL = "/Productlist/GetProductByCat";
    public static final String kGetProductImages = "/ProductService/GetProductImg"; // 获取精美大图
    public static final String kGetProductdetial = "/ProductService/GetProductPro"; // 获取商品详情
    public static final String kGetProductCommnet = "/ProductService/GetComment"; // 获取商品评论
    public static final String kGetUserCommnet = "/UserCenter/GetComment"; // 获取用户评论
    public static final String kdeleteFocus = "/favorite/cancel"; // 删除收藏
    public static final String kGetFocusList = "/favorite/user/"; // 获取收藏列表
    public static final String kGetMyCommnetList = "/my/MyCommnetList"; // 获取我的评论列表
    public static final String kGetMyOneList = "/my/MyOneList"; // 获取一个亿列表
    public static final String kGetMyOrderList = "/order/user/"; // 获取订单列表
    /**
     * This order path is the bare prefix, so concatenating an order id of 9001 gives /order/9001,
     * while kGetMyOrderList needs a user id appended instead.
     */
    public static final String kGetMyOrderDetial = "/order/"; // 获取订单详情
    public static final String kGetMyHpStarList = "/hpstar/mylist"; // 获取证酒星
    public static final String kChangePasswordURL = "/setting/v1/changepasswd"; // 密码修改
    public static final String kChangeTelephoneURL = "/setting/v1/linkphone"; // 手机号修改
    public static final String kForgetPasswordURL = "/setting/v1/forgotpasswd"; // 忘记密码
    public static final String kGetCaptchaURL = "/setting/v1/captcha"; // 获取验证码
    public static final String kGetPhoneCaptchaURL = "/setting/v1/phonecaptcha"; // 获取手机验证码
    public static final String kCheckUserExitURL = "/setting/v1/checkuser"; // 检查用户名是否存在
    public static final String kCheckExistToken = "/setting/v1/token"; // 检查用户token
    public static final String kAppVersionURL = "/static/version"; // app版本检测
    public static final String kQueryHotKeyURL = "/query/v1/hotkeylist"; // 查询热门关键字
    public static final String kFeedbackURL = "/setting/v1/feedback"; // 意见反馈
    public static final String kLogoutURL = "/setting/v1/logout"; // 注销
    // 物流信息，[type] 和 [postid] 为占位符
    public static final String kLogisticsInfoWeb = "http://m.kuaidi100.com/index_all.html?type=[type]&postid=[postid]";

    public static final String kCommitOrder = "/my/CommitOrder";// 提交订单接口
    public static final String kCancelOrder = "/order/cancel";// 订单取消

    /**
     * Both web page URLs end in id=, so the item id is concatenated directly: an id of 3 leaves
     * the query as id=3. They are used without any base URL.
     */
    public static final String kGetProductdetialWeb = "http://app.wineshop.example/wineinfo.aspx?id=";// 获取商品详情
    public static final String kGetYungoudetialWeb = "http://app.wineshop.example/yuninfo.aspx?id=";// 获取云购详情
    public static final String kGetProductByBrand = "/Productlist/GetProductByBrand"; // 获取品牌酒商品
    public static final String kGetProductByKeyWord = "/Productlist/GetProductByKeyWord"; // 按照关键字获取商品
    public static final String nProductByKeyWord = "/product/search"; // 按照关键字获取商品

    public static final String kRedRedratio = "/static/redratio"; // 获取返红包的
    public static final String kRedUserAdd = "/red/add"; // 充值/提现/红包充值/返现
    public static final String kRedUserList = "/red/user/"; // 充值记录

    ///////////////// 专区接口
    public static final String nbrandListURL = "/brand/list/";// 品牌列表查询
    public static final String ncateListURL = "/cate/list/";// 商品分类
    public static final String nbrandWineListURL = "/product/brand/";// 品牌商品列表
    public static final String nGetProductCommnet = "/comment/product/"; // 获取商品评论
    ///////////////// 订阅接口
    public static final String nGetNewestSubscrip = "http://app.wineshop.example/news/list/1"; // 获取最新消息
    public static final String nGetSubscriptions = "http://app.wineshop.example/newslist.aspx"; // 获取消息列表
    ///////////////// 邀请接口
    public static final String nGetCheckCode = "/smsvalid/reg"; // 获取短信验证码
    public static final String nPostReferee = "/invitation/write"; // 提交邀请码
    ///////////////// 我的人脉
    public static final String nUploadPic = "/upload/pic"; // 上传图片
    public static final String nSaveMemberDetail = "/user/mark/edit"; // 编辑标签
    public static final String nGetMemberList = "/user/list/"; // 获取成员列表
    public static final String nGetMemberTalkList = "/phonetalk/"; // 获取短信采集列表
    public static final String nAddMemberTalk = "/phonetalk/add"; // 添加短信采集
    ///////////////// 登陆修改密码
    public static final String nForgetPasswordURL = "/login/findpass/sendcode"; // 获取验证码
    public static final String nChangePasswordURL = "/login/findpass/submit"; // 修改密码接口
    ///////////////// 登陆注册接口
    public static final String nPostRegister = "/reg/tel"; // 注册接口
    public static final String nCustomerBindURL = "/login/bind"; // 用户绑定
    public static final String nCustomerServiceURL = "/login/customerservice"; // 客服列表
    public static final String nAlipaySign = "/alipay/sign.aspx"; // 支付宝签名
    ///////////////// 意见和建议
    public static final String nInvitationWrite = "/invitation/write"; // 提交意见
    ///////////////// 下单，订单管理
    public static final String nOrderConfirm = "/order/confirm"; // 确认订单
    public static final String nOrderComplete = "/order/complete/"; // 订单完成
    public static final String nCategoryQueryURL = "/product/type/"; // 商品分类查询
    ///////////////// 收货地址管理
    public static final String nAddAddress = "/address/add"; // 添加地址
    public static final String nUpdateAddress = "/address/update"; // 更新地址
    public static final String nDeleteAddress = "/address/delete"; // 删除地址
    public static final String kGetAddressList = "/address/list/"; // 地址列表
    public static final String nDefAddress = "/address/user/"; // 默认地址
    ///////////////// 收藏管理
    public static final String nAddFavorite = "/favorite/add"; // 添加收藏
    ///////////////// 优惠券
    public static final String nGetCouponList = "/ticket/user/"; // 查询当前用户所获得的全部优惠券
    ///////////////// 一个亿
    public static final String nHpstarExchange = "/hpstar/exchange"; // 兑换
    public static final String nHpstarList = "/hpstar/list"; // 列表
    public static final String nHpstarTotal = "/hpstar/tongji"; // 统计
    public static final String nOneYunList = "/yungou/list"; // 云购列表
    public static final String nOneYunbuy = "/yungou/buy"; // 云购购买
    public static final String nGetActivityInfo = "/activity/"; // 通过活动ID，查询活动数据
    ///////////////// 客服接口
    public static final String nGetCustomerInfo = "/talk/shistory";
    public static final String nGetCustomerList = "/talk/mlist";
    public static final String nGetCustomerServiceInfo = "/talk/mhistory";
    public static final String nGetCustomerServiceList = "/talk/slist";
    ///////////////// 服务器静态资源接口
    public static final String kPictureBaseURL = "http://img.winepics.example/"; // 图片请求根路径

    /**
     * This image root has no trailing slash, while kPictureBaseURL ends in one. A path joined to
     * this root must start with a slash, and one joined to kPictureBaseURL must not, or the
     * address gets a missing or doubled slash.
     */
    public static final String BaseURL_IMG = "http://img.wineshop.example";

    /**
     * From here many paths contain %s slots that String.format fills in argument order, so
     * String.format(famousWineList, 42) gives /Famous/User/42. Passing fewer arguments than there
     * are slots throws MissingFormatArgumentException, and extra arguments are ignored.
     */
    public static final String famousWineList = "/Famous/User/%s";//志同道合用户列表
    public static final String famousList = "/Famous/list";//志同道合列表
    public static final String famousDetail = "/Famous/Detail/%s";//志同道合详情
    public static final String famousCommentList = "/Famous/post/%s";//志同道合评论列表
    public static final String famousAddPraise = "/Famous/AddPraise";//志同道合点赞
    public static final String famousAddComment = "/Famous/AddPost";//志同道合评论
    public static final String famousPosition = "/user/position";//志同道合位置上传
    public static final String famousSearchList = "/Famous/Search";//志同道合搜索列表
    /**
     * This is a complete web address with one %s for the news ID. It is formatted on its own, with
     * no base URL in front.
     */
    public static final String homeNewsDetail = "http://app2.wineshop.example/news.aspx?ID=%s";//头条详情网页
    public static final String homeNewsDetailApi = "/news/Detail/%s";//头条详情接口
    /**
     * Holds the same path as kLoginURL, so either constant reaches the same endpoint.
     */
    public static final String login = "/login/normal";//登录接口
    public static final String famousCheckChat = "/Famous/call/%s";//志同道合聊天接口
    /**
     * The city code is formatted straight into the path after an equals sign rather than into a
     * query string. For example, String.format(storeList, "010") gives /Store/citycode=010.
     */
    public static final String storeList = "/Store/citycode=%s";//门店列表
    public static final String storeUserList = "/Store/user/storeid=%s";//门店员工表
    public static final String register = "/reg/tel";//注册

    public static final String typePrice = "/ProductService/typeprice/";//根据分类ID查询商品
    public static final String newsPraise = "/news/AddPraise";//头条点赞
    public static final String newsComment = "/news/AddPost";//头条提交评论
    public static final String giftList = "/Gift/list/%s";//礼品列表
    public static final String giftDetail = "/Gift/Detail/%s";//礼品详情
    public static final String giftCommentPost = "/Gift/Post";//礼品评论
    public static final String giftExchangeCode = "/Gift/ExchangeByCode";//免费领礼品
    public static final String giftExchangeDirect = "/Gift/ExchangeByDirect";//白金领礼品
    public static final String shareBanner = "/invitation/InvitAdImg";//首页分享
    public static final String homePhone = "/static/phone";//首页电话
    /**
     * Only the path segment is a slot here; the query id=10 is fixed. So String.format(homeList,
     * 5) gives /activity/user/5?id=10.
     */
    public static final String homeList = "/activity/user/%s?id=10";//首页数据源
    public static final String activityList = "/activity/%s";//营销活动列表
    public static final String oneSelect = "/activity/keyselect";//摇周公选项列表
    public static final String countrySelect = "/brand/state";//摇周公国家列表
    public static final String cateList = "/cate/select";//摇周公菜单项
    /**
     * Five slots are filled in order: type segment, pagesize, pageindex, sort, then sc. So
     * String.format(productService, 2, 20, 1, 0, 1) gives
     * /ProductService/type/2?pagesize=20&pageindex=1&sort=0&sc=1.
     */
    public static final String productService = "/ProductService/type/%s?pagesize=%s&pageindex=%s&sort=%s&sc=%s";//摇周公选项商品列表
    public static final String countryFilter = "/brand/state/%s";//摇周公国家筛选
    public static final String priceCate = "/cate/Price/%s";//摇周公有多少个分类
    public static final String subCateList = "/cate/Code/%s";//摇周公子分类列表
    public static final String countryList = "/base/state/1";//国家
    /**
     * The first argument fills the path segment and the second fills the typecode query value.
     */
    public static final String countrySearch = "/Brand/search/%s?typecode=%s";//摇周公搜索
    public static final String brandDetail = "/Brand/Detail/%s";//摇周公详情
    public static final String brandProductService = "/ProductService/brand/%s";//品牌商品列表
    public static final String brandType = "/brand/type/%s";//摇周公品牌类型
    public static final String productDetail = "/ProductService/%s";//商品详情及评论列表
    /**
     * The search keyword goes into a path segment, and String.format inserts it unchanged. A
     * keyword containing a slash, space, ampersand or non-ASCII text therefore has to be
     * URL-encoded by the caller before formatting.
     */
    public static final String searchProduct = "/ProductService/search/%s";//商品搜索
    public static final String proviceList = "/Base/Province/%s";//省份列表
    public static final String cityList = "/Base/City/%s";//城市列表
    public static final String userDetail = "/user/Detail/%s";//用户详情
    /**
     * Unlike most formatted paths, this slot sits in the query string as the uid value, after a
     * fixed trailing slash.
     */
    public static final String homeSubscribeURL = "/news/top/?uid=%s";//头条置顶
    public static final String homeNewsURL = "/news/list/?uid=%s";//头条列表
    public static final String homeFamousURL = "/Famous/list/?uid=%s";//志同道合列表
    public static final String subscribeSearch = "/news/search/?uid=%s";//头条搜索
    public static final String editIntention = "/user/EditFollow";//志同道合关注
    public static final String changeUserStatus = "/user/status";//修改用户状态
    /**
     * The first argument fills the path segment and the second fills the photoid query value, so
     * the arguments must be passed in that order.
     */
    public static final String deletePhoto = "/user/del/%s?photoid=%s";//删除照片
    public static final String videoUpload = "/user/AddVideo";//视频上传
    public static final String updateAvatar = "/user/UpdateHeadPhoto";//头像上传
    public static final String addPhoto = "/user/AddPhoto";//更新用户图集
    public static final String updateUserInfo = "/user/EditInfo";//更新用户信息
    public static final String updateUserMark = "/user/UpdateIntro";//更新用户标签
    public static final String intention = "/user/Intention"; //采集意向
    public static final String userComments = "/Comment/user/%s"; //用户评论
    public static final String userAlbum = "/user/Photo/%s"; //用户图集
    public static final String productCommentList = "/Comment/product/%s"; //商品评论
    /**
     * The slot sits in the middle of the path, so String.format(userStatus, 8) gives
     * /user/8/status.
     */
    public static final String userStatus = "/user/%s/status"; //用户状态
    public static final String customerList = "/userindex/sales/%s"; //销售客户列表
    public static final String wechatPay = "/weipay/weipay.aspx"; //微信支付


}
