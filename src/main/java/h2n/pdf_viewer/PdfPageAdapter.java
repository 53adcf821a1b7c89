/*
 * RecyclerView adapter over rendered PDF pages: binding puts each page's bitmap into a PhotoView
 * with a "page/total" label and sets three listeners. Those listeners pass the bitmap captured at
 * bind time and the holder's position read at tap time to one PageActionListener. updatePages
 * swaps in a whole new list and rebinds every row.
 */
package h2n.pdf_viewer;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brisalix.harakatpad.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import app.dialog.AppDialogHelper;

/** The rendered pages of a PDF, each with its page number; taps hand the page's bitmap on. */
public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PageHolder> {

    /**
     * A tap on the page image goes to onPageViewClicked, because the PhotoView's own listener
     * takes its clicks; a tap elsewhere on the row, such as the label, goes to onPageClicked.
     */
    public interface PageActionListener {
        void onPageClicked(Bitmap bitmap, int position);

        void onPageViewClicked(Bitmap bitmap, int position, PhotoView photoView);

        void onPageLongClicked(Bitmap bitmap, int position);
    }

    private final AppDialogHelper helper;
    private List<PdfPageBtmp> pages;
    private final PageActionListener listener;

    public PdfPageAdapter(AppDialogHelper helper, List<PdfPageBtmp> pages, PageActionListener listener) {
        this.helper = helper;
        this.pages = pages;
        this.listener = listener;
    }

    public void updatePages(List<PdfPageBtmp> pages) {
        this.pages = pages;
        // The passed list is kept by reference, not copied, and every row is rebound; later
        // changes to that list appear only after another notify.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pdf_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        PdfPageBtmp page = pages.get(position);
        holder.pageView.setImageBitmap(page.bitmap);
        // Page 3 of a 10-page file shows "3/10".
        holder.pageNo.setText(page.page + "/" + page.totalPages);
        // The bitmap is fixed at bind time, while the position is read at tap time, so it reflects
        // any shift since the bind.
        holder.itemView.setOnClickListener(v -> listener.onPageClicked(page.bitmap, holder.getAdapterPosition()));
        holder.pageView.setOnClickListener(v -> listener.onPageViewClicked(page.bitmap, holder.getAdapterPosition(), holder.pageView));
        holder.pageView.setOnLongClickListener(v -> {
            listener.onPageLongClicked(page.bitmap, holder.getAdapterPosition());
            // Returning true consumes the long press, so no click fires after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final PhotoView pageView;
        final TextView pageNo;

        PageHolder(View itemView) {
            super(itemView);
            pageView = itemView.findViewById(R.id.pvPdfPage);
            pageNo = itemView.findViewById(R.id.tvPdfPageNo);
        }
    }
}
