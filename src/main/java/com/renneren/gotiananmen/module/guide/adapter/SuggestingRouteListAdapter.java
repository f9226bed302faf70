/*
 * Shows suggested routes as RecyclerView cards with a cover, title, duration and synopsis, and
 * highlights the route recorded in the global Variable fields. Tapping a card logs a statistic and
 * opens RouteDetailActivity. The Intent carries the POI info and the whole route list as Gson
 * JSON, plus the tapped index. The list is supplied later through setData; the constructor only
 * stores the context and the POI.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.GlideRoundTransform;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.view.RouteDetailActivity;

import java.util.ArrayList;

public class SuggestingRouteListAdapter extends RecyclerView.Adapter<SuggestingRouteListAdapter.SuggestingRouteHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until setData supplies a list.
     */
    ArrayList<SuggestingRouteEntity> datas = new ArrayList<>();
    private Context mContext;
    /**
     * Never read for display; it is only serialized into every detail Intent so the detail screen
     * receives the same POI.
     */
    private PoiInfoEntity mPoiInfoEntity;

    public SuggestingRouteListAdapter(Context mContext, PoiInfoEntity poiInfoEntity) {
        this.mContext = mContext;
        this.mPoiInfoEntity = poiInfoEntity;
    }

    @Override
    public SuggestingRouteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuggestingRouteHolder(LayoutInflater.from(mContext).inflate(R.layout.item_suggesting_routes, parent, false));
    }

    public SuggestingRouteEntity getData(int position) {
        return datas.get(position);
    }

    @Override
    public void onBindViewHolder(SuggestingRouteHolder holder, final int position) {
        final SuggestingRouteEntity data = datas.get(position);
        holder.txtTitle.setText(data.getTitle());
        // Uses the project's own TextUtils; an empty duration shows as "", and otherwise appending
        // "" turns the value into a string.
        holder.txtRouteTime.setText(TextUtils.isEmpty(data.getTime_length()) ? "" : data.getTime_length() + "");
        holder.txtIntroduction.setText(data.getSynopsis());
        Glide.with(mContext).load(data.getCover()).transform(new GlideRoundTransform(mContext, 8)).into(holder.imgRouteCover);
        holder.getView().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                EventStatistics.getInstance().suggestionRouteStatistics(mContext, "打开了" + data.getTitle() + "路线");
                Intent intent = new Intent(mContext, RouteDetailActivity.class);
                Gson gson = new Gson();
                // The entire list is sent with the tapped position rather than the single route,
                // so the detail screen can reach every route. For example, tapping the third card
                // sends all routes plus index 2.
                intent.putExtra("POI_INFO", gson.toJson(mPoiInfoEntity));
                intent.putExtra("SUGGESTION_ROUTE", gson.toJson(datas));
                intent.putExtra("SUGGESTION_ROUTE_POSITION", position);
                mContext.startActivity(intent);
            }
        });

        // Both the stored index and the stored title must match. A card at the right index whose
        // title differs, for example after the list changed, stays unselected.
        if (position == Variable.suggestionRouteIndex && data.getTitle().equals(Variable.suggestionRouteName)) {
            holder.getView().setBackgroundResource(R.drawable.suggestion_bg_select);
            holder.imgSelectRoute.setVisibility(android.view.View.VISIBLE);
        } else {

            // The else branch must reset background and marker, because a recycled holder would
            // otherwise keep the selected look from an earlier row.
            holder.getView().setBackgroundResource(R.drawable.suggestion_bg_normal);
            holder.imgSelectRoute.setVisibility(android.view.View.INVISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to notify
     * the adapter for the cards to redraw.
     */
    public void setData(ArrayList<SuggestingRouteEntity> datas) {
        this.datas = datas;
    }

    public class SuggestingRouteHolder extends RecyclerView.ViewHolder {

        private ImageView imgRouteCover, imgSelectRoute;
        private TextView txtIntroduction, txtTitle, txtRouteTime;
        /**
         * Holds the same view passed to the inherited itemView; getView exposes it for the click
         * listener and the background changes.
         */
        private android.view.View itemView;

        public SuggestingRouteHolder(android.view.View itemView) {
            super(itemView);
            this.itemView = itemView;

            imgRouteCover = itemView.findViewById(R.id.img_route_cover);
            txtIntroduction = itemView.findViewById(R.id.txt_introduction);
            txtTitle = itemView.findViewById(R.id.txt_title);
            imgSelectRoute = itemView.findViewById(R.id.img_select_route);
            txtRouteTime = itemView.findViewById(R.id.txt_route_time);
        }

        public android.view.View getView() {
            return itemView;
        }
    }
}
