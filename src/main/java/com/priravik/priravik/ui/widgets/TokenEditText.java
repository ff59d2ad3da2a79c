package com.priravik.priravik.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports the back key pressed while the keyboard is up (the keyboard takes
 * that key before the activity sees it).
 */
public class TokenEditText extends AppCompatEditText {

    private ImeBackListener imeBackListener;

    public TokenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && imeBackListener != null) {
            imeBackListener.onImeBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface ImeBackListener {
        void onImeBack();
    }
}
