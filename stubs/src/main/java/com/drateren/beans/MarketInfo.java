package com.drateren.beans;

// Replacement for the maker's separate library (not served): a quote of one contract.

import java.io.Serializable;

/**
 * Text form (MyToString/MyReadString): the fields of FIELDS in that order, joined by ','.
 * An empty field means "not in this quote"; missing trailing fields read as empty.
 */
public class MarketInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String exchangeCode; // 交易所，新对象为null
	public String code; // 合约
	public String time; // 行情时间
	public String currPrice; // 现价
	public String currNumber; // 现手
	public String filledNum; // 总量
	public String holdNum; // 持仓
	public String open;
	public String high;
	public String low;
	public String close;
	public String oldClose; // 结算价
	public String buyPrice, buyPrice2, buyPrice3, buyPrice4, buyPrice5;
	public String buyNumber, buyNumber2, buyNumber3, buyNumber4, buyNumber5;
	public String salePrice, salePrice2, salePrice3, salePrice4, salePrice5;
	public String saleNumber, saleNumber2, saleNumber3, saleNumber4, saleNumber5;
	public String hideBuyPrice; // 隐含买价
	public String hideSalePrice; // 隐含卖价

	private static final String SEP = ",";

	private String[] values() {
		return new String[] { exchangeCode, code, time, currPrice, currNumber, filledNum, holdNum,
				open, high, low, close, oldClose,
				buyPrice, buyNumber, buyPrice2, buyNumber2, buyPrice3, buyNumber3, buyPrice4, buyNumber4, buyPrice5, buyNumber5,
				salePrice, saleNumber, salePrice2, saleNumber2, salePrice3, saleNumber3, salePrice4, saleNumber4, salePrice5, saleNumber5,
				hideBuyPrice, hideSalePrice };
	}

	public String MyToString() {
		StringBuilder sb = new StringBuilder();
		String[] v = values();
		for (int i = 0; i < v.length; i++) {
			if (i > 0)
				sb.append(SEP);
			sb.append(v[i] == null ? "" : v[i]);
		}
		return sb.toString();
	}

	public void MyReadString(String s) {
		String[] f = s.split(SEP, -1);
		int i = 0;
		exchangeCode = get(f, i++);
		code = get(f, i++);
		time = get(f, i++);
		currPrice = get(f, i++);
		currNumber = get(f, i++);
		filledNum = get(f, i++);
		holdNum = get(f, i++);
		open = get(f, i++);
		high = get(f, i++);
		low = get(f, i++);
		close = get(f, i++);
		oldClose = get(f, i++);
		buyPrice = get(f, i++);
		buyNumber = get(f, i++);
		buyPrice2 = get(f, i++);
		buyNumber2 = get(f, i++);
		buyPrice3 = get(f, i++);
		buyNumber3 = get(f, i++);
		buyPrice4 = get(f, i++);
		buyNumber4 = get(f, i++);
		buyPrice5 = get(f, i++);
		buyNumber5 = get(f, i++);
		salePrice = get(f, i++);
		saleNumber = get(f, i++);
		salePrice2 = get(f, i++);
		saleNumber2 = get(f, i++);
		salePrice3 = get(f, i++);
		saleNumber3 = get(f, i++);
		salePrice4 = get(f, i++);
		saleNumber4 = get(f, i++);
		salePrice5 = get(f, i++);
		saleNumber5 = get(f, i++);
		hideBuyPrice = get(f, i++);
		hideSalePrice = get(f, i++);
	}

	private static String get(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	/**
	 * Puts the implied prices into the five-level book: an implied buy price higher than a level
	 * (or a level that is empty) is inserted there and the lower levels move down one; an implied
	 * sell price lower than a level likewise. An equal level stays as it is. hideNumber is the
	 * size shown at an inserted level ("" when unknown).
	 */
	public void mergeHidePrice(String hideNumber) {
		if (!isEmpty(hideBuyPrice)) {
			String[][] b = { { buyPrice, buyNumber }, { buyPrice2, buyNumber2 }, { buyPrice3, buyNumber3 },
					{ buyPrice4, buyNumber4 }, { buyPrice5, buyNumber5 } };
			b = merge(b, hideBuyPrice, hideNumber, true);
			buyPrice = b[0][0]; buyNumber = b[0][1];
			buyPrice2 = b[1][0]; buyNumber2 = b[1][1];
			buyPrice3 = b[2][0]; buyNumber3 = b[2][1];
			buyPrice4 = b[3][0]; buyNumber4 = b[3][1];
			buyPrice5 = b[4][0]; buyNumber5 = b[4][1];
		}
		if (!isEmpty(hideSalePrice)) {
			String[][] s = { { salePrice, saleNumber }, { salePrice2, saleNumber2 }, { salePrice3, saleNumber3 },
					{ salePrice4, saleNumber4 }, { salePrice5, saleNumber5 } };
			s = merge(s, hideSalePrice, hideNumber, false);
			salePrice = s[0][0]; saleNumber = s[0][1];
			salePrice2 = s[1][0]; saleNumber2 = s[1][1];
			salePrice3 = s[2][0]; saleNumber3 = s[2][1];
			salePrice4 = s[3][0]; saleNumber4 = s[3][1];
			salePrice5 = s[4][0]; saleNumber5 = s[4][1];
		}
	}

	private static String[][] merge(String[][] levels, String hidePrice, String hideNumber, boolean isBuy) {
		double h = Double.parseDouble(hidePrice.trim());
		for (int i = 0; i < levels.length; i++) {
			String p = levels[i][0];
			if (isEmpty(p) || Double.parseDouble(p.trim()) == 0) {
				levels[i] = new String[] { hidePrice, hideNumber == null ? "" : hideNumber };
				return levels;
			}
			double d = Double.parseDouble(p.trim());
			if (d == h)
				return levels;
			if (isBuy ? h > d : h < d) {
				for (int j = levels.length - 1; j > i; j--)
					levels[j] = levels[j - 1];
				levels[i] = new String[] { hidePrice, hideNumber == null ? "" : hideNumber };
				return levels;
			}
		}
		return levels;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().equals("");
	}
}
