package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.EditUnorderDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.dishes.OrderDishOperActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.AllOrderAdapter;
import com.galnovik.mobilepos.ui.adapter.callmeal.ToppingOrderAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    private TextView dishes_total_count;
    private ListView lv_list;
    private AllOrderAdapter allOrderAdapter;
    private TextView tv_moner_amount;
    private List<MenuByTableBean.ListBean> listbean;
    private List<MenuByTableBean.ListBean> listbeanord;
    private String countPrices;
    private String tableno;
    private double tcscount;          //退菜数量
    private double czscount;          //退菜称重数量
    private int djflg = 0;                //是否有等叫菜品。0没有，1有
    private int zdflg = 0;                //是否有非等叫菜品。0没有，1有
    private String dishname;
    private int printflag = 0;          //打印状态标志
    private List<MenuByTableBean.ListBean> listbeanpakage;
    private String packageitemid;
    private List<PackageDetailItemBean> packageDishesnew;
    private MenuByTableBean datas;
    private DishesBean.ListEntity.DishesListEntity packageEntity;
    private SharedPreferences sharedPreferences;
    private List<CartDishesBean> cartDishesBeanList;
    private MenuByTableBean menuByTableBean;

    private void fillContent(MenuByTableBean datas) {
        Log.d("my-debug", "11111111111");
        // With null data, nothing is reset or redrawn, and the previous list and totals remain on
        // screen.
        if (datas == null) {
            return;
        }
        //获取购物车内容
        cartDishesBeanList = getCartContent();
        //初始化全局变量
        djflg = 0;
        zdflg = 0;
        //设置打印状态
        printflag = datas.getPrintflag();
        listbean = new ArrayList<MenuByTableBean.ListBean>();
        listbeanord = new ArrayList<MenuByTableBean.ListBean>();
        this.datas = datas;
        double totAmount = 0;//菜品金额
        double cartAmount = 0;//新点菜金额
        double countNum = 0;//总数
        double unheldCount = 0;//非等叫菜品数量
        if (cartDishesBeanList != null) {
            for (int i = 0; i < cartDishesBeanList.size(); i++) {
                CartDishesBean cartDishesBean = cartDishesBeanList.get(i);
                Log.d("ppppppppppxx", cartDishesBeanList.get(i).getDishesNo() + "," + cartDishesBeanList.get(i).getDishesName());
                MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();

                int fatherid = cartDishesBean.getFatherid();
                listBean.setIsautoloaddish(cartDishesBean.isAutoLoadDish());
                // This reads the field menuByTableBean, not the datas parameter, so that field
                // (and sharedPreferences) must already be set before this method runs.
                String billid = menuByTableBean.getBillid();

                dishesExtsBean dishesExtsBean = new dishesExtsBean();
                List<dishesExtsBean> dishesPrices = cartDishesBean.getDishesPrices();
                List<dishesExtsBean> dishesPractices = cartDishesBean.getDishesPractices();
                //未找到对应单位时使用空的单位信息
                dishesExtsBean updishExt = dishesExtsBean;
                Log.d("cart-1", "多单位。。。。" + cartDishesBean.getMenuid());
                for (int j = 0; j < dishesPrices.size(); j++) {
                    dishesExtsBean priceExt = dishesPrices.get(j);
                    Log.d("cart-1", "多单位。。。。" + priceExt.getDnname());
                    if (priceExt.getDnid() == cartDishesBean.getDnId()) {
                        updishExt = priceExt;
                        break;
                    }
                }
                int bTemp = 0;
                if (cartDishesBean.isTempDishes()) {
                    bTemp = 1;
                }
                if (bTemp == 0) {//判断菜品是否是临时菜
                    // The unit name is appended only to the display name TempName, for example
                    // "dish/unit". dishesname always stays the bare cart name.
                    if (updishExt.getDnname() == null || updishExt.getDnname().equals("")) {
                        listBean.TempName = cartDishesBean.getDishesName();
                        listBean.setDishesname(cartDishesBean.getDishesName());
                    } else {
                        listBean.TempName = cartDishesBean.getDishesName() + "/" + updishExt.getDnname();//菜名
                        listBean.setDishesname(cartDishesBean.getDishesName());//菜名
                    }
                } else {
                    listBean.TempName = cartDishesBean.getDishesName();//菜品名称
                    listBean.setDishesname(cartDishesBean.getDishesName());//菜品名称
                }

                String dishesUUid = UUID.randomUUID().toString();//菜品唯一标识码
                listBean.uuid = dishesUUid;
                listBean.setDishesno(cartDishesBean.getDishesNo());//菜品编号
                listBean.setStartnum(cartDishesBean.getStartnum());//起订量
                listBean.setSumnum(cartDishesBean.getSumnum());//已售量
                listBean.setOrderPractices(cartDishesBean.getOrderPractices());
                listBean.setDnid(cartDishesBean.getDnId());//主单位版代号
                listBean.setMenuid(cartDishesBean.getMenuid());
                listBean.setChangenameflag(bTemp);//标志是否是临时菜
                listBean.setChefepid(cartDishesBean.getChefEpId());//被指定厨师
                // The cart position is stored as a string in ognname and is parsed back with
                // Integer.parseInt when the row is clicked. Sub-dish rows receive their parent's
                // index, so both open the same cart entry.
                listBean.setOgnname(Integer.toString(i));//购物车中的索引
                listBean.setCount(cartDishesBean.getQuantity());//已购买量

                listBean.setCzcount(cartDishesBean.getWeight());//实际购买重量
                listBean.setDeliveryprice(updishExt.getDeliverycommission());//外卖佣金
                listBean.setIsnoweighing(cartDishesBean.isWeighted() ? 1 : 0);//是否称重
                listBean.setLowestflag(cartDishesBean.getLowestFlag());//最低消费价格
                listBean.setOrderprice(updishExt.getOrdercommission());//预订佣金

                listBean.setPackageflag(cartDishesBean.getPackageFlag());//是否是套餐
                listBean.setPackagezfflag(0);//套餐子菜品标志
                listBean.setPrice(cartDishesBean.getPrice());//菜品价格
                listBean.setPricea(cartDishesBean.getPricea());//菜品附属价格

                listBean.setRcid(cartDishesBean.getRcId());//菜品所属分类编号
                listBean.setMemberprice(cartDishesBean.getMemberprice());//会员价
                listBean.setPackdetaileprice(cartDishesBean.getPrice());//套餐子菜品价格

                String remarks = cartDishesBean.getRemarks();
                if (remarks == null) remarks = "";
                listBean.setRemark(RemarkBLL.replace_HOLD_ON(remarks));//菜品备注
                listBean.setRpjiajiaamount(0);//套餐加价

                listBean.setServiceflag(cartDishesBean.getServiceFlag());//是否计算服务费
                listBean.setDetailstatus(cartDishesBean.getHoldon());//等叫状态

                listBean.setSpecialOffer(updishExt.getSpecialOffer());
                listBean.setLimitnum(updishExt.getLimitnum());
                // The multiplier is only taken from the cart when choosedishesflag is 0 and the
                // dish is not a special offer. Otherwise it is fixed at 1.
                if (MyApp.getSysConfig().getChoosedishesflag() == 0) {
                    if (listBean.getSpecialOffer() != 1) {
                        if (cartDishesBean.isIssetDoubleCount()) {
                            listBean.setDoubleCount(cartDishesBean.getDoublecount());
                        } else {
                            // The keys are prefixed with the bill id, so the table-count setting
                            // applies per bill. When the count is missing, the bill's table count
                            // is the default. The chosen value is written back to the cart item so
                            // the next pass reuses it via isIssetDoubleCount.
                            if (sharedPreferences.getBoolean(billid + "istipscount", false) && !cartDishesBean.isAutoLoadDish()) {
                                int tablecount = sharedPreferences.getInt(billid + "doublecount", menuByTableBean.getTables());
                                listBean.setDoubleCount(tablecount);//台位数
                                cartDishesBean.setDoublecount(tablecount);
                            } else {
                                listBean.setDoubleCount(1);//台位数
                                cartDishesBean.setDoublecount(1);
                            }
                        }
                    } else {
                        listBean.setDoubleCount(1);//台位数
                    }
                } else {
                    listBean.setDoubleCount(1);//台位数
                }
                listBean.setChangepirceflag(cartDishesBean.getChangpriceflag());//标志是否能修改价格
                listBean.setLengthtime(cartDishesBean.getLengthtime());//做菜所需时长
                listBean.setPacking(cartDishesBean.getPacking());//打包盒份数
                listBean.setPackageitemid("");//套餐小项ID
                listBean.setFreememo(cartDishesBean.getFreememo());//是否免费消
                listBean.setRpdid(0);//套餐子菜品主键ID
                // The "0922" device number marks a row as built from the local cart rather than
                // loaded with the bill. The click handlers and the total loop branch on this
                // value.
                listBean.setDeviceno("0922");//设备号
                listBean.setMnemonic(cartDishesBean.getDishesnamee());//菜品昵称
                listBean.setOrderPractices(cartDishesBean.getOrderPractices());
                if (updishExt != null) {
                    listBean.setChefprice(updishExt.getCookcommission());  //厨师佣金
                    listBean.setTakeawayprice(updishExt.getTakeawaycommission());  //打包佣金
                    double radeCost = 0;
                    radeCost = updishExt.getRadecost();
                    listBean.setRatedcost(radeCost);
                    listBean.setDnname(updishExt.getDnname());//多单位
                } else {
                    listBean.setChefprice(0);
                    listBean.setTakeawayprice(0);
                    listBean.setRatedcost(0);
                    listBean.setDnname("");
                }

                listBean.setByDishesNo(cartDishesBean.getByDishesNo());
                listBean.setFreeflag(cartDishesBean.getFreeflag());
                listBean.setByDishesId(cartDishesBean.getByDishesId());
                listBean.setProgramid(cartDishesBean.getProgramid());

                // Topping multiples follow the dish multiplier, except for special offers, whose
                // toppings keep their existing multiple.
                if (listBean.getSpecialOffer() != 1) {
                    if (cartDishesBean.getToppings() != null) {
                        for (ToppingBean topping : cartDishesBean.getToppings()) {
                            topping.setMultiple(listBean.getDoubleCount());
                        }
                    }
                }
                listBean.setToppings(cartDishesBean.getToppings());
                listBean.setTpids(cartDishesBean.getTpids());

                listBean.setIsingredientsgive(cartDishesBean.getIsingredientsgive());
                listBean.setFatherid(cartDishesBean.getFatherid());
                listBean.setCzcount(cartDishesBean.getWeight());
                listbean.add(listBean);
                listbeanord.add(listBean);
                //当前购物车总金额
                cartAmount += ToppingBLL.getToppingAmount(cartDishesBean, 0);

                //新点菜重量+数量或者数量
                if (cartDishesBean.isWeighted()) {
                    countNum += (cartDishesBean.getWeight() > 0 ? cartDishesBean.getWeight() : cartDishesBean.getQuantity());
                    cartAmount = ComputeUtil.add(cartAmount, DishesUtil.getPrice(cartDishesBean));
                } else {
                    cartAmount = ComputeUtil.add(cartAmount, DishesUtil.getPrice(cartDishesBean));
                    countNum += cartDishesBean.getQuantity();
                }
                //套餐子菜品列表
                List<PackageDetailItemBean> pakagatedish = cartDishesBean.getPackageDetailItemBeanList();
                if (pakagatedish != null && pakagatedish.size() > 0) {//判断套餐中是否有子菜品，并立即处理子菜品的金额
                    // The package total is the parent price times quantity plus the absolute
                    // surcharge of every sub-dish. tprice is the sum of the sub-dishes' own list
                    // prices and serves as the base for splitting pprice among them.
                    double pprice = cartDishesBean.getPrice() * cartDishesBean.getQuantity();//菜品总价
                    double countit = cartDishesBean.getQuantity();//菜品数量
                    List<PackageDetailItemBean> packageDetailItemBeanList = cartDishesBean.getPackageDetailItemBeanList();
                    double tprice = 0;
                    for (int l = 0; l < packageDetailItemBeanList.size(); l++) {//计算该菜类的总金额
                        PackageDetailItemBean packageDetailItemBean = packageDetailItemBeanList.get(l);
                        // Absolute values are used so that negative quantities or surcharges still
                        // enlarge the total rather than shrink it.
                        pprice += Math.abs(packageDetailItemBean.getRpjiajiaamount() * packageDetailItemBean.getCartQuantity());
                        tprice += Math.abs(packageDetailItemBean.getPrice() * packageDetailItemBean.getCartQuantity());
                    }
                    Log.d("xxxxxtot", pprice + "," + tprice);

                    double pjgtprice = 0;
                    for (int l = 0; l < packageDetailItemBeanList.size(); l++) {
                        PackageDetailItemBean packageDetailItemBean = packageDetailItemBeanList.get(l);
                        if (tprice != 0) {
                            // Each sub-dish gets a share of the package total in proportion to its
                            // own list price, rounded to one decimal. For example, with a total of
                            // 100 and three sub-dishes priced 30 each (quantity 1), tprice is 90
                            // and each share is 33.333, rounded to 33.3, so pjgtprice is 99.9.
                            // When tprice is 0, no shares are computed and pjgtprice stays 0.
                            double oprice = Double.valueOf(Double.valueOf(String.format("%.1f", (packageDetailItemBean.getPrice() * pprice / tprice))));
                            pjgtprice += Double.valueOf(String.format("%.1f", (oprice * packageDetailItemBean.getCartQuantity())));
                            Log.d("xxxprice", pjgtprice + ",");
                        }
                    }
                    for (int l = 0; l < packageDetailItemBeanList.size(); l++) {
                        PackageDetailItemBean packageDetailItemBean = packageDetailItemBeanList.get(l);
                        //将套餐子菜品转成ListBean
                        MenuByTableBean.ListBean packageDetailListBean = new MenuByTableBean.ListBean();

                        double ocounts = 0;
                        Log.d("xxxxxxmm", packageDetailItemBean.getDishesname() + "," + packageDetailItemBean.getPrice() + "," + pprice + "," + tprice + ",");
                        if (tprice != 0) {
                            ocounts = Double.valueOf(String.format("%.1f", (packageDetailItemBean.getPrice() * pprice / tprice)));
                        }
                        //舍入差额计入第一个子菜品
                        if (l == 0) {
                            // The rounding remainder (pprice minus pjgtprice) is divided by the
                            // first sub-dish's quantity and added to its unit price. In the
                            // example above, the first sub-dish becomes 33.3 + 0.1 / 1 = 33.4, so
                            // the shares add back up to exactly 100.0. This only balances if
                            // pjgtprice was built with the same one-decimal rounding as ocounts.
                            ocounts = Double.valueOf(String.format("%.3f", (ocounts + ((pprice) - pjgtprice) / Math.abs(packageDetailItemBean.getCartQuantity()))));
                        }
                        Log.d("xxxxxxxxxxxxxxxtao12", ocounts + "," + packageDetailItemBean.getDishesname() + "," + packageDetailItemBean.getPrice());

                        packageDetailListBean.uuid = UUID.randomUUID().toString();
                        packageDetailListBean.fatherUUid = dishesUUid;
                        if (listBean.getSpecialOffer() != 1) {
                            packageDetailListBean.setDoubleCount(listBean.getDoubleCount());
                        } else {
                            packageDetailListBean.setDoubleCount(1);
                        }
                        packageDetailListBean.setDishesno(packageDetailItemBean.getDishesno());//菜品编号
                        packageDetailListBean.setStartnum(packageDetailItemBean.getStartnum());//起订量
                        packageDetailListBean.setSumnum(packageDetailItemBean.getSumnum());//已售量
                        List<dishesExtsBean> dishesPractices1 = new ArrayList<>();
                        packageDetailListBean.setOrderPractices(packageDetailItemBean.getOrderPractices());
                        packageDetailListBean.setDnid(packageDetailItemBean.getDnid());//主单位版代号
                        packageDetailListBean.setMenuid(cartDishesBean.getMenuid());
                        packageDetailListBean.setChangenameflag(0);//标志是否是临时菜
                        packageDetailListBean.setChefepid(cartDishesBean.getChefEpId());//被指定厨师
                        packageDetailListBean.setOgnname(Integer.toString(i));//购物车中的索引
                        packageDetailListBean.setPackdetaileprice(packageDetailItemBean.getPrice());//套餐子菜品价格
                        Log.d("xxxxxdp", packageDetailItemBean.getPrice() + ",");
                        packageDetailListBean.setCount(packageDetailItemBean.getCartQuantity());//子内容点的数量
                        packageDetailListBean.setCzcount(0);//子内容点的重量
                        packageDetailListBean.setDeliveryprice(packageDetailItemBean.getDeliveryPrice());//外卖送到价格
                        packageDetailListBean.setDetailstatus(listBean.getDetailstatus());//等叫状态
                        packageDetailListBean.setIsnoweighing(packageDetailItemBean.getIsNoWeighing());//是否称重
                        packageDetailListBean.setLowestflag(packageDetailItemBean.getLowestFlag());//是否是最低消费价格
                        packageDetailListBean.setOrderprice(packageDetailItemBean.getOrderPrice());//预定/预点
                        packageDetailListBean.setPackageflag(0);//套餐标志
                        packageDetailListBean.setPackagezfflag(packageDetailItemBean.getPdtype());//套餐子菜品标志
                        packageDetailListBean.setPrice(ocounts);//实际价格
                        packageDetailListBean.setPricea(packageDetailItemBean.getPricea());//单价
                        packageDetailListBean.setRcid(packageDetailItemBean.getRcId());//菜品所属类别ID
                        packageDetailListBean.setMemberprice(packageDetailItemBean.getPrice());//菜品会员价格
                        packageDetailListBean.setDishesname(packageDetailItemBean.getDishesname());//菜品名称
                        packageDetailListBean.setRpjiajiaamount(packageDetailItemBean.getRpjiajiaamount());//加价
                        packageDetailListBean.setServiceflag(packageDetailItemBean.getServiceFlag());//是否计算服务费
                        packageDetailListBean.setDetailstatus(0);//等叫状态
                        String rxs = packageDetailItemBean.getRemark();
                        packageDetailItemBean.setRemark(rxs);
                        if (rxs != null && !rxs.equals("")) {
                            Log.d("my-debug-remarks_pack", rxs);
                            String[] rxstr = rxs.split("/");
                            boolean bContains = false;
                            String rs = "";
                            if (rxstr != null) {
                                for (int m = rxstr.length - 1; m >= 0; m--) {
                                    String rxss = rxstr[m];
                                    if (rxss.equals("等叫")) {
                                        bContains = true;
                                    } else {
                                        rs += rxss + "/";
                                    }
                                }
                                if (bContains) {//是等叫
                                    packageDetailListBean.setDetailstatus(1);
                                }
                                if (rs.endsWith("/")) {
                                    rs = rs.substring(0, rs.length() - 1);
                                }
                            }
                        }
                        packageDetailListBean.setDetailstatus(cartDishesBean.getHoldon());//等叫状态
                        packageDetailListBean.setChangepirceflag(packageDetailItemBean.getChangpriceflag());//标志是否能修改价格
                        packageDetailListBean.setLengthtime(packageDetailItemBean.getLengthtime());//做菜所需时长
                        packageDetailListBean.setPacking(packageDetailItemBean.getPacking());//打包盒份数
                        packageDetailListBean.setPackageitemid("");//套餐小项ID
                        packageDetailListBean.setRpdid(packageDetailItemBean.getRpdid());//套餐子菜品主键ID
                        packageDetailListBean.setDeviceno("0922");//设备号
                        packageDetailListBean.setMnemonic("");//菜品昵称
                        packageDetailListBean.setChefprice(packageDetailItemBean.getChefPrice());  //厨师佣金
                        packageDetailListBean.setTakeawayprice(0);  //打包佣金
                        packageDetailListBean.setRatedcost(packageDetailItemBean.getRatedcost());
                        packageDetailListBean.setDnname(packageDetailItemBean.getDnname());//多单位名
                        // Only positive sub-dish surcharges are added to the cart amount here. The
                        // surcharge also entered pprice above, but only through the sub-dish
                        // prices.
                        if (packageDetailItemBean.getRpjiajiaamount() > 0) {
                            cartAmount += packageDetailItemBean.getCartQuantity() * packageDetailItemBean.getRpjiajiaamount();
                        }
                        packageDetailListBean.setRemark(packageDetailItemBean.getRemark());//菜品备注

                        packageDetailListBean.setToppings(packageDetailItemBean.getToppings());
                        packageDetailListBean.setTpids(packageDetailItemBean.getTpids());

                        listbean.add(packageDetailListBean);
                        listbeanord.add(packageDetailListBean);
                    }
                }
            }
        }
        // Bill rows are appended after all cart rows, so adapter positions index the combined
        // listbean, with cart rows first. listbeanord holds only the cart rows. datas.getList()
        // must not be null.
        int countList = datas.getList().size();
        for (int i = 0; i < countList; i++) {
            MenuByTableBean.ListBean listBean = datas.getList().get(i);
            // 如果是点了等叫的菜则开关打开
            if (listBean.getDetailstatus() == 1) {
                djflg = 1;
            } else {
                //非等叫的菜累计数量
                unheldCount += (listBean.getCzcount() + listBean.getCount());
            }
            //添加到临时集合
            listbean.add(listBean);

            //临时金额
            totAmount += ToppingBLL.getToppingAmount(listBean, 0);
            //按是否称重计算小计
            if (listBean.getIsnoweighing() == 1) {
                // Weighted cart-style rows are priced as unit price times weight. Package
                // sub-dishes (packagezfflag other than 0) never add to the item count, so a
                // package counts once.
                if (listBean.getDeviceno().equals("0922")) {
                    totAmount += listBean.getPricea() * listBean.getCzcount();
                    if (datas.getList().get(i).getPackagezfflag() == 0) {
                        countNum += (datas.getList().get(i).getCzcount() > 0 ? datas.getList().get(i).getCzcount() : datas.getList().get(i).getCount());
                    }
                } else {
                    totAmount += DishesUtil.getPrice(listBean);
                    if (datas.getList().get(i).getPackagezfflag() == 0) {
                        countNum += (datas.getList().get(i).getCzcount() != 0 ? datas.getList().get(i).getCzcount() : datas.getList().get(i).getCount());
                    }
                }
            } else {
                if (listBean.getDeviceno().equals("0922")) {
                    totAmount += DishesUtil.getPrice(listBean);
                    if (datas.getList().get(i).getPackagezfflag() == 0) {
                        countNum += (datas.getList().get(i).getCount());
                    }
                } else {
                    // For bill rows, a package sub-dish contributes only its surcharge, signed by
                    // the direction of its count (positive order, negative return, zero for count
                    // 0). Its base price is already carried by the package head.
                    totAmount += (datas.getList().get(i).getPackagezfflag() == 0 ? DishesUtil.getPrice(listBean) : (listBean.getCount() > 0 ? listBean.getRpjiajiaamount() : (listBean.getCount() < 0 ? -listBean.getRpjiajiaamount() : 0)));
                    if (datas.getList().get(i).getPackagezfflag() == 0) {
                        countNum += (datas.getList().get(i).getCount());
                    }
                }
            }
        }
        //合计金额
        totAmount += cartAmount;

        if (unheldCount > 0) {
            zdflg = 1;
        }
        allOrderAdapter.setListbean(listbean);
        allOrderAdapter.setData(datas);
        lv_list.setAdapter(allOrderAdapter);
        // The count keeps up to three decimals and drops trailing zeros, for example 2.5 shows as
        // "2.5" and 3.0 as "3". The amount always shows two decimals.
        DecimalFormat df = new DecimalFormat("0.###");

        countPrices = new DecimalFormat("#0.00").format(totAmount);//统计价格
        tv_moner_amount.setText(countPrices + "");
        dishes_total_count.setText("已点：" + df.format(countNum));

        //点击item
        allOrderAdapter.setModifyListener(new AllOrderAdapter.OnModifyListener() {
            @Override
            public void modify(View v, int position) {
                List<MenuByTableBean.ListBean> listBeans = new ArrayList<MenuByTableBean.ListBean>();
                MenuByTableBean.ListBean listBean = listbean.get(position);
                // A package head loaded with the bill gathers its sub-dishes (packagezfflag 1 or
                // 2) by matching their packageitemid to the head's billdetailedid. These are then
                // merged and shown instead of the edit screen.
                if (listBean.getPackageflag() == 1 && !listbean.get(position).getDeviceno().equals("0922")) {
                    if (listBean.getDetailstatus() == 1) {
                        djflg = 1;
                    }
                    for (MenuByTableBean.ListBean lst : listbean) {
                        if (lst.getPackagezfflag() == 1 || lst.getPackagezfflag() == 2) {
                            if (PzStringUtils.equals(lst.getPackageitemid(), listBean.getBilldetailedid())) {
                                Log.d("package-details", "备注：" + lst.getRemark() + ",菜名：" + lst.getDishesname() + "，数量" + lst.getCount() + ",称重" + lst.getCzcount());
                                listBeans.add(lst);
                            }
                        }
                    }
                    List<MenuByTableBean.ListBean> listBeansnew = getMergedReturnPackageDetails(listBeans);
                    getPackageDetails(position, listBeansnew);
                } else {
                    dishname = listbean.get(position).getDishesname();
                    packageitemid = listbean.get(position).getPackageitemid();
                    // Cart rows never go through the return check. They open the unsubmitted-dish
                    // editor with request code 2, where itemType 2 means a package sub-dish and 1
                    // means any other dish.
                    if (listbean.get(position).getDeviceno().equals("0922")) {
                        Log.d("dddddddd", listbean.get(position).getOgnname());
                        int settre = Integer.parseInt(listbean.get(position).getOgnname());//购物车中的索引
                        if (listbean.get(position).getPackagezfflag() == 1 || listbean.get(position).getPackagezfflag() == 2) {
                            Intent addtbintent = new Intent(AllOrderActivity.this, EditUnorderDishesActivity.class);
                            addtbintent.putExtra("cartDishesIndex", settre);
                            addtbintent.putExtra("itemType", 2);
                            addtbintent.putExtra("billId", menuByTableBean.getBillid());
                            startActivityForResult(addtbintent, 2);
                        } else {
                            Intent addtbintent = new Intent(AllOrderActivity.this, EditUnorderDishesActivity.class);
                            addtbintent.putExtra("cartDishesIndex", settre);
                            addtbintent.putExtra("itemType", 1);
                            addtbintent.putExtra("billId", menuByTableBean.getBillid());
                            startActivityForResult(addtbintent, 2);
                        }
                        return;
                    }
                    double tcscountsub = 0;
                    double czscountsub = 0;
                    listBean = listbean.get(position);
                    // Returns are separate rows whose backbilldetailedid points at the original
                    // row's billdetailedid. Only their negative counts are summed here, giving the
                    // total returned quantity (and weight) for this dish.
                    for (int sg = 0; sg < listbean.size(); sg++) {
                        MenuByTableBean.ListBean hsetlistBean = listbean.get(sg);
                        if (PzStringUtils.equals(hsetlistBean.getBackbilldetailedid(), listBean.getBilldetailedid())) {
                            if (hsetlistBean.getCount() < 0) {
                                tcscountsub += hsetlistBean.getCount();
                                czscountsub += hsetlistBean.getCzcount();
                            }
                        }
                    }
                    tcscount = tcscountsub;
                    czscount = czscountsub;

                    // tcscount is zero or negative, so the row is blocked once the returned amount
                    // reaches or exceeds the ordered count. For example, an order of 3 with return
                    // rows of -2 and -1 gives tcscount -3, and 3 >= 3 means the row is locked.
                    if (-1 * tcscount >= listBean.getCount()) {//判断菜品是否是全退或者过退的状态
                        showCenterToast("已退菜品不能编辑");
                    } else {
                        // This is checked only after the return check, so a locked row still shows
                        // its notice on repeated taps.
                        if (isFastDoubleClick()) {//快速点击判断
                            return;
                        }
                        if (listbean.get(position).getPackagezfflag() == 1 || listbean.get(position).getPackagezfflag() == 2) {
                            packageEntity = new DishesBean.ListEntity.DishesListEntity();
                            List<PackageDetailItemBean> packageDishesBean = new ArrayList<PackageDetailItemBean>();
                            listbeanpakage = new ArrayList<MenuByTableBean.ListBean>();
                            for (int s = 0; s < listbean.size(); s++) {
                                MenuByTableBean.ListBean hsetlistBean = listbean.get(s);
                                if (PzStringUtils.equals(hsetlistBean.getPackageitemid(), listbean.get(position).getPackageitemid())) {

                                    // A sibling that already has a return row pointing at it, or
                                    // that is itself a return row, is left out of the package edit
                                    // list.
                                    boolean canad = true;
                                    for (MenuByTableBean.ListBean lps : listbean) {
                                        if (!PzStringUtils.IsNullOrEmpty(lps.getBackbilldetailedid())) {
                                            if (lps.getBackbilldetailedid().equals(hsetlistBean.getBilldetailedid())) {
                                                canad = false;
                                                break;
                                            }
                                        }
                                    }
                                    //已退或退菜记录本身，跳过
                                    if (!canad || !PzStringUtils.IsNullOrEmpty(hsetlistBean.getBackbilldetailedid())) {
                                        continue;
                                    }
                                    //退点菜不存在，可以添加绑定
                                    PackageDetailItemBean disfth = listBeanToPackageDetail(hsetlistBean);
                                    packageDishesBean.add(disfth);
                                    Log.d("xxxx1234xx", packageDishesBean.size() + "," + hsetlistBean.getPrice() + "," + hsetlistBean.getCount() + "," + hsetlistBean.getDishesname());
                                }
                                // Only sub-dishes with packagezfflag 2 from the same package go
                                // into listbeanpakage.
                                if (PzStringUtils.equals(hsetlistBean.getPackageitemid(), listbean.get(position).getPackageitemid()) && hsetlistBean.getPackagezfflag() == 2) {
                                    listbeanpakage.add(hsetlistBean);
                                }
                                // The package head is the row whose billdetailedid equals the
                                // clicked sub-dish's packageitemid. Its count is reduced in place
                                // by the (negative) counts of its return rows. Each count is cast
                                // to int first, so fractional returns are truncated.
                                if (PzStringUtils.equals(hsetlistBean.getBilldetailedid(), listbean.get(position).getPackageitemid())) {
                                    //查看该点菜的退菜记录，若存在则扣减数量
                                    for (MenuByTableBean.ListBean lps : menuByTableBean.getList()) {
                                        if (!PzStringUtils.IsNullOrEmpty(lps.getBackbilldetailedid())) {
                                            if (PzStringUtils.equals(lps.getBackbilldetailedid(), hsetlistBean.getBilldetailedid())) {
                                                hsetlistBean.setCount(hsetlistBean.getCount() + (int) lps.getCount());
                                            }
                                        }
                                    }
                                    Log.d("xxxx12342", hsetlistBean.getDishesname() + ",");
                                    packageEntity.setDishesid(hsetlistBean.getDishesid());
                                    packageEntity.setStartnum(hsetlistBean.getStartnum());
                                    packageEntity.setMealmarkflag(hsetlistBean.getMealmarkflag());
                                    packageEntity.setSumnum(hsetlistBean.getSumnum());
                                    packageEntity.setDishesname(hsetlistBean.getDishesname());
                                    packageEntity.setCartQuantity(hsetlistBean.getCount());
                                    packageEntity.setPrice(hsetlistBean.getPrice());
                                    packageEntity.setPricea(hsetlistBean.getPricea());
                                }
                            }
                            packageDishesnew = new ArrayList<PackageDetailItemBean>();
                            mergePackageDishes(packageDishesBean);//对套餐中的子菜品进行合并处理

                            // Packages with a meal mark of 1 or 2 are rejected here, even after
                            // the package lists above have been rebuilt.
                            if (listBean.getIsmealmark() == 1 || listBean.getIsmealmark() == 2) {//带餐标的菜品不能在此修改
                                showCenterToast("请到吧台POS修改餐标信息");
                            } else {
                                addPackageDieshes();
                            }
                        } else {
                            Bundle bundle = new Bundle();
                            //编辑
                            bundle.putString("tableno", tableno);
                            bundle.putString("dishname", dishname);
                            // The flags and returned amounts are passed as strings, so the
                            // receiving screen has to parse them. tcscount and czscount are zero
                            // or negative.
                            bundle.putString("djflg", djflg + "");
                            bundle.putString("zdflg", zdflg + "");
                            bundle.putString("tcscount", tcscount + "");
                            bundle.putString("czscount", czscount + "");
                            bundle.putSerializable("lbean", (Serializable) listbean.get(position));
                            bundle.putSerializable("menuByTableBeanList", (Serializable) menuByTableBean.getList());
                            bundle.putInt("printflag", printflag);
                            bundle.putInt("payline", menuByTableBean.getPaylines());
                            // Coupons are only put in the bundle when the list is non-empty, so
                            // the receiver has to treat a missing key as no coupons.
                            if (menuByTableBean.getCouponsused() != null && !menuByTableBean.getCouponsused().isEmpty()) {
                                bundle.putSerializable("couponsused", (Serializable) menuByTableBean.getCouponsused());
                            }
                            Intent intent = new Intent(AllOrderActivity.this, OrderDishOperActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            }
        });
        allOrderAdapter.setToppingModifyListener(new ToppingOrderAdapter.OnToppingModifyListener() {
            @Override
            public void modify(View v, int position, int index) {
                // Topping clicks on cart rows are ignored. Only toppings of rows loaded with the
                // bill can be edited.
                if (listbean.get(position).getDeviceno().equals("0922")) {
                    return;
                }
                double tcscountsub = 0;
                double czscountsub = 0;

                MenuByTableBean.ListBean listBean = listbean.get(position);
                for (int sg = 0; sg < listbean.size(); sg++) {
                    MenuByTableBean.ListBean hsetlistBean = listbean.get(sg);
                    if (PzStringUtils.equals(hsetlistBean.getBackbilldetailedid(), listBean.getBilldetailedid())) {
                        if (hsetlistBean.getCount() < 0) {
                            tcscountsub += hsetlistBean.getCount();
                            czscountsub += hsetlistBean.getCzcount();
                        }
                    }
                }

                // This is the same full-return check as in the dish click handler, applied to the
                // topping's parent row.
                if (-1 * tcscountsub >= listBean.getCount()) {//判断菜品是否是全退或者过退的状态
                    showCenterToast("已退菜品不能编辑");
                } else {
                    if (isFastDoubleClick()) {//快速点击判断
                        return;
                    }
                    Bundle bundle = new Bundle();
                    //编辑
                    bundle.putString("tableno", tableno);
                    bundle.putString("dishname", listbean.get(position).getDishesname());
                    bundle.putSerializable("lbean", (Serializable) listbean.get(position));
                    bundle.putSerializable("menuByTableBeanList", (Serializable) menuByTableBean.getList());
                    bundle.putInt("tpflag", 1);
                    // index selects the clicked topping within the row's topping list. tpflag 1
                    // tells the edit screen that a topping is being edited.
                    bundle.putSerializable("topping", (Serializable) listbean.get(position).getToppings().get(index));
                    bundle.putInt("payline", menuByTableBean.getPaylines());
                    if (menuByTableBean.getCouponsused() != null && !menuByTableBean.getCouponsused().isEmpty()) {
                        bundle.putSerializable("couponsused", (Serializable) menuByTableBean.getCouponsused());
                    }
                    Intent intent = new Intent(AllOrderActivity.this, OrderDishOperActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

}
