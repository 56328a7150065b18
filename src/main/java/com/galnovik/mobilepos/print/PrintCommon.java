/*
 * Lays out receipt text in fixed-width columns and filters dish lists before printing.
 * getPracticeName builds a cooking-method line followed by price and quantity columns.
 * AutoLineBreak wraps text to a width, and getStr and getSpace pad with spaces, measuring with
 * length(), which counts characters from U+0391 to U+FFE5 as two columns. The removeBackDishes
 * methods drop return records together with the original dishes they point to. getEncCardNo masks
 * card numbers unless the system config flags them as encrypted.
 */
package com.galnovik.mobilepos.print;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.utils.AStringUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PrintCommon {

    /**
     * Passed as getPracticeName's type; only TYPE_TOP changes the layout there, moving one column
     * from the quantity field to the text field.
     */
    public final static int TYPE_TOP = 1;
    public final static int TYPE_BACK = 2;
    public final static int TYPE_BOTH = 3;

    /**
     * @param str      字符串
     * @param num      数量
     * @param allPrice 总价
     * @param type     为TYPE_TOP时多留一格
     * @return 做法行文本，无做法时返回空串
     */
    public static String getPracticeName(String str, String num, double allPrice, int type) {
        int len;//str字符长度，一个中文2字符
        String str2 = str;
        //1 无做法
        if (str == null || str.equals("")) {
            return "";
        }
        //去掉最后面一个/
        if (str.substring(str.length() - 1, str.length()).equals("/")) {
            str2 = str.substring(0, str.length() - 1);
        }
        // A method label with nothing after it prints nothing.
        if (str2.equals("做法:") || str2.equals("做法：") || str2.equals(" 做法：") || str2.equals(" 做法:")) {
            return "";
        }
        //市场价
        DecimalFormat df = new DecimalFormat("0.###");
        String price = df.format(allPrice);
        //市场价 +做法 一行
        String bfStr;
        String practice = str2.replace('/', '、');
        len = AStringUtils.length(practice);
        StringBuffer bf = new StringBuffer();
        boolean flag = true;
        int blank = 0;
        if (type == TYPE_TOP) {
            blank = 1;
        } else {
            blank = 0;
        }
        // Text of up to 18 columns gets 18+blank-len padding. Text over 32 columns emits a
        // 32-column chunk plus a newline, and the rest loops. For 19–32 columns the padding is
        // blank+32-(len-18)%32: len 24 with blank 0 gives 26 spaces, 50 columns in all, which is
        // 32 plus the 18-column text slot.
        do {
            if (len <= 18) {
                bfStr = practice + AStringUtils.getLine(' ', 18 + blank - len);
                bf.append(bfStr);
                flag = false;
            } else if (len > 32) {
                String str3 = practice.substring(0, AStringUtils.trimGBK(practice, 32));
                bf.append(str3 + "\n");

                practice = practice.replace(str3, "");
                len = AStringUtils.length(practice);
            } else {
                bfStr = practice + AStringUtils.getLine(' ', blank + 32 - (len - 18) % 32); //字母与阿拉伯数字1个中文为2格
                bf.append(bfStr);
                flag = false;
            }
        } while (flag);

        //份数为0时不打印价格和份数
        boolean bln;
        double dnum;
        // A quantity that parses to zero drops the price and quantity columns; one that fails to
        // parse keeps them.
        try {
            dnum = Double.parseDouble(num);
            bln = dnum == 0 ? false : true;
        } catch (Exception e) {
            bln = true;
        }
        if (bln) {
            //市场价
            len = AStringUtils.length(price);
            // The price is cut to 5 columns and right-aligned in a 5-column field.
            if (len > 5) {
                price = price.substring(0, AStringUtils.trimGBK(price, 5));  //市场价
                len = 5;
            }
            bfStr = AStringUtils.getLine(' ', 5 - len) + price;
            bf.append(bfStr);

            //份数
            len = AStringUtils.length(num);
            // The quantity is right-aligned in 9-blank columns, so for text of up to 18 columns
            // the line comes to 18+blank+5+(9-blank) = 32 columns.
            if (len > 9 - blank) {
                num = num.substring(0, AStringUtils.trimGBK(num, 9 - blank));
                len = AStringUtils.length(num);
            }
            bfStr = AStringUtils.getLine(' ', 9 - blank - len) + num;
            bf.append(bfStr);

        }
        //换行
        bf.append("\n");
        return bf.toString();
    }
    public static String AutoLineBreak(String str,int far_len)
    {
        return AutoLineBreak(str, "", far_len,0);
    }

    /**
     * Delegates with an empty prefix and type 0, the same call the two-argument overload makes.
     */
    public static String AutoLineBreak(String str,int far_len,boolean bForceEnter)
    {
        return AutoLineBreak(str, "", far_len,0);
    }

    public static String AutoLineBreak(String str,String preStr,int far_len)
    {
        return AutoLineBreak(str, preStr, far_len,0);
    }

    /**
     * 根据长度在字符串中插入换行符，避免折行
     * @param str 字符串
     * @param preStr 每行前缀，结果中去掉第一行的前缀
     * @param far_len 每行最大长度
     * @param type 0：不加空格
     *                 1：换行加空格
     *                 2：换行加空格，末尾再加四空格
     * @return 插入换行后的字符串
     */
    public static String AutoLineBreak(String str,String preStr,int far_len,int type)
    {
        // A width of 0 returns the text unchanged.
        if (far_len==0)
        {
            return str;
        }
        StringBuffer bf = new StringBuffer();
        boolean flag=true;
        do{
            int len = AStringUtils.length(str);
            if (len<=far_len)
            {
                // The last piece is padded to exactly far_len columns, so a 3-column tail with
                // far_len 8 gets 5 spaces; type 2 then adds four more.
                bf.append(preStr+str);
                if (len != far_len) {
                    char[] spaces = new char[far_len - len];
                    for (int i = 0; i < spaces.length; i++) {
                        spaces[i] = ' ';
                    }
                    bf.append(new String(spaces));
                }
                flag=false;

                if (type == 2) {
                    bf.append("    ");
                }

            }else{
                // Longer text is cut at the index AStringUtils.trimGBK returns for far_len
                // columns, and the remainder goes around the loop again.
                int trimLen=AStringUtils.trimGBK(str,far_len);
                bf.append(preStr+str.substring(0,trimLen)+"\n");
                str=str.substring(trimLen);
            }
        }while (flag);

        // Each line was given preStr, so cutting preStr's length here strips the prefix from the
        // first line only.
        String strTmp = bf.toString().substring(preStr.length());
        if (type>0)
        {
            // Types 1 and 2 put four spaces after every inserted newline, ahead of that line's
            // prefix.
            strTmp = strTmp.replace("\n","\n    ");
        }
		return strTmp;
    }

    /**
     * 按对齐方式补空格
     *
     * @param str 字符串
     * @param maxLen 目标长度
     * @param values 1左侧补空格 2右侧补空格 3两侧补空格
     * @return 补空格后的字符串
     */
    public static String getStr(String str, int maxLen, int values) {
        // Text already at or over maxLen is returned as is.
        int x = maxLen - length(str);
        String sStr = null;
        if (x > 0) {
            switch (values) {
                case 1: //左侧补空格
                    sStr = getSpace(x) + str;
                    break;
                case 2: //右侧补空格
                    sStr = str + getSpace(x);
                    break;
                case 3: //两侧补空格
                    // Centering puts the smaller half on the left, so 5 spare columns give 2
                    // spaces before and 3 after.
                    sStr = getSpace(x / 2) + str + getSpace(x - x / 2);
                    break;
            }

        } else {
            sStr = str;
        }


        return sStr;
    }

    //计算字符串长度
    public static int length(String value) {
        int valueLength = 0;
        // The range holds Chinese characters and fullwidth punctuation, and each character in it
        // counts two while all others count one, so "A做法" measures 5.
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Zero or a negative length gives an empty string.
     */
    public static String getSpace(int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * 去除被退的单中原打的单品。打印成一条退的单品记录，免得显示两条。
     *
     * @param dishes 菜品列表
     * @return 去除后的菜品列表
     */
    public static List<MenuByTableMenuList> removeBackDishes1(List<MenuByTableMenuList> dishes) {
        // Null or empty input is returned as the same object; otherwise a new list is built,
        // scanning the whole list once for each dish.
        List<MenuByTableMenuList> li = new ArrayList<MenuByTableMenuList>();
        if (dishes == null || dishes.size() == 0) {
            return dishes;
        }

        boolean b;
        for (MenuByTableMenuList ddl : dishes) {
            b = false;
            //原单中单品的id
            String did = "";
            //有退菜信息的跳过
            if (!PzStringUtils.IsNullOrEmpty(ddl.getBackbilldetailedid())) {
                continue;
            }

            for (MenuByTableMenuList tddl : dishes) {
                if (!PzStringUtils.IsNullOrEmpty(tddl.getBackbilldetailedid())) {
                    //取出返回的原单中单品id
                    did = tddl.getBackbilldetailedid();
                    // An original dish is dropped when any return record's backbilldetailedid
                    // equals its billdetailedid; for example, A(id 1), B(id 2) and C(back 1) yield
                    // [B].
                    if (did.equals(ddl.getBilldetailedid())) {//删除原单中单品
                        b = true;//待删标记
                        break;
                    }
                }
            }
            if (!b) {
                li.add(ddl);//保存没一条原单单品
            }

        }
        return li;
    }

    /**
     * Applies the same filtering as removeBackDishes1 to MenuByTableBean.ListBean items.
     */
    public static List<MenuByTableBean.ListBean> removeBackDishes2(List<MenuByTableBean.ListBean> dishes) {
        List<MenuByTableBean.ListBean> li = new ArrayList<MenuByTableBean.ListBean>();
        if (dishes == null || dishes.size() == 0) {
            return dishes;
        }

        boolean b;
        for (MenuByTableBean.ListBean ddl : dishes) {
            b = false;
            //原单中单品的id
            String did = "";
            //有退菜信息的跳过
            if (!PzStringUtils.IsNullOrEmpty(ddl.getBackbilldetailedid())) {
                continue;
            }

            for (MenuByTableBean.ListBean tddl : dishes) {
                if (!PzStringUtils.IsNullOrEmpty(tddl.getBackbilldetailedid())) {
                    //取出返回的原单中单品id
                    did = tddl.getBackbilldetailedid();
                    if (did.equals(ddl.getBilldetailedid())) {//删除原单中单品
                        b = true;//待删标记
                        break;
                    }
                }
            }
            if (!b) {
                li.add(ddl);//保存没一条原单单品
            }

        }
        return li;
    }

    public static String getEncCardNo(String cardNo) {
        // With the config's encrypted flag at 1 the number passes through unchanged; with no
        // config or any other value it is masked.
        if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getIscardencrypted() == 1) {
            return cardNo;
        } else {
            if (cardNo == null || "".equals(cardNo)) {
                return "";
            }

            // Numbers of up to four characters are shown in full; longer ones keep the first two
            // and last two, so 12345678 becomes 12***78.
            if (cardNo.length() <= 4) {
                return cardNo;
            }

            return cardNo.substring(0, 2) + "***" + cardNo.substring(cardNo.length() - 2);
        }
    }
}
