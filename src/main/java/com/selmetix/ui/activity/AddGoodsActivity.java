/*
 * Drives the add/edit goods form. A RecyclerView of menu rows in datas, keyed by string resource
 * id, holds the editable fields, while the category, image key, style and spec groups and the
 * per-combination price, code and stock are kept in separate fields. When the intent carries a
 * goods id, the goods is fetched and its values are written into the rows and lists; otherwise
 * only the category list is loaded and a default is picked. Sub-screens return through
 * onActivityResult, and updateAddLinkageData rebuilds the style×spec combinations while keeping
 * values already entered. Saving runs a chain: name check, then code check, then addHttp, which
 * validates and posts to the add or update URL.
 */
package com.selmetix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.AddEditGoodsMenuData;
import com.selmetix.bean.ProductGroupingData;
import com.selmetix.bean.ProductitemData;
import com.selmetix.bean.SettingGoodsPriceData;
import com.selmetix.bean.http.GoodsClassData;
import com.selmetix.bean.http.GoodsData;
import com.selmetix.bean.http.ImageTokenData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.SelectAttributeData;
import com.selmetix.ui.adapter.AddEditGoodsAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.TwoSelectDialog;
import com.selmetix.utils.UrlAddress;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品档案--添加编辑商品
 */
public class AddGoodsActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    // UI:菜单选项
    public final static int RETURN_CODE_STYLE = 0x514;//款式
    public final static int RETURN_CODE_SPECIFIC = 0x515;//规格
    public final static int RETURN_CODE_PRICE = 0x516;//价格
    public final static int RETURN_CODE_CODING = 0x517;//编码
    public final static int RETURN_CODE_INVENTORY = 0x518;//库存
    public final static int RETURN_CODE_CLASS = 0x519;//商品分类
    //界面
    AddEditGoodsAdapter adapter;
    /**
     * Rows shown by the adapter. Every read and write goes through getGoodsMenuData by
     * menu_text_id, so each id should appear at most once; initMenuListData rebuilds the list from
     * scratch.
     */
    List<AddEditGoodsMenuData> datas = new ArrayList<>();
    AffirmMessageDialog affirmMessageDialog;
    TwoSelectDialog twoSelectDialog;
    //数据
    public String goodsId;
    /**
     * Set on each successful token response and read inside the upload thread for the key and
     * token.
     */
    ImageTokenData mImageTokenData;//获取图片上传的token
    /**
     * Key of the uploaded or loaded image. addHttp refuses to save while it is empty, and
     * initMenuListData resets it to null.
     */
    String mImageKey;//获取图片key
    GoodsClassData.Data mClassData;//商品分类
    /**
     * Groups of style items whose isSelete flags decide which styles join the combinations;
     * replaced wholesale by the list the style screen returns.
     */
    ArrayList<ProductGroupingData> mGoodsStyle = new ArrayList<>(); //商品款式数据
    ArrayList<ProductGroupingData> mSpecification = new ArrayList<>();//商品规格数据
    /**
     * One entry per selected style×spec pair, holding price, code and inventory; this is what
     * addHttp sends as goodStander.
     */
    ArrayList<SettingGoodsPriceData> mGoodsRestData = new ArrayList<>();//商品其他数据
    /**
     * Combinations as loaded for editing; on save their ids are copied onto matching combinations
     * so existing ones are updated rather than added.
     */
    List<GoodsData.StanderList> mStanderLists;//编辑商品时已有的规格数据
    /**
     * Name and code as loaded for editing; when they are unchanged, the server duplicate checks
     * are skipped.
     */
    private String mGoodsName;
    private String mGoodsCode;
    /**
     * Set by whichever save button was pressed. After a successful save, true resets the form for
     * another entry and false closes the screen.
     */
    boolean mAccessories = false;//编辑商品附属功能


    @Override
    protected void operationFileResult(File files) {
        // The picked or captured image file arrives here; the picker dialog is closed and the file
        // goes through the token-then-upload path.
        super.operationFileResult(files);
        twoSelectDialog.dismiss();
        uploadingImage(files);
    }


    @Override
    protected void returnQrCameraData(int requestCode, String result) {
        // The scanned text replaces the goods code row's value; the notify call makes the edit
        // field show it.
        super.returnQrCameraData(requestCode, result);
        getGoodsMenuData(R.string.system_0058).edit_text_str = result;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getJurString() {
        return "/cdManagement/addGoods";
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_add_edit_goods;
    }

    @Override
    protected void init() {
        // A non-empty goodsId switches to edit mode: edit title, hidden bottom buttons, save moved
        // to the title menu, and the existing goods fetched. Without it, only the category list
        // loads.
        goodsId = getIntent().getStringExtra("goodsId");//根据id判断是编辑,还是添加
        if (StringUtil.checkStringNoNull(goodsId)) {//编辑
            setText(R.id.title, R.string.system_0072);
            setVisibility(R.id.bottom_layout, View.GONE);
            setText(R.id.menu, getString(R.string.system_0068));
            selectGoodsHttp();
        } else {//添加
            setText(R.id.title, R.string.system_0006);
            loadGoodsClass(null);
        }
        setViewClick(R.id.save_btn);
        setViewClick(R.id.accessories_btn);
        // Builds the rows that the fetch callbacks write into. Because it also clears the image
        // key, category and lists, running it after a response has been applied would erase that
        // data.
        initMenuListData();//填充菜单数据
        twoSelectDialog = new TwoSelectDialog(this);//图片弹窗
        twoSelectDialog.setOnClickListener(this);
        affirmMessageDialog = new AffirmMessageDialog(this);//确认信息弹窗
        affirmMessageDialog.setOnClickListener(this);
    }

    /**
     * 查询商品分类
     */
    private void loadGoodsClass(final String classId) {
        // Empty params, so the whole category list is fetched.
        Map<String, String> params = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS_CLASS).params(params).build().execute(new HttpArrayCallback<GoodsClassData>(this) {
            @Override
            protected void onSuccess(GoodsClassData data) {
                List<GoodsClassData.Data> ds = data.getData();
                // With classId set, the last entry whose id equals it wins; e.g. classId c2 over
                // [c1, c2] picks c2.
                if (StringUtil.checkStringNoNull(classId)) {
                    for (int i = 0; i < ds.size(); i++) {
                        if (classId.equals(ds.get(i).getId())) {
                            mClassData = ds.get(i);
                        }
                    }
                }

                // Fallback only when nothing is chosen yet: no match, or no classId, gives the
                // first category. An empty list leaves mClassData null, and initClassShow then
                // shows nothing.
                if (mClassData == null && ds.size() > 0) {
                    mClassData = ds.get(0);
                }
                initClassShow();
            }

            @Override
            protected void onFail(int error, String msg) {
            }
        });
    }

    /**
     * 查询商品信息
     */
    private void selectGoodsHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("goodsId", goodsId);
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS).params(params).build().execute(new HttpArrayCallback<GoodsData>(this, false) {
            @Override
            protected void onSuccess(GoodsData data) {
                GoodsData.Data d = data.getData();
                // The category lookup runs as its own request, with the goods' class id deciding
                // which category is shown.
                loadGoodsClass(d.getGoodsClassId());
                // Stored so a later save keeps the current image, and so an unchanged name and
                // code can skip the server checks.
                mImageKey = d.getResourceId();
                mGoodsName = d.getName();
                mGoodsCode = d.getGoodsCode();
                getGoodsMenuData(R.string.system_0056).setRigthImage(d.getResourceId());
                getGoodsMenuData(R.string.system_0057).edit_text_str = d.getName();
                getGoodsMenuData(R.string.system_0058).edit_text_str = d.getGoodsCode();
                getGoodsMenuData(R.string.system_0060).edit_text_str = d.getStockPrice();
                getGoodsMenuData(R.string.system_0061).edit_text_str = d.getRetailPrice();
                getGoodsMenuData(R.string.system_0067).edit_text_str = d.getRemark();
                List<SelectAttributeData.ValueList> styleValueLists = d.getStyleList();
                List<SelectAttributeData.ValueList> specoValueLists = d.getSpecList();
                List<ProductitemData> stypeData = new ArrayList<>();
                List<ProductitemData> specoData = new ArrayList<>();
                // Server style and spec values become one group each, all marked selected, so
                // updateAddLinkageData pairs every style with every spec.
                for (int i = 0; i < styleValueLists.size(); i++) {
                    stypeData.add(new ProductitemData(styleValueLists.get(i).getId(), styleValueLists.get(i).getName(), true));
                }
                for (int i = 0; i < specoValueLists.size(); i++) {
                    specoData.add(new ProductitemData(specoValueLists.get(i).getId(), specoValueLists.get(i).getName(), true));
                }
                mGoodsStyle.add(new ProductGroupingData("", stypeData, ""));
                mSpecification.add(new ProductGroupingData("", specoData, ""));
                // The combinations must exist before the loop below can fill them from the saved
                // data.
                updateAddLinkageData();
                mStanderLists = d.getStanderList();
                // Each saved combination finds its match by style value and spec value and copies
                // price, code and stock into it; e.g. style s1 with spec p2 fills only the s1/p2
                // entry. Float.valueOf and Integer.valueOf throw on a price or stock string that
                // is not a number.
                for (int i = 0; i < mStanderLists.size(); i++) {
                    GoodsData.StanderList standerList = mStanderLists.get(i);
                    String stId = standerList.getStyleValue();
                    String spId = standerList.getSpecValue();
                    for (int i1 = 0; i1 < mGoodsRestData.size(); i1++) {
                        SettingGoodsPriceData td = mGoodsRestData.get(i1);
                        if (td.styleId.equals(stId) && td.specifiId.equals(spId)) {
                            td.price = Float.valueOf(standerList.getPrice());
                            td.code = standerList.getCoding();
                            td.inventory = Integer.valueOf(standerList.getStock());
                        }
                    }
                }
            }

            @Override
            protected void onFail(int error, String msg) {
            }
        });
    }

    /**
     * Linear scan for the first row whose menu_text_id equals resId. Returns null when no row has
     * it, e.g. the inventory row, which only add mode creates.
     */
    private AddEditGoodsMenuData getGoodsMenuData(int resId) {
        AddEditGoodsMenuData infoData = null;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).menu_text_id == resId) {
                infoData = datas.get(i);
                break;
            }
        }
        return infoData;
    }

    /**
     * 获取上传图片的token
     */
    private void uploadingImage(final File file) {
        // The token request describes the file by a fixed name, type picture and its byte length,
        // sent as one JSON string in the parameters field.
        JSONObject obj = new JSONObject();
        obj.put("name", "商品图片");
        obj.put("type", "picture");
        obj.put("length", file.length());
        Map<String, String> params = new HashMap<>();
        params.put("parameters", obj.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_GET_TOKEN).params(params).build().execute(new HttpArrayCallback<ImageTokenData>(this) {
            @Override
            protected void onSuccess(ImageTokenData data) {
                // Kept in a field because the upload thread reads the key and token from it.
                mImageTokenData = data;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload manager is bound to one fixed zone whose host comes from a
                        // system property, with a built-in default.
                        UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{System.getProperty("shop.upload.host", "upload.shop-saas.example")})).build());
                        uploadManager.put(file, mImageTokenData.getParas().getKey(), mImageTokenData.getParas().getToken(),
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
                                        // On success, the key returned by the upload becomes
                                        // mImageKey, the image row shows it and the list redraws.
                                        // On failure, the previous key stays.
                                        if (info.isOK()) {
                                            mImageKey = key;
                                            getGoodsMenuData(R.string.system_0056).setRigthImage(key);
                                            toast(getString(R.string.system_0193));
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            toast(getString(R.string.system_0194));
                                        }
                                    }
                                }, null);
                    }
                }).start();
            }

            @Override
            protected void onFail(int error, String msg) {
            }
        });
    }

    /**
     * 添加或者编辑商品
     */
    private void addHttp() {
        // The category is checked first, before any row is read.
        if (mClassData == null || !StringUtil.checkStringNoNull(mClassData.getId())) {//商品分类为空提示
            toast(getString(R.string.system_0195));
            return;
        }

        // Values are read from rows by resource id. The checks below stop at the first empty one,
        // in the order image, name, code, purchase price, retail price, each with its own toast;
        // the remark may be empty.
        String resourceId = mImageKey;
        String name = getGoodsMenuData(R.string.system_0057).edit_text_str;
        String goodsCode = getGoodsMenuData(R.string.system_0058).edit_text_str;
        String goodsClassId = mClassData.getId();
        String stockPrice = getGoodsMenuData(R.string.system_0060).edit_text_str;
        String retailPrice = getGoodsMenuData(R.string.system_0061).edit_text_str;
        String remark = getGoodsMenuData(R.string.system_0067).edit_text_str;


        if (!StringUtil.checkStringNoNull(resourceId)) {//商品图片为空提示
            toast(getString(R.string.system_0305));
            return;
        } else if (!StringUtil.checkStringNoNull(name)) {//商品名称为空提示
            toast(getString(R.string.system_0196));
            return;
        } else if (!StringUtil.checkStringNoNull(goodsCode)) {//商品编码为空提示
            toast(getString(R.string.system_0197));
            return;
        } else if (!StringUtil.checkStringNoNull(stockPrice)) {//进货价格为空提示
            toast(getString(R.string.system_0198));
            return;
        } else if (!StringUtil.checkStringNoNull(retailPrice)) {//零售价格为空提示
            toast(getString(R.string.system_0199));
            return;
        }


        JSONObject saasGoods = new JSONObject();
        // The id is added only in edit mode; add requests omit it.
        if (StringUtil.checkStringNoNull(goodsId)) {
            saasGoods.put("id", goodsId);
        }
        saasGoods.put("resourceId", resourceId);
        saasGoods.put("name", name);
        saasGoods.put("goodsCode", goodsCode);
        saasGoods.put("goodsClassId", goodsClassId);
        saasGoods.put("stockPrice", stockPrice);
        saasGoods.put("retailPrice", retailPrice);
        saasGoods.put("remark", remark);

        JSONArray goodStander = new JSONArray();
        // Saving needs at least one style×spec combination. With none, only the toast at the end
        // shows and nothing is sent.
        if (mGoodsRestData.size() != 0) {
            for (int i = 0; i < mGoodsRestData.size(); i++) {
                SettingGoodsPriceData s = mGoodsRestData.get(i);
                // A combination with an empty style or spec id aborts the whole save, even after
                // earlier entries were built.
                if (!StringUtil.checkStringNoNull(s.styleId)) {
                    toast(getString(R.string.system_0301));
                    return;
                } else if (!StringUtil.checkStringNoNull(s.specifiId)) {
                    toast(getString(R.string.system_0302));
                    return;
                }
                JSONObject obj = new JSONObject();
                // Each combination is sent as enabled, with its inventory as the initial stock.
                obj.put("initStock", s.inventory);
                obj.put("isEnable", true);
                obj.put("coding", s.code);
                obj.put("price", s.price);
                obj.put("specValue", s.specifiId);
                obj.put("styleValue", s.styleId);

                // In edit mode, a combination matching a loaded one by both spec and style value
                // carries that loaded id, so the server updates it; unmatched ones are sent
                // without an id.
                if (StringUtil.checkStringNoNull(goodsId) && mStanderLists != null) {
                    for (int j = 0; j < mStanderLists.size(); j++) {
                        GoodsData.StanderList standerList = mStanderLists.get(j);
                        String stId = standerList.getStyleValue();
                        String spId = standerList.getSpecValue();
                        if (s.specifiId.equals(spId) && s.styleId.equals(stId)) {
                            obj.put("id", standerList.getId());
                        }
                    }
                }
                goodStander.add(obj);
            }

            Map<String, String> params = new HashMap<>();
            params.put("saasGoods", saasGoods.toJSONString());
            params.put("goodStander", goodStander.toJSONString());
            String url = UrlAddress.URL_ADD_GOODS;
            // Same payload for both cases; only the URL differs.
            if (StringUtil.checkStringNoNull(goodsId)) {//编辑
                url = UrlAddress.URL_UPDATE_GOODS;
            }
            OkHttpUtils.post().url(url).params(params).build().execute(new HttpArrayCallback<MessageData>(this) {
                @Override
                protected void onSuccess(MessageData data) {
                    // Only the exact data string true counts as success. After success,
                    // mAccessories decides between a fresh form and closing.
                    if (data.getData().equals("true")) {
                        if (mAccessories) {
                            initMenuListData();
                        } else {
                            finish();
                        }
                        toast(getString(R.string.system_0092));
                    } else {
                        toast(getString(R.string.system_0092_2));
                    }
                }

                @Override
                protected void onFail(int error, String msg) {

                }
            });
        } else {
            toast(getString(R.string.system_0300));
        }
    }

    /**
     * 做商品分类显示
     */
    private void initClassShow() {
        // Shows the category name on the category row; does nothing while no category is chosen.
        if (mClassData != null) {
            getGoodsMenuData(R.string.system_0059).setRigthText(mClassData.getName());
            adapter.notifyDataSetChanged();
        }
    }

    private void addCheckName() {
        Map<String, String> params = new HashMap<>();
        String name = getGoodsMenuData(R.string.system_0057).edit_text_str;
        // In edit mode, an unchanged name skips the server check and goes straight to the code
        // check.
        if(StringUtil.checkStringNoNull(goodsId) && name.equals(mGoodsName)){
            addCheckCode();
            return;
        }
        params.put("goodsName", name);
        OkHttpUtils.post().url(UrlAddress.URL_VERIFY_GOODS_NAME).params(params).build().execute(new HttpArrayCallback<MessageData>(this) {
            @Override
            protected void onSuccess(MessageData data) {
                // Any answer other than true stops the chain with a toast, so addHttp is never
                // reached.
                if (data.getData().equals("true")) {
                    addCheckCode();
                } else {
                    toast("添加失败，商品名不可用");
                }
            }

            @Override
            protected void onFail(int error, String msg) {
            }
        });

    }

    private void addCheckCode() {
        Map<String, String> params = new HashMap<>();
        String code = getGoodsMenuData(R.string.system_0058).edit_text_str;
        // Same shortcut for an unchanged code in edit mode, leading straight to addHttp.
        if(StringUtil.checkStringNoNull(goodsId)&&code.equals(mGoodsCode)){
            addHttp();
            return;
        }
        params.put("goodsCode", code);
        OkHttpUtils.post().url(UrlAddress.URL_VERIFY_GOODS_CODE).params(params).build().execute(new HttpArrayCallback<MessageData>(this) {
            @Override
            protected void onSuccess(MessageData data) {
                if (data.getData().equals("true")) {
                    addHttp();
                } else {
                    toast("添加失败，货号不可用");
                }
            }

            @Override
            protected void onFail(int error, String msg) {
            }
        });
    }

    public void initMenuListData() {
        // Resets the image key, category, token and all style, spec and combination lists along
        // with the rows. goodsId is left as it is, so the form keeps its mode.
        datas.clear();
        mImageKey = null;
        mClassData = null;
        mImageTokenData = null;
        mGoodsStyle.clear();
        mSpecification.clear();
        mGoodsRestData.clear();

        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0056).setHalvingTop(true).setHalvingBottom(true).setShowRigthImage(true));
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0057).setEditTextHintId(R.string.system_0070).setRigthImageId(-1).setShowEditView(true));
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0058).setHalvingLineTop(false).setRigthImageId(R.drawable.ico_c031).setShowEditView(true).setEditInputType(InputType.TYPE_CLASS_NUMBER));
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0059).setHalvingLineTop(false));
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0060).setEditTextHintId(R.string.system_0073).setRigthImageId(-1).setShowEditView(true).setEditInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).setHalvingTop(true));
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0061).setEditTextHintId(R.string.system_0073).setRigthImageId(-1).setShowEditView(true).setEditInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).setHalvingLineTop(false));
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0062).setHalvingLineTop(false));
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0063).setHalvingLineTop(false));
        // The price and code rows show hint text only in add mode, and the inventory row exists
        // only in add mode.
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0064).setHalvingLineTop(false).setRigthText(StringUtil.checkStringNoNull(goodsId) ? "" : getString(R.string.system_0071)));
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0065).setHalvingLineTop(false).setRigthText(StringUtil.checkStringNoNull(goodsId) ? "" : getString(R.string.system_0071)));
        if (!StringUtil.checkStringNoNull(goodsId)) {
            datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0066).setHalvingLineTop(false).setRigthText(getString(R.string.system_0071)));
        }
        datas.add(new AddEditGoodsMenuData().setMenuTextId(R.string.system_0067).setHalvingTop(true).setHalvingBottom(true).setShowEditView(true).setEditTextHintId(R.string.system_0071).setRigthImageId(-1));

        // A new adapter is created on each call and bound to the RecyclerView, with this activity
        // as the child-click listener.
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new AddEditGoodsAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        adapter.setOnItemChildClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by the request code given to skipResult. Cancelled results are
        // ignored, so the previous data stays.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RETURN_CODE_CLASS://分类
                    // The category comes back as a parcelable in a nested bundle; a null one keeps
                    // the current choice.
                    Bundle bundle = data.getBundleExtra("bundle");
                    GoodsClassData.Data classDatas = bundle.getParcelable("classData");
                    if(classDatas!=null) {
                        mClassData = classDatas;
                        initClassShow();
                    }
                    break;
                case RETURN_CODE_STYLE://款式
                    // Style and spec results replace their group lists, then the combinations are
                    // rebuilt so values of surviving pairs are kept.
                    mGoodsStyle = data.getParcelableArrayListExtra("datas");
                    updateAddLinkageData();
                    break;
                case RETURN_CODE_SPECIFIC://规格
                    mSpecification = data.getParcelableArrayListExtra("datas");
                    updateAddLinkageData();
                    break;
                // The price, code and inventory screens each return the full combination list,
                // which replaces mGoodsRestData as it is.
                case RETURN_CODE_PRICE://价格
                case RETURN_CODE_CODING://编码
                case RETURN_CODE_INVENTORY://库存
                    mGoodsRestData = data.getParcelableArrayListExtra("datas");
                    break;
            }
        }
    }

    /**
     * 联动商品其他数据
     */
    public void updateAddLinkageData() {
        // A shallow copy of the list holds the old entries and their values while mGoodsRestData
        // is rebuilt.
        ArrayList<SettingGoodsPriceData> goodsRestData = (ArrayList<SettingGoodsPriceData>) mGoodsRestData.clone();
        mGoodsRestData.clear();
        // Every selected style item paired with every selected spec item, across all groups, gives
        // one new entry; e.g. 2 selected styles and 3 selected specs give 6 entries, and an
        // unselected item adds none.
        if (mGoodsStyle != null && mSpecification != null) {
            for (int i = 0; i < mGoodsStyle.size(); i++) {
                mGoodsStyle.get(i).adapter = null;
                List<ProductitemData> dataList = mGoodsStyle.get(i).dataList;
                for (int i1 = 0; i1 < dataList.size(); i1++) {
                    ProductitemData productitemData = dataList.get(i1);
                    for (int i2 = 0; i2 < mSpecification.size(); i2++) {
                        List<ProductitemData> specList = mSpecification.get(i2).dataList;
                        for (int i3 = 0; i3 < specList.size(); i3++) {
                            ProductitemData productitemData2 = specList.get(i3);
                            if (productitemData.isSelete && productitemData2.isSelete) {
                                mGoodsRestData.add(new SettingGoodsPriceData(productitemData.id, productitemData.type, productitemData2.id, productitemData2.type));
                            }
                        }
                    }
                }
            }
        }


        // New entries take price, code and inventory from an old entry with the same style and
        // spec ids; e.g. dropping one of 3 specs keeps the values of the remaining pairs, while
        // new pairs keep what their constructor set.
        for (int i = 0; i < mGoodsRestData.size(); i++) {
            SettingGoodsPriceData d = mGoodsRestData.get(i);
            String stId = d.styleId;
            String spId = d.specifiId;
            for (int i1 = 0; i1 < goodsRestData.size(); i1++) {
                SettingGoodsPriceData d2 = goodsRestData.get(i1);
                String st2Id = d2.styleId;
                String sp2Id = d2.specifiId;
                if (stId.equals(st2Id) && spId.equals(sp2Id)) {
                    d.price = d2.price;
                    d.code = d2.code;
                    d.inventory = d2.inventory;
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the confirmation dialog's affirm button
        // finishes it.
        affirmMessageDialog.show(R.string.system_0099);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                onBackPressed();
                break;
            // Both save paths start with the name check; the flag set right after only decides
            // what happens after a successful save.
            case R.id.accessories_btn://保存并添加商品附属功能
                addCheckName();
                mAccessories = true;
                break;
            case R.id.menu://编辑，保存商品
            case R.id.save_btn://保存商品
                addCheckName();
                mAccessories = false;
                break;
            case R.id.dialog_type1_btn://拍照
                getPicFrom(PIC_FROM_CAMERA);
                break;
            case R.id.dialog_type2_btn://手机相册
                getPicFrom(PIC_FROM_GALLERY);
                break;
            case R.id.dialog_cancel_btn://取消弹窗
                twoSelectDialog.dismiss();
                break;
            // Confirming leaves the screen without saving.
            case R.id.dialog_affirm_btn://是否保存，确定
                affirmMessageDialog.dismiss();
                finish();
                break;
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are routed by their string resource id, not by position, because the row count
        // differs between add and edit modes.
        AddEditGoodsMenuData data = (AddEditGoodsMenuData) adapter.getData().get(position);
        switch (data.menu_text_id) {
            case R.string.system_0056:
                twoSelectDialog.show();
                break;
            case R.string.system_0058:
                // Only a tap on the row's right text view opens the scanner; the result comes back
                // through returnQrCameraData.
                if (R.id.rigth_message_text == view.getId()) {
                    openQrCamera(1);//扫一扫
                }
                break;
            case R.string.system_0059: //选择商品分类
                skipResult(SelectClassifyActivity.class, RETURN_CODE_CLASS);
                break;
            case R.string.system_0062: //商品款式
                // The style and spec screens get the type, the goods id, an add flag that is true
                // when there is no goodsId, and the currently selected items.
                bundleData = new Bundle();
                bundleData.putString("typeName", getString(R.string.system_0040));
                bundleData.putString("type", "style");
                bundleData.putString("goodsId", goodsId);
                bundleData.putBoolean("add", StringUtil.checkStringNoNull(goodsId) ? false : true);
                bundleData.putParcelableArrayList("datas", getStyleSelectData(mGoodsStyle));
                skipResult(SettingGoodsStyleActivity.class, RETURN_CODE_STYLE);
                break;
            case R.string.system_0063: //商品规格
                bundleData = new Bundle();
                bundleData.putString("typeName", getString(R.string.system_0063));
                bundleData.putString("type", "spec");
                bundleData.putString("goodsId", goodsId);
                bundleData.putBoolean("add", StringUtil.checkStringNoNull(goodsId) ? false : true);
                bundleData.putParcelableArrayList("datas", getStyleSelectData(mSpecification));
                skipResult(SettingGoodsStyleActivity.class, RETURN_CODE_SPECIFIC);
                break;
            case R.string.system_0064:
                bundleData = new Bundle();
                // The price, code and inventory screens share one activity, told apart by the type
                // value 0, 1 or 2, and each gets the current combinations.
                bundleData.putParcelableArrayList("datas", mGoodsRestData);
                bundleData.putInt("type", 0);//价格
                skipResult(SettingGoodsPriceActivity.class, RETURN_CODE_PRICE);
                break;
            case R.string.system_0065:
                bundleData = new Bundle();
                bundleData.putParcelableArrayList("datas", mGoodsRestData);
                bundleData.putInt("type", 1);//编码
                skipResult(SettingGoodsPriceActivity.class, RETURN_CODE_CODING);
                break;
            case R.string.system_0066:
                bundleData = new Bundle();
                bundleData.putParcelableArrayList("datas", mGoodsRestData);
                bundleData.putInt("type", 2);//库存
                skipResult(SettingGoodsPriceActivity.class, RETURN_CODE_INVENTORY);
                break;
        }
    }

    /**
     * Flattens the selected items of all groups into a list in which each entry holds the item's
     * id and type in both its style and spec slots. Unselected items are skipped, and an empty
     * input gives an empty list.
     */
    private ArrayList<SettingGoodsPriceData> getStyleSelectData(ArrayList<ProductGroupingData> productGroupingData) {
        ArrayList<SettingGoodsPriceData> goodsStyleData = new ArrayList<>();
        for (int i = 0; i < productGroupingData.size(); i++) {
            List<ProductitemData> dataList = productGroupingData.get(i).dataList;
            for (int i1 = 0; i1 < dataList.size(); i1++) {
                if (dataList.get(i1).isSelete) {
                    goodsStyleData.add(
                            new SettingGoodsPriceData(dataList.get(i1).id, dataList.get(i1).type, dataList.get(i1).id, dataList.get(i1).type
                            ));
                }
            }
        }
        return goodsStyleData;
    }
}
