/*
 * Collects a title, item labels, optional images, listeners, a fragment tag and a layout choice
 * through chained setters. show() then builds a C2ActionSheetFragment in list or grid form and
 * shows it through the stored FragmentManager. Each setter returns this same instance, so calls
 * can follow build() in one chain. The choice must be set before show(): while it is null, neither
 * branch runs and nothing appears.
 */
package com.meltano.c2.mobile.module.actionSheet.view;

import android.app.FragmentManager;

public class C2ActionSheet {



    /**
     * Same as the constructor, but lets a chain of setters start from a static call.
     */
    public static C2ActionSheet build(FragmentManager fragmentManager){
        return new C2ActionSheet(fragmentManager);
    }

    FragmentManager fragmentManager;
    /**
     * Passed to FragmentManager as the fragment tag when show() runs; setTag replaces this
     * default.
     */
    String tag = "C2ActionSheet";
    String title = "title";
    String[] items;
    C2ActionSheetFragment.OnItemClickListener onItemClickListener;
    C2ActionSheetFragment.OnCancelListener onCancelListener;
    /**
     * Starts null, so show() displays nothing until setChoice picks ITEM or GRID.
     */
    CHOICE choice;
    int[] images;
    public static enum CHOICE{
        ITEM,
        GRID;
    }


    public C2ActionSheet(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    public C2ActionSheet setTag(String tag){
        this.tag = tag;
        return this;
    }



    public C2ActionSheet setTitle(String title){
        this.title = title;
        return this;
    }

    public C2ActionSheet setItems(String[] items){
        this.items = items;
        return this;
    }

    public C2ActionSheet setImages(int[] images){
        this.images = images;
        return this;
    }

    public C2ActionSheet setOnItemClickListener(C2ActionSheetFragment.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public C2ActionSheet setOnCancelListener(C2ActionSheetFragment.OnCancelListener onCancelListener){
        this.onCancelListener = onCancelListener;
        return this;
    }

    public C2ActionSheet setChoice(CHOICE choice){
        this.choice = choice;
        return this;
    }

    public void show(){
        if( this.choice == CHOICE.ITEM){
          // An ITEM sheet ignores any images. Listeners are attached before the fragment is shown,
          // so they are in place when the user first taps.
          C2ActionSheetFragment fragment =  C2ActionSheetFragment.newItemInstance( this.title, this.items);
            fragment.setOnItemClickListener(this.onItemClickListener);
            fragment.setOnCancelListener(this.onCancelListener);
            fragment.show(this.fragmentManager, this.tag);
        }

        if( this.choice == CHOICE.GRID ){
            // Only the GRID sheet receives images.
            C2ActionSheetFragment fragment =  C2ActionSheetFragment.newGridInstance( this.title, this.items, this.images);
            fragment.setOnItemClickListener(this.onItemClickListener);
            fragment.setOnCancelListener(this.onCancelListener);
            fragment.show(this.fragmentManager, this.tag);

        }
    }




}
