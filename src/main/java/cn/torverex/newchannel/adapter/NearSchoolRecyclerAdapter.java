/*
 * Lists nearby campuses as cards with name, distance, address and phone, or a single placeholder
 * row when there is no data. Tapping the phone number hands it to ActivityStackManager to call,
 * and tapping the card opens AMapActivity with the campus bean as an extra. getItemCount and
 * getItemViewType report the placeholder for an empty list; otherwise each card uses one layout.
 */
package cn.torverex.newchannel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.torverex.newchannel.R;
import cn.torverex.newchannel.base.BaseRecyclerAdapter;
import cn.torverex.newchannel.bean.NearCampusesBean;
import cn.torverex.newchannel.features.service.nearschool.AMapActivity;
import cn.torverex.newchannel.utils.ActivityStackManager;
import cn.torverex.newchannel.utils.DensityUtils;

import java.math.BigDecimal;

public class NearSchoolRecyclerAdapter extends BaseRecyclerAdapter<NearCampusesBean> {
    private Context context;

    public NearSchoolRecyclerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return getDataCount() == 0 ? 1 : getDataCount();
    }

    @Override
    public void convert(final ViewHolder holder, final NearCampusesBean bean, int position) {
        // The placeholder row has no card to fill.
        if (TYPE_EMPTY == getItemViewType(position)) {
            return;
        }
        TextView phoneText = holder.findView(R.id.tv_phone);
        CardView cardView = holder.findView(R.id.cv_school);
        holder.setText2(R.id.tv_name, bean.getName());
        int distance = bean.getDistance();
        // Under 100 the distance is shown as whole metres, e.g. 85 gives "85m"; from 100 on it is
        // shown in kilometres with one decimal, so 100 gives "0.1km".
        if (distance < 100) {
            holder.setText2(R.id.tv_distance, distance + "m");
        } else {
            BigDecimal b = new BigDecimal((double) distance / 1000);
            // 4 is BigDecimal.ROUND_HALF_UP, so 1250 becomes 1.25 and then "1.3km"; the BigDecimal
            // is built from the double, so the rounding acts on its exact binary value.
            double d = b.setScale(1, 4).doubleValue();
            holder.setText2(R.id.tv_distance, d + "km");
        }
        holder.setText2(R.id.tv_location, bean.getPostalAddress());
        holder.setText2(R.id.tv_phone, bean.getPhoneNumber());
        // Both listeners capture this bind's bean and are replaced on every bind.
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackManager.getInstance().callPhone(context, bean.getPhoneNumber());
            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, AMapActivity.class);
                // AMapActivity reads the campus from the "near_school_info" extra.
                intent1.putExtra("near_school_info",bean);
                context.startActivity(intent1);
            }
        });
        // Only the first card gets a 14dp top margin; the others reset it to 0 because views are
        // recycled between positions.
        if (position == 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            lp.topMargin = DensityUtils.dpToPx(context, 14);
            cardView.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) cardView.getLayoutParams();
            lp.topMargin = DensityUtils.dpToPx(context, 0);
            cardView.setLayoutParams(lp);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (getDataCount() == 0) {
            return TYPE_EMPTY;
        }
        // With data present the view type comes from the base adapter, which onCreateViewHolder
        // does not match against TYPE_EMPTY.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new ViewHolder(parent, R.layout.empty_data_list);
        }
        return new ViewHolder(parent, R.layout.item_near_school_child_layout);
    }

    private static final int TYPE_EMPTY = 2;
}
