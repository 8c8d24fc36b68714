/*
 * List adapter that shows each MeteoVideo as a row with a title and a preview image loaded through
 * Glide. getCount sizes the list, and getView fills a recycled or newly inflated row at each
 * position.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.MeteoVideo;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

    /**
     * 7*24*60*60*1000 = 604,800,000 ms, which still fits in an int before widening to long.
     */
    private final long VIDEO_IMAGE_EXPIRE_TIME = 7 * 24 * 60 * 60 * 1000; // one week

    private Context context = null;
    private ArrayList<MeteoVideo> videos = null;

    /**
     * Constructor
     */
    public VideoAdapter(Context context, ArrayList<MeteoVideo> videos) {
        super();

        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        if (videos == null) {
            return 0;
        } else {
            return videos.size();
        }
    }

    @Override
    public Object getItem(int index) {
        // getItem always returns null and getItemId always 0, so row data is reached only through
        // the videos list.
        return(null);
    }

    @Override
    public long getItemId(int position) {
        return( 0 );
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when Android offers no view to recycle.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.video_list_item, null);
        }

        ImageView videoImage = (ImageView) convertView.findViewById(R.id.video_img);
        TextView title = (TextView) convertView.findViewById(R.id.video_title);

        if (videos.get(position) != null) {
            if (videos.get(position).getTitle() != null) {
                title.setText(videos.get(position).getTitle());
            }
            // Images load only for a non-null, non-empty URL.
            if (videos.get(position).getImg() != null && !videos.get(position).getImg().isEmpty()) {
                Glide.with(context)
                        .load(videos.get(position).getImg())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .placeholder(R.drawable.video_preview_new)
                        .signature(new ObjectKey(Long.toString(System.currentTimeMillis() / VIDEO_IMAGE_EXPIRE_TIME))) // Invalidate caches every week
                        .into(videoImage);
            }
        }

        return convertView;
    }

}
