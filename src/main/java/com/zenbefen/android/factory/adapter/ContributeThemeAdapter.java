/*
 * Grid adapter for contribution theme tags that shows at most five cells while folded, the fifth
 * being a "更多" cell that unfolds the whole list. Every cell gets an outlined background and text
 * in the module's button colour. Tapping a tag opens the ModContributeStyle4List page with the
 * tag's id and title in a Bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.Map;

public class ContributeThemeAdapter extends DataListAdapter {

    private Context mContext;
    private int width;
    private int selectColor;
    private String sign;
    public boolean isFolded = true;
    private Map<String, String> module_data;

    public ContributeThemeAdapter(Context context, String sign) {
        mContext = context;
        this.sign = sign;
        this.module_data = ConfigureUtils.getModuleData(sign);
        // Cell width is Variable.WIDTH less 60 dp, split five ways. For example, 1080 px with 60
        // dp equal to 180 px gives (1080 - 180) / 5 = 180 px.
        this.width = (Variable.WIDTH - Util.dip2px(60))/5;
        // Read from the module's attrs/button_backgroundcolor setting, falling back to white.
        selectColor = ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor","#ffffff");
    }

    /**
     * Clears the fold for good; nothing in this class sets isFolded back to true.
     */
    public void unfold(){
        isFolded = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(items!=null){
            // Below five items the list is shown whole and folding has no effect; at five or more
            // items, the folded grid shows exactly five cells.
            if(items.size()>=5){
                if(isFolded){
                    return 5;
                }else{
                    return items.size();
                }
            }else {
                return items.size();
            }
        }else{
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_theme_item, null);
            holder.theme_text = convertView.findViewById(R.id.theme_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.theme_text.getLayoutParams().width = width;
        ThemeUtil.setStrokeBg(holder.theme_text, selectColor, Util.toDip(3));
        holder.theme_text.setTextColor(selectColor);
        final ContributeTagBean bean = (ContributeTagBean) items.get(position);
        // While folded, the fifth cell's label replaces the item's name. With exactly five items,
        // that item is only seen after unfolding.
        if(position == 4 && isFolded){
            holder.theme_text.setText("更多");
        }else{
            holder.theme_text.setText(bean.getName());
        }
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // getCount is 5 here while folded with five or more items, so this tap unfolds the
                // grid instead of opening an item.
                if(position == 4 && getCount() == 5 && isFolded){
                    ContributeThemeAdapter.this.unfold();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getDataId());
                    bundle.putString("title", bean.getName());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle4List", null), "", "", bundle);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView theme_text;
    }
}
