/*
 * Lists one scenic area's audio files from DownloadDb and shows each file's download status in its
 * row and in shared download-all widgets. It starts or pauses FileDownloader tasks that save each
 * file as an .mp3 under the audio folder. Every DownloadData carries its own listener and, once
 * bound, its holder, so updateHolderByDate can later redraw a row from the data alone.
 * checkDownloadAll derives the summary icon, text and bar from every item's status.
 * updateDownloadList reloads the items from the database.
 */
package com.renneren.gotiananmen.module.guide.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.Utils;

import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    private List<DownloadData> mDownloadDataList;
    private Context mContext;
    private ImageView mImgDownloadAll;
    private TextView mTxtDownloadAll;
    private ProgressBar mProgressBar;
    /**
     * The only action values downloadAll handles; any other int leaves everything unchanged.
     */
    public final int DOWNLOAD_START = 0, DOWNLOAD_PAUSE = 1;
    private String mScenicName;
    /**
     * Each file is saved as this folder plus its file name plus ".mp3", so two items with the same
     * file name write to one path.
     */
    private String rootFilePath = ConstantUtils.ROOT_FOLDER + "audio/";

    public DownloadAdapter(String scenicName, Context context, ImageView imgDownloadAll, TextView txtDownloadAll, ProgressBar progressBar) {
        Utils.isFolderExists(rootFilePath);
        mScenicName = scenicName;
        // Read once here; later changes in DownloadDb are not seen until updateDownloadList runs.
        mDownloadDataList = DownloadDb.getInstance().getDownloadListByScenicName(mScenicName);
        mContext = context;
        mImgDownloadAll = imgDownloadAll;
        mTxtDownloadAll = txtDownloadAll;
        mProgressBar = progressBar;
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtSize;
        ImageView imgDownload;
        ProgressBar pb;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.tv_menu_popdownload);
            txtSize = itemView.findViewById(R.id.tv_status_popdownload);
            imgDownload = itemView.findViewById(R.id.img_download);
            pb = itemView.findViewById(R.id.pb_pop_download);
        }

        /**
         * Only refreshes the shared summary widgets; the row itself is redrawn through
         * updateHolderByDate.
         */
        public void notifyDownloadFinish() {
            checkDownloadAll();
        }
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lv_popdownload, parent, false));
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        final DownloadData data = mDownloadDataList.get(position);

        // Holders are kept out of recycling because each DownloadData stores its holder below; a
        // recycled holder would let one file's updates draw on another file's row.
        holder.setIsRecyclable(false);

        holder.txtName.setText(mDownloadDataList.get(position).getFileName());
        // totalSize is kept as a string and must parse as a long here, or binding throws
        // NumberFormatException; getAllDataSize instead skips such items.
        holder.txtSize.setText(Utils.formatSize(Long.parseLong(mDownloadDataList.get(position).getTotalSize())));
        data.setHolder(holder);
        // The same status-to-view mapping appears in updateHolderByDate, so both switches must be
        // changed together.
        switch (data.getStatus()) {
            case -1:
                holder.pb.setVisibility(View.VISIBLE);
                holder.txtSize.setText(Utils.formatSize(Long.parseLong(data.getTotalSize())));
                holder.imgDownload.setImageResource(R.drawable.download_start);
                holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                break;
            case 0:
                holder.txtSize.setText("等待中");
                holder.pb.setVisibility(View.VISIBLE);
                holder.imgDownload.setImageResource(R.drawable.download_pause);
                holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                break;
            case 1:
                holder.txtSize.setText("开始下载");
                holder.pb.setVisibility(View.VISIBLE);
                holder.imgDownload.setImageResource(R.drawable.download_pause);
                holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                break;
            case 3:
                holder.pb.setVisibility(View.VISIBLE);
                holder.txtSize.setText("正在下载" + data.getDownloadProgress());
                // The percentage is truncated by the int cast; 300 of 1200 bytes gives 25.
                holder.pb.setProgress((int) (Float.parseFloat(data.getCurrentSize()) / Float.parseFloat(data.getTotalSize()) * 100));
                holder.imgDownload.setImageResource(R.drawable.download_pause);
                holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                break;
            case 7:
                holder.pb.setVisibility(View.VISIBLE);
                holder.txtSize.setText("已暂停");
                holder.pb.setProgress((int) (Float.parseFloat(data.getCurrentSize()) / Float.parseFloat(data.getTotalSize()) * 100));
                holder.imgDownload.setImageResource(R.drawable.download_start);
                holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                break;
            // Any status not listed above, including 6, 8 and 9, lands here and shows the finished
            // label with a full bar.
            default:
                holder.txtSize.setText("已下载");
                holder.pb.setProgress(100);
                holder.pb.setVisibility(View.VISIBLE);
                holder.imgDownload.setImageResource(R.drawable.download_finish);
                holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                break;
        }
        holder.imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the global network flag false, the tap only shows a toast and no task is
                // started or paused.
                if(!Variable.haveInter){
                    Utils.showToastStr(mContext,"当前网络不可用，请检查你的网络设置");
                }else{
                    // Runs before downloadOneFile, so the summary reflects the statuses as they
                    // stood before this tap.
                    checkDownloadAll();
                    downloadOneFile(data);
                }
            }
        });
        // Every bind writes this item back to DownloadDb under its id.
        DownloadDb.getInstance().updateDataById(data.getId(), data);
    }

    @Override
    public int getItemCount() {
        return mDownloadDataList.size();
    }

    private void downloadOneFile(DownloadData data) {
        // A tap toggles the task: statuses -1, 7 and 8 start a download, and 0 and 3 pause it. All
        // other statuses, such as 1, 2 and 6, ignore the tap.
        switch (data.getStatus()) {
            case -1:
            case 7:
            case 8:
                FileDownloader.getImpl().create(data.getUrl()).setPath(rootFilePath + data.getFileName() + ".mp3")
                        .setListener(data.getDownloadListener()).start();
                break;
            case 0:
            case 3:
                // The pause is keyed by the item's own listener, so it affects tasks that were
                // started with that listener.
                FileDownloader.getImpl().pause(data.getDownloadListener());
                break;
            default:
                break;
        }
    }

    public void updateDownloadList() {
        mDownloadDataList = DownloadDb.getInstance().getDownloadListByScenicName(mScenicName);
    }

    public void downloadAll(int action) {
        if (action == DOWNLOAD_START) {
            // Starts a task for every item whatever its status, including files already finished.
            // The summary is switched to the downloading state at once, without waiting for any
            // task.
            for (int i = 0; i < mDownloadDataList.size(); i++) {
                DownloadData data = mDownloadDataList.get(i);
                FileDownloader.getImpl().create(data.getUrl()).setPath(rootFilePath + data.getFileName() + ".mp3")
                        .setListener(data.getDownloadListener()).start();
            }
            mImgDownloadAll.setImageResource(R.drawable.download_pause);
            mTxtDownloadAll.setText("全部下载中");
            mTxtDownloadAll.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
        } else if (action == DOWNLOAD_PAUSE) {
            FileDownloader.getImpl().pauseAll();
            mImgDownloadAll.setImageResource(R.drawable.download_start);
            // Shows the bytes still missing. A total of 5,000,000 with 2,000,000 finished displays
            // 3,000,000 formatted. getAllDataSize runs twice here, and each call also sets the
            // bar.
            mTxtDownloadAll.setText(Utils.formatSize(getAllDataSize()[0] - getAllDataSize()[1]));
            mTxtDownloadAll.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
        }
    }

    public void updateHolderByDate(DownloadData data) {
        // Items never bound have no holder and are skipped; otherwise this repeats the mapping
        // used in onBindViewHolder.
        DownloadViewHolder holder = data.getHolder();
        if (holder != null) {
            switch (data.getStatus()) {
                case -1:
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.txtSize.setText(Utils.formatSize(Long.parseLong(data.getTotalSize())));
                    holder.imgDownload.setImageResource(R.drawable.download_start);
                    holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                    break;
                case 0:
                    holder.txtSize.setText("等待中");
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.imgDownload.setImageResource(R.drawable.download_pause);
                    holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                    break;
                case 1:
                    holder.txtSize.setText("开始下载");
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.imgDownload.setImageResource(R.drawable.download_pause);
                    holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                    break;
                case 3:
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.txtSize.setText("正在下载" + data.getDownloadProgress());
                    holder.pb.setProgress((int) (Float.parseFloat(data.getCurrentSize()) / Float.parseFloat(data.getTotalSize()) * 100));
                    holder.imgDownload.setImageResource(R.drawable.download_pause);
                    holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                    break;
                case 7:
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.txtSize.setText("已暂停");
                    holder.pb.setProgress((int) (Float.parseFloat(data.getCurrentSize()) / Float.parseFloat(data.getTotalSize()) * 100));
                    holder.imgDownload.setImageResource(R.drawable.download_start);
                    holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                    break;
                default:
                    holder.txtSize.setText("已下载");
                    holder.pb.setProgress(100);
                    holder.pb.setVisibility(View.VISIBLE);
                    holder.imgDownload.setImageResource(R.drawable.download_finish);
                    holder.txtSize.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
                    break;
            }
        }
    }

    public long[] getAllDataSize() {
        long total = 0;
        long current = 0;
        // Only items with status 6 add to current, and they add their full size, so partial
        // progress is ignored. An item whose size fails to parse is left out of both sums.
        for (DownloadData data : mDownloadDataList) {
            try {
                total += Long.parseLong(data.getTotalSize());
                if (data.getStatus() == 6) {
                    current += Long.parseLong(data.getTotalSize());
                }
            } catch (NumberFormatException e) {

            }
        }
        // Three 100-byte files with one at status 6 give 33. An empty list gives 0/0 = NaN, which
        // the int cast turns into 0.
        mProgressBar.setProgress((int) ((float) current / total * 100));
        return new long[]{total, current};
    }

    /**
     * 判断是否在下载整个列表
     */
    public boolean isDownloadingAll() {
        // True when no item has status -1, 7, 8 or 9, so statuses 0, 1, 2, 3 and 6 all count; an
        // empty list returns true.
        for (DownloadData data : mDownloadDataList) {
            if (data.getStatus() == -1 ||
                    data.getStatus() == 7 ||
                    data.getStatus() == 8 ||
                    data.getStatus() == 9
                    ) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断是否下载完整个列表
     */
    public boolean isAllDownload() {
        // Only status 6 counts as finished, and an empty list returns true.
        for (DownloadData data : mDownloadDataList) {
            if (data.getStatus() != 6) {
                return false;
            }
        }

        return true;
    }

    public boolean checkDownloadAll() {
        boolean isDownloadAll = false;
        // Finished is checked first because a list that is entirely at status 6 also passes
        // isDownloadingAll. The return value is true only in the middle branch.
        if (isAllDownload()) {
            mImgDownloadAll.setImageResource(R.drawable.download_finish);
            mTxtDownloadAll.setText("已下载");
            mProgressBar.setProgress(100);
            mTxtDownloadAll.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
        } else if (isDownloadingAll()) {
            mImgDownloadAll.setImageResource(R.drawable.download_pause);
            mTxtDownloadAll.setText("全部下载中");
            mTxtDownloadAll.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
            isDownloadAll = true;
            getAllDataSize();
        } else {
            mImgDownloadAll.setImageResource(R.drawable.download_start);
            mTxtDownloadAll.setText(Utils.formatSize(getAllDataSize()[0] - getAllDataSize()[1]));
            mTxtDownloadAll.setTextColor(mContext.getResources().getColor(R.color.pop_download_complite));
        }
        return isDownloadAll;
    }

    /**
     * 判断列表是否有未完成的下载项
     */
    public boolean haveDownload() {
        // Statuses 0 to 3 count as unfinished work; -1, 6, 7, 8 and 9 do not.
        for (DownloadData data : mDownloadDataList) {
            if (data.getStatus() == 3 || data.getStatus() == 0 ||
                    data.getStatus() == 1 || data.getStatus() == 2) {
                return true;
            }
        }

        return false;
    }
}
