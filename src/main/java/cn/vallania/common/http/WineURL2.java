package cn.vallania.common.http;

/*
 * 葡萄酒URL
 * */
public class WineURL2 {

    public static final String kBaseURL = "http://app2.wineshop.example";
    public static final String BaseURL_IMG = "http://img.wineshop.example";

    public static final String famousWineList = "/Famous/User/%s";//志同道合用户列表
    public static final String famousList = "/Famous/list";//志同道合列表
    public static final String famousDetail = "/Famous/Detail/%s";//志同道合详情
    public static final String famousCommentList = "/Famous/post/%s";//志同道合评论列表
    public static final String famousAddPraise = "/Famous/AddPraise";//志同道合点赞
    public static final String famousAddComment = "/Famous/AddPost";//志同道合评论
    public static final String famousPosition = "/user/position";//志同道合位置上传
    public static final String famousSearchList = "/Famous/Search";//志同道合搜索列表
    public static final String homeNewsDetail = "http://app2.wineshop.example/news.aspx?ID=%s";//头条详情网页
    public static final String homeNewsDetailApi = "/news/Detail/%s";//头条详情接口
    public static final String login = "/login/normal";//登录接口
    public static final String famousCheckChat = "/Famous/call/%s";//志同道合聊天接口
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
    public static final String homeList = "/activity/user/%s?id=10";//首页数据源
    public static final String activityList = "/activity/%s";//营销活动列表
    public static final String oneSelect = "/activity/keyselect";//摇周公选项列表
    public static final String countrySelect = "/brand/state";//摇周公国家列表
    public static final String cateList = "/cate/select";//摇周公菜单项
    public static final String productService = "/ProductService/type/%s?pagesize=%s&pageindex=%s&sort=%s&sc=%s";//摇周公选项商品列表
    public static final String countryFilter = "/brand/state/%s";//摇周公国家筛选
    public static final String priceCate = "/cate/Price/%s";//摇周公有多少个分类
    public static final String subCateList = "/cate/Code/%s";//摇周公子分类列表
    public static final String countryList = "/base/state/1";//国家
    public static final String countrySearch = "/Brand/search/%s?typecode=%s";//摇周公搜索
    public static final String brandDetail = "/Brand/Detail/%s";//摇周公详情
    public static final String brandProductService = "/ProductService/brand/%s";//品牌商品列表
    public static final String brandType = "/brand/type/%s";//摇周公品牌类型
    public static final String productDetail = "/ProductService/%s";//商品详情及评论列表
    public static final String searchProduct = "/ProductService/search/%s";//商品搜索
    public static final String proviceList = "/Base/Province/%s";//省份列表
    public static final String cityList = "/Base/City/%s";//城市列表
    public static final String userDetail = "/user/Detail/%s";//用户详情
    public static final String homeSubscribeURL = "/news/top/?uid=%s";//头条置顶
    public static final String homeNewsURL = "/news/list/?uid=%s";//头条列表
    public static final String homeFamousURL = "/Famous/list/?uid=%s";//志同道合列表
    public static final String subscribeSearch = "/news/search/?uid=%s";//头条搜索
    public static final String editIntention = "/user/EditFollow";//志同道合关注
    public static final String changeUserStatus = "/user/status";//修改用户状态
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
    public static final String userStatus = "/user/%s/status"; //用户状态
    public static final String customerList = "/userindex/sales/%s"; //销售客户列表
    public static final String wechatPay = "/weipay/weipay.aspx"; //微信支付
}
