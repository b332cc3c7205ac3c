/*
 * Edits a store's profile: its name, category, logo, opening hours, and a province-city-district
 * address with a free-text detail. onCreate asks the presenter for the current settings, and its
 * getShopInfo callback builds the category picker and the address picker from three XML assets,
 * then fills the form. This order matters because filling the form reads both pickers' lists. Logo
 * and hours are edited in other activities that return through onActivityResult, while category
 * and region come from the pickers. Saving validates, sends a StoreSettingRequest, and on success
 * broadcasts the new name and logo locally and closes.
 */
package com.dorrato.communitymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dorrato.communitymanager.R;
import com.dorrato.communitymanager.application.SysApplication;
import com.dorrato.communitymanager.bean.AddressXML;
import com.dorrato.communitymanager.bean.Shop;
import com.dorrato.communitymanager.bean.request.StoreSettingRequest;
import com.dorrato.communitymanager.bean.response.StoreSettingResponse;
import com.dorrato.communitymanager.contract.ShopInfoContract;
import com.dorrato.communitymanager.presenter.BasePresenter;
import com.dorrato.communitymanager.presenter.ShopInfoPresenterImpl;
import com.dorrato.communitymanager.utils.StringUtils;
import com.dorrato.communitymanager.utils.XMLContentHandler;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ShopInfoActivity extends BaseActivity implements View.OnClickListener, ShopInfoContract.ShopInfoView {

    /**
     * Request codes that tell onActivityResult which child activity is answering.
     */
    private final int START_BUSINESS_TIME = 1000;
    private final int START_SHOP_LOGO = 1001;

    private EditText shopNameEdit;
    private TextView shopTypeText;
    private CircleImageView shopLogoImg;
    private TextView businessTimeText;
    private TextView shopAddressText;
    private EditText detailAddressEdit;

    private Context mContext;

    private Shop mShop;
    private OptionsPickerView pvOptions;
    private StoreSettingResponse shopInfo;
    private ShopInfoContract.ShopInfoPresenter shopInfoPresenter;

    /**
     * The current logo URL and category code are loaded by init, replaced by the logo activity and
     * the category picker, and sent by subBtn.
     */
    private String shopLogoUrl;
    private String storeCategory;
    private ArrayList<String> stringList;

    /**
     * Built only after getShopInfo arrives, so it and pvOptions are null until then, which is why
     * onClick checks both.
     */
    private OptionsPickerView addressOptions;
    private List<AddressXML> provinceList;
    private List<AddressXML> cityList;
    private List<AddressXML> districtsList;
    /**
     * Parallel lists for the picker: cityNames.get(p) holds the cities of provinceNames.get(p),
     * and districtNames.get(p).get(c) holds the districts of that city.
     */
    private ArrayList<String> provinceNames;
    private ArrayList<ArrayList<String>> cityNames;
    private ArrayList<ArrayList<ArrayList<String>>> districtNames;
    private InputStream iStream;
    private XMLContentHandler handler;
    /**
     * Wheel positions of the saved address, found by init and used to preselect the address
     * picker. They stay 0 when no match is found.
     */
    private int provinceIndex = 0;
    private int cityIndex  = 0;
    private int districtsIndex  = 0;

    /**
     * Kept after subBtn so that updateShopInfo can broadcast the values that were sent.
     */
    private StoreSettingRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);
        SysApplication.getInstance().addActivity(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.shop_info_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mShop = SysApplication.getInstance().getShop();
        mContext = this;
        initViews();

        shopInfoPresenter = new ShopInfoPresenterImpl(this, this);
        shopInfoPresenter.getShopInfo(mShop.getStoreId());
    }


    private void initViews() {
        shopNameEdit = (EditText) findViewById(R.id.shop_name_edit);
        shopTypeText = (TextView) findViewById(R.id.shop_type_text);
        shopLogoImg = (CircleImageView) findViewById(R.id.shop_logo_img);
        businessTimeText = (TextView) findViewById(R.id.business_time_text);
        shopAddressText = (TextView) findViewById(R.id.shop_address_text);
        detailAddressEdit = (EditText) findViewById(R.id.detail_address_edit);

        findViewById(R.id.shop_type_layout).setOnClickListener(this);
        findViewById(R.id.shop_logo_layout).setOnClickListener(this);
        findViewById(R.id.business_time_layout).setOnClickListener(this);
        findViewById(R.id.shop_address_layout).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    /**
     * Fills the form from shopInfo and finds the wheel positions of the saved address. Any
     * exception skips the remaining steps and is reported to MobclickAgent.
     */
    private void init() {
        try {
            shopNameEdit.setText(shopInfo.getStoreName());
            // Puts the cursor after the loaded name.
            shopNameEdit.setSelection(shopInfo.getStoreName().length());
            // Category codes start at 3 and map to stringList positions by subtracting 3. For
            // example, code "5" shows the third entry. The picker listener applies the inverse. A
            // code outside 3..12 shows no type and is kept as it is.
            int category = Integer.valueOf(shopInfo.getStoreCategory()) - 3;
            shopTypeText.setText(category >= 0 && category < stringList.size() ? stringList.get(category) : "");
            storeCategory = shopInfo.getStoreCategory();
            // An empty URL is passed as null, since Picasso rejects an empty path string.
            Picasso.with(mContext).load(StringUtils.isEmpty(shopInfo.getLogoUrl()) ? null : shopInfo.getLogoUrl()).resize(100, 100).into(shopLogoImg);
            shopLogoUrl = shopInfo.getLogoUrl();
            businessTimeText.setText(shopInfo.getOpeningHours());
            // Joined with "-" in the same format that the address picker writes and subBtn splits.
            shopAddressText.setText(shopInfo.getProvince() + "-" + shopInfo.getCity() + "-" + shopInfo.getArea());
            detailAddressEdit.setText(shopInfo.getDetailAddress());

            // Finds the saved province. If none matches, provinceIndex keeps its value (0 at
            // first), and the city search runs in that province's list.
            for (int i = 0; i < provinceNames.size(); i++) {
                if (shopInfo.getProvince().equals(provinceNames.get(i))) {
                    provinceIndex =  i;
                    break;
                }
            }

            // Searches only the cities of the chosen province. For example, with provinceIndex 2
            // it scans cityNames.get(2).
            for (int i = 0; i < cityNames.get(provinceIndex).size(); i++) {
                if (shopInfo.getCity().equals(cityNames.get(provinceIndex).get(i))) {
                    cityIndex = i ;
                    break;
                }
            }

            // The same search one level down, in the district list of the chosen province and
            // city.
            for (int i = 0; i < districtNames.get(provinceIndex).get(cityIndex).size(); i++) {
                if (shopInfo.getArea().equals(districtNames.get(provinceIndex).get(cityIndex).get(i))) {
                    districtsIndex = i ;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e.getMessage());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_type_layout:
                if (pvOptions != null) {
                    pvOptions.show();
                }
                break;
            case R.id.shop_logo_layout:
                // Opens the logo screen through its intent action and passes the current URL. The
                // new URL returns under START_SHOP_LOGO.
                Intent shopLogoIntent = new Intent("android.intent.action.ShopLogoActivity");
                Bundle bundle = new Bundle();
                bundle.putString("logoUrl", shopLogoUrl);
                shopLogoIntent.putExtras(bundle);
                startActivityForResult(shopLogoIntent, START_SHOP_LOGO);
                break;
            case R.id.business_time_layout:
                // Passes the shown hours as "openTime"; the edited value comes back as
                // "resultTime".
                Intent intent = new Intent("android.intent.action.BusinessTimeActivity");
                bundle = new Bundle();
                bundle.putString("openTime", businessTimeText.getText().toString());
                intent.putExtras(bundle);
                startActivityForResult(intent, START_BUSINESS_TIME);
                break;
            case R.id.shop_address_layout:
                if (addressOptions != null) {
                    // Opens the picker on the saved address rather than on the first entries.
                    addressOptions.setSelectOptions(provinceIndex, cityIndex, districtsIndex);
                    addressOptions.show();
                }
                break;
            case R.id.save_btn:
                // Nothing is sent unless all three required fields are filled.
                if (check()) {
                    subBtn();
                }
                break;
        }
    }


    private void subBtn() {
        request = new StoreSettingRequest();
        request.setStoreName(shopNameEdit.getText().toString());
        request.setStoreCategory(storeCategory);
        request.setLogoUrl(shopLogoUrl);
        request.setOpeningHours(businessTimeText.getText().toString());
        // Relies on the text having three parts separated by "-", as written by init or the picker
        // listener. For example, "P-C-D" gives province P, city C and area D.
        String[] address = shopAddressText.getText().toString().split("-");
        request.setProvince(address[0]);
        request.setCity(address[1]);
        request.setArea(address[2]);
        request.setDetailAddress(detailAddressEdit.getText().toString());

        shopInfoPresenter.updateShopInfo(mShop.getStoreId(), request);
    }

    /**
     * Checks the name, then the detail address, then the region, and stops at the first empty one
     * with a toast.
     */
    private Boolean check() {
        if (StringUtils.isEmpty(shopNameEdit.getText().toString())) {
            Toast.makeText(mContext, "请输入店铺名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(detailAddressEdit.getText().toString())) {
            Toast.makeText(mContext, "请输入详细地址信息", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(shopAddressText.getText().toString())) {
            Toast.makeText(mContext, "请选择店铺地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void initPickerView() {
        // Ten categories, in the order that matches codes 3 to 12.
        stringList = new ArrayList<>();
        stringList.add("美食");
        stringList.add("果蔬生鲜");
        stringList.add("服饰丽人");
        stringList.add("母婴亲子");
        stringList.add("日杂便利");
        stringList.add("生活服务");
        stringList.add("医疗健康");
        stringList.add("家居服饰");
        stringList.add("房产中介");
        stringList.add("其他");

        pvOptions = new OptionsPickerView(mContext);
        pvOptions.setPicker(stringList);
        //设置是否循环滚动
        pvOptions.setCyclic(false);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                shopTypeText.setText(stringList.get(options1));
                // Stores the code as position plus 3, so the first entry saves "3" and the last,
                // at position 9, saves "12".
                storeCategory = String.valueOf(options1 + 3);
            }
        });
    }


    @Override
    public void getShopInfo(StoreSettingResponse response) {
        // Both pickers are built before init because init looks up category names and address
        // positions in their lists.
        shopInfo = response;
        initPickerView();
        initAddressPickerView();
        init();
    }


    @Override
    public void updateShopInfo() {
        Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();

        // A local broadcast carrying the saved name and logo, so that other screens in this
        // process listening for this action can refresh.
        Intent intent = new Intent("UpdateShopInfoReceiver");
        Bundle bundle = new Bundle();
        bundle.putString("name", request.getStoreName());
        bundle.putString("logo", request.getLogoUrl());
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's subscriptions before teardown; the cast requires the presenter
        // to extend BasePresenter.
        if (shopInfoPresenter != null) {
            ((BasePresenter) shopInfoPresenter).onUnsubscribe();
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child activity leaves the fields as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case START_BUSINESS_TIME:
                    String resultTime = data.getExtras().getString("resultTime");
                    businessTimeText.setText(resultTime);
                    break;
                case START_SHOP_LOGO:
                    shopLogoUrl = data.getExtras().getString("shopLogoUrl");
                    // The new logo URL replaces the old one, so the next save sends it.
                    Picasso.with(mContext).load(shopLogoUrl).resize(100, 100).into(shopLogoImg);
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back closes an open picker first, and leaves the screen only when no picker is showing.
        if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else if (addressOptions != null && addressOptions.isShowing()) {
            addressOptions.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void initAddressPickerView() {
        try {
            //解析xml
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            // One SAX parser is reused for the three files in turn. Each parse gets a new handler
            // naming the element to collect, and its result is read with getData before the next
            // file is opened.
            SAXParser saxParser = spf.newSAXParser();
            iStream = getAssets().open("Provinces.xml");
            handler = new XMLContentHandler("province", XMLContentHandler.PROVINCE_TYPE);
            saxParser.parse(iStream, handler);
            iStream.close();
            provinceList = handler.getData();
            iStream = getAssets().open("Cities.xml");
            handler = new XMLContentHandler("City", XMLContentHandler.CITY_TYPE);
            saxParser.parse(iStream, handler);
            iStream.close();
            cityList = handler.getData();
            iStream = getAssets().open("Districts.xml");
            handler = new XMLContentHandler("District", XMLContentHandler.DISTRICT_TYPE);
            saxParser.parse(iStream, handler);
            iStream.close();
            districtsList = handler.getData();

            //初始化View
            addressOptions = new OptionsPickerView(mContext);
            getProvinceName();
            getCityName();
            getDistrictName();
            // The final true links the wheels, so the city and district choices follow the chosen
            // province.
            addressOptions.setPicker(provinceNames, cityNames, districtNames, true);
            //设置是否循环滚动
            addressOptions.setCyclic(false, false, false);
            addressOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // Builds "province-city-district" from the three wheel positions, reading the
                    // lists by the same indices the picker was built with.
                    String tx =
                            provinceNames.get(options1) + "-"
                                    + cityNames.get(options1).get(option2) + "-"
                                    + districtNames.get(options1).get(option2).get(options3);
                    shopAddressText.setText(tx);
                }
            });
        } catch (Exception e) {
            // A failure here is only printed. If it happens before the picker is created,
            // addressOptions stays null and tapping the address row does nothing.
            e.printStackTrace();
        }

    }


    private void getProvinceName() {
        provinceNames = new ArrayList<>();
        // The province order here fixes the first index of cityNames and districtNames.
        for (AddressXML addressXML : provinceList) {
            provinceNames.add(addressXML.getName());
        }
    }


    private void getCityName() {
        cityNames = new ArrayList<>();
        for (AddressXML province : provinceList) {
            ArrayList<String> names = new ArrayList<>();
            for (AddressXML city : cityList) {
                // A city belongs to a province when its pid equals the province id. A province
                // with no cities still gets an empty list, which keeps the indices aligned.
                if (province.getId().equals(city.getPid())) {
                    names.add(city.getName());
                }
            }
            cityNames.add(names);
        }
    }


    private void getDistrictName() {
        districtNames = new ArrayList<>();
        for (AddressXML province : provinceList) {
            // Holds the per-city district lists for one province.
            ArrayList<ArrayList<String>> provinceDistricts = new ArrayList<>();

            // Walks the cities in the same order and with the same pid test as getCityName, so
            // each inner list lines up with the city at that position.
            for (AddressXML city : cityList) {
                // A list is made for every city but added only for cities of this province.
                ArrayList<String> names = new ArrayList<>();
                if (province.getId().equals(city.getPid())) {
                    for (AddressXML district : districtsList) {
                        if (city.getId().equals(district.getPid())) {
                            names.add(district.getName());
                        }
                    }
                    // Added even when no district matched, so a city with no districts still has
                    // an empty list at its position.
                    provinceDistricts.add(names);
                }
            }
            districtNames.add(provinceDistricts);
        }
    }
}
