/*
 * A profile settings screen that loads the signed-in user's details from the server and shows them
 * in a list of rows. Swipe-to-refresh, the first lazy init and an UpdateUserInfoEvent all reload
 * these details. Tapping a row either opens a sub-page that receives the cached profile as JSON,
 * or opens a picker that uploads one field and updates that row's label once the server accepts
 * it. The school-area picker is a three-level wheel, and its city and county columns are fetched
 * from the server each time a higher level changes. Logout clears the local session and returns to
 * the login activity.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.branodex.branodex_base.util.LogUtils;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.branodex_base.ui.dialog.CommonDialog;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.UpdateUserInfoEvent;
import com.branodex.zongjieclientandroid.imageload.GlideImageLoader;
import com.branodex.zongjieclientandroid.model.Area;
import com.branodex.zongjieclientandroid.model.UserInfo;
import com.branodex.zongjieclientandroid.model.UserModel;
import com.branodex.zongjieclientandroid.model.response.AreaResponse;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.UserInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.ui.LoginActivity;
import com.branodex.branodex_base.util.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInformationFragment extends AbsBaseBackFragment{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.flContainer)
    LinearLayout flContainer;
    @BindView(R.id.headView)
    ImageView headView;
    @BindView(R.id.tvNick)
    TextView tvNick;
    @BindView(R.id.tvSex)
    TextView tvSex;
    @BindView(R.id.tvGrade)
    TextView tvGrade;
    @BindView(R.id.tvSchoolArea)
    TextView tvSchoolArea;
    @BindView(R.id.tvAge)
    TextView tvAge;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    /**
     * Pulling this layout down calls initUser again, and both of initUser's callbacks turn the
     * spinner off.
     */
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.cl_nick)
    ConstraintLayout clNick;
    @BindView(R.id.cl_sex)
    ConstraintLayout clSex;
    @BindView(R.id.cl_grade)
    ConstraintLayout clGrade;
    @BindView(R.id.cl_school_area)
    ConstraintLayout clSchoolArea;
    @BindView(R.id.cl_age)
    ConstraintLayout clAge;
    @BindView(R.id.cl_address)
    ConstraintLayout clAddress;

    /**
     * Holds the profile from the last successful initUser and is null until then. The avatar, nick
     * and address rows will not open while it is null. The pickers only read it to preselect an
     * entry, and they write to it after a successful upload.
     */
    private UserInfo mUserInfo;
    private LogUtils logger = LogUtils.withTag(getClass().getSimpleName());
    /**
     * The area picker is rebuilt on each selectArea. Later callbacks in getCity and getArea
     * replace its columns and call show() again, so it has to exist before those replies arrive.
     */
    private OptionsPickerView mPvOptions;
    private OptionsPickerView mPvOptionsAge;
    private OptionsPickerView mPvOptionsSex;
    private OptionsPickerView mPvOptionGrade;
    /**
     * These lists are cleared and refilled each time their picker opens. The select listeners look
     * up the chosen label by the wheel index.
     */
    private List<String> mOptionAgeList = new ArrayList<>();
    private List<String> mOptionSexList = new ArrayList<>();
    private List<String> mOptionGradeList = new ArrayList<>();
    private CommonDialog mLogoutDialog;
    /**
     * Record which province, city and county positions the area picker columns were last loaded
     * for. The change listener compares the wheel's positions against these values to work out
     * which level the user moved.
     */
    int mLastProvinceIndex = 0;
    int mLastCityIndex = 0;
    int mLastAreaIndex = 0;
    /**
     * Each level is kept as a pair of lists in the same order. The Area objects supply the ids
     * used to fetch child levels, and the name lists feed the wheel, so index i in one list
     * matches index i in the other.
     */
    private List<Area> mProvinces = new ArrayList<>();
    private List<String> mProvinceNames = new ArrayList<>();
    private List<Area> mCities = new ArrayList<>();
    private List<String> mCityNames = new ArrayList<>();
    private List<Area> mAreas = new ArrayList<>();
    private List<String> mAreaNames = new ArrayList<>();

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static MyInformationFragment newInstance(){
        Bundle bundle = new Bundle();
        MyInformationFragment fragment = new MyInformationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_my_information;
    }

    @Override
    protected void initView(View view) {
        setTitle(toolbar, R.string.my_setting);
        initToolbarNav(toolbar);

        // A pull-to-refresh runs the same profile request as the first load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initUser();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState){
        super.onLazyInitView(savedInstanceState);
        // The first profile request runs from the lazy-init hook, not from initView.
        initUser();

    }

    /**
     * Fetches the profile. On success it caches the result in mUserInfo and fills every label. On
     * error it only stops the spinner and logs, so the earlier labels and mUserInfo stay as they
     * were.
     */
    private void initUser(){
        NetworkManager.getInstance().getUserService().getUserInfo().enqueue(new MyCallback<UserInfoResponse>(this) {
            @Override
            public void onSucc(UserInfoResponse response) {
                // The spinner is stopped in both callbacks, because otherwise a failed refresh
                // would leave it spinning.
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                mUserInfo = response.getData();
                // A null avatar URL is swapped for an empty string before loading, and the default
                // drawable is passed along with it.
                String imgUrl = mUserInfo.getAvatarUrl() == null ? "" : mUserInfo.getAvatarUrl();
                GlideImageLoader.create(headView).loadCircleImage( imgUrl, R.drawable.my_icon_default);
                tvNick.setText(mUserInfo.getNickname());
                // Sex and grade are stored as codes and turned into display text through Constant.
                tvSex.setText(Constant.getSexDes(mUserInfo.getSex()));
                // An age of 12 appears as "12" followed by the age_unit string.
                tvAge.setText(mUserInfo.getAge() + getResources().getString(R.string.age_unit));
                tvGrade.setText(Constant.getGradeDes(mUserInfo.getGrade()));
                tvSchoolArea.setText(mUserInfo.getSchooladdress());
            }

            @Override
            public void onError(int code, String message) {
                if (refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                logger.warn("onError code:" + code + ", message:" + message);
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only the result of the nick editor is handled here. It updates only the label, so
        // mUserInfo keeps the old nickname until the next initUser, and a second nick edit made
        // before then is sent JSON that still holds the old name.
        super.onFragmentResult(requestCode, resultCode, data);
        /*
        * 处理返回的结果
        * */
        if (requestCode == Constant.ActivityOrFragmentRequestCode.REQ_MODIFY_USER_NICK && resultCode == RESULT_OK){
            if (data != null){
                String changedNick = data.getString("changed_user_nick");
                tvNick.setText(changedNick);
            }
        }
    }

    @OnClick({R.id.cl_avatar, R.id.cl_nick, R.id.cl_sex, R.id.cl_grade, R.id.cl_school_area, R.id.cl_age, R.id.cl_address, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cl_avatar:
                // The avatar, nick and address pages receive the profile as JSON under
                // "user_info", so they need mUserInfo loaded. Without it a toast asks the user to
                // retry and nothing opens.
                if (mUserInfo == null){
                    ToastManager.getInstance(getContext()).showResource(R.string.retry_get_user_info);
                    return;
                }
                Bundle avatarBundle = new Bundle();
                avatarBundle.putString("user_info", new Gson().toJson(mUserInfo));
                start(AddAvatarFragment.newInstance(avatarBundle));
                break;
            case R.id.cl_nick:
                if (mUserInfo == null){
                    ToastManager.getInstance(getContext()).showResource(R.string.retry_get_user_info);
                    return;
                }
                Bundle modifyNickArgs = new Bundle();
                modifyNickArgs.putString("user_info", new Gson().toJson(mUserInfo));
                // Started for a result with REQ_MODIFY_USER_NICK, so the new nickname comes back
                // through onFragmentResult under "changed_user_nick".
                startForResult(ModifyNickFragment.newInstance(modifyNickArgs), Constant.ActivityOrFragmentRequestCode.REQ_MODIFY_USER_NICK);
                break;
            case R.id.cl_sex:
                selectSex();
                break;
            case R.id.cl_grade:
                selectGrade();
                break;
            case R.id.cl_school_area:
                selectArea();
                break;
            case R.id.cl_age:
                selectAge();
                break;
            case R.id.cl_address:
                if (mUserInfo == null){
                    ToastManager.getInstance(getContext()).showResource(R.string.retry_get_user_info);
                    return;
                }
                Bundle addressArgs = new Bundle();
                addressArgs.putString("user_info", new Gson().toJson(mUserInfo));
                start(AddressFragment.newInstance(addressArgs));
                break;
            case R.id.btn_logout:
                // A new dialog is built on every tap. Only a confirm leads to logout, and a cancel
                // does nothing here.
                mLogoutDialog = new CommonDialog(getActivity(), getResources().getString(R.string.logout_tip), new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // clear user info
                        if (confirm){
                            logout();
                        }
                    }
                });
                mLogoutDialog.setSubmitText(getResources().getString(R.string.confirm));
                mLogoutDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * The local user model is reset first, then the chat client logs out. After that the login
     * activity starts and the host activity is finished, so pressing back does not return to this
     * screen.
     */
    private void logout(){
        UserModel.getInstance().reset();
        EMClient.getInstance().logout(true);
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();

    }

    /*
    * 选择学校所在地
    * */
    private void selectArea(){
        // Reset to 0 because the first load of the picker selects the first province, the first
        // city and the first county.
        mLastProvinceIndex = 0;
        mLastCityIndex = 0;
        mLastAreaIndex = 0;
        // When the user confirms, this uploads the joined area string and, on success, sets the
        // label. mUserInfo is not changed here, and on failure the server message is shown as a
        // toast.
        mPvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three names are joined with single spaces, e.g. province P, city C, county X
                // gives "P C X". That string is what is uploaded and shown. While the city and
                // county lists are reloading they hold none of these positions, and nothing is sent.
                if (mCityNames.size() <= options2 || mAreaNames.size() <= options3) {
                    return;
                }
                final String area = mProvinceNames.get(options1) + " " + mCityNames.get(options2) + " " + mAreaNames.get(options3);
                logger.debug("select area = " + area);

                NetworkManager.getInstance().getUserService().userUploadSchoolArea(area).enqueue(new MyCallback<BaseResponse>(MyInformationFragment.this) {
                    @Override
                    public void onSucc(BaseResponse response) {
                        ToastManager.getInstance(getContext()).showResource(R.string.change_success);
                        tvSchoolArea.setText(area);
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastManager.getInstance(getContext()).showText(message);
                    }
                });
                //返回的分别是三个级别的选中位置

            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                logger.debug("options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
                // A change of province reloads both the cities and the counties through getCity.
                // With the same province, a change of city reloads only the counties through
                // getArea. Moving only the county wheel triggers no request. The bounds checks
                // skip positions outside the lists that are currently loaded.
                if (mLastProvinceIndex != options1){
                    // options1 改变了，省级地区变化了
                    if (mProvinces.size() > 0 && options1 < mProvinces.size()) {
                        Area tempProvince = mProvinces.get(options1);
                        getCity(tempProvince.getId(), options1, options2, options3);
                    }
                }else {
                    // options1 省级地区没有变化
                    if (mLastCityIndex != options2 && options2 < mCities.size()){
                        // 市级地区变化
                        Area tempCity = mCities.get(options2);
                        getArea(tempCity.getId(), options1, options2, options3);
                    }
                }
            }
        }).build();


        // The loading chain runs from provinces (parent 0) to the cities of the first province,
        // then to the counties of the first city, and only then shows the picker. An empty reply
        // or an error at any step stops the chain without a message, and the picker never appears.
        NetworkManager.getInstance().getAreaService().getArea(Constant.AreaType.PROVINCE, 0).enqueue(new MyCallback<AreaResponse>(this) {
            @Override
            public void onSucc(AreaResponse response) {
                if (response.getData().size() > 0) {
                    mProvinces = response.getData();
                    mProvinceNames.clear();
                    for (Area area: mProvinces) {
                        mProvinceNames.add(area.getName());
                    }
                    Area area = response.getData().get(0);
                    getCity(area.getId(), 0, 0, 0);
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    // 获取市级地区
    private void getCity(int parentId, int options1, int options2, int options3){

        // The city and county lists are cleared right away, before the request, and the new
        // province index is recorded with city and county set back to 0. The same method serves
        // both the first load and every province change.
        mCities.clear();
        mCityNames.clear();
        mAreas.clear();
        mAreaNames.clear();
        mLastProvinceIndex = options1;
        mLastCityIndex = 0;
        mLastAreaIndex = 0;

        // The county request for the first city is nested inside the city reply, so the columns
        // are refreshed only after both levels have arrived and are non-empty.
        NetworkManager.getInstance().getAreaService().getArea(Constant.AreaType.CITY, parentId).enqueue(new MyCallback<AreaResponse>(this) {
            @Override
            public void onSucc(AreaResponse response) {
                if (response.getData().size() > 0){
                    // mCities is replaced by the response list, while mCityNames stays the same
                    // list object and is refilled with this reply's names only.
                    mCities = response.getData();
                    mCityNames.clear();
                    for (Area area: mCities) {
                        mCityNames.add(area.getName());
                    }
                    Area area = response.getData().get(0);
                    NetworkManager.getInstance().getAreaService().getArea(Constant.AreaType.AREA, area.getId()).enqueue(new MyCallback<AreaResponse>(MyInformationFragment.this) {
                        @Override
                        public void onSucc(AreaResponse response) {
                            if (response.getData().size() > 0){
                                mAreas = response.getData();
                                mAreaNames.clear();
                                for (Area area: mAreas) {
                                    mAreaNames.add(area.getName());
                                }

                                // All three name columns are replaced. The selection comes from
                                // the recorded indexes, so the wheel stays on the province the
                                // user moved to while city and county return to their first
                                // entries.
                                mPvOptions.setNPicker(mProvinceNames, mCityNames, mAreaNames);
                                mPvOptions.setSelectOptions(mLastProvinceIndex, mLastCityIndex, mLastAreaIndex);
                                mPvOptions.show();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    // 获取县级地址
    private void getArea(int parentId, int options1, int options2, int options3){
        // The city list is kept and only the counties are cleared. The newly chosen city is
        // recorded and the county is reset to 0.
        mAreas.clear();
        mAreaNames.clear();
        mLastCityIndex = options2;
        mLastAreaIndex = 0;
        NetworkManager.getInstance().getAreaService().getArea(Constant.AreaType.AREA, parentId).enqueue(new MyCallback<AreaResponse>(this) {
            @Override
            public void onSucc(AreaResponse response) {
                if (response.getData().size() > 0){
                    mAreas = response.getData();
                    mAreaNames.clear();
                    for (Area area: mAreas) {
                        mAreaNames.add(area.getName());
                    }

                    mPvOptions.setNPicker(mProvinceNames, mCityNames, mAreaNames);
                    // Uses the province passed in. For example, moving the city wheel to 3 under
                    // province 2 calls getArea with the id of mCities[3]. After the reply the
                    // selection becomes (2, 3, 0).
                    mPvOptions.setSelectOptions(options1, mLastCityIndex, mLastAreaIndex);
                    mPvOptions.show();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Reloads the profile on the main thread, because it updates views. The event only arrives
     * while the fragment is registered, which is between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfoEvent(UpdateUserInfoEvent event){
        initUser();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks stop a second registration or an unregister when not registered.
        if (!EventBusUtils.isRegistered(this)) {
            EventBusUtils.register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBusUtils.isRegistered(this)) {
            EventBusUtils.unregister(this);
        }
    }

    /**
     * Two labels in a fixed order. Their positions are the wheel indexes, and
     * Constant.getSexIntDes maps each one to a code.
     */
    private List getSexData() {
        List<String> strings = new ArrayList<>();
        strings.add("男");
        strings.add("女");
        return strings;
    }

    private List getAgeData() {
        List<String> strings = new ArrayList<>();
        // Covers ages 5 through 22 inclusive, which is 18 entries, so a label's index is the age
        // minus 5.
        for (int i = 5; i <= 22; i++) {
            strings.add(String.valueOf(i));
        }
        return strings;
    }

    /**
     * Twelve labels whose order sets the wheel positions. Constant.getGradeByDes maps each label
     * to the code that is uploaded and stored.
     */
    private List getGradeData() {
        List<String> strings = new ArrayList<>();
        strings.add("一年级");
        strings.add("二年级");
        strings.add("三年级");
        strings.add("四年级");
        strings.add("五年级");
        strings.add("六年级");
        strings.add("七年级");
        strings.add("八年级");
        strings.add("九年级");
        strings.add("高一");
        strings.add("高二");
        strings.add("高三");
        return strings;
    }

    /*
    * 选择年龄
    * */
    private void selectAge(){
        // A new age picker is built each time the row is tapped.
        mPvOptionsAge = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                logger.debug("options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
                if (options1 >= 0 && options1 < mOptionAgeList.size()) {
                    // The label is parsed back to a number. For example, index 7 gives "12", which
                    // becomes 12.
                    final int age = Integer.parseInt(mOptionAgeList.get(options1));
                    logger.debug("cur age:" + age);
                    NetworkManager.getInstance().getUserService().userUploadAge(age).enqueue(new MyCallback<BaseResponse>(MyInformationFragment.this) {
                        @Override
                        public void onSucc(BaseResponse response) {
                            ToastManager.getInstance(getContext()).showResource(R.string.change_success);
                            // The label and the cached age change only after the server accepts
                            // the upload. A failure goes to handleDefaultRquestError and leaves
                            // both as they were.
                            tvAge.setText(age + getResources().getString(R.string.age_unit));
                            if (mUserInfo != null) {
                                mUserInfo.setAge(age);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            handleDefaultRquestError(code, message);
                        }
                    });
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                logger.debug("options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
            }
        }).build();

        mOptionAgeList.clear();
        mOptionAgeList.addAll(getAgeData());
        // Preselects the entry whose number equals the stored age, so age 10 gives index 5. With
        // no profile or no match, pos stays 0, which is age 5.
        int pos = 0;
        for (int i = 0; i < mOptionAgeList.size(); i++){
            if (mUserInfo != null && Integer.parseInt(mOptionAgeList.get(i)) == mUserInfo.getAge()){
                pos = i;
                break;
            }
        }
        mPvOptionsAge.setPicker(mOptionAgeList);
        mPvOptionsAge.setSelectOptions(pos);
        mPvOptionsAge.show();
    }

    /*
    * 选择性别
    * */
    private void selectSex(){
        mPvOptionsSex = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                logger.debug("options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
                if (options1 >= 0 && options1 < mOptionSexList.size()) {
                    final String sex = mOptionSexList.get(options1);
                    // The upload sends the code from Constant.getSexIntDes, not the label. The
                    // same code is written into mUserInfo on success.
                    NetworkManager.getInstance().getUserService().userUploadSex(Constant.getSexIntDes(sex)).enqueue(new MyCallback<BaseResponse>(MyInformationFragment.this) {
                        @Override
                        public void onSucc(BaseResponse response) {
                            ToastManager.getInstance(getContext()).showResource(R.string.change_success);
                            tvSex.setText(sex);
                            if (mUserInfo != null) {
                                mUserInfo.setSex(Constant.getSexIntDes(sex));
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            handleDefaultRquestError(code, message);

                        }
                    });
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                logger.debug("options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
            }
        }).build();

        mOptionSexList.clear();
        mOptionSexList.addAll(getSexData());
        int pos = 0;
        for (int i = 0; i < mOptionSexList.size(); i++){
            // getSex is checked for null first, so the comparison only runs when a value is
            // present. Otherwise the first entry is preselected.
            if (mUserInfo != null && mUserInfo.getSex() != null && Constant.getSexIntDes(mOptionSexList.get(i)) == mUserInfo.getSex()){
                pos = i;
                break;
            }
        }
        mPvOptionsSex.setPicker(mOptionSexList);
        mPvOptionsSex.setSelectOptions(pos);
        mPvOptionsSex.show();
    }

    /*
    * 选择年级
    * */
    private void selectGrade(){
        mPvOptionGrade = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                logger.debug("options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
                if (options1 >= 0 && options1 < mOptionGradeList.size()) {
                    final String grade = mOptionGradeList.get(options1);
                    // The grade label is converted to its code for both the upload and the cached
                    // profile.
                    NetworkManager.getInstance().getUserService().userUploadGrade(Constant.getGradeByDes(grade)).enqueue(new MyCallback<BaseResponse>(MyInformationFragment.this) {
                        @Override
                        public void onSucc(BaseResponse response) {
                            ToastManager.getInstance(getContext()).showResource(R.string.change_success);
                            tvGrade.setText(grade);
                            if (mUserInfo != null) {
                                mUserInfo.setGrade(Constant.getGradeByDes(grade));
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            handleDefaultRquestError(code, message);
                        }
                    });
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                logger.debug("options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
            }
        }).build();

        mOptionGradeList.clear();
        mOptionGradeList.addAll(getGradeData());
        int pos = 0;
        // Preselection happens only when a profile is loaded. If the stored grade equals the code
        // of the third label, pos becomes 2, and otherwise the first grade is shown.
        if (mUserInfo != null) {
            for (int i = 0; i < mOptionGradeList.size(); i++) {
                if (Constant.getGradeByDes(mOptionGradeList.get(i)) == mUserInfo.getGrade()) {
                    pos = i;
                    break;
                }
            }
        }

        mPvOptionGrade.setPicker(mOptionGradeList);
        mPvOptionGrade.setSelectOptions(pos);
        mPvOptionGrade.show();
    }
}
