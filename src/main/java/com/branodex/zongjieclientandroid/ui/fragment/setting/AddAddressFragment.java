/*
 * Shows a form for a delivery address and saves it to the server, either as a new address or as an
 * edit of one passed in as JSON under the user_address argument. onCreate decides the mode from
 * that argument, onLazyInitView fills the form in edit mode, and the save button validates the
 * fields before calling the add or update service. Tapping the area text opens a three-column
 * province, city and area picker, filled by a chain of network calls: provinces, then the first
 * province's cities, then the first city's areas. The picker is shown only when the last of those
 * replies arrives. Scrolling a column reloads the columns to its right, and confirming stores the
 * chosen Area objects in mAreaMap for the save.
 */
package com.branodex.zongjieclientandroid.ui.fragment.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.branodex.branodex_base.util.ToastManager;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.event.UpdateAddressEvent;
import com.branodex.zongjieclientandroid.model.Address;
import com.branodex.zongjieclientandroid.model.Area;
import com.branodex.zongjieclientandroid.model.response.AreaResponse;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.branodex_base.util.EventBusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 添加/修改收货地址
 * @class AddAddressFragment
 * @package com.branodex.zongjieclientandroid.ui.fragment.setting
 */
public class AddAddressFragment extends AbsBaseBackFragment{


    /**
     * These fields are filled by AddAddressFragment_ViewBinding and are null again after unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_address_detail)
    TextView tvAddressDetail;
    @BindView(R.id.fl_container)
    LinearLayout flContainer;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_area_val)
    TextView tvAreaVal;
    @BindView(R.id.et_address_detail)
    EditText etAddressDetail;

    /**
     * Read from the toolbar_title argument in onCreate and applied in initView.
     */
    private String mBundleToolbarTitle;
    /**
     * Parsed from user_address in edit mode and null in add mode. updateAddress reads its id, and
     * also its original province, city and area ids when no new area was chosen.
     */
    private Address mBundleAddress;
    private boolean isAddAddress;//是否是添加地址 ( true 是添加地址, false 是修改地址)

    /**
     * Rebuilt on every tap of the area field. The network callbacks call setNPicker and show on
     * it, so it has to exist before getProvince starts the fetch chain.
     */
    private OptionsPickerView mPvOptions;

    /**
     * Each Area list runs parallel to its name list, so position i in a picker column is name i
     * and entity i. The Area lists are replaced by the reply's list, while the name lists are
     * cleared and refilled in place.
     */
    private List<Area> mProvinces = new ArrayList<>();
    private List<String> mProvinceNames = new ArrayList<>();
    private List<Area> mCities = new ArrayList<>();
    private List<String> mCityNames = new ArrayList<>();
    private List<Area> mAreas = new ArrayList<>();
    private List<String> mAreaNames = new ArrayList<>();

    // 记录选中的省市区的位置
    int mLastProvinceIndex = 0, mLastCityIndex = 0, mLastAreaIndex = 0;
    // 用于存放选中的省市区对应的数据实体
    private Map<String, Area> mAreaMap = new HashMap<>();
    // 缓存省市区key 该map存放 省,市,区 对应的key值
    private static String KEY_PROVINCE = "province";
    private static String KEY_CITY = "city";
    private static String KEY_AREA = "area";

    /**
     * Set only when the user confirms a picker selection and never reset, so once it is true all
     * three mAreaMap entries exist. addAddress requires it, and updateAddress uses it to choose
     * between the new ids and the original ones.
     */
    private boolean hasSelectArea = false;

    /**
     * Callers put the address JSON under user_address (empty or absent for a new address) and the
     * title under toolbar_title.
     */
    public static AddAddressFragment newInstance(Bundle args) {
        AddAddressFragment fragment = new AddAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An absent or empty user_address means add mode. getString returns null for a missing
        // key, and TextUtils.isEmpty treats null as empty.
        Bundle bundle = getArguments();
        String addressStr = bundle.getString("user_address");
        if(TextUtils.isEmpty(addressStr)){
            this.mBundleAddress = null;
            isAddAddress = true;
        } else {
            // Gson fills an Address from the JSON; the save path later relies on its id and its
            // area ids.
            this.mBundleAddress = new Gson().fromJson(addressStr, Address.class);
            isAddAddress = false;
        }
        this.mBundleToolbarTitle = bundle.getString("toolbar_title");
    }

    @Override
    protected int initRootLayout() {
        return R.layout.fragment_add_address;
    }

    @Override
    protected void initView(View view) {
        // Sets up the title, back navigation and focus on the name field; the field values are
        // filled later, in onLazyInitView.
        setTitle(toolbar, mBundleToolbarTitle);
        initToolbarNav(toolbar);
        etName.requestFocus();
    }

    private void initData() {
        // Fills the form only in edit mode. The area text joins the province, city and area names
        // with no separator, so names A, B and C show as ABC. hasSelectArea stays false, so an
        // unchanged area is saved with its original ids.
        if(null != mBundleAddress){
            etName.setText(mBundleAddress.getName());
            etPhone.setText(mBundleAddress.getPhone());
            tvAreaVal.setText(mBundleAddress.getProvincename()
                    + mBundleAddress.getCityname()
                    + mBundleAddress.getAreaname());
            etAddressDetail.setText(mBundleAddress.getDetail());
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    @OnClick({R.id.btn_save, R.id.tv_area_val})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                if(isAddAddress){
                    addAddress();
                }else {
                    updateAddress();
                }
                break;
            case R.id.tv_area_val:
                selectArea();
                break;
        }
    }

    /**
     * 添加收货地址
     */
    private void addAddress() {
        // The checks run in the order name, phone, area, detail, on trimmed text, and stop at the
        // first failure with a toast.
        String name = etName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastManager.getInstance(getContext()).showResource(R.string.username_not_empty);
            return;
        }
        String mPhone = etPhone.getText().toString().trim();
        if(TextUtils.isEmpty(mPhone)){
            ToastManager.getInstance(getContext()).showResource(R.string.phone_not_empty);
            return;
        } else if(mPhone.length() != 11){
            ToastManager.getInstance(getContext()).showResource(R.string.phone_error);
            return;
        }
        String areaStr = tvAreaVal.getText().toString().trim();
        // A new address needs a confirmed picker selection, not just text in the field, because
        // the ids sent below come only from mAreaMap.
        if(TextUtils.isEmpty(areaStr) || !hasSelectArea){
            ToastManager.getInstance(getContext()).showResource(R.string.area_not_empty);
            return;
        }
        String addressDetail = etAddressDetail.getText().toString().trim();
        if(TextUtils.isEmpty(addressDetail)){
            ToastManager.getInstance(getContext()).showResource(R.string.address_detail_not_empty);
            return;
        }
        // Sends the ids of the confirmed province, city and area together with the detail, name
        // and phone. The map lookups find entries here because hasSelectArea was required above.
        NetworkManager.getInstance().getUserService()
                .addAddress(mAreaMap.get(KEY_PROVINCE).getId(),
                        mAreaMap.get(KEY_CITY).getId(),
                        mAreaMap.get(KEY_AREA).getId(),
                        addressDetail, name, mPhone)
                .enqueue(new MyCallback<BaseResponse>() {
                    @Override
                    public void onSucc(BaseResponse response) {
                        EventBusUtils.post(new UpdateAddressEvent());
                        ToastManager.getInstance(getContext()).showResource(R.string.save_success);
                        pop();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On error the base class's default handling runs and the form stays open,
                        // since pop is reached only on success.
                        handleDefaultRquestError(code, msg);
                    }
                });
    }

    /**
     * 修改收货地址
     */
    private void updateAddress() {
        // Uses the same checks as addAddress, except for the area: text in the field is enough,
        // because an unchanged area falls back to the original ids.
        String name = etName.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastManager.getInstance(getContext()).showResource(R.string.username_not_empty);
            return;
        }
        String mPhone = etPhone.getText().toString().trim();
        if(TextUtils.isEmpty(mPhone)){
            ToastManager.getInstance(getContext()).showResource(R.string.phone_not_empty);
            return;
        } else if(mPhone.length() != 11){
            ToastManager.getInstance(getContext()).showResource(R.string.phone_error);
            return;
        }
        String areaStr = tvAreaVal.getText().toString().trim();
        if(TextUtils.isEmpty(areaStr)){
            ToastManager.getInstance(getContext()).showResource(R.string.area_not_empty);
            return;
        }
        String addressDetail = etAddressDetail.getText().toString().trim();
        if(TextUtils.isEmpty(addressDetail)){
            ToastManager.getInstance(getContext()).showResource(R.string.address_detail_not_empty);
            return;
        }
        Integer mProvince, mCity, mArea;
        if(hasSelectArea){
            // 重新选择了地区
            mProvince = mAreaMap.get(KEY_PROVINCE).getId();
            mCity = mAreaMap.get(KEY_CITY).getId();
            mArea = mAreaMap.get(KEY_AREA).getId();
        }else {
            // 未重新选择, 使用原始数据
            mProvince = mBundleAddress.getProvinceid();
            mCity = mBundleAddress.getCityid();
            mArea = mBundleAddress.getAreaid();
        }
        // mBundleAddress is non-null here because this path runs only in edit mode; its id picks
        // the address that is replaced.
        NetworkManager.getInstance().getUserService()
                .updateAddress(mBundleAddress.getId(), mProvince, mCity, mArea,
                        addressDetail, name, mPhone)
                .enqueue(new MyCallback<BaseResponse>(this){
                    @Override
                    public void onSucc(BaseResponse response) {
                        EventBusUtils.post(new UpdateAddressEvent());
                        ToastManager.getInstance(getContext()).showResource(R.string.save_success);
                        pop();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        handleDefaultRquestError(code, msg);
                    }
                });
    }

    /**
     * 省市区联动
     */
    private void selectArea() {
        // Each opening of the picker starts every column at its first position, and the picker is
        // rebuilt together with its listeners.
        mLastProvinceIndex = 0;
        mLastCityIndex = 0;
        mLastAreaIndex = 0;
        mPvOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            // 确认选择后的监听
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The picker returns column positions, which index the parallel name and Area
                // lists. For example, (2, 0, 3) picks the third province, its first city and that
                // city's fourth area. While the city and area lists are reloading they hold none of
                // these positions, and nothing is chosen.
                if (mCityNames.size() <= option2 || mAreaNames.size() <= options3) {
                    return;
                }
                // Joins the three names without separators, the same way the edit-mode display
                // does.
                String tx = mProvinceNames.get(options1) + mCityNames.get(option2) + mAreaNames.get(options3);
                Logger.d("select area = " + tx);
                tvAreaVal.setText(tx);
                // The Area objects are kept for the save, which sends their ids.
                mAreaMap.put(KEY_PROVINCE, mProvinces.get(options1));
                mAreaMap.put(KEY_CITY, mCities.get(option2));
                mAreaMap.put(KEY_AREA, mAreas.get(options3));

                hasSelectArea = true;
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                Logger.d("options1 = " + options1 + ", options2 = " + options2 + ", options3 = " + options3);
                //如果移动的是第一列,第二,三列的个数随之变化
                if (mLastProvinceIndex != options1) {
                    if (mProvinces.size() > options1) {
                        // Changing the province reloads the cities and then the first city's
                        // areas. getCity resets the city and area positions to 0, so scrolling the
                        // provinces from 0 to 4 reselects (4, 0, 0).
                        getCity(mProvinces.get(options1).getId(), options1, options2, options3);
                    }
                } else {//如果移动的是第二列，第三列跟着动
                    // 选中的市的位置和上次位置不同
                    if (mLastCityIndex != options2) {
                        if (mCities.size() > options2) {
                            // Example: in province 1, moving the city column from 0 to 2 fails the
                            // province test above and passes this one. getArea is then called for
                            // city 2 and reselects (1, 2, 0) once the areas arrive.
                            getArea(mCities.get(options2).getId(), options1, options2, options3);
                        }
                    }
                }
            }
        }).build();
        // Starts the fetch chain; the picker has no data and stays hidden until the nested reply
        // in getCity arrives.
        getProvince();
    }

    /**
     * 获取省份
     */
    private void getProvince() {
        // Asks the area service for provinces, passing 0 where the city and area requests pass a
        // parent id. An empty list or an error leaves the picker unshown.
        NetworkManager.getInstance().getAreaService().getArea(Constant.AreaType.PROVINCE, 0)
                .enqueue(new MyCallback<AreaResponse>(this){
                    @Override
                    public void onSucc(AreaResponse response) {
                        // Only a non-empty reply continues the chain, loading the first province's
                        // cities with every position at 0.
                        if (response.getData().size() > 0) {
                            mProvinces = response.getData();
                            mProvinceNames.clear();
                            for (Area area : mProvinces) {
                                mProvinceNames.add(area.getName());
                            }
                            Area province = response.getData().get(0);
                            getCity(province.getId(), 0, 0, 0);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    /**
     * 获取底下城市
     */
    private void getCity(int provinceId,
                         final int firstSelect,
                         final int cityIndex,
                         final int areaIndex) {
        // Clears every dependent list at once so the confirm listener's size check rejects
        // positions while they reload. It then records the new province position and resets the
        // city and area positions.
        mCities.clear();
        mCityNames.clear();
        mAreas.clear();
        mAreaNames.clear();
        mLastProvinceIndex = firstSelect;
        mLastCityIndex = 0;
        mLastAreaIndex = 0;
        NetworkManager.getInstance().getAreaService().getArea(Constant.AreaType.CITY, provinceId)
                .enqueue(new MyCallback<AreaResponse>() {
                    @Override
                    public void onSucc(AreaResponse response) {
                        if (response.getData().size() > 0) {
                            mCities = response.getData();
                            // Names of this reply only, though another reply came in since the clear.
                            mCityNames.clear();
                            for (Area area : mCities) {
                                mCityNames.add(area.getName());
                            }
                            Area city = response.getData().get(0);
                            // The first city's areas are fetched next; the picker is refilled and
                            // shown only after both replies, at the positions recorded above.
                            NetworkManager.getInstance().getAreaService().getArea(Constant.AreaType.AREA, city.getId())
                                    .enqueue(new MyCallback<AreaResponse>() {
                                        @Override
                                        public void onSucc(AreaResponse response) {
                                            if (response.getData().size() > 0) {
                                                mAreas = response.getData();
                                                mAreaNames.clear();
                                                for (Area area : mAreas) {
                                                    mAreaNames.add(area.getName());
                                                }
                                                // setNPicker replaces all three columns with the
                                                // current name lists. Because these columns are not
                                                // linked by the picker itself, this class keeps them
                                                // in step by reloading them.
                                                mPvOptions.setNPicker(mProvinceNames, mCityNames, mAreaNames);
                                                mPvOptions.setSelectOptions(mLastProvinceIndex, mLastCityIndex, mLastAreaIndex);
                                                // show is called after every reload as well as on
                                                // the first open.
                                                mPvOptions.show();
                                            }
                                        }

                                        @Override
                                        public void onError(int code, String msg) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    /**
     * 获取区县
     */
    private void getArea(int cityId, final int firstSelect, final int cityIndex, final int areaIndex) {
        // Only the area column is cleared. The city position becomes the scrolled-to index, so the
        // next change event compares against it, and the area position returns to 0.
        mAreas.clear();
        mAreaNames.clear();
        mLastCityIndex = cityIndex;
        mLastAreaIndex = 0;
        NetworkManager.getInstance().getAreaService().getArea(Constant.AreaType.AREA, cityId)
                .enqueue(new MyCallback<AreaResponse>(this) {
                    @Override
                    public void onSucc(AreaResponse response) {
                        if (response.getData().size() > 0) {
                            mAreas = response.getData();
                            // Names of this reply only, though another reply came in since the clear.
                            mAreaNames.clear();
                            for (Area area : mAreas) {
                                mAreaNames.add(area.getName());
                            }
                            mPvOptions.setNPicker(mProvinceNames, mCityNames, mAreaNames);
                            // firstSelect keeps the province column where it was; the cities are
                            // untouched, so only the third column changes content.
                            mPvOptions.setSelectOptions(firstSelect, mLastCityIndex, mLastAreaIndex);
                            mPvOptions.show();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }
}
