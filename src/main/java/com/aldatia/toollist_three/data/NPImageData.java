/*
 * Pairs an image path with the views that display it: the RelativeLayout wrapping the image, its
 * delete ImageView and, optionally, a parent LinearLayout. All values are fixed at construction
 * and exposed only through getters.
 */
package com.aldatia.toollist_three.data;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class NPImageData {

    private String path;
    private RelativeLayout imageRLayout;
    private ImageView deleteImgView;
    private LinearLayout parentLayout;

    /**
     * This constructor leaves parentLayout null, so getParentLayout returns null for objects built
     * this way.
     */
    public NPImageData(String path,RelativeLayout imageRLayout,ImageView deleteImgView){
        this.path = path;
        this.imageRLayout = imageRLayout;
        this.deleteImgView = deleteImgView;
    }

    public NPImageData(String path,RelativeLayout imageRLayout,ImageView deleteImgView,LinearLayout parentLayout){
        this.path = path;
        this.imageRLayout = imageRLayout;
        this.deleteImgView = deleteImgView;
        this.parentLayout = parentLayout;
    }



    public ImageView getDeleteImgView() {
        return deleteImgView;
    }

    public RelativeLayout getImageRLayout() {
        return imageRLayout;
    }

    public String getPath() {
        return path;
    }

    public LinearLayout getParentLayout(){
        return parentLayout;
    }
}
