/*
 * Base of the compose screen's address fields. The token handling comes from the
 * tokenautocomplete library; this class adds what the app needs on top of it.
 */
package com.velviza.token;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Filter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Token text field that turns entries into token views (see
 * com.tokenautocomplete.TokenCompleteTextView). It also keeps the position of the last tap in
 * tokenPositionX / tokenPositionY, which TokenTextView uses to place its popup at the tapped
 * token, splits tokens on ',' and ';' with CharacterTokenizer, and turns a chosen suggestion that
 * is not a token object (the compose screen suggests plain JSONObjects) into a token through
 * defaultObject with the suggestion's text.
 */
public abstract class TokenCompleteTextView<T> extends com.tokenautocomplete.TokenCompleteTextView<T> {

    /** Where the last tap on a token field ended, in that field's coordinates. */
    public static float tokenPositionX, tokenPositionY;

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setTokenizer(new CharacterTokenizer(new char[] {',', ';'}));
    }

    /**
     * Records the tap position before the library handles the tap, since a tap on a token selects
     * it and the token view's setSelected then reads the position.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tokenPositionX = event.getX();
            tokenPositionY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The library keeps the chosen item as the token; an adapter item of another type is first
     * made into a token from the text the adapter's filter gives for it.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        Class<?> tokenClass = getTokenClass();
        Filter filter = getFilter();
        if (selectedItem != null && tokenClass != null && !tokenClass.isInstance(selectedItem)
                && filter != null) {
            selectedItem = defaultObject(String.valueOf(filter.convertResultToString(selectedItem)));
        }
        return super.convertSelectionToString(selectedItem);
    }

    /**
     * The class the subclass gives for T, e.g. Email for ContactsCompletionView, or null when it
     * is not a plain class.
     */
    private Class<?> getTokenClass() {
        Class<?> type = getClass();
        while (type.getSuperclass() != TokenCompleteTextView.class) {
            type = type.getSuperclass();
        }
        Type superType = type.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return null;
    }
}
