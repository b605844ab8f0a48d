/*
 * Extends MarketInfo with display helpers that turn the inherited currPrice, oldClose and open
 * strings into a percent change, an absolute change and rise or fall colors. Prices are converted
 * between displayed form and tick form using FLowerTick and FDotNum, which callers must set first.
 * When a price is empty or cannot be parsed, each helper returns a placeholder or the base text
 * color. getRose and getFallrise also cache their result in the public rose and fallrise fields.
 */
package com.drateren.mtrader.bean;

import com.drateren.beans.MarketInfo;
import com.drateren.mtrader.utils.ArithDecimal;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.ThemeChangeUtil;

public class MarketContract extends MarketInfo {

    private static final long serialVersionUID = 2591954935106935051L;

    public String rose = "--";
    public String fallrise = "--";
    public int currPricColor;

    public int FDotNum;
    public double FLowerTick;

    public String getRose() {
        try {
            // 计算涨跌幅的公式是（最新价-昨收价）/abs(昨收价)
            if(currPrice.equals("") || oldClose == null || oldClose.equals("") || Double.parseDouble(oldClose) == 0.0) {
                rose = "--";
            } else {
                // Example with FLowerTick 25 and FDotNum 2: displayed prices 10.05 and 10.00
                // become 10.2 and 10.0. The change is 0.2, times 100 gives 20, and divided by 10.0
                // gives 2.0. That is rounded to 2 places and passed through formatDouNum before %
                // is appended.
                rose = ArithDecimal.formatDotZero(ArithDecimal.round(
                        (ArithDecimal.round(getRealPrice(Double.parseDouble(currPrice)) - getRealPrice(Double.parseDouble(oldClose)), FDotNum) * 100)
                                / Math.abs(getRealPrice(Double.parseDouble(oldClose))),
                        2));
                rose = ArithDecimal.formatDouNum(rose, 2) + "%";
            }
        } catch (Exception e) {
            e.printStackTrace();
            rose = "--";
        }
        return rose;
    }

    public String getFallrise() {
        try {
            // 最新价-昨收价
            if(currPrice.equals("") || oldClose == null || oldClose.equals("") || Double.parseDouble(oldClose) == 0.0) {
                fallrise = "--";
            } else {
                // The difference is taken in converted units, turned back with getDisplayPrice,
                // then rounded and formatted to FDotNum places.
                fallrise = ArithDecimal.formatDouNum(ArithDecimal.round(getDisplayPrice(ArithDecimal.sub(getRealPrice(Double.parseDouble(currPrice)), getRealPrice(Double.parseDouble(oldClose)))), FDotNum), FDotNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fallrise = "--";
        }
        return fallrise;
    }

    public int getColor(String price) {
        try {
            if(currPrice.equals("") || oldClose == null || oldClose.equals("") || Double.parseDouble(oldClose) == 0.0) {
                currPricColor = ThemeChangeUtil.getColor("base_text_color", true);
            } else {
                // Compares the raw strings as numbers without conversion. An unchanged price takes
                // the rise color.
                if(Double.parseDouble(currPrice) >= Double.parseDouble(oldClose)) {
                    currPricColor = Global.gMarketPriceRise;
                } else {
                    currPricColor = Global.gMarketPriceFall;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            currPricColor = ThemeChangeUtil.getColor("base_text_color", true);
        }
        return currPricColor;
    }
    public int getColorByPrice(String price) {
        int returnPriceColor = ThemeChangeUtil.getColor("base_text_color", true);
        try {
            // Uses oldClose as the reference and falls back to open only when oldClose is empty,
            // null or zero. Unlike getColor, a price equal to the reference keeps the base color.
            if(!price.equals("") && oldClose != null && !oldClose.equals("") && Double.parseDouble(oldClose) != 0.0) {
                if(Double.parseDouble(price) > Double.parseDouble(oldClose))
                    returnPriceColor = Global.gMarketPriceRise;
                else if(Double.parseDouble(price) < Double.parseDouble(oldClose))
                    returnPriceColor = Global.gMarketPriceFall;
            } else {
                if(!price.equals("") && open != null && !open.equals("") && Double.parseDouble(open) != 0.0) {
                    if(Double.parseDouble(price) > Double.parseDouble(open))
                        returnPriceColor = Global.gMarketPriceRise;
                    else if(Double.parseDouble(price) < Double.parseDouble(open))
                        returnPriceColor = Global.gMarketPriceFall;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnPriceColor;

    }

    /**
     * 最小变动价格转换展示价格
     *
     * @return
     */
    public double getDisplayPrice(double realPrice) {
        double dPrice = realPrice;
        try {
            //最小跳动/最小跳动单位
            double unit = ArithDecimal.div(FLowerTick, Math.pow(10, FDotNum));

            // Units of exactly 1.0 or 0.1 leave the price as it is. Otherwise the fractional part
            // is multiplied by the unit: with FLowerTick 25 and FDotNum 2 the unit is 0.25, and
            // 10.2 becomes 10 + 0.05 = 10.05.
            if(unit != 1.0 && unit != 0.1) {
                int temp1 = (int) realPrice;                        //整数位
                double temp2 = ArithDecimal.sub(realPrice, temp1);   //小数位
                double temp3 = ArithDecimal.mul(temp2, unit);        //0.125...
                dPrice = ArithDecimal.add(temp3, temp1);             //102...
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return dPrice;
    }

    /**
     * 展示价格转换最小变动价格
     *
     * @return
     */
    public double getRealPrice(double price) {
        try {
            //最小跳动/最小跳动单位
            double unit = ArithDecimal.div(FLowerTick, Math.pow(10, FDotNum));

            // Reverses getDisplayPrice by dividing the fractional part by the unit, so 10.05 with
            // unit 0.25 becomes 10 + 0.2 = 10.2. The integer part comes from a cast, which
            // truncates toward zero.
            if(unit != 1.0 && FLowerTick != 0d && unit != 0.1) {
                int temp1 = (int) price;                        //整数位
                double temp2 = ArithDecimal.sub(price, temp1);   //小数位
                double temp3 = ArithDecimal.div(temp2, unit);
                price = ArithDecimal.add(temp3, temp1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return price;
    }
}
