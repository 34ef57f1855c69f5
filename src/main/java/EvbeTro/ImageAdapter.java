/*
 * Supplies list or grid rows for media items held in five parallel lists, where the same position
 * in each list describes one item. The row count comes from the first list, so the others must be
 * at least as long. getView reuses a recycled row view when it gets one. It fills the row only
 * when the item's type is image, loading the picture from its link with Picasso.
 */
package EvbeTro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter  {
    private Context mContext;
    LayoutInflater inflater;
    ImageDownloaderTask download;
    ArrayList<String> bitmapImage=new  ArrayList<String>();
    ArrayList<String>atype=new ArrayList<String>();
    ArrayList<String>aVideo=new ArrayList<String>();
    ArrayList<String>aTitle=new ArrayList<String>();
    ArrayList<String>aImageLink=new ArrayList<String>();



    /**
     * Keeps the caller's lists by reference, so later changes the caller makes show up in the
     * adapter after notifyDataSetChanged.
     */
    public ImageAdapter(Context c,ArrayList<String>bitmapImage,ArrayList<String>atype,ArrayList<String>aVideo,
                        ArrayList<String>aTitle,ArrayList<String>aImageLink) {
        mContext = c;
        this.bitmapImage=bitmapImage;
        this.atype=atype;
        this.aVideo=aVideo;
        this.aTitle=aTitle;
        this.aImageLink=aImageLink;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        download=new ImageDownloaderTask(c);
    }

    public int getCount() {
        return bitmapImage.size();
    }

    public Object getItem(int position) {
        return bitmapImage.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int pos, View view, ViewGroup viewGroup) {
        if (view == null)
            view = inflater.inflate(R.layout.multi_items, null);

        ImageView iv_main=(ImageView)view.findViewById(R.id.iv_main);
        ImageView iv_upper=(ImageView)view.findViewById(R.id.iv_upper);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView video_link= (TextView) view.findViewById(R.id.video_link);
        TextView image_link=(TextView)view.findViewById(R.id.image_link);
        TextView type=(TextView)view.findViewById(R.id.type);

        // The comparison ignores case, so Image and IMAGE also match; a null type throws here.
        // Rows of any other type are returned without being filled.
        if(atype.get(pos).equalsIgnoreCase("image")) {
            // Shows the placeholder until loading finishes, then scales the picture to fit inside
            // the view's bounds without cropping.
            Picasso.with(viewGroup.getContext())
                    .load(aImageLink.get(pos))
                    .placeholder(R.mipmap.nophoto)
                    .fit().centerInside()
                    .into(iv_main);
            iv_upper.setImageResource(R.mipmap.image);
            type.setText(atype.get(pos));
            title.setText(aTitle.get(pos));
            image_link.setText(aImageLink.get(pos));
        }

        return view;
    }
}
