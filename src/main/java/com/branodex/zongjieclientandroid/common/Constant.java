/*
 * Holds the app's shared constants in nested holder classes and converts some of those codes to
 * and from their Chinese display text. Each nested class groups the int or String codes for one
 * concern, such as order status, payment type, grade, sex, teacher role, screen extras or jump
 * links. The static get* methods switch over these codes and keep no state, so they can be called
 * in any order. getGradeByDes and getGradeDes go in opposite directions, as do getSexIntDes and
 * getSexDes. The code-to-text methods return an empty string for any value they do not list.
 */
package com.branodex.zongjieclientandroid.common;

/**
 * description: 常量定义
 */
public class Constant {
    /**
     * 微信APPID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * 阿里APPID
     */
    public static final String ALI_APP_ID = "YOUR_ALI_APP_ID";

    /**
     * 默认分页数量
     */
    public static final int PAGE_SIZE = 10;

    /**
     * 默认分页数量
     */
    public static final int PAGE_SIZE_20 = 20;


    /**
     * 默认的UA
     */
    public static final String USER_AGENT = "Branodex";


    /**
     * 登录token的存储key
     */
    public static String SP_LOGIN_TOKEN = "sp_login_token";


    /**
     * Codes run 1 to 7, then 9 to 12, and no constant uses 8. getOrderStatusStr gives each of
     * these its text, so a new status also needs a text there.
     */
    public static class OrderStatus {
        /**
         * These values are case labels in getOrderStatusStr, so each must stay a compile-time
         * constant and stay distinct, because two equal case labels would not compile.
         */
        public static final int WAIT_PAY = 1;// 等待支付
        public static final int PAY_TIMEOUT = 2;// 支付超时
        public static final int PAY_SUCC = 3;// 支付成功
        public static final int PAY_FAIL = 4;// 支付失败
        public static final int REFUNDING = 5;// 退款中
        public static final int REFUND_FAIL = 6;// 退款失败
        public static final int REFUND_SUCC = 7;// 已退款

        public static final int CANCEL = 9;

        public static final int GOOD_SENDING = 10; //发货中
        public static final int GOOD_SENDED = 11; //已发货
        public static final int GOOD_SIGNED = 12; //已签收

    }

    /**
     * 设置界面项目
     */
    public static class MineSettingType {
        public static final int ITEM_NORMAL = 0;//普通项目
        public static final int ITEM_HEAD = 1;//头部关于
        public static final int ITEM_BLACK = 2;//黑色分割线
        public static final int ITEM_ITEMS = 3;//多个小项目
    }


    /**
     * 微信和支付宝付款code
     */
    public static class PayType {
        /**
         * getPayTypeStr switches over these two codes, and any other int gives an empty string.
         */
        public static final int WX = 1;//微信
        public static final int AliPay = 2;//支付宝
    }

    /**
     * 直播回看状态
     */
    public static class Period {
        /**
         * The statuses run 1 to 4 in the order a session passes through: before the live, during
         * it, after it ends, and when playback is ready.
         */
        public static final int STATUS_BEFORE_LIVE = 1;// 直播开始前
        public static final int STATUS_IS_LIVE = 2;// 直播正在进行中
        public static final int STATUS_LIVE_OVER = 3;// 直播结束后，生成新的回看视频之前
        public static final int STATUS_CAN_PLAYBACK = 4;// 回看视频录制完毕，可以播放
    }


    public static class MessageType {
        public static final String ALL = "ALL";//全部
        public static final String LESSION = "";//课程
        public static final String ACTIVITY = "";//活动
        public static final String GROUPACTIVITY = "";//拼团活动
    }

    /**
     * 阅读状态
     */
    public static class MessageRead {
        public static final int UNREAD = 0;//未读
        public static final int READ = 1;//已读
    }

    /**
     * boolean
     */
    public static class BooleanInt {
        /**
         * Holds 0/1 ints for yes/no flags carried as numbers. MessageRead and LookStatus use the
         * same split, with 1 for read and 0 for unread.
         */
        public static final int NO = 0;
        public static final int YES = 1;
    }

    /**
     * 地区类型
     */
    public static class AreaType {
        /**
         * The levels nest from 1, the largest region, down to 3, the smallest.
         */
        public static final int PROVINCE = 1;//省
        public static final int CITY = 2;//市
        public static final int AREA = 3;//区
    }


    /**
     * Intent参数key
     */
    public static class BundleKey {
        /**
         * These are keys for extras passed between screens. The sender and the receiver must use
         * the same constant, or the value is not found.
         */
        public static final String USER_INFO = "user_info";
        public static final String TOOLBAR_TITLE = "toolbar_title";
        public static final String CHANGED_USER_NICK = "changed_user_nick";
        public static final String USER_ADDRESS = "user_address";
        public static final String ADDRESS_ID = "address_id";

        public static final String MY_CLASS = "my_class";
    }

    /**
     * ActivityOrFragment回传码
     */
    public static class ActivityOrFragmentRequestCode {
        /**
         * A result callback compares against these codes to tell which launched screen returned,
         * so the two values must differ.
         */
        public static final int REQ_MODIFY_USER_NICK = 100;
        public static final int REQ_SELECT_ADDRESS = 200;

    }

    public static class PermissionCode {
        /**
         * On Android, permission results arrive through a different callback from activity
         * results, so reusing 100 here does not clash with REQ_MODIFY_USER_NICK.
         */
        public static final int SCAN_REQ = 100;

    }

    public static class ResponseCode {
        /**
         * Only the four network codes have a message string of the same name below. SUCCESS (0)
         * and TOKEN_EXPIRE (1) have none.
         */
        public static final int SUCCESS = 0;
        public static final int TOKEN_EXPIRE = 1;
        public static final int NET_CODE_CONNECT = 400;
        public static final int NET_CODE_UNKNOWN_HOST = 401;
        public static final int NET_CODE_SOCKET_TIMEOUT = 402;
        public static final int NET_CODE_DATA_ERROR = 701;

        public static final String CONNECT_EXCEPTION = "网络连接异常，请检查你的网络状态";
        public static final String UNKNOWN_HOST_EXCEPTION = "网络异常，请检查您的网络状态";
        public static final String SOCKET_TIMEOUT_EXCEPTION = "网络连接超时，请检查您的网络状态，稍后重试";
        public static final String DATA_ERROR = "数据请求失败，请稍后再试";
    }

    /**
     * JS调用跳转页面
     */
    public static class JSCallNav {
        /**
         * A web page passes these strings to name the native page it wants opened, and they are
         * matched as exact text.
         */
        public static final String PAGE_LIVE = "page_live";//前往直播间
        public static final String PAGE_PLAY_BACK = "page_play_back";//前往直播回看
        public static final String PAGE_MY_COURSE_DETAIL = "page_my_course_detail";//前往我的课程详情
        public static final String PAGE_MY_COURSE = "page_my_course";//前往我的课程
        public static final String PAGE_MY_ORDER_LIST = "page_my_order_list";//前往我的全部订单
        public static final String PAGE_ORDER_DETAIL = "page_order_detail";//前往订单详情
        public static final String PAGE_V5_SERVICE = "page_v5_service";//咨询客服
        public static final String PAGE_MY_ADDRESS = "page_my_address";//跳到我的地址
        public static final String PAGE_PLAY_VIDEO_FREE = "play_video_free";//播放体验视频


    }


    /**
     * 页面跳转链接
     */

    public static class AiBranoDexLocationUrl {
        /**
         * Each value is a custom-scheme link whose path is a page number. Every entry except the
         * last one, 33, also appears in AiBranoDexPage.
         */
        public static final String URLMYTASK = "aizongjie://10";//我的任务
        public static final String URLDOWNLOAD = "aizongjie://12";//下载
        public static final String URLMESSAGE = "aizongjie://13";//消息
        public static final String URLASKSERVICE = "aizongjie://14";//咨询客服
        public static final String URLFEEDBACK = "aizongjie://15";//建议反馈
        public static final String URLERRORNOTE = "aizongjie://16";//错题本
        public static final String URLBALANCE = "aizongjie://17";//余额
        public static final String URLUPDATE = "aizongjie://70";//升级
        public static final String URLERRORWORD = "aizongjie://33";//错词
    }


    /**
     * 页面编号
     */

    public static class AiBranoDexPage {
        /**
         * These codes are the same numbers used as suffixes in AiBranoDexLocationUrl.
         */
        public static final int AiBranoDexPageMyTask = 10;//我的任务
        public static final int AiBranoDexPageDownLoad = 12;//下载
        public static final int AiBranoDexPageMessage = 13;//消息
        public static final int AiBranoDexPageAskService = 14;//咨询客服
        public static final int AiBranoDexPageFeedback = 15;//建议反馈
        public static final int AiBranoDexPageErrorNote = 16;//错题本
        public static final int AiBranoDexPageBalance = 17;//余额
        public static final int AiBranoDexPageUpdate = 70;//升级

    }

    public static class LookStatus {
        public static final int HAS_LOOK = 1;//已阅读
        public static final int NO_LOOK = 0;//未阅读
    }


    /**
     * The statuses are not ordered by meaning, with -1 for never submitted and 2 for deleted. A
     * test such as status > 0 would count both 1 and 2, so compare against the exact constant.
     */
    public static class UserNoteStatus {
        public static final int HAS_COMMENT = 1;//已点评
        public static final int NO_COMMENT = 0;//未点评
        public static final int NO_COMMIT = -1;//未提交
        public static final int IS_DELETE = 2;//已删除
    }


    public static class UserNoteType {
        public static final int TYPE_NOTE = 0;//笔记类型
        public static final int TYPE_TASK = 1;//任务类型
    }


    /**
     * 性别
     */
    public static class Sex {
        /**
         * getSexIntDes and getSexDes convert to and from these codes. 0 is what unrecognised text
         * maps to.
         */
        public static final int UNKNOWN = 0;
        public static final int BOY = 1;
        public static final int GIRL = 2;
    }

    /**
     * 播放类型
     */
    public static class PlayType {
        public static final int LIVE = 1;//直播
        public static final int PLAY_BACK = 2;//回看
    }

    /**
     * 播放参数key
     */
    public static class PlayParams {
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String LOGO = "logo";
        public static final String TOKEN = "token";
        public static final String TYPE = "type";
    }

    /**
     * 老师角色
     */
    public static class TeacherRole {
        /**
         * getTeacherRoleDes turns these three roles into their titles.
         */
        public static final int MAIN_TALK = 1;//主讲老师
        public static final int ANSWER = 2;//答疑老师
        public static final int ADVISER = 3;//班主任
    }


    /**
     * 错题打印参数key
     */
    public static class ErrorPrintSet {
        public static final String PRINT_ORDER_KEY = "print_order";
        public static final String PRINT_CONTENT_KEY = "print_content";
    }


    /**
     * 根据年级描述获取年级，未知描述按一年级处理
     */
    public static int getGradeByDes(String gradeDes) {
        // Matching is exact, so text with a leading space, such as " 高二", falls through to grade
        // 1. A null description throws NullPointerException, because a switch on a String
        // evaluates its hashCode first.
        int grade;

        // For example, "高二" gives 11, and "九年级" gives 9.
        switch (gradeDes) {
            case "二年级":
                grade = 2;
                break;
            case "三年级":
                grade = 3;
                break;
            case "四年级":
                grade = 4;
                break;
            case "五年级":
                grade = 5;
                break;
            case "六年级":
                grade = 6;
                break;
            case "七年级":
                grade = 7;
                break;
            case "八年级":
                grade = 8;
                break;
            case "九年级":
                grade = 9;
                break;
            case "高一":
                grade = 10;
                break;
            case "高二":
                grade = 11;
                break;
            case "高三":
                grade = 12;
                break;
            // Listing 一年级 together with default keeps the first grade matchable by name while it
            // shares the same fallback value.
            case "一年级":
            default:
                grade = 1;
                break;
        }

        return grade;
    }


    public static int getSexIntDes(String sexDes) {
        // Calls equals on the literals, so a null argument does not throw and gives Sex.UNKNOWN
        // (0). "男" gives 1 and "女" gives 2.
        return "男".equals(sexDes) ? Sex.BOY : "女".equals(sexDes) ? Sex.GIRL : Sex.UNKNOWN;
    }

    public static String getGradeDes(int grade) {
        // The empty start value is what any grade outside 1 to 12 returns, for example 0 or 13.
        // Within that range this method inverts getGradeByDes, so
        // getGradeDes(getGradeByDes("七年级")) gives back "七年级".
        String gradeDes = "";
        switch (grade) {
            case 1:
                gradeDes = "一年级";
                break;
            case 2:
                gradeDes = "二年级";
                break;
            case 3:
                gradeDes = "三年级";
                break;
            case 4:
                gradeDes = "四年级";
                break;
            case 5:
                gradeDes = "五年级";
                break;
            case 6:
                gradeDes = "六年级";
                break;
            case 7:
                gradeDes = "七年级";
                break;
            case 8:
                gradeDes = "八年级";
                break;
            case 9:
                gradeDes = "九年级";
                break;
            case 10:
                gradeDes = "高一";
                break;
            case 11:
                gradeDes = "高二";
                break;
            case 12:
                gradeDes = "高三";
                break;
        }
        return gradeDes;
    }

    /**
     * Case labels are the OrderStatus values. For example, 9 (CANCEL) gives
     * "已取消". Codes not listed, such as 8, return an empty string.
     */
    public static String getOrderStatusStr(int status) {
        String str = "";
        switch (status) {
            case OrderStatus.WAIT_PAY:
                str = "等待支付";
                break;
            case OrderStatus.PAY_TIMEOUT:
                str = "支付超时";
                break;
            case OrderStatus.PAY_SUCC:
                str = "支付成功";
                break;
            case OrderStatus.PAY_FAIL:
                str = "支付失败";
                break;
            case OrderStatus.REFUNDING:
                str = "退款中";
                break;
            case OrderStatus.REFUND_FAIL:
                str = "退款失败";
                break;
            case OrderStatus.REFUND_SUCC:
                str = "已退款";
                break;
            case OrderStatus.CANCEL:
                str = "已取消";
                break;
            case OrderStatus.GOOD_SENDING:
                str = "发货中";
                break;
            case OrderStatus.GOOD_SENDED:
                str = "已发货";
                break;
            case OrderStatus.GOOD_SIGNED:
                str = "已签收";
                break;
        }
        return str;

    }


    public static String getTeacherRoleDes(int role) {
        // Roles 1 to 3 get their titles, and any other value keeps the empty string.
        String roleDes = "";
        switch (role) {
            case TeacherRole.MAIN_TALK:
                roleDes = "主讲老师";
                break;
            case TeacherRole.ANSWER:
                roleDes = "答疑老师";
                break;

            case TeacherRole.ADVISER:
                roleDes = "班主任";
                break;
        }
        return roleDes;
    }


    public static String getPayTypeStr(int status) {
        // The int is matched against the PayType codes: 1 and 2 get their names, and anything else
        // gets the empty string.
        String str = "";
        switch (status) {
            case PayType.WX:
                str = "微信";
                break;
            case PayType.AliPay:
                str = "支付宝";
                break;
        }
        return str;

    }

    public static String getSexDes(int sex) {
        // Sex.UNKNOWN (0) has no case, so it returns the empty string, the same as an out-of-range
        // value such as 3.
        String sexDes = "";
        switch (sex) {
            case Sex.BOY:
                sexDes = "男";
                break;
            case Sex.GIRL:
                sexDes = "女";
                break;
        }
        return sexDes;
    }


}
