/*
 * Adapter for the collections grid that shows one cell per product plus a single extra row at the
 * end. That extra row is the footer when products exist and an empty-list view when none do; both
 * span the two grid columns. CollectionsActivity drives the footer through setFooterState and
 * appends to the same list it passed in, relying on the rebind that setFooterState triggers.
 * Product cells show the name, the vid and the first image, with a grey backdrop when there is no
 * image or it fails to load.
 */
package com.alvalin.user.business.manager.collections;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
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
import com.alvalin.user.R;
import com.alvalin.user.network.bean.newmodel.pro.ImagesEntity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;

import java.util.List;

public class CollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2; //底部提示
    private final int TYPE_EMPTY = 3;

    // 1: loading, 2: hidden, 3: no more data
    private int footerState = 2;
    private List<ProductDetail> products;
    /**
     * Most recently inflated item view; every Glide request in onBindViewHolder is started with it
     * rather than with the holder's own view.
     */
    private View lastItemView;

    CollectionsAdapter(List<ProductDetail> products) {
        this.products = products;
    }

    @Override
    public int getItemViewType(int position) {
        // A count of 1 means no products, so the only row is the empty view.
        if (getItemCount() == 1) return TYPE_EMPTY;
        // Otherwise the last position is the footer, e.g. 3 products give a count of 4, with
        // positions 0 to 2 as items and 3 as the footer.
        if (position + 1 == getItemCount()) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            lastItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collections, parent, false);
            return new ItemHolder(lastItemView);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refresh_footer, parent, false);
            return new FooterHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_empty, parent, false);
            return new EmptyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            final ItemHolder itemHolder = (ItemHolder) holder;
            // Positions index products directly because the extra row always comes last.
            ProductDetail product = products.get(position);
            String name = product.getSkuinfo().getName();
            List<ImagesEntity> pics = product.getSkuinfo().getImages();
            String id = product.getVid();

            itemHolder.nameText.setText(name);
            itemHolder.idText.setText(id);

            if( pics.size() > 0 ) {
                String url = pics.get(0).getImageurl();
                Glide.with(lastItemView)
                        .load(url)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning true tells Glide the failure is handled, so the
                                // emptied image and grey background are the only result. Glide
                                // allows no clear() from inside its own callback.
                                itemHolder.image.setImageDrawable(null);
                                itemHolder.imageLayout.setBackgroundColor( Color.parseColor("#CDCDCD"));
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded drawable into the
                                // image view itself.
                                itemHolder.imageLayout.setBackgroundColor( Color.parseColor("#FFFFFF"));
                                return false;
                            }
                        })
                        .into(itemHolder.image);
            } else {
                // Clearing cancels any load still pending on a reused holder, so an earlier
                // product's image can't land on this cell.
                Glide.with(lastItemView).clear(itemHolder.image);
                itemHolder.imageLayout.setBackgroundColor( Color.parseColor("#CDCDCD"));
            }

        } else if (holder instanceof FooterHolder) {
            FooterHolder view = (FooterHolder) holder;
            switch (footerState) {
                case 1:
                    //   显示加载到底的布局
                    view.progressBar.setVisibility(View.VISIBLE);
                    view.loadingText.setVisibility(View.VISIBLE);
                    view.endLayout.setVisibility(View.GONE);
                    break;

                case 2:
                    //   隐藏加载到底的布局
                    view.progressBar.setVisibility(View.INVISIBLE);
                    view.loadingText.setVisibility(View.INVISIBLE);
                    view.endLayout.setVisibility(View.GONE);
                    break;

                case 3:
                    //   显示提示布局
                    view.progressBar.setVisibility(View.GONE);
                    view.loadingText.setVisibility(View.GONE);
                    view.endLayout.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer or empty row, so the count is at least 1 even for an empty list.
        return products.size() + 1;
    }


    void setFooterState(int footerState) {
        this.footerState = footerState;
        // notifyDataSetChanged rebinds every row, which is also how rows appended by the activity
        // appear.
        this.notifyDataSetChanged();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager present at attach time gets the span lookup, so the manager
        // must be set before the adapter.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == TYPE_FOOTER) {
                        // 2 equals the column count the activity uses, so the footer and empty
                        // rows each fill a whole row.
                        return 2;
                    } else if (getItemViewType(position) == TYPE_EMPTY) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
    }


    private class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * imageLayout carries the background colour shown behind the picture or in its place.
         */
        private View imageLayout;
        private ImageView image;
        private TextView nameText;
        private TextView idText;

        ItemHolder(View view) {
            super(view);
            imageLayout = view.findViewById(R.id.image_layout);
            image = view.findViewById(R.id.item_collection_image);
            nameText = view.findViewById(R.id.item_collection_name);
            idText = view.findViewById(R.id.item_collection_id);
        }
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {

        /**
         * The empty row binds nothing; its layout is static.
         */
        EmptyHolder(View itemView) {
            super(itemView);
        }

    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        /**
         * Toggled per footerState in onBindViewHolder.
         */
        ProgressBar progressBar;
        TextView loadingText;
        LinearLayout endLayout;

        FooterHolder(final View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pb_loading);
            loadingText = itemView.findViewById(R.id.tv_loading);
            endLayout = itemView.findViewById(R.id.ll_end);

        }
    }


}
