/*
 * RecyclerView adapter for picking purchases in an edit list, fed by a PurchaseList. The item
 * count and each row come from vm.getData(). Each holder shows the purchase's cover, title (cut
 * short when locked), a child count for meta entries and the download state. Its checkbox adds the
 * purchase to vm's check list or removes it, whether the user taps the box or the whole row.
 */
package f.n.a.a.o0.c0.purchase;

import static app.util2.AppExtensionsKt.getNumberFormat;
import static app.util2.AppExtensionsKt.isMeta;
import static app.util2.AppExtensionsKt.loadCoverImage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolio.ebook.fourth.db.data.Purchase;

import app.constants.LayoutIds;
import app.constants.StringIds;
import app.constants.ViewIds;

import java.lang.ref.WeakReference;
import java.util.List;

public final class PurchaseEditAdapter extends RecyclerView.Adapter<PurchaseEditAdapter.PurchaseViewHolder> {

    /**
     * Source of the rows and of the check list; a null vm shows zero rows.
     */
    public final PurchaseList vm;

    public PurchaseEditAdapter(PurchaseList vm) {
        this.vm = vm;
    }

    @Override
    public int getItemCount() {
        List<Purchase> data;
        // A null vm or null data both count as an empty list.
        return (vm == null || (data = vm.getData()) == null) ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int position) {
        List<Purchase> data;
        // The size check skips binding when the data has fewer rows than the position, so the
        // holder keeps what it last showed.
        if (vm != null && (data = vm.getData()) != null && data.size() > position)
            holder.bind(data.get(position), vm);
    }

    @NonNull
    @Override
    public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds each row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.purchase_edit_item, parent, false);
        return new PurchaseViewHolder(view);
    }

    public static final class PurchaseViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        /**
         * Holds getPk() of the last bound purchase, and is an empty string before the first bind.
         */
        public String pk;

        public final ImageView cover;
        public final TextView title;
        public final FrameLayout secret;
        public final CheckBox check;
        public final ImageView downloadStatus;
        public final TextView count;
        /**
         * Weak reference to the list passed in at the last bind.
         */
        public WeakReference<PurchaseList> vm;


        public PurchaseViewHolder(@NonNull View view) {
            super(view);
            this.view = view;
            this.pk = "";

            cover = view.findViewById(ViewIds.iv_cover);
            title = this.view.findViewById(ViewIds.tv_title);
            secret = this.view.findViewById(ViewIds.fl_secret_area);
            check = this.view.findViewById(ViewIds.cb_edit);
            downloadStatus = this.view.findViewById(ViewIds.iv_download_status);
            count = this.view.findViewById(ViewIds.tv_count);
        }


        public final void bind(Purchase purchase, PurchaseList vm) {
            // An invalid purchase returns before any view, field or listener is touched.
            if (!purchase.isValid())
                return;

            this.vm = new WeakReference<>(vm);
            this.pk = purchase.getPk();

            // Clears any color filter left on the recycled cover view before the new image loads.
            cover.setColorFilter(null);
            loadCoverImage(cover, purchase);

            if (purchase.isLock()) {
                secret.setVisibility(View.VISIBLE);
                cover.setVisibility(View.INVISIBLE);
                // A locked purchase hides its cover behind the secret area and shows only the
                // first character of the title plus "...". For example, "Moonlight" is shown as
                // "M...".
                title.setText((purchase.getTitle() == null ? null : purchase.getTitle().substring(0, 1)) + "...");
            } else {
                secret.setVisibility(View.GONE);
                cover.setVisibility(View.VISIBLE);
                title.setText(purchase.getTitle());
            }

            // A meta purchase shows how many children it has and no download icon. It loads the
            // cover of the last ordered child after its own, so that cover is the one that ends up
            // shown.
            if (isMeta(purchase)) {
                count.setVisibility(View.VISIBLE);
                count.setText(
                        view.getContext().getString(
                                StringIds.purchase_detail_count,
                                getNumberFormat(vm.getCountOfChildren(purchase))));
                downloadStatus.setVisibility(View.GONE);

                Purchase last = vm.getLastOrderChild(purchase);
                if (last != null)
                    loadCoverImage(cover, last);
            } else {
                count.setVisibility(View.GONE);
                downloadStatus.setVisibility(View.VISIBLE);
            }

            // Set on every row, even where the icon is hidden, so a recycled holder never keeps
            // another item's state.
            downloadStatus.setSelected(purchase.isDownload());

            // The check mark is rebuilt from the check list on each bind, so it follows the
            // purchase and not the recycled view.
            check.setChecked(vm.getCheckList().contains(purchase));
            // The CheckBox has already toggled itself by the time this runs, so the listener only
            // brings the check list in line with it.
            check.setOnClickListener(v -> {
                if (check.isChecked())
                    vm.getCheckList().add(purchase);
                else
                    vm.getCheckList().remove(purchase);
            });

            view.setOnClickListener(v -> {
                // A tap on the row toggles the box by hand, then updates the check list the same
                // way the checkbox listener does.
                check.setChecked(!check.isChecked());
                if (check.isChecked())
                    vm.getCheckList().add(purchase);
                else
                    vm.getCheckList().remove(purchase);
            });
        }
    }
}
