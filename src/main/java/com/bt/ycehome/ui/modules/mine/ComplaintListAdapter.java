/*
 * Binds each ReportModel in a shared list to one list-item view, and opens ComplaintResultActivity
 * when an item's container is tapped. onCreateViewHolder inflates the item layout and caches its
 * child views in ComplaintItemHolder. onBindViewHolder then fills those views from the report at
 * the given position. The constructor's list is kept by reference, and setReports refills it in
 * place and redraws every row. Detail launches carry the report's uuid and reason, plus the flag
 * "F".
 */
package com.bt.ycehome.ui.modules.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.model.cg.FileModel;
import com.bt.ycehome.ui.model.cg.ReportModel;

import java.util.List;

public class ComplaintListAdapter extends RecyclerView.Adapter<ComplaintListAdapter.ComplaintItemHolder> {
    /**
     * Same object as the list passed to the constructor, not a copy, so setReports changes the
     * caller's list too.
     */
    private List<ReportModel> reports;
    private Context context;
    /**
     * Handed to every holder created; a holder calls it only when it is non-null.
     */
    private OnItemClickListener listener;

    public ComplaintListAdapter(Context context, List<ReportModel> reports){
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getItemCount() {
        // Reflects the held list, so contents copied in by setReports appear after its
        // notifyDataSetChanged.
        return reports.size();
    }

    @Override
    public ComplaintItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.smt_complaint_list_item, parent, false);
        return new ComplaintItemHolder(view, listener);
    }


    @Override
    public void onBindViewHolder(ComplaintItemHolder holder, int position) {
        holder.typeView.setText(reports.get(position).getSend_type());
        String handleStatus = reports.get(position).getHandle_status();
        holder.statusView.setText(handleStatus);
        // The status must be non-null. Only these three exact strings choose a background colour,
        // and other values keep whatever background the view already had.
        if(handleStatus.equals("审核中")){
            holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.material_color_grey_500));
        }else if(handleStatus.equals("处理中")){
            holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.material_color_green_500));
        }else if(handleStatus.equals("已办结")){
            holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.material_color_blue_500));
        }
        holder.detailView.setText("详细");

        // A null file list hides the picture grid. A single entry shows the image view only if its
        // file path is exactly "jpg" or "png". Lists of any other size leave both views untouched.
        List<FileModel> reportFiles = reports.get(position).getFiles();
        if(reportFiles == null){
            holder.picGrid.setVisibility(View.GONE);
        }else{
            if(reportFiles.size() == 1){
                String fileType = reportFiles.get(0).getFile_path();
                if(fileType.equals("jpg") || fileType.equals("png")){
                    holder.imageView.setVisibility(View.VISIBLE);
                }else{
                    holder.imageView.setVisibility(View.GONE);
                }
            }
        }

        // A null reason becomes an empty string so that the text view is cleared.
        String reason = reports.get(position).getReason() == null ? "" : reports.get(position).getReason();
        holder.reasonView.setText(reason);
        holder.addressView.setText(reports.get(position).getAddress());
        holder.sendDateView.setText(reports.get(position).getSend_date());
        // Puts fixed text around the network value.
        holder.networkView.setText("通过" + reports.get(position).getNetwork() + "报送");
        holder.callbackView.setText(reports.get(position).getCallback());

        // A fresh listener is set on every bind. When clicked, it reads the report at the position
        // passed to that bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportModel report = reports.get(position);
                Intent intent = new Intent(context, ComplaintResultActivity.class);
                intent.putExtra("uuid", report.getUuid());
                // "F" is the value this launch differs in from ComplaintAdapter's launch, which
                // sends "U".
                intent.putExtra("FTYPE", "F");
                intent.putExtra("send_reason", report.getReason());
                context.startActivity(intent);

            }
        });
    }

    /**
     * Empties the held list, copies the argument into it, and redraws every row. The argument must
     * not be the held list itself, since clear() would empty it before the copy.
     */
    public void setReports(List<ReportModel> reports){
        this.reports.clear();
        this.reports.addAll(reports);
        notifyDataSetChanged();
    }

    /**
     * Receives taps on a whole item view, together with the holder's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the item's child views once so that binding can reuse them, and forwards taps on
     * the root item view to the listener.
     */
    public static class ComplaintItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView typeView;
        TextView statusView;
        TextView reasonView;
        ImageView imageView;
        MyGridView picGrid;
        TextView detailView;
        TextView addressView;
        TextView sendDateView;
        TextView networkView;
        TextView callbackView;
        LinearLayout container;

        private OnItemClickListener listener;

        public ComplaintItemHolder(View view, OnItemClickListener listener) {
            super(view);
            typeView = view.findViewById(R.id.complaint_item_type);
            statusView = view.findViewById(R.id.complaint_item_status);
            reasonView = view.findViewById(R.id.complaint_item_reason);
            imageView = view.findViewById(R.id.complaint_item_image);
            picGrid = view.findViewById(R.id.complaint_item_pic_grid);
            detailView = view.findViewById(R.id.complaint_item_detail);
            addressView = view.findViewById(R.id.complaint_item_address);
            sendDateView = view.findViewById(R.id.complaint_item_send_date);
            networkView = view.findViewById(R.id.complaint_item_network);
            callbackView = view.findViewById(R.id.complaint_item_callback);
            container = view.findViewById(R.id.linearLayout);

            this.listener = listener;
            // Taps on the root view go to the listener, while taps on the container child go to
            // the listener set in onBindViewHolder.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                // getAdapterPosition can be RecyclerView.NO_POSITION during a pending update, and
                // it is passed on unchanged.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

}
