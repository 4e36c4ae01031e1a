/*
 * Tokenizes autocomplete text on a set of separator characters. findTokenStart and findTokenEnd
 * mark out the token around the cursor, and terminateToken appends a separator after a chosen
 * completion.
 */
package com.velviza.token;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * Class using array of split characters to tokenize text
 */
public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    ArrayList<Character> splitChar;
    CharacterTokenizer(char[] splitChar){
        this.splitChar = new ArrayList<Character>(splitChar.length);
        for(char c : splitChar)
            this.splitChar.add(c);
    }

    /**
     * Walks back to just after the nearest separator, then skips spaces. For "a, bc" with cursor 5
     * it stops after the comma at 2 and returns 3.
     */
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        while(i > 0 && !splitChar.contains(text.charAt(i - 1))) {
            i--;
        }
        while(i < cursor && text.charAt(i) == ' ')
            i++;
        return i;
    }
    /**
     * Returns the index of the first separator at or after the cursor, or the text length if no
     * separator follows.
     */
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        while(i < len) {
            if( splitChar.contains(text.charAt(i))) {
                return i;
            } else {
                i++;
            }
        }
        return len;
    }
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        while(i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }
        if(i > 0 && splitChar.contains(text.charAt(i - 1)) ) {
            return text;
        } else {
            // Appends the first separator plus a space, or the second separator when the first is
            // a space, so separators ' ' and ',' give ", ". Trailing spaces are ignored when
            // deciding whether a separator is already there.
            String token = splitChar.size() > 1 && splitChar.get(0)==' '?splitChar.get(1)+" ":splitChar.get(0)+" ";
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + token);
                TextUtils.copySpansFrom(
                        (Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text + token;
            }
        }
    }
}
