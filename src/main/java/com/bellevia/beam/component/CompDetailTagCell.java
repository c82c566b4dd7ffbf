/*
 * Shows an article's tags as a flowing row of clickable labels. setTagList picks each tag's
 * localized name and hands the names to a PwCFlowTextView, along with the click listener and a
 * Helvetica Neue typeface.
 */
package com.bellevia.beam.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.valdator.mapping.ViewMapping;
import com.valdator.utils.ControllerUtils;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.R;
import com.bellevia.beam.pojo.ArticleTag;
import com.bellevia.beam.pojo.TagLocals;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.widget.PwCFlowTextView;

import java.util.ArrayList;
import java.util.List;

public class CompDetailTagCell extends LinearLayout {

    @ViewMapping(R.id.CompDetailTagCell_mFlowTxt)
    private PwCFlowTextView mFlowTxt;


    public CompDetailTagCell(Context context) {
        super(context);
    }

    public CompDetailTagCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompDetailTagCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CompDetailTagCell newInstance(Context context) {
        CompDetailTagCell comp = (CompDetailTagCell) LayoutInflater.from(context).inflate(R.layout.comp_detail_tag_cell, null);
        ControllerUtils.injectViews(comp, comp);
        return comp;
    }

    /**
     * Typeface and listener are applied on every call, even with no tags. A null or empty list
     * skips setTextList, so the flow view keeps whatever labels it had.
     */
    public void setTagList(List<ArticleTag> tagList, PwCFlowTextView.OnFlowItemClickListener onFlowItemClickListener) {
        mFlowTxt.setTypeface(PwCApplication.getApplication().getTypeface().getHelveticaNeueTypeface());
        mFlowTxt.setOnFlowItemClickListener(onFlowItemClickListener);
        if (tagList != null && !tagList.isEmpty()) {
            List<String> stringList = new ArrayList<>();
            for (ArticleTag tag : tagList) {
                TagLocals tagLocals = new LocalUtils<TagLocals>().getLocalByLanguage(tag.getLocals());
                // Tags without a matching local are dropped; for example, three tags with one
                // unmatched give a two-name list in the original order.
                if (tagLocals != null) {
                    stringList.add(tagLocals.getName());
                }
            }
            mFlowTxt.setTextList(stringList);
        }


    }
}
