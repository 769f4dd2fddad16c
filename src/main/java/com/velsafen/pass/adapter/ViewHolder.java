/*
 * Caches the child views of one inflated list row and offers chained setters that fill them. get
 * either inflates a new row and stores this holder as its tag, or recovers the holder from a
 * recycled row's tag and updates its position. getView looks up each child id through findViewById
 * and keeps it in a SparseArray. getConvertView returns the row and can attach a swipe listener
 * whose tap behaviour depends on showFlag, which setTextVisibility and setViewVisibility write, so
 * those setters and the touch handling share state.
 */
package com.velsafen.pass.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsafen.pass.R;
import com.velsafen.pass.activity.ItemPassWordActivity;
import com.velsafen.pass.bean.StonePassBean;
import com.velsafen.pass.customview.LetterImageView;

import java.util.List;

public class ViewHolder
{
    /**
     * Child views keyed by resource id, filled lazily by getView so later lookups of the same id
     * skip findViewById.
     */
    private SparseArray<View> mViews;
    private Context con;
    private View convertView;
    /**
     * Position of the row this holder currently serves; get rewrites it each time the row is
     * reused.
     */
    private int mPosition;

    /**
     * True when the last setTextVisibility or setViewVisibility call showed its view; a tap reads
     * it to choose between hiding the slide text and opening the detail screen.
     */
    private boolean showFlag;
    public ViewHolder(Context context, ViewGroup parent, int position,
                      int layoutId)
    {
        mPosition=position;
        con=context;
        mViews=new SparseArray<View>();
        // With attachToRoot false, the row is not added to parent here, but parent still supplies
        // its layout params. Tagging the row with this holder lets get find it again when the row
        // is recycled.
        convertView= LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        convertView.setTag(this);

    }
    public static ViewHolder get(Context context,View convertView,ViewGroup parent,int position,int layoutId)
    {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a fresh one is inflated.
        // Otherwise the tagged holder is reused with its cached views and its original context,
        // and only the position changes.
        if (convertView==null)
        {
            holder=new ViewHolder(context, parent, position, layoutId);
        }
        else
        {
            holder=(ViewHolder) convertView.getTag();
            holder.mPosition=position;
        }
        return holder;
    }
    /**
     * The cast is unchecked, so the caller's target type must match the real view class or a
     * ClassCastException is thrown at the call site.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId)
    {
        View view=mViews.get(viewId);
        if (view==null)
        {
            view=convertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T)view;
    }
    /**
     * X coordinates of the latest touch down and up on this row, compared on ACTION_UP to classify
     * the gesture.
     */
    float DownX;
    float UpX;
    /**
     * The touch listener is only installed when isSupportSlide is true. DownX and UpX are shared
     * fields, so each gesture overwrites the previous one.
     */
    public View getConvertView(boolean isSupportSlide , final long id , final List datas)
    {
        if( isSupportSlide ) {
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            DownX = event.getX();

                            break;
                        case MotionEvent.ACTION_UP:
                            // Example: down at x=200 and up at x=150 gives DownX - UpX = 50, which
                            // shows the slide text and hides the dustbin. The reverse swipe does
                            // the opposite, and a move of 10px or less counts as a tap.
                            UpX = event.getX();
                            // a horizontal swipe of more than 10px toggles the slide text and the dustbin icon
                            if (DownX - UpX > 10) {
                                ViewHolder.this.setTextVisibility(R.id.act_password_slide, true);//slide
                                ViewHolder.this.setImgVisibility(R.id.act_dustbin_right, false);
                            } else if (UpX - DownX > 10) {
                                ViewHolder.this.setTextVisibility(R.id.act_password_slide, false);
                                ViewHolder.this.setImgVisibility(R.id.act_dustbin_right, true);
                            } else {
                                // A tap while the slide text is showing only hides it again and
                                // shows the dustbin; any other tap opens the record's detail
                                // screen.
                                if (showFlag) {
                                    ViewHolder.this
                                            .setTextVisibility(R.id.act_password_slide, false);
                                    ViewHolder.this.setImgVisibility(R.id.act_dustbin_right, true);
                                } else {
                                    Intent intent = new Intent();
                                    // id is passed under the "position" extra, so the receiving
                                    // activity reads the record id from that key.
                                    intent.putExtra("position", id);
                                    intent.setClass(con,
                                            ItemPassWordActivity.class);
                                    con.startActivity(intent);
                                }
                            }
                            break;
                    }
                    // Returning true consumes every event, so the row's own onTouchEvent, and with
                    // it its click handling, does not run while this listener is attached.
                    return true;
                }
            });
        }
        return convertView;
    }
    public ViewHolder setText(int viewId,String text)
    {
        TextView tv=getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageRes(int viewId,String iconName,String title)
    {
        setImageRes(viewId,iconName,title,true);
        return this;
    }

    public ViewHolder setImageRes(int viewId,String iconName,String title,boolean showIcon)
    {
        LetterImageView iv=getView(viewId);
        if (showIcon)
        {
            iv.setVisibility(View.VISIBLE);
        }
        else
        {
            iv.setVisibility(View.GONE);
        }
        // A null or empty iconName leaves the image as it was and applies only the visibility.
        if (!TextUtils.isEmpty(iconName))
        {
            // An iconName starting with # is a colour: the view turns oval and shows at most the
            // first six characters of title on it, so "Banking" becomes "Bankin".
            if(iconName.subSequence(0, 1).equals("#"))
            {
                iv.setOval(true);
                if(title.length() >=  6){
                    iv.setLetter(title.substring(0,6));
                }else{
                    iv.setLetter(title);
                }
                iv.setBkColor(iconName);
            }else{
                // iconName must name an existing drawable in this package, because getIdentifier
                // returns 0 when no resource matches.
                int identifier=con.getResources().getIdentifier( iconName, "drawable", "com.velsafen.pass");
                Drawable image=con.getResources().getDrawable(identifier);
                iv.setImageDrawable(image);
            }
        }
        return this;
    }
    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public ViewHolder setImgVisibility(int viewId ,boolean flag){
        ImageView iv=getView(viewId);
        if(flag){
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }
        return this;
    }
    /**
     * Unlike setImgVisibility, this also records the new state in showFlag, which the tap handling
     * in getConvertView reads.
     */
    public ViewHolder setTextVisibility(int viewId ,boolean flag){
        TextView iv=getView(viewId);
        if(flag){
            iv.setVisibility(View.VISIBLE);
            showFlag = true;
        }else{
            iv.setVisibility(View.GONE);
            showFlag = false;
        }
        return this;
    }
    /**
     * Writes the same showFlag as setTextVisibility, so whichever of the two ran last decides what
     * a tap does.
     */
    public ViewHolder setViewVisibility(int viewId ,boolean flag){
        View iv=getView(viewId);
        if(flag){
            iv.setVisibility(View.VISIBLE);
            showFlag = true;
        }else{
            iv.setVisibility(View.GONE);
            showFlag = false;
        }
        return this;
    }

    public ViewHolder setItemViewBackgroundColor(int viewId , StonePassBean bean){
        getView(viewId);
        if (bean.isTop()) {
        }
        return this;
    }


}
