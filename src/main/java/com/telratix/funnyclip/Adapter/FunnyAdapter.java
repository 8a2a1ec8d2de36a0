/*
 * Shows a list of Article rows, each with a Glide-loaded picture, a title, a like count and a
 * share button that offers the article URL through the system chooser. Rows are recycled: the
 * first bind inflates the layout and stores a FunnyViewHolder as the view's tag, and later binds
 * reuse it. setData replaces the contents and addData appends to them; both are synchronized on
 * the adapter and add nothing when given null.
 */
package com.telratix.funnyclip.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telratix.funnyclip.Entity.Article;
import com.telratix.funnyclip.R;
import com.soldarix.lib.kbase.utils.Log;

import java.util.List;

public class FunnyAdapter extends ArrayAdapter<Article> {

    private Context mContext;

    public FunnyAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the base
        // class's default row.
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Article article = getItem(position);
        FunnyViewHolder funnyViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.funny_item, parent, false);
            funnyViewHolder = new FunnyViewHolder(convertView);
            convertView.setTag(funnyViewHolder);
        } else {
            funnyViewHolder = (FunnyViewHolder) convertView.getTag();
        }
        // The listener is set on every bind so a recycled row shares the URL of the article it now
        // shows, not the one it showed before.
        funnyViewHolder.funnyShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("devtag", "Link share === " + article.getUrl());
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, article.getUrl());
                mContext.startActivity(Intent.createChooser(intent, "Share ..."));
            }
        });
        funnyViewHolder.funnyTitle.setText(article.getTitle());
        // The label reads View but the value is the like count, e.g. 12 gives "View : 12".
        funnyViewHolder.funnyViewNum.setText("View : " + String.valueOf(article.getNumLike()));
        Glide.with(getContext()).load(article.getPicUrl())
                .centerCrop()
                .placeholder(R.drawable.place_holder)
                .crossFade()
                .into(funnyViewHolder.funnyIcon);
        return convertView;
    }

    public synchronized void setData(List<Article> dataset) {
        // With null input the list is only cleared and nothing is added.
        clear();
        if (dataset != null) {
            addAll(dataset);
            notifyDataSetChanged();
        }
    }

    public synchronized void addData(List<Article> dataset) {

        if (dataset != null) {
            addAll(dataset);
            notifyDataSetChanged();
        }
    }
    static class FunnyViewHolder {
        ImageView funnyIcon;
        TextView funnyTitle;
        TextView funnyViewNum;
        ImageView funnyShare;
        public FunnyViewHolder(View rootView) {

            funnyIcon = (ImageView) rootView.findViewById(R.id.imgFunny);
            funnyTitle = (TextView) rootView.findViewById(R.id.tv_title);
            funnyViewNum = (TextView) rootView.findViewById(R.id.tv_View);
            funnyShare = (ImageView) rootView.findViewById(R.id.img_share);
        }
    }
}
