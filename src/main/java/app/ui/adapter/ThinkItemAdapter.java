/*
 * Binds a list of ThinkItem rows to a list view, showing each item's thumbnail, its label and a
 * play or pause icon chosen by its playing flag. Rows are recycled: a new row view gets a
 * ViewHolder stored as its tag, and the holder finds each child view on first use and caches it.
 * The adapter reads the caller's list directly, so changes to it or to playing flags appear only
 * once the view redraws, for example after notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liu.night.phone.R;

import app.model.ThinkItem;

import java.util.List;

public class ThinkItemAdapter extends BaseAdapter {

    private Context context;
    private List<ThinkItem> items;
    private LayoutInflater inflater;

    /**
     * The list is stored as given, not copied.
     */
    public ThinkItemAdapter(Context context, List<ThinkItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    public List<ThinkItem> getItems() {
        return this.items;
    }

    @Override
    public ThinkItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ThinkItem curItem = getItem(index);
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the row's XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.music_think_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.getIcon().setImageResource(curItem.thumbRes);
        // A playing item shows pause, the action that would stop it; every other item shows play.
        if (curItem.playing) {
            holder.getPlayIcon().setImageResource(R.drawable.pause);
        } else {
            holder.getPlayIcon().setImageResource(R.drawable.play);
        }
        holder.getTitle().setText(curItem.label);
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        ImageView playIcon;
        TextView title;
        View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        public ImageView getIcon() {
            if (this.icon == null) {
                this.icon = this.rootView.findViewById(R.id.iv);
            }
            return this.icon;
        }

        public ImageView getPlayIcon() {
            if (this.playIcon == null) {
                this.playIcon = this.rootView.findViewById(R.id.play_iv);
            }
            return this.playIcon;
        }

        public TextView getTitle() {
            if (this.title == null) {
                this.title = this.rootView.findViewById(R.id.tv);
            }
            return this.title;
        }
    }
}
