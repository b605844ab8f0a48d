/*
 * Shows contract search results with name, contract number and exchange name, plus an icon that
 * toggles the contract in the favorites. Each bind sets the icon's selected state from
 * Global.mychoseContractNoList. A click adds or removes the contract through a MychoseMg created
 * on first use and flips the icon's selected state to match. Rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.drateren.mtrader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.market.MychoseMg;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;

import java.util.List;

/**
 * 搜索适配器
 */
public class SearchAdapter extends BaseAdapter {
    private List<ContractInfo> list;
    private Context context;
    /**
     * Created on the first favorite click with the application context and reused after that.
     */
    private MychoseMg mychoseManager;

    public SearchAdapter(List<ContractInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.itemlist_search, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Content and click listener are both set on every bind, so a recycled row shows this
        // position's data and its click acts on list item i.
        setItemView(holder, i);
        viewClickListener(holder, i);
        return view;
    }

    private void viewClickListener(final ViewHolder holder, final int i) {
        holder.ivTomychoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == mychoseManager) {
                    mychoseManager = new MychoseMg(context.getApplicationContext());
                }
                // The icon's current selected state decides the action. An unselected icon adds
                // the whole ContractInfo; a selected one removes by contract number.
                if (!holder.ivTomychoose.isSelected()) {
                    mychoseManager.addMychose(list.get(i));
                    holder.ivTomychoose.setSelected(true);
                    ToastUtil.showShort(StringUtils.getString(R.string.already_add_to_mychoose));
                } else {
                    mychoseManager.removeMychose(list.get(i).getContractNo());
                    holder.ivTomychoose.setSelected(false);
                    ToastUtil.showShort(StringUtils.getString(R.string.already_delete_from_mychoose));
                }
            }
        });


    }

    private void setItemView(ViewHolder holder, int i) {
        holder.tvName.setText(list.get(i).getContractName());
        holder.tvNumber.setText(list.get(i).getContractNo());
        holder.tvExchangename.setText(list.get(i).getExchangeName());
        // 根据我的自选集合更新图片资源，当前是否是自选
        if (Global.mychoseContractNoList.contains(list.get(i).getContractNo())) {
            holder.ivTomychoose.setSelected(true);
        } else {
            holder.ivTomychoose.setSelected(false);
        }
        // 增加动态换皮
        int textColor = ThemeChangeUtil.getColor("base_text_color", true);
        holder.tvName.setTextColor(textColor);
        holder.tvNumber.setTextColor(textColor);
        holder.tvExchangeno.setTextColor(textColor);
        holder.tvExchangename.setTextColor(textColor);
    }

    private class ViewHolder {
        TextView tvName, tvNumber, tvExchangeno, tvExchangename;
        ImageView ivTomychoose;

        private ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvNumber = (TextView) view.findViewById(R.id.tv_number);
            tvExchangeno = (TextView) view.findViewById(R.id.tv_exchangeno);
            tvExchangename = (TextView) view.findViewById(R.id.tv_exchangename);
            ivTomychoose = (ImageView) view.findViewById(R.id.iv_tomychoose);
        }
    }
}
