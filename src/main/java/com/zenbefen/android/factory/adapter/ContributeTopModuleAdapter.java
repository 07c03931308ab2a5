/*
 * Grid adapter that lists contribution modules; each cell shows the module title and its index
 * picture at 35 dp square. Tapping a cell opens the module by its id through Go2Util, passing the
 * bean's outlink. Module settings are looked up through ConfigureUtils by sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ContributeModuleBean;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

public class ContributeTopModuleAdapter extends DataListAdapter {

    private Context mContext;
    private String sign;
    private Map<String, String> module_data;
    private String contributeMoreLink;

    public ContributeTopModuleAdapter(Context context, String sign) {
        mContext = context;
        this.sign = sign;
        this.module_data = ConfigureUtils.getModuleData(sign);
        // Read from the module settings, with an empty string as the default.
        contributeMoreLink = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.contributeMoreLink,"");
    }

    @Override
    public int getCount() {
        // Null items and empty items both give a count of 0.
        if(items!=null && items.size()>0)
            return items.size();
        else
            return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's XML layout params are not applied and the
            // grid supplies its own.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_grid_item, null);
            holder.module_img = convertView.findViewById(R.id.contribute_module_image);
            holder.module_name = convertView.findViewById(R.id.contribute_module_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ContributeModuleBean bean = (ContributeModuleBean) items.get(position);
        holder.module_name.setText(bean.getTitle());
        // With no index picture the image view is emptied, so a recycled cell drops the last
        // item's picture.
        if(bean.getIndexpic()!=null){
            ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), holder.module_img, Util.toDip(35), Util.toDip(35));
        }else{
            holder.module_img.setImageDrawable(null);
        }
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // The bean is read from items again when the tap happens, so it reflects the list
                // at that moment rather than at bind time.
                ContributeModuleBean bean = (ContributeModuleBean) items.get(position);
                // The module id is joined with an empty second part, and the outlink is passed as
                // the link.
                Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), "", null);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView module_img;
        TextView module_name;
    }
}
