/*
 * Shows a transaction list in a RecyclerView with one extra trailing row, which is a load-more
 * footer or, when the list is empty, an empty-state view. getItemCount and getItemViewType decide
 * which slot is which, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * item rows from the shared list and the footer from footerState. setFooterState changes that
 * state and rebinds every row, and onAttachedToRecyclerView makes the footer span a full grid row.
 * The caller owns the list, so after changing it the caller must notify the adapter to keep the
 * counts in step.
 */
package com.alvalin.user.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.alvalin.user.R;
import com.alvalin.user.util.ConfigStore;
import com.alvalin.user.util.DateFormatter;
import com.alvalin.user.network.bean.newmodel.TransHistoryBean;
import com.alvalin.user.network.bean.newmodel.UserInfo;

import java.util.List;

public class TransHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; footerType is also the value the grid span
     * lookup tests for.
     */
    private final int itemType = 1;
    private final int footerType = 2;
    private final int emptyType = 3;
    /**
     * Footer mode read in onBindViewHolder, one of 1, 2 or 3 as handled in the switch there; it
     * starts at 2, which binds the footer with its progress views invisible.
     */
    private int footerState = 2;
    private Context context;
    private List<TransHistoryBean.DatasEntity> transHistoryList;
    /**
     * Most recently inflated item view, kept only to give Glide a scope in onBindViewHolder; each
     * new item holder replaces it.
     */
    private View lastItemView;

    public TransHistoryAdapter(Context context, List<TransHistoryBean.DatasEntity> transHistoryList) {
        this.transHistoryList = transHistoryList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // One slot beyond the data, so 3 records give a count of 4; the extra slot is the footer,
        // or the empty view when there are no records.
        return transHistoryList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A count of 1 means the list is empty, so position 0 is the empty view rather than a
        // footer.
        if(getItemCount() == 1){
            return emptyType;
        }
        // The last position is the footer: with 3 records, position 3 gives footerType and
        // positions 0 to 2 give itemType, so item positions stay equal to list indices.
        if (position + 1 == getItemCount()) {
            return footerType;
        } else {
            return itemType;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemType) {
            // Stored so the binding code has a view to hand to Glide.with.
            lastItemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_trans_historys, parent, false);
            return new ItemViewHolder(lastItemView);
        } else if(viewType == footerType){
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_refresh_footer, parent, false);
            return new FooterViewHolder(footerView);
        }
        // Any type other than item or footer gets the empty layout, and getItemViewType only
        // yields that as emptyType.
        View emptyView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_empty, parent, false);
        return new EmptyViewHolder(emptyView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Item positions never include the trailing slot, so position indexes the list
            // directly.
            TransHistoryBean.DatasEntity transHistoryBean = transHistoryList.get(position);
            TransHistoryBean.DatasEntity.SkuinfoEntity skuinfo = transHistoryBean.getSkuinfo();
            // receivets holds seconds as a decimal string, and Long.parseLong throws on null or
            // non-numeric text; the product below gives milliseconds, so 120 becomes 120000.
            long transTimeLong = Long.parseLong(transHistoryBean.getReceivets());
            long timeStamp = transTimeLong * 1000;

            final List<TransHistoryBean.DatasEntity.SkuinfoEntity.ImagesEntity> images = skuinfo.getImages();
            // Only the first image is shown. With no images the view is cleared so a recycled row
            // does not keep an earlier picture, and the frame gets the #CDCDCD background.
            if (null != images && images.size() > 0) {
                Glide.with(lastItemView)
                        .load(images.get(0).getImageurl())
                        .listener(new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                // The raw listener receives an Object, so the resource is cast to
                                // Drawable and handed to onImageReady.
                                return onImageReady((Drawable) resource, model, target, dataSource, isFirstResource);
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                                           boolean isFirstResource) {
                                // On failure the view is cleared and the frame set to #CDCDCD;
                                // returning true tells Glide the failure is handled, so Glide
                                // skips its own error handling on the target.
                                Glide.with(lastItemView).clear(itemHolder.imageView);
                                itemHolder.imageLayout.setBackgroundColor(Color.parseColor("#CDCDCD"));
                                return true;
                            }

                            /**
                             * 图片加载成功了会走此方法
                             */
                            public boolean onImageReady(Drawable resource, Object model, Target<Drawable> target,
                                                        DataSource dataSource, boolean isFirstResource) {
                                // A white frame replaces any failure colour a recycled row may
                                // carry; returning false lets Glide put the drawable into the
                                // ImageView.
                                itemHolder.imageLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                                return false;
                            }
                        })
                        .into(itemHolder.imageView);
            } else {
                Glide.with(lastItemView).clear(itemHolder.imageView);
                itemHolder.imageLayout.setBackgroundColor(Color.parseColor("#CDCDCD"));
            }

            itemHolder.nameText.setText(skuinfo.getName());
            TransHistoryBean.DatasEntity.VidinfoEntity vidinfo = transHistoryBean.getVidinfo();
            // Rows without vid info show a dash placeholder.
            if (null != vidinfo) {
                itemHolder.idText.setText(vidinfo.getVid());
            }else {
                itemHolder.idText.setText("-----");
            }
            // The current user is re-read from stored config JSON on every bind; if the stored
            // string is null, fromJson returns null and the getUsername call throws.
            String configJson = ConfigStore.getString("KEY_CONFIG_USER");
            UserInfo userInfo = new Gson().fromJson(configJson, UserInfo.class);
            String accountName = userInfo.getUsername();

            String receiver = transHistoryBean.getReceiver();
            String sender = transHistoryBean.getSender();
            // TextUtils.equals treats two nulls as equal. The sender test runs first, so a
            // transfer to oneself is labelled as outgoing, and a row that matches neither party
            // shows a dash.
            if(TextUtils.equals(accountName,sender)){
                itemHolder.whoText.setText(String.format("%s: %s", context.getString(R.string.trans_to), receiver));
            }else if(TextUtils.equals(accountName,receiver)){
                itemHolder.whoText.setText(String.format("%s: %s", context.getString(R.string.receive_from), sender));
            }else {
                itemHolder.whoText.setText("-----");
            }

            itemHolder.dateText.setText(DateFormatter.format(timeStamp, "yyyy.MM.dd HH:mm:ss"));
        } else if (holder instanceof FooterViewHolder) {
            final FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Mode 1 shows the spinner and text. Mode 2 hides them but keeps their space
            // (INVISIBLE). Mode 3 removes them (GONE) and shows the end layout. Any other value
            // leaves a recycled footer's views as they were.
            switch (footerState) {
                case 1:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.loadingText.setVisibility(View.VISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    footerHolder.progressBar.setVisibility(View.INVISIBLE);
                    footerHolder.loadingText.setVisibility(View.INVISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.loadingText.setVisibility(View.GONE);
                    footerHolder.endLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 设置上拉加载状态
     *
     * @param state 1.正在加载 2.加载完毕 3.加载到底
     */
    public void setFooterState(int state) {
        // notifyDataSetChanged rebinds every row, not only the footer, so the new mode is applied
        // on the next layout pass.
        this.footerState = state;
        notifyDataSetChanged();
    }

    /**
     * 设置合并效果
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only grid layouts need a lookup. There the footer takes the full span count so it sits
        // on its own row, while items and the empty view take one column each.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == footerType ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Holds the child views of item_trans_historys, looked up once at creation and reused on each
     * bind.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView whoText, dateText, idText, nameText;
        private View imageLayout;
        private ImageView imageView;

        ItemViewHolder(View itemView) {
            super(itemView);
            whoText = itemView.findViewById(R.id.trans_history_to_who);
            dateText = itemView.findViewById(R.id.trans_history_date);
            idText = itemView.findViewById(R.id.trans_history_id);
            nameText = itemView.findViewById(R.id.trans_history_name);
            imageView = itemView.findViewById(R.id.trans_history_image);
            imageLayout = itemView.findViewById(R.id.image_layout);
        }
    }
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of item_refresh_footer that the footer switch toggles.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadingText;
        LinearLayout endLayout;

        FooterViewHolder(View footerView) {
            super(footerView);
            progressBar = footerView.findViewById(R.id.pb_loading);
            loadingText = footerView.findViewById(R.id.tv_loading);
            endLayout = footerView.findViewById(R.id.ll_end);
        }
    }
}
