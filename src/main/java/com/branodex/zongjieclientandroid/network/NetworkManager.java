/*
 * Holds one process-wide Retrofit built through NetManager and hands out Retrofit service proxies
 * for each backend area. The first getInstance call runs the private constructor. The constructor
 * initialises NetManager with the host from getHost, installs fixed headers and common parameters,
 * and caches the resulting Retrofit in a static field. Every getInstance call, the first and each
 * later one, then pushes the login token currently stored by SpUtil into NetManager. Static
 * getters also return fixed H5 page addresses that are separate from the REST services.
 */
package com.branodex.zongjieclientandroid.network;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.branodex.branodex_base.net.NetManager;
import com.branodex.zongjieclientandroid.util.AppInfoUtil;
import com.branodex.zongjieclientandroid.AzjApp;
import com.branodex.zongjieclientandroid.network.netservice.IAccountService;
import com.branodex.zongjieclientandroid.network.netservice.IAnswerService;
import com.branodex.zongjieclientandroid.network.netservice.IAreaService;
import com.branodex.zongjieclientandroid.network.netservice.ICourseService;
import com.branodex.zongjieclientandroid.network.netservice.ILiveService;
import com.branodex.zongjieclientandroid.network.netservice.IMessageService;
import com.branodex.zongjieclientandroid.network.netservice.IOrderService;
import com.branodex.zongjieclientandroid.network.netservice.IPaperQuestionService;
import com.branodex.zongjieclientandroid.network.netservice.IProductService;
import com.branodex.zongjieclientandroid.network.netservice.IQuestionNoteService;
import com.branodex.zongjieclientandroid.network.netservice.IUpgradeService;
import com.branodex.zongjieclientandroid.network.netservice.IUserNoteService;
import com.branodex.zongjieclientandroid.network.netservice.IUserService;
import com.branodex.zongjieclientandroid.util.SpUtil;

import retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

public class NetworkManager {

    /**
     * Lazily created singleton; getInstance creates it under a class lock.
     */
    private static NetworkManager mInstance;
    /**
     * Static and written only by the constructor, so it stays null until the first getInstance
     * call has built the instance.
     */
    private static Retrofit mRetrofit;

    private static final String TEST_HOST = "http://testapi.edu-app.example/";
    private static final String DEV_HOST = "http://192.168.31.246:8088/";
    private static final String ONLINE_HOST = "https://api.edu-app.example/";

    //======H5页面
    private static final String TEST_H5_COUPON_LIST_PAGE = "http://h5.test.edu-app.example/wap/#/mycoupons";
    private static final String TEST_H5_EXAM_PAGE = "http://h5.test.edu-app.example/wap/#/exam";
    private final static String TEST_H5_MAIN_PAGE = "http://h5.test.edu-app.example/wap/#/";
    private final static String TEST_H5_ORDER_LIST_PAGE = "http://h5.test.edu-app.example/wap/#/order/list";
    private final static String TEST_H5_THREE_ERROR_PAGE = "https://h5.test.edu-app.example/wap/#/detail/1/112";

    private final static String ONLINE_H5_COUPON_LIST_PAGE = "https://h5.edu-app.example/wap/#/mycoupons";
    private static final String ONLINE_H5_EXAM_PAGE = "https://h5.edu-app.example/wap/#/exam";
    private final static String ONLINE_H5_MAIN_PAGE = "https://h5.edu-app.example/wap/#/";
    private final static String ONLINE_H5_ORDER_LIST_PAGE = "https://h5.edu-app.example/wap/#/order/list";
    private final static String ONLINE_H5_THREE_ERROR_PAGE = "https://h5.edu-app.example/wap/#/detail/1/112";

    /**
     * Initialises NetManager with the base URL before asking for its instance. It then sets the
     * header and parameter maps before reading the Retrofit back and caching it.
     */
    private NetworkManager() {
        NetManager.init(getHost(),false);
        // Both maps are built once, here, so the timestamp value they carry is the time the
        // singleton was constructed, not the time of each request.
        NetManager.getInstance().setParams(NetworkManager.getRequestHeaderMap(),NetworkManager.getRequestParamMap());
        mRetrofit = NetManager.getInstance().getRetrofit();
    }

    /**
     * Double-checked creation: the outer null test skips the lock on later calls. The inner test,
     * taken under the lock, stops two threads that both saw null from building two instances. Both
     * branches refresh the token from SpUtil before returning, so a token saved after login is
     * applied on the next getInstance call.
     */
    public static NetworkManager getInstance() {
        if (mInstance == null) {
            synchronized (NetworkManager.class) {
                if (mInstance == null) {
                    mInstance = new NetworkManager();
                }
                NetManager.getInstance().setToken(SpUtil.getString(SpUtil.SP_LOGIN_TOKEN));
                return mInstance;
            }
        } else {
            NetManager.getInstance().setToken(SpUtil.getString(SpUtil.SP_LOGIN_TOKEN));
            return mInstance;
        }
    }


    /**
     * Header map given to NetManager: the app version code and version name as strings, plus a
     * fixed device type.
     */
    private static Map<String, String> getRequestHeaderMap() {
        Map<String, String> map = new HashMap<>();
        map.put("versionCode", String.valueOf(AppInfoUtil.getAppVersionCode()));
        map.put("versionName", String.valueOf(AppInfoUtil.getAppVersionName()));
        map.put("deviceType", "ANDROID");
        return map;
    }

    /**
     * Common parameter map given to NetManager. It holds the construction time in milliseconds and
     * a fixed source value. It also holds manufacturer and model joined by a hyphen, so
     * manufacturer Foo and model Bar become Foo-Bar. The SDK version name and the app version name
     * complete it.
     */
    private static Map<String, String> getRequestParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("source", "6");
        map.put("deviceModel", DeviceUtils.getManufacturer() + "-" + DeviceUtils.getModel());
        map.put("sdkVer", DeviceUtils.getSDKVersionName());
        map.put("appVer", AppUtils.getAppVersionName());
        return map;
    }

    /*===========商品相关接口==============*/
    public IProductService getProductService() {
        // Each getter calls Retrofit.create, which builds a new proxy on every call; callers may
        // keep the returned service instead of asking again.
        return mRetrofit.create(IProductService.class);
    }

    /*===========用户相关接口==============*/
    public IUserService getUserService() {
        return mRetrofit.create(IUserService.class);
    }

    /*===========直播接口==============*/
    public ILiveService getLiveService() {
        return mRetrofit.create(ILiveService.class);
    }

    /*===========升级相关接口==============*/
    public IUpgradeService getUpgradeService() {
        return mRetrofit.create(IUpgradeService.class);
    }

    /*===========地区相关接口==============*/
    public IAreaService getAreaService() {
        return mRetrofit.create(IAreaService.class);
    }

    /*===========消息相关接口==============*/
    public IMessageService getMessageService() {
        return mRetrofit.create(IMessageService.class);
    }

    /*===========订单相关接口================*/
    public IOrderService getOrderService() {
        return mRetrofit.create(IOrderService.class);
    }


    /*===========题库相关接口================*/
    public IAnswerService getAnswerService() {
        return mRetrofit.create(IAnswerService.class);
    }

    /*=========用户笔记相关接口===========*/
    public IUserNoteService getUserNoteService() {
        return mRetrofit.create(IUserNoteService.class);
    }


    /*============真题相关接口==============*/
    public IPaperQuestionService getPaperQuestionService() {
        return mRetrofit.create(IPaperQuestionService.class);
    }

    /*=============课程相关接口=============*/
    public ICourseService getCourseService() {
        return mRetrofit.create(ICourseService.class);
    }

    /*==============错题本相关接口============*/
    public IQuestionNoteService getQuestionNoteService() {
        return mRetrofit.create(IQuestionNoteService.class);
    }

    /*===============金钱相关接口===============*/
    public IAccountService getAccountService() {
        return mRetrofit.create(IAccountService.class);
    }


    /**
     * The base URL handed to NetManager.init: the system property azj.host when it is set, else
     * the online host. Only the constructor reads it, so a change here does not affect an
     * instance that already exists.
     */
    public static String getHost() {
        // An empty property value falls through to the online host, the same as an unset one.
        String host = System.getProperty("azj.host");
        if (host != null && host.length() > 0) {
            return host;
        }
        return ONLINE_HOST;
    }


    /**
     * Each H5 getter returns a fixed online address, whatever host getHost picked for the REST
     * calls.
     */
    public static String getH5CouponListPage() {
        return ONLINE_H5_COUPON_LIST_PAGE;
    }

    public static String getH5ExamPage() {
        return ONLINE_H5_EXAM_PAGE;
    }

    public static String getH5MainPage() {
        return ONLINE_H5_MAIN_PAGE;
    }

    public static String getThreeErrorPage() {
        return ONLINE_H5_THREE_ERROR_PAGE;
    }

    public static String getH5OrderListPage() {
        return ONLINE_H5_ORDER_LIST_PAGE;
    }


}
