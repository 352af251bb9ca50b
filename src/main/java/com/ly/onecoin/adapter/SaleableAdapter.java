/*
 * Binds a list of Saleable entries to RecyclerView rows, each showing a count text and a level
 * icon chosen from the entry's English name. MyViewHolder looks up a row's two views once, and
 * onBindViewHolder fills them for a position. If a listener is set, onBindViewHolder also wires a
 * click that reports the row's current position. The list passed to the constructor is read
 * directly on every bind and count.
 */
package com.ly.onecoin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.onecoin.R;
import com.ly.onecoin.bean.Saleable;

import java.util.List;

public class SaleableAdapter extends RecyclerView.Adapter<SaleableAdapter.MyViewHolder> {
    
    /**
     * Read at bind time, so rows bound before a listener is set get no click handler until they
     * are bound again.
     */
    private OnItemClickLitener mOnItemClickLitener;
    
    public interface OnItemClickLitener{
        void onItemClick(View view,int position);
    }
    
    private List<Saleable> mDatas;
    /**
     * Returns the adapter's own list, not a copy, so edits to it appear only after the matching
     * notify call causes a rebind.
     */
    public List<Saleable> getMyDatas(){
    	return mDatas;
    }
    
    private LayoutInflater mInflater;
    public SaleableAdapter(Context context, List<Saleable> datas)
    {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }
    
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.content_saleable_listview,
                parent, false));
        return holder;
    }
    
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position)
    {
    	holder.count_tv.setText(mDatas.get(position).getNum());
    	
    	// A String switch matches exactly and is case-sensitive, so "trader" falls to default, and
    	// a null name throws NullPointerException.
    	switch (mDatas.get(position).getName_en()) {
		
		case "Starter":
			holder.level_img.setImageResource(R.drawable.icon_onecoin1);
			break;
			
		case "Trader":
			holder.level_img.setImageResource(R.drawable.icon_onecoin2);
			break;
		case "Pro Trader":
			holder.level_img.setImageResource(R.drawable.icon_onecoin3);
			break;
		case "Executive Trader":
			holder.level_img.setImageResource(R.drawable.icon_onecoin4);
			break;
						
		case "Tycoon Trader":
			holder.level_img.setImageResource(R.drawable.icon_onecoin5);
			break;
			
		case "Tycoon Plus Trader":
			holder.level_img.setImageResource(R.drawable.icon_onecoin6);
			break;
			
		case "Premium Trader":
			holder.level_img.setImageResource(R.drawable.icon_onecoin7);
			break;
		case "Infinity Trader":
			holder.level_img.setImageResource(R.drawable.icon_onecoin8);
			break;
			
		case "Ultimate":
			holder.level_img.setImageResource(R.drawable.icon_onecoin9);
			break;

		// Any other name clears level_img, so a reused row shows no earlier icon.
		default:
			holder.level_img.setImageDrawable(null);
			break;
		}

        if (mOnItemClickLitener != null)
        {
            holder.itemView.setOnClickListener
                    (
                     new View.OnClickListener()
                     {
                         @Override
                         public void onClick(View v)
                         {
                             // The position is read at click time because inserts or removals
                             // above the row can shift it without a rebind.
                             int pos = holder.getLayoutPosition();
                             mOnItemClickLitener.onItemClick(holder.itemView,pos);
                         }
                     }
                     );

        }
        
        holder.count_tv.setText(mDatas.get(position).getNum());
        
    }
    
    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }
    
    /**
     * Finds both views once per inflated row so that every later bind reuses them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        
    	ImageView level_img;
    	TextView count_tv;
        public MyViewHolder(View view)
        {
            super(view);
            
            level_img = (ImageView)view.findViewById(R.id.level_img);
            count_tv = (TextView)view.findViewById(R.id.count_tv);
            
            }
    }
}
