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

/**
 * Per-row holder for adapter item views: it inflates the layout once, stores itself as the view's
 * tag and caches child views by id so findViewById runs once per id per row.
 */
public class ViewHolder
{
    private SparseArray<View> mview;
    private Context con;
    private View convertView;
    private int mPosition;

    private boolean showFlag;
    public ViewHolder(Context mcxt, ViewGroup mparent, int mposition,
                      int mlayoutId)
    {
        mPosition=mposition;
        con=mcxt;
        mview=new SparseArray<View>();
        convertView= LayoutInflater.from(mcxt).inflate(mlayoutId, mparent,
                false);
        // get() finds the holder again through this tag when the row view is recycled.
        convertView.setTag(this);

    }
    /**
     * A null convertView means a fresh inflate; otherwise the tag is reused and only the position
     * is updated.
     */
    public static ViewHolder get(Context mcxt,View mconvertView,ViewGroup mparent,int mposition,int mlayoutid)
    {
        ViewHolder mholder;
        if (mconvertView==null)
        {
            mholder=new ViewHolder(mcxt, mparent, mposition, mlayoutid);
        }
        else
        {
            mholder=(ViewHolder) mconvertView.getTag();
            mholder.mPosition=mposition;
        }
        return mholder;
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int mviewids)
    {
        View mview2=mview.get(mviewids);
        if (mview2==null)
        {
            mview2=convertView.findViewById(mviewids);
            mview.put(mviewids, mview2);
        }
        return (T)mview2;
    }
    float DownX;
    float UpX;
    /**
     * The touch listener is only installed when isnormapt is true. DownX and UpX are shared
     * fields, so each gesture overwrites the previous one.
     */
    public View getConvertView(boolean isnormapt , final long Id , final List _datas)
    {
        if( isnormapt ) {
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            DownX = event.getX();

                            break;
                        case MotionEvent.ACTION_UP:
                            UpX = event.getX();
                            // a horizontal swipe of more than 10px toggles the slide text and the dustbin icon
                            if (DownX - UpX > 10) {
                                ViewHolder.this.setTextVisibility(R.id.act_password_slide, true);//slide
                                ViewHolder.this.setImgVisibility(R.id.act_dustbin_right, false);
                            } else if (UpX - DownX > 10) {
                                ViewHolder.this.setTextVisibility(R.id.act_password_slide, false);
                                ViewHolder.this.setImgVisibility(R.id.act_dustbin_right, true);
                            } else {
                                // A tap while the slide text is showing only hides it again
                                // instead of opening the item.
                                if (showFlag) {
                                    ViewHolder.this
                                            .setTextVisibility(R.id.act_password_slide, false);
                                    ViewHolder.this.setImgVisibility(R.id.act_dustbin_right, true);
                                } else {
                                    Intent mintent = new Intent();
                                    // Id is passed under the "position" extra, so the receiving
                                    // activity reads the record id from that key.
                                    mintent.putExtra("position", Id);
                                    mintent.setClass(con,
                                            ItemPassWordActivity.class);
                                    con.startActivity(mintent);
                                }
                            }
                            break;
                    }
                    // Returning true consumes every touch event, so list item clicks and long
                    // clicks never reach this row.
                    return true;
                }
            });
        }
        return convertView;
    }
    public ViewHolder setText(int mviewId,String text)
    {
        TextView tv=getView(mviewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageRes(int mviewId,String iconName,String title)
    {
        setImageRes(mviewId,iconName,title,true);
        return this;
    }

    public ViewHolder setImageRes(int mviewId,String iconName,String title,boolean showIcon)
    {
        LetterImageView iv=getView(mviewId);
        if (showIcon)
        {
            iv.setVisibility(View.VISIBLE);
        }
        else
        {
            iv.setVisibility(View.GONE);
        }
        // A leading "#" marks a colour value. The row then shows an oval with up to the first 6
        // characters of title, for example "Example" becomes "Exampl". A null title with such an
        // icon throws.
        if (!TextUtils.isEmpty(iconName))
        {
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
                // Any other name is looked up as a drawable in the app package. An unknown name
                // yields identifier 0, and getDrawable then throws.
                int identifier=con.getResources().getIdentifier( iconName, "drawable", "com.velsafen.pass");
                Drawable iamge=con.getResources().getDrawable(identifier);
                iv.setImageDrawable(iamge);
            }
        }
        return this;
    }
    public ViewHolder setImgVisibility(int mviewId ,boolean flag){
        ImageView iv=getView(mviewId);
        if(flag){
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }
        return this;
    }
    public ViewHolder setTextVisibility(int mviewId ,boolean flag){
        TextView iv=getView(mviewId);
        if(flag){
            iv.setVisibility(View.VISIBLE);
            // showFlag records the last visibility set here or in setViewVisibility, whatever the
            // view, and the tap branch of the touch listener reads it.
            showFlag = true;
        }else{
            iv.setVisibility(View.GONE);
            showFlag = false;
        }
        return this;
    }
    public ViewHolder setViewVisibility(int mviewId ,boolean flag){
        View iv=getView(mviewId);
        if(flag){
            iv.setVisibility(View.VISIBLE);
            showFlag = true;
        }else{
            iv.setVisibility(View.GONE);
            showFlag = false;
        }
        return this;
    }

    public ViewHolder setItemViewBackgroundColor(int mviewId , StonePassBean bean){
        getView(mviewId);
        if (bean.isTop()) {
        }
        return this;
    }


}
