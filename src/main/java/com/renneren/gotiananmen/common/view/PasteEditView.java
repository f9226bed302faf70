/*
 * EditText whose paste action ends with the field holding a string saved in shared preferences
 * instead of the clipboard text.
 */
package com.renneren.gotiananmen.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;

/**
 * <p>封装点击粘贴的EditTextView
 */

public class PasteEditView extends EditText {
    public PasteEditView(Context context) {
        super(context);
    }

    public PasteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;
        if (id == android.R.id.paste) {
            // The normal paste runs first, then setText replaces the whole field, so the clipboard
            // text and any earlier text are lost. With nothing saved, the default "" leaves the
            // field empty.
            super.onTextContextMenuItem(android.R.id.paste);
            String mShearPlate = (String)SharedPreferencesUtil.getData(Variable.BASECONTEXT,"SHEAR_PLATE","SHEAR_PLATE_NAME","");
            setText(mShearPlate);
            consumed = true;
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        // Paste always reports the item as consumed. Other menu ids keep the base class's result.
        return consumed;
    }

}
