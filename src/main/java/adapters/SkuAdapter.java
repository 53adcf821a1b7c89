/*
 * Binds Play Billing SkuDetails to rows of row_sku and turns a tap on a row into a purchase flow
 * launched on the host activity. The adapter keeps its own copy of the list, which updateSkus
 * replaces in full. The billing client is handed in ready to use and is only touched when a row is
 * tapped.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.brisalix.harakatpad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the purchase screens: title, description and price of each SkuDetails. A tap
 * starts Play's purchase flow for it; the result reaches the client's PurchasesUpdatedListener.
 */
public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.SkuHolder> {
    private final Activity activity;
    /**
     * A private copy: the caller's list is copied in, so later changes to that list do not reach
     * the adapter until updateSkus is called.
     */
    private final List<SkuDetails> skus = new ArrayList<>();
    private final BillingClient billingClient;

    public SkuAdapter(Activity activity, List<SkuDetails> skus, BillingClient billingClient) {
        this.activity = activity;
        this.skus.addAll(skus);
        this.billingClient = billingClient;
    }

    public void updateSkus(List<SkuDetails> newSkus) {
        skus.clear();
        skus.addAll(newSkus);
        // The whole list is redrawn because no per-item change is known; an empty list simply
        // shows no rows.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SkuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkuHolder(LayoutInflater.from(activity).inflate(R.layout.row_sku, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SkuHolder holder, int position) {
        SkuDetails sku = skus.get(position);
        holder.tvSkuTitle.setText(sku.getTitle());
        holder.tvSkuDes.setText(sku.getDescription());
        holder.tvSkuPrice.setText(sku.getPrice());
        // The listener captures this row's SkuDetails, so a recycled holder gets a fresh listener
        // on each bind and does not launch the product it showed before.
        holder.itemView.setOnClickListener(v -> billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(sku).build()));
    }

    @Override
    public int getItemCount() {
        return skus.size();
    }

    static class SkuHolder extends RecyclerView.ViewHolder {
        final TextView tvSkuTitle, tvSkuDes, tvSkuPrice;

        /**
         * The three text views are looked up once per holder and reused on every later bind.
         */
        SkuHolder(View itemView) {
            super(itemView);
            tvSkuTitle = itemView.findViewById(R.id.tvSkuTitle);
            tvSkuDes = itemView.findViewById(R.id.tvSkuDes);
            tvSkuPrice = itemView.findViewById(R.id.tvSkuPrice);
        }
    }
}
