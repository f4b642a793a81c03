// Stand-in for the Facebook SDK's LikeView: a plain button with a word.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LikeView extends Button {

    public enum ObjectType { PAGE }

    public enum Style { BOX_COUNT }

    public enum AuxiliaryViewPosition { INLINE }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Curtir");
    }

    /**
     * Ignored here; the SDK's LikeView loads and shows this object's likes.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setLikeViewStyle(Style likeViewStyle) {
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition auxiliaryViewPosition) {
    }
}
